package com.cloud.android.miniweatherex;

import android.view.View;

/**
 * Opens a new LauncherChoiceDialog on every click. The selection goes to CityDialogCallback.
 */
final class CityDialogClickListener implements View.OnClickListener {
    final SetActivity activity;
    
    CityDialogClickListener(SetActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LauncherChoiceDialog dialog = new LauncherChoiceDialog(activity, new CityDialogCallback(this));
        dialog.show();
    }
}
