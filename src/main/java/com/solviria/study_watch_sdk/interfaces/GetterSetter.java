package com.solviria.study_watch_sdk.interfaces;

/*
 * This interface defines the function to get data bytes or set data bytes.
 */

public interface GetterSetter {
	/**
	 * get returns the current bytes and set takes new ones; implementations define their layout.
	 */
	public byte[] get();
	public void set(byte[] bytes);
}
