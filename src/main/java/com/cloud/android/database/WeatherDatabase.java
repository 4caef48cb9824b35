/*
 * SQLite store with two tables created at version 1. wdata keeps one serialized WeatherDay blob
 * per day and city, and citys lists saved city names, seeded with "GPS". Writers delete any
 * matching row before inserting, so repeated saves of the same key leave one row. Each insert
 * returns the new row id, or -1 on failure. onUpgrade is empty, so existing tables are left as
 * they are when the version changes.
 */
package com.cloud.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cloud.android.weather.WeatherDay;

import java.util.ArrayList;

public final class WeatherDatabase extends SQLiteOpenHelper {

    public WeatherDatabase(final Context context) {
        super(context, "weather.db", null, 1);
    }

    public final long addCity(final String city) {
        final ContentValues cz = new ContentValues();
        cz.put("city", city);
        cz.put("inuse", Boolean.valueOf(true));
        final SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps one row per city name even when the same city is added twice.
        db.delete("citys", "city=?", new String[] { city });
        return db.insert("citys", null, cz);
    }

    /**
     * Stores serialized weather data for a day and city, replacing any previous entry.
     * 
     */
    public final long saveWeather(final String dt, final WeatherDay wd) {
        final byte[] b = wd.toByteArray();
        final ContentValues cz = new ContentValues();
        cz.put("_day", dt);
        cz.put("data", b);
        cz.put("city", wd.getCity());
        cz.put("cache", Integer.valueOf(1));
        final SQLiteDatabase db = getWritableDatabase();
        // Matches on both day and city, so other cities' entries for the same day are kept.
        db.delete("wdata", "_day=? AND city=?", new String[] { dt, wd.getCity() });
        return db.insert("wdata", null, cz);
    }

    /**
     * loadWeather read weather data by date, and city depend on.
     * 
     */
    public final WeatherDay loadWeather(final int day, final String city) {
        WeatherDay weatherday = null;
        String select = "SELECT _day, city, data FROM wdata WHERE _day=? and city=?";
        // The int day is converted to text to match the TEXT _day column; a null city becomes the
        // string "null".
        Cursor c = getReadableDatabase().rawQuery(select,
                new String[] { String.valueOf(day), String.valueOf(city) });
        if (c != null) {
            byte[] b = null;
            if (c.moveToFirst()) {
                b = c.getBlob(c.getColumnIndex("data"));
            }
            c.close();
            // When no row matches, b stays null and is still passed to fromByteArray. Null is
            // returned directly only if the cursor itself is null.
            weatherday = WeatherDay.fromByteArray(b);
        }
        return weatherday;
    }

    public final ArrayList getCities() {
        final ArrayList arraylist = new ArrayList();
        final Cursor c = getReadableDatabase().rawQuery("SELECT city FROM citys", null);
        // Returns city strings in query order, including the seeded GPS row; an empty table gives
        // an empty list.
        if (c != null && c != null && c.moveToFirst()) {
            do {
                String s = c.getString(c.getColumnIndex("city"));
                arraylist.add(s);
            } while (c.moveToNext());
            c.close();
        } else if (c != null) {
            c.close();
        }
        return arraylist;
    }

    public final int removeCity(final String city) {
        final SQLiteDatabase db = getWritableDatabase();
        // Returns the number of rows deleted, which is 0 if the city was not stored.
        return db.delete("citys", "city=?", new String[] { city });
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wdata(_id INTEGER PRIMARY KEY AUTOINCREMENT, _day TEXT, cache INTEGER, city TEXT, data BLOG)");
        db.execSQL("CREATE TABLE citys(_id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, inuse INTEGER)");
        final ContentValues cz = new ContentValues(3);
        // The seeded row has no inuse value, unlike rows added by addCity.
        cz.put("city", "GPS");
        db.insert("citys", null, cz);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
