package com.example.dadasubway.beans;

import java.util.List;

/**
 * A channel's page of videos, as the video service returns it.
 */
public class ChannelResponse {

	private List<ChannelVideoItem> data;

	public List<ChannelVideoItem> getData() {
		return data;
	}

	public void setData(List<ChannelVideoItem> data) {
		this.data = data;
	}
}
