/*
 * Handles the cancel button of the delete-city confirmation by doing nothing; AlertDialog closes
 * itself when a button is pressed.
 */
package com.cloud.android.layer.city;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
  final CityListAdapter adapter;

  CancelDialogListener(CityListAdapter paramCityListAdapter)
  {
    this.adapter = paramCityListAdapter;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
