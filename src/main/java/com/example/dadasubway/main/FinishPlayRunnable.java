package com.example.dadasubway.main;

/**
 * Closes the player; PlayActivity posts it shortly after it stops.
 */
class FinishPlayRunnable implements Runnable {
	private final PlayActivity activity;

	FinishPlayRunnable(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
