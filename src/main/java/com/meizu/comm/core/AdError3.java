/*
 * Plain pair of an error code and message with getters; toString labels it "AdError".
 */
package com.meizu.comm.core;

public class AdError3 {
    public int errorCode;
    public String errorMsg;

    /**
     * Leaves the code at 0 and the message null.
     */
    public AdError3() {
    }

    public AdError3(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "AdError{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
