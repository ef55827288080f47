/*
 * Each test starts the launcher through AppHarness; the tests that need a video first start the
 * sample server and wait for every page to load. They then press views by id and check toasts,
 * drawables, started intents, view offsets, caches and saved paths through Robolectric's shadows.
 * sharedText takes the next started activity, checks that it is a chooser and returns the text of
 * the intent it wraps.
 */
package com.example.dadasubway.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.example.dadasubway.AboutActivity;
import com.example.dadasubway.DadaApplication;
import com.example.dadasubway.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The main screen's buttons and menu: like, share, menu, clean, about, back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHarness {

	private static String sharedText(MainActivity main) {
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared content is the wrapped intent's EXTRA_TEXT, not the chooser's own extras.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void likeFlipsTheHeartAndSavesOrRemovesTheFavourite() throws Exception {
		MainActivity main = startWithVideos();
		ImageView like = (ImageView) main.findViewById(R.id.home_like);
		// The favourite file is named by the first page's vid with .txt, in the application's
		// favourite folder.
		File favourite = new File(DadaApplication.favorDir, page(main, 0).videoInfo.getVid() + ".txt");
		// The first press saves the favourite and shows the liked heart; the second press removes
		// the file and restores the plain heart.
		like.performClick();
		assertEquals("有品味", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.liked, shadowOf(like.getDrawable()).getCreatedFromResId());
		assertTrue(favourite.exists());
		like.performClick();
		assertEquals("品味变了", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.like, shadowOf(like.getDrawable()).getCreatedFromResId());
		assertFalse(favourite.exists());

		// After home_delete, like shows the same toast that share shows before any video has
		// loaded.
		main.findViewById(R.id.home_delete).performClick();
		like.performClick();
		assertEquals("视频未加载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareNeedsALoadedVideoThenSharesItsTitlesAddressAndImage() throws Exception {
		startServer(SAMPLE);
		MainActivity main = startLauncher();
		// Pressed before waitForVideos, so no video is loaded: only a toast appears and no
		// activity starts.
		main.findViewById(R.id.home_share).performClick();
		assertEquals("视频未加载完成", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		waitForVideos(main);
		main.findViewById(R.id.home_share).performClick();
		String base = "http://localhost:" + server.getPort();
		// The two titles, the video's page address and its image address, separated by newlines,
		// with both addresses on the local server's port.
		assertEquals("三秒钟的小画面\n小测试图\n" + base + "/v/MTc2MDAy.html\n" + base + "/files/thumb_2.png",
				sharedText(main));
	}

	@Test
	public void shareAppSharesTheAppText() throws Exception {
		MainActivity main = startLauncher();
		main.findViewById(R.id.menu_share_app).performClick();
		// App sharing needs no server or video: the text is the app name set in ShareBaseActivity.
		assertEquals(main.getString(R.string.app_name), sharedText(main));
	}

	@Test
	public void menuOpensAndClosesFromItsHandleOrOutside() throws Exception {
		MainActivity main = startLauncher();
		View menus = main.findViewById(R.id.all_menus);
		View bottom = main.findViewById(R.id.bottom_layout);
		View texts = page(main, 0).getView().findViewById(R.id.item_textlayout);
		// Lets the menu settle first, so hidden records its closed offset.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		float hidden = menus.getTranslationY();
		// The same open-and-close check runs twice, once closing with the handle and once with the
		// layer outside the menu; each pass starts from the closed state.
		for (int closeWith : new int[] { R.id.menu_home, R.id.menu_layout }) {
			main.findViewById(R.id.menu_home).performClick();
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			assertEquals(0, menus.getTranslationY(), 0.01);
			// While the menu is open, the bottom bar slides left by its own width and the page
			// texts fade to transparent.
			assertEquals(-bottom.getWidth(), bottom.getTranslationX(), 0.01);
			assertEquals(0, texts.getAlpha(), 0.01);
			// The outside layer is clickable only while the menu is open, which is what lets a tap
			// there close it.
			assertTrue(main.findViewById(R.id.menu_layout).isClickable());

			main.findViewById(closeWith).performClick();
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			assertEquals(hidden, menus.getTranslationY(), 0.01);
			assertEquals(0, bottom.getTranslationX(), 0.01);
			assertEquals(1, texts.getAlpha(), 0.01);
			assertFalse(main.findViewById(R.id.menu_layout).isClickable());
		}
	}

	@Test
	public void cleanClearsTheImageCaches() throws Exception {
		MainActivity main = startLauncher();
		ImageLoader loader = ImageLoader.getInstance();
		// Both caches are filled by hand so the test does not depend on any real image load.
		loader.getMemoryCache().put("http://localhost/image.png_1x1", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		loader.getDiskCache().save("http://localhost/image.png", new ByteArrayInputStream(new byte[] { 1 }), null);
		main.findViewById(R.id.menu_clean).performClick();
		assertNull(loader.getMemoryCache().get("http://localhost/image.png_1x1"));
		// The disk entry is checked through its file, which must no longer exist.
		assertFalse(loader.getDiskCache().get("http://localhost/image.png").exists());
		assertEquals("缓存已被清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutSavesTheQrCodeOnlyWithStorage() throws Exception {
		MainActivity main = startLauncher();
		main.findViewById(R.id.menu_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// With storage mounted, the QR code is saved and the external storage root is passed to
		// the media scanner.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		about.findViewById(R.id.qcoder).performClick();
		assertEquals("二维码已保存到手机", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singleton(Environment.getExternalStorageDirectory().getPath()),
				ShadowMediaScannerConnection.getSavedPaths());

		// With storage removed, tapping the code shows the no-storage toast instead of saving.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		about.findViewById(R.id.qcoder).performClick();
		assertEquals("手机没有安装SD卡，无法保存二维码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backGoesHomeAndKeepsTheAppAlive() throws Exception {
		MainActivity main = startLauncher();
		main.onBackPressed();
		// Back starts the home screen instead of finishing, so the activity stays alive.
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}
}
