/*
 * Static reporting facade in which each method builds one event and passes it to EventSender. Most
 * events come from EventFactory; reportFeedback instead uses FeedbackEvent and a callback.
 * reportStart is the only method that calls EventSender.init, and it does so before sending the
 * start event.
 */
package com.vallelia.ble.event.stat;

/**
 * 统计数据
 */
public class EventReporter {

    /**
     * 程序启动
     */
    public static void reportStart(){
       // The sender is initialized before the start event is sent.
       EventSender.init();
       EventSender.send(EventFactory.createStartEvent());
    }

    /**
     * 持续时间
     * @param duration  持续时间
     */
    public static void reportDuration(long duration){
        // Duration alone, with no name, status or extra data; the variants below add those fields
        // step by step.
        EventSender.send(EventFactory.createDurationEvent(duration));
    }


    /**
     * 持续时间及附加数据
     * @param duration  持续时间
     * @param eventCause 附加数据
     */
    public static void reportDurationWithExtra(long duration,String eventCause){
        EventSender.send(EventFactory.createDurationExtraEvent(duration, eventCause));
    }

    /**
     * 持续时间 事件名称 事件状态 附加数据
     * @param duration    持续时间
     * @param eventName   事件名称
     * @param eventStatus 事件状态
     * @param eventCause  附加数据
     */
    public static void reportFullEvent(long duration,String eventName,String eventStatus ,String eventCause){
        // The fullest event form, carrying the duration, event name, status and cause together.
        EventSender.send(EventFactory.createFullEvent(duration, eventName,eventStatus, eventCause));
    }

    /**
     * 调试日志型
     * @param logType  调试日志内容
     */
    public static void reportLogType(String logType){
        EventSender.send(EventFactory.createLogTypeEvent(logType));
    }

    /**
     * 绑定或者解绑
     * @param action 绑定或者解绑
     * @param result 成功或者失败
     */
    public static void reportPair(String action,String result){
        EventSender.send(EventFactory.createPairEvent(action, result));
    }

    /**
     * 反馈
     * @param providerName 提供者名称
     * @param feedbackType 反馈类型
     */
    public static void reportFeedback(String providerName,String feedbackType,IEventStatCallBack callBack){
        // This is the only report that uses sendWithCallback, so the caller learns the outcome
        // through callBack; every other method sends without any result.
        EventSender.sendWithCallback(FeedbackEvent.createFeedbackLog(providerName, feedbackType), callBack);
    }

    /**
     * 开关
     * @param status  开关状态
     */
    public static void reportSwitch(boolean status){
        // The switch state arrives as a boolean, and EventFactory turns it into the event's
        // content.
        EventSender.send(EventFactory.createSwitchEvent(status));
    }

    /**
     * 同步
     */
    public static void reportSync(){
        EventSender.send(EventFactory.createSyncEvent());
    }

    /**
     * 同步设置
     */
    public static void reportSyncConfig(String type){
        EventSender.send(EventFactory.createSyncConfigEvent(type));
    }

    /**
     * 连接失败
     */
    public static void reportConnectFailed(){
        // Connect failure is sent as a plain named event through reportEventName.
        // reportDeviceNotFound uses the same path, so both reach EventSender the same way.
        reportEventName("connect_failed");
    }

    /**
     * 连接失败的原因
     */
    public static void reportConnectCause(String cause){
        // The cause is free text, for example one of the public failure descriptions in
        // EventConstants.
        EventSender.send(EventFactory.createConnectCauseEvent(cause));
    }

    /**
     * 未扫描到
     */
    public static void reportDeviceNotFound(){
        reportEventName("not_find_device");
    }

    /**
     * 设备状态
     */
    public static void reportDeviceStatus(String status){
        EventSender.send(EventFactory.createDeviceStatusEvent(status));
    }


    /**
     * 手机信息
     */
    public static void reportPhoneInfo(){
        EventSender.send(EventFactory.createPhoneInfoEvent());
    }

    /**
     * 设备id
     */
    public static void reportDeviceId(String id){
        EventSender.send(EventFactory.createDeviceIdEvent(id));
    }

    /**
     * 事件名称
     */
    public static void reportEventName(String eventName){
        // Shared path for events identified only by a name string.
        EventSender.send(EventFactory.createNamedEvent(eventName));
    }

    /**
     * 固件升级
     */
    public static void reportDfu(String status){
        EventSender.send(EventFactory.createDfuEvent(status));
    }


    /**
     * 固件升级百分比
     */
    public static void reportDfuPercent(String percent){
        // The percentage is passed as a String, not a number, so any formatting is up to the
        // caller.
        EventSender.send(EventFactory.createDfuPercentEvent(percent));
    }

    /**
     * 固件升级出错
     */
    public static void reportDfuError(String error){
        EventSender.send(EventFactory.createDfuErrorEvent(error));
    }


    /**
     * 反馈类型
     */
    public static void reportFeedbackType(String feedbackType){
        EventSender.send(EventFactory.createFeedbackTypeEvent(feedbackType));
    }

}
