/*
 * Holds the views of one grid cell and its position. It is stored as the cell's tag so that
 * getView can refill a reused cell without new lookups.
 */
package com.cloud.android.layer.city;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
  public int position;
  public TextView temperature;
  public TextView cityName;
  public ImageView weatherIcon;
  public ImageView gpsIcon;
  public ImageView selectedIcon;
  final CityListAdapter adapter;

  ViewHolder(CityListAdapter paramCityListAdapter) {
    adapter = paramCityListAdapter;
  }
}
