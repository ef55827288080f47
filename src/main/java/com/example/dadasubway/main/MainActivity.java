/*
 * Main screen: a ViewPager of three video fragments, a slide-up menu and share/like/delete buttons
 * acting on the current video. Fragments report the shown video through onVideoChanged, which
 * stores currentVideo and currentIndex for the buttons. openMenu and closeMenu animate the menu
 * vertically and the bottom bar horizontally. They also broadcast menu.opened or menu.closed with
 * the current index. Menu offsets are measured in onWindowFocusChanged, because views have no size
 * until layout.
 */
package com.example.dadasubway.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dadasubway.AboutActivity;
import com.example.dadasubway.R;
import com.example.dadasubway.VideoStore;
import com.example.dadasubway.adapter.VideoPagerAdapter;
import com.example.dadasubway.beans.LocalVideoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.socialize.media.UMVideo;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends ShareBaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		VideoItemFragment.FragmentListener {
	
	/**
	 * Broadcast actions sent by openMenu and closeMenu, each with the extra
	 * "currentFragementIndex".
	 */
	public static final String MENU_OPENED_ACTION = "menu.opened";
	public static final String MENU_CLOSED_ACTION = "menu.closed";

	private LinearLayout allMenus;//整个菜单
	private FrameLayout menuFrame;//菜单layout
	private ImageView homeButton;//菜单头
	private ImageView homeShare;//share
	private ImageView homeLike;//like
	private ImageView homeDelete;//delete
	private RelativeLayout contentLayout;//content
	private RelativeLayout bottomLayout;//bottom

	private TextView likeMenu;
	private TextView shareAppMenu;
	private TextView cleanMenu;
	private TextView aboutMenu;

	/**
	 * Vertical offset that hides most of the menu, measured once after layout.
	 */
	private int menuHeight;
	/**
	 * Horizontal distance that slides the bottom bar fully off to the left.
	 */
	private int bottomWidth;

	ViewPager viewPager;
	private VideoPagerAdapter pagerAdapter;
	private LocalVideoInfo currentVideo;
	/**
	 * Set only by onVideoChanged; used to find the fragment to save or reset.
	 */
	private int currentIndex = 0;
	private boolean menuOpen = false;
	/**
	 * Guards the one-time measurement, since focus changes repeat.
	 */
	private boolean menuInitialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		
		setContentView(R.layout.activity_main);

		// Starts the Umeng update check for the app.
		UmengUpdateAgent.update(this);

		menuFrame = (FrameLayout) findViewById(R.id.menu_layout);
		homeButton = (ImageView) findViewById(R.id.menu_home);
		allMenus = (LinearLayout) findViewById(R.id.all_menus);
		contentLayout = (RelativeLayout) findViewById(R.id.container);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

		pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.videos_view_pager);
		viewPager.setAdapter(pagerAdapter);
		// With three pages and a limit of three, no page is destroyed while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);

		likeMenu = (TextView) findViewById(R.id.menu_like);
		shareAppMenu = (TextView) findViewById(R.id.menu_share_app);
		cleanMenu = (TextView) findViewById(R.id.menu_clean);
		aboutMenu = (TextView) findViewById(R.id.menu_about);

		likeMenu.setOnClickListener(this);
		shareAppMenu.setOnClickListener(this);
		cleanMenu.setOnClickListener(this);
		aboutMenu.setOnClickListener(this);

		homeShare = (ImageView) findViewById(R.id.home_share);
		homeLike = (ImageView) findViewById(R.id.home_like);
		homeDelete = (ImageView) findViewById(R.id.home_delete);

		homeShare.setOnClickListener(this);
		homeLike.setOnClickListener(this);
		homeDelete.setOnClickListener(this);

		contentLayout.setOnTouchListener(new MainTouchListener(this));
		homeButton.setOnClickListener(this);
		menuFrame.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Sizes are 0 in onCreate. For example, a 500 px tall menu gives menuHeight 390, so hiding
		// leaves the top 110 px visible.
		if (!menuInitialized) {

			menuHeight = allMenus.getHeight() * 78 / 100;
			bottomWidth = bottomLayout.getWidth();

			// Hide menu initially
			ObjectAnimator hideMenuAnim = ObjectAnimator.ofFloat(allMenus,
				"translationY", menuHeight);
			// A zero duration applies the offset immediately, with no visible slide.
			hideMenuAnim.setDuration(0L);
			hideMenuAnim.start();

			menuOpen = false;
			// While the menu is closed the frame does not take clicks, so its onClick never calls
			// closeMenu.
			menuFrame.setClickable(false);
			menuInitialized = true;
		}
	}

	/**
	 * Reverses openMenu: the menu slides back down by menuHeight and the bottom bar returns to x 0
	 * over 300 ms.
	 */
	private void closeMenu() {
		ObjectAnimator hideMenuAnim = ObjectAnimator.ofFloat(allMenus,
				"translationY", menuHeight);
		hideMenuAnim.setDuration(300L);
		hideMenuAnim.start();
		menuOpen = false;
		menuFrame.setClickable(false);

		ObjectAnimator shiftBottomAnim = ObjectAnimator.ofFloat(bottomLayout,
				"translationX", 0.0F);
		shiftBottomAnim.setDuration(300L);
		shiftBottomAnim.start();
		
		Intent intent = new Intent(MENU_CLOSED_ACTION);
		intent.putExtra("currentFragementIndex", currentIndex);
		sendBroadcast(intent);
	}

	/**
	 * Slides the menu fully up and moves the bottom bar left by its own width. The frame becomes
	 * clickable so a tap outside the menu closes it.
	 */
	protected void openMenu() {
		ObjectAnimator showMenuAnim = ObjectAnimator.ofFloat(allMenus,
				"translationY", 0.0F);
		showMenuAnim.setDuration(300L);
		showMenuAnim.start();
		menuOpen = true;
		menuFrame.setClickable(true);

		ObjectAnimator shiftBottomAnim = ObjectAnimator.ofFloat(bottomLayout,
				"translationX", -bottomWidth);
		shiftBottomAnim.setDuration(300L);
		shiftBottomAnim.start();
		
		Intent intent = new Intent(MENU_OPENED_ACTION);
		intent.putExtra("currentFragementIndex", currentIndex);
		sendBroadcast(intent);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Redraws the content on every scroll step while a page is moving.
		contentLayout.invalidate();
	}

	@Override
	public void onPageSelected(int position) {

	}

	/**
	 * Does nothing without a current video; the delete case therefore sets the icon itself.
	 */
	protected void updateLikeButton() {
		if (currentVideo == null)
			return;
		if (currentVideo.isFavorite()) {
			homeLike.setImageResource(R.drawable.liked);
		} else {
			homeLike.setImageResource(R.drawable.like);
		}
	}

	/**
	 * Sends the user to the home screen instead of finishing, so this activity stays alive in the
	 * back stack.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_share:
			// Sharing needs a valid video and a non-empty URL; an empty URL only shows a toast
			// while the address is still being fetched.
			if (currentVideo != null && currentVideo.isValid()) {
				if (TextUtils.isEmpty(currentVideo.getUrl())) {
					Toast.makeText(this, "正在获取视频地址", Toast.LENGTH_SHORT).show();
				} else {
					videoShareService.setShareContent(currentVideo.getTitle2());
					UMVideo video = new UMVideo(currentVideo.getUrl());
					video.setThumb(currentVideo.getBimg());
					video.setTitle(currentVideo.getTitle1());
					videoShareService.setShareMedia(video);
					videoShareService.openShare(this, false);
				}
			} else {
				Toast.makeText(this, "视频未加载完成", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.home_like:
			if (currentVideo != null && currentVideo.isValid()) {
				// Toggles the flag, then refreshes the icon, persists the state through VideoStore
				// and asks the page's fragment to save its own copy.
				currentVideo.setFavorite(!currentVideo.isFavorite());
				if (currentVideo.isFavorite()) {
					Toast.makeText(this, "有品味", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "品味变了", Toast.LENGTH_SHORT).show();
				}
				updateLikeButton();
				VideoStore
						.saveLocalVideoInfo(currentVideo, currentVideo.isFavorite());
				VideoItemFragment fragment = pagerAdapter
						.getFragment(currentIndex);
				if (fragment != null) {
					fragment.saveVideoInfo();
				}
			} else {
				Toast.makeText(this, "视频未加载完成", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.home_delete:
			// Clears the current video and asks the page's fragment to show its no-wifi state.
			this.currentVideo = null;
			VideoItemFragment fragment = pagerAdapter
					.getFragment(currentIndex);
			if (fragment != null) {
				fragment.showNoWifi();
			}
			// Set directly because updateLikeButton returns early once currentVideo is null.
			homeLike.setImageResource(R.drawable.like);
			break;
		case R.id.menu_layout:
			closeMenu();
			break;
		case R.id.menu_home:
			if (menuOpen) {
				closeMenu();
			} else {
				openMenu();
			}
			break;
		case R.id.menu_like:
			// Launch like activity
			Intent intent = new Intent(this, FavorateActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_share_app:
			appShareService.openShare(this, false);
			break;
		case R.id.menu_clean:
			// Clears both the memory cache and the disk cache of the shared loader.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			Toast.makeText(this, "缓存已被清除", Toast.LENGTH_SHORT).show();
			break;
		case R.id.menu_about:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		}
	}

	@Override
	public void onVideoChanged(LocalVideoInfo info, int index) {
		this.currentIndex = index;
		this.currentVideo = info;
		updateLikeButton();
	}

}
