/*
 * Gives static entry points to the native protocol library. Each call fetches the Protocol or
 * ProtocolSetCmd singleton anew and passes its arguments through unchanged. Most methods hand back
 * the library's int result as is. receiveBleData instead turns a non-success code into a log line
 * and returns nothing. Config, health and activity sync each have start, stop and running-status
 * methods, and this class holds no state between calls.
 */
package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.common.ByteUtil;
import com.vallelia.ble.logs.LogTool;
import com.veryfit.multi.nativeprotocol.Protocol;
import com.veryfit.multi.nativeprotocol.ProtocolErrorCode;
import com.veryfit.multi.nativeprotocol.ProtocolSetCmd;

public class ProtocolWrapper {

    public static int startSyncConfig() {
        return Protocol.getInstance().StartSyncConfigInfo();
    }

    /**
     * Fills the last two values with zero, so sysEvtSetDefault(5, 1) calls SysEvtSet(5, 1, 0, 0).
     */
    public static int sysEvtSetDefault(int cal, int value) {
        return sysEvtSet(cal, value, 0, 0);
    }

    public static int sysEvtSet(int cal, int valueA, int valueB, int valueC) {
        return Protocol.getInstance().SysEvtSet(cal, valueA, valueB, valueC);
    }

    public static int writeJsonData(byte[] data, int type) {
        return Protocol.getInstance().WriteJsonData(data, type);
    }

    public static void setMode(int mode) {
        Protocol.getInstance().SetMode(mode);
    }

    public static void setPatch(int type, boolean status) {
        Protocol.getInstance().SetPatch(type, status);
    }

    public static void setNoticeEvent(int type, byte[] name, byte[] number, byte[] content) {
        ProtocolSetCmd.getInstance().ProtocolSetNoticeEvt(type, name, number, content);
    }

    public static void setLogEnable(boolean enable) {
        Protocol.getInstance().ProtocolSetLogEnable(enable);
    }

    /**
     * The key array goes to EnableLog as given, with no length check here.
     */
    public static void enableLog(boolean bytePos, boolean newCrc, byte[] key) {
        Protocol.getInstance().EnableLog(bytePos, newCrc, key);
    }

    /**
     * The result is mapped through ProtocolErrorCode.fromCode and compared with SUCCESS. On
     * failure it is only logged with an empty tag and not returned, so callers learn of a failed
     * parse only through the log.
     */
    public static void receiveBleData(byte[] data) {
        int result = Protocol.getInstance().ReceiveDatafromBle(data);
        if (ProtocolErrorCode.fromCode(result) != ProtocolErrorCode.SUCCESS) {
            LogTool.e("", "[] failed, error = " + ProtocolErrorCode.fromCode(result));
        }
    }

    public static void setCallEvent(byte[] name, byte[] number) {
        ProtocolSetCmd.getInstance().ProtocolSetCallEvt(name, number);
    }

    public static int stopSyncConfig() {
        return Protocol.getInstance().StopSyncConfigInfo();
    }

    /**
     * Sends the two-character JSON object "{}", converted by ByteUtil.toBytes, through the same
     * WriteJsonData path that writeJsonData uses.
     */
    public static int sendEmptyJson(int type) {
        return Protocol.getInstance().WriteJsonData(ByteUtil.toBytes("{}"), type);
    }

    /**
     * year and month are forwarded without range checks.
     */
    public static int setSyncHealthOffset(int year, int month) {
        return Protocol.getInstance().SetSyncHealthOffset(year, month);
    }

    public static int startSyncHealth() {
        return Protocol.getInstance().StartSyncHealthData();
    }

    /**
     * ms is forwarded as a millisecond count, and the library's return code comes back unchanged.
     */
    public static int libTimerHandler(int ms) {
        return Protocol.getInstance().ProtocolLibTimerHandler(ms);
    }

    public static int stopSyncHealth() {
        return Protocol.getInstance().StopSyncHealthData();
    }

    /**
     * Answers by asking the library each time; nothing is cached here, so the value can change
     * between two calls.
     */
    public static boolean isSyncConfigRunning() {
        return Protocol.getInstance().isSyncConfigInfoing();
    }

    public static boolean isSyncHealthRunning() {
        return Protocol.getInstance().isSyncHealthDataing();
    }

    public static int getMode() {
        return Protocol.getInstance().GetMode();
    }

    public static void enableCallback() {
        Protocol.getInstance().callBackEnable();
    }

    public static int startSyncActivity() {
        return Protocol.getInstance().startSyncActivityData();
    }

    public static int stopSyncActivity() {
        return Protocol.getInstance().stopSyncActivityData();
    }

    public static boolean getSyncActivityStatus() {
        return Protocol.getInstance().getSyncActivityDataStatus();
    }

    /**
     * Calls ProtooclCleanAlarm as the library spells it.
     */
    public static void cleanAlarm() {
        ProtocolSetCmd.getInstance().ProtooclCleanAlarm();
    }

    public static void endAlarm() {
        ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
    }

    public static void stopCallEvent() {
        ProtocolSetCmd.getInstance().ProtocolStopCallEvt();
    }
}
