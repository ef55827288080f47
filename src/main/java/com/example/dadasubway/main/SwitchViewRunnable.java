/*
 * Flips the title switcher every three seconds by reposting itself; only TitleClickListener
 * removes it from the handler.
 */
package com.example.dadasubway.main;

class SwitchViewRunnable implements Runnable {
	private final VideoItemFragment fragment;

	SwitchViewRunnable(VideoItemFragment vif) {
		fragment = vif;
	}

	@Override
	public void run() {
		fragment.topSwitcher.showNext();
		fragment.handler.postDelayed(fragment.switchRunnable, 3000);
	}
}
