/*
 * Mirrors one download's callbacks onto a VideoItemFragment: it updates the progress pie and the
 * pause and resume panels, writes the outcome into the fragment's videoInfo, and persists it
 * through saveVideoInfo. startDownloadTask creates a new instance for each download, and
 * onFinished makes the page open the player when tapped.
 */
package com.example.dadasubway.main;

import android.view.View;
import android.widget.Toast;

import com.c.download.DownloadInfo;
import com.library.download.DownloadListener;

class DownloadProgressListener implements DownloadListener {

	private final VideoItemFragment fragment;

	DownloadProgressListener(VideoItemFragment f) {
		fragment = f;
	}

	@Override
	public void onWaiting(DownloadInfo downloadInfo) {
		fragment.progressView.setVisibility(View.VISIBLE);
		fragment.progressView.setText("等待...");
		fragment.pauseLayout.setVisibility(View.INVISIBLE);
		fragment.resumeLayout.setVisibility(View.INVISIBLE);
		fragment.videoInfo.setFilePath(downloadInfo.getFilePath());
	}

	@Override
	public void onStart(DownloadInfo downloadInfo) {
		
	}

	@Override
	public void onProgress(DownloadInfo downloadInfo,
			long downloadSize, long totalSize) {
		// The percent uses downloadInfo's own total, not the totalSize argument; for example,
		// 5,242,880 of 10,485,760 bytes gives 50. A result outside 0 to 100 leaves the view
		// unchanged.
		long percent = downloadSize * 100 / downloadInfo.getTotalSize();
		if (percent < 0 || percent > 100) {
			return;
		}
		fragment.progressView.setText(percent + "%");
		fragment.progressView.setProgress((int) percent);
	}

	@Override
	public void onPaused(DownloadInfo downloadInfo) {
		fragment.videoInfo.setDownloadStatus(4);
		fragment.saveVideoInfo();
	}

	@Override
	public void onError(DownloadInfo downloadInfo) {
		fragment.videoInfo.setDownloadStatus(32);
		fragment.saveVideoInfo();
	}

	@Override
	public void onFinished(DownloadInfo downloadInfo) {
		fragment.playButton.setVisibility(View.VISIBLE);
		fragment.progressView.setVisibility(View.INVISIBLE);
		fragment.videoInfo.setDownloadStatus(16);
		fragment.videoInfo.setFilePath(downloadInfo.getFilePath());
		fragment.saveVideoInfo();
		// The fragment's onClick opens PlayActivity for the root view, so a freshly downloaded
		// video becomes playable only once its file is complete.
		fragment.rootView.setOnClickListener(fragment);
	}

	@Override
	public void onCancelled(DownloadInfo downloadInfo) {
		fragment.videoInfo.setDownloadStatus(8);
		fragment.saveVideoInfo();
	}

	@Override
	public void onRetry(DownloadInfo downloadInfo) {
		Toast.makeText(fragment.getActivity(), "正在重试", Toast.LENGTH_SHORT)
				.show();
	}

}
