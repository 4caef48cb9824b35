/*
 * A vertical LinearLayout that slides its on-screen children in after its first global layout, as
 * long as the static animationEnabled flag was set when it was constructed. The children alternate
 * between the gn_left and gn_right animations.
 */
package com.cloud.android.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.cloud.android.miniweatherex.R;

/**
 * 布局完成后为可见的子视图交替播放左右进入动画的LinearLayout
 */
public class GNLayout extends LinearLayout implements OnGlobalLayoutListener {

	/**
	 * Read only in the constructors, so a change affects layouts created afterwards and not ones
	 * already built.
	 */
	public static boolean animationEnabled = false;
	
	public GNLayout(Context context) {
		super(context);
		
		if ( animationEnabled )
			init();
	}
	
	public GNLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if ( animationEnabled )
			init();
	}
	
	private void init() {
		setOrientation(VERTICAL);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	@Override
	public void onGlobalLayout() {
		
		try {
		// Removed at once so the animations play after the first layout pass only.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 在窗口布局完成后再开始移动动画

		int maxHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		
		int count = getChildCount();
		boolean left = false;
		for ( int i = 0; i < count; i ++ ) {
			View view = getChildAt(i);
			
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			
			// Children are stacked top to bottom, so the first child whose top lies below the
			// screen height ends the loop for all that follow.
			if ( location[1] > maxHeight ) break;
			
			if ( left == false )  {
				view.startAnimation ( AnimationUtils.loadAnimation(getContext(), R.anim.gn_left));
			} else {
				view.startAnimation ( AnimationUtils.loadAnimation(getContext(), R.anim.gn_right));
			}
			
			left = !left;
		}
	}
}
