package com.solviria.study_watch_sdk.interfaces;

import com.solviria.study_watch_sdk.core.SDK;

/*
 * This interface defines the callback functions for the result of establishing the connection
 * with Study Watch. On success SDK calls "onSuccess", on failure "onFailure".
 */
public interface StudyWatchCallback {

	// Successful Connection Callback
	public void onSuccess(SDK sdk);

	// Failed Connection Callback
	public void onFailure(String address, int reason);

}
