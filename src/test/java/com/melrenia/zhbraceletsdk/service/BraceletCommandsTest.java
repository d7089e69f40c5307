/*
 * Checks the byte-level side of the band SDK with no connection: command frames from
 * BraceletCommands, parsing of motion, sleep, heart-rate, SpO2 and ECG frames into their bean
 * classes, the BraceletUtils baseline helpers, and NotificationBuilder's frame. Record frames come
 * from frame(key, payload), with record putting the packed date in front. Each parse test
 * therefore controls every payload byte and asserts the fields derived from them.
 */
package com.melrenia.zhbraceletsdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.EcgInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineBloodOxygenInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BraceletCommandsTest {

    /** A record frame: the band's two date bytes, then the rest of the payload. */
    private static byte[] record(int key, int year, int month, int day, int... rest) {
        // The date takes two bytes: seven bits of year after 2000, four of month split across the
        // two bytes, and five of day, so years 2000 to 2127 fit. For 2026-12-17 this gives (26 <<
        // 1) | (12 >> 3) = 53 and ((12 & 7) << 5) | 17 = 145.
        int[] payload = new int[2 + rest.length];
        payload[0] = ((year - 2000) << 1) | (month >> 3);
        payload[1] = ((month & 7) << 5) | day;
        System.arraycopy(rest, 0, payload, 2, rest.length);
        return BraceletCommands.frame(key, payload);
    }

    @Test
    public void framesCarryLengthDirectionKeyCrcAndPayload() {
        byte[] frame = BraceletCommands.calibrationCommand(120, 72);
        // Thirteen bytes precede the payload, so the two calibration values sit at indexes 13 and
        // 14 of the 15-byte frame.
        assertEquals(15, frame.length);
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 7, (byte) 0x95, 0, 0, 0, 1, 0, 16, 0, 0, 120, 72}, frame);
        assertEquals((byte) 0xA2, BraceletCommands.crc8(new byte[]{(byte) 0x80}, 0, 1));
        // Copying from index 13 picks out payloads. The target 100000 is written as four
        // big-endian bytes (0x000186A0), and each alarm as its four fields in order.
        assertArrayEquals(new byte[]{0, 1, (byte) 0x86, (byte) 0xA0},
                Arrays.copyOfRange(BraceletCommands.sportTargetCommand(100000), 13, 17));
        ArrayList<AlarmInfo> alarms = new ArrayList<>();
        alarms.add(new AlarmInfo(1, 7, 30, 0x9F));
        alarms.add(new AlarmInfo(2, 22, 5, 1));
        assertArrayEquals(new byte[]{1, 7, 30, (byte) 0x9F, 2, 22, 5, 1},
                Arrays.copyOfRange(BraceletCommands.alarmCommand(alarms), 13, 21));
    }

    @Test
    public void motionRecordGivesDateStepsCaloriesAndDistance() {
        // 48 bytes hold 24 hourly step counts as big-endian pairs: 1000 in hour 0 and 500 in hour
        // 1 sum to 1500, and every other hour reads 0.
        int[] hours = new int[48];
        hours[0] = 1000 >> 8;
        hours[1] = 1000 & 0xff;
        hours[2] = 500 >> 8;
        hours[3] = 500 & 0xff;
        MotionInfo motion = BraceletCommands.parseMotion(record(2, 2026, 12, 17, hours), RuntimeEnvironment.getApplication());
        assertEquals("2026-12-17", motion.getMotionDate());
        assertEquals(1500, motion.getMotionStep());
        assertEquals(Arrays.asList(1000, 500, 0), motion.getMotionData().subList(0, 3));
        assertEquals(24, motion.getMotionData().size());
        // default user 170 cm, 60 kg
        assertEquals(50.72, motion.getMotionCalorie(), 0.01);
        assertEquals(1.0455, motion.getMotionDistance(), 0.001);
    }

    @Test
    public void sleepRecordSumsStretchesUnderTheMorningDate() {
        // The bytes after the date are (type, hour, minute) triples, the third being type 3 at
        // 2:00. Each stretch runs to the next start: type 2 from 23:00 for 90 min, type 1 for 90,
        // type 3 for 10, type 2 for 260, and type 0 at 6:30 ends it. Deep is the type 1 stretch
        // and light both type 2 ones; 90 + 350 asleep gives 440, and with 10 awake gives 450. A
        // night begun on 31 December is filed under 2027-01-01.
        SleepInfo sleep = BraceletCommands.parseSleep(record(3, 2026, 12, 31,
                2, 23, 0, 1, 0, 30, 3, 2, 0, 2, 2, 10, 0, 6, 30));
        assertEquals("2027-01-01", sleep.getSleepDate());
        assertEquals(90, sleep.getSleepDeepTime());
        assertEquals(90 + 260, sleep.getSleepLightTime());
        assertEquals(10, sleep.getSleepStayupTime());
        assertEquals(1, sleep.getSleepWakingNumber());
        assertEquals(440, sleep.getSleepTotalTime());
        assertEquals(450, sleep.getTotalTime());
        assertEquals("3", sleep.getSleepData().get(2).getSleep_type());
        assertEquals("2:00", sleep.getSleepData().get(2).getStartTime());
    }

    @Test
    public void heartRecordSummarisesNightAndDay() {
        // Zero hours count as no reading. Night hours 0 and 3 give max 61, min 50 and average 55
        // (111 / 2, truncated). The whole day adds 80 and 70, for max 80, min 50 and average 65
        // (261 / 4), and recent is 70 from hour 20, the latest set.
        int[] hourly = new int[24];
        hourly[0] = 50;
        hourly[3] = 61;
        hourly[10] = 80;
        hourly[20] = 70;
        PoHeartInfo heart = BraceletCommands.parsePoHeart(record(5, 2026, 1, 2, hourly));
        assertEquals("2026-01-02", heart.getPoHeartDate());
        assertEquals(Arrays.asList(61, 50, 55), Arrays.asList(heart.getPoHeartSleepMax(), heart.getPoHeartSleepMin(),
                heart.getPoHeartSleepAvg()));
        assertEquals(Arrays.asList(80, 50, 65, 70), Arrays.asList(heart.getPoHeartDayMax(), heart.getPoHeartDayMin(),
                heart.getPoHeartDayAvg(), heart.getPoHeartRecent()));
        // With every hour zero, day min and recent both come out 0.
        PoHeartInfo none = BraceletCommands.parsePoHeart(record(5, 2026, 1, 2, new int[24]));
        assertEquals(0, none.getPoHeartDayMin());
        assertEquals(0, none.getPoHeartRecent());
    }

    @Test
    public void spo2FrameHoldsSevenByteRecords() {
        // Fourteen payload bytes make two seven-byte records: year after 2000, month, day, hour,
        // minute, SpO2 percentage and heart rate. The second record therefore reads 23:59 with 92%
        // and 180.
        List<OffLineBloodOxygenInfo> records = BraceletCommands.parseBloodOxygen(BraceletCommands.frame(20,
                26, 12, 17, 8, 5, 97, 64, 26, 12, 17, 23, 59, 92, 180));
        assertEquals(2, records.size());
        assertEquals("2026-12-17 08:05", records.get(0).getOffLineBloodOxygenDate());
        assertEquals(97, records.get(0).getOffLineBloodOxygenPercentage());
        assertEquals("2026-12-17 23:59", records.get(1).getOffLineBloodOxygenDate());
        assertEquals(180, records.get(1).getOffLineBloodHeartRate());
    }

    @Test
    public void ecgPacketGivesNineSamplesAndLeadFlags() {
        byte[] packet = new byte[19];
        // Only the flag byte at index 18 is set: 0x80 marks the ECG lead fallen off, and 0x40 the
        // guide off.
        packet[18] = (byte) 0x80;
        EcgInfo info = BraceletCommands.parseEcg(packet, new EcgBuffer(), null, false, 72, 120, 80, 170, 60, 30);
        assertEquals(9, info.getEcgData().size());
        assertTrue(info.getEcgFallOff());
        assertFalse(info.getGuideOff());
        packet[18] = 0x40;
        info = BraceletCommands.parseEcg(packet, new EcgBuffer(), null, false, 72, 120, 80, 170, 60, 30);
        assertFalse(info.getEcgFallOff());
        assertTrue(info.getGuideOff());
        // parseEcgData alone also yields nine samples from the 19-byte packet.
        assertEquals(9, BraceletCommands.parseEcgData(packet).size());
    }

    @Test
    public void signalWindowsWithMoreThan100SharpPeaksGiveTheMidpointOfPeaksAndValleys() {
        // a sharp peak every 4 samples (0, 2, 4, 2): 122 of them in 500 samples
        double[] window = new double[500];
        for (int i = 0; i < window.length; i++) {
            window[i] = new int[]{0, 2, 4, 2}[i % 4];
        }
        // With peaks of 4 and valleys of 0, the estimate is their midpoint, 2.0.
        assertEquals(2.0, BraceletUtils.computeMedianEstimate(window, 500), 0);
        // updateCounter is static and shared by every caller, so it is reset to start a fresh
        // count before the 500 updates.
        BraceletUtils.updateCounter = 0;
        for (int i = 0; i < 500; i++) {
            BraceletUtils.updateBaseline(window[i], 0, 0);
        }
        assertEquals(4 - 2.0, BraceletUtils.updateBaseline(4, 0, 0), 0); // baseline recomputed: peaks 4, valleys 0
    }

    @Test
    public void notificationFrameKeepsTypeAndStaysWithin100Bytes() throws Exception {
        StringBuilder text = new StringBuilder();
        // 200 letters, more than one frame can carry.
        for (int i = 0; i < 200; i++) {
            text.append((char) ('a' + i % 26));
        }
        byte[] frame = NotificationBuilder.build(text.toString(), RuntimeEnvironment.getApplication(), 2);
        // The frame is cut to 100 bytes: 14 leading bytes with the type 2 at index 13, then the
        // first 86 letters as UTF-8, one byte each.
        assertEquals(100, frame.length);
        assertEquals(44, frame[10]);
        assertEquals(2, frame[13]);
        assertEquals(text.substring(0, 86), new String(frame, 14, 86, "UTF-8"));
    }
}
