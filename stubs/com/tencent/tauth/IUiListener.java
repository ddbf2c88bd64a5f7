// Stands in for the QQ OpenSDK's IUiListener: the callback every QQ sign-in and share call answers on.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
