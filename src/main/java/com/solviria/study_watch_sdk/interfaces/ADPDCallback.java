package com.solviria.study_watch_sdk.interfaces;

import com.solviria.study_watch_sdk.core.packets.stream.ADPDDataPacket;

/*
 * This interface defines the callbacks that Study Watch SDK API will call when Study Watch pushes
 * ADPD Data Packet to SDK.
 */
public interface ADPDCallback {
	/*
	 * This routine defines the function to receive ADPD packet from the SDK
	 */
	public void callback(ADPDDataPacket data);
}
