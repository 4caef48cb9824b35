package com.cloud.android.layer.city;

/**
 * Day names shared by the screens and widgets that show dates.
 */
public interface WeatherDataListener {
	/** Indexed by Calendar.DAY_OF_WEEK - 1, Sunday first. */
	String[] WEEKDAY_NAMES = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	/** Indexed by days from today. */
	String[] RELATIVE_DAY_NAMES = { "今天", "明天", "后天" };
}
