/*
 * Receives a loaded bitmap and puts it into the list row whose ImageView still carries this
 * callback's URL as its tag, found with findViewWithTag on the adapter's ListView. If no view has
 * that tag any more, or the bitmap is null, nothing changes.
 */
package com.cloud.android.miniweatherex;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cloud.utils.BitmapCallback;

final class TaggedImageCallback implements BitmapCallback {
    private final String imageUrl;
    final AppListAdapter adapter;
    
    TaggedImageCallback(AppListAdapter adapter, String url) {
        this.adapter = adapter;
        this.imageUrl = url;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bmp) {
        ImageView view = (ImageView) adapter.listView.findViewWithTag(imageUrl);
        if (view == null || bmp == null)
            return;
        Drawable draw = new BitmapDrawable(bmp);
        view.setImageDrawable(draw);
    }
}
