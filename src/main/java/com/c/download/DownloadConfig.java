package com.c.download;

/**
 * What DownloadManager and DownloadTask read: where files go, how often a failed download is
 * retried, and how a download is named. Made by DownloadBuilder.
 */
public class DownloadConfig {
    private final String downloadDir;
    private final int retryCount;
    private final FileNameGenerator fileNameGenerator;

    public DownloadConfig(String downloadDir, int retryCount, FileNameGenerator fileNameGenerator) {
        this.downloadDir = downloadDir;
        this.retryCount = retryCount;
        this.fileNameGenerator = fileNameGenerator;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public FileNameGenerator getFileNameGenerator() {
        return fileNameGenerator;
    }
}
