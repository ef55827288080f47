package com.library.download;

import com.c.download.DownloadInfo;

/**
 * Told of each step of a download, on the main thread.
 */
public interface DownloadListener {

    void onWaiting(DownloadInfo downloadInfo);

    void onStart(DownloadInfo downloadInfo);

    void onProgress(DownloadInfo downloadInfo, long downloadSize, long totalSize);

    void onPaused(DownloadInfo downloadInfo);

    void onError(DownloadInfo downloadInfo);

    void onFinished(DownloadInfo downloadInfo);

    void onCancelled(DownloadInfo downloadInfo);

    void onRetry(DownloadInfo downloadInfo);
}
