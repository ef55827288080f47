/*
 * Drives playback through the activities MainActivity starts. Tapping a downloaded video opens
 * PlayActivity, which resumes from a position kept in SharedPreferences and writes the current
 * position back when it stops or on back. A video marked as a favourite on the home page is listed
 * in FavorateActivity, and choosing it opens WebPlayActivity on the video's download address.
 * WebActivity loads the address it is given. Each activity is built from the intent the one before
 * it started, so the tap must come before the build.
 */
package com.example.dadasubway.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.dadasubway.DadaApplication;
import com.example.dadasubway.R;
import com.example.dadasubway.beans.LocalVideoInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Playing a downloaded video, a favourite and a video's web page. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends AppHarness {

	@Test
	public void aDownloadedVideoPlaysFromItsSavedPositionWhichPauseAndBackKeep() throws Exception {
		MainActivity main = startWithVideos();
		// The preferences file and its key are both named "localVideo0", the entry for page 0.
		// Storing 65000 ms before the tap makes the player start from there.
		SharedPreferences positions = main.getSharedPreferences("localVideo0", 0);
		positions.edit().putInt("localVideo0", 65000).commit();
		page(main, 0).rootView.performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		ActivityController<PlayActivity> player = Robolectric.buildActivity(PlayActivity.class, play).setup();
		VideoView video = (VideoView) player.get().findViewById(R.id.videoView);
		assertEquals(page(main, 0).videoInfo.getFilePath(), shadowOf(video).getVideoPath());
		// 65000 ms is 65 s, which is shown as minutes:seconds "1:5", with the seconds not
		// zero-padded.
		assertEquals("上次播放至1:5", ShadowToast.getTextOfLatestToast());
		assertEquals(65000, video.getCurrentPosition());
		video.seekTo(70000);
		// Pause and stop must store the seek position of 70000 before the preference is read back.
		player.pause().stop();
		assertEquals(70000, positions.getInt("localVideo0", 0));
		// Half a second on the main looper lets the player finish itself after it stops.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(player.get().isFinishing());

		// A fresh player built from the same intent reads the stored 70000 ms, so its toast reads
		// "1:10".
		PlayActivity again = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
		assertEquals("上次播放至1:10", ShadowToast.getTextOfLatestToast());
		((VideoView) again.findViewById(R.id.videoView)).seekTo(80000);
		// Back also saves the position before finishing, so 80000 must be stored.
		again.onBackPressed();
		assertEquals(80000, positions.getInt("localVideo0", 0));
		assertTrue(again.isFinishing());
	}

	@Test
	public void aFavouriteIsListedAndPlaysFromItsAddress() throws Exception {
		// Clears the favourites left by earlier runs, so the list below holds exactly the one
		// added here.
		for (File old : new File(DadaApplication.favorDir).listFiles()) {
			old.delete();
		}
		MainActivity main = startWithVideos();
		// home_like marks page 0's video as a favourite, and menu_like starts the favourites list.
		main.findViewById(R.id.home_like).performClick();
		main.findViewById(R.id.menu_like).performClick();
		FavorateActivity favourites = Robolectric.buildActivity(FavorateActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) favourites.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("小测试图", ((TextView) row.findViewById(R.id.like_title)).getText().toString());
		// The length uses the same minutes:seconds form as the home page's item_time.
		assertEquals("0:3", ((TextView) row.findViewById(R.id.like_time)).getText().toString());

		// Clicking row 0 starts WebPlayActivity, whose VideoView must be given the favourite's
		// download address, which is the same as page 0's.
		list.performItemClick(row, 0, 0);
		WebPlayActivity player = Robolectric.buildActivity(WebPlayActivity.class,
				shadowOf(favourites).getNextStartedActivity()).setup().get();
		assertEquals(page(main, 0).videoInfo.getDownloadUrl(),
				shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
	}

	@Test
	public void theWebPageLoadsTheVideosAddress() {
		LocalVideoInfo info = new LocalVideoInfo();
		info.setDownloadUrl("http://localhost/files/clip_b.mp4");
		// The LocalVideoInfo is passed under the extra "videoInfo"; only its download address is
		// set here.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("videoInfo", info))
				.setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertEquals("http://localhost/files/clip_b.mp4", shadowOf(view).getLastLoadedUrl());
		assertTrue(view.getSettings().getJavaScriptEnabled());
	}
}
