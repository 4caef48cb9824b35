package com.cloud.android.miniweatherex;

import android.support.v4.app.Fragment;
import android.support.v4.app.r;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over HostActivity.fragmentClasses. The page count always matches the array length.
 */
public final class HostPagerAdapter extends r {
    
    private ArrayList fragments = new ArrayList();

    public HostPagerAdapter(android.support.v4.app.m fm) {
        super(fm);
    }
    
    @Override
    public final Fragment a(int position) {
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
    public final Object a(ViewGroup container, int position) {
        return super.a(container, position);
    }
    
    @Override
    public final void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
    }

    @Override
    public final int b() {
        return HostActivity.fragmentClasses.length;
    }
    
    @Override
    public final int c() {
        // Always returns -2, whatever the object.
        return -2;
    }
    
}
