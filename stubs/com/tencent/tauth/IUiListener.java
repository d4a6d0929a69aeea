// Stand-in for the QQ SDK's IUiListener (library not served): the answer to a QQ request.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
