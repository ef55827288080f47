/*
 * Full-screen player for a local video file passed as a LocalVideoInfo extra. Playback resumes at
 * a position stored in a SharedPreferences file named after the video id, under the same id as the
 * key. The position is saved on pause and on back press. Half a second after stopping,
 * finishRunnable is run.
 */
package com.example.dadasubway.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.dadasubway.R;
import com.example.dadasubway.beans.LocalVideoInfo;

public class PlayActivity extends ShareBaseActivity {
	
	private VideoView videoView;
	LocalVideoInfo videoInfo;
	String videoId;
	private Handler handler = new Handler();
	private Runnable finishRunnable = new FinishPlayRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_play);
		
		videoView = (VideoView) findViewById(R.id.videoView);
		// The extra is required, since getId is called on it right away.
		videoInfo = (LocalVideoInfo) this.getIntent().getSerializableExtra("videoInfo");
		videoId = videoInfo.getId();
		
		startPlayback();
	}
	
	private void startPlayback(){
		videoView.setVideoPath(videoInfo.getFilePath());
		videoView.setMediaController(new MediaController(this));
		videoView.requestFocus();

		SharedPreferences preferences = this.getSharedPreferences(videoInfo.getId(), Context.MODE_PRIVATE);
		// Position in milliseconds, 0 when nothing has been saved for this video.
		int pos = preferences.getInt(videoId, 0);
		if(pos > 0){
			// Shown as minutes:seconds without zero padding; for example 125000 ms gives 125 s,
			// shown as "2:5".
			Toast.makeText(this, "上次播放至" + (pos/1000/60) + ":" + (pos/1000%60), Toast.LENGTH_SHORT).show();
		}
		
		// Seeking to 0 starts from the beginning when no position is stored.
		videoView.seekTo(pos);
		videoView.setKeepScreenOn(true);
		videoView.start();
		
		videoView.setOnCompletionListener(new PlayCompletionListener(this));
	}
	
	@Override
	public void onPause(){
		super.onPause();
		savePosition();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Runs finishRunnable 500 ms after the activity stops.
		handler.postDelayed(finishRunnable, 500);
	}
	
	@Override
	public void onBackPressed(){
		savePosition();
		super.onBackPressed();
	}
	
	/**
	 * Stores the current position in milliseconds and writes it synchronously with commit before
	 * the activity goes away.
	 */
	private void savePosition(){
		int pos = videoView.getCurrentPosition();
		SharedPreferences preferences = this.getSharedPreferences(videoInfo.getId(), Context.MODE_PRIVATE);
		preferences.edit().putInt(videoId, pos).commit();
	}
}
