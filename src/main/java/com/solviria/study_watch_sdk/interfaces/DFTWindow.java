package com.solviria.study_watch_sdk.interfaces;

/*
 * This interface defines the function to get the byte sequence of a DFT window ID value.
 */

public interface DFTWindow {
	/**
	 * Returns the DFT window ID as bytes; each implementing type defines the sequence.
	 */
	public byte[] getID();
}
