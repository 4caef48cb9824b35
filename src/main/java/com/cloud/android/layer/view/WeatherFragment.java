/*
 * Fills the current-weather card and a four-day outlook for the selected city from AppContext's
 * weatherStore. onActivityCreated calls refreshWeather once the view exists. onWeatherUpdated
 * repeats that and updates both widgets when the 2 bit of its action is set. refreshWeather picks
 * night or day data by the hour and shows placeholders if that record is missing. Otherwise it
 * fills AQI, humidity, update time, city name and the next four days. Card taps open a forecast
 * detail screen with a day offset, and the city controls switch or refresh through HostActivity.
 */
package com.cloud.android.layer.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.android.weather.WeatherDay;
import com.cloud.android.weather.WeatherFetcher;
import com.cloud.android.weather.WeatherIcons;
import com.cloud.android.weather.WeatherInfo;
import com.cloud.android.layer.city.UserConfig;
import com.cloud.android.layer.city.WeatherDataListener;
import com.cloud.android.miniweatherex.AppContext;
import com.cloud.android.miniweatherex.ForecastDetailActivity;
import com.cloud.android.miniweatherex.ForecastDetailGNActivity;
import com.cloud.android.miniweatherex.HostActivity;
import com.cloud.android.miniweatherex.R;
import com.cloud.android.miniweatherex.Widget1x1;
import com.cloud.android.miniweatherex.Widget4x1;

import java.text.NumberFormat;
import java.util.Calendar;

/**
 *  显示天气信息Fragment
 */
public class WeatherFragment extends Fragment implements OnClickListener, WeatherDataListener {

	/**
	 * The three id arrays share one index from 0 to 3; each entry is the view for the day 1 to 4
	 * days ahead.
	 */
	private static final int[] tempTextIds = new int[] { R.id.card_future_1_temp, R.id.card_future_2_temp, R.id.card_future_3_temp, R.id.card_future_4_temp };
	private static final int[] iconIds = new int[] { R.id.card_future_1_icon, R.id.card_future_2_icon, R.id.card_future_3_icon, R.id.card_future_4_icon };
	private static final int[] dateTextIds = new int[] { R.id.card_future_1_ftext, R.id.card_future_2_ftext, R.id.card_future_3_ftext, R.id.card_future_4_ftext };
	
	@Override 
	public final View onCreateView(LayoutInflater inflater, 
	                  ViewGroup container, Bundle savedInstanceState) {
		
		View view;
		if ( AppContext.layoutMode == 1) {
			view = inflater.inflate(R.layout.weather_card, container, false);
		} else {
			view = inflater.inflate(R.layout.weather_card_gn, container, false);
		}
		
		// 监听天气数据单击
        view.findViewById(R.id.card_today).setOnClickListener(this);
        view.findViewById(R.id.card_future_1).setOnClickListener(this);
        view.findViewById(R.id.card_future_2).setOnClickListener(this);
        view.findViewById(R.id.card_future_3).setOnClickListener(this);
        view.findViewById(R.id.card_future_4).setOnClickListener(this);
        
        view.findViewById(R.id.city_weather_list).setOnClickListener(this);
        
        view.findViewById(R.id.weatehr_city_name).setOnClickListener(this);
        
        return view; 
	}

	@Override 
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	 
	@Override 
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// This runs here and not in onCreateView because refreshWeather finds its views through
		// getView(), which is set only after onCreateView returns.
		refreshWeather(); 
	}

	/** 天气数据更新
	 */
	public final void onWeatherUpdated(int action) {
		// Only the 2 bit matters: action 3 refreshes, while action 1 does nothing.
		if ( (action & 2) != 0 ) {
			
			// 刷新天气数据
			refreshWeather();
			
			// 更新Widget
			Widget1x1.updateAll(getActivity());
			Widget4x1.updateAll(getActivity());
		} 
	}
	
	/** 响应点击事件
	 *  @see View.OnClickListener#onClick(View)
	 */
	@Override
	public void onClick(View v) {
		
		switch( v.getId() ) {
		case R.id.card_today:
			openForecastDetail(0);
			break;
		case R.id.card_future_1:
			openForecastDetail(1);
			break;
		case R.id.card_future_2:
			openForecastDetail(2);
			break;
		case R.id.card_future_3:
			openForecastDetail(3);
			break;
		case R.id.card_future_4:
			openForecastDetail(4);
			break;
		case R.id.city_weather_list:
			// 切换城市
			((HostActivity)getActivity()).switchCity();
			break;
		case R.id.weatehr_city_name:
			
			((HostActivity)getActivity()).refreshWeather(true);

			break;
		}
	}
	
	// 打开详细预报页面
	private void openForecastDetail(int dayoffset) {
		
		Intent intent = new Intent();
		if ( AppContext.layoutMode == 2 ) {
			intent.setClass(getActivity(), ForecastDetailGNActivity.class); 
		} else {
			intent.setClass(getActivity(), ForecastDetailActivity.class);
		}
		// Offset 0 is today's card and 1 to 4 are the following days, matching the card that was
		// tapped.
		intent.putExtra("dayoffset", dayoffset);
		
		getActivity().startActivity(intent);
	}
	
	
	/**
	 * Blanks the description with three newlines and shows "?" for the temperature; the icon, AQI,
	 * humidity and outlook views keep their earlier contents.
	 */
	private void showEmptyWeather()
	{
		((TextView)getView().findViewById(R.id.city_weather_11)).setText("\n\n\n");
		((TextView)getView().findViewById(R.id.weather_city_temp)).setText("? °C");
	}
	
	
	// 刷新天气数据
	private void refreshWeather() {
		
		WeatherDay w;
		
		// Read on every refresh, so each call uses whichever city is selected at that moment.
		UserConfig userConfig = new UserConfig(getActivity());
		String city = userConfig.getSelectedCity();
		
		Calendar cd = Calendar.getInstance();
		
		int dayIn = 0;
		
		// Night covers 20:00 through 07:59: 21:00 and 03:00 count as night, while 08:00 and 19:59
		// count as day.
		boolean showNight = cd.get(Calendar.HOUR_OF_DAY) >= 20 ||  cd.get(Calendar.HOUR_OF_DAY) < 8;
		
		if  ( showNight ) {
			
			// 夜间数据属于8小时前所在的日期
			Calendar nightCd = Calendar.getInstance();
			// Going back 8 hours maps 00:00-07:59 to the previous date, so 03:00 uses yesterday's
			// record, while 20:00-23:59 stays on the same date.
			nightCd.add(Calendar.HOUR_OF_DAY, -8);
			
			dayIn = nightCd.get(Calendar.DAY_OF_MONTH); 
			w = AppContext.getInstance().weatherStore.loadWeather(dayIn, city);
			
			if ( w == null ) {
				showEmptyWeather();
				return;
			}
			
			// 夜间天气信息
			int idx = -1;
			
			// A lookup result of -1 counts as no icon and leaves the current image untouched.
			if ( AppContext.layoutMode == 1 ) {
				idx = WeatherIcons.getWeatherIcon(w.getNightWeather());
			} else {
				idx = WeatherIcons.getWeatherIconSimple(w.getNightWeather());
			}
			
			// 设置天气图标
			if ( idx != -1) 
				((ImageView)getView().findViewById(R.id.weather_icon)).setImageResource(idx);
			
			// 设置天气风向力度
			String winfo = String.format("%s\n%s级\n%s°C/%s°C"
					,w.getNightWeather()
					,(w.getNightWindDirection() + w.getNightWindPower())
					,w.getHighTemp()
					,w.getLowTemp()
					);
			
			((TextView)getView().findViewById(R.id.city_weather_11)).setText(winfo);
			
			// 设置天气主信息
			String tt = w.getNightCurrentTemp();
			if ( TextUtils.isEmpty(tt)) {
				tt = w.getLowTemp(); // 当未获取时设置为最低气温
			}
			
			((TextView)getView().findViewById(R.id.weather_city_temp)).setText(tt + "°C");
			
		} else {
		
			dayIn = cd.get(Calendar.DAY_OF_MONTH); 
		
			w = AppContext.getInstance().weatherStore.loadWeather(dayIn, city);
			if ( w == null ) 
			{
				showEmptyWeather();
				return;
			}
		
			// 白天天气信息
			int idx = -1;
			
			if ( AppContext.layoutMode == 1 ) {
				idx = WeatherIcons.getWeatherIcon(w.getDayWeather());
			} else {
				idx = WeatherIcons.getWeatherIconSimple(w.getDayWeather());
			}
			
			// 设置天气图标
			if ( idx != -1) 
				((ImageView)getView().findViewById(R.id.weather_icon)).setImageResource(idx);
			
			
			// 设置天气风向力度
			String winfo = String.format("%s\n%s级\n%s°C/%s°C"
					,w.getDayWeather()
					,(w.getDayWindDirection() + w.getDayWindPower())
					,w.getHighTemp()
					,w.getLowTemp()
					);
			
			((TextView)getView().findViewById(R.id.city_weather_11)).setText(winfo);
			
			// 设置天气主信息
			String tt = w.getDayCurrentTemp();
			if ( TextUtils.isEmpty(tt)) {
				tt = w.getHighTemp(); // 当未获取时设置为最高气温
			}
			
			((TextView)getView().findViewById(R.id.weather_city_temp)).setText(tt + "°C");
			
		}
		
		((TextView)getView().findViewById(R.id.weather_aqi_text)).setText(w.getAqi());
		((TextView)getView().findViewById(R.id.weather_humidity_text)).setText(w.getHumidity());
		
		String uplt = w.getUpdateDate() + " " + w.getUpdateTime() + " " + w.getUpdateNote();
		
		((TextView)getView().findViewById(R.id.weather_update_time)).setText(uplt);
		
		// The city name comes from WeatherFetcher's cached info, not from the WeatherDay record;
		// an empty name hides the label but keeps its space (INVISIBLE, not GONE).
		WeatherInfo weatherInfo = WeatherFetcher.getWeatherInfo(getActivity());
		
		getView().findViewById(R.id.weatehr_city_name).setVisibility(View.VISIBLE);
		if ( !TextUtils.isEmpty(weatherInfo.cityName) )
			((TextView)getView().findViewById(R.id.weatehr_city_name)).setText(weatherInfo.cityName);
		else 
			getView().findViewById(R.id.weatehr_city_name).setVisibility(View.INVISIBLE);
		
		
		// 更新其他几天的数据
		// 根据设置决定日期栏是否使用相对日期名称
		// This defaults to false when the switch has never been saved.
		boolean useRelativeDayNames = userConfig.isUseToday();
		
		// cd still holds the current time even after the night branch, so the first add(DATE, 1)
		// gives tomorrow; on the 30th of a 30-day month the four days are the 1st to the 4th of
		// the next month.
		for ( int i=0; i<4; i++ ) {
			
			cd.add(Calendar.DATE, 1);
			dayIn = cd.get(Calendar.DAY_OF_MONTH);
			
			// Two-digit padding turns month 3, day 7 into 03/07.
			NumberFormat formatter = NumberFormat.getInstance(); 
			formatter.setMaximumIntegerDigits(2); 
			formatter.setMinimumIntegerDigits(2);
			
			StringBuilder date = new StringBuilder();
			
			// Only layout mode 1 adds the MM/dd prefix; other modes show the day name alone.
			if ( AppContext.layoutMode == 1 ) {
				// 拼接时间
				date.append(formatter.format(cd.get(Calendar.MONTH) + 1)).append("/").append(formatter.format(cd.get(Calendar.DAY_OF_MONTH))).append(" ");
			}
			
			// 拼接星期
			if ( i + 1 < WeatherDataListener.RELATIVE_DAY_NAMES.length && useRelativeDayNames )  {
				// Position i lies i + 1 days ahead, so entry 0 of RELATIVE_DAY_NAMES is never used
				// for the outlook.
				date.append(WeatherDataListener.RELATIVE_DAY_NAMES[i + 1]);
			} else {
				// Sunday is DAY_OF_WEEK 1, so subtracting 1 gives a 0-based index into
				// WEEKDAY_NAMES.
				date.append(WEEKDAY_NAMES[cd.get(Calendar.DAY_OF_WEEK) - 1]);
			}
			((TextView)getView().findViewById(dateTextIds[i])).setText(date.toString()); 
			
			WeatherDay day = AppContext.getInstance().weatherStore.loadWeather(dayIn, city);
			// A day without a stored record keeps whatever temperature text and icon its views
			// already showed.
			if ( day != null ) {
				((TextView)getView().findViewById(tempTextIds[i])).setText(
						day.getHighTemp() + '/' + day.getLowTemp() + " °C");
				
				
				// The outlook always uses daytime weather for its icons, even when the main card
				// shows night data.
				int idx = -1;
				if ( AppContext.layoutMode == 1 ) {
					idx = WeatherIcons.getWeatherIcon(day.getDayWeather());
				} else {
					idx = WeatherIcons.getWeatherIconSimple(day.getDayWeather());
				}
				
				if ( idx != -1 )
					((ImageView)getView().findViewById(iconIds[i])).setImageResource(idx);
			}
		}
	}
	
}
