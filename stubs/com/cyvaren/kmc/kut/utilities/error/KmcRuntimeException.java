// Stand-in for the maker's capture SDK (not to be had): no camera, only what this project calls.
package com.cyvaren.kmc.kut.utilities.error;

public class KmcRuntimeException extends RuntimeException {
	private final ErrorInfo errorInfo;

	public KmcRuntimeException(ErrorInfo errorInfo) {
		super(errorInfo.getMessage());
		this.errorInfo = errorInfo;
	}

	public ErrorInfo getErrorInfo() { return errorInfo; }
}
