/*
 * Handles the confirm button of the add-city dialog. It stores either the GPS entry or the typed
 * city, reloads the grid, and asks the host activity to load that city.
 */
package com.cloud.android.layer.city;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cloud.android.miniweatherex.HostActivity;

final class AddCityListener implements DialogInterface.OnClickListener
{
  final CityListAdapter adapter;

  AddCityListener(CityListAdapter paramCityListAdapter)
  {
    this.adapter = paramCityListAdapter;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    String str;
    // A checked GPS box takes priority over any typed text.
    if (this.adapter.gpsCheckBox.isChecked()) {
      str = "GPS";
      this.adapter.weatherStore.addCity("GPS");
    } else {
      str = this.adapter.cityInput.getText().toString();
      // Blank input adds nothing and skips the reload.
      if (TextUtils.isEmpty(str)) {
        return;
      }
      this.adapter.weatherStore.addCity(str);
    }
    this.adapter.refresh();
    ((HostActivity)this.adapter.activity).loadCity(str);
  }
}
