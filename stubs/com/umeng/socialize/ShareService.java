/*
 * Stand-in for the social-share SDK's share service (the SDK is served by no registry): shares
 * through the platform's send chooser instead of the SDK's own share panel.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMVideo;

public class ShareService {

	private String content;
	private UMVideo media;

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMVideo media) {
		this.media = media;
	}

	/**
	 * Opens a send chooser with the content text and, where set, the media's title, address and
	 * thumbnail address. The flag of the SDK's call has no use here.
	 */
	public void openShare(Activity activity, boolean flag) {
		StringBuilder text = new StringBuilder(content == null ? "" : content);
		if (media != null) {
			for (String part : new String[] { media.getTitle(), media.getUrl(), media.getThumb() }) {
				if (part != null) {
					text.append('\n').append(part);
				}
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		activity.startActivity(Intent.createChooser(send, null));
	}
}
