package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.os.Handler;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.EcgInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineBloodOxygenInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.PpgInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The band protocol: its GATT UUIDs, the frames the app sends and the parsers of what the band
 * sends.
 *
 * Services (Bluetooth base UUID with these 16-bit values): sys 0x0001 (write 0x0002, notify
 * 0x0003), ECG 0x0004 (notify 0x0005), PPG 0x0006 (notify 0x0007); notifications are switched on
 * through the client configuration descriptor 0x2902.
 *
 * Frame (sys service, both ways, sent in chunks of at most 20 bytes):
 *   0: 0xAB   2-3: total length less 8, big-endian   4: CRC-8 (polynomial 0x97, init 0) of the
 *   payload   8: direction, 0x01 to the band, 0x03 from it   10: key   13...: payload;
 *   all other bytes 0.
 *
 * App to band (key: payload):
 *   1 time sync: year-2000, month, day, hour, minute, second. The band answers with the history
 *     records it holds (keys 2, 3, 5, 13, 20) and then key 21.
 *   4 reply to the band's SOS event: empty.   8 device information request: empty.
 *   11 measurement: 1 opens it (live ECG and PPG packets, then key 22 when it closes), 0 closes it.
 *   12 enter the firmware update bootloader, 24 find the band (vibrate): empty.
 *   14 restore factory settings: empty.
 *   15 settings: 24-hour time, miles, raise-wrist screen, turn-wrist screen, heart switch,
 *     do-not-disturb (one byte each, 1 on).
 *   16 calibration: systolic pressure, heart rate.   17 user: mode, sex, height cm, weight kg.
 *   18 language (1 or 0).   30 time format, 31 unit, 32 raise wrist, 33 turn wrist, 34 heart
 *     switch, 35 do-not-disturb, 36 heart setting (switch or interval in minutes): one byte.
 *   37 step target: 4 bytes big-endian.   38 do-not-disturb time: start hour, start minute, end
 *     hour, end minute.   39 sit, 40 drink, 45 medication: start hour, start minute, end hour,
 *     end minute, period in minutes, enable.   41 meeting: year-2000, month, day, hour, minute,
 *     enable.
 *   42 measured result to show: heart rate, systolic, diastolic.
 *   43 alarms: for each alarm id, hour, minute, day bits.
 *   44 notification: type (see NotificationSetting), then the text in UTF-8.
 *
 * Band to app (key: payload; keys 4, 6, 7, 9, 12 and 21 carry none):
 *   2 a day's motion: date (2 bytes, see below), then 24 hourly step counts, 2 bytes big-endian.
 *   3 a night's sleep: date of the evening it starts, then stretches of 3 bytes: type (1 deep,
 *     2 light, 3 awake, 0 the end), hour, minute.
 *   5 a day's heart rate, 13 a day's resting heart rate: date, then 24 hourly values (0 none).
 *   8 device information: type, version head, version tail, feature bits.
 *   11 a heart rate the band measured.   20 SpO2 records of 7 bytes: year-2000, month, day,
 *     hour, minute, SpO2 %, heart rate (at most 35 a frame).   22 measured heart rate, SpO2 %.
 *   Date: year-2000 in bits 6-1 of the first byte, month in its bit 0 and bits 7-5 of the
 *   second, day in bits 4-0 of the second (BraceletUtils.parseBcdDate).
 *
 * ECG and PPG packets: nine signed 16-bit big-endian samples (250 a second), then for ECG one
 * byte whose bit 7 says the electrodes are not touched and bit 6 that the guide electrode is off.
 * An offline ECG session starts with AA AA AA AA, the start time in bytes 4-7
 * (BraceletUtils.parseDateTime) and in bytes 8-9 the number of sample packets that follow plus 1.
 */
class BraceletCommands {

    static final UUID sysServiceUuid = uuid(0x0001);
    static final UUID sysWriteUuid = uuid(0x0002);
    static final UUID sysNotifyUuid = uuid(0x0003);
    static final UUID ecgServiceUuid = uuid(0x0004);
    static final UUID ecgCharacteristicUuid = uuid(0x0005);
    static final UUID ppgServiceUuid = uuid(0x0006);
    static final UUID ppgCharacteristicUuid = uuid(0x0007);
    static final UUID descriptorUuid = uuid(0x2902);

    static final int KEY_NOTIFICATION = 44;

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    static byte crc8(byte[] data, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x97) & 0xff : (crc << 1) & 0xff;
            }
        }
        return (byte) crc;
    }

    static byte[] frame(int key, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        return frame(key, bytes);
    }

    static byte[] frame(int key, byte[] payload) {
        byte[] frame = new byte[13 + payload.length];
        frame[0] = (byte) 0xAB;
        frame[2] = (byte) ((frame.length - 8) >> 8);
        frame[3] = (byte) (frame.length - 8);
        System.arraycopy(payload, 0, frame, 13, payload.length);
        frame[4] = crc8(frame, 13, frame.length);
        frame[8] = 0x01;
        frame[10] = (byte) key;
        return frame;
    }

    static byte[] timeCommand() {
        Calendar now = Calendar.getInstance();
        return frame(1, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
    }

    static byte[] replyCommand() {
        return frame(4);
    }

    static byte[] deviceInfoCommand() {
        return frame(8);
    }

    static byte[] openMeasurementCommand() {
        return frame(11, 1);
    }

    static byte[] closeMeasurementCommand() {
        return frame(11, 0);
    }

    static byte[] restoreFactoryCommand() {
        return frame(14);
    }

    static byte[] settingsCommand(int timeFormat, int unit, int taiWan, int zhuanWan, int poHeart, int notDisturb) {
        return frame(15, timeFormat, unit, taiWan, zhuanWan, poHeart, notDisturb);
    }

    static byte[] calibrationCommand(int sbp, int hr) {
        return frame(16, sbp, hr);
    }

    static byte[] userInfoCommand(int mode, int sex, int height, int weight) {
        return frame(17, mode, sex, height, weight);
    }

    static byte[] languageCommand(int language) {
        return frame(18, language);
    }

    static byte[] findDeviceCommand() {
        return frame(24);
    }

    static byte[] timeFormatCommand(int on) {
        return frame(30, on);
    }

    static byte[] unitCommand(int on) {
        return frame(31, on);
    }

    static byte[] taiWanCommand(int on) {
        return frame(32, on);
    }

    static byte[] zhuanWanCommand(int on) {
        return frame(33, on);
    }

    static byte[] poHeartCommand(int on) {
        return frame(34, on);
    }

    static byte[] notDisturbCommand(int on) {
        return frame(35, on);
    }

    static byte[] heartSettingCommand(int value) {
        return frame(36, value);
    }

    static byte[] sportTargetCommand(int target) {
        return frame(37, target >> 24, target >> 16, target >> 8, target);
    }

    static byte[] notDisturbTimeCommand(int startHour, int startMin, int endHour, int endMin) {
        return frame(38, startHour, startMin, endHour, endMin);
    }

    static byte[] sitCommand(int startHour, int startMin, int endHour, int endMin, int period, int enable) {
        return frame(39, startHour, startMin, endHour, endMin, period, enable);
    }

    static byte[] drinkCommand(int startHour, int startMin, int endHour, int endMin, int period, int enable) {
        return frame(40, startHour, startMin, endHour, endMin, period, enable);
    }

    static byte[] medicalCommand(int startHour, int startMin, int endHour, int endMin, int period, int enable) {
        return frame(45, startHour, startMin, endHour, endMin, period, enable);
    }

    static byte[] meetingCommand(int year, int month, int day, int hour, int min, int enable) {
        return frame(41, year % 100, month, day, hour, min, enable);
    }

    static byte[] measureInfoCommand(int hr, int sbp, int dbp) {
        return frame(42, hr, sbp, dbp);
    }

    static byte[] alarmCommand(ArrayList<AlarmInfo> alarms) {
        byte[] payload = new byte[4 * alarms.size()];
        for (int i = 0; i < alarms.size(); i++) {
            AlarmInfo alarm = alarms.get(i);
            payload[4 * i] = (byte) alarm.getAlarmId();
            payload[4 * i + 1] = (byte) alarm.getAlarmtHour();
            payload[4 * i + 2] = (byte) alarm.getAlarmtMin();
            payload[4 * i + 3] = (byte) alarm.getAlarmtData();
        }
        return frame(43, payload);
    }

    /** Bytes of payload in a frame from the band. */
    private static int payloadLength(byte[] data) {
        return (((data[2] & 0xff) << 8) | (data[3] & 0xff)) - 5;
    }

    private static List<Integer> hourly(byte[] data, int bytesEach) {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            int at = 15 + i * bytesEach;
            values.add(bytesEach == 2 ? ((data[at] & 0xff) << 8) | (data[at + 1] & 0xff) : data[at] & 0xff);
        }
        return values;
    }

    static MotionInfo parseMotion(byte[] data, Context context) {
        BraceletSettings settings = new BraceletSettings(context);
        List<Integer> steps = hourly(data, 2);
        int total = 0;
        for (int s : steps) {
            total += s;
        }
        return new MotionInfo(BraceletUtils.parseBcdDate(data), total,
                BraceletUtils.calcStepEnergy(settings.getUserWeight(), settings.getUserHeight(), total),
                BraceletUtils.calcDistanceFromSteps(settings.getUserHeight(), total), steps);
    }

    static SleepInfo parseSleep(byte[] data) {
        List<SleepData> stretches = new ArrayList<>();
        for (int at = 15; at + 2 < 13 + payloadLength(data); at += 3) {
            stretches.add(new SleepData(String.valueOf(data[at]),
                    String.format(Locale.US, "%d:%02d", data[at + 1], data[at + 2])));
        }
        int[] byType = new int[4];
        int wakings = 0;
        for (int i = 0; i + 1 < stretches.size(); i++) {
            int type = Integer.parseInt(stretches.get(i).getSleep_type());
            if (type > 0 && type < 4) {
                byType[type] += BraceletUtils.minutesBetween(stretches.get(i).getStartTime(), stretches.get(i + 1).getStartTime());
            }
            if (type == 3) {
                wakings++;
            }
        }
        int totalTime = stretches.size() < 2 ? 0
                : BraceletUtils.minutesBetween(stretches.get(0).getStartTime(), stretches.get(stretches.size() - 1).getStartTime());
        return new SleepInfo(BraceletUtils.nextDay(BraceletUtils.parseBcdDate(data)), byType[1] + byType[2],
                byType[1], byType[2], byType[3], wakings, totalTime, stretches);
    }

    /**
     * The day's hourly values; the night is hours 0 to 5. Each of the seven results is 0 when
     * its hours hold no value.
     */
    private static int[] heartSummary(List<Integer> values) {
        List<Integer> night = new ArrayList<>();
        List<Integer> day = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) > 0) {
                day.add(values.get(i));
                if (i < 6) {
                    night.add(values.get(i));
                }
            }
        }
        return new int[]{night.isEmpty() ? 0 : Collections.max(night), night.isEmpty() ? 0 : Collections.min(night),
                BraceletUtils.averageOfIntegers(night), day.isEmpty() ? 0 : Collections.max(day),
                day.isEmpty() ? 0 : Collections.min(day), BraceletUtils.averageOfIntegers(day),
                day.isEmpty() ? 0 : day.get(day.size() - 1)};
    }

    static PoHeartInfo parsePoHeart(byte[] data) {
        List<Integer> values = hourly(data, 1);
        int[] s = heartSummary(values);
        return new PoHeartInfo(BraceletUtils.parseBcdDate(data), s[0], s[1], s[2], s[3], s[4], s[5], s[6], values);
    }

    static WoHeartInfo parseWoHeart(byte[] data) {
        List<Integer> values = hourly(data, 1);
        int[] s = heartSummary(values);
        return new WoHeartInfo(BraceletUtils.parseBcdDate(data), s[0], s[1], s[2], s[3], s[4], s[5], s[6], values);
    }

    static List<OffLineBloodOxygenInfo> parseBloodOxygen(byte[] data) {
        List<OffLineBloodOxygenInfo> records = new ArrayList<>();
        for (int at = 13; at + 6 < 13 + payloadLength(data); at += 7) {
            String date = String.format(Locale.US, "20%02d-%02d-%02d %02d:%02d",
                    data[at], data[at + 1], data[at + 2], data[at + 3], data[at + 4]);
            records.add(new OffLineBloodOxygenInfo(date, data[at + 5] & 0xff, data[at + 6] & 0xff));
        }
        return records;
    }

    /**
     * A heart rate the band measured, with the user's calibration pressures.
     */
    static HeartInfo parseHeart(byte[] data, int calibrationHR, int calibrationSBP, int calibrationDBP) {
        return new HeartInfo(data[13] & 0xff, calibrationSBP, calibrationDBP);
    }

    /**
     * Runs the packet's samples through readAndReport (inverted when worn the other way round).
     * Once HeartRateTracker knows the heart rate, the pressures are the calibration values and
     * the indexes come from the score helpers of BraceletUtils; until then all are 0.
     */
    static EcgInfo parseEcg(byte[] data, EcgBuffer ecgBuffer, Handler handler, boolean wearType, int calibrationHR,
                            int calibrationSBP, int calibrationDBP, int userHeight, int userWeight, int userAge) {
        List<Double> samples = new ArrayList<>();
        for (int word : BraceletUtils.parseSensorWords(data)) {
            samples.add(BraceletUtils.readAndReport(word, ecgBuffer, handler, wearType));
        }
        boolean fallOff = data.length >= 19 && (data[18] & 0x80) != 0;
        boolean guideOff = data.length >= 19 && (data[18] & 0x40) != 0;
        int hr = HeartRateTracker.heartRate;
        if (hr == 0) {
            return new EcgInfo(0, 0, 0, fallOff, guideOff, 0, 0, 0, 0, 0, samples);
        }
        return new EcgInfo(hr, calibrationSBP, calibrationDBP, fallOff, guideOff,
                BraceletUtils.computeScore50(userHeight, userWeight, hr, calibrationSBP),
                BraceletUtils.computeFatigueScore(hr, calibrationSBP),
                BraceletUtils.computeScore35(userHeight, userWeight, hr),
                BraceletUtils.computeComfortIndex(hr),
                BraceletUtils.computeDiffScore(calibrationSBP, calibrationDBP, hr - calibrationHR + userAge), samples);
    }

    /**
     * The packet's samples through convertSensorValue's own filter chain.
     */
    static List<Double> parseEcgData(byte[] data) {
        List<Double> samples = new ArrayList<>();
        for (int word : BraceletUtils.parseSensorWords(data)) {
            samples.add(BraceletUtils.convertSensorValue(word, false));
        }
        return samples;
    }

    static PpgInfo parsePpg(byte[] data, boolean wearType) {
        List<Double> samples = new ArrayList<>();
        for (int word : BraceletUtils.parseSensorWords(data)) {
            samples.add((double) word);
        }
        return new PpgInfo(samples);
    }
}
