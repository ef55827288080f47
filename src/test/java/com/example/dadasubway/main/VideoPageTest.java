/*
 * Exercises the three video pages of MainActivity against a local video server through the
 * harness's Wi-Fi switch and its pausable download executor. The tests cover setup on launch,
 * fetching and downloading each page, a restart, the countdown after watching, Wi-Fi loss and
 * return, picking a channel, skipping a video, and catalogue entries that are passed over. Many
 * steps run in the background, so the tests poll with waitUntil until a title shows and the page's
 * info is valid. The harness supplies the controller and the server, which some tests stop to
 * restart the app with no network.
 */
package com.example.dadasubway.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.VideoView;

import com.c.download.DownloadManager;
import com.example.dadasubway.ChannelActivity;
import com.example.dadasubway.DadaApplication;
import com.example.dadasubway.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The video pages: start, fetch and download, countdown, Wi-Fi, channels, skip, error paths. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest extends AppHarness {
	/**
	 * Holds a catalogue written for one test, so that it can be served in place of SAMPLE.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * A text check alone is not enough: the title can show before the video is ready, so the
	 * condition also waits for the page's info to become valid.
	 */
	private static Callable<Boolean> titleIs(final MainActivity main, final int page, final String title) {
		return () -> title.equals(text(main, page, R.id.item_title1)) && page(main, page).videoInfo.isValid();
	}

	@Test
	public void startSetsUpAndShowsThreePagesWithTheMenuHidden() throws Exception {
		MainActivity main = startLauncher();
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(DownloadManager.getInstance().getConfig().getDownloadDir().endsWith("download"));
		assertTrue(new File(DadaApplication.favorDir).isDirectory());
		for (int i = 0; i < 3; i++) {
			// Tips are numbered from 1 while pages are indexed from 0. With no Wi-Fi, each title
			// shows the nowifi_1 string.
			assertEquals("视频页 " + (i + 1), text(main, i, R.id.tip));
			assertEquals(main.getString(R.string.nowifi_1), text(main, i, R.id.item_title1));
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		android.view.View menus = main.findViewById(R.id.all_menus);
		// After 100 ms, the menus sit pushed down by 78% of their height. For example, a height of
		// 500 gives 390. The tolerance of 0.5 absorbs the integer division.
		assertEquals(menus.getHeight() * 78 / 100, menus.getTranslationY(), 0.5);
		assertTrue(menus.getTranslationY() > 0 && menus.getTranslationY() < menus.getHeight());
		assertTrue(shown(main.findViewById(R.id.bottom_layout)));
	}

	@Test
	public void wifiFetchesAndDownloadsEachPageAndARestartKeepsIt() throws Exception {
		MainActivity main = startWithVideos();
		assertEquals("小测试图", text(main, 0, R.id.item_title1));
		assertEquals("三秒钟的小画面", text(main, 0, R.id.item_title2));
		assertEquals("0:3", text(main, 0, R.id.item_time));
		// A clip this small is shown as "0 M", its size rounded down to whole megabytes.
		assertEquals("0 M", text(main, 0, R.id.item_size));
		assertEquals("音乐动画", text(main, 0, R.id.channel_name));
		assertEquals("Morning ride", text(main, 1, R.id.item_title1));
		assertEquals("三角形", text(main, 2, R.id.item_title1));
		// The byte-for-byte match shows that page 1's file is the served clip_a.mp4.
		assertArrayEquals(Files.readAllBytes(new File(SAMPLE, "clip_a.mp4").toPath()),
				Files.readAllBytes(new File(page(main, 1).videoInfo.getFilePath()).toPath()));

		// With the activity destroyed and the server stopped, the relaunch can only show what was
		// kept locally.
		controller.pause().stop().destroy();
		server.stop();
		server = null;
		main = startLauncher();
		assertEquals("小测试图", text(main, 0, R.id.item_title1));
		assertTrue(shown(page(main, 0).playButton));
	}

	@Test
	public void aKeptVideoWithoutItsPageAddressFetchesOnlyTheAddressAfterARestart() throws Exception {
		MainActivity main = startWithVideos();
		controller.pause().stop().destroy();
		SharedPreferences saved = main.getSharedPreferences("localVideo0", Context.MODE_PRIVATE);
		// Blanking page 0's saved "url" leaves the video file in place but drops its page address.
		saved.edit().putString("url", "").commit();
		PausedExecutorService downloads = pauseDownloads();
		main = startLauncher();
		assertTrue(waitUntil(30000, () -> !saved.getString("url", "").isEmpty()));
		idle();
		// No queued download after the address is fetched again shows that the restart did not
		// download the file a second time.
		assertFalse(downloads.hasQueuedTasks());
		assertTrue(shown(page(main, 0).playButton));
	}

	@Test
	public void afterWatchingThePageCountsDownThenFetchesTheNextVideo() throws Exception {
		MainActivity main = startWithVideos();
		File watched = new File(page(main, 0).videoInfo.getFilePath());
		page(main, 0).rootView.performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
		// Calling the completion listener directly stands for the video reaching its end, which
		// finishes the player.
		shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
		// Handing the player's result back to main starts page 0's countdown.
		shadowOf(main).receiveResult(play, shadowOf(player).getResultCode(), null);
		String shownCount = "";
		for (int i = 0; i < 8; i++) {
			ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
			shownCount += text(main, 0, R.id.text_countdown);
		}
		// Eight one-second steps show 8 down to 1. The watched file is still there until the ninth
		// second, which deletes it and starts the fetch of the next video.
		assertEquals("87654321", shownCount);
		assertTrue(watched.exists());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertFalse(watched.exists());
		assertTrue(waitUntil(30000, titleIs(main, 0, "Test pattern")));
		main.findViewById(R.id.home_like).performClick();
		// A favourite is stored as the video's vid plus ".txt" in favorDir.
		assertTrue(new File(DadaApplication.favorDir, page(main, 0).videoInfo.getVid() + ".txt").exists());
	}

	@Test
	public void wifiLossStopsARunningDownloadAndItsReturnStartsItAgain() throws Exception {
		startServer(SAMPLE);
		final MainActivity main = startLauncher();
		final PausedExecutorService downloads = pauseDownloads();
		wifi(true);
		// every page holds a queued download, so no fetch is still running when Wi-Fi drops
		assertTrue(waitUntil(30000, () -> shown(page(main, 0).progressView) && shown(page(main, 1).progressView)
				&& shown(page(main, 2).progressView)));
		wifi(false);
		assertTrue(ShadowToast.showedToast("Wi-Fi不见了，视频暂停了下载"));
		// The held tasks are only run after Wi-Fi is gone, and page 0 must then report download
		// status 8.
		downloads.runAll();
		idle();
		assertEquals(8, page(main, 0).videoInfo.getDownloadStatus());

		wifi(true);
		assertTrue(waitUntil(30000, () -> {
			// The paused executor runs nothing on its own, so each poll releases whatever has been
			// queued since the last one.
			downloads.runAll();
			return titleIs(main, 0, "小测试图").call() && page(main, 1).videoInfo.isValid()
					&& page(main, 2).videoInfo.isValid();
		}));
		ShadowToast.reset();
		wifi(false);
		// Once all three pages are valid, nothing is downloading, so losing Wi-Fi shows no toast.
		assertFalse(ShadowToast.showedToast("Wi-Fi不见了，视频暂停了下载"));
		assertTrue(page(main, 0).videoInfo.isValid());
	}

	@Test
	public void aChosenChannelIsUsedForThePagesNextDownload() throws Exception {
		startServer(SAMPLE);
		MainActivity main = startLauncher();
		// Tapping the top of page 0 starts ChannelActivity.
		page(main, 0).getView().findViewById(R.id.top_layout).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, pick).setup().get();
		ListView list = (ListView) channels.findViewById(android.R.id.list);
		assertTrue(shown(list.getAdapter().getView(0, null, list).findViewById(R.id.textView1)));
		// Only the first row shows textView1; the second row hides it.
		assertFalse(shown(list.getAdapter().getView(1, null, list).findViewById(R.id.textView1)));
		// Item 11 gives the result code 90 with cid "61".
		list.performItemClick(null, 11, 11);
		assertEquals(90, shadowOf(channels).getResultCode());
		assertEquals("61", shadowOf(channels).getResultIntent().getStringExtra("cid"));

		shadowOf(main).receiveResult(pick, 90, shadowOf(channels).getResultIntent());
		assertEquals("频道设置成功,下次将从该频道下载视频", ShadowToast.getTextOfLatestToast());
		wifi(true);
		// The next fetch for page 0 comes from channel 61, so it gets "Morning ride" with that
		// channel's name.
		assertTrue(waitUntil(30000, titleIs(main, 0, "Morning ride")));
		assertEquals("电子竞技", text(main, 0, R.id.channel_name));
	}

	@Test
	public void skippingAVideoDiscardsItAndFetchesTheNext() throws Exception {
		MainActivity main = startWithVideos();
		File skipped = new File(page(main, 0).videoInfo.getFilePath());
		// home_delete deletes page 0's file and hides its play button at once, before the next
		// video arrives.
		main.findViewById(R.id.home_delete).performClick();
		assertFalse(skipped.exists());
		assertFalse(shown(page(main, 0).playButton));
		assertTrue(waitUntil(30000, titleIs(main, 0, "Test pattern")));
	}

	@Test
	public void aDeletedVideoIsPassedOverAndAPagePastTheEndIsAnError() throws Exception {
		Files.copy(new File(SAMPLE, "clip_c.mp4").toPath(), temp.getRoot().toPath().resolve("c.mp4"));
		// The catalogue fields are vid, cid, title, subject, length, status, video file and image
		// file. Channel 76 holds a, b and c, and b has a different status value from the others. d
		// sits in channel 61.
		Files.write(temp.getRoot().toPath().resolve("catalogue.txt"), ("a\t76\tA\tA\t1000\t正常\tc.mp4\tc.png\n"
				+ "b\t76\tB\tB\t1000\t已删除\tc.mp4\tc.png\n" + "c\t76\tC\tC\t1000\t正常\tc.mp4\tc.png\n"
				+ "d\t61\tD\tD\t1000\t正常\tc.mp4\tc.png\n").getBytes("UTF-8"));
		startServer(temp.getRoot());
		final MainActivity main = startLauncher();
		wifi(true);
		// Page 0 settles on C and not on A or B.
		assertTrue(waitUntil(30000, titleIs(main, 0, "C")));
		// With channel 76's usable entries used up, page 1 ends with status 32 and shows no play
		// button.
		assertTrue(waitUntil(30000, () -> page(main, 1).videoInfo.getDownloadStatus() == 32));
		assertFalse(shown(page(main, 1).playButton));
	}
}
