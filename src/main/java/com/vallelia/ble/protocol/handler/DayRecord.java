package com.vallelia.ble.protocol.handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;

/**
 * One day's health record of the band, in the layout the protocol library documents: year u16,
 * month u8 (1-12), day u8, then per item its minute of the day u16 and its value (u16 or u8).
 */
class DayRecord {
    final int year;
    final int month;
    final int day;
    final int[] minutes;
    final int[] values;

    DayRecord(byte[] data, int length, int valueSize) {
        ByteBuffer in = ByteBuffer.wrap(data, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        year = in.getShort() & 0xffff;
        month = in.get() & 0xff;
        day = in.get() & 0xff;
        int count = in.remaining() / (2 + valueSize);
        minutes = new int[count];
        values = new int[count];
        for (int i = 0; i < count; i++) {
            minutes[i] = in.getShort() & 0xffff;
            values[i] = valueSize == 2 ? in.getShort() & 0xffff : in.get() & 0xff;
        }
    }

    /** The moment minuteOfDay minutes after the day's start. */
    Date date(int minuteOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, minuteOfDay / 60, minuteOfDay % 60);
        return calendar.getTime();
    }
}
