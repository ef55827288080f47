// Stand-in for the video service's SDK (not served by any registry): the init call the app makes
// in Application.onCreate. It records the app id, which Video sends along with each request.
package com.wole56.sdk;

import android.content.Context;

public class APP {

	static String appId = "";

	public static void a(Context context, String id, String secret) {
		appId = id;
	}
}
