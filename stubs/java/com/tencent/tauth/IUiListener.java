/*
 * Stand-in for the QQ connect SDK's IUiListener: the answer to a QQ share or sign-in.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
