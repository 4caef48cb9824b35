/*
 * Shows one day's forecast for the selected city and lets the user swipe between days. dayOffset
 * counts days after today; showForecast adds it to the current date, loads that day's record and
 * fills the text views, sliding the panel in from a given x offset. Touches on the data panel go
 * through the GestureDetector: horizontal flings move dayOffset between 0 and 4, a vertical fling
 * or a long press closes the activity, and a single tap shows a hint.
 */
package com.cloud.android.miniweatherex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.android.layer.city.UserConfig;
import com.cloud.android.layer.city.WeatherDataListener;
import com.cloud.android.weather.WeatherDay;

import java.text.NumberFormat;
import java.util.Calendar;

public class ForecastDetailActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		WeatherDataListener {
	private GestureDetector gestureDetector;

	/**
	 * Days after today, where 0 is today; onFling keeps it between 0 and 4.
	 */
	private int dayOffset = 1;

	/**
	 * onleft is the starting x of the slide-in, in pixels: 200 when moving forward, -200 when
	 * moving back and 0 on first display.
	 */
	private void showForecast(int onleft) {
		Calendar calendar = Calendar.getInstance();
		NumberFormat numberFormat = NumberFormat.getInstance();
		// Month and day are padded to two digits, so March 5 prints as 03/05.
		numberFormat.setMaximumIntegerDigits(2);
		numberFormat.setMinimumIntegerDigits(2);
		// Calendar.add rolls over month and year ends, so Dec 31 plus 1 gives Jan 1.
		calendar.add(Calendar.DATE, dayOffset);
		int day = calendar.get(Calendar.DATE);
		String cityName = new UserConfig(ForecastDetailActivity.this).getSelectedCity();
		// The lookup uses only the day of the month and the city name.
		WeatherDay weatherDay = AppContext.getInstance().weatherStore.loadWeather(
				day, cityName);
		// With no record or an empty day weather, the views keep their previous content even
		// though dayOffset has already changed.
		if (weatherDay != null && !TextUtils.isEmpty(weatherDay.getDayWeather())) {
			Animation translate = new TranslateAnimation(onleft, 0.0F,
					0.0F, 0.0F);
			translate.setDuration(400L);
			findViewById(R.id.layer_data).setAnimation(translate);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index starting at
			// 0.
			String dayStrBuilder = String
					.format("日期:  %s\n白天:  %s, %s°C\n晚间:  %s, %s°C",
							String.format(
									"%s/%s %s",
									numberFormat
											.format(calendar.get(Calendar.MONTH) + 1),
									numberFormat.format(calendar
											.get(Calendar.DATE)),
									WEEKDAY_NAMES[calendar
											.get(Calendar.DAY_OF_WEEK) - 1]),
							weatherDay.getDayWeather(),
							weatherDay.getDayTemp(),
							weatherDay.getNightWeather(),
							weatherDay.getNightTemp());
			((TextView) findViewById(R.id.layer_date))
					.setText(dayStrBuilder);
			((TextView) findViewById(R.id.tv_tempture))
					.setText(weatherDay.getTemperature());
			((TextView) findViewById(R.id.tv_humidity))
					.setText(weatherDay.getHumidity());
			((TextView) findViewById(R.id.pressure))
					.setText(weatherDay.getPressure());
			((TextView) findViewById(R.id.tv_wind)).setText(new StringBuilder(String.valueOf(weatherDay.getWindDirection())).toString()+ " " + weatherDay.getWindPower());
			((TextView) findViewById(R.id.uv))
					.setText(weatherDay.getUv());
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.layer_data:
				Log.i("life", "msjmsj0");
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Layout mode 2 selects the light layout on a white window; any other value selects the
		// dark layout.
		if (AppContext.layoutMode != 2) {
			setContentView(R.layout.detail_dark);
		} else {
			getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
			setContentView(R.layout.detail_light);
		}

		Intent intent = this.getIntent();
		if (intent != null) {
			// Without the "dayoffset" extra the view opens on tomorrow.
			dayOffset = intent.getIntExtra("dayoffset", 1);
		} else {
			dayOffset = 1;
		}
		gestureDetector = new GestureDetector(this, this);

		View view = findViewById(R.id.layer_data);
		// The view gets both a click listener and a touch listener, so gestures reach the
		// detector; onTouch returns the detector's result.
		view.setOnClickListener(this);
		view.setOnTouchListener(this);

		showForecast(0);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent start,
			MotionEvent end, float velocityX, float velocityY) {
		// A finger that moves left by more than 50 px moves forward. For example, start x 300 and
		// end x 200 take dayOffset from 1 to 2. The velocity test only rules out zero horizontal
		// speed.
		if (start.getX() - end.getX() > 50.0F
				&& Math.abs(velocityX) > 0.0F) {
			if (this.dayOffset < 4) {
				this.dayOffset = (1 + this.dayOffset);
				showForecast(200);
			}
		} else if (end.getX() - start.getX() > 50.0F
				&& Math.abs(velocityX) > 0.0F) {
			if (this.dayOffset > 0) {
				this.dayOffset = (-1 + this.dayOffset);
				showForecast(-200);
			}
		} else if (Math.abs(end.getY() - start.getY()) > 50.0F
				&& Math.abs(velocityX) > 0.0F) {
			// A vertical move of more than 50 px closes the activity, but only when the horizontal
			// move is 50 px or less.
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		finish();
	}

	@Override
	public boolean onScroll(MotionEvent start,
			MotionEvent end, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// Tapping shows a usage hint: swipe left or right to change the date, up or down to close.
		Toast.makeText(this, "←→ 左右滑动切换日期\n ↑  ↓  上下滑动关闭", Toast.LENGTH_LONG).show();
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
