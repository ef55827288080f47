/*
 * Copies text to the system clipboard and picks the platform API once, when the class loads.
 * Android 3.0 (API 11) and later use android.content.ClipboardManager, and earlier versions use
 * the deprecated android.text one. copyText on any instance delegates to that shared static
 * implementation.
 */
package com.example.dadasubway.clipboard;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipboardUtil {

	private static Clipboard impl;
	static {
		// Runs once per class load, so every later copyText call uses the same choice.
		if (Build.VERSION.SDK_INT >= 11) {
			impl = new ModernClipboard();
		} else {
			impl = new LegacyClipboard();
		}
	}

	public void copyText(Context context, String text) {
		impl.copyText(context, text);
	}

	interface Clipboard {
		public void copyText(Context context, String text);
	}

	static class LegacyClipboard implements Clipboard {

		@SuppressWarnings("deprecation")
		@Override
		public void copyText(Context context, String text) {
			// Needed below API 11, where only the android.text clipboard service class exists.
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(text);
		}
	}

	static class ModernClipboard implements Clipboard {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void copyText(Context context, String text) {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(text);
		}
	}

}
