/*
 * Holds one ECG signal-quality result as a mutable bean: a fall-off flag, an untyped sample list
 * and a float lattice number, each assigned through its setter, including from the three-argument
 * constructor.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

public class AuthenticationEcgInfo {

    private boolean EcgFallOff;
    /**
     * The raw List is stored by reference, so later changes to the caller's list show through
     * getEcgData.
     */
    private List EcgData;
    private float latticeNumber;

    public AuthenticationEcgInfo() {

    }

    public AuthenticationEcgInfo(boolean EcgFallOff, List EcgData, float latticeNumber) {
        setEcgFallOff(EcgFallOff);
        setEcgData(EcgData);
        setLatticeNumber(latticeNumber);
    }


    public List getEcgData() {
        return EcgData;
    }

    public boolean getEcgFallOff() {
        return EcgFallOff;
    }

    public float getLatticeNumber() {
        return latticeNumber;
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

    public void setLatticeNumber(float latticeNumber) {
        this.latticeNumber = latticeNumber;
    }
}
