package com.c.download.builder;

import android.content.Context;

import com.c.download.DownloadConfig;
import com.c.download.FileNameGenerator;
import com.c.download.UrlFileNameGenerator;

/**
 * Builds DownloadManager's config. Without a folder, files go to the app's cache folder; without a
 * name generator, downloads are named by UrlFileNameGenerator.
 */
public class DownloadBuilder {
    private String downloadDir;
    private int retryCount;
    private FileNameGenerator fileNameGenerator = new UrlFileNameGenerator();

    public DownloadBuilder(Context context) {
        downloadDir = context.getCacheDir().getAbsolutePath();
    }

    public DownloadBuilder setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
        return this;
    }

    public DownloadBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public DownloadBuilder setFileNameGenerator(FileNameGenerator fileNameGenerator) {
        this.fileNameGenerator = fileNameGenerator;
        return this;
    }

    public DownloadConfig build() {
        return new DownloadConfig(downloadDir, retryCount, fileNameGenerator);
    }
}
