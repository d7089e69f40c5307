package com.dorbevan.bluetoothlibrary;

import com.dorbevan.bluetoothlibrary.entity.Peripheral;

/** The peripheral the user picked to connect to. */
public class Config {
    private Peripheral connectPreipheral;

    public void setConnectPreipheralOpsition(Peripheral peripheral) {
        connectPreipheral = peripheral;
    }

    public Peripheral getConnectPreipheralOpsition() {
        return connectPreipheral;
    }
}
