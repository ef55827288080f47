/*
 * Opens the passed video's download URL in a WebView with JavaScript enabled.
 */
package com.example.dadasubway.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.example.dadasubway.R;
import com.example.dadasubway.beans.LocalVideoInfo;

public class WebActivity extends AppCompatActivity {
	
	private WebView webView;
	private LocalVideoInfo videoInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		videoInfo = (LocalVideoInfo)this.getIntent().getSerializableExtra("videoInfo");
		webView = (WebView)this.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.loadUrl(videoInfo.getDownloadUrl());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is reported as handled but has no action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
