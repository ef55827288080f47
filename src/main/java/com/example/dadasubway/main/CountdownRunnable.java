package com.example.dadasubway.main;

class CountdownRunnable implements Runnable {
	final VideoItemFragment fragment;

	CountdownRunnable(VideoItemFragment fragment1) {
		fragment = fragment1;
	}

	/**
	 * Shows 8 down to 1 at one-second steps. When it reaches 0 it resets to 8 and calls showNoWifi
	 * without reposting.
	 */
	public void run() {
		fragment.countdownText.setText((new StringBuilder(String.valueOf(fragment.countdown))).toString());
		if (fragment.countdown <= 0) {
			fragment.countdown = 8;
			fragment.countdownText.setText("8");
			fragment.showNoWifi();
			// keep the reset value for the next countdown
			return;
		} else {
			fragment.handler.postDelayed(fragment.countdownRunnable, 1000L);
		}
		VideoItemFragment owner = fragment;
		owner.countdown = owner.countdown - 1;
	}
}
