/*
 * Holds the drink reminder as six ints fixed at construction and read back through getters;
 * nothing checks their ranges. They are in the order that BraceletCommands.drinkCommand lays out
 * the key 40 payload: start hour, start minute, end hour, end minute, period, enable.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * The drink reminder: start and end time, period in minutes, enable (1 on).
 */
public class DrinkInfo {

    private int DrinkStartHour;
    private int DrinkStartMin;
    private int DrinkEndHour;
    private int DrinkEndMin;
    /**
     * Minutes between reminders. If it is sent through drinkCommand it goes out as a single byte,
     * so only 0 to 255 arrive unchanged.
     */
    private int DrinkPeriod;
    private int DrinkEnable;

    public DrinkInfo(int drinkStartHour, int drinkStartMin, int drinkEndHour, int drinkEndMin, int drinkPeriod, int drinkEnable) {
        this.DrinkStartHour = drinkStartHour;
        this.DrinkStartMin = drinkStartMin;
        this.DrinkEndHour = drinkEndHour;
        this.DrinkEndMin = drinkEndMin;
        this.DrinkPeriod = drinkPeriod;
        this.DrinkEnable = drinkEnable;
    }

    public int getDrinkStartHour() {
        return DrinkStartHour;
    }

    public int getDrinkStartMin() {
        return DrinkStartMin;
    }

    public int getDrinkEndHour() {
        return DrinkEndHour;
    }

    public int getDrinkEndMin() {
        return DrinkEndMin;
    }

    public int getDrinkPeriod() {
        return DrinkPeriod;
    }

    public int getDrinkEnable() {
        return DrinkEnable;
    }
}
