package com.solviria.study_watch_sdk.interfaces;

/*
 * This interface defines the function to get the byte sequence of a slot app ID value.
 */

public interface SlotApp {
	/**
	 * Returns the slot app ID as bytes; each implementing type defines the sequence.
	 */
	public byte[] getID();
}
