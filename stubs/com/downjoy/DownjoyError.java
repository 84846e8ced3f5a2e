// Stand-in for the game-platform SDK's error: a code and a message.
package com.downjoy;

public class DownjoyError {
	private final int mErrorCode;
	private final String mErrorMessage;

	public DownjoyError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}
}
