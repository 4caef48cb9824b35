/*
 * Applies the theme picked in the choice dialog to SetActivity. It shows the name, calls
 * applyTheme and flags the change in mResult. For the two known theme names it also sets the
 * backgrounds and stores a skin key in UserConfig.
 */
package com.cloud.android.miniweatherex;

import android.graphics.Color;

final class CityDialogCallback implements SelectionCallback {
    final CityDialogClickListener owner;
    
    CityDialogCallback(CityDialogClickListener owner){
        this.owner = owner;
    }
    
    @Override
    public final void onSelected(final String name) 
    {
        owner.activity.mThemeValue.setText(name);
        owner.activity.applyTheme(name);
        // Sets bit 2 of mResult and leaves any bits already set.
        owner.activity.mResult |= 2;
        // Any name other than mTouMing or mMiaoMiao still updates the label, the theme and
        // mResult, but leaves the backgrounds and the stored skin key unchanged.
        if(name.equals(owner.activity.mTouMing)){
            owner.activity.mBg.setBackgroundDrawable(owner.activity.getWallpaper());
            owner.activity.mThemeLayout.setBackgroundColor(Color.TRANSPARENT);
            owner.activity.mEffectLayout.setBackgroundColor(Color.TRANSPARENT);
            owner.activity.mUserConfig.setSkinKey("0");
        } else if(name.equals(owner.activity.mMiaoMiao)){
            owner.activity.mBg.setBackgroundColor(owner.activity.getResources().getColor(R.color.host_background_color));
            owner.activity.mThemeLayout.setBackgroundDrawable(owner.activity.getResources().getDrawable(R.drawable.city_list_selector));
            owner.activity.mEffectLayout.setBackgroundDrawable(owner.activity.getResources().getDrawable(R.drawable.city_list_selector));
            owner.activity.mUserConfig.setSkinKey("1");
        }
    }
}
