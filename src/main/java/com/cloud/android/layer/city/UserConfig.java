/*
 * Wraps the "userconfig" shared preferences: the selected city, the last located GPS city,
 * per-entry city slots, and flags for notification, today mode, animation and skin. Every setter
 * writes through one shared editor and commits at once, so the value is stored before the setter
 * returns. The string "GPS" is both the default for the city keys and the marker for the located
 * city, which getSelectedCity resolves through getGpsCity. Event values are stored AES-encrypted
 * under an "evt_" prefix and drive the once-a-day check in isFirstTodayFor.
 */
package com.cloud.android.layer.city;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.cloud.utils.AesCipher;

import java.util.Calendar;

public final class UserConfig implements WeatherDataListener {
  private Context context;
  public SharedPreferences.Editor editor;
  private SharedPreferences prefs;

  public UserConfig(Context paramContext) {
    this.context = paramContext;
    // From API level 11 on, a different file mode is used; both branches open the same preferences
    // file.
    if (Build.VERSION.SDK_INT >= 11)
      this.prefs = this.context.getSharedPreferences("userconfig", 4);
    else {
      this.prefs = this.context.getSharedPreferences("userconfig", 0);
    }
    this.editor = this.prefs.edit();
  }
  // Stores the value encrypted; an empty string is stored if encryption fails
  private void putEvent(String key, String value) {
	    String str = "";
	    try {
	      str = AesCipher.encrypt("userconfig", value);
	    } catch (Exception localException) {
	      localException.printStackTrace();
	    }
	    this.editor.putString("evt_" + key, str);
	    this.editor.commit();
	  }

  /**
   * Returns null when the key was never written or decryption throws.
   */
  private String getEvent(String key) {
    String str = null;
    String localString = this.prefs.getString("evt_" + key, null);
    if (localString != null)
      try {
        str = AesCipher.decrypt("userconfig", localString);
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    return str;
  }

  public final String getSelectedCity() {
    // This can still return "GPS" when the GPS entry is selected but no city was ever located,
    // because getGpsCity also defaults to "GPS".
    String str = this.prefs.getString("sel_city", "GPS");
    if (str.equals("GPS"))
      str = getGpsCity();
    return str;
  }

  /**
   * Returns the raw stored entry, so a selected GPS entry reads as "GPS". CityListAdapter and
   * DeleteCityListener compare grid entries against this value.
   */
  public final String getSelectedCityName() {
    return this.prefs.getString("sel_city", "GPS");
  }

  public final void setSelectedCity(String paramString) {
    this.editor.putString("sel_city", paramString);
    this.editor.commit();
  }

  /**
   * The key is "sel_city" with the entry appended, so entry "2" reads "sel_city2"; the default is
   * "GPS".
   */
  public final String getCityEntry(String entry) {
    return this.prefs.getString("sel_city" + entry, "GPS");
  }

  public final void setCityEntry(String key, String value) {
    this.editor.putString("sel_city" + key, value);
    this.editor.commit();
  }
  public final String getGpsCity() {
    return this.prefs.getString("gpscity", "GPS");
  }

  public final void setNotifyWeather(boolean paramBoolean) {
    this.editor.putBoolean("notify_weather", paramBoolean);
    this.editor.commit();
  }

  public final boolean isNotifyWeather() {
    return this.prefs.getBoolean("notify_weather", false);
  }

  public final void setGpsCity(String paramString) {
    this.editor.putString("gpscity", paramString);
    this.editor.commit();
  }

  // Returns true once per day of month for the given key and records the day
  public final boolean isFirstTodayFor(String key) {
	    // For example, with "14" stored, the 14th returns false, while the 15th stores "15" and
	    // returns true. A missing, empty or non-numeric value also stores today's day and returns
	    // true.
	    String str = getEvent(key);
	    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	    if (TextUtils.isEmpty(str))
	      putEvent(key, String.valueOf(day));
	    else {
	      try {
	        if (Integer.valueOf(str).intValue() == day)
	          return false;
	        putEvent(key, String.valueOf(day));
	      } catch (Exception ex) {
	          putEvent(key, String.valueOf(day));
	      }
	    }
	    return true;
	  }
  public final void setUseToday(boolean paramBoolean) {
    this.editor.putBoolean("useToday", paramBoolean);
    this.editor.commit();
  }

  public final boolean isUseToday() {
    return this.prefs.getBoolean("useToday", false);
  }

  public final void setSkinKey(String skinKey) {
    this.editor.putString("skin_k", skinKey);
    this.editor.commit();
  }

  public final String getSkinKey() {
    // With no skin chosen yet, "1" is returned.
    return this.prefs.getString("skin_k", "1");
  }

  // The transparent background is skin "0", any other the fixed colour skin "1".
  public final void setUseTransBackground(boolean useTransBackground) {
    setSkinKey(useTransBackground ? "0" : "1");
  }

  public final void setAnimEnabled(boolean animEnabled) {
    this.editor.putBoolean("anim", animEnabled);
    this.editor.commit();
  }

  public final boolean isAnimEnabled() {
    return this.prefs.getBoolean("anim", false);
  }
}
