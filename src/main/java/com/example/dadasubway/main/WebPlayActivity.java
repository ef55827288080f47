/*
 * Streams the passed video's download URL in a full-screen VideoView. It has no media controller
 * and does not save the playback position, unlike PlayActivity.
 */
package com.example.dadasubway.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.VideoView;

import com.example.dadasubway.R;
import com.example.dadasubway.beans.LocalVideoInfo;

public class WebPlayActivity extends AppCompatActivity {
	
	private VideoView videoView;
	private LocalVideoInfo videoInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_play);
		
		videoView = (VideoView)this.findViewById(R.id.videoView);
		videoInfo = (LocalVideoInfo) this.getIntent().getSerializableExtra(
				"videoInfo");

		startPlayback();

	}
	
	private void startPlayback() {

		// The download URL is parsed as a URI and handed straight to VideoView, which streams it.
		Uri uri = Uri.parse(videoInfo.getDownloadUrl());

		videoView.setVideoURI(uri);

		videoView.requestFocus();

		videoView.setKeepScreenOn(true);

		videoView.start();

	}
	
	@Override
	public void onBackPressed(){
		
		// Keeps the default back handling, which finishes the activity.
		super.onBackPressed();
	}
	

}
