package com.example.dadasubway.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.c.download.DownloadManager;
import com.wole56.server.VideoServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the host does for the app in tests and in the start: the video service stand-in, Wi-Fi
 * reports as the system sends them, the launcher start and waiting for the app's work.
 */
public abstract class AppHarness {
	protected static final File SAMPLE = new File("stubs/sample");
	protected VideoServer server;
	protected ActivityController<? extends Activity> controller;
	private ExecutorService downloadExecutor;

	protected void startServer(File folder) throws Exception {
		server = VideoServer.start(folder, 0);
		System.setProperty("wole56.server", "http://localhost:" + server.getPort());
	}

	@After
	public void tearDownHost() throws Exception {
		if (server != null) {
			server.stop();
		}
		if (downloadExecutor != null) {
			executorField().set(DownloadManager.getInstance(), downloadExecutor);
		}
	}

	/** Starts the manifest's launcher activity and gives its window the focus, as the system does. */
	protected MainActivity startLauncher() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		controller = Robolectric.buildActivity(type, launch).setup().windowFocusChanged(true);
		return (MainActivity) controller.get();
	}

	/** Starts the app over the sample catalogue with Wi-Fi and waits until every page has its video. */
	protected MainActivity startWithVideos() throws Exception {
		startServer(SAMPLE);
		MainActivity main = startLauncher();
		waitForVideos(main);
		return main;
	}

	protected static void waitForVideos(final MainActivity main) throws Exception {
		wifi(true);
		assertTrue(waitUntil(30000, () -> page(main, 0).videoInfo.isValid() && page(main, 1).videoInfo.isValid()
				&& page(main, 2).videoInfo.isValid()));
	}

	/** Holds the downloader's tasks until the test runs them. */
	protected PausedExecutorService pauseDownloads() throws Exception {
		downloadExecutor = (ExecutorService) executorField().get(DownloadManager.getInstance());
		PausedExecutorService paused = new PausedExecutorService();
		executorField().set(DownloadManager.getInstance(), paused);
		return paused;
	}

	private static Field executorField() throws Exception {
		Field field = DownloadManager.class.getDeclaredField("executor");
		field.setAccessible(true);
		return field;
	}

	/** Reports Wi-Fi as connected or lost with the system's connectivity broadcast. */
	protected static void wifi(boolean connected) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; false when the time runs out. */
	protected static boolean waitUntil(long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	protected static VideoItemFragment page(Activity main, int index) {
		return (VideoItemFragment) ((MainActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + com.example.dadasubway.R.id.videos_view_pager + ":" + index);
	}

	protected static String text(Activity main, int page, int id) {
		return ((TextView) page(main, page).getView().findViewById(id)).getText().toString();
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
