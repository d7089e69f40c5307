package com.melrenia.zhbraceletsdk.bean;

/**
 * The user's body data: height in cm, weight in kg, age in years, sex (1 male, 0 female).
 */
public class UserInfo {

    private int UserHeight;
    private int UserWeight;
    private int Age;
    private int Sex;

    public int getUserHeight() {
        return UserHeight;
    }

    public int getUserWeight() {
        return UserWeight;
    }

    public int getAge() {
        return Age;
    }

    public int getSex() {
        return Sex;
    }
}
