package com.example.dadasubway.beans;
/**
 * The video service's answer to an address request.
 */
public class VideoAddressResponse {

	private VideoAddressInfo info;

	public VideoAddressInfo getInfo() {
		return info;
	}

	public void setInfo(VideoAddressInfo info) {
		this.info = info;
	}
}
