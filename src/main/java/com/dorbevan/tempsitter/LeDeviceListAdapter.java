/*
 * Wraps a caller-supplied list of peripherals by reference without copying it, so clear() and
 * getDevices() act on the caller's own list; TempSitter passes its static scan list.
 */
package com.dorbevan.tempsitter;

import com.dorbevan.bluetoothlibrary.entity.Peripheral;

import java.util.ArrayList;

public class LeDeviceListAdapter {
	private ArrayList<Peripheral> mLeDevices;
	public LeDeviceListAdapter(ArrayList<Peripheral> deviceList) {
		mLeDevices=deviceList;
	}
	public Peripheral getDevice(int position) {
		return mLeDevices.get(position);
	}

	public void clear() {
		mLeDevices.clear();
	}

	public ArrayList<Peripheral> getDevices() {
		return mLeDevices;
	}

}
