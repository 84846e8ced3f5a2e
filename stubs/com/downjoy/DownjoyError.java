// Stand-in for the game-platform SDK's error: its message.
package com.downjoy;

public class DownjoyError {
	private final String mErrorMessage;

	public DownjoyError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}
}
