/*
 * Callbacks through which the WeChat binding reports success, or failure with a code and message.
 */
package app.user.contract;

import ui.base.ResultCallback;

/**
 * The screen that WxBindPresenter reports the WeChat binding to.
 */
public interface WxBindView extends ResultCallback {

    void onBindSuccess();

    void onBindFailure(int code, String msg);
}
