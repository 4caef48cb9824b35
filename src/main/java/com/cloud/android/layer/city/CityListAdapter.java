/*
 * Feeds the city grid, where each cell shows one stored city with today's icon, its high/low
 * temperature, a GPS badge and a selected mark. refresh reloads the day of month and the city list
 * from the shared weather database and redraws the grid. The constructor, the add and delete
 * listeners and the tap handler all call it after changing data. A tap selects the city, notifies
 * the host activity and starts UpdateService. A long press opens a menu for adding or deleting
 * cities. The add dialog's input views are kept on the adapter so that its listeners can read
 * them.
 */
package com.cloud.android.layer.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.android.database.WeatherDatabase;
import com.cloud.android.miniweatherex.AppContext;
import com.cloud.android.miniweatherex.HostActivity;
import com.cloud.android.miniweatherex.R;
import com.cloud.android.miniweatherex.UpdateService;
import com.cloud.android.weather.WeatherDay;
import com.cloud.android.weather.WeatherIcons;

import java.util.ArrayList;
import java.util.Calendar;

public final class CityListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, WeatherDataListener {

	
	/**
	 * Listeners cast this to HostActivity, so it must be one, or those casts throw.
	 */
	Activity activity;
	/**
	 * gpsCheckBox and cityInput are set only by showAddCityDialog. AddCityListener and
	 * GpsCheckListener read them, so they are null until that dialog has been opened.
	 */
	CheckBox gpsCheckBox;
	/**
	 * Holds the city entries as strings, with "GPS" standing for the located city. The list is
	 * replaced on every refresh and is indexed by grid position.
	 */
	ArrayList cities;
	WeatherDatabase weatherStore;
	private GridView gridView;
	/**
	 * Day of month captured by refresh; it is the day key for weather lookups.
	 */
	private int day;
	EditText cityInput;

	public CityListAdapter(Activity paramActivity, GridView paramGridView) {
		this.activity = paramActivity;
		this.gridView = paramGridView;
		// The database comes from the app-wide context and reaches the listeners through this
		// adapter.
		weatherStore = AppContext.getInstance().weatherStore;
		paramGridView.setOnItemClickListener(this);
		paramGridView.setOnItemLongClickListener(this);
		// Loads the cities before the grid first calls getCount, which would throw on a null list.
		refresh();
	}

	 /**
	  * Re-reads the day of month and the city list. getView looks
	  * up weather for this stored day.
	  */
	 final void refresh() {
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		cities = weatherStore.getCities();
		notifyDataSetChanged();
	}

	public final void showAddCityDialog() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(
				this.activity)
				.setTitle("输入城市(北京)")
				.setPositiveButton("确定", new AddCityListener(this))
				.setNegativeButton("取消", new DismissDialogListener(this));
		View localView = LayoutInflater.from(this.activity).inflate(
				R.layout.city_add, null);
		// Each call builds a new dialog, so these fields always point at the most recently opened
		// one.
		this.cityInput = ((EditText) localView.findViewById(R.id.editCityName));
		this.gpsCheckBox = ((CheckBox) localView.findViewById(R.id.checkBoxGps));
		this.gpsCheckBox.setOnCheckedChangeListener(new GpsCheckListener(this));
		localBuilder.setView(localView);
		localBuilder.show();
	}

	public final int getCount() {
		return this.cities.size();
	}

	public final Object getItem(int paramInt) {
		return this.cities.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		View localView;
		ViewHolder localViewHolder;
		// A null convertView means a new cell, so the layout is inflated and its views are cached
		// in a ViewHolder tag. Otherwise the existing holder and views are reused.
		if (paramView == null) {
			localViewHolder = new ViewHolder(this);
			// layoutMode 1 picks the full layout and any other value the light one. A reused cell
			// keeps the layout it was first inflated with.
			if (AppContext.layoutMode == 1) {
				localView = LayoutInflater.from(this.activity).inflate(
						R.layout.weather_today, null);
			} else {
				localView = LayoutInflater.from(this.activity).inflate(
						R.layout.weather_today_light, null);
			}
			localViewHolder.weatherIcon = ((ImageView) localView
					.findViewById(R.id.imageViewWeather));
			localViewHolder.temperature = ((TextView) localView
					.findViewById(R.id.textViewTemperature));
			localViewHolder.cityName = ((TextView) localView
					.findViewById(R.id.textViewCity));
			localViewHolder.gpsIcon = ((ImageView) localView
					.findViewById(R.id.imageViewGpsIcon));
			localViewHolder.selectedIcon = ((ImageView) localView
					.findViewById(R.id.imageViewSelected));
			localView.setTag(localViewHolder);
		} else {
			localViewHolder = (ViewHolder) paramView.getTag();
			localView = paramView;
		}
		localViewHolder.position = paramInt;
		String str1 = (String) this.cities.get(paramInt);
		// The GPS entry shows and loads the last located city
		String str2;
		if (str1.equals("GPS")) {
			localViewHolder.gpsIcon.setVisibility(View.VISIBLE);
			str2 = new UserConfig(this.activity).getGpsCity();
			localViewHolder.cityName.setText(str2);
		} else {
			localViewHolder.gpsIcon.setVisibility(View.INVISIBLE);
			localViewHolder.cityName.setText(str1);
			str2 = str1;
		}

		// Compares the raw entry, so the GPS cell is marked when "GPS" itself is the selection,
		// not when its resolved city is.
		if (str1.equals(new UserConfig(this.activity).getSelectedCityName())) {
			localViewHolder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			localViewHolder.selectedIcon.setVisibility(View.GONE);
		}

		// The lookup uses the resolved name, so the GPS cell shows the weather of the located
		// city.
		WeatherDay localWeather = weatherStore.loadWeather(day, str2);
		if (localWeather != null) {
			int i;
			// layoutMode 2 uses the simple icon set. A result of -1 means no icon, and the image
			// is then left unchanged.
			if (AppContext.layoutMode == 2) {
				i = WeatherIcons.getWeatherIconSimple(localWeather.getWeatherType());
			} else {
				i = WeatherIcons.getWeatherIcon(localWeather.getWeatherType());
			}
			if (i != -1) {
				localViewHolder.weatherIcon.setImageResource(i);
			}
			// For example, a high of 30 and a low of 20 show as "30/20 °C".
			localViewHolder.temperature.setText(new StringBuilder().append(
					localWeather.getHighTemp()).append("/").append(localWeather.getLowTemp())
					.append(" °C").toString());
		} else {
			// a recycled cell drops the weather of the city it showed before
			localViewHolder.weatherIcon.setImageResource(R.drawable.nothing);
			localViewHolder.temperature.setText("");
		}
		return localView;
	}

	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		String str = (String) this.cities.get(paramInt);
		// The selection is saved before refresh so that the redraw marks it. The host is then told
		// to update and UpdateService is started.
		new UserConfig(this.activity).setSelectedCity(str);
		refresh();
		((HostActivity) this.activity).notifyAdapterChanged();
		((HostActivity) this.activity).startService(new Intent(this.activity,
				UpdateService.class));
	}

	public final boolean onItemLongClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// CityOptionsListener keeps this position for a later delete.
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(
				this.activity).setTitle("城市操作").setItems(R.array.no_ordersf,
				new CityOptionsListener(this, paramInt));
		localBuilder.create();
		localBuilder.show();
		// Returning true consumes the long press.
		return true;
	}

}
