package com.c.download.util;

public class UrlUtil {

    /**
     * The URL's last path segment, without a query: "http://h/a/b.mp4?x=1" gives "b.mp4".
     */
    public static String toFileName(String url) {
        int end = url.indexOf('?');
        String path = end < 0 ? url : url.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
