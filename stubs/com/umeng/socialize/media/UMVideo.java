/*
 * Stand-in for the social-share SDK's video media (the SDK is served by no registry): a video's
 * address with its title and thumbnail address, for ShareService to share.
 */
package com.umeng.socialize.media;

public class UMVideo {

	private final String url;
	private String thumb;
	private String title;

	public UMVideo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
