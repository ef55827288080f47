/*
 * Runs real downloads through the shared DownloadManager against local HTTP servers. A dynamic
 * proxy records each listener method name and asserts it runs on the main thread. waitForTheEnd
 * drives the main looper until a final event arrives. The tests then compare the event sequence,
 * the info's status and fields, and the bytes written under a temporary folder.
 */
package com.c.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.c.download.builder.DownloadBuilder;
import com.c.download.util.HashUtil;
import com.example.dadasubway.main.AppHarness;
import com.library.download.DownloadListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends AppHarness {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final List<String> events = new ArrayList<String>();
	private final DownloadInfo info = new DownloadInfo();

	/** Downloads url with the given retry count, recording each report the listener gets. */
	private void download(String url, int retries) {
		// The config is rebuilt on each call because the manager is shared across tests; the
		// folder is the test's temporary root.
		DownloadManager.getInstance().setConfig(new DownloadBuilder(RuntimeEnvironment.getApplication())
				.setDownloadDir(temp.getRoot().getPath()).setRetryCount(retries).build());
		info.setUrl(url);
		DownloadManager.getInstance().download(info, (DownloadListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { DownloadListener.class }, (proxy, method, args) -> {
					// This runs inside the posted runnable, so a call made off the main thread
					// fails there.
					assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
					events.add(method.getName());
					return null;
				}));
	}

	private void waitForTheEnd() throws Exception {
		// waitUntil idles the main looper, which is what delivers the posted listener calls;
		// without it the event list would stay empty.
		assertTrue(waitUntil(30000, () -> events.contains("onFinished") || events.contains("onCancelled")
				|| events.contains("onError")));
	}

	private String clipUrl() {
		return "http://localhost:" + server.getPort() + "/files/clip_a.mp4";
	}

	@Test
	public void reportsEachStepOnTheMainThreadAndWritesTheFile() throws Exception {
		startServer(SAMPLE);
		download(clipUrl(), 0);
		waitForTheEnd();
		assertEquals(Arrays.asList("onWaiting", "onStart", "onProgress", "onFinished"), events);
		assertEquals(DownloadInfo.STATUS_FINISHED, info.getStatus());
		assertEquals("clip_a.mp4", info.getName());
		// The stored file is named by the URL's hash, while the name comes from the URL's last
		// segment.
		assertEquals(new File(temp.getRoot(), HashUtil.hash(clipUrl())).getPath(), info.getFilePath());
		byte[] clip = Files.readAllBytes(new File(SAMPLE, "clip_a.mp4").toPath());
		assertEquals(clip.length, info.getTotalSize());
		assertArrayEquals(clip, Files.readAllBytes(new File(info.getFilePath()).toPath()));
	}

	@Test
	public void resumesFromTheStoredPositionWithARangeRequest() throws Exception {
		startServer(SAMPLE);
		byte[] clip = Files.readAllBytes(new File(SAMPLE, "clip_a.mp4").toPath());
		// A stored part of zeros stays as it is: only the rest is fetched and written after it.
		Files.write(new File(temp.getRoot(), HashUtil.hash(clipUrl())).toPath(), new byte[60000]);
		// Position and total size are set before download, so the task starts at byte 60000
		// instead of 0.
		info.setPosition(60000);
		info.setTotalSize(clip.length);
		download(clipUrl(), 0);
		waitForTheEnd();
		assertEquals("onFinished", events.get(events.size() - 1));
		// The expected file keeps the 60000 stored zeros and has only the clip's remaining bytes
		// after them, which shows the stored part was not fetched again.
		Arrays.fill(clip, 0, 60000, (byte) 0);
		assertArrayEquals(clip, Files.readAllBytes(new File(info.getFilePath()).toPath()));
	}

	@Test
	public void aServerThatIgnoresTheRangeHeaderHasItsWholeFileWrittenFromTheStart() throws Exception {
		byte[] clip = Files.readAllBytes(new File(SAMPLE, "clip_a.mp4").toPath());
		// Port 0 takes any free port; this server always answers 200 with the whole clip, whatever
		// range was asked for.
		HttpServer whole = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		whole.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, clip.length);
			exchange.getResponseBody().write(clip);
			exchange.close();
		});
		whole.start();
		String url = "http://localhost:" + whole.getAddress().getPort() + "/clip_a.mp4";
		// Here the stored zeros must be overwritten: the expected file is the clip in full.
		Files.write(new File(temp.getRoot(), HashUtil.hash(url)).toPath(), new byte[60000]);
		info.setPosition(60000);
		download(url, 0);
		waitForTheEnd();
		whole.stop(0);
		assertEquals("onFinished", events.get(events.size() - 1));
		assertArrayEquals(clip, Files.readAllBytes(new File(info.getFilePath()).toPath()));
	}

	@Test
	public void retriesAsConfiguredThenReportsAnError() throws Exception {
		// The socket is bound and closed again to find a port with nothing listening, so every
		// connection attempt fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		download("http://localhost:" + closed.getLocalPort() + "/files/clip_a.mp4", 2);
		waitForTheEnd();
		// With a retry count of 2 the expected list holds three onRetry calls and no onStart
		// before onError.
		assertEquals(Arrays.asList("onWaiting", "onRetry", "onRetry", "onRetry", "onError"), events);
		assertEquals(DownloadInfo.STATUS_ERROR, info.getStatus());
	}

	@Test
	public void stopCancelsTheDownload() throws Exception {
		startServer(SAMPLE);
		// Downloads are held in a paused executor, so stop reaches the task before it runs.
		PausedExecutorService tasks = pauseDownloads();
		download(clipUrl(), 0);
		DownloadManager.getInstance().stop(info);
		tasks.runAll();
		waitForTheEnd();
		// The task still reports a start before it sees the cancel.
		assertEquals(Arrays.asList("onWaiting", "onStart", "onCancelled"), events);
		assertEquals(DownloadInfo.STATUS_CANCELLED, info.getStatus());
	}
}
