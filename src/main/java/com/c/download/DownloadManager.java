/*
 * A single shared manager holds one config, one cached thread pool and two identity maps that tie
 * each DownloadInfo to its task and its listener. download() fills in the info's name and file
 * path from the config, registers the task and listener, reports waiting and queues the task. The
 * task then calls the package-private on* methods from its worker thread. Each of these goes
 * through report(), which sets the info's status on the calling thread, drops both map entries at
 * a final event, and posts the matching listener call to the main looper. setConfig must be called
 * before download, which reads the config.
 */
package com.c.download;

import android.os.Handler;
import android.os.Looper;

import com.c.download.util.HashUtil;
import com.library.download.DownloadListener;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each download as a DownloadTask on a worker thread and hands its reports to the download's
 * listener on the main thread, after setting the info's status.
 */
public class DownloadManager {
    /**
     * Created lazily inside the synchronized getInstance, so two threads calling it at once still
     * get the same manager.
     */
    private static DownloadManager instance;

    /**
     * The order of these codes matters: report treats 4 to 6 as the end of a download, while RETRY
     * (7) lies outside that range, so a retry keeps the listener attached.
     */
    private static final int WAITING = 0, START = 1, PROGRESS = 2, PAUSED = 3, FINISHED = 4,
            CANCELLED = 5, ERROR = 6, RETRY = 7;

    /**
     * Bound to the main looper, so every listener call runs on the UI thread whichever thread
     * reported it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts a thread whenever none is idle, so queued downloads run at once and
     * side by side rather than waiting in line.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Keyed by the info itself: a new info for the same URL is another download.
     */
    private final Map<DownloadInfo, DownloadTask> tasks = Collections
            .synchronizedMap(new IdentityHashMap<DownloadInfo, DownloadTask>());
    /**
     * Entries leave this map at the final event, so any later report for the same info finds no
     * listener and is dropped.
     */
    private final Map<DownloadInfo, DownloadListener> listeners = Collections
            .synchronizedMap(new IdentityHashMap<DownloadInfo, DownloadListener>());
    /**
     * Null until setConfig is called; download dereferences it and would throw a
     * NullPointerException.
     */
    private DownloadConfig config;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public void setConfig(DownloadConfig config) {
        this.config = config;
    }

    /**
     * Names the download and gives it the file path that DownloadTask writes (the download folder
     * and the hash of its URL) before it is queued.
     */
    public void download(DownloadInfo info, DownloadListener listener) {
        info.setName(config.getFileNameGenerator().generate(info));
        // The file is named by the hash of the URL, not by the display name, so a new info for the
        // same URL finds the part already stored there.
        info.setFilePath(new File(config.getDownloadDir(), HashUtil.hash(info.getUrl())).getAbsolutePath());
        DownloadTask task = new DownloadTask(this, info);
        // Both maps are filled before the first report and before the task runs, so the task's own
        // reports find the listener.
        tasks.put(info, task);
        listeners.put(info, listener);
        // Posted before execute, so onWaiting always sits ahead of the task's onStart in the main
        // queue.
        report(info, DownloadInfo.STATUS_WAITING, WAITING, 0);
        executor.execute(task);
    }

    public void stop(DownloadInfo info) {
        // An info that was never queued, or whose download has already ended, has no task here,
        // and stop does nothing.
        DownloadTask task = tasks.get(info);
        if (task != null) {
            task.cancel();
        }
    }

    void onStart(DownloadInfo info) {
        report(info, DownloadInfo.STATUS_DOWNLOADING, START, 0);
    }

    void onPause(DownloadInfo info) {
        report(info, DownloadInfo.STATUS_PAUSED, PAUSED, 0);
    }

    /**
     * The task stays paused after an interrupt, so the listener hears of a pause.
     */
    void onInterrupted(DownloadInfo info) {
        report(info, DownloadInfo.STATUS_PAUSED, PAUSED, 0);
    }

    /**
     * The speed is dropped; the listener gets only the position and the total size.
     */
    void onProgress(DownloadInfo info, long position, long speed) {
        report(info, DownloadInfo.STATUS_DOWNLOADING, PROGRESS, position);
    }

    void onRetry(DownloadInfo info) {
        // A retry keeps whatever status the info already has.
        report(info, info.getStatus(), RETRY, 0);
    }

    void onFinished(DownloadInfo info) {
        report(info, DownloadInfo.STATUS_FINISHED, FINISHED, 0);
    }

    void onCancelled(DownloadInfo info) {
        report(info, DownloadInfo.STATUS_CANCELLED, CANCELLED, 0);
    }

    void onError(DownloadInfo info) {
        report(info, DownloadInfo.STATUS_ERROR, ERROR, 0);
    }

    private void report(final DownloadInfo info, int status, final int event, final long position) {
        // The status is set on the reporting thread before the post, so code reading the info sees
        // the new status before the listener runs.
        info.setStatus(status);
        final DownloadListener listener;
        if (event >= FINISHED && event <= ERROR) {
            tasks.remove(info);
            listener = listeners.remove(info);
        } else {
            listener = listeners.get(info);
        }
        // Reached after a final event, or when download was given a null listener; the status
        // above is still updated.
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                case WAITING:
                    listener.onWaiting(info);
                    break;
                case START:
                    listener.onStart(info);
                    break;
                case PROGRESS:
                    // The total size is read when the runnable runs on the main thread, not when
                    // the report was made.
                    listener.onProgress(info, position, info.getTotalSize());
                    break;
                case PAUSED:
                    listener.onPaused(info);
                    break;
                case FINISHED:
                    listener.onFinished(info);
                    break;
                case CANCELLED:
                    listener.onCancelled(info);
                    break;
                case ERROR:
                    listener.onError(info);
                    break;
                case RETRY:
                    listener.onRetry(info);
                    break;
                }
            }
        });
    }
}
