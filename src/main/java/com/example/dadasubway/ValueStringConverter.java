package com.example.dadasubway;

import com.c.download.DownloadInfo;
import com.c.download.FileNameGenerator;

/**
 * Names a download by its URL.
 */
public class ValueStringConverter implements FileNameGenerator {

	@Override
	public String generate(DownloadInfo value) {
		return value.getUrl();
	}

}
