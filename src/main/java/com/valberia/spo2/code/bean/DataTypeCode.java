package com.valberia.spo2.code.bean;

/**
 * The codes SpO2Driver.setDataType stores for each SystemParameter.DataType.
 */
public class DataTypeCode {
    public static final int CODE_DATA = 0;
    public static final int ORIGINAL_DATA = 1;
    public static final int DIFFERENCE_DATA = 2;
    public static final int CONTINUE_DATA = 3;
    public static final int POINT_DATA = 4;
}
