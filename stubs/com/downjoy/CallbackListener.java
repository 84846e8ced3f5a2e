// Stand-in for the game-platform SDK's callback: each answer does nothing unless overridden.
package com.downjoy;

import android.os.Bundle;

public class CallbackListener {
	public void onLoginSuccess(Bundle data) {
	}

	public void onLoginError(DownjoyError error) {
	}

	public void onPaymentSuccess(String orderNo) {
	}

	public void onPaymentError(DownjoyError error, String orderNo) {
	}

	public void onSwitchAccountAndRestart() {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DownjoyError error) {
	}

	public void onError(Error error) {
	}
}
