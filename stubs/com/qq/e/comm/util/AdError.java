/*
 * Stand-in for the GDT ad SDK's error (the SDK is not served by the registries).
 */
package com.qq.e.comm.util;

/**
 * Unlike the GDT SDK's AdError, this one has no getErrorCode or getErrorMsg.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
