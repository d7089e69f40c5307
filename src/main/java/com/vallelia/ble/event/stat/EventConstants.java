/*
 * Holds the string keys and values used to build statistics events. Package-private lower-case
 * keys name event fields and log types. Public Chinese-language strings describe connection modes,
 * connection failure causes, sync failures and device problem reports, which callers can supply as
 * arguments to the reporting methods. Further keys name phone and device fields.
 */
package com.vallelia.ble.event.stat;

public class  EventConstants {

    static final String PROTOCOL_STATUS = "protocol_status";
    static final String PROTOCOL_CAUSE = "protocol_cause";
    static final String DURATION = "duration";
    static final String CONNECT_TIME = "connect_time";
    static final String CONNECT_TIME_SECTION = "connect_time_section";
    static final String CONNECT_TYPE = "connect_type";
    static final String EXTRA = "extra";
    static final String DFU_TIME = "dfu_time";
    static final String DEVICE_UNIQUE_ID = "device_unique_id";
    static final String COMPLETE_STATE = "complete_state";
    static final String DOING = "doing";
    static final String COMPLETE = "complete";
    static final String FEEDBACK_TYPE = "feedback_type";
    static final String FEEDBACK_EXTRA = "feedback_extra";
    static final String FEEDBACK = "feedback";

    /**
     * SUCCESS and FAILED are package-private, so only code in this package can use these result
     * values.
     */
    static final String SUCCESS = "成功";
    static final String FAILED = "失败";
    /**
     * These two public values tell an automatic system connection apart from a manual connection
     * by the user.
     */
    public static final String CONNECT_AUTO = "系统自动连接";
    public static final String CONNECT_MANUAL = "用户手动连接";
    /**
     * Public connection failure causes are plain strings, so a cause is compared by text rather
     * than by an enum.
     */
    public static final String DISCOVER_SERVICE_FAILED = "发现服务失败";
    public static final String ENABLE_NOTIFY_FAILED_NORMAL = "开启通知失败-normal";
    public static final String ENABLE_NOTIFY_FAILED_HEALTH = "开启通知失败-health";
    public static final String GATT_ERROR = "GATT错误";
    public static final String RECONNECT_LIMIT_REACHED = "重连次数达到极限值,放弃连接";
    public static final String BOUND_DEVICE_NOT_FOUND = "未扫描到已绑定的设备";
    public static final String CONNECT_FAILED = "连接失败";
    /**
     * LOG_EVENT_NAME is package-private, unlike the public descriptions around it.
     */
    static final String LOG_EVENT_NAME = "LOG_EVENT";

    public static final String SYNC_FAILED = "同步失败";

    //上报的异常描述
    public static final String ACTIVITY_DATA_ERROR = "运动数据错误";
    public static final String SLEEP_DATA_ERROR = "睡眠数据错误";
    public static final String HEART_RATE_DATA_ERROR = "心率数据错误";
    public static final String SPORT_MODE_ERROR = "运动模式异常";
    public static final String ALARM_REMINDER_ERROR = "闹钟提醒异常";
    public static final String RAISE_TO_WAKE_ERROR = "抬腕亮屏异常";
    public static final String CALL_REMINDER_ERROR = "来电提醒异常";
    public static final String NOTIFICATION_REMINDER_ERROR = "通知提醒异常";
    public static final String SMS_REMINDER_ERROR = "短信提醒异常";
    public static final String CANNOT_CHARGE = "不能充电";
    public static final String CANNOT_POWER_ON = "不能开机";
    public static final String BATTERY_DRAINS_FAST = "耗电过快";
    public static final String SWIPE_NO_RESPONSE = "滑屏没有反应";
    public static final String BUTTON_NO_RESPONSE = "按键没有反应";
    public static final String VIBRATOR_NO_RESPONSE = "振动器没有反应";
    public static final String OTHER = "其他";


    /**
     * These public sync types have the same text as SYNC_CONFIG, SYNC_HEALTH and SYNC_ACTIVITY
     * further down, so a value passed in from outside equals the package's own key. Changing one
     * string without the other breaks that match.
     */
    public static final String SYNC_CONFIG_TYPE = "sync_config";
    public static final String SYNC_HEALTH_TYPE = "sync_health";
    public static final String SYNC_ACTIVITY_TYPE = "sync_activity";

    //手机信息
    static final String PHONE_TYPE = "phone_type";
    static final String PHONE_VERSION = "phone_version";
    static final String PHONE_NAME = "phone_name";
    static final String PHONE_TIME_ZONE = "phone_time_zone";
    static final String DEVICE_MAC_ADDRESS = "device_mac_address";
    static final String DEVICE_ID = "device_id";
    static final String DEVICE_VERSION = "device_version";
    static final String DEVICE_NAME = "device_name";
    static final String APP_NAME = "app_name";
    static final String SDK_VERSION = "sdk_version";

    /**
     * LOG_TYPE is the field key; the constants after it are the log type values, covering init,
     * connect, break, online time, bind, unbind and sync.
     */
    static final String LOG_TYPE = "log_type";
    static final String INIT = "init";
    static final String CONNECT_ACTION = "connect_action";
    static final String CONNECT_FAILED_CAUSE = "connect_failed_cause";
    static final String BREAK = "break";
    static final String ONLINE_TIME = "online_time";
    static final String ONE_PERIOD_CONNECT_SUCCESS = "one_period_time_connect_success";
    static final String BIND = "bind";
    static final String UNBIND = "unbind";
    static final String SYNC_CONFIG = "sync_config";

    static final String SYNC_HEALTH = "sync_health";
    static final String SYNC_ACTIVITY = "sync_activity";

    /**
     * These keys cover firmware update events: the update itself, its completion percentage and
     * any error that occurred.
     */
    static final String DFU = "dfu";
    static final String DFU_COMPLETE_PERCENT = "dfu_complete_percent";
    static final String DFU_ERROR_OCCURRED = "dfu_error_occurred";

}
