/*
 * Stand-in for the SlidingMenu library (not served by any registry reached here): a menu panel laid
 * over the activity's content, shown and hidden by toggle, without sliding, shadow or touch handling.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	/** The width of content left uncovered beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		setPadding(0, 0, getResources().getDimensionPixelSize(resId), 0);
	}

	public void setFadeDegree(float degree) {
	}

	/** Lays the panel over the activity's content view, so that the activity finds the menu's views. */
	public void attachToActivity(Activity activity, int slideStyle) {
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this);
	}

	public void setMenu(int layoutResId) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, this);
	}

	/**
	 * The animate flag is ignored and the panel just appears or disappears at once, where the
	 * library slides the menu open or closed.
	 */
	public void toggle(boolean animate) {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}
}
