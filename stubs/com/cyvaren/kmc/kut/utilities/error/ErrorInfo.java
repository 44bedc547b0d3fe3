// Stand-in for the maker's capture SDK (not to be had): no camera, only what this project calls.
package com.cyvaren.kmc.kut.utilities.error;

public enum ErrorInfo {
	KMC_UI_VIEW_NOT_VISIBLE(-1001, "The capture view is not visible");

	private final int code;
	private final String message;

	ErrorInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() { return code; }
	public String getMessage() { return message; }
}
