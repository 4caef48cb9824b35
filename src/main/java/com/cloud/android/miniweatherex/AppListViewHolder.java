/*
 * Caches the child views of one app_lite_item row, so AppListAdapter.getView can rebind a recycled
 * row without searching for its views again; it is stored as the row's view tag.
 */
package com.cloud.android.miniweatherex;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AppListViewHolder {
    RelativeLayout container;

    ImageView icon;
    TextView nameView;
    TextView headerText;
    TextView tertiaryText;
    TextView primaryText;
    TextView secondaryText;
    TextView labelText;
    TextView expandView;
    LinearLayout detailLayout;
    
    final AppListAdapter adapter;
    
    AppListViewHolder(AppListAdapter adapter){
        this.adapter = adapter;
    }
}
