package com.example.dadasubway.beans;
/**
 * One file of a video: totaltime in milliseconds and filesize in bytes, as strings.
 */
public class VideoAddressInfoRFile {

	private String type;
	private String url;
	private String totaltime;
	private String filesize;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTotaltime() {
		return totaltime;
	}

	public void setTotaltime(String totaltime) {
		this.totaltime = totaltime;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
}
