/*
 * Counts down once per second on the fragment's handler after playback, showing 8 down to 0, then
 * restores 8 and calls showNoWifi to replace the page's video.
 */
package com.example.dadasubway.main;

class CountdownRunnable implements Runnable {
	final VideoItemFragment fragment;

	CountdownRunnable(VideoItemFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.countdownText.setText(String.valueOf(fragment.countdown));
		if (fragment.countdown <= 0) {
			fragment.countdown = 8;
			fragment.countdownText.setText("8");
			fragment.showNoWifi();
			// keep the reset value for the next countdown
			return;
		} else {
			fragment.handler.postDelayed(fragment.countdownRunnable, 1000L);
		}
		fragment.countdown--;
	}
}
