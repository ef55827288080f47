/*
 * Maps a download record to the name of its file on disk.
 */
package com.c.download;

public interface FileNameGenerator {
    String generate(DownloadInfo info);
}
