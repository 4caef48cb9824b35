/*
 * Handles the long-press menu for one grid position. Item 0 opens the add-city dialog, item 1 asks
 * to confirm deleting the city at that position, and any other index does nothing.
 */
package com.cloud.android.layer.city;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class CityOptionsListener implements DialogInterface.OnClickListener {
  final CityListAdapter adapter;
  private final int position;

  CityOptionsListener(CityListAdapter paramCityListAdapter, int paramInt)
  {
    super();
    adapter = paramCityListAdapter;
    position = paramInt;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    switch (paramInt) {
    default:
      break;
    case 0:
      this.adapter.showAddCityDialog();
      break;
    case 1:
      // The title names the city at the stored position, and DeleteCityListener receives that same
      // position.
      new AlertDialog.Builder(this.adapter.activity).setTitle("删除城市:" + (String)this.adapter.cities.get(this.position) + "?").setPositiveButton("确定", new DeleteCityListener(this.adapter, this.position)).setNegativeButton("取消", new CancelDialogListener(this.adapter)).show();
    }
  }
}
