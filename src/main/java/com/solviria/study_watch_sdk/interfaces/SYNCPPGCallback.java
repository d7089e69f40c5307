package com.solviria.study_watch_sdk.interfaces;

import com.solviria.study_watch_sdk.core.packets.stream.SYNCPPGDataPacket;

/*
 * This interface defines the callbacks that Study Watch SDK API will call when Study Watch pushes
 * SYNCPPG Data Packet to SDK.
 */

public interface SYNCPPGCallback {
	/*
	 * This routine defines the function to receive SYNCPPG packet from the SDK
	 */
	public void callback(SYNCPPGDataPacket data);
}
