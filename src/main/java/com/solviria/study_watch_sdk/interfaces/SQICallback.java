package com.solviria.study_watch_sdk.interfaces;

import com.solviria.study_watch_sdk.core.packets.stream.SQIDataPacket;

/*
 * This interface defines the callbacks that Study Watch SDK API will call when Study Watch pushes
 * SQI Data Packet to SDK.
 */

public interface SQICallback {
	/*
	 * This routine defines the function to receive SQI packet from the SDK
	 */
	public void callback(SQIDataPacket data);
}
