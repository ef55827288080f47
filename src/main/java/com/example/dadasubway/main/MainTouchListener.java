package com.example.dadasubway.main;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands touches on the container, around the pager's neighbouring pages, to the pager.
 */
class MainTouchListener implements View.OnTouchListener {
	private final MainActivity activity;

	MainTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.viewPager.dispatchTouchEvent(event);
	}
}
