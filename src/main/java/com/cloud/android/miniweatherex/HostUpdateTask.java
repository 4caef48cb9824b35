/*
 * Finishes a refresh on HostActivity. It dismisses the progress dialog and shows the index, hides
 * AppContext's shared progress bar, and when built with refreshWidgets also notifies the adapter
 * and calls updateAll on the 1x1 and 4x1 widgets.
 */
package com.cloud.android.miniweatherex;

import android.view.View;

final class HostUpdateTask implements Runnable {
    final HostActivity activity;
    private final boolean refreshWidgets;
    
    HostUpdateTask(HostActivity activity, boolean refreshWidgets){
        this.activity = activity;
        this.refreshWidgets = refreshWidgets;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            // Clearing the field means showIndex runs only once for each dialog that was set.
            activity.progressDialog = null;
            
            activity.showIndex();
        }
        if (AppContext.progressBar != null)
            AppContext.progressBar.setVisibility(View.GONE);
        if(refreshWidgets){
            activity.notifyAdapterChanged();
            Widget1x1.updateAll(activity);
            Widget4x1.updateAll(activity);
        }
    }
}
