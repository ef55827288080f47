/*
 * Sets up process-wide services at startup: a static instance, the image loader, an SDK, and the
 * download manager's storage. initStorage chooses external movie storage when mounted or the app's
 * internal data path otherwise, creates download and favor folders there, and configures the
 * manager with the download folder, a retry count and a file name generator. favorDir is exposed
 * statically for other code.
 */
package com.example.dadasubway;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.c.download.DownloadManager;
import com.c.download.FileNameGenerator;
import com.c.download.builder.DownloadBuilder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.wole56.sdk.APP;

import java.io.File;

public class DadaApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the application is created.
	 */
	private static DadaApplication instance;
	public static String favorDir;

	public static synchronized DadaApplication getInstance() {
		return instance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader(getApplicationContext());
		
		APP.a(getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_SECRET");

		
		initStorage();
				

	}

	private void initStorage() {
		DownloadManager dm = DownloadManager.getInstance();
		DownloadBuilder builder = new DownloadBuilder(this);
		String downloadPath = null;
		// Internal fallback paths take the form <data dir>/data/<package>/download and /favor.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			downloadPath = getExternalFilesDir(Environment.DIRECTORY_MOVIES)+  File.separator + "download";
			favorDir =getExternalFilesDir(Environment.DIRECTORY_MOVIES)+  File.separator + "favor";
		} else {
			downloadPath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data"
					+ File.separator + this.getPackageName() + File.separator + "download";
			favorDir = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data"
					+ File.separator + this.getPackageName() + File.separator + "favor";
			
		}
		// Each folder must exist before the manager is configured; if mkdirs fails, the error
		// propagates out of onCreate and stops startup.
		File dir = new File(downloadPath);
		if (!dir.isDirectory()) {
			boolean result = dir.mkdirs();
			if (!result) {
				throw new IllegalAccessError(" cannot create download folder");
			}
		}
		
		File favorFile = new File(favorDir);
		if (!favorFile.isDirectory()) {
			boolean result = favorFile.mkdirs();
			if (!result) {
				throw new IllegalAccessError(" 创建收藏文件夹失败");
			}
		}
		// DownloadTask later compares its failure count against the configured retry count to
		// decide between retrying and reporting an error.
		builder.setDownloadDir(downloadPath);
		builder.setRetryCount(3);
		// Download files are named by this generator instead of the URL-based one.
		FileNameGenerator nameGenerator=new ValueStringConverter();
		builder.setFileNameGenerator(nameGenerator);
		
		dm.setConfig(builder.build());
	}
	
	
	/**
	 * Configures the shared image loader with lowered thread priority, one cached size per image
	 * in memory, disk cache files named by MD5, newest requests first, and debug logging.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
	    .threadPriority(Thread.NORM_PRIORITY -2)
	    .denyCacheImageMultipleSizesInMemory()
	    .discCacheFileNameGenerator(new Md5FileNameGenerator())
	    .tasksProcessingOrder(QueueProcessingType.LIFO)
	    .writeDebugLogs()
	    .build();
	    
		// Runs from Application.onCreate, so the loader is initialized before any activity uses
		// it.
		ImageLoader.getInstance().init(config);
	}
}
