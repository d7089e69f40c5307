package com.solviria.study_watch_sdk.interfaces;

/*
 * This interface defines the function to get the byte sequence of a status ID value.
 */

public interface Status {
	/**
	 * Returns the status ID as bytes; each implementing type defines the sequence.
	 */
	public byte[] getID();
}
