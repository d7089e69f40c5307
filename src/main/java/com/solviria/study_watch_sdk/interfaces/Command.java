package com.solviria.study_watch_sdk.interfaces;

/*
 * This interface defines the function to get the byte sequence of a command ID value.
 */

public interface Command {
	/**
	 * Returns the command ID as bytes; each implementing type defines the exact sequence.
	 */
	public byte[] getID();
}
