package com.example.dadasubway.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.dadasubway.R;
import com.umeng.socialize.ShareService;

/**
 * Base of the app's screens: holds the share service for the current video, which MainActivity
 * fills per video, and the one that shares the app itself.
 */
public class ShareBaseActivity extends AppCompatActivity {

	protected ShareService videoShareService;
	protected ShareService appShareService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoShareService = new ShareService();
		appShareService = new ShareService();
		appShareService.setShareContent(getString(R.string.app_name));
	}
}
