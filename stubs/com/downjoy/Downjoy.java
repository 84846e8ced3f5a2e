// Stand-in for the game-platform SDK (sign-in and billing are not rebuilt): plain dialogs log a user in
// and out of a session kept in the app's preferences, and every payment is answered unpaid.
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import com.downjoy.util.Util;

import java.util.UUID;

public class Downjoy {
	/** Preferences that hold the logged-in user under "dj_username". */
	public static final String SESSION = "downjoy_session";

	private static Downjoy sInstance;

	final String merchantId, appId, serverSeqNum, appKey;
	boolean showIconAfterLogined = true;
	int initLocation;

	protected Downjoy(String merchantId, String appId, String serverSeqNum, String appKey) {
		this.merchantId = merchantId;
		this.appId = appId;
		this.serverSeqNum = serverSeqNum;
		this.appKey = appKey;
	}

	public static Downjoy getInstance(Context context, String merchantId, String appId, String serverSeqNum, String appKey) {
		if (sInstance == null) {
			sInstance = new Downjoy(merchantId, appId, serverSeqNum, appKey);
		}
		return sInstance;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
		showIconAfterLogined = show;
	}

	public void setInitLocation(int location) {
		initLocation = location;
	}

	/** Nothing runs in the background of the stand-in, so there is nothing to pause or resume. */
	public void pause() {
	}

	public void resume(Activity activity) {
	}

	public void destroy() {
		sInstance = null;
	}

	private static SharedPreferences session(Context context) {
		return context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
	}

	public void openLoginDialog(final Activity activity, final CallbackListener listener) {
		final EditText name = new EditText(activity);
		name.setHint("user name");
		new AlertDialog.Builder(activity).setTitle("Login").setView(name)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String user = name.getText().toString().trim();
						if (user.length() > 0) {
							session(activity).edit().putString("dj_username", user).apply();
						}
						Bundle data = new Bundle();
						data.putString("dj_mid", user);
						data.putString("dj_username", user);
						data.putString("dj_token", UUID.randomUUID().toString());
						listener.onLoginSuccess(data);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onLoginError(new DownjoyError("login cancelled"));
					}
				}).show();
	}

	public void openPaymentDialog(Activity activity, float money, String productName, String extInfo, CallbackListener listener) {
		listener.onPaymentError(new DownjoyError("order " + extInfo + " was not paid"), null);
	}

	public void openMemberCenterDialog(Activity activity, CallbackListener listener) {
		String user = session(activity).getString("dj_username", null);
		if (user == null) {
			listener.onError(new Error("not logged in"));
		} else {
			Util.alert(activity, "Member centre: " + user);
		}
	}

	public void logout(Activity activity, CallbackListener listener) {
		if (Util.isLogined(activity)) {
			session(activity).edit().remove("dj_username").apply();
			listener.onLogoutSuccess();
		} else {
			listener.onLogoutError(new DownjoyError("not logged in"));
		}
	}
}
