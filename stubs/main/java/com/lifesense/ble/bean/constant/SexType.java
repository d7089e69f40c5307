/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. The sex in a scale user's profile.
 */
package com.lifesense.ble.bean.constant;

public enum SexType {
    FEMALE
}
