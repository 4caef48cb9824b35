/*
 * Supplies ViewPager pages from the classes listed in HostActivity.fragmentClasses. The page count
 * is that array's length, and each page the pager asks for is a fresh reflective instance of the
 * class at that index.
 */
package com.cloud.android.miniweatherex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class HostPagerAdapter extends FragmentPagerAdapter {
    
    private ArrayList fragments = new ArrayList();

    public HostPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }
    
    @Override
    public final Fragment getItem(int position) {
        // newInstance needs an accessible no-argument constructor. If either caught exception is
        // thrown, the stack trace is printed and null is returned in place of a fragment.
        try {
            return (Fragment)HostActivity.fragmentClasses[position].newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
    
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public final int getCount() {
        return HostActivity.fragmentClasses.length;
    }
    
    @Override
    public final int getItemPosition(Object object) {
        // Always returns POSITION_NONE, whatever the object.
        return POSITION_NONE;
    }
    
}
