package com.example.dadasubway.main;

import android.media.MediaPlayer;

/**
 * When the video ends, the player returns result 100, which VideoItemFragment waits for on
 * request 100, and closes.
 */
class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
	private final PlayActivity activity;

	PlayCompletionListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.setResult(100);
		activity.finish();
	}
}
