/*
 * Stand-in for the update service's SDK (served by no registry, and no update server is here):
 * it finds no update and says nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
