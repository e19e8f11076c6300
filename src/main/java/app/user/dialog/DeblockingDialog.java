/*
 * Shows a full-screen, non-cancelable dialog that asks the user to watch reward videos until an
 * unlock target in UserSession is reached. A click on any unlock button either shows a preloaded
 * reward ad or loads one; a reward token is reported to the server, then queryDeblocking refetches
 * user info and updateContent refreshes the remaining-count label, or, once the session is VIP,
 * shows success, notifies observers and dismisses. The text of tv_deblocking doubles as the query
 * state that the click handler reads. A pointing handle image is placed either over the init view
 * (as a child of the decor view) or beside the tips view. show picks a background from the app
 * config, and the show and dismiss paths keep AccountNavigator's dialog-showing flag in step.
 */
package app.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import lib.game.ads.reward.listener.RewardVideoListener;
import lib.game.ads.reward.loader.RewardVideoLoader;
import lib.game.ads.reward.model.AdResult;

import ui.base.BaseDialog;
import app.ad.AdCodeManager;
import app.reward.RewardManager;
import app.user.account.AccountNavigator;
import app.user.account.UserSession;
import app.user.bind.UserManager;
import app.user.view.RequestCallback;
import app.util.ChannelHelper;
import app.util.DensityUtil;
import app.util.DeviceInfo;
import app.util.ImageLoader;
import app.util.MessageHelper;
import app.widget.TitleSpan;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;
import com.pelvitix.dir.user.bean.SuperDeblocking;
import com.pelvitix.dir.user.ui.widget.SuperUserInit;
import com.pelvitix.dir.widget.GifImageView;

import java.util.List;

public class DeblockingDialog extends BaseDialog {

    /**
     * Assigned only when unlock progress is zero; otherwise it stays null, which is why
     * queryDeblocking and updateContent check it first.
     */
    public SuperUserInit initView;

    public DeblockingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_user_super);
        // Back and outside touches cannot close the dialog; in this class dismiss is reached from
        // the close button and from the VIP branch of updateContent.
        setFullScreen();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // The handle lives in the window's decor view rather than in the layout, so it has to be
        // removed explicitly.
        removeHandleView();
        AccountNavigator.getInstance().setDialogShowing(false);
        super.dismiss();
    }

    @Override
    public void initViews() {
        // The dialog is full screen, so this spacer is sized to the real status bar height to keep
        // the content below it.
        findViewById(R.id.status_bar).getLayoutParams().height = DensityUtil.getInstance().getStatusBarHeight(getContext());
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_close) {
                    dismiss();
                } else {
                    // The label text is the state: the failure text retries the query, the
                    // querying text is ignored, and any other text starts the reward ad flow.
                    String state = ((TextView) findViewById(R.id.tv_deblocking)).getText().toString();
                    if ("查询失败,点击重试!".equals(state)) {
                        queryDeblocking();
                    } else if ("查询中,请稍等...".equals(state)) {
                        // a query is still running, ignore the click
                    } else {
                        // A reward ad already prepared by RewardManager is shown directly;
                        // otherwise one is loaded now with the configured reward code.
                        if(RewardManager.getInstance().isReady()) {
                            RewardManager.getInstance().show();
                        }else {
                            RewardVideoLoader.getInstance().load(AdCodeManager.getInstance().getRewardCode(), Speed.isDebugMode, new RewardVideoListener() {
                                @Override
                                public void onReward(AdResult adRes) {
                                    // Hides the loading indicator that onAdLoaded showed.
                                    MessageHelper.getInstance().hideLoading();
                                    // A reward counts only when the result carries a non-empty
                                    // token.
                                    if (adRes != null && !TextUtils.isEmpty(adRes.getToken())) {
                                        DeblockingDialog.this.showProgress("加载中,请稍后...");
                                        // The token is reported with type "8"; on success the
                                        // unlock state is queried again, and on failure the
                                        // progress indicator is released and the message toasted.
                                        UserManager.getInstance().fetchAdStatus(null, "8", adRes.getToken(), new RequestCallback() {
                                            @Override
                                            public void onFailure(int code, String message) {
                                                DeblockingDialog.this.releaseDialog();
                                                MessageHelper.getInstance().showToast(message);
                                            }

                                            @Override
                                            public void onSuccess(Object o) {
                                                DeblockingDialog.this.releaseDialog();
                                                queryDeblocking();
                                            }
                                        });
                                        // Sent alongside the status report with a null callback,
                                        // so its result is not awaited or handled here.
                                        UserManager.getInstance().fetchReward("0", "1", null);
                                    }
                                }

                                @Override
                                public void onAdLoaded(Activity activity) {
                                    MessageHelper.getInstance().showLoading("1");
                                }
                            });
                        }

                    }
                }
            }
        };
        findViewById(R.id.btn_deblocking).setOnClickListener(clickListener);
        findViewById(R.id.btn_1).setOnClickListener(clickListener);
        findViewById(R.id.btn_2).setOnClickListener(clickListener);
        findViewById(R.id.btn_3).setOnClickListener(clickListener);
        findViewById(R.id.btn_close).setOnClickListener(clickListener);


        // Progress above zero means unlocking has started, so the init animation is skipped and
        // the tips view with its handle is shown; otherwise the tips are hidden and the init view
        // runs and reports where the handle should go.
        if (ChannelHelper.toInt(UserSession.getInstance().getUnlockProgress()) > 0) {
            removeHandleView();
            findViewById(R.id.el_init).setVisibility(View.GONE);
            showHandleGif();
        } else {
            findViewById(R.id.ll_deblocking).setVisibility(View.GONE);
            initView = findViewById(R.id.el_init);
            initView.setVisibility(View.VISIBLE);
            initView.setLocationInScreenListener(new SuperUserInit.LocationListener() {
                @Override
                public void onLocation(View view, int[] location, int[] size) {
                    // The init view supplies its on-screen location and size, from which
                    // addHandleView computes the handle position.
                    addHandleView(view, location, size);
                }
            });
            initView.start();
            findViewById(R.id.el_init).setVisibility(View.VISIBLE);
        }

        // true also fills the title, app name and tips on first setup.
        updateContent(true);
    }

    public final void showHandleGif() {
        final View tipsView = findViewById(R.id.ll_deblocking);
        tipsView.setVisibility(View.VISIBLE);

        final GifImageView handleView = findViewById(R.id.ic_handle2);
        // A handle that is already playing is left where it is.
        if (handleView.isPlaying()) {
            return;
        }

        // The tips view's position is known only after layout, so the listener waits for it and
        // unregisters at once so the placement runs a single time.
        tipsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                tipsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] location = new int[2];
                tipsView.getLocationInWindow(location);
                handleView.setVisibility(View.VISIBLE);
                handleView.setSize(DensityUtil.getInstance().dpToPx(62), ViewGroup.LayoutParams.WRAP_CONTENT);
                handleView.setAdjustViewBounds(true);
                handleView.setScaleType(ImageView.ScaleType.FIT_XY);

                // The handle sits 99dp left of the tips' right edge and at its vertical middle;
                // for example, with tips at x=0, a width of 1080px and density 3, x = 1080 - 297 =
                // 783.
                handleView.setX(location[0] + tipsView.getMeasuredWidth() - DensityUtil.getInstance().dpToPx(99));
                handleView.setY(location[1] + tipsView.getMeasuredHeight() / 2);
                handleView.setImageResource(R.mipmap.ic_dfz_handel_htjcp_static);
            }
        });
    }

    public final void queryDeblocking() {
        // The init animation stops and hides once a query starts, and the handle moves to the tips
        // view.
        if (initView != null) {
            initView.stop();
            initView.setVisibility(View.GONE);
        }

        removeHandleView();
        showHandleGif();

        ((TextView) findViewById(R.id.tv_deblocking)).setText("查询中,请稍等...");
        UserManager.getInstance().fetchUserInfo(new RequestCallback() {
            @Override
            public void onFailure(int code, String message) {
                // The failure text set next lets the following click retry the query.
                MessageHelper.getInstance().showToast(message);
                ((TextView) findViewById(R.id.tv_deblocking)).setText("查询失败,点击重试!");
            }

            @Override
            public void onSuccess(Object o) {
                // false refreshes only the close button and the count or VIP outcome, leaving the
                // tips as they are.
                updateContent(false);
            }
        });
    }

    @Override
    public void show() {
        // A bg_image ending in a known image extension is loaded as a cover picture; any other
        // non-empty value is treated as a colour string; a missing config or image shows the
        // dialog plainly.
        SuperDeblocking deblocking = UserManager.getInstance().getAppConfig().getDeblocking();
        if (deblocking != null) {
            if (!TextUtils.isEmpty(deblocking.getBg_image())) {
                String image = deblocking.getBg_image();
                if (image.endsWith(".jpg") || image.endsWith(".png") || image.endsWith(".jpeg") || image.endsWith(".gif") || image.endsWith(".webp")) {
                    showBackground(image);
                } else {
                    showColorBackground(image);
                }
            } else {
                showDialogDirect();
            }
        } else {
            showDialogDirect();
        }
    }

    public final void removeHandleView() {
        // The handle is attached straight to the decor view under the id R.id.handle, so it is
        // found and removed by that id.
        ViewGroup parent = (ViewGroup) getWindow().getDecorView();
        if (parent.findViewById(R.id.handle) != null) {
            parent.removeView(parent.findViewById(R.id.handle));
        }
    }

    public final void addHandleView(View view, int[] location, int[] size) {
        ViewGroup parent = (ViewGroup) getWindow().getDecorView();
        // Any earlier handle is removed first, so at most one exists.
        if (parent.findViewById(R.id.handle) != null) {
            parent.removeView(parent.findViewById(R.id.handle));
        }

        // Without a location or size the old handle is removed and no new one is added.
        if (location != null && size != null) {
            GifImageView handleView = new GifImageView(parent.getContext());
            handleView.setSize(DensityUtil.getInstance().dpToPx(62), ViewGroup.LayoutParams.WRAP_CONTENT);
            handleView.setAdjustViewBounds(true);
            handleView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            handleView.setId(R.id.handle);
            parent.addView(handleView, params);

            // x = left + half the width + 7.5dp; for example, left 100px, width 200px and density
            // 2 give 100 + 100 + 15 = 215.
            handleView.setX(location[0] + size[0] / 2 + DensityUtil.getInstance().dpToPx(7.5f));
            handleView.setY(location[1] + size[1] / 2);
            handleView.setImageResource(R.mipmap.ic_dfz_handel_htjcp_static);
        }
    }

    public final void showDialogDirect() {
        super.show();
        // Marks the dialog as showing; dismiss clears the flag again.
        AccountNavigator.getInstance().setDialogShowing(true);
    }

    public final void showBackground(String image) {
        if (TextUtils.isEmpty(image)) {
            show();
        } else {
            super.show();
            AccountNavigator.getInstance().setDialogShowing(true);
            // ARGB A6000000 is black at about 65% opacity, laid over the content while the cover
            // image loads into dialog_cover.
            findViewById(R.id.dialog_content).setBackgroundColor(Color.parseColor("#A6000000"));

            ImageView dialogCover = findViewById(R.id.dialog_cover);
            ImageLoader.getInstance().loadCover(dialogCover, image);
        }
    }

    public void showColorBackground(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            show();
        } else {
            super.show();
            AccountNavigator.getInstance().setDialogShowing(true);
            // The string must be in a form Color.parseColor accepts, such as #RRGGBB or #AARRGGBB.
            findViewById(R.id.dialog_content).setBackgroundColor(Color.parseColor(colorString));
        }
    }

    public final void updateContent(boolean updateTips) {
        SuperDeblocking deblocking = UserManager.getInstance().getAppConfig().getDeblocking();
        // Once progress has started the close button is always hidden; before that it is shown
        // only when show_close is "1".
        if (ChannelHelper.toInt(UserSession.getInstance().getUnlockProgress()) > 0) {
            findViewById(R.id.btn_close).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_close).setVisibility(deblocking != null && "1".equals(deblocking.getShow_close()) ? View.VISIBLE : View.GONE);
        }
        if (updateTips) {
            ((TextView) findViewById(R.id.tv_tips2)).setText(deblocking != null ? deblocking.getDeblocking_tips2() : "");
            final TextView tv_tips = findViewById(R.id.tv_tips);
            final ImageView iv_tips = findViewById(R.id.iv_tips);
            if (deblocking != null && !TextUtils.isEmpty(deblocking.getName())) {
                ((TextView) findViewById(R.id.tv_appname)).setText(deblocking.getName());
            } else {
                ((TextView) findViewById(R.id.tv_appname)).setText(DeviceInfo.getAppName());
            }
            // A missing title or empty attribute list falls back to the static tips image.
            if (deblocking == null || TextUtils.isEmpty(deblocking.getTitle()) || deblocking.getTitle_attribute() == null || deblocking.getTitle_attribute().size() <= 0) {
                tv_tips.setVisibility(View.GONE);
                iv_tips.setVisibility(View.VISIBLE);
            } else {
                try {
                    SpannableString span = new SpannableString(deblocking.getTitle());
                    List<String> title_attribute = deblocking.getTitle_attribute();
                    for (int i = 0; i < title_attribute.size(); i++) {
                        // start,end,textSizeDp,color,color
                        String[] attr = title_attribute.get(i).split(",");
                        if (attr != null && attr.length >= 5) {
                            span.setSpan(new TitleSpan(DensityUtil.getInstance().dpToPx(ChannelHelper.toFloat(attr[2])), Color.parseColor(attr[3]), Color.parseColor(attr[4])), ChannelHelper.toInt(attr[0]), ChannelHelper.toInt(attr[1]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    iv_tips.setVisibility(View.GONE);
                    tv_tips.setVisibility(View.VISIBLE);
                    tv_tips.setText(span);
                } catch (Throwable error) {
                    error.printStackTrace();
                    tv_tips.setVisibility(View.GONE);
                    iv_tips.setVisibility(View.VISIBLE);
                }
            }
        }

        // VIP marks completion: the init view stops, the configured success text (or "领取成功") is
        // shown, observers get "deBlock", and finally dismisses even if one of those steps throws.
        if (UserSession.getInstance().isVip()) {
            try {
                if (initView != null) {
                    initView.stop();
                }
                MessageHelper.getInstance().showSuccess(deblocking != null && !TextUtils.isEmpty(deblocking.getDeblocking_success()) ? deblocking.getDeblocking_success() : "领取成功");
                Speed.getInstance().postToObservers("deBlock");
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                dismiss();
            }
        } else if (deblocking != null) {
            // Remaining videos = target - progress, for example target 5 and progress 2 give 3,
            // formatted into the configured submit text.
            int remainingVideos = ChannelHelper.toInt(UserSession.getInstance().getUnlockTarget()) - ChannelHelper.toInt(UserSession.getInstance().getUnlockProgress());
            ((TextView) findViewById(R.id.tv_deblocking)).setText(String.format(deblocking.getDeblocking_submit(), remainingVideos));
        }
    }
}
