/*
 * Maps a weather description string to an int drawable id by testing substrings in a fixed
 * priority order, so when a description names several conditions the first matching branch wins.
 * Three mappings are offered: a general one, one with separate day and night ids, and a coarser
 * one. In all three, null or empty input and any text that matches no branch return 2130837568.
 */
package com.cloud.android.weather;

import android.text.TextUtils;

/**
 * 获取天气图标（返回 drawable 资源 id）
 */
public final class WeatherIcons {

    public static int getWeatherIcon(String figure) {
        int iconId = 2130837568;
        if (!TextUtils.isEmpty(figure)) {
            // Exact matches are tried first so that 雨夹雪 gets its own id; otherwise the contains
            // chain below would send it to the 雨 branch.
            if (figure.equals("晴")) {
                iconId = 2130837584;
            } else if (figure.equals("阴")) {
                iconId = 2130837539;
            } else if (figure.equals("多云")) {
                iconId = 2130837566;
            } else if (figure.equals("雨夹雪")) {
                iconId = 2130837581;
            } else if (figure.contains("晴")) {
                iconId = 2130837584;
            } else if (figure.contains("阴")) {
                iconId = 2130837539;
            } else if (figure.contains("多云")) {
                iconId = 2130837566;
            } else if (figure.contains("雨")) {
                iconId = 2130837576;
            } else if (figure.contains("雪")) {
                iconId = 2130837582;
            } else if (figure.contains("雾")) {
                iconId = 2130837565;
            } else if (figure.contains("暴风") || figure.contains("风暴")) {
                iconId = 2130837538;
            } else if (figure.contains("风") || figure.contains("尘") || figure.contains("沙")
                    || figure.contains("霾")) {
                iconId = 2130837550;
            } else {
                iconId = 2130837568;
            }
        }
        return iconId;
    }

    public static int getWeatherIconByDayNight(boolean isDay, String figure) {
        int iconId = 2130837568;
        if (!TextUtils.isEmpty(figure)) {
            // Order matters here: 晴转雨 matches 晴 first, and 雨夹雪 lands on the 雪 branch because 雪 is
            // tested before 雨. The 阴 and 多云 branches return the same pair of ids.
            if (figure.contains("晴")) {
                iconId = isDay ? 2130837515 : 2130837516;
            } else if (figure.contains("阴")) {
                iconId = isDay ? 2130837505 : 2130837506;
            } else if (figure.contains("多云")) {
                iconId = isDay ? 2130837505 : 2130837506;
            } else if (figure.contains("雪")) {
                iconId = isDay ? 2130837513 : 2130837514;
            } else if (figure.contains("雾")) {
                iconId = isDay ? 2130837507 : 2130837508;
            } else if (figure.contains("尘") || figure.contains("沙") || figure.contains("霾")) {
                iconId = isDay ? 2130837509 : 2130837510;
            } else if (figure.contains("雨")) {
                iconId = isDay ? 2130837511 : 2130837512;
            } else if (figure.contains("雷") || figure.contains("暴") || figure.contains("闪")) {
                iconId = isDay ? 2130837517 : 2130837518;
            } else {
                iconId = 2130837568;
            }
        }
        return iconId;
    }

    public static int getWeatherIconSimple(String figure) {
        int iconId = 2130837568;
        if (!TextUtils.isEmpty(figure)) {
            if (figure.contains("晴")) {
                iconId = 2130837530;
            } else if (figure.contains("阴") || figure.contains("多云")) {
                iconId = 2130837525;
            } else if (figure.contains("雪")) {
                iconId = 2130837529;
            } else if (figure.contains("雾") || figure.contains("尘") || figure.contains("沙")
                    || figure.contains("霾")) {
                iconId = 2130837526;
            } else if (figure.contains("雨")) {
                iconId = 2130837528;
            } else if (figure.contains("雷") || figure.contains("暴") || figure.contains("闪")) {
                iconId = 2130837531;
            } else {
                iconId = 2130837568;
            }
        }
        return iconId;
    }
}
