/*
 * Deletes the city at a fixed grid position once the user confirms. At least one city is always
 * kept, and if the deleted city was selected, the selection moves to the first remaining city.
 */
package com.cloud.android.layer.city;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cloud.android.miniweatherex.HostActivity;

final class DeleteCityListener implements DialogInterface.OnClickListener {
  private final int position;
  final CityListAdapter adapter;

  DeleteCityListener(CityListAdapter paramCityListAdapter, int paramInt)
  {
    this.adapter = paramCityListAdapter; this.position = paramInt;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // With only one city left, nothing is deleted and a toast is shown instead.
    if (this.adapter.cities.size() > 1)
    {
      this.adapter.weatherStore.removeCity((String)this.adapter.cities.get(this.position));
      UserConfig localUserConfig = new UserConfig(this.adapter.activity);
      // For example, deleting the selected entry 0 of [A, B] removes A, and get(0) then makes B
      // the selection.
      if (localUserConfig.getSelectedCityName().equals(this.adapter.cities.get(this.position)))
      {
        this.adapter.cities.remove(this.position);
        localUserConfig.setSelectedCity((String)this.adapter.cities.get(0));
      }
      // refresh reloads the list from the database, and the host is then told to update.
      this.adapter.refresh();
      ((HostActivity)this.adapter.activity).notifyAdapterChanged();
    }
    else
    {
      Toast.makeText(this.adapter.activity, "请保留一个有效城市", Toast.LENGTH_SHORT).show();
    }
  }
}
