package com.solviria.study_watch_sdk.interfaces;

import com.solviria.study_watch_sdk.core.packets.stream.BCMDataPacket;

/*
 * This interface defines the callbacks that Study Watch SDK API will call when Study Watch pushes
 * BCM Data Packet to SDK.
 */

public interface BCMCallback {
	/*
	 * This routine defines the function to receive BCM packet from the SDK
	 */
	public void callback(BCMDataPacket data);
}
