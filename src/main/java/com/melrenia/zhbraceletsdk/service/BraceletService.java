/*
 * Runs a bound Android service that keeps one BLE connection to a bracelet, reconnects to the
 * saved MAC address, and turns the device's notifications into listener callbacks. On connection,
 * services are discovered and notifications are enabled on the system, ECG and PPG
 * characteristics. System-channel chunks are joined into packets by assemblePacket and routed by
 * handleCommand on the command byte at index 10. ECG chunks go to live processing while measuring
 * is true and to the offline batch collector otherwise. Every outgoing command passes through
 * writeData, which splits it into 20-byte writes and refuses to send while writeReady is false.
 * The offline-ECG timer clears and restores that flag, so it is state shared by sync and UI calls.
 */
package com.melrenia.zhbraceletsdk.service;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import androidx.core.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melrenia.zhbraceletsdk.R;
import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.AuthenticationEcgInfo;
import com.melrenia.zhbraceletsdk.bean.BleDeviceWrapper;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.DoNotDisrubTimeInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.EcgInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineBloodOxygenInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineEcgInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.PpgInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;
import com.melrenia.zhbraceletsdk.util.Utils2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds all connection, parsing and offline-ECG state as plain fields. These fields are touched
 * both from the GATT callback thread and from main-thread handler runnables, with no locking.
 */
class BraceletService extends Service {

    /**
     * Set only in onServicesDiscovered when the matching UUID is found. writeData does its own
     * lookup through bluetoothGatt.getService instead of using these fields.
     */
    private BluetoothGattService sysService = null;
    private BluetoothGattService ecgService = null;
    private BluetoothGattService ppgService = null;

    /**
     * Also filled in onServicesDiscovered. The notify characteristics are what enableNotification
     * is pointed at; writeData fetches a fresh write characteristic on every call.
     */
    private BluetoothGattCharacteristic sysWriteCharacteristic;
    private BluetoothGattCharacteristic sysNotifyCharacteristic;
    private BluetoothGattCharacteristic ecgCharacteristic;
    private BluetoothGattCharacteristic ppgCharacteristic;

    /**
     * Both lists are created in onCreate. The add methods skip a listener that is already present,
     * so each one is called at most once per event.
     */
    ArrayList<ConnectorListener> connectorListeners;
    ArrayList<SimplePerformerListener> performerListeners;

    /**
     * Set through setBleConnected: true on STATE_CONNECTED, false in closeGatt and on disconnect.
     * getBleConnectState only reads it back.
     */
    boolean connected = false;              //蓝牙连接状态。

    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * service. It carries every delayed write and runnable, which keeps them off the GATT callback
     * thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Null until initHandler runs in onCreate. It is then passed to EcgSyncManager.init and to
     * each parseEcg call, so it must be created before either of them.
     */
    private Handler alarmHandler = null;

    private MediaPlayer mediaPlayer;          //报警器对象。

    /**
     * startVibrateAlarm sets this to 5, and each message 3 consumes one, giving five vibrations
     * per alarm. The sixth message finds 0, leaves the count at -1 and stops the chain.
     */
    private int vibrateCount = 0;             //剩余震动次数。

    /**
     * Returned from onBind. LocalBinder declares no members, so a client only receives the binder
     * object.
     */
    private final LocalBinder binder = new LocalBinder();

    //蓝牙
    BluetoothDevice bleDevice;              //现在BLE设备。
    /**
     * Kept so onDestroy can unregister the same instance that registerBluetoothReceiver
     * registered.
     */
    private BluetoothStateReceiver stateReceiver;         //蓝牙状态接收器。
    private BluetoothManager bluetoothManager;            //蓝牙Manager。
    private BluetoothAdapter bluetoothAdapter;            //蓝牙Adapter。
    /**
     * Assigned by connectDevice and again in onConnectionStateChange on connect, and set to null
     * by closeGatt. writeData, getGattServices and the delayed notification enables all read this
     * field rather than a local.
     */
    BluetoothGatt bluetoothGatt;                          //Ble连接。
    GattCallback gattCallback;              //Gatt回调。

    //设置
    BraceletSettings braceletSettings;      //手环设置。
    ReminderSettings reminderSettings;      //提醒设置。

    //心电
    EcgBuffer ecgBuffer;                    //心电队列。
    private EcgBuffer offLineEcgBuffer;     //离线心电队列。

    /**
     * Range of the last 500 filtered samples divided by 50. For example, a window with max 300 and
     * min 100 gives 4.0. It is recomputed on every sample in filterHeartRate.
     */
    float heartRateSpread = 0f;                   //心率波动度。

    /**
     * Multiplier applied to raw authentication-ECG samples. initAuthenticationEcgSet sets it to 2
     * when frequency is 1 and to 1 otherwise.
     */
    float ecgScale = 1f;

    int heartWindowSize = 500;

    /**
     * Stays null until initAuthenticationEcgSet fills it with heartWindowSize zeros. That method
     * must run before filterHeartRate, which writes into and scans this list.
     */
    List<Integer> heartRateWindow;
    /**
     * Pre-incremented before the modulo, so the first sample lands in slot 1. Slot 0 is first
     * written when the counter reaches 500.
     */
    int heartSampleIndex = 0;
    /**
     * When false, filterHeartRate skips the FIR step for samples whose wave state is not 1.
     */
    public boolean openFilter = true;



    /**
     * Holds the packet being reassembled. 400 is also the upper bound assemblePacket accepts, both
     * for a header chunk and for the running length. getDeviceInfo and syncTime replace it with a
     * new array.
     */
    private byte[] packetBuffer = new byte[400];       //包缓存。
    /**
     * Its first 100 bytes are copied over the start of packetBuffer whenever a new header chunk
     * arrives. The header chunk is then written over those bytes.
     */
    private byte[] previousBuffer = new byte[400];     //前一次缓存。

    //命令解析
    private int parseState = 0;                   //当前解析状态。0等待包头，1正在接收包的剩余部分。
    private int bufferPos = 0;                    //缓存位置。
    /**
     * Starts as the declared payload length plus the 8 header bytes, minus what has arrived. A
     * packet is complete once this reaches zero or below.
     */
    private int remainingBytes = 0;                 //未收到的字节数。

    /**
     * Set by assemblePacket when a packet completes. The GATT callback clears it before calling
     * handleCommand.
     */
    private boolean packetReady = false;               //包是否完成。

    /**
     * Value stored into braceletSettings when command 9 arrives.
     */
    private int defaultHeartRate = 72;            //默认心率。
    /**
     * These int flags hold 0 or 1. initDeviceSync copies them from braceletSettings so the delayed
     * settingsCommand can take ints.
     */
    int taiwanEnabled = 0;                   //抬腕亮屏状态。
    int zhuanwanEnabled = 0;                 //转腕亮屏状态。

    int poHeartEnabled = 0;             //心率开关状态。
    int notDisturbEnabled = 0;               //免打扰模式状态。
    int timeFormatEnabled = 0;               //24小时制状态。
    int unitEnabled = 0;                     //单位英里公里状态。

    //Phone状态监听器BroadcastReceiver。
    PhoneStateReceiver phoneReceiver;
    /**
     * Each of these stores the last time its call state was seen. Ringing uses its timestamp to
     * skip repeat events within 2000 ms.
     */
    private long offHookTime = 0;                 //拨打电话时间。
    private long idleTime = 0;                    //挂断电话时间。
    private long ringingTime = 0;                 //来电时间。

    private int pendingCount = 0;

    //测量
    int measureCount = 0;
    /**
     * Routes ECG notifications: true sends them to handleEcg and handleAuthEcg, false sends them
     * to handleEcgData for offline sync.
     */
    boolean measuring = false;                    //是否在测量中。

    //离线心电
    private String offLineEcgTime = "";           //离线心电日期。
    private List ecgDataList = new ArrayList();               //离线心电数据。
    /**
     * The heart rate, blood pressure and health index fields are overwritten by every offline
     * packet. The final report therefore carries the values parsed from the last packet.
     */
    private int ecgHeartRate = 0;                 //心率。
    private int ecgSystolic = 0;                  //收缩压。
    private int ecgDiastolic = 0;                 //舒张压。

    private int hrvIndex = 0;                     //HRV。
    private int fatigueIndex = 0;                 //疲劳度。
    private int loadIndex = 0;                    //心脏负荷。
    private int bodyIndex = 0;                    //身体指数。
    private int healthHeartIndex = 0;             //健康心率。

    /**
     * Packet count read from the sync header. handleEcgData lowers it by one per data packet and
     * reports the batch when it reaches exactly 0.
     */
    private int offLineRemaining = 0;                //离线心电剩余包数。

    /**
     * Marks that the batch was reported. The timer handler reads it to decide whether an expiry
     * still needs stopOffLineTimer.
     */
    private boolean offLineDone = false;             //离线心电测量完成

    /**
     * Counts down the ticks of offLineTimer. startOffLineTimer resets it to 25, and the batch is
     * abandoned once it drops below 1.
     */
    private int countdownSeconds = 25;             //倒计时秒数。

    /**
     * Gates writeData, which sends nothing while this is false. During offline sync it also acts
     * as the "a packet arrived since the last tick" flag shared between handleEcgData and
     * offLineTimer.
     */
    private boolean writeReady = true;                //是否可写。

    /**
     * Performs one bit-serial CRC step. The byte is XORed into the running value, then eight
     * rounds shift left and XOR in 0x97 whenever the bit shifted out was 1. Example: value 0x01
     * with init 0x00 shifts up to 0x80 after seven rounds; the eighth round shifts that top bit
     * out, leaving 0x00, then XORs to 0x97.
     */
    private byte computeCrc(byte value, byte init) {
        byte crc = (byte) (init ^ value);

        for (int i = 0; i < 8; i++) {
            // crc is a signed byte, so it is widened with its sign before the mask is applied. The
            // result is still nonzero exactly when bit 7 is set.
            byte sign = (byte) (crc & 0x80);
            crc <<= 1;
            if (sign != 0) {
                crc ^= 0x97;
            }
        }

        return crc;
    }

    /**
     * Runs one raw authentication-ECG sample through BraceletUtils' shared filter state, which is
     * static and shared with every caller. The sample is scaled, inverted, then either
     * FIR-filtered or re-centred. It is then compressed around half the ECG range by 50/54, with
     * further 0.96 and 0.98 reductions under the listed conditions. The result is truncated to int
     * and recorded in the spread window. The call order matters, because pushSample,
     * detectWaveState, firFilter and updateBaseline each update that static state.
     */
    private int filterHeartRate(int value) {
        int frequency = braceletSettings.getEcgRange();

        double scaled = (double) value * (double) ecgScale * 0.95f;
        BraceletUtils.pushSample(scaled);

        double inverted = -scaled;
        int checkNum = BraceletUtils.detectWaveState(inverted);
        double filtered = checkNum != 1 && openFilter ? BraceletUtils.firFilter(inverted) : inverted;
        // When the wave state is 1, the value is shifted so the midpoint of baseline and threshold
        // maps to frequency / 2. Otherwise updateBaseline produces the value. frequency / 2 is
        // integer division, so a range of 255 centres on 127.
        double normalized = checkNum == 1 ? filtered - (BraceletUtils.baseline + BraceletUtils.threshold) / 2.0D + (double) (frequency / 2) : BraceletUtils.updateBaseline(filtered, 0, frequency);

        // Pulls the value toward the centre by 50/54. Example with centre 127: a normalized 181
        // gives (181 - 127) * 50 / 54 + 127 = 177.
        double adjusted = ((normalized - (double) (frequency / 2)) * (50.0D / 54.0D)) + (double) (frequency / 2);
        double adjusted2 = BraceletUtils.updateCounter >= 100 ? adjusted * 0.96 : adjusted;
        // The extra 0.98 factor applies only when baseline - threshold lies strictly between 22
        // and 35.
        double result = BraceletUtils.baseline - BraceletUtils.threshold > 22.0D && BraceletUtils.baseline - BraceletUtils.threshold < 35.0D ? adjusted2 * 0.98 : adjusted2;

        int index = ++heartSampleIndex % heartWindowSize;
        heartRateWindow.set(index, (int) result);
        // Until the window has been filled once, the zeros written by initAuthenticationEcgSet
        // still count. A first sample of 200 therefore gives (200 - 0) / 50 = 4.0.
        heartRateSpread = (Collections.max(heartRateWindow) - Collections.min(heartRateWindow)) / 50.0F;
        return (int) result;
    }

    /**
     * Builds head.(tail/10 + 1).(tail%10). Example: head 2 and tail 35 give "2.4.5", and tail 0
     * gives "2.1.0".
     */
    private String formatVersion(int head, int tail) {
        int high = tail / 10 + 1;
        int low = tail % 10;
        return String.valueOf(head) + "." + String.valueOf(high) + "." + String.valueOf(low);
    }

    /**
     * Runs on every STATE_CONNECTED event. It saves the address for later reconnects and snapshots
     * the switch settings into the int fields. It then queues the first sync commands on
     * mainHandler, measured from the moment of connection so they start after service discovery
     * (500 ms) and the notification enables (up to 1200 ms later).
     */
    private void initDeviceSync(String deviceName, String macAddr) {
        //连接Ble之后，同步数据。

        braceletSettings.setDeviceAddress(macAddr);
        //保存连接设备的MAC地址,以供下次自动连接。

        measuring = false;                 //不在测量中。

        //读取设备参数。
        //抬腕亮屏。
        taiwanEnabled = braceletSettings.isTaiWan() ? 1 : 0;
        //转腕亮屏。
        zhuanwanEnabled = braceletSettings.isZhuanWan() ? 1 : 0;
        //心率开关。
        poHeartEnabled = braceletSettings.isPoHeart() ? 1 : 0;
        //免打扰模式。
        notDisturbEnabled = braceletSettings.isNotDisturb() ? 1 : 0;
        //24小时制。
        timeFormatEnabled = braceletSettings.isTimeFormat() ? 1 : 0;
        //单位。
        unitEnabled = braceletSettings.isUnit() ? 1 : 0;

        // Runnables fire in order of delay, not posting order: device info at 1800, settings at
        // 2000, calibration at 2300, user info at 2600, language at 2900, time at 3000. Each one
        // runs alone on the main thread, and writeData sleeps 80 ms per chunk while it runs.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDeviceInfo();
            }
        }, 1800);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeData(BraceletCommands.timeCommand());
            }
        }, 3000);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the int flags when the runnable runs. Only initDeviceSync assigns them, so
                // the values sent are the ones captured at connection.
                writeData(BraceletCommands.settingsCommand(timeFormatEnabled, unitEnabled, taiwanEnabled,
                        zhuanwanEnabled, poHeartEnabled, notDisturbEnabled));
            }
        }, 2000);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendHeartCalibration();
            }
        }, 2300);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendUserInfo();
            }
        }, 2600);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendLanguage();
            }
        }, 2900);

    }

    private void setBleConnected(boolean state){
        connected = state;
    }

    /**
     * Rejects a sleep record when a type "3" segment lasts at least 300 minutes before the next
     * segment starts. The check only runs on lists of 1 to 9 entries. The last entry has no
     * successor and is never checked. A null record or null list counts as valid. Example: type 3
     * at "23:00" followed by "04:30" gives 1710 - 1380 = 330 minutes, which is invalid.
     */
    private boolean isValidSleep(SleepInfo sleepInfo) {
        boolean valid = true;
        if (null != sleepInfo) {
            List<SleepData> sleepData = sleepInfo.getSleepData();
            if (null != sleepData && sleepData.size() >= 1 && sleepData.size() < 10) {
                for (int i = 0; i < sleepData.size() - 1; i++) {
                    if (sleepData.get(i).getSleep_type().equals("3")) {
                        if (Integer.valueOf(calcDuration(sleepData.get(i).getStartTime(),
                                sleepData.get(i + 1).getStartTime())) >= 5 * 60) {
                            valid = false;
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Turns on local notification delivery, then writes the enable value into the characteristic's
     * client configuration descriptor. The result is whether writeDescriptor started the write,
     * not whether it finished. Android's GATT client takes one operation at a time, and the three
     * enables are issued at different delays.
     */
    private boolean enableNotification(String label, BluetoothGatt gatt, BluetoothGattCharacteristic notifyCharacteristic) {
        if (gatt == null || notifyCharacteristic == null) {
            return false;
        }
        //开启通知。
        gatt.setCharacteristicNotification(notifyCharacteristic, true);
        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(BraceletCommands.descriptorUuid);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * Maps an "H:M" clock time onto a timeline that starts at 20:00. Hours 20 to 24 keep their
     * value, and every other hour gets 24 added so after-midnight times sort later. Example:
     * "20:12" gives 1212 and "01:12" gives 25 * 60 + 12 = 1512. Input that does not split into
     * numeric parts throws NumberFormatException.
     */
    private int parseTimeToMinutes(String time) {
        // 例如：20:12 或 01:12
        String[] timeList = time.split(":");
        int hour = Integer.valueOf(timeList[0]) >= 20 && Integer.valueOf(timeList[0]) <= 24 ? Integer.valueOf(timeList[0]) : Integer.valueOf(timeList[0]) + 24;
        return hour * 60 + Integer.valueOf(timeList[1]);
    }

    /**
     * Returns the minute difference as a string, so callers must parse it back. An end earlier on
     * the 20:00-based timeline gives a negative value.
     */
    private String calcDuration(String start, String end) {
        int startMin = parseTimeToMinutes(start);
        int endMin = parseTimeToMinutes(end);
        return String.valueOf(endMin - startMin);
    }

    /**
     * A two-state reassembler for system-channel notifications. State 0 waits for a chunk that
     * starts with 0xAB and is 4 to 400 bytes long. State 1 appends chunks until the length
     * declared in bytes 2 and 3, plus 8, has arrived. In state 0 any other chunk is ignored. In
     * state 1 any chunk, including one starting with 0xAB, is treated as continuation.
     */
    private void assemblePacket(byte[] sourceData) {
        switch (parseState) {
            case 0: {
                //判断是否为包头
                if (sourceData[0] != (byte) 0xAB) {
                    break;
                }
                if (sourceData.length < 4 || sourceData.length > packetBuffer.length) {
                    break;
                }
                //初始化。
                bufferPos = 0;
                // Runs before the header chunk is copied in. Only bytes past the header chunk's
                // length keep what this copy put there.
                System.arraycopy(previousBuffer, 0, packetBuffer, 0, 100);

                System.arraycopy(sourceData, 0, packetBuffer, bufferPos, sourceData.length);
                bufferPos = sourceData.length;
                //计算包长。
                remainingBytes = ((sourceData[2] & 0xff) << 8) | (sourceData[3] & 0xff);
                remainingBytes += 8;

                //还剩多少字节没收到。
                remainingBytes -= sourceData.length;
                if (remainingBytes <= 0) {
                    parseState = 0;
                    bufferPos = 0;
                    packetReady = true;
                    break;
                }
                parseState = 1;
                packetReady = false;
                break;
            }
            case 1: {
                // A chunk that would run past 400 bytes drops the whole packet and returns to
                // state 0. That chunk is discarded even if it starts with 0xAB.
                if (bufferPos + sourceData.length > packetBuffer.length) {
                    parseState = 0;
                    bufferPos = 0;
                    packetReady = false;
                    break;
                }
                System.arraycopy(sourceData, 0, packetBuffer, bufferPos, sourceData.length);
                bufferPos += sourceData.length;
                remainingBytes -= sourceData.length;
                // Completion in state 1 leaves bufferPos as it is. The next header resets it in
                // state 0.
                if (remainingBytes <= 0) {
                    parseState = 0;
                    packetReady = true;
                    break;
                }
                packetReady = false;
            }
        }
    }

    //电话联系人名称。
    public static String contacNameByNumber(Context context, String phoneNumber) {
        // 获取手机联系人
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Without READ_CONTACTS, the number itself is returned in place of a name. So is a
            // lookup with no matching row.
            return phoneNumber;
        }
        Cursor cursor = null;
        // Queries the phone lookup filter for the number and reads only the first row's display
        // name. The cursor is closed on both the match and the no-match path.
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNumber);

        cursor = context.getContentResolver().query(uri, new String[]
                {
                        ContactsContract.Data.DISPLAY_NAME
                }, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(0);
                cursor.close();
                return name;
            } else {
                cursor.close();
            }
        }
        return phoneNumber;
    }

    //收到手环消息数据,并发给用户界面。
    private void handleCommand(byte[] packageData) {
        //第0位
        Byte dataHeader = packageData[0];
        //第8位
        Byte headType = packageData[8];
        //接收验证
        if (dataHeader != (byte) 0XAB) {
            return;
        }

        if (headType != 0X03) {
            return;
        }
        // Byte 10 selects the command. Only commands 2, 3, 5, 13 and 20 verify the checksum, and
        // the rest act on the packet without checking it.
        switch (packageData[10])            //第10位
        {
            case 2: {   //运动数据

                if (verifyChecksum(packageData)) {

                    handleMotion(packageData);
                }

            }
            break;

            case 3: {                 //睡眠数据

                if (verifyChecksum(packageData)) {
                    handleSleep(packageData);
                }

            }
            break;

            case 4: {
                ListenerDispatcher.dispatchRingStop(performerListeners);

                //写回复。
                writeData(BraceletCommands.replyCommand());

            }
            break;

            case 5: {                 //心率开关。

                if (verifyChecksum(packageData)) {
                    handlePoHeart(packageData);
                }

            }
            break;

            case 6: {
                // The take-photo request is forwarded only while the locally stored photo switch
                // is on. setPhoto is the only way to change it.
                if (getPhoto()) {        //检查是否打开拍照。
                    ListenerDispatcher.dispatchTakePhoto(performerListeners);
                }
            }
            break;

            case 7: {
                ListenerDispatcher.dispatchFindPhone(performerListeners);
                // Vibration and the alarm sound are started through alarmHandler messages 3 and 4,
                // so they run on the handler's thread rather than the GATT callback thread.
                startVibrateAlarm();

            }
            break;

            case 8: {              //查询连接设备回复。

                // Bytes 13 to 15 are read unsigned. Byte 14 becomes the head and byte 15 the tail
                // for formatVersion.
                int deviceType = packageData[13] & 0xff;
                int deviceHeader = packageData[14] & 0xff;
                int deviceTail = packageData[15] & 0xff;
                String deviceVersion = formatVersion(deviceHeader, deviceTail);

                ListenerDispatcher.dispatchDeviceInfo(performerListeners,
                        new DeviceInfo(deviceType, deviceHeader, deviceTail, deviceVersion));

                int[] checkBooleans = BraceletUtils.byteToBits(packageData[16]);
                // Entries 1 and 2 of the bit array from byte 16 choose the sensor pair: (0,0)
                // gives main 1 and sub 0, (0,1) gives 1 and 1, (1,0) gives 0 and 1, and (1,1)
                // gives 0 and 0.
                if (checkBooleans[1] == 0 && checkBooleans[2] == 0) {
                    braceletSettings.setMainSensor(1);
                    braceletSettings.setSubSensor(0);
                } else if (checkBooleans[1] == 0 && checkBooleans[2] == 1) {
                    braceletSettings.setMainSensor(1);
                    braceletSettings.setSubSensor(1);
                } else if (checkBooleans[1] == 1 && checkBooleans[2] == 0) {
                    braceletSettings.setMainSensor(0);
                    braceletSettings.setSubSensor(1);
                } else {
                    braceletSettings.setMainSensor(0);
                    braceletSettings.setSubSensor(0);
                }
                // Entries 6 and 7 of the same bit array are stored as the wear-detection and
                // one-key-calibration capability flags.
                if (checkBooleans[6] == 1) {
                    braceletSettings.setWearDetection(1);
                } else {
                    braceletSettings.setWearDetection(0);
                }

                if (checkBooleans[7] == 1) {
                    braceletSettings.setOneKeyCalibration(1);
                } else {
                    braceletSettings.setOneKeyCalibration(0);
                }

            }
            break;

            case 9: {
                Utils2.log("FatherBraceletService.class", "回调=MAC地址");
                braceletSettings.setDefaultHeartRate(defaultHeartRate);
            }
            break;

            case 11: {                  //测量心跳
                handleHeart(packageData);
            }
            break;

            case 12: {    //寻找设备

                DeviceLocator.locate(this);
            }
            break;

            case 13: {  //常模心率。

                if (verifyChecksum(packageData)) {
                    handleWoHeart(packageData);
                }
            }
            break;

            case 20: {  //血氧。
                if (verifyChecksum(packageData)) {
                    handleBloodOxygen(packageData);
                }

            }
            break;

            case 21: {
                ListenerDispatcher.dispatchUpgrade(performerListeners);

            }
            break;

            case 22: {
                // Both adjustment parameters are read unsigned (0 to 255) from bytes 13 and 14,
                // then sent to listeners as separate callbacks.
                int heartParam =packageData[13]& 0xFF;
                int bloodParam =packageData[14]& 0xFF;
                ListenerDispatcher.dispatchHeartAdjust(performerListeners, heartParam);
                ListenerDispatcher.dispatchBloodAdjust(performerListeners, bloodParam);
            }
            break;

            default: {

            }
            break;

        }
    }

    /**
     * Uses the same alarmHandler messages as the find-phone alarm. Calling it again while a chain
     * is running resets the count to 5 and starts a second vibration chain alongside the first.
     */
    private void startVibrateAlarm() {
        //开始震动和响铃。
        vibrateCount = 5;
        alarmHandler.sendEmptyMessage(3);
        alarmHandler.sendEmptyMessage(4);
    }

    /**
     * Compares byte 4 with the CRC of the bytes from index 13 onward, for (byte 3) - 5 bytes. Only
     * the low length byte is used. Example: byte 3 = 12 checks indices 13 to 19. When byte 3 is
     * under 5, the loop runs zero times and the packet passes only if byte 4 is 0.
     */
    private boolean verifyChecksum(byte[] packageData) {
        byte checksum = packageData[4];
        int length = (packageData[3] & 0xff) - 5;   //参与校验的数据长度。
        byte computedCrc = 0;

        for (int i = 13; i < 13 + length; i++) {
            computedCrc = computeCrc(packageData[i], computedCrc);
        }

        return checksum == computedCrc;
    }

    /**
     * Renders each byte as two lowercase hex digits, padding single digits with 0. Example: {0x0A,
     * 0xFF} gives "0aff".
     */
    private String bytesToHex(final byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xff);

            if (hex.length() == 1) {
                hex = '0' + hex;
            }

            stringBuilder.append(hex);
        }

        return stringBuilder.toString();
    }

    private List<BluetoothGattService> getGattServices() {
        if (bluetoothGatt == null) return null;

        return bluetoothGatt.getServices();
    }

    /**
     * Marks the link as down even when there is no GATT object. After this, bluetoothGatt is null,
     * so writeData returns false until a new connection is made.
     */
    private void closeGatt() {
        setBleConnected(false);
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * Persists the step count only when it is positive. Listeners are called even when parseMotion
     * returns null.
     */
    private void handleMotion(byte[] data) {

        MotionInfo motionInfo = BraceletCommands.parseMotion(data, this);

        if (motionInfo != null && motionInfo.getMotionStep()>0) {

            braceletSettings.setTodayStep(motionInfo.getMotionStep());  // 保存今日步数。
        }

        ListenerDispatcher.dispatchMotion(performerListeners, motionInfo);

    }

    //注册蓝牙状态改变广播接收器。
    private void registerBluetoothReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        stateReceiver = new BluetoothStateReceiver();
        registerReceiver(stateReceiver, intentFilter);

        registerPhoneReceiver();
    }

    /**
     * Listeners see only records that pass isValidSleep. The others are dropped without a
     * callback.
     */
    private void handleSleep(byte[] data) {

        SleepInfo sleepInfo = BraceletCommands.parseSleep(data);
        if (isValidSleep(sleepInfo)){
            ListenerDispatcher.dispatchSleep(performerListeners, sleepInfo);
        }

    }

    /**
     * Message codes: 1 does nothing, 2 reconnects to the saved device, 3 runs one vibration step
     * and reschedules itself, 4 plays the alarm sound. The no-argument Handler binds to the looper
     * of onCreate's thread.
     */
    private void initHandler() {
        alarmHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {

                        break;
                    }

                    case 2: {
                        tryConnectDevice();
                        break;
                    }

                    case 3: {       //震动命令。

                        // Each step vibrates for 600 ms and schedules the next step 400 ms later,
                        // so the steps overlap. The post-decrement stops the chain after five
                        // steps.
                        if (vibrateCount-- > 0) {
                            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                            vibrator.vibrate(600L);
                            alarmHandler.sendEmptyMessageDelayed(3, 400);
                        }

                        break;
                    }

                    case 4: {      //响铃命令。

                        // Any player left from an earlier alarm is released before a new one is
                        // created, so repeated alarms do not keep several players alive.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = MediaPlayer.create(BraceletService.this, R.raw.fail);
                        mediaPlayer.start();

                        break;
                    }

                }
            }
        };
    }

    private void handlePoHeart(byte[] packageData) {

        PoHeartInfo poHeartInfo = BraceletCommands.parsePoHeart(packageData);

        ListenerDispatcher.dispatchPoHeart(performerListeners, poHeartInfo);
    }

    private void handleWoHeart(byte[] packageData) {

        WoHeartInfo woHeartInfo = BraceletCommands.parseWoHeart(packageData);

        ListenerDispatcher.dispatchWoHeart(performerListeners, woHeartInfo);
    }

    /**
     * The manager is cached after the first successful lookup, but the adapter is fetched again on
     * every call. It returns false on devices without Bluetooth.
     */
    private boolean initBluetooth() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

            if (bluetoothManager == null) return false;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();

        return bluetoothAdapter != null;

    }

    //初始化手机蓝牙状态。
    private void checkBluetoothState() {
        if (initBluetooth()) {
            bluetoothAdapter.getState();
            bluetoothAdapter.getState();
        }
    }

    /**
     * Reads calibration and user profile values from settings for every packet. It then parses
     * against the live ecgBuffer and alarmHandler, and dispatches twice. Listeners of the first
     * dispatch get ecgInfo before its raw ECG data is set. The second dispatch sends the same
     * object with that data attached.
     */
    private void handleEcg(byte[] data) {

        boolean wearType = braceletSettings.isWearType(); //获取手环佩戴方式。

        int calibrationHR = braceletSettings.getCalibrationHR();

        int calibrationSBP = braceletSettings.getCalibrationSBP();

        int calibrationDBP = braceletSettings.getCalibrationDBP();

        braceletSettings.getUserSex();

        int userHeight = braceletSettings.getUserHeight();

        int userWeight = braceletSettings.getUserWeight();

        int userAge = braceletSettings.getUserAge();

        EcgInfo ecgInfo = BraceletCommands.parseEcg(data, ecgBuffer, alarmHandler,
                wearType, calibrationHR, calibrationSBP, calibrationDBP, userHeight, userWeight, userAge);

        ListenerDispatcher.dispatchEcg(performerListeners, ecgInfo);

        ecgInfo.setEcgData(BraceletCommands.parseEcgData(data));

        ListenerDispatcher.dispatchEcgData(performerListeners, ecgInfo);

    }

    //注册来电广播接收器。
    private void registerPhoneReceiver() {
        // The null check makes registration happen once per service instance. Both phone-state
        // changes and outgoing-call intents go to onPhoneStateChanged.
        if (phoneReceiver == null) {
            //实例化过滤器并设置要过滤的广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);

            //创建广播接收器对象
            phoneReceiver = new PhoneStateReceiver(new PhoneStateReceiver.Callback() {

                @Override
                public void onPhoneStateChanged(int phoneState, String phoneNumber) {
                    BraceletService.this.onPhoneStateChanged(phoneState, phoneNumber);
                }
            });
            //注册广播接收者
            registerReceiver(phoneReceiver, intentFilter);
        }
    }

    /**
     * Produces the authentication-ECG view of a live packet: each sensor word goes through
     * filterHeartRate in order, and heartRateSpread is read after the last sample.
     */
    private void handleAuthEcg(byte[] data) {


        int[] ecgData = BraceletUtils.parseSensorWords(data);

        boolean notTouch = true;
        // data[18] is a signed byte, so shifting right by 7 gives -1 when its top bit is set and 0
        // when it is clear. Touch is reported only when that bit is clear and the packet has at
        // least 19 bytes.
        if (data.length >= 19 && (data[18] >> 7) == 0) {
            notTouch = false;
        }

        List oneSecondData = new ArrayList();
        for (int i = 0; i < ecgData.length; i++) {
            oneSecondData.add(filterHeartRate(ecgData[i]));
        }

        AuthenticationEcgInfo authenticationEcgInfo = new AuthenticationEcgInfo(notTouch,oneSecondData,heartRateSpread);

        ListenerDispatcher.dispatchAuthenticationEcg(performerListeners, authenticationEcgInfo);

    }

    private void unregisterPhoneReceiver() {
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
        }
    }

    /**
     * PPG parsing depends only on the stored wear type. Each notification is parsed and dispatched
     * on its own, with no buffering.
     */
    private void handlePpg(byte[] data) {


        boolean wearType = braceletSettings.isWearType(); //获取手环佩戴方式。

        PpgInfo ppgInfo = BraceletCommands.parsePpg(data, wearType);

        ListenerDispatcher.dispatchPpg(performerListeners, ppgInfo);

    }

    //离线心电开始，倒计时25秒。
    private void startOffLineTimer() {
        offLineTimer.removeMessages(1);
        countdownSeconds = 25;
        offLineTimer.sendEmptyMessage(1);
        writeReady = false;
        ListenerDispatcher.dispatchOffLineEcgStart(performerListeners);
    }

    private void handleHeart(byte[] data) {

        int calibrationHR = braceletSettings.getCalibrationHR();

        int calibrationSBP = braceletSettings.getCalibrationSBP();

        int calibrationDBP = braceletSettings.getCalibrationDBP();

        HeartInfo heartInfo = BraceletCommands.parseHeart(data,calibrationHR,calibrationSBP,calibrationDBP);

        ListenerDispatcher.dispatchHeart(performerListeners, heartInfo);

    }

    //离线心电结束。
    private void stopOffLineTimer() {
        offLineTimer.sendEmptyMessage(0);
        writeReady = true;
        ListenerDispatcher.dispatchOffLineEcgStop(performerListeners);
    }

    private void handleBloodOxygen(byte[] data) {

        List<OffLineBloodOxygenInfo> bloodInfo = BraceletCommands.parseBloodOxygen(data);

        if (bloodInfo != null && bloodInfo.size()>0) {
            ListenerDispatcher.dispatchBloodOxygen(performerListeners,bloodInfo);
        }
    }

    /**
     * Sends 1 when the stored language flag is true and 0 otherwise.
     */
    private void sendLanguage() {
        boolean languageType = braceletSettings.isLanguagen();
        if (languageType) {
            writeData(BraceletCommands.languageCommand(1));
        } else {
            writeData(BraceletCommands.languageCommand(0));
        }
    }

    /**
     * The first argument is always 1. Gender, height and weight come from the stored profile, and
     * age is not part of this command.
     */
    private void sendUserInfo() {
        writeData(BraceletCommands.userInfoCommand(1, braceletSettings.getUserGender(), braceletSettings.getUserHeight(), braceletSettings.getUserWeight()));
    }

    /**
     * Only systolic pressure and heart rate are sent. Diastolic pressure stays local for the
     * parsing methods.
     */
    private void sendHeartCalibration() {
        writeData(BraceletCommands.calibrationCommand(braceletSettings.getCalibrationSBP(), braceletSettings.getCalibrationHR()));
    }
    /**
     * Scan results are not used. startLeScan only keeps the radio scanning for one second before
     * connecting by the saved address.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        }
    };


    /**
     * Starts a connection to the wrapped device without keeping the returned GATT object.
     * bluetoothGatt is only set once onConnectionStateChange reports STATE_CONNECTED.
     */
    public void BindDevice(BleDeviceWrapper bleDeviceWrapper) {
        //连接手环
        bleDevice = bleDeviceWrapper.getDevice();
        bleDevice.connectGatt(BraceletService.this, false,
                gattCallback);
    }

    /**
     * The saved address is cleared before disconnecting, so the disconnect callback takes the
     * branch that does not rescan and reconnect.
     */
    public void UnBindDevice() {
        braceletSettings.setDeviceAddress("");
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    /**
     * ecgDataList is replaced with a new list rather than cleared. Clearing offLineEcgBuffer and
     * resetting HeartRateTracker starts each offline batch from a clean parser state.
     */
    void resetSyncState() {
        ecgDataList = new ArrayList();
        offLineEcgTime = "";
        ecgHeartRate = 0;
        ecgSystolic = 0;
        ecgDiastolic = 0;
        offLineRemaining = 0;
        offLineEcgBuffer.clear();
        HeartRateTracker.trackerCount = 0;
        HeartRateTracker.reset();
    }

    /**
     * The contact lookup runs before the state switch, so it runs for every state. Idle and
     * off-hook only record timestamps. Ringing forwards the caller to the bracelet at most once
     * every 2000 ms, and only while call reminders are on.
     */
    void onPhoneStateChanged(int phoneState, String phoneNumber) {
        String contactName = contacNameByNumber(BraceletService.this, phoneNumber);
        switch (phoneState) {
            case TelephonyManager.CALL_STATE_IDLE: {
                if (phoneNumber != null) {
                    if (System.currentTimeMillis() - idleTime > 2000) {
                        System.currentTimeMillis();
                    }
                    idleTime = System.currentTimeMillis();
                }
            }
            break;

            case TelephonyManager.CALL_STATE_OFFHOOK: {


                if (phoneNumber != null) {

                    if (System.currentTimeMillis() - offHookTime > 2000) {
                        System.currentTimeMillis();
                    }
                    offHookTime = System.currentTimeMillis();
                }
            }
            break;

            case TelephonyManager.CALL_STATE_RINGING: {
                //提醒来电。
                if (phoneNumber != null && System.currentTimeMillis() - ringingTime > 2000) {
                    if (braceletSettings.isCallRemind()) {
                        // contacNameByNumber returns the number when no contact matches, so this
                        // branch is taken only when the resolved name is empty.
                        if (TextUtils.isEmpty(contactName)) {

                            sendNotification(phoneNumber, 1);
                        } else {

                            sendNotification(contactName, 1);
                        }

                    }
                    ringingTime = System.currentTimeMillis();
                }
            }
            break;
        }
    }

    //手环提醒通知。
    void sendNotification(String contentString, int notifyType) {
        // Encoding the text can throw. In that case the stack trace is printed and nothing is sent
        // to the bracelet.
        try {
            writeData(NotificationBuilder.build(contentString, BraceletService.this, notifyType));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any existing connection, then opens a new one to the given address with autoConnect
     * off. A true result means connectGatt was started; the outcome arrives later through
     * onConnectionStateChange. getRemoteDevice rejects a malformed address by throwing
     * IllegalArgumentException.
     */
    boolean connectDevice(String macAddress) {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            closeGatt();
        }

        if (bluetoothAdapter == null || macAddress == null) {
            return false;
        }

        if (bluetoothGatt != null) {
            if (bluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }

        //根据蓝牙地址获取远端蓝牙设备
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);

        if (device == null) {
            return false;
        }

        bluetoothGatt = device.connectGatt(this, false, gattCallback);

        return true;
    }

    /**
     * Sends data in 20-byte chunks, sleeping 80 ms after each chunk, including the last, on the
     * calling thread. Only the last chunk's writeCharacteristic result is returned. Example: 45
     * bytes go out as 20, 20 and 5 bytes from offsets 0, 20 and 40, taking at least 240 ms. An
     * empty array writes nothing and returns false.
     */
    boolean writeData(byte[] data) {
        if (!writeReady) {
            return false;
        }

        if (bluetoothGatt == null) {
            return false;
        }

        BluetoothGattService sysService = bluetoothGatt.getService(BraceletCommands.sysServiceUuid);

        if (sysService == null) {
            return false;
        }

        //发送给手环写数据
        BluetoothGattCharacteristic sysWriteCharacteristic = sysService.getCharacteristic(BraceletCommands.sysWriteUuid);

        if (sysWriteCharacteristic == null) {
            return false;
        }
        boolean isWritten = false;          //最后一次写入是否成功。

        int writeLength = data.length;

        int offset = 0;
        while (writeLength > 0) {
            if (writeLength < 20) {
                //每次最多发送20字节。
                byte[] sendData = new byte[writeLength];
                for (int i = 0; i < writeLength; i++) {
                    sendData[i] = data[i + offset];
                }
                sysWriteCharacteristic.setValue(sendData);

            } else {
                byte[] sendData = new byte[20];
                for (int i = 0; i < 20; i++) {
                    sendData[i] = data[i + offset];
                }
                sysWriteCharacteristic.setValue(sendData);
            }

            isWritten = bluetoothGatt.writeCharacteristic(sysWriteCharacteristic);
            // offset and writeLength always move by 20. writeLength is therefore negative after a
            // short final chunk, which ends the loop. Example: 5 - 20 = -15.
            offset += 20;
            writeLength -= 20;
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return isWritten;
    }

    public ArrayList<AlarmInfo> addAlarmData(ArrayList<AlarmInfo> alarms, AlarmInfo alarm) {
        return BraceletUtils.addAlarm(alarms, alarm);
    }

    /**
     * contains uses equals, so a listener equal to one already present is not added again.
     */
    public void addConnectorListener(ConnectorListener listener) {
        if (!connectorListeners.contains(listener)) {
            connectorListeners.add(listener);
        }
    }

    public void addSimplePerformerListenerLis(SimplePerformerListener listener) {

        if (!performerListeners.contains(listener)) {
            performerListeners.add(listener);
        }
    }

    /**
     * Does nothing when no address has been saved, which is the case after UnBindDevice.
     */
    void connectSavedDevice() {
        String savedAddress = braceletSettings.getDeviceAddress();
        if (savedAddress != null && !savedAddress.equals("")) {
            connectDevice(savedAddress);
        }
    }

    /**
     * Collects an offline ECG batch. A sync header resets all state and starts the timer. Each
     * later packet is parsed against offLineEcgBuffer, and its samples are appended. The batch is
     * reported when the count from the header reaches 0. Packets that arrive with no header before
     * them take the count below 0, and nothing is reported.
     */
    void handleEcgData(byte[] bytes) {

        //离线心电
        if (BraceletUtils.isSyncHeader(bytes)) {

            //每次开始离线心电测量时，设置为离线心电未测量完成。
            offLineDone = false;

            //离线心电数据重置。
            resetSyncState();
            //一次离线心电测量开始。
            offLineEcgTime = BraceletUtils.parseDateTime(bytes);
            // Example: a header count of 3 lowers the count to 2, 1 and then 0 over the next three
            // packets, and the third one triggers the report.
            offLineRemaining = BraceletUtils.parseSequenceNumber(bytes);
            //开始25秒超时等待。
            startOffLineTimer();
            return;
        }

        boolean wearType = braceletSettings.isWearType(); //获取手环佩戴方式。

        int calibrationHR = braceletSettings.getCalibrationHR();

        int calibrationSBP = braceletSettings.getCalibrationSBP();

        int calibrationDBP = braceletSettings.getCalibrationDBP();

        int userHeight = braceletSettings.getUserHeight();

        int userWeight = braceletSettings.getUserWeight();

        int userAge = braceletSettings.getUserAge();

        EcgInfo ecgInfo = BraceletCommands.parseEcg(bytes, offLineEcgBuffer, alarmHandler,
                wearType, calibrationHR, calibrationSBP, calibrationDBP, userHeight, userWeight, userAge);

        ecgHeartRate = ecgInfo.getEcgHR();
        ecgSystolic = ecgInfo.getEcgSBP();
        ecgDiastolic = ecgInfo.getEcgDBP();

        hrvIndex = ecgInfo.getHealthHrvIndex();
        fatigueIndex = ecgInfo.getHealthFatigueIndex();
        loadIndex = ecgInfo.getHealthLoadIndex();
        bodyIndex = ecgInfo.getHealthBodyIndex();
        healthHeartIndex = ecgInfo.getHealtHeartIndex();

        List total = ecgInfo.getEcgData();

        for (int i = 0; i < total.size(); ++i) {
            ecgDataList.add(total.get(i));
        }

        offLineRemaining -= 1;
        if (offLineRemaining == 0) {

            OffLineEcgInfo offLineEcgInfo = new OffLineEcgInfo(offLineEcgTime, ecgDataList, ecgHeartRate, ecgSystolic, ecgDiastolic, hrvIndex, fatigueIndex, loadIndex, bodyIndex, healthHeartIndex);

            // The first dispatch carries the whole accumulated list. The same object is then given
            // the raw data of the final packet only, and sent again through the data callback.
            ListenerDispatcher.dispatchOffLineEcg(performerListeners, offLineEcgInfo);

            offLineEcgInfo.setOffLineEcgData(BraceletCommands.parseEcgData(bytes));

            ListenerDispatcher.dispatchOffLineEcgData(performerListeners, offLineEcgInfo);

            //离线心电测量完成
            offLineDone = true;

            //停止离线心电超时定时器。
            stopOffLineTimer();
            Utils2.log("FatherBraceletService.class", "离线心电数据 = OffLineOverStop 01");
            //把测得的心率血压发给手环
            setMeasureInfo(new MesureInfo(ecgHeartRate, ecgSystolic, ecgDiastolic));
        } else if (offLineRemaining > 0) {
            // Clearing the flag on each non-final packet tells the next timer tick that data is
            // still arriving.
            writeReady = false;
        }

    }

    /**
     * Scans for one second, then stops and connects by the saved address. It does nothing when
     * there is no adapter.
     */
    void startLeScan() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(leScanCallback);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    connectSavedDevice();
                }
            }, 1000);
        }
    }

    /**
     * measuring is cleared before the close command is sent, so any ECG notification that follows
     * goes to the offline path.
     */
    public void closeMeasurement() {
        measuring = false;
        writeData(BraceletCommands.closeMeasurementCommand());
    }

    void startScanning() {
        startLeScan();
    }

    public ArrayList<AlarmInfo> deleteAlarmData(ArrayList<AlarmInfo> alarms, int position) {

        return BraceletUtils.removeAlarm(alarms,position);
    }

    public void findDevice() {
        writeData(BraceletCommands.findDeviceCommand());
    }

    public ArrayList<AlarmInfo> getAlarmData() {
        return BraceletUtils.parseAlarmJson(braceletSettings.getAlarmData());
    }

    //获取手环连接状态。
    public boolean getBleConnectState() {

        return connected;
    }

    /**
     * Thin wrappers over BraceletUtils' byte and boolean-array bit conversions. They keep no
     * state.
     */
    public boolean[] getCheckBoolean(byte numberByte) {
        return BraceletUtils.byteToBooleanBits(numberByte);
    }

    public int getCheckInt(boolean[] checkBooleans) {
        return BraceletUtils.bitsToByteValue(checkBooleans);
    }

    public int getDeviceHeartInterval() {   //设备心率间隔时间。
        return braceletSettings.getDeviceHeartInterval();
    }

    /**
     * Both parse buffers are replaced before the request, so the reply is assembled into new
     * arrays. parseState is left as it is.
     */
    public void getDeviceInfo() {

        //恢复缓存数据
        packetBuffer = new byte[400];
        previousBuffer = new byte[400];

        writeData(BraceletCommands.deviceInfoCommand());
    }

    public DoNotDisrubTimeInfo getDoNotDistrubTime() {

        int doHour = braceletSettings.getNotDisturbStartHour();
        int doMin = braceletSettings.getNotDisturbStartMin();
        int endHour = braceletSettings.getNotDisturbEndHour();
        int endMin = braceletSettings.getNotDisturbEndMin();

        return new DoNotDisrubTimeInfo(doHour,doMin,endHour,endMin);
    }

    public DrinkInfo getDrinkInfo() {

        int drinkStartHour = reminderSettings.getDrinkStartHour();
        int drinkStartMin = reminderSettings.getDrinkStartMin();
        int drinkEndHour = reminderSettings.getDrinkEndHour();
        int drinkEndMin = reminderSettings.getDrinkEndMin();
        int drinkPeriod = reminderSettings.getDrinkPeriod();
        int drinkEnable = reminderSettings.getDrinkEnable();

        return new DrinkInfo(drinkStartHour,drinkStartMin,drinkEndHour,drinkEndMin,drinkPeriod,drinkEnable);
    }

    public boolean getLanguagen() {

        return braceletSettings.isLanguagen();
    }

    public MedicalInfo getMedicalInfo() {

        int medicalStartHour = reminderSettings.getMedicalStartHour();
        int medicalStartMin = reminderSettings.getMedicalStartMin();
        int medicalEndHour = reminderSettings.getMedicalEndHour();
        int medicalEndMin = reminderSettings.getMedicalEndMin();
        int medicalPeriod = reminderSettings.getMedicalPeriod();
        int medicalEnable = reminderSettings.getMedicalEnable();

        return new MedicalInfo(medicalStartHour,medicalStartMin,medicalEndHour,medicalEndMin,medicalPeriod,medicalEnable);
    }

    public MeetingInfo getMeetingInfo() {
        int meetingYear = reminderSettings.getMeetingYear();
        int meetingMonth = reminderSettings.getMeetingMonth();
        int meetingDay = reminderSettings.getMeetingDay();
        int meetingHour = reminderSettings.getMeetingHour();
        int meetingMin = reminderSettings.getMeetingMin();
        int meetingEnable = reminderSettings.getMeetingEnable();

        return new MeetingInfo(meetingYear,meetingMonth,meetingDay,meetingHour,meetingMin,meetingEnable);
    }

    public boolean getMotionHeart() {

        return braceletSettings.isMotionHeart();

    }

    public boolean getNotDisturb() {

        //手机获取手环免打扰状态。
        return braceletSettings.isNotDisturb();
    }

    public boolean getPhoto() {

        return braceletSettings.isPhoto();
    }

    public boolean getPoHeart() {
        return braceletSettings.isPoHeart();
    }

    public SitInfo getSitInfo() {

        int sitStartHour = reminderSettings.getSitStartHour();
        int sitStartMin = reminderSettings.getSitStartMin();
        int sitEndHour = reminderSettings.getSitEndHour();
        int sitEndMin = reminderSettings.getSitEndMin();
        int sitPeriod = reminderSettings.getSitPeriod();
        int sitEnable = reminderSettings.getSitEnable();

        return new SitInfo(sitStartHour,sitStartMin,sitEndHour,sitEndMin,sitPeriod,sitEnable);
    }

    public int getSportTarget() {

        return braceletSettings.getSportTarget();

    }

    public boolean getTaiWan() {
        return braceletSettings.isTaiWan();

    }

    public boolean getTimeFormat() {

        //界面获取手环时间制式。
        return braceletSettings.isTimeFormat();

    }

    public boolean getUnit() {

        return braceletSettings.isUnit();
    }

    public boolean getWearType() {

        return braceletSettings.isWearType();
    }

    public boolean getZhuanWan() {
        return braceletSettings.isZhuanWan();
    }

    /**
     * Must run before authentication ECG samples arrive: it sets the sample scale, stores the
     * average heart rate and allowed error, and rebuilds the 500-slot spread window. Example:
     * frequency 1 gives a scale of 2, and any other value gives 1.
     */
    void initAuthenticationEcgSet(int frequency, int avgHeartRate, int heartRateError) {
        int scale = frequency == 1 ? 2 : 1;

        braceletSettings.setAvgHeartRate(avgHeartRate);
        braceletSettings.setHeartRateError(heartRateError);

        ecgScale = scale;

        heartSampleIndex = 0;
        heartRateWindow = new ArrayList<>();
        for (int i = 0; i < heartWindowSize; i++) {
            heartRateWindow.add(0);
        }
    }

    public boolean isOpenFilter() {
        return openFilter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The listener lists, buffers and settings are created before the handler, and the handler
     * before EcgSyncManager.init, which receives it. Receivers and handler messages are delivered
     * on the main thread after onCreate returns, so gattCallback exists before any connection
     * attempt they start.
     */
    @Override
    public void onCreate() {
        connectorListeners = new ArrayList<>();
        performerListeners = new ArrayList<>();

        ecgBuffer = new EcgBuffer();
        offLineEcgBuffer = new EcgBuffer();
        braceletSettings = new BraceletSettings(this);
        reminderSettings = new ReminderSettings(this);

        initHandler();
        checkBluetoothState();
        registerBluetoothReceiver();

        gattCallback = new GattCallback();
        EcgSyncManager.init(ecgBuffer,alarmHandler);
    }

    /**
     * Unregisters both receivers, closes the GATT connection and releases any alarm player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterPhoneReceiver();
        unregisterReceiver(stateReceiver);
        closeGatt();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Resets the counters and the live ECG buffer before sending the open command. Notifications
     * that arrive after it go to the live path.
     */
    public void openMeasurement() {
        measuring = true;
        measureCount = 0;
        HeartRateTracker.trackerCount = 0;
        EcgSyncManager.syncCount = 0;
        ecgBuffer.clear();
        writeData(BraceletCommands.openMeasurementCommand());
    }

    /**
     * Checks membership before removing the listener.
     */
    public void removeConnectorListener(ConnectorListener listener) {
        if (connectorListeners.contains(listener)) {
            connectorListeners.remove(listener);
        }
    }

    public void removeSimplePerformerListenerLis(SimplePerformerListener listener) {

        if (performerListeners.contains(listener)) {
            performerListeners.remove(listener);
        }
    }

    public void restore_factory() {
        writeData(BraceletCommands.restoreFactoryCommand());
    }

    /**
     * The alarm list is saved as JSON first, so getAlarmData returns it even if the write to the
     * bracelet is refused.
     */
    public void saveAlarmData(ArrayList<AlarmInfo> alarms) {
        braceletSettings.setAlarmData(BraceletUtils.alarmsToJson(alarms));
        writeData(BraceletCommands.alarmCommand(alarms));
    }

    //设备心率间隔时间。
    public void setDeviceHeartInterval(int time) {
        // Clamps the interval to 5 to 60 before it is saved and sent. Example: 3 becomes 5 and 90
        // becomes 60.
        if (time < 5) {
            time = 5;
        }
        if (time > 60) {
            time = 60;
        }

        braceletSettings.setDeviceHeartInterval(time);
        writeData(BraceletCommands.heartSettingCommand(time));
    }

    /**
     * Values are saved first, and the command is built from the values read back from settings.
     * The reminder setters below follow the same pattern.
     */
    public void setDoNotDistrubTime(DoNotDisrubTimeInfo doNotDisrubTimeInfo) {

        braceletSettings.setNotDisturbStartHour(doNotDisrubTimeInfo.getDoNotDisrubStartHour());
        braceletSettings.setNotDisturbStartMin(doNotDisrubTimeInfo.getDoNotDisrubStartMin());
        braceletSettings.setNotDisturbEndHour(doNotDisrubTimeInfo.getDoNotDisrubEndHour());
        braceletSettings.setNotDisturbEndMin(doNotDisrubTimeInfo.getDoNotDisrubEndMin());

        writeData(BraceletCommands.notDisturbTimeCommand(braceletSettings.getNotDisturbStartHour(),
                braceletSettings.getNotDisturbStartMin(), braceletSettings.getNotDisturbEndHour(), braceletSettings.getNotDisturbEndMin()));
    }

    public void setDrinkInfo(DrinkInfo drinkInfo) {

        reminderSettings.setDrinkStartHour(drinkInfo.getDrinkStartHour());
        reminderSettings.setDrinkStartMin(drinkInfo.getDrinkStartMin());
        reminderSettings.setDrinkEndHour(drinkInfo.getDrinkEndHour());
        reminderSettings.setDrinkEndMin(drinkInfo.getDrinkEndMin());
        reminderSettings.setDrinkPeriod(drinkInfo.getDrinkPeriod());
        reminderSettings.setDrinkEnable(drinkInfo.getDrinkEnable());

        writeData(BraceletCommands.drinkCommand(reminderSettings.getDrinkStartHour(),
                reminderSettings.getDrinkStartMin(), reminderSettings.getDrinkEndHour(),
                reminderSettings.getDrinkEndMin(), reminderSettings.getDrinkPeriod(), reminderSettings.getDrinkEnable()));

    }

    public void setLanguagen(boolean languagePara) {

        //保存到本地。
        braceletSettings.setLanguagen(languagePara);

        if (languagePara) {
            writeData(BraceletCommands.languageCommand(1));
        } else {
            writeData(BraceletCommands.languageCommand(0));
        }
    }

    public void setMeasureInfo(MesureInfo mesureInfo) {

        writeData(BraceletCommands.measureInfoCommand(mesureInfo.getMesureInfoHR(), mesureInfo.getMesureInfoSBP(), mesureInfo.getMesureInfoDBP()));
    }

    public void setMedicalInfo(MedicalInfo medicalInfo) {

        reminderSettings.setMedicalStartHour(medicalInfo.getMedicalStartHour());
        reminderSettings.setMedicalStartMin(medicalInfo.getMedicalStartMin());
        reminderSettings.setMedicalEndHour(medicalInfo.getMedicalEndHour());
        reminderSettings.setMedicalEndMin(medicalInfo.getMedicalEndMin());
        reminderSettings.setMedicalPeriod(medicalInfo.getMedicalPeriod());
        reminderSettings.setMedicalEnable(medicalInfo.getMedicalEnable());

        writeData(BraceletCommands.medicalCommand(reminderSettings.getMedicalStartHour(),
                reminderSettings.getMedicalStartMin(), reminderSettings.getMedicalEndHour(),
                reminderSettings.getMedicalEndMin(), reminderSettings.getMedicalPeriod(), reminderSettings.getMedicalEnable()));

    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {

        reminderSettings.setMeetingYear(meetingInfo.getMeetingYear());
        reminderSettings.setMeetingMonth(meetingInfo.getMeetingMonth());
        reminderSettings.setMeetingDay(meetingInfo.getMeetingDay());
        reminderSettings.setMeetingHour(meetingInfo.getMeetingHour());
        reminderSettings.setMeetingMin(meetingInfo.getMeetingMin());
        reminderSettings.setMeetingEnable(meetingInfo.getMeetingEnable());

        writeData(BraceletCommands.meetingCommand(reminderSettings.getMeetingYear(),
                reminderSettings.getMeetingMonth(), reminderSettings.getMeetingDay(),
                reminderSettings.getMeetingHour(), reminderSettings.getMeetingMin(), reminderSettings.getMeetingEnable()));


    }

    /**
     * Uses the same heartSettingCommand builder as setDeviceHeartInterval, with 1 or 0 as the
     * argument.
     */
    public void setMotionHeart(boolean beforeMeasuringPara) {

        braceletSettings.setMotionHeart(beforeMeasuringPara);

        if (beforeMeasuringPara) {
            writeData(BraceletCommands.heartSettingCommand(1));
        } else {
            writeData(BraceletCommands.heartSettingCommand(0));
        }
    }

    public void setNotDisturb(boolean notDisturbPara) {

        braceletSettings.setNotDisturb(notDisturbPara);

        if (notDisturbPara) {
            writeData(BraceletCommands.notDisturbCommand(1));
        } else {
            writeData(BraceletCommands.notDisturbCommand(0));
        }
    }

    public void setOpenFilter(boolean openFilter) {
        this.openFilter = openFilter;
    }

    /**
     * Stored locally only. It decides whether command 6 from the bracelet reaches the take-photo
     * listeners.
     */
    public void setPhoto(boolean photoPara) {

        //本地保存。
        braceletSettings.setPhoto(photoPara);
    }

    public void setPoHeart(boolean poHeartPara) {
        //保存到本地。
        braceletSettings.setPoHeart(poHeartPara);

        //向手环发送命令。
        if (poHeartPara) {
            writeData(BraceletCommands.poHeartCommand(1));
        } else {
            writeData(BraceletCommands.poHeartCommand(0));
        }
    }

    public void setSitInfo(SitInfo sitInfo) {

        reminderSettings.setSitStartHour(sitInfo.getSitStartHour());
        reminderSettings.setSitStartMin(sitInfo.getSitStartMin());
        reminderSettings.setSitEndHour(sitInfo.getSitEndHour());
        reminderSettings.setSitEndMin(sitInfo.getSitEndMin());
        reminderSettings.setSitPeriod(sitInfo.getSitPeriod());
        reminderSettings.setSitEnable(sitInfo.getSitEnable());

        writeData(BraceletCommands.sitCommand(reminderSettings.getSitStartHour(),
                reminderSettings.getSitStartMin(), reminderSettings.getSitEndHour(),
                reminderSettings.getSitEndMin(), reminderSettings.getSitPeriod(), reminderSettings.getSitEnable()));


    }

    /**
     * Clamps the target to 1000 to 100000 before it is saved and sent. Example: 500 becomes 1000.
     */
    public void setSportTarget(int sportTargetPara) {

        if (sportTargetPara < 1000) {
            sportTargetPara = 1000;
        }
        if (sportTargetPara > 100000) {
            sportTargetPara = 100000;
        }
        //保存到本地。
        braceletSettings.setSportTarget(sportTargetPara);

        //向手环发送命令。
        writeData(BraceletCommands.sportTargetCommand(sportTargetPara));
    }

    public void setTaiWan(boolean taiwanPara) {

        // 保存到本地。
        braceletSettings.setTaiWan(taiwanPara);

        //向手环发送命令。
        if (taiwanPara) {
            writeData(BraceletCommands.taiWanCommand(1));
        } else {
            writeData(BraceletCommands.taiWanCommand(0));
        }
    }

    public void setTimeFormat(boolean timeFormatPara) {

        //保存到本地。
        braceletSettings.setTimeFormat(timeFormatPara);

        //发送到手环。
        if (timeFormatPara) {
            writeData(BraceletCommands.timeFormatCommand(1));
        } else {
            writeData(BraceletCommands.timeFormatCommand(0));
        }
    }

    public void setUnit(boolean unitPara) {

        //保存本地。
        braceletSettings.setUnit(unitPara);
        //发送到手环。
        if (unitPara) {
            writeData(BraceletCommands.unitCommand(1));
        } else {
            writeData(BraceletCommands.unitCommand(0));
        }
    }

    //保存用户校准参数。
    public void setUserCalibration(UserCalibration userCalibration) {
        braceletSettings.setCalibrationHR(userCalibration.getUserCalibrationHR());
        braceletSettings.setCalibrationSBP(userCalibration.getUserCalibrationSBP());
        braceletSettings.setCalibrationDBP(userCalibration.getUserCalibrationDBP());

        writeData(BraceletCommands.calibrationCommand(braceletSettings.getCalibrationSBP(), braceletSettings.getCalibrationHR()));
    }

    /**
     * Age is saved for the ECG parsing calls but is not part of the command sent here.
     */
    public void setUserInfo(UserInfo userInfo) {

        // 保存身高，体重，年龄和性别。
        braceletSettings.setUserHeight(userInfo.getUserHeight());
        braceletSettings.setUserWeight(userInfo.getUserWeight());
        braceletSettings.setUserAge(userInfo.getAge());
        braceletSettings.setSex(userInfo.getSex());

        writeData(BraceletCommands.userInfoCommand(1, braceletSettings.getUserGender(), braceletSettings.getUserHeight(), braceletSettings.getUserWeight()));
    }

    /**
     * Stored locally only. handleEcg, handlePpg and handleEcgData read it on every packet.
     */
    public void setWearType(Boolean wearType) {

        //保存到本地。
        braceletSettings.setWearType(wearType);
    }

    public void setZhuanWan(boolean zhuanwanPara) {
        //保存到本地。
        braceletSettings.setZhuanWan(zhuanwanPara);
        //向手环发送命令。
        if (zhuanwanPara) {
            writeData(BraceletCommands.zhuanWanCommand(1));
        } else {
            writeData(BraceletCommands.zhuanWanCommand(0));
        }
    }

    /**
     * Resets the parse buffers the same way getDeviceInfo does, then sends the current time.
     */
    public void syncTime() {
        //恢复缓存数据
        packetBuffer = new byte[400];
        previousBuffer = new byte[400];

        writeData(BraceletCommands.timeCommand());
    }

    //尝试连接设备。
    public void tryConnectDevice() {
        //连接上次成功过的手环设备。

        String deviceMacAddress = braceletSettings.getDeviceAddress();

        if (deviceMacAddress == null || deviceMacAddress.equals("")) {
            return;
        }
        if (connectDevice(deviceMacAddress)) {

        }

    }

    public ArrayList<AlarmInfo> updateAlarmData(ArrayList<AlarmInfo> alarms, AlarmInfo alarm, int position) {

        return BraceletUtils.replaceAlarm(alarms,alarm, position);
    }

    /**
     * When Bluetooth turns on, this starts the one-second scan that then connects to the saved
     * device.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取服务接收的Action类型
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

                bluetoothAdapter.getState();
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    //蓝牙打开，开始扫描并自动连接。
                    startScanning();
                }

            }
        }
    }

    /**
     * Declares no methods, so clients cannot reach the service's methods through it.
     */
    public class LocalBinder extends Binder {
    }

    /**
     * Runs on the Bluetooth stack's callback thread, not the main thread. Work that needs spacing
     * or the main thread is posted to mainHandler.
     */
    class GattCallback extends BluetoothGattCallback {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            //Characteristic发生改变时调用 （主要用于APP接收来自peripheral device的值）。
            if (characteristic.getUuid().equals(BraceletCommands.ecgCharacteristicUuid)) {

                byte[] postData = characteristic.getValue();

                if (measuring) {
                    handleEcg(postData);
                    handleAuthEcg(postData);

                } else {
                    handleEcgData(postData);
                }

            } else if (characteristic.getUuid().equals(BraceletCommands.sysNotifyUuid)) {

                byte[] postData = characteristic.getValue();
                //接收到手环命令的处理入口。
                bytesToHex(postData);
                // A zero-length notification is skipped, because assemblePacket reads index 0.
                if (postData.length > 0) {
                    assemblePacket(postData);
                }

                if (packetReady) {
                    // handled once: a later notification that completes no packet repeats nothing
                    packetReady = false;
                    // handleCommand reads the shared packetBuffer directly. The next system
                    // notification must not reassemble into it before this returns; both run on
                    // this callback thread, in order.
                    handleCommand(packetBuffer);
                }

            } else if (characteristic.getUuid().equals(BraceletCommands.ppgCharacteristicUuid)) {

                byte[] postData = characteristic.getValue();

                handlePpg(postData);
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            //Characteristic 写入完成的时候调用（主要用于APP发送值到peripheral device）。

            if (status == BluetoothGatt.GATT_SUCCESS) {

            } else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                gatt.getDevice().getBondState();
            }

        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The GATT object is stored before anything else uses it. Service discovery is delayed
            // 500 ms, and initDeviceSync's writes start 1800 ms after connection.
            if (newState == BluetoothProfile.STATE_CONNECTED) { //连接成功
                setBleConnected(true);
                bluetoothGatt = gatt;

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gatt.discoverServices();
                    }
                }, 500);

                measuring = false;

                initDeviceSync(gatt.getDevice().getName(), gatt.getDevice().getAddress());

                ConnectorDispatcher.dispatchConnected(connectorListeners);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {//断开连接

                // On disconnect, listeners are told and the GATT objects are closed. A
                // scan-and-reconnect cycle starts only when a saved address exists. UnBindDevice
                // clears that address first to stop this.
                if (bluetoothGatt != null) {
                    bluetoothGatt.close();
                }
                setBleConnected(false);
                ConnectorDispatcher.dispatchDisconnected(connectorListeners);

                String deviceMacAddress = braceletSettings.getDeviceAddress();
                if (deviceMacAddress == null || deviceMacAddress.equals("")) {
                    gatt.close();
                    closeGatt();
                } else {
                    //有保存的设备时重新扫描并连接。
                    gatt.close();
                    closeGatt();
                    startScanning();
                }

            }

            //newState是新的状态值。
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        }

        /**
         * Picks out the ECG, system and PPG services. It then enables their notifications at 0,
         * 700 and 1200 ms, so the descriptor writes do not overlap.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            //**通过getServices()可以获得这个bluetoothDevice支持的GATT服务列表
            if (status == BluetoothGatt.GATT_SUCCESS) {

                boolean serviceDiscovered = false;
                boolean sysDiscovered = false;
                boolean ppgDiscovered = false;

                for (BluetoothGattService s : getGattServices()) {

                    if (s.getUuid().equals(BraceletCommands.ecgServiceUuid)) {
                        ecgService = s;
                        serviceDiscovered = true;
                    } else if (s.getUuid().equals(BraceletCommands.sysServiceUuid)) {
                        sysService = s;
                        sysDiscovered = true;
                    } else if (s.getUuid().equals(BraceletCommands.ppgServiceUuid)) {
                        ppgService = s;
                        ppgDiscovered = true;
                    }
                }

                if (serviceDiscovered) {
                    //获取characteristic
                    ecgCharacteristic = ecgService.getCharacteristic(BraceletCommands.ecgCharacteristicUuid);

                    enableNotification("ECG", gatt, ecgCharacteristic);
                }

                if (sysDiscovered) {
                    sysWriteCharacteristic = sysService.getCharacteristic(BraceletCommands.sysWriteUuid);
                    sysNotifyCharacteristic = sysService.getCharacteristic(BraceletCommands.sysNotifyUuid);

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed enables use the bluetoothGatt field, which is null if
                            // closeGatt ran during the delay. enableNotification then returns
                            // false.
                            enableNotification("SYS", bluetoothGatt, sysNotifyCharacteristic);
                        }
                    }, 700);

                }

                if (ppgDiscovered) {

                    ppgCharacteristic = ppgService.getCharacteristic(BraceletCommands.ppgCharacteristicUuid);

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableNotification("PPG", bluetoothGatt, ppgCharacteristic);
                        }
                    }, 1200);

                }
            }
        }
    }

    //离线心电超时倒计时。
    private Handler offLineTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1: {
                    if (writeReady) {
                        // When the batch was already reported, stopOffLineTimer has already run,
                        // so this tick only logs and ends.
                        if (!offLineDone) {

                            stopOffLineTimer();
                        }
                        Utils2.log("FatherBraceletService.class", "离线心电数据 = OffLineOverStop 03");

                    } else {
                        countdownSeconds--;
                        writeReady = true;
                        offLineTimer.sendEmptyMessageDelayed(1, 1000);

                        // Example: with packets arriving at least once a second, the countdown
                        // goes 24, 23 and so on. The tick that takes it to 0 stops the sync, about
                        // 25 seconds after the header.
                        if (countdownSeconds < 1) {
                                stopOffLineTimer();

                                Utils2.log("FatherBraceletService.class", "离线心电数据 = OffLineOverStop 02");
                            }
                    }

                    break;
                }

            }
        }
    };
}
