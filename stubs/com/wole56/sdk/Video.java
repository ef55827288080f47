// Stand-in for the video service's SDK (not served by any registry): the three calls the app makes
// (channel list d, video info c, video address b). Each is a GET to the server named by the system
// property "wole56.server" (loopback port 8056 by default), such as the stand-in
// com.wole56.server.VideoServer. A network failure gives {"err":...,"errno":...}.
package com.wole56.sdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Video {

	/** Page page (counted from 1) of the channel's videos, num to a page. */
	public static JSONObject d(Context context, String cid, String num, String page) {
		return get("/api/channel?cid=" + cid + "&num=" + num + "&page=" + page);
	}

	/** Info of one video; the object sits under the key "0". */
	public static JSONObject c(Context context, String vid) {
		return get("/api/info?vid=" + encode(vid));
	}

	/** Address (files, image, subject) of one video. */
	public static JSONObject b(Context context, String vid) {
		return get("/api/address?vid=" + encode(vid));
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject get(String path) {
		String server = System.getProperty("wole56.server", "http://localhost:8056");
		try {
			InputStream in = new URL(server + path + "&appid=" + encode(APP.appId)).openStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return new JSONObject(new String(out.toByteArray(), "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			try {
				return new JSONObject().put("err", e.toString()).put("errno", "-1");
			} catch (JSONException impossible) {
				throw new IllegalStateException(impossible);
			}
		}
	}
}
