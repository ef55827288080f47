/*
 * Holds one download's source, target file, progress, speed and status, plus the key names used
 * when records are stored. Equality needs only matching URLs when either record lacks a parent or
 * file path; otherwise parent, URL and file path must all match. Because the URL is compared in
 * both cases, hashing by URL alone keeps equal records in the same bucket.
 */
package com.c.download;

public class DownloadInfo {
    /**
     * Key names for stored columns, used as they stand.
     */
    public static final String ID = "_id";
    public static final String NAME = "a";
    public static final String PARENT = "b";
    public static final String URL = "c";
    public static final String CONTENT_TYPE = "d";
    public static final String FILE_PATH = "e";
    public static final String PATH = "f";
    public static final String TOTAL_SIZE = "g";

    /**
     * Each status is a distinct power of two, so statuses can be combined with | and tested with
     * &; for example PAUSED | ERROR is 4 | 16 = 20.
     */
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 1 << 1;
    public static final int STATUS_PAUSED = 1 << 2;
    public static final int STATUS_FINISHED = 1 << 3;
    public static final int STATUS_ERROR = 1 << 4;
    public static final int STATUS_CANCELLED = 1 << 5;

    private String name;
    private String parent;
    private String url;
    private String contentType;
    private String filePath;
    /**
     * Bytes already written; when non-zero, DownloadTask seeks the file there and asks the server
     * for the rest with a Range header.
     */
    private long position = 0;
    /**
     * Zero means unknown, and DownloadTask then fills it from the response's content length.
     */
    private long totalSize = 0;
    private long speed;

    /**
     * A new record starts as waiting until its task connects.
     */
    private int status = STATUS_WAITING;

    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        }
        if (!(o instanceof DownloadInfo)) {
            return false;
        }
        DownloadInfo i = (DownloadInfo) o;
        // If either record has no parent or no file path, only the URLs are compared.
        if(this.parent == null || this.filePath == null || i.parent == null || i.filePath == null) {
            // Both paths dereference this record's URL, so a record with a null URL throws
            // NullPointerException here and in hashCode.
            return this.url.equals(i.url);
        }
        return this.parent.equals(i.parent) && this.url.equals(i.url) && this.filePath.equals(i.filePath);
    }

    @Override
    public int hashCode() {
        // Only the URL, the one field that equals always compares.
        return url.hashCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
