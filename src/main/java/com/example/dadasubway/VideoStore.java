/*
 * Keeps per-fragment channel ids and per-channel play counters in the default SharedPreferences,
 * and stores favourite video records as one JSON file per video id under DadaApplication.favorDir.
 * setChannelCid and getChannelCid share a key with nextChannelVideoParam, which uses the saved id
 * or a built-in fallback, then advances that channel's counter into paging values.
 * saveLocalVideoInfo writes or deletes the files that loadLocalVideoInfos reads back.
 */
package com.example.dadasubway;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.example.dadasubway.beans.ChannelBean;
import com.example.dadasubway.beans.ChannelVideoParam;
import com.example.dadasubway.beans.LocalVideoInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoStore {
	private static final String videoIndexPrefix = "videoIndexInCid";
	private static final String channelCidPrefix = "ChannelCid4fragmentAtIndex";
	/**
	 * Class-level lock keeps the read, increment and commit of a counter from interleaving between
	 * two calls of this method.
	 */
	public synchronized static ChannelVideoParam nextChannelVideoParam(Context ctx, int fragmentIndex) {
		int channelCid, pageSize = 1, pageNO, index;
		String channelName = null;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		channelCid = sp.getInt(channelCidPrefix+fragmentIndex, 0);
		// A stored 0 means no channel was chosen; indexes other than 0, 1 and 2 keep cid 0 and a
		// null name.
		if (channelCid==0) {
			if (fragmentIndex==0) {
				channelCid = 76;
				channelName = "音乐动画";
			} else if (fragmentIndex==1) {
				channelCid = 61;
				channelName="电子竞技";
			} else if (fragmentIndex==2) {
				channelCid = 130;
				channelName="搞笑综艺";
			}
		} else {
			channelName = ChannelBean.obtainChannelName4FragmentAtIndex(fragmentIndex);
		}
		String prefix = videoIndexPrefix + channelCid;
		index = sp.getInt(prefix, 0);
		SharedPreferences.Editor editor = sp.edit();
		// The counter is advanced before use, so the first call for a channel works with index 1.
		index++;
		editor.putInt(prefix, index).commit();
		
		// With pageSize 1, index 1 gives pageNO 2 and in-page index 0; every result therefore has
		// index 0.
		pageNO = index / pageSize + 1;
		index = index % pageSize;
		
		return new ChannelVideoParam(pageNO, index, channelCid, channelName);
	}
	
	public synchronized static void saveLocalVideoInfo(LocalVideoInfo info, boolean isAdd) {
		String json = JSON.toJSONString(info);
		// The name comes from the video id, so saving the same id again overwrites the earlier
		// record.
		File file = new File(DadaApplication.favorDir+File.separator+info.getVid()+".txt");
		if (!isAdd) {
			// The return value of delete is ignored, so a missing file is not reported.
			file.delete();
			return;
		}
		
		FileWriter writer = null;
		BufferedWriter bufferedWriter = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			
			writer = new FileWriter(file);
			bufferedWriter = new BufferedWriter(writer);
			bufferedWriter.write(json);
			bufferedWriter.newLine();
			bufferedWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public static List<LocalVideoInfo> loadLocalVideoInfos() {
		List<LocalVideoInfo> list = new ArrayList<LocalVideoInfo>();
		File dir = new File(DadaApplication.favorDir);
		File[] fs = dir.listFiles();
		if (fs==null) {
			return list;
		}
		for (int i = 0; i < fs.length; i++) {
			File file = fs[i];
			
			FileReader reader = null;
			BufferedReader bufferedReader = null;
			try {
				reader = new FileReader(file);
				bufferedReader = new BufferedReader(reader);
				String json = bufferedReader.readLine();
				// Only the first line of each file in the directory is parsed, matching the single
				// line saveLocalVideoInfo writes.
				list.add(JSON.parseObject(json, LocalVideoInfo.class));
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return list;
	}
	
	public static void setChannelCid(int fragmentIndex, int channelCid) {
		// Takes the application instance rather than a caller context, so it needs DadaApplication
		// to be set up first.
		Context context = DadaApplication.getInstance();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putInt(channelCidPrefix+fragmentIndex, channelCid).commit();
	}
	
	public static int getChannelCid(int fragmentIndex) {
		Context context = DadaApplication.getInstance();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when nothing is stored, the same value nextChannelVideoParam treats as unset.
		return sp.getInt(channelCidPrefix+fragmentIndex, 0);
	}
}
