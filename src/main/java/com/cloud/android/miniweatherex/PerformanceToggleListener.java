/*
 * Reacts to SetActivity's performance switch: the label reads "高性能" when the switch is checked and
 * "高画质" otherwise, and the checked state is saved as the animation setting in UserConfig.
 */
package com.cloud.android.miniweatherex;

import android.widget.CompoundButton;

final class PerformanceToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SetActivity activity;
    
    PerformanceToggleListener(SetActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (isChecked) {
            activity.mPerformanceFactorText.setText("高性能");
        } else {
            activity.mPerformanceFactorText.setText("高画质");
        }

        activity.mUserConfig.setAnimEnabled(isChecked);
    }
}
