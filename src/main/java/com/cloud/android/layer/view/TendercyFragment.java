/*
 * Builds a five-day temperature chart for the selected city. onCreateView reads each day's
 * WeatherDay from AppContext's weatherStore and turns the highs and lows into two aligned
 * WeatherPoint series. It labels every column with a relative name or weekday plus MM/dd, then
 * places a WeatherChartView in tendercy_week along with the last update time. Tapping the chart
 * area switches city, and tapping the title asks HostActivity to refresh weather.
 */
package com.cloud.android.layer.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.android.chart.ChartSeries;
import com.cloud.android.chart.WeatherChartView;
import com.cloud.android.chart.WeatherPoint;
import com.cloud.android.weather.WeatherDay;
import com.cloud.android.weather.WeatherFetcher;
import com.cloud.android.weather.WeatherIcons;
import com.cloud.android.weather.WeatherInfo;
import com.cloud.android.layer.city.UserConfig;
import com.cloud.android.layer.city.WeatherDataListener;
import com.cloud.android.miniweatherex.AppContext;
import com.cloud.android.miniweatherex.HostActivity;
import com.cloud.android.miniweatherex.R;

import java.text.NumberFormat;
import java.util.Calendar;

/**
 * 显示温度趋势Fragment
 */
public class TendercyFragment extends Fragment implements OnClickListener, WeatherDataListener {

	private View rootView; 
	private HostActivity hostActivity;
	
	/**
	 * One label per chart column; its length must match the five passes of the loop in
	 * onCreateView.
	 */
	private static final int[] dayTextIds = new int[] { R.id.tendercy_day1, R.id.tendercy_day2, R.id.tendercy_day3, R.id.tendercy_day4, R.id.tendercy_day5 }; 
	
	@Override 
	public final View onCreateView(LayoutInflater inflater, 
	                  ViewGroup container, Bundle savedInstanceState) {

		
		if ( AppContext.layoutMode == 1) {
			rootView = inflater.inflate(R.layout.tendercy_card, container, false);
		} else {
			rootView = inflater.inflate(R.layout.tendercy_card_gn, container, false);
		}
		
		rootView.findViewById(R.id.tendercy_week).setOnClickListener(this);
		
		
		// hostActivity is assigned in onCreate. That method must have run before this one or
		// these calls get null.
		WeatherInfo info = WeatherFetcher.getWeatherInfo(hostActivity);
		TextView title = ((TextView)rootView.findViewById(R.id.tendercy_title)); 
		title.setText(info.cityName + "温度趋势图");
		title.setOnClickListener(this); 
		
		rootView.findViewById(R.id.tendercy_week).setOnClickListener(this);
		
		int dayIn = 0;
		Calendar today = Calendar.getInstance();
		
		// Index i in both arrays is the day i days from today, which keeps the two series aligned.
		WeatherPoint[] highPoints = new WeatherPoint[5]; 
		WeatherPoint[] lowPoints = new WeatherPoint[5]; 
		UserConfig userConfig = new UserConfig(hostActivity); 
		String city = userConfig.getSelectedCity(); 
		
		NumberFormat formatter = NumberFormat.getInstance(); 
		// Pads to two digits, so month 3 and day 7 format as 03 and 07.
		formatter.setMaximumIntegerDigits(2); 
		formatter.setMinimumIntegerDigits(2);
		
		for ( int i = 0; i < 5; i ++ ) {
			
			// loadWeather receives only the day of month (1 to 31) and the city, not the month or
			// year.
			dayIn = today.get(Calendar.DAY_OF_MONTH); 
			
			// 获取天气数据
			WeatherDay weather = AppContext.getInstance().weatherStore.loadWeather(dayIn, city);
			
			if ( weather != null ) {
				try {
					int weatherIcon = 0;
					if ( AppContext.layoutMode == 2 ) {
						weatherIcon = WeatherIcons.getWeatherIconByDayNight(false, weather.getDayWeather());
					} else {
						weatherIcon = WeatherIcons.getWeatherIcon(weather.getDayWeather());
					}
					
					// Double.valueOf throws NumberFormatException on non-numeric text, which the
					// catch handles; if the high parsed but the low did not, only the low is
					// filled in there.
					highPoints[i] = new WeatherPoint(i, Double.valueOf(weather.getHighTemp()), 0, weatherIcon, true); 
					
					if ( AppContext.layoutMode == 2 ) {
						weatherIcon = WeatherIcons.getWeatherIconByDayNight(false, weather.getNightWeather());
					} else {
						weatherIcon = WeatherIcons.getWeatherIcon(weather.getNightWeather());
					}
					lowPoints[i] = new WeatherPoint(i, Double.valueOf(weather.getLowTemp()), 1, weatherIcon, true);
				} catch (NumberFormatException ne) {
					
					// An unparsable temperature reuses the previous day's point object, which
					// keeps that day's index; on day 0 a 0-valued point flagged false is built
					// with that day's icon instead.
					if (highPoints[i] == null) {
						if ( i > 0 ) {
							highPoints[i] = highPoints[i - 1];
						} else {
							int weatherIcon = 0;
							if ( AppContext.layoutMode == 2 ) {
								weatherIcon = WeatherIcons.getWeatherIconByDayNight(false, weather.getDayWeather());
							} else {
								weatherIcon = WeatherIcons.getWeatherIcon(weather.getDayWeather());
							}
							highPoints[i] = new WeatherPoint(i, 0d, 0, weatherIcon, false); 
						}
					}
					if (lowPoints[i] == null) {
						if ( i > 0 ) {
							lowPoints[i] = lowPoints[i - 1];
						} else {
							
							int weatherIcon = 0;
							if ( AppContext.layoutMode == 2 ) {
								weatherIcon = WeatherIcons.getWeatherIconByDayNight(false, weather.getNightWeather());
							} else {
								weatherIcon = WeatherIcons.getWeatherIcon(weather.getNightWeather());
							}
							
							lowPoints[i] = new WeatherPoint(i, 0d, 1, weatherIcon, false); 
						}
					}
				}
			}
			else 
			{
				// 没有数据，请求中
				if ( i > 0 ) {
					highPoints[i] = highPoints[i - 1];
					lowPoints[i] = lowPoints[i - 1];
				} else {
					// 问号图标
					lowPoints[i] = new WeatherPoint(i, 0d, 1, R.drawable.xw_status_unknown, false);
					highPoints[i] = new WeatherPoint(i, 0d, 0, R.drawable.xw_status_unknown, false); 
				}
			}
			
			StringBuilder newDate = new StringBuilder(); 
			// Days covered by RELATIVE_DAY_NAMES use those names; later days use WEEKDAY_NAMES,
			// and DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1.
			if ( i < WeatherDataListener.RELATIVE_DAY_NAMES.length ) {
				newDate.append(WeatherDataListener.RELATIVE_DAY_NAMES[i]);
			} else {
				newDate.append(WEEKDAY_NAMES[today.get(Calendar.DAY_OF_WEEK) - 1]);
			}
			newDate.append("\n").append(formatter.format(today.get(Calendar.MONTH) + 1))
										.append("/").append(formatter.format(today.get(Calendar.DAY_OF_MONTH)))
										.append(" ");
			
			( (TextView)rootView.findViewById(dayTextIds[i]) ).setText(newDate.toString()); 
			
			// Advancing the Calendar moves both the lookup day and the label, and it rolls over
			// month ends: 31 January becomes 1 February.
			today.add(Calendar.DATE, 1);
		}
		
		
		// 绘制温度曲线
		WeatherChartView chartView = new WeatherChartView(hostActivity, "");
		
		
		LinearLayout chartLayout = (LinearLayout)rootView.findViewById(R.id.tendercy_week);
		
		chartView.setDrawBackground(false);
		chartView.addSeries(new ChartSeries(highPoints));
		
		chartView.addSeries(new ChartSeries(lowPoints));
		// Clears whatever tendercy_week holds, so the container shows only the new chart.
		chartLayout.removeAllViews(); 
		chartLayout.addView(chartView); 
		
		// Reads uptime from the weather_cache preferences, where 0 is also the default when the
		// key is absent; in that case the time label is hidden.
		long uptime = (new WeatherFetcher(hostActivity)).context.getSharedPreferences("weather_cache", 0).getLong("uptime", 0);
		if ( uptime == 0 ) {
			((TextView)rootView.findViewById(R.id.tendercy_lasttime)).setVisibility(View.GONE);
		} else {
			((TextView)rootView.findViewById(R.id.tendercy_lasttime)).setText("Update: " 
					+ DateFormat.format("MM/dd kk:mm:ss", uptime));
		}
		
        return rootView; 
	}
	
	@Override 
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        // The cast throws ClassCastException unless the host is a HostActivity, whose switchCity
        // and refreshWeather methods onClick calls.
        hostActivity = (HostActivity)getActivity();
	}
	
	
	@Override 
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
		case R.id.tendercy_week: 
			hostActivity.switchCity();
			break;
		case R.id.tendercy_title:
			hostActivity.refreshWeather(true);
			
			break;
		}
	}

	
}
