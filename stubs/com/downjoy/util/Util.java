// Stand-in for the game-platform SDK's helpers.
package com.downjoy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.downjoy.Downjoy;

public class Util {
	private static long sLastClick = Long.MAX_VALUE;

	/** True when called again less than 500 ms after the last call; a clock that went back counts as no click yet. */
	public static boolean isFastDoubleClick() {
		long now = SystemClock.uptimeMillis();
		long gap = now - sLastClick;
		sLastClick = now;
		return gap > 0 && gap < 500;
	}

	public static boolean isLogined(Context context) {
		return context.getSharedPreferences(Downjoy.SESSION, Context.MODE_PRIVATE).contains("dj_username");
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void alert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}
}
