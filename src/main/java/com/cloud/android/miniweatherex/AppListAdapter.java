/*
 * Binds a list of AppBean entries to rows inflated from app_lite_item. Rows are recycled: each
 * keeps an AppListViewHolder as its view tag, so getView only rebinds text, colours and the icon.
 * Colours follow AppContext.layoutMode. Icons come from ImageLoader, and TaggedImageCallback fills
 * them in later by finding the ImageView tagged with the icon URL in listView. Clicking a row's
 * name sends a download broadcast through ApkDownloadClickListener. toggleDetail opens or closes a
 * row's detail text and closes the previously toggled row first.
 */
package com.cloud.android.miniweatherex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.android.weather.AppBean;
import com.cloud.utils.ImageLoader;

import java.util.ArrayList;

public final class AppListAdapter extends BaseAdapter {

    /**
     * Used for inflating and colouring here, and by ApkDownloadClickListener to send its
     * broadcast.
     */
    Context context;
    /**
     * TaggedImageCallback searches this view by tag to find the row an icon belongs to.
     */
    ListView listView;
    /**
     * Must hold AppBean objects, because getView casts each entry. A null list passed to the
     * constructor is replaced by an empty one, so getCount returns 0.
     */
    private ArrayList items;

    public AppListAdapter(Context context, ArrayList items, ListView listView) {
        this.context = context;
        this.listView = listView;
        if (items != null)
            this.items = items;
        else
            this.items = new ArrayList();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Stays -1 until the first toggleDetail call. Together with selectedView it marks the row
     * whose detail was last toggled.
     */
    private int selectedPosition = -1;
    private int savedVisibility;
    private View selectedView;
    
    /**
     * When the position differs from the last toggled one, the previous row's detail is hidden
     * first. The tapped row's detail then flips between VISIBLE and GONE, so tapping the same row
     * twice opens it and then closes it.
     */
    public final void toggleDetail(View old, int position){
        
        if(selectedView != null && selectedPosition != position){
            AppListViewHolder holder = (AppListViewHolder) selectedView.getTag();
            switch (holder.expandView.getVisibility()) {
                case View.VISIBLE:
                    holder.expandView.setVisibility(View.GONE);
                    savedVisibility = View.GONE;
                    break;
                case View.GONE:
                    break;
            }
        }
        selectedPosition = position;
        selectedView = old;
        
        AppListViewHolder holder = (AppListViewHolder) old.getTag();
        switch (holder.expandView.getVisibility()) {
            case View.VISIBLE:
                holder.expandView.setVisibility(View.GONE);
                break;
            case View.GONE:
                holder.expandView.setVisibility(View.VISIBLE);
                break;
        }
    }
    
    /**
     * Reuses convertView when one is given, reading its holder from the tag. Otherwise it inflates
     * app_lite_item and caches the child views in a new holder.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        AppListViewHolder holder;
        if (convertView == null) {
            holder = new AppListViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.app_lite_item, null);
            
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.icon = (ImageView) convertView.findViewById(R.id.cityName);
            holder.nameView = (TextView) convertView.findViewById(R.id.country);
            holder.tertiaryText = (TextView) convertView.findViewById(R.id.tertiary_text);
            holder.primaryText = (TextView) convertView.findViewById(R.id.text_primary);
            holder.secondaryText = (TextView) convertView.findViewById(R.id.text_secondary);
            holder.headerText = (TextView) convertView.findViewById(R.id.header_text);
            holder.labelText = (TextView) convertView.findViewById(R.id.index);
            holder.expandView = (TextView) convertView.findViewById(R.id.expand_view);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detailLayout);
            convertView.setTag(holder);
        } else {
            holder = (AppListViewHolder) convertView.getTag();
        }
        
        // Mode 2 sets dark text and picks a background by position. With 5 items, row 0 gets the
        // up shape, row 4 the down shape and rows 1 to 3 the middle shape. A single row is checked
        // as position 0 first, so it gets the up shape. Mode 1 only turns the texts white, and
        // other modes set no colours.
        if(AppContext.layoutMode == 2) {
            holder.primaryText.setTextColor(context.getResources().getColor(android.R.color.black));
            holder.secondaryText.setTextColor(context.getResources().getColor(R.color.setting_entry_title_text_color));
            holder.expandView.setTextColor(context.getResources().getColor(R.color.setting_entry_title_text_color));
            holder.tertiaryText.setTextColor(context.getResources().getColor(R.color.setting_entry_title_text_color));
            holder.labelText.setTextColor(context.getResources().getColor(R.color.host_background_color));
            holder.detailLayout.setBackgroundColor(context.getResources().getColor(R.color.alert_bg_color));
            
            if(position == 0){
                holder.container.setBackgroundResource(R.drawable.entry_list_bg_up);
            } else {
                if (position == items.size() - 1) {
                    holder.container.setBackgroundResource(R.drawable.entry_list_bg_down);
                } else {
                    holder.container.setBackgroundResource(R.drawable.entry_list_bg_middle);
                }
            }
        } else if(AppContext.layoutMode == 1){
            holder.primaryText.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.secondaryText.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.expandView.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.tertiaryText.setTextColor(context.getResources().getColor(android.R.color.white));
        }
        
        // Each bind hides the detail text, so a recycled row starts collapsed until toggleDetail
        // opens it.
        holder.expandView.setVisibility(View.GONE);
        
        AppBean app = (AppBean)items.get(position);
        holder.primaryText.setText(app.getTitle());
        holder.secondaryText.setText(app.getSubtitle());
        holder.expandView.setText(app.getDetail());
        holder.tertiaryText.setText(app.getInfo());
        // The icon file name is appended to a fixed base URL, and the full URL is also used as the
        // ImageView tag.
        String url = "http://files.example/upload/" + app.getIconFile();
        // 显示图片
        // 主要是防止线程缓存里缓存了一个view位置的bitmap，然后重用的时候，有可能发生混乱
        holder.icon.setTag(url);
        // A bitmap returned straight away is shown now. On null nothing is set here, and the icon
        // is left to TaggedImageCallback, which finds the view by this URL tag.
        Bitmap bmp = ImageLoader.loadBitmap(url, new TaggedImageCallback(this, url));
        if (bmp != null) {
            Drawable draw = new BitmapDrawable(bmp);
            holder.icon.setImageDrawable(draw);
        }
        holder.nameView.setTag(app.getKey());
        // A new listener is attached on each bind, so a click sends the AppBean currently bound to
        // this row.
        holder.nameView.setOnClickListener(new ApkDownloadClickListener(this, app));
        return convertView;
    }
}
