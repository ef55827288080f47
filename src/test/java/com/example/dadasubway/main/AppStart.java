package com.example.dadasubway.main;

import com.example.dadasubway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its users do, over the sample catalogue of stubs/, reports Wi-Fi connected and
 * prints what each page shows once it has its video (or after a minute).
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppHarness {

	@Test
	public void start() throws Exception {
		startServer(SAMPLE);
		final MainActivity main = startLauncher();
		wifi(true);
		waitUntil(60000, () -> shown(page(main, 0).playButton) && shown(page(main, 1).playButton)
				&& shown(page(main, 2).playButton));
		for (int i = 0; i < 3; i++) {
			VideoItemFragment page = page(main, i);
			System.out.println("page " + i + ": " + text(main, i, R.id.tip) + " | channel "
					+ text(main, i, R.id.channel_name) + " | " + text(main, i, R.id.item_title1) + " / "
					+ text(main, i, R.id.item_title2) + " | length " + text(main, i, R.id.item_time) + " | size "
					+ text(main, i, R.id.item_size)
					+ (shown(page.playButton) ? " | play button" : " | progress " + page.progressView.getText()));
		}
	}
}
