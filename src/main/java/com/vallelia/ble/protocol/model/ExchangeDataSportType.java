/*
 * Names the integer codes for sport types. The codes run from 0x01 to 0x25 with 0x1E skipped, and
 * there is one unset code. The class is package-private, so only code in this package can read
 * these values.
 */
package com.vallelia.ble.protocol.model;

/**
 * The fields are public static but not final, so any code in the package can reassign them. They
 * are also not compile-time constants and cannot serve as switch case labels.
 */
class ExchangeDataSportType {
    public static int SPORT_TYPE_WALK=0x01;
    public static int SPORT_TYPE_RUN=0x02;
    public static int SPORT_TYPE_CYCLING=0x03;
    public static int SPORT_TYPE_ONFOOT=0x04;
    public static int SPORT_TYPE_SWIM=0x05;
    public static int SPORT_TYPE_CLIMB=0x06;
    public static int SPORT_TYPE_BADMINTON=0x07;
    public static int SPORT_TYPE_OTHER=0x08;//moving around other sports
    public static int SPORT_TYPE_FITNESS=0x09;
    public static int SPORT_TYPE_DYNAMIC=0x0A;//Get into a dynamic training
    public static int SPORT_TYPE_ELLIPOSID=0x0B;//Elliptical training
    public static int SPORT_TYPE_TREADMILL=0x0C;
    public static int SPORT_TYPE_SIT_UP=0x0D;//Sit-ups
    public static int SPORT_TYPE_PUSHUP=0x0E;//push-up
    public static int SPORT_TYPE_DUMBBELLS=0x0F;//Dumbbell muscle training
    public static int SPORT_TYPE_LIFTING=0x10;//Weight Training
    public static int SPORT_TYPE_AEROBICS=0x11;//Aerobics
    public static int SPORT_TYPE_YOGA=0x12;
    public static int SPORT_TYPE_ROPE=0x13;
    public static int SPORT_TYPE_PINGPONG=0x14;
    public static int SPORT_TYPE_BASKETBALL=0x15;
    public static int SPORT_TYPE_SOCKER=0x16;//football
    public static int SPORT_TYPE_VOLLEYBALL=0X17;//volleyball
    public static int SPORT_TYPE_TENNISBALL=0X18;//tennis
    public static int SPORT_TYPE_GOLF=0X19;
    public static int SPORT_TYPE_BASEBALL=0x1A;
    public static int SPORT_TYPE_SKI=0x1B;
    public static int SPORT_TYPE_ROLLER=0x1C;
    public static int SPORT_TYPE_DANCING=0x1D;
    /**
     * The sequence jumps from 0x1D to 0x1F, so no constant here has the value 0x1E.
     */
    public static int SPORT_TYPE_ROLLER_MACHINE=0X1F;
    public static int SPORT_TYPE_PILATES=0X20;
    public static int SPORT_TYPE_CROSS_TRAIN=0X21;
    public static int SPORT_TYPE_CARDIO=0X22;
    public static int SPORT_TYPE_ZUMBA=0X23;
    public static int SPORT_TYPE_SQUARE_DANCE=0X24;
    public static int SPORT_TYPE_PLANK=0X25;
    /**
     * Has no initializer, so it holds Java's default int value, 0, which lies below every other
     * code here.
     */
    public static int SPORT_TYPE_NULL;//No movement at this time

}
