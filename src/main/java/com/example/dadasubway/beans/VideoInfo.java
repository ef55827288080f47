package com.example.dadasubway.beans;
/**
 * A video's info from the video service; url is its web page address.
 */
public class VideoInfo {

	private String vid;
	private String url;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
