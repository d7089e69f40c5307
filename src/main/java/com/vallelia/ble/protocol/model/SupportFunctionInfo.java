/*
 * Records which device features are supported, as public flags plus two counts. The object is
 * plain data with no logic besides toString. A new instance therefore has every boolean false and
 * alarmCount and sport_show_num at 0 until someone sets them. It is Serializable, and toString
 * lists every field by its exact name in declaration order.
 */
package com.vallelia.ble.protocol.model;

import java.io.Serializable;

public class SupportFunctionInfo implements Serializable {

    /**
     * A fixed UID keeps older serialized instances readable after fields are added, since Java
     * compares this declared value rather than one derived from the field list.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each boolean starts false, so a flag never assigned reads the same as one explicitly set to
     * false.
     */
    public boolean stepCalculation;//Pedometer
    public boolean sleepMonitor;//Sleep Monitoring
    public boolean singleSport;//Single-Motion
    public boolean realtimeData; //realTime Data
    public boolean deviceUpdate; //Firmware upgrade
    public boolean heartRate; //Heart Rate Monitoring
    public boolean ancs; //supperoted notice center
    public boolean timeLine; //supperted time line
    /**
     * One of only two int fields. It defaults to 0, and this class enforces no range.
     */
    public int alarmCount;  //Alarm quantity
    public boolean alarmWakeUp; //wake up alarm
    public boolean alarmSleep;//Sleep Reminder
    public boolean alarmSport; //Sports Reminder
    public boolean alarmMedicine; //Reminder to take drugs
    public boolean alarmDating;//Dating Reminder
    public boolean alarmParty;//party reminder
    public boolean alarmMetting;//Conference Reminder
    public boolean alarmCustom;//customize alarm
    public boolean bleControlTakePhoto;//Bluetooth control camera
    public boolean bleControlMusic;//Bluetooth Music Control
    /**
     * Field names mix cases, such as BindAuth, VKontakte and Line. toString prints them verbatim,
     * so renaming a field also changes the logged text.
     */
    public boolean BindAuth;//binding authorization
    public boolean fastSync;//快速同步
    public boolean exFuncTable;//功能列表

    public boolean BindCodeAuth;//验证配对码

    /**
     * The three calling flags are independent; nothing here forces callingContact or callingNum to
     * be false when calling is false.
     */
    public boolean calling;
    public boolean callingContact; //Contact Support
    public boolean callingNum;//call digital

    /**
     * This class holds no mapping between these notice flags and the TYPE_ codes in
     * NewMessageInfo. Any link between the two is by meaning only.
     */
    public boolean noticeMessage;//SMS
    public boolean noticeEmail;//mail
    public boolean noticeQQ;//QQ
    public boolean noticeWeixin;
    public boolean noticeSinaWeibo;
    public boolean noticeFacebook;
    public boolean noticeTwitter;
    /**
     * From whatsapp onward the notification flags drop the notice prefix but belong to the same
     * group.
     */
    public boolean whatsapp;
    public boolean messengre;
    public boolean instagram;
    public boolean linked_in;
    public boolean calendar;
    public boolean skype;
    public boolean alarmClock;
    public boolean VKontakte; // VK
    public boolean Line;
    public boolean Viber;
    public boolean KakaoTalk;// KakaoTalk
    public boolean Gmail; // Gmail

    public boolean Outlook; // Microsoft Outlook
    public boolean Snapchat; // Snapchat

    /**
     * These are standalone booleans; setting one does not change any other.
     */
    public boolean sedentariness;//Sedentary
    public boolean antilost;//Anti-lost
    public boolean onetouchCalling;//one-click dial
    public boolean findPhone;//look for the phone
    public boolean findDevice;//look for the device

    public boolean defaultConfig;//Factory Reset
    public boolean upHandGestrue;//Turn at the wrist to wake up the screen
    public boolean weather;//weather

    /**
     * staticHR and heartRateMonitor are separate from heartRate above, so each must be read on its
     * own.
     */
    public boolean staticHR;//Realtime Heart Rate
    public boolean doNotDisturb;//Do not disturb
    public boolean displayMode;//Information Push Mode Settings

    public boolean heartRateMonitor;//Automatic heart rate monitoring


    /**
     * Another independent group; nothing checks these against the anti-lost or notice flags above.
     */
    public boolean bilateralAntiLost;//binaureal antilost
    public boolean allAppNotice;//Support push of information from all APP
    public boolean flipScreen;//To turn down the screen is quiet
    public boolean noShowHRInterval;//Do not display the heart rate interval
    public boolean tipInfoContact;//There is a contact name in the AV index offset
    public boolean tipInfoNum;//AV indexing offset has the phone number
    public boolean tipInfoContent;//support av information push

    /**
     *   Sports items
     *
     *
     */
    public boolean sport_type0_walk;//walk
    /**
     * The 29 sport flags are split into blocks of 8, 8, 8 and 5. Their order follows the
     * ExchangeDataSportType codes 0x01 to 0x1D one for one; for example sport_type1_fitness is
     * ninth, matching SPORT_TYPE_FITNESS = 0x09. Nothing in code enforces that pairing, and the
     * codes from 0x1F upward have no flag here.
     */
    public boolean sport_type0_run;//run
    public boolean sport_type0_by_bike;//bike
    public boolean sport_type0_on_foot;//hiking
    public boolean sport_type0_swim;//swim
    public boolean sport_type0_mountain_climbing;//climb
    public boolean sport_type0_badminton;//badminton
    public boolean sport_type0_other;//other

    /**
     * The second block lines up with codes 0x09 to 0x10.
     */
    public boolean sport_type1_fitness;//fitness
    public boolean sport_type1_spinning;//spin
    public boolean sport_type1_ellipsoid;//Ellipsoid
    public boolean sport_type1_treadmill;//treadmill
    public boolean sport_type1_sit_up;//Sit-ups
    public boolean sport_type1_push_up;//push-up
    public boolean sport_type1_dumbbell;//Dumbbell muscle training
    public boolean sport_type1_weightlifting;// Weight Training

    /**
     * The third block lines up with codes 0x11 to 0x18.
     */
    public boolean sport_type2_bodybuilding_exercise;//Aerobics
    public boolean sport_type2_yoga;//yoga
    public boolean sport_type2_rope_skipping;//skip rope
    public boolean sport_type2_table_tennis;//table tennis
    public boolean sport_type2_basketball;//basketball
    public boolean sport_type2_footballl;//football
    public boolean sport_type2_volleyball;//volleyball
    public boolean sport_type2_tennis;//tennis

    /**
     * The last block holds only five flags, lining up with codes 0x19 to 0x1D.
     */
    public boolean sport_type3_golf;//golf
    public boolean sport_type3_baseball;//baseball
    public boolean sport_type3_skiing;//ski
    public boolean sport_type3_roller_skating;//roller skating
    public boolean sport_type3_dance;//dance

    /**
     * A mixed group of standalone feature flags, each defaulting to false.
     */
    public boolean logIn;//support login
    public boolean hidPhoto;
    public boolean WatchDial;//watch dial

    public boolean shortcut;//Short-cut Sports Interface
    public boolean unitSet;//English unit Imperial
    public boolean BloodPressure;//Display Blood Pressure Interface
    public boolean wechatSport;//Bind WeChat Motion Account
    public boolean fineTImeControl; //微调系统时间
    /**
     * The second int field. It defaults to 0, and no bounds are applied here.
     */
    public int sport_show_num; //运动目标显示个数

    /** 语言设定表 **/
    public boolean lang_ch;//简体中文
    /**
     * The language flags use two prefixes, eight with lang_ and eight with ex_lang_. Each flag
     * stands alone, so several languages may be true at once.
     */
    public boolean lang_eng;//英语
    public boolean lang_french;//法语
    public boolean lang_german;//德语
    public boolean lang_italian;//意大利语
    public boolean lang_spanish;//西班牙语
    public boolean lang_japanese;//日本语
    public boolean lang_czech;//捷克语
    public boolean ex_lang_romanian;//罗马尼亚语
    public boolean ex_lang_lithuanian;//立陶宛语
    public boolean ex_lang_dutch;//荷兰语
    public boolean ex_lang_slovenian;//斯洛文尼亚语
    public boolean ex_lang_hungarian;//匈牙利语
    public boolean ex_lang_polish;//波兰语
    public boolean ex_lang_russian;//俄语
    public boolean ex_lang_ukrainian;//乌克兰语

    /**
     * The last three flags share the ex_ prefix and default to false like the rest.
     */
    public boolean ex_gps;//GPS配置
    public boolean ex_screen_brightness;//显示屏亮度与时长调节
    public boolean ex_sleep_period;//睡眠时间段

    /**
     * Fields are concatenated by hand in declaration order, so a new field shows up in this output
     * only if a matching line is added here.
     */
    @Override
    public String toString() {
        // Booleans print as true or false and the two ints as decimal. The result is one long
        // string with no line breaks.
        return "SupportFunctionInfo{" +
                "stepCalculation=" + stepCalculation +
                ", sleepMonitor=" + sleepMonitor +
                ", singleSport=" + singleSport +
                ", realtimeData=" + realtimeData +
                ", deviceUpdate=" + deviceUpdate +
                ", heartRate=" + heartRate +
                ", ancs=" + ancs +
                ", timeLine=" + timeLine +
                ", alarmCount=" + alarmCount +
                ", alarmWakeUp=" + alarmWakeUp +
                ", alarmSleep=" + alarmSleep +
                ", alarmSport=" + alarmSport +
                ", alarmMedicine=" + alarmMedicine +
                ", alarmDating=" + alarmDating +
                ", alarmParty=" + alarmParty +
                ", alarmMetting=" + alarmMetting +
                ", alarmCustom=" + alarmCustom +
                ", bleControlTakePhoto=" + bleControlTakePhoto +
                ", bleControlMusic=" + bleControlMusic +
                ", BindAuth=" + BindAuth +
                ", fastSync=" + fastSync +
                ", exFuncTable=" + exFuncTable +
                ", BindCodeAuth=" + BindCodeAuth +
                ", calling=" + calling +
                ", callingContact=" + callingContact +
                ", callingNum=" + callingNum +
                ", noticeMessage=" + noticeMessage +
                ", noticeEmail=" + noticeEmail +
                ", noticeQQ=" + noticeQQ +
                ", noticeWeixin=" + noticeWeixin +
                ", noticeSinaWeibo=" + noticeSinaWeibo +
                ", noticeFacebook=" + noticeFacebook +
                ", noticeTwitter=" + noticeTwitter +
                ", whatsapp=" + whatsapp +
                ", messengre=" + messengre +
                ", instagram=" + instagram +
                ", linked_in=" + linked_in +
                ", calendar=" + calendar +
                ", skype=" + skype +
                ", alarmClock=" + alarmClock +
                ", VKontakte=" + VKontakte +
                ", Line=" + Line +
                ", Viber=" + Viber +
                ", KakaoTalk=" + KakaoTalk +
                ", Gmail=" + Gmail +
                ", Outlook=" + Outlook +
                ", Snapchat=" + Snapchat +
                ", sedentariness=" + sedentariness +
                ", antilost=" + antilost +
                ", onetouchCalling=" + onetouchCalling +
                ", findPhone=" + findPhone +
                ", findDevice=" + findDevice +
                ", defaultConfig=" + defaultConfig +
                ", upHandGestrue=" + upHandGestrue +
                ", weather=" + weather +
                ", staticHR=" + staticHR +
                ", doNotDisturb=" + doNotDisturb +
                ", displayMode=" + displayMode +
                ", heartRateMonitor=" + heartRateMonitor +
                ", bilateralAntiLost=" + bilateralAntiLost +
                ", allAppNotice=" + allAppNotice +
                ", flipScreen=" + flipScreen +
                ", noShowHRInterval=" + noShowHRInterval +
                ", tipInfoContact=" + tipInfoContact +
                ", tipInfoNum=" + tipInfoNum +
                ", tipInfoContent=" + tipInfoContent +
                ", sport_type0_walk=" + sport_type0_walk +
                ", sport_type0_run=" + sport_type0_run +
                ", sport_type0_by_bike=" + sport_type0_by_bike +
                ", sport_type0_on_foot=" + sport_type0_on_foot +
                ", sport_type0_swim=" + sport_type0_swim +
                ", sport_type0_mountain_climbing=" + sport_type0_mountain_climbing +
                ", sport_type0_badminton=" + sport_type0_badminton +
                ", sport_type0_other=" + sport_type0_other +
                ", sport_type1_fitness=" + sport_type1_fitness +
                ", sport_type1_spinning=" + sport_type1_spinning +
                ", sport_type1_ellipsoid=" + sport_type1_ellipsoid +
                ", sport_type1_treadmill=" + sport_type1_treadmill +
                ", sport_type1_sit_up=" + sport_type1_sit_up +
                ", sport_type1_push_up=" + sport_type1_push_up +
                ", sport_type1_dumbbell=" + sport_type1_dumbbell +
                ", sport_type1_weightlifting=" + sport_type1_weightlifting +
                ", sport_type2_bodybuilding_exercise=" + sport_type2_bodybuilding_exercise +
                ", sport_type2_yoga=" + sport_type2_yoga +
                ", sport_type2_rope_skipping=" + sport_type2_rope_skipping +
                ", sport_type2_table_tennis=" + sport_type2_table_tennis +
                ", sport_type2_basketball=" + sport_type2_basketball +
                ", sport_type2_footballl=" + sport_type2_footballl +
                ", sport_type2_volleyball=" + sport_type2_volleyball +
                ", sport_type2_tennis=" + sport_type2_tennis +
                ", sport_type3_golf=" + sport_type3_golf +
                ", sport_type3_baseball=" + sport_type3_baseball +
                ", sport_type3_skiing=" + sport_type3_skiing +
                ", sport_type3_roller_skating=" + sport_type3_roller_skating +
                ", sport_type3_dance=" + sport_type3_dance +
                ", logIn=" + logIn +
                ", hidPhoto=" + hidPhoto +
                ", WatchDial=" + WatchDial +
                ", shortcut=" + shortcut +
                ", unitSet=" + unitSet +
                ", BloodPressure=" + BloodPressure +
                ", wechatSport=" + wechatSport +
                ", fineTImeControl=" + fineTImeControl +
                ", sport_show_num=" + sport_show_num +
                ", lang_ch=" + lang_ch +
                ", lang_eng=" + lang_eng +
                ", lang_french=" + lang_french +
                ", lang_german=" + lang_german +
                ", lang_italian=" + lang_italian +
                ", lang_spanish=" + lang_spanish +
                ", lang_japanese=" + lang_japanese +
                ", lang_czech=" + lang_czech +
                ", ex_lang_romanian=" + ex_lang_romanian +
                ", ex_lang_lithuanian=" + ex_lang_lithuanian +
                ", ex_lang_dutch=" + ex_lang_dutch +
                ", ex_lang_slovenian=" + ex_lang_slovenian +
                ", ex_lang_hungarian=" + ex_lang_hungarian +
                ", ex_lang_polish=" + ex_lang_polish +
                ", ex_lang_russian=" + ex_lang_russian +
                ", ex_lang_ukrainian=" + ex_lang_ukrainian +
                ", ex_gps=" + ex_gps +
                ", ex_screen_brightness=" + ex_screen_brightness +
                ", ex_sleep_period=" + ex_sleep_period +
                '}';
    }
}
