package com.solviria.study_watch_sdk.interfaces;

import com.solviria.study_watch_sdk.core.packets.stream.ADXLDataPacket;

/*
 * This interface defines the callbacks that Study Watch SDK API will call when Study Watch pushes
 * ADXL Data Packet to SDK.
 */

public interface ADXLCallback {
	/*
	 * This routine defines the function to receive ADXL packet from the SDK
	 */
	public void callback(ADXLDataPacket data);
}
