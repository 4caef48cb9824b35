/*
 * Pairs a reflective Method with the object it is called on, so a chart click can run a handler
 * that is chosen at runtime.
 */
package com.cloud.android.api.model;

import java.lang.reflect.Method;

/**
 * Click handler of a chart: ChartTouchView invokes method on target with the MotionEvent, then
 * asks handled() whether the touch is taken or goes on to drag scrolling.
 */
public final class ChartCallback {

    public Method method;

    /**
     * The receiver passed to the invoke call on method; handled() looks only at method, so a
     * callback with a target but no method still lets the touch go on to scrolling.
     */
    public Object target;

    /**
     * A callback with a method takes the touch; without one the touch goes on to scrolling.
     */
    public final boolean handled() {
        return method != null;
    }
}
