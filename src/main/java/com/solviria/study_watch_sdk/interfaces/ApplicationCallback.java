package com.solviria.study_watch_sdk.interfaces;

/*
 * This interface defines the callback that receives a byte buffer and its length.
 */

public interface ApplicationCallback {
	/*
	 * This routine defines the callback function to receive the byte buffer from the SDK
	 */
	public void callback(byte[] source, int length);

}
