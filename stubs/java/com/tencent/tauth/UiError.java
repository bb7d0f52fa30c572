/*
 * Stand-in for the QQ connect SDK's UiError: why a QQ share or sign-in failed.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;

    /**
     * Takes no error detail, unlike the SDK's constructor, which has a third string for it.
     */
    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
