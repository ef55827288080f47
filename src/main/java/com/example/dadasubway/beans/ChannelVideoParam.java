package com.example.dadasubway.beans;

/**
 * Which video of which channel a page downloads: the item at indexInPage on page page.
 */
public class ChannelVideoParam {

	private final int page;
	private final int indexInPage;
	private final int cid;
	private final String cidName;

	public ChannelVideoParam(int page, int indexInPage, int cid, String cidName) {
		this.page = page;
		this.indexInPage = indexInPage;
		this.cid = cid;
		this.cidName = cidName;
	}

	public int getPage() {
		return page;
	}

	public int getIndexInPage() {
		return indexInPage;
	}

	public int getCid() {
		return cid;
	}

	public String getCidName() {
		return cidName;
	}
}
