/*
 * Names a download's file by passing only its URL to UrlUtil.toFileName.
 */
package com.c.download;

import com.c.download.util.UrlUtil;

public class UrlFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(DownloadInfo info) {
        return UrlUtil.toFileName(info.getUrl());
    }

}
