/*
 * Same bean as AuthenticationEcgInfo without the lattice number: a fall-off flag and an untyped
 * sample list, both assigned through setters, with the list kept by reference rather than copied.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

public class AuthenticationEcgInfoF {
    private boolean EcgFallOff;
    private List EcgData;

    public AuthenticationEcgInfoF() {
    }

    public AuthenticationEcgInfoF(boolean EcgFallOff, List EcgData) {
        setEcgFallOff(EcgFallOff);
        setEcgData(EcgData);
    }

    public List getEcgData() {
        return EcgData;
    }

    public boolean getEcgFallOff() {
        return EcgFallOff;
    }

    /**
     * Returns the same field as getEcgFallOff.
     */
    public boolean isEcgFallOff() {
        return EcgFallOff;
    }

    public void setEcgData(List EcgData) {
        this.EcgData = EcgData;
    }

    public void setEcgFallOff(boolean EcgFallOff) {
        this.EcgFallOff = EcgFallOff;
    }
}
