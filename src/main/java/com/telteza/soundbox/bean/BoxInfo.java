/*
 * Holds an int and a boolean whose two setters share one counter, set by setSkipRefresh, that
 * makes them ignore some upcoming calls.
 */
package com.telteza.soundbox.bean;

public class BoxInfo {
    private int iValue = 0;
    private boolean bValue = false;

    private int skipRefresh = 0;

    public int getiValue() {
        return iValue;
    }

    public void setiValue(int iValue) {
        // With skipRefresh 2, the first call decrements it to 1 and is ignored, and the second
        // reaches 0 and applies, so a count of n drops n - 1 calls.
        if (--skipRefresh <= 0) {
            this.iValue = iValue;
            skipRefresh = 0;
        }
    }

    public boolean isbValue() {
        return bValue;
    }

    public void setbValue(boolean bValue) {

        if (--skipRefresh <= 0) {
            this.bValue = bValue;
            skipRefresh = 0;
        }
    }

    public synchronized void setSkipRefresh(int times) {
        skipRefresh = times;
    }

}
