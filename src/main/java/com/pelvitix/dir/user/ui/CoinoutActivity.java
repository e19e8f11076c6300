/*
 * Shows the coin withdrawal screen and drives it through two presenters. Each resume, unless a
 * WeChat authorization is under way, calls CashPresenter.loadCashIndex with empty arguments. The
 * reply arrives in showCashIndex, which stores the limit, the binding state, the app id and
 * secret, and the default amount. The withdraw button sends the selected amount's id and money
 * through the same loadCashIndex call, and the result comes back in onWithdrawSuccess. When WeChat
 * payment is not bound, a dialog leads to authorize. A successful authorization goes to a lazily
 * created WxBindPresenter, and onBindSuccess then loads the account info again.
 */
package com.pelvitix.dir.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import ui.base.BaseActivity;
import ui.base.BaseDialog;
import app.user.bind.CashPresenter;
import app.user.bind.WxBindPresenter;
import app.user.dialog.MoneyDialog;
import app.user.dialog.WxBindDialog;
import app.user.account.UserSession;
import app.core.common.user.manager.WxAuthManager;
import app.user.view.CashView;
import app.user.view.RequestCallback;
import app.user.contract.WxBindView;
import app.util.ChannelHelper;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;
import com.pelvitix.dir.user.bean.CashIndexBean;
import com.pelvitix.dir.user.ui.widget.CashoutView;
import com.pelvitix.dir.widget.TitleView;

import org.json.JSONObject;

/**
 * 金币提现界面
 */
public class CoinoutActivity extends BaseActivity<CashPresenter> implements CashView, WxBindView, View.OnClickListener {

    /** 提现说明文字 */
    public TextView tipsView;
    /**
     * Null until showCashIndex receives a non-empty amount list. After that it holds the default
     * item, and each tap on the list replaces it.
     */
    public CashIndexBean.NormalBean selectedNormal;
    /**
     * Filled in showCashIndex from limit_amount, with 0.0 passed to ChannelHelper.parseDouble as
     * the fallback.
     */
    public double limitAmount;
    /**
     * Null until the first successful load. While it is null, submitWithdraw opens the
     * authorization dialog instead of withdrawing.
     */
    public CashIndexBean.BindPaymentBean bindPayment;
    /**
     * Created only on first use through getBindPresenter, so onDestroy has to check it for null.
     */
    public WxBindPresenter bindPresenter;

    /**
     * Copied from the first withdraw way in showCashIndex. If that list is null or empty, or its
     * first item is null, the fields keep their old values, which may be null, and authorize still
     * passes them on.
     */
    public String appId;
    public String appSecret;
    /** 是否正在执行微信授权 */
    public boolean authorizing = false;

    @Override
    public void initViews() {
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle("金币提现");
        titleView.setStatusBarLightStyle(false);
        titleView.setTitleListener(new TitleView.TitleListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        tipsView = findViewById(R.id.out_desc);
        // Both views share this activity as their click listener, and onClick tells them apart by
        // id.
        findViewById(R.id.out_record).setOnClickListener(this);
        findViewById(R.id.out_btn).setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_out);
        // Made after setContentView. fetchAccountInfo and onDestroy both check it for null before
        // use.
        presenter = new CashPresenter();
        presenter.setView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bind presenter exists only if an authorization got as far as getBindPresenter.
        if (presenter != null) presenter.release();
        if (bindPresenter != null) bindPresenter.release();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 如果页面上的授权要进行，就不重新获取信息
        if (authorizing) {
            // The flag is cleared here, so only the first resume after authorize skips the reload.
            // Dismissing the progress also removes the dialog that authorize showed.
            authorizing = false;
            dismissProgress();
        } else {
            // Passes false, so a normal return to the screen refreshes the data without a progress
            // dialog.
            fetchAccountInfo(false);
        }
    }

    /** 获取账号信息，以及检查是否绑定，绑定了多少金额 */
    public final synchronized void fetchAccountInfo(boolean showProgress) {
        if (presenter != null) {
            if (showProgress) {
                showProgress("账号信息获取中...");
            }
            // Empty id and money ask for account info only; submitWithdraw uses the same call with
            // real values.
            presenter.loadCashIndex("", "");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.out_record) {
            startActivity(new Intent(getContext(), OutRecordActivity.class));
        } else if (id == R.id.out_btn) {
            submitWithdraw();
        }
    }

    public final void submitWithdraw() {
        // Withdrawing needs wx_payment to be exactly "1". A null binding, or any other value,
        // leads to the authorization dialog.
        if (bindPayment != null && "1".equals(bindPayment.getWx_payment())) {
            if (selectedNormal == null) {
                Toast.makeText(getContext(), "请选择您要提现的金额", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // Example: money "10" with limitAmount 5.0 shows the balance toast and stops. An
                // amount equal to the limit passes. Money that cannot be parsed, such as "abc",
                // lands in the empty catch, and the request is still sent.
                double amount = Double.parseDouble(selectedNormal.getMoney());
                if (limitAmount < amount) {
                    Toast.makeText(getContext(), "余额不足", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (NumberFormatException ne) {
                // No impl.
            }

            // 执行提现功能
            showProgress("提现请求中…");
            // The progress shown above is closed by showCashIndex, onLoadFailed, onAuthRequired or
            // onWithdrawSuccess, whichever the presenter calls.
            presenter.loadCashIndex(selectedNormal.getId(), selectedNormal.getMoney());
        } else {
            showAuthDialog();
        }
    }

    @Override
    public void onBindFailure(int errorCode, String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthRequired() {
        // 显示授权提示框
        dismissProgress();
        // Closes the withdrawal progress first, so the dialog is not shown behind a spinner.
        showAuthDialog();
    }

    /** 弹出微信授权提示框 */
    public final void showAuthDialog() {
        if (!isFinishing()) {
            // The dialog cannot be cancelled by back or by an outside touch. Any dismiss that
            // reaches the callback starts authorize, whatever flag it carries.
            WxBindDialog dialog = new WxBindDialog(this);
            dialog.setCallback(new BaseDialog.DismissListener() {
                @Override
                public void onDismiss(int flag) {
                    // 回调后发起微信授权
                    authorize();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /** 请求微信授权 */
    public final void authorize() {
        // Set before authorization starts, so the onResume that follows keeps the current data
        // instead of reloading it. After a failure the flag stays true until that next resume
        // clears it.
        authorizing = true;

        showProgress("授权中,请稍后...");
        WxAuthManager.getInstance().authorize(this, appId, appSecret, true, new RequestCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                dismissProgress();
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object object) {
                dismissProgress();
                // The callback result is cast straight to JSONObject; any other type throws
                // ClassCastException here.
                JSONObject response = (JSONObject) object;
                // 提交给服务进行绑定
                getBindPresenter().bindAccount(response);
            }
        });
    }

    /**
     * Creates the bind presenter on first call and wires its view callbacks to this activity, then
     * returns the same instance each time.
     */
    public final WxBindPresenter getBindPresenter() {
        if (bindPresenter == null) {
            bindPresenter = new WxBindPresenter();
            bindPresenter.setView(this);
        }

        return bindPresenter;
    }

    @Override
    public void onLoadFailed(int errorCode, String message) {
        // Only the progress is closed; the earlier limit, selection and views stay as they were.
        dismissProgress();
    }

    @Override
    public void showCashIndex(CashIndexBean data) {
        dismissProgress();
        // Example: limit_amount "12.5" gives 12.5, and text that ChannelHelper cannot parse gives
        // the 0.0 passed in.
        limitAmount = ChannelHelper.parseDouble(data.getLimit_amount(), 0.0);
        bindPayment = data.getBind_payment();

        // 更新提现信息
        UserSession.getInstance().setLimitCoin(data.getLimit_coin());
        // After the session's coin limit is updated, observers registered with Speed under
        // "assets" are notified.
        Speed.getInstance().postToObservers("assets");

        if (data.getWithdraw_way_list() != null && !data.getWithdraw_way_list().isEmpty()
                && data.getWithdraw_way_list().get(0) != null) {
            appId = data.getWithdraw_way_list().get(0).getAppid();
            appSecret = data.getWithdraw_way_list().get(0).getAppsecret();
        }

        // 显示提现对应的金币值
        TextView tv = findViewById(R.id.amount_tv);
        // Example: limit_coin "10000" and limit_amount "1.00" show as "10000≈1.00元". A null value
        // is shown as the text "null".
        tv.setText(String.format("%s≈%s元", data.getLimit_coin(), data.getLimit_amount()));

        // 填充提现金额到列表中去
        if (data.getNormal() != null && !data.getNormal().isEmpty()) {
            CashoutView view = findViewById(R.id.out_view);
            // 根据status 是否可以选择，默认选中第一个可以选择的
            // 都不可以选择时默认选中第一个
            int defaultIndex = 0;
            // An empty list is skipped like a null one, because index 0 is read when no status is
            // "1".
            for (int i = 0; i < data.getNormal().size(); i++) {
                // 第一个可以选择的item
                String status = data.getNormal().get(i).getStatus();
                // Example: statuses ["0","1","1"] pick index 1, and ["0","0"] keep index 0, so an
                // item that cannot be chosen may still be the default.
                if ("1".equals(status)) {
                    defaultIndex = i;
                    break;
                }
            }
            view.setData(data.getNormal(), defaultIndex);
            // Mirrors the list's default, so pressing withdraw without tapping an amount uses that
            // item.
            selectedNormal = data.getNormal().get(defaultIndex);
            view.setOnMoneyClickListener(new CashoutView.OnMoneyClickListener() {
                @Override
                public void onMoneyClick(CashIndexBean.NormalBean normal, int position) {
                    // A tap replaces the selection without checking status; the list view decides
                    // which items can be tapped.
                    selectedNormal = normal;
                }
            });
        }

        // TextUtils.isEmpty treats null and "" alike, and both hide the label together with the
        // text.
        if (TextUtils.isEmpty(data.getTips())) {
            findViewById(R.id.out_desc_label).setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.out_desc_label).setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(data.getTips());
        }
    }

    @Override
    public void onBindSuccess() {
        Toast.makeText(getContext(), "微信绑定成功", Toast.LENGTH_SHORT).show();
        showProgress("账号信息获取中...");
        // Reloads so that bindPayment shows the new binding; the next withdraw press then goes
        // past the dialog.
        presenter.loadCashIndex("", "");
    }

    @Override
    public void onWithdrawSuccess(String amount) {
        dismissProgress();
        if (!isFinishing()) {
            MoneyDialog dialog = new MoneyDialog(this);
            // The amount string from the presenter is passed to the dialog unchanged.
            dialog.showMoney(amount);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
