package com.dorbevan.bluetoothlibrary.entity;

/** A temperature record synced from the device. The plugin only declares a list of them. */
public class SycnData {
}
