package com.solviria.study_watch_sdk.interfaces;

import com.solviria.study_watch_sdk.core.packets.stream.PPGDataPacket;

/*
 * This interface defines the callbacks that Study Watch SDK API will call when Study Watch pushes
 * PPG Data Packet to SDK.
 */

public interface PPGCallback {
	/*
	 * This routine defines the function to receive PPG packet from the SDK
	 */
	public void callback(PPGDataPacket data);
}
