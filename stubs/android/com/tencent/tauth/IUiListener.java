// Stand-in for QQ's IUiListener (com.tencent.tauth): the answer to a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
