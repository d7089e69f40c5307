package com.solviria.study_watch_sdk.interfaces;

/*
 * This interface defines the function to get the byte sequence of a source ID value.
 */

public interface Source {
	/**
	 * Returns the source ID as bytes; each implementing type defines the sequence.
	 */
	public byte[] getID();
}
