/*
 * Disables the add dialog's city text field while the GPS box is checked and enables it again when
 * the box is unchecked. This matches AddCityListener, which ignores typed text when GPS is
 * checked.
 */
package com.cloud.android.layer.city;

import android.widget.CompoundButton;

final class GpsCheckListener implements CompoundButton.OnCheckedChangeListener
{
  final CityListAdapter adapter;

  GpsCheckListener(CityListAdapter paramCityListAdapter)
  {
    this.adapter = paramCityListAdapter;
  }

  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    if (paramBoolean) {
      this.adapter.cityInput.setEnabled(false);
    } else
      this.adapter.cityInput.setEnabled(true);
  }
}
