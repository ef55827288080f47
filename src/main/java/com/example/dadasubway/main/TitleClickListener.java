/*
 * Handles a tap on the title switcher: it stops the flipping, pins the second child, and stores a
 * false flag for this page so onActivityCreated won't restart flipping. It then opens the channel
 * picker with request code 90.
 */
package com.example.dadasubway.main;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.example.dadasubway.ChannelActivity;

class TitleClickListener implements View.OnClickListener {

	private final VideoItemFragment fragment;

	TitleClickListener(VideoItemFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.handler.removeCallbacks(fragment.switchRunnable);
		fragment.topSwitcher.setDisplayedChild(1);
		String key = "titleNeedScroll" + fragment.fragmentIndex;
		PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
				.edit().putBoolean(key, false).commit();
		Intent intent = new Intent(fragment.getActivity(),
				ChannelActivity.class);
		// onActivityResult reads the picked cid only when the result code is also 90.
		fragment.startActivityForResult(intent, 90);
	}

}
