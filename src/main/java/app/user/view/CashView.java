/*
 * Callbacks for the withdrawal screen: the loaded index data, a load failure with code and
 * message, a finished withdrawal with its amount, and the server's demand for authorization.
 */
package app.user.view;

import com.pelvitix.dir.user.bean.CashIndexBean;

import ui.base.ResultCallback;

/**
 * The withdrawal screen as CashPresenter drives it.
 */
public interface CashView extends ResultCallback {

    void onLoadFailed(int code, String msg);

    void showCashIndex(CashIndexBean data);

    /**
     * The withdrawal of this amount went through.
     */
    void onWithdrawSuccess(String amount);

    /**
     * The server answered 1118: the account must be authorized first.
     */
    void onAuthRequired();
}
