/*
 * Shows one pager page that owns a single video, stored field by field in a preferences file named
 * "localVideo" plus fragmentIndex, and fetches and downloads that video over Wi-Fi.
 * startVideoDownload runs a chain of AsyncTasks: ChannelVideoTask picks an item from a channel
 * listing, VideoInfoTask loads its details, and VideoAddressTask chooses a file and hands it to
 * startDownloadTask, whose DownloadProgressListener reports back. The steps update the shared
 * videoInfo and persist it with saveVideoInfo. NetworkMenuReceiver starts or stops work as Wi-Fi
 * changes. After playback, CountdownRunnable calls showNoWifi, which discards the video and
 * fetches the next one.
 */
package com.example.dadasubway.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.c.download.DownloadInfo;
import com.c.download.DownloadManager;
import com.example.dadasubway.ProgressPieView;
import com.example.dadasubway.R;
import com.example.dadasubway.VideoStore;
import com.example.dadasubway.beans.ChannelResponse;
import com.example.dadasubway.beans.ChannelVideoItem;
import com.example.dadasubway.beans.ChannelVideoParam;
import com.example.dadasubway.beans.LocalVideoInfo;
import com.example.dadasubway.beans.VideoAddressInfoRFile;
import com.example.dadasubway.beans.VideoAddressResponse;
import com.example.dadasubway.beans.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.wole56.sdk.Video;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class VideoItemFragment extends Fragment implements View.OnClickListener {

	// the fragment initialization parameters
	int fragmentIndex;
	/**
	 * Current video state, shared with the tasks, the receiver and DownloadProgressListener.
	 * loadVideoInfo and showNoWifi replace the object; everything else mutates it and calls
	 * saveVideoInfo to persist it.
	 */
	LocalVideoInfo videoInfo;
	ViewSwitcher topSwitcher;
	private TextView title1View, title2View, timeView, sizeView, channelNameView, tipView;
	LinearLayout rootView;
	private LinearLayout textLayout, countdownLayout;
	/**
	 * Cached from shouldScrollTitle in onActivityCreated; it decides whether switchRunnable is
	 * scheduled at all.
	 */
	private boolean titleNeedScroll = true;
	private ImageView movieImage;
	RelativeLayout pauseLayout, resumeLayout;
	private DisplayImageOptions imageOptions;
	/**
	 * Head of the current download chain; cancelDownload reaches the later tasks through it.
	 */
	private ChannelVideoTask channelVideoTask;
	private ChannelVideoParam channelParam;
	private FragmentListener listener;
	private DownloadManager downloader;
	private DownloadInfo downloadTask;
	TextView countdownText;
	ProgressPieView progressView;
	ImageView playButton;
	/**
	 * Runs switchRunnable and countdownRunnable. Both repost themselves through it, so
	 * removeCallbacks on this handler is what stops the title flipping.
	 */
	Handler handler = new Handler();
	Runnable switchRunnable = new SwitchViewRunnable(this);
	Runnable countdownRunnable = new CountdownRunnable(this);
	/**
	 * Seconds left before showNoWifi. CountdownRunnable shows and decrements it and puts it back
	 * to 8 when it reaches 0.
	 */
	int countdown = 8;
	private BroadcastReceiver networkReceiver = new NetworkMenuReceiver(this);

	/**
	 * The index travels in the arguments Bundle so the framework can recreate the fragment with
	 * it; onCreate reads it back.
	 */
	public static VideoItemFragment newInstance(int index) {
		VideoItemFragment fragment = new VideoItemFragment();
		Bundle args = new Bundle();
		args.putInt("fragmentIndex", index);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Mandatory constructor for instantiating the fragment.
	 */
	public VideoItemFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			fragmentIndex = getArguments().getInt("fragmentIndex", 0);
		}
		// This must follow the index read, because the preferences file name depends on
		// fragmentIndex.
		loadVideoInfo();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(MainActivity.MENU_OPENED_ACTION);
		filter.addAction(MainActivity.MENU_CLOSED_ACTION);
		// Paired with unregisterReceiver in onDestroy on the same activity.
		getActivity().registerReceiver(networkReceiver, filter);
		// The default image is shown while loading, for an empty uri such as a new page's "" bimg,
		// and on failure. Results are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		downloader = DownloadManager.getInstance();
	}

	/**
	 * Rebuilds videoInfo from the page's preferences file. Missing keys give an empty video:
	 * strings "", downloadStatus 1, hasPlayedTime 0, page, indexInPage and cid -1, and the app
	 * name as channel name. The id is derived from fragmentIndex rather than read.
	 */
	private void loadVideoInfo() {
		videoInfo = new LocalVideoInfo();
		String id = "localVideo" + fragmentIndex;
		SharedPreferences sp = getActivity().getSharedPreferences(id,
				Context.MODE_PRIVATE);
		videoInfo.setId(id);
		videoInfo.setVid(sp.getString("vid", ""));
		videoInfo.setBimg(sp.getString("bimg", ""));
		videoInfo.setTitle1(sp.getString("title1", ""));
		videoInfo.setTitle2(sp.getString("title2", ""));
		videoInfo.setFilePath(sp.getString("filePath", ""));
		videoInfo.setFileSize(sp.getString("fileSize", ""));
		videoInfo.setPlayDuringTime(sp.getString("playDuringTime", ""));
		videoInfo.setDownloadStatus(sp.getInt("downloadStatus", 1));
		videoInfo.setDownloadedSize(sp.getString("downloadedSize", ""));
		videoInfo.setDownloadUrl(sp.getString("downloadUrl", ""));
		videoInfo.setHasPlayedTime(sp.getInt("hasPlayedTime", 0));
		videoInfo.setFavorite(sp.getBoolean("favorite", false));
		videoInfo.setPage(sp.getInt("page", -1));
		videoInfo.setIndexInPage(sp.getInt("indexInPage", -1));
		videoInfo.setCid(sp.getInt("cid", -1));
		videoInfo.setCidName(sp.getString("cidName", getString(R.string.app_name)));
		videoInfo.setUrl(sp.getString("url", ""));
	}

	/**
	 * Writes every videoInfo field under the same keys loadVideoInfo reads, so the two must change
	 * together. commit writes synchronously; this method is also called from VideoInfoTask's
	 * background thread.
	 */
	public void saveVideoInfo() {
		String id = "localVideo" + fragmentIndex;
		SharedPreferences sp = getActivity().getSharedPreferences(id,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("id", id);
		editor.putString("vid", videoInfo.getVid());
		editor.putString("bimg", videoInfo.getBimg());
		editor.putString("title1", videoInfo.getTitle1());
		editor.putString("title2", videoInfo.getTitle2());
		editor.putString("filePath", videoInfo.getFilePath());
		editor.putString("fileSize", videoInfo.getFileSize());
		editor.putString("playDuringTime", videoInfo.getPlayDuringTime());
		editor.putInt("downloadStatus", videoInfo.getDownloadStatus());
		editor.putString("downloadedSize", videoInfo.getDownloadedSize());
		editor.putString("downloadUrl", videoInfo.getDownloadUrl());
		editor.putInt("hasPlayedTime", videoInfo.getHasPlayedTime());
		editor.putBoolean("favorite", videoInfo.isFavorite());
		editor.putInt("page", videoInfo.getPage());
		editor.putInt("indexInPage", videoInfo.getIndexInPage());
		editor.putInt("cid", videoInfo.getCid());
		editor.putString("cidName", videoInfo.getCidName());
		editor.putString("url", videoInfo.getUrl());
		editor.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_item, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are looked up here rather than in onCreateView; later callbacks that touch
		// these fields depend on this having run.
		rootView = (LinearLayout) getView().findViewById(R.id.rootView);
		movieImage = (ImageView) getView().findViewById(R.id.item_movieimg);
		playButton = (ImageView) getView().findViewById(R.id.dada_item_play);
		title1View = (TextView) getView().findViewById(R.id.item_title1);
		title2View = (TextView) getView().findViewById(R.id.item_title2);
		timeView = (TextView) getView().findViewById(R.id.item_time);
		sizeView = (TextView) getView().findViewById(R.id.item_size);
		textLayout = (LinearLayout) getView().findViewById(R.id.item_textlayout);
		countdownLayout = (LinearLayout) getView().findViewById(R.id.layout_countdown);
		countdownText = (TextView) getView().findViewById(R.id.text_countdown);
		progressView = (ProgressPieView) getView().findViewById(R.id.dada_item_bar);
		pauseLayout = (RelativeLayout) getView().findViewById(R.id.pause_layout);
		resumeLayout = (RelativeLayout) getView().findViewById(R.id.resume_layout);
		playButton.setVisibility(View.INVISIBLE);
		channelNameView = (TextView) getView().findViewById(R.id.channel_name);
		tipView = (TextView) getView().findViewById(R.id.tip);
		topSwitcher = (ViewSwitcher) getView().findViewById(R.id.top_layout);
		// A stored valid video is shown and made clickable right away. Otherwise nothing starts
		// here, and the download waits for resumeDownloadIfNeeded or showNoWifi.
		if (videoInfo.isValid()) {
			playButton.setVisibility(View.VISIBLE);
			rootView.setOnClickListener(this);
			showVideoInfo();
			// A saved video without a url fetches its info again. With fetchAddress true only the
			// url is stored; the downloaded file is kept.
			if (TextUtils.isEmpty(videoInfo.getUrl())) {
				VideoInfoTask infoTask = new VideoInfoTask(getActivity(), true);
				infoTask.execute(videoInfo.getVid());
			}
		}
		titleNeedScroll = shouldScrollTitle();
		// Flipping starts 3 s after creation and continues through SwitchViewRunnable until the
		// title is tapped.
		if (titleNeedScroll) {
			handler.postDelayed(switchRunnable, 3000);
		}

		// Page numbers are shown one-based, so index 0 shows the tip followed by 1.
		tipView.setText(getString(R.string.tip) + (fragmentIndex + 1));
		topSwitcher.setOnClickListener(new TitleClickListener(this));
		reportVideoIfShown();
	}

	/**
	 * Hands this page's video to the activity when this is the page shown, so that like and share
	 * act on it.
	 */
	private void reportVideoIfShown() {
		if (getUserVisibleHint()) {
			listener.onVideoChanged(videoInfo, fragmentIndex);
		}
	}
	
	private void updateChannelName() {
		channelNameView.setText(videoInfo.getCidName());
	}

	/**
	 * True until TitleClickListener stores false for this page; after that the title no longer
	 * flips on later creations.
	 */
	private boolean shouldScrollTitle() {
		String id = "titleNeedScroll" + fragmentIndex;
		return PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean(id, true);
	}

	/**
	 * Synchronized with resumeDownloadIfNeeded on the fragment. Without Wi-Fi it returns with
	 * nothing changed. Otherwise it reuses the saved channel position when videoInfo has one, or
	 * else asks VideoStore for the next position for this page. It then records status 2 and that
	 * position, saves, and starts the chain.
	 */
	synchronized private void startVideoDownload() {
		if (!isWifiConnected()) {
			return;
		}

		if (videoInfo.hasVideoIndexParam()) {
			channelParam = new ChannelVideoParam(videoInfo.getPage(),
					videoInfo.getIndexInPage(), videoInfo.getCid(), videoInfo.getCidName());
		} else {
			channelParam = VideoStore.nextChannelVideoParam(getActivity(),
					fragmentIndex);
		}
		// Status and position are persisted before any network call runs.
		videoInfo.setDownloadStatus(2);
		videoInfo.setPage(channelParam.getPage());
		videoInfo.setIndexInPage(channelParam.getIndexInPage());
		videoInfo.setCid(channelParam.getCid());
		videoInfo.setCidName(channelParam.getCidName());
		updateChannelName();
		saveVideoInfo();
		channelVideoTask = new ChannelVideoTask(getActivity());
		channelVideoTask.execute(channelParam);
	}

	/**
	 * Cancels the chain's later steps too: a finished task no longer passes the cancel on.
	 */
	private void cancelDownload() {
		// There is nothing to cancel if no chain has started. cancel(true) may interrupt a task's
		// background thread, and for a task not yet finished it makes the framework call
		// onCancelled, which records status 8.
		if (channelVideoTask != null) {
			channelVideoTask.cancel(true);
			VideoInfoTask infoTask = channelVideoTask.videoInfoTask;
			if (infoTask != null) {
				infoTask.cancel(true);
				if (infoTask.addressTask != null) {
					infoTask.addressTask.cancel(true);
				}
			}
		}
	}

	/**
	 * Fills the card from videoInfo and switches the top switcher to its second child.
	 */
	private void showVideoInfo() {
		ImageLoader.getInstance().displayImage(videoInfo.getBimg(), movieImage,
				imageOptions);
		title1View.setText(videoInfo.getTitle1());
		title2View.setText(videoInfo.getTitle2());
		// Identical titles are shown once. Nothing here makes title2 visible again; showNoWifi
		// does.
		if (videoInfo.getTitle2().equals(videoInfo.getTitle1())) {
			title2View.setVisibility(View.INVISIBLE);
		}
		timeView.setVisibility(View.VISIBLE);
		timeView.setText(videoInfo.getPlayDuringTime());
		sizeView.setVisibility(View.VISIBLE);
		sizeView.setText(videoInfo.getFileSize());

		updateChannelName();
		topSwitcher.setDisplayedChild(1);
	}

	@Override
	public void onClick(View v) {
		// Only the root view is wired to this listener; request code 100 is matched in
		// onActivityResult.
		if (v.getId() == R.id.rootView) {
			Intent intent = new Intent(getActivity(), PlayActivity.class);
			// This putExtra overload compiles only because LocalVideoInfo is Serializable or
			// Parcelable.
			intent.putExtra("videoInfo", videoInfo);
			startActivityForResult(intent, 100);
		}
	}
	
	/**
	 * First step: looks up one item in a channel listing by cid, page and indexInPage, then starts
	 * VideoInfoTask for its vid.
	 */
	class ChannelVideoTask extends AsyncTask<ChannelVideoParam, Void, ChannelVideoItem> {

		private Context context;
		private VideoInfoTask videoInfoTask;

		public ChannelVideoTask(Context context) {
			this.context = context;
		}

		@Override
		protected ChannelVideoItem doInBackground(ChannelVideoParam... params) {
			return fetchVideoItem(params);
		}
		
		/**
		 * Called on the main thread instead of onPostExecute once the task is cancelled; it passes
		 * the cancel down and persists status 8.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (videoInfoTask != null) {
				videoInfoTask.cancel(true);
			}
			VideoItemFragment.this.videoInfo.setDownloadStatus(8);
			saveVideoInfo();
		}
		
		@Override
		protected void onPostExecute(ChannelVideoItem item) {
			onItemLoaded(item);
		}
		
		/**
		 * Runs on the background thread. The cid and page are sent as decimal strings, so cid 3
		 * and page 2 become "3", "1", "2".
		 */
		protected ChannelVideoItem fetchVideoItem(ChannelVideoParam... params) {
			JSONObject json = Video.d(context, params[0].getCid() + "", "1", params[0].getPage() + "");
	        // Any response whose text contains an "err" string field counts as failure and yields
	        // null; otherwise the item at indexInPage in the data list is returned.
	        if (json.toString().contains("\"err\":\"")) {
	        	return null;
	        } else {
	        	ChannelResponse response = JSON.parseObject(json.toString(), ChannelResponse.class);
	        	return response.getData().get(params[0].getIndexInPage());
	        }
		}
		
		/**
		 * On failure, status 32 is set in memory only and the chain stops. On success, the title
		 * and vid are stored and VideoInfoTask runs with fetchAddress false, so the chain
		 * continues to VideoAddressTask.
		 */
		protected void onItemLoaded(ChannelVideoItem item) {
			super.onPostExecute(item);
			if (item == null) {
				// network error
				videoInfo.setDownloadStatus(32);
			} else {
				videoInfo.setTitle1(item.getTitle());
				videoInfo.setVid(item.getVid());
				videoInfoTask = new VideoInfoTask(context, false);
				videoInfoTask.execute(item.getVid());
			}
		}
	}

	/**
	 * Second step, also used on its own. With fetchAddress false it continues to VideoAddressTask;
	 * with true, as from onActivityCreated, it only stores and saves the url.
	 */
	class VideoInfoTask extends AsyncTask<String, Void, VideoInfo> {

		private Context context;
		private VideoAddressTask addressTask;
		private boolean fetchAddress;
		/**
		 * Set on the background thread when the server reports the video removed, and read in
		 * onInfoLoaded to fetch another one.
		 */
		private boolean videoDeleted = false;

		public VideoInfoTask(Context context, boolean fetchAddress) {
			this.context = context;
			this.fetchAddress = fetchAddress;
		}

		@Override
		protected VideoInfo doInBackground(String... params) {
			return fetchVideoInfo(params);
		}
		
		/**
		 * Passes the cancel to the address task and persists status 8.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (addressTask != null) {
				addressTask.cancel(true);
			}
			videoInfo.setDownloadStatus(8);
			saveVideoInfo();
		}

		@Override
		protected void onPostExecute(VideoInfo info) {
			onInfoLoaded(info);
		}

		protected VideoInfo fetchVideoInfo(String... params) {
			JSONObject json = Video.c(context, params[0]);
			VideoInfo info = null;
			// A video_status of deleted or blocked resets page and indexInPage to -1, the values
			// loadVideoInfo uses when none are stored, and saves them.
			if (json.toString().contains("\"video_status\":\"已删除\"")
					|| json.toString().contains("\"video_status\":\"已屏蔽\"")) {
				videoInfo.setPage(-1);
				videoInfo.setIndexInPage(-1);
				videoDeleted = true;
				saveVideoInfo();
			} else if (!json.toString().contains("\"errno\":\"")) {
				com.alibaba.fastjson.JSONObject infoMap = JSON.parseObject(json.toString());
				info = infoMap.getObject("0", VideoInfo.class);
			}
			return info;
		}

		/**
		 * Null info with fetchAddress false sets status 32. A deleted video also restarts through
		 * startVideoDownload, which again requires Wi-Fi. When info is present, the url is stored.
		 * The chain then either continues or, for fetchAddress true, the result is saved.
		 */
		protected void onInfoLoaded(VideoInfo info) {
			super.onPostExecute(info);
			if (info == null) {
				if (!fetchAddress) {
					videoInfo.setDownloadStatus(32);
				}
				if (videoDeleted) {
					// try to load next
					startVideoDownload();
				}
			} else {
				videoInfo.setUrl(info.getUrl());
				if (!fetchAddress) {
					addressTask = new VideoAddressTask(context);
					// Concatenation turns the vid into the string parameter the address task
					// takes.
					addressTask.execute(info.getVid() + "");
				} else {
					saveVideoInfo();
				}
			}
		}
	}

	/**
	 * Last step: fetches the video's file list, picks one file, fills the card and starts the
	 * download.
	 */
	class VideoAddressTask extends
			AsyncTask<String, Void, VideoAddressResponse> {

		private Context context;

		public VideoAddressTask(Context context) {
			this.context = context;
		}

		@Override
		protected VideoAddressResponse doInBackground(String... params) {
			return fetchVideoAddress(params);
		}
		
		/**
		 * Besides persisting status 8, this stops a download already handed to the manager.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			videoInfo.setDownloadStatus(8);
			saveVideoInfo();
			// A download that is already cancelled is not stopped again.
			if (downloadTask != null && downloadTask.getStatus() != DownloadInfo.STATUS_CANCELLED) {
				downloader.stop(downloadTask);
			}
		}

		@Override
		protected void onPostExecute(VideoAddressResponse response) {
			onAddressLoaded(response);
		}

		protected VideoAddressResponse fetchVideoAddress(String... params) {
			JSONObject json = Video.b(context, params[0]);
			VideoAddressResponse response = null;
			// A response containing an "err" string field is treated as failure.
			if (!json.toString().contains("\"err\":\"")) {
				response = JSON.parseObject(json.toString(),
						VideoAddressResponse.class);
			}
			return response;
		}

		/**
		 * Prefers a file of type "vga". The loop doesn't stop early, so with several the last one
		 * wins and its duration and size are stored. Without any, the first file is used and
		 * duration and size stay as they were. An empty list shows a toast and leaves the status
		 * unchanged.
		 */
		protected void onAddressLoaded(VideoAddressResponse response) {
			super.onPostExecute(response);
			// Status 32 is set but not saved here.
			if (response == null) {
				videoInfo.setDownloadStatus(32);
				return;
			}
			VideoAddressInfoRFile videoFile = null;
			List<VideoAddressInfoRFile> list = response.getInfo().getRfiles();
			for (VideoAddressInfoRFile f : list) {
				if (f.getType().equals("vga")) {
					videoFile = f;
					// Duration is in milliseconds and shown as minutes:seconds without padding:
					// 125500 gives 2 and 5, so "2:5".
					long length = Long.parseLong(f.getTotaltime());
					long minute = length / 1000 / 60;
					long second = length % (1000 * 60) / 1000;
					videoInfo.setPlayDuringTime(minute + ":" + second);

					length = Long.parseLong(f.getFilesize());
					// Size is in whole mebibytes rounded down: 15,728,640 bytes gives "15 M", and
					// anything under 1,048,576 gives "0 M".
					videoInfo.setFileSize(length / 1024 / 1024 + " M");
				}
			}
			if (videoFile == null && !list.isEmpty()) {
				videoFile = list.get(0);
			}
			if (videoFile == null) {
				Toast.makeText(getActivity(), "视频加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// The download starts only after the card shows the new video. The play button stays
			// as it was until DownloadProgressListener.onFinished.
			videoInfo.setDownloadUrl(videoFile.getUrl());
			videoInfo.setBimg(response.getInfo().getBimg());
			videoInfo.setTitle2(response.getInfo().getSubject());
			showVideoInfo();
			startDownloadTask();
		}
	}

	/**
	 * Runs when the post-playback countdown ends. It blanks the card with the no-Wi-Fi texts,
	 * removes the click, stops the chain and any unfinished download, and deletes the file. It
	 * then replaces videoInfo with a fresh one, saves it over the stored fields, tells the
	 * activity, and starts the next download if Wi-Fi is up.
	 */
	public void showNoWifi() {
		countdownLayout.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.INVISIBLE);
		movieImage.setImageResource(R.drawable.default_img);
		title1View.setText(R.string.nowifi_1);
		title2View.setText(R.string.nowifi_2);
		title2View.setVisibility(View.VISIBLE);
		timeView.setVisibility(View.INVISIBLE);
		sizeView.setVisibility(View.INVISIBLE);
		rootView.setOnClickListener(null);
		cancelDownload();
		// A finished download is not stopped, but its file is still deleted below.
		if (downloadTask != null && downloadTask.getStatus() != DownloadInfo.STATUS_FINISHED) {
			downloader.stop(downloadTask);
		}
		// The path must be read here, before videoInfo is replaced below.
		if (!TextUtils.isEmpty(videoInfo.getFilePath())) {
			File f = new File(videoInfo.getFilePath());
			if (f.exists()) {
				f.delete();
			}
		}
		SharedPreferences sp = getActivity().getSharedPreferences(videoInfo.getId(), Context.MODE_PRIVATE);
		sp.edit().putInt(videoInfo.getId(), 0).commit();
		// Only the id is set on the fresh object before it is saved over every stored key.
		videoInfo = new LocalVideoInfo();
		videoInfo.setId("localVideo" + fragmentIndex);
		saveVideoInfo();
		reportVideoIfShown();
		startVideoDownload();
	}

	/**
	 * Called on Wi-Fi connect. A valid stored video is left alone; otherwise a new chain starts.
	 */
	public synchronized void resumeDownloadIfNeeded() {
		if (!videoInfo.isValid()) {
			startVideoDownload();
		}
	}

	/**
	 * Called when Wi-Fi drops. A finished download is left alone.
	 */
	public void pauseDownloadOnWifiLoss() {
		// Only downloads started through startDownloadTask are known here; status 8 is set in
		// memory.
		if (downloadTask != null && downloadTask.getStatus() != DownloadInfo.STATUS_FINISHED) {
			Toast.makeText(getActivity(), "Wi-Fi不见了，视频暂停了下载", Toast.LENGTH_SHORT).show();
			downloader.stop(downloadTask);
			videoInfo.setDownloadStatus(8);
		}
	}

	/**
	 * Request 100 with result 100 is the player returning after playback: the page stops
	 * responding to taps and the countdown's first tick runs a second later. Request 90 with
	 * result 90 is ChannelActivity returning a channel.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 100) {
			// play finish
			rootView.setOnClickListener(null);
			countdownLayout.setVisibility(View.VISIBLE);
			handler.postDelayed(countdownRunnable, 1000);
		}
		if (requestCode == 90 && resultCode == 90) {
			// set new chanel complete
			String newCid = data.getExtras().getString("cid");
			VideoStore.setChannelCid(fragmentIndex,
					Integer.parseInt(newCid));
			Toast.makeText(getActivity(), "频道设置成功,下次将从该频道下载视频",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Replaces any previous download: the old one is stopped, and a new DownloadInfo carries the
	 * file url and the vid as parent, with a fresh DownloadProgressListener.
	 */
	private void startDownloadTask() {
		// stop a task still in progress
		if (downloadTask != null) {
			downloader.stop(downloadTask);
		}
		downloadTask = new DownloadInfo();
		downloadTask.setUrl(videoInfo.getDownloadUrl());
		downloadTask.setParent(videoInfo.getVid());
		downloader.download(downloadTask, new DownloadProgressListener(this));
	}

	/**
	 * Only Wi-Fi counts. A device on mobile data alone reads as not connected, which keeps
	 * startVideoDownload from running.
	 */
	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifiState = wifiInfo.getState();
		boolean isWifiConnected = wifiState != null
				&& wifiState == NetworkInfo.State.CONNECTED;
		return isWifiConnected;
	}

	@Override
	public void onDestroy() {
		// This matches the registration in onCreate on the same activity.
		getActivity().unregisterReceiver(networkReceiver);
		// Only a running download is stopped on destroy.
		if (downloadTask != null && downloadTask.getStatus() == DownloadInfo.STATUS_DOWNLOADING) {
			downloader.stop(downloadTask);
		}
		super.onDestroy();
	}

	/**
	 * Fades the text panel back in on every page. On the page whose index matches, it also slides
	 * the panel back to translationX 0 at the same time, over 300 ms.
	 */
	protected void animateIn(int currentIndex) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator p1 = ObjectAnimator.ofFloat(textLayout, "alpha", 1);
		p1.setDuration(300);
		set.play(p1);

		if (currentIndex == fragmentIndex) {
			ObjectAnimator p2 = ObjectAnimator.ofFloat(textLayout, "translationX", 0);
			p2.setDuration(300);
			set.play(p2).with(p1);
		}
		set.start();
	}

	/**
	 * Fades the text panel out, and on the matching page slides it left by half the spare screen
	 * width plus its own width. With a 1080-pixel screen and a 600-pixel panel, delta is 240 + 600
	 * = 840, which moves a centred panel from x 240 to just past the left edge.
	 */
	protected void animateOut(int currentIndex) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator p1 = ObjectAnimator.ofFloat(textLayout, "alpha", 0f);
		p1.setDuration(300);
		set.play(p1);

		if (currentIndex == fragmentIndex) {
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			int delta = (metric.widthPixels - textLayout.getWidth()) / 2
					+ textLayout.getWidth();
			ObjectAnimator p2 = ObjectAnimator.ofFloat(textLayout, "translationX", -delta);
			p2.setDuration(300);
			set.play(p2).with(p1);
		}
		set.start();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager shows its first page before attaching it; onActivityCreated reports that one.
		if (isVisibleToUser && listener != null) {
			listener.onVideoChanged(videoInfo, fragmentIndex);
		}
	}

	/**
	 * The host activity must implement FragmentListener; the cast failure is rethrown with a
	 * message naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (FragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that setUserVisibleHint skips the callback while the fragment is detached.
		listener = null;
	}

	/**
	 * Implemented by the host activity, which receives a page's video when that page is visible,
	 * including after showNoWifi replaces it.
	 */
	public interface FragmentListener {
		public void onVideoChanged(LocalVideoInfo videoInfo, int currentIndex);
	}
}
