/*
 * Handles the cancel button of the add-city dialog by doing nothing; the dialog closes itself when
 * pressed.
 */
package com.cloud.android.layer.city;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
  final CityListAdapter adapter;

  DismissDialogListener(CityListAdapter paramCityListAdapter)
  {
    this.adapter = paramCityListAdapter;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
