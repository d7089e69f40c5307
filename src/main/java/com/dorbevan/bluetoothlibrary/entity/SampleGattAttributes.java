package com.dorbevan.bluetoothlibrary.entity;

/** Service fbb0 and its characteristics fbb1 (read) and fbb2, as full lowercase UUID strings. */
public class SampleGattAttributes {
    public static final String SeviceIDfbb0 = "0000fbb0-0000-1000-8000-00805f9b34fb";
    public static final String GetCharacteristicIDfbb1 = "0000fbb1-0000-1000-8000-00805f9b34fb";
    public static final String GetCharacteristicIDfbb2 = "0000fbb2-0000-1000-8000-00805f9b34fb";
}
