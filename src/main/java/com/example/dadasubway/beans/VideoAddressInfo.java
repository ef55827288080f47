/*
 * Holds the files, image and subject of one video from an address answer; rfiles stays null until
 * it is set.
 */
package com.example.dadasubway.beans;

import java.util.List;

/**
 * A video's files, image and subtitle.
 */
public class VideoAddressInfo {

	private List<VideoAddressInfoRFile> rfiles;
	private String bimg;
	private String subject;

	public List<VideoAddressInfoRFile> getRfiles() {
		return rfiles;
	}

	public void setRfiles(List<VideoAddressInfoRFile> rfiles) {
		this.rfiles = rfiles;
	}

	public String getBimg() {
		return bimg;
	}

	public void setBimg(String bimg) {
		this.bimg = bimg;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
