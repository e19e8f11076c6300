/*
 * Runs the home screen of a timed "speed" session whose state lives in the shared Speed singleton,
 * and registers itself as that singleton's observer. initData binds the views and click handlers,
 * and initEvents fills in the user info and refreshes the line, duration and mode selectors.
 * startSpeed checks that a line and a tag are chosen and that the configured duration is not used
 * up. It then calls beginSpeeding, which sets Speed enabled, starts two counter-rotating spinners
 * and a one-second Timer; the Timer's UptimeTask counts elapsed seconds and ends the session at
 * the configured limit. In premium mode, two floating gold buttons open a dialog that plays a
 * reward video and claims coins from the server.
 */
package app.speed.index;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.speed.anim.LoopAnimation;
import app.util.AppHelper;
import app.util.ChannelHelper;
import app.util.DensityUtil;
import app.util.DeviceInfo;
import app.util.ImageLoader;
import app.util.MessageHelper;
import app.util.StringsHolder;
import app.user.bind.UserManager;
import app.user.account.UserSession;
import app.user.view.RequestCallback;
import app.ad.AdCodeManager;
import app.reward.RewardManager;
import lib.game.ads.reward.listener.RewardVideoListener;
import lib.game.ads.reward.loader.RewardVideoLoader;
import lib.game.ads.reward.model.AdResult;
import ui.base.BaseFragment;
import ui.base.ObservableNotifier;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;
import com.pelvitix.dir.games.bean.GoldReceive;
import com.pelvitix.dir.games.bean.LineInfo;
import com.pelvitix.dir.games.bean.LineSql;
import com.pelvitix.dir.games.ui.ModelActivity;
import com.pelvitix.dir.games.widget.FunctionSelected;
import com.pelvitix.dir.user.ui.CoinoutActivity;
import com.pelvitix.dir.widget.GifImageView;

import lib.core.common.util.ConsentHelper;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class IndexFragment extends BaseFragment implements Observer, View.OnClickListener {
    /**
     * Seconds for one full 360° turn of each spinner; 20 gives setDuration(20000) ms.
     */
    public int spinDurationSeconds = 20;

    /**
     * Null whenever the session is stopped; startForwardSpinner builds a new animator lazily when
     * this is null.
     */
    public ObjectAnimator forwardSpinner;

    public ImageView statusIcon;
    public TextView statusText;
    public TextView durationText;
    public TextView delayText;
    public TextView bytesText;
    public TextView uploadText;
    /**
     * Incremented on the Timer thread by UptimeTask and read in runnables posted to the main
     * thread. resetTimer does not clear it, so it adds up across sessions of this fragment
     * instance, and startSpeed compares that total against the configured limit.
     */
    public long elapsedSeconds;
    public Timer timer;
    /**
     * A non-null task means a timer is scheduled; startTimer uses this as its guard against
     * scheduling a second one.
     */
    public UptimeTask timerTask;
    public ImageView spinnerOne;
    public ImageView spinnerTwo;
    public FunctionSelected modelButton;
    public FunctionSelected durationButton;
    public FunctionSelected lineButton;

    public ObjectAnimator reverseSpinner;
    public GifImageView handleView;
    /**
     * Window position of the first view measured by positionHandle with type 1. It is cached once,
     * so later type-1 calls reuse it rather than measuring again.
     */
    public int[] anchorLocation;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    public void initEvents() {

        // Sets the nickname to the VIP or plain-user label and makes an avatar tap toast the user
        // id, then refreshes the selectors through update().
        ImageView avatar = (ImageView) findView(R.id.ic_avatar);
        TextView tv_nickname = (TextView) findView(R.id.tv_nickname);
        tv_nickname.setText(UserSession.getInstance().isVip() ? StringsHolder.getInstance().getStrings().getSpeed_vip() : StringsHolder.getInstance().getStrings().getSpeed_user());
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageHelper.showToast(UserSession.getInstance().getUserId());
            }
        });
        ImageLoader.getInstance().loadDefaultImage(avatar, UserSession.getInstance().getAvatar());
        // update() returns at once until initData has assigned lineButton, so this refresh only
        // takes effect after the views are bound.
        update();
    }


    public final ObjectAnimator createForwardSpinner() {
        // Linear, endless 0→360° rotation of the first ring; the animator is stored in
        // forwardSpinner so the start and stop methods can find it.
        ObjectAnimator animation = ObjectAnimator.ofFloat(spinnerOne, "rotation", 0f, 360f);
        animation.setRepeatCount(ObjectAnimator.INFINITE);
        animation.setDuration(spinDurationSeconds * 1000);
        animation.setInterpolator(new LinearInterpolator());
        forwardSpinner = animation;
        return animation;
    }

    public final ObjectAnimator createReverseSpinner() {
        // Animates 360→0° so the second ring turns opposite to the first at the same speed.
        ObjectAnimator animation = ObjectAnimator.ofFloat(spinnerTwo, "rotation", 360f, 0f);
        animation.setRepeatCount(ObjectAnimator.INFINITE);
        animation.setDuration(spinDurationSeconds * 1000);
        animation.setInterpolator(new LinearInterpolator());
        reverseSpinner = animation;
        return animation;
    }

    /**
     * Copies the current line title, tag and mode index from Speed into the three selector
     * buttons. Each button gets either a hint with an action word or the chosen value.
     */
    private void update() {
        if (this.lineButton == null) {
            return;
        }
        String title = Speed.getInstance().getLineTitle();
        String tag = Speed.getInstance().getCurrentTag();
        int type = Speed.getInstance().getModeIndex();


        // No line yet: shows the select hint with "选择"; otherwise it clears the hint, shows "切换"
        // and puts the title into the HTML-formatted selected label.
        if (TextUtils.isEmpty(title)) {
            lineButton.setHint(StringsHolder.getInstance().getStrings().getSpeed_select());
            lineButton.setSubTitle("选择");
        } else {
            lineButton.reset();
            lineButton.setSubTitle("切换");
            lineButton.setTitle(ChannelHelper.fromHtml(String.format(StringsHolder.getInstance().getStrings().getSpeed_selected(), title)));
        }

        durationButton.setHint(StringsHolder.getInstance().getStrings().getSpeed_duration());
        if (!TextUtils.isEmpty(tag)) {
            durationButton.reset();
        }
        // An empty tag shows "获取" in #47FCAB; a set tag is shown itself in #FDC102.
        durationButton.setSubTitle(TextUtils.isEmpty(tag) ? "获取" : tag);
        durationButton.setSubTitleColor(Color.parseColor(TextUtils.isEmpty(tag) ? "#47FCAB" : "#FDC102"));

        // Mode index 0 shows the global label; any other value shows the smart label.
        modelButton.setTitle(type == 0 ? StringsHolder.getInstance().getStrings().getSpeed_global() : StringsHolder.getInstance().getStrings().getSpeed_smart());
        LineSql line = Speed.getInstance().getCurrentLine();
        // Before any line is chosen this is null and the delay and upload texts keep their
        // previous values.
        if (line != null) {
            delayText.setText(line.getDelay());
            uploadText.setText(line.getUp());
        }
        // Puts the hand pointer back onto the first spinner, the rest position once nothing needs
        // choosing.
        positionHandle(findView(R.id.ic_ani_1), 1);

    }

    @Override
    public void initData() {
        // One listener is shared by all five buttons and dispatches on the view id. The fragment's
        // own onClick is used only by the gold buttons.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_withdraw:
                        startActivity(new Intent(getActivity(), CoinoutActivity.class));
                        break;
                    case R.id.btn_line:
                        openSelectionItem(1);
                        break;
                    case R.id.btn_start:
                        startSpeed();
                        break;
                    case R.id.btn_duration:
                        openSelectionItem(2);
                        break;
                    case R.id.btn_model:
                        openSelectionItem(3);
                        break;
                    default:
                        break;
                }
            }
        };

        // Paired with removeObserver in onDestroy; Speed then delivers the events that
        // update(Observable, Object) handles.
        Speed.getInstance().addObserver(this);
        View statusBar = findView(R.id.status_bar);
        // Sizes the spacer view to the system status bar height.
        statusBar.getLayoutParams().height = DensityUtil.getInstance().getStatusBarHeight(getContext());

        View start = findView(R.id.btn_start);
        View withdraw = findView(R.id.btn_withdraw);
        start.setOnClickListener(clickListener);
        withdraw.setOnClickListener(clickListener);
        lineButton = (FunctionSelected) findView(R.id.btn_line);
        durationButton = (FunctionSelected) findView(R.id.btn_duration);
        modelButton = (FunctionSelected) findView(R.id.btn_model);
        lineButton.setOnClickListener(clickListener);
        durationButton.setOnClickListener(clickListener);
        modelButton.setOnClickListener(clickListener);
        spinnerOne = (ImageView) findView(R.id.ic_ani_1);
        spinnerTwo = (ImageView) findView(R.id.ic_ani_2);
        statusIcon = (ImageView) findView(R.id.ic_status);
        statusText = (TextView) findView(R.id.tv_status);
        durationText = (TextView) findView(R.id.tv_duration);
        delayText = (TextView) findView(R.id.tv_delay);
        bytesText = (TextView) findView(R.id.tv_bytes);
        uploadText = (TextView) findView(R.id.tv_up);


        TextView tv_appname = (TextView) findView(R.id.tv_appname);
        tv_appname.setText(DeviceInfo.getAppName());

        handleView = (GifImageView) findView(R.id.ic_handle);
        // Only the width is fixed, at 60dp.
        handleView.setSize(DensityUtil.getInstance().dpToPx(60), ViewGroup.LayoutParams.WRAP_CONTENT);
        handleView.setAdjustViewBounds(true);
        handleView.setScaleType(ImageView.ScaleType.FIT_XY);


        statusText.setText(StringsHolder.getInstance().getStrings().getSpeed_sub());
        TextView tv_time = (TextView) findView(R.id.tv_time);
        tv_time.setText(StringsHolder.getInstance().getStrings().getSpeed_time());

        // Does nothing unless Speed is in premium mode.
        initGoldAnimations();
    }

    /**
     * 1 and 2 switch to the line and duration tabs through navigateToTab, 3 opens ModelActivity,
     * and any other value is ignored.
     */
    public final void openSelectionItem(int type) {
        if (1 == type) {
            navigateToTab(1);
            return;
        }
        if (2 == type) {
            navigateToTab(2);
            return;
        }

        if (3 == type) {
            startActivity(new Intent(getContext(), ModelActivity.class));
            return;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the observer and then stops the session, so the Timer is cancelled and no
        // observer callback or tick keeps touching this fragment's views.
        Speed.getInstance().removeObserver(this);
        stopSpeed();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts the gold loop animations only if initGoldAnimations has created them. The
        // spinners resume only while Speed is still enabled, for example after returning from
        // another screen.
        if (gold1Animation != null) {
            gold1Animation.start();
        }
        if (gold2Animation != null) {
            gold2Animation.start();
        }

        super.onResume();
        if (Speed.getInstance().isEnabled()) {
            startForwardSpinner();
            startReverseSpinner();
        }
    }

    /**
     * With an existing animator it resumes if paused, does nothing if running, and otherwise
     * starts it. On API levels below KITKAT, where isPaused and resume do not exist, an existing
     * animator is left as it is. With no animator it builds one and starts it.
     */
    public final synchronized void startForwardSpinner() {
        if (forwardSpinner != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (forwardSpinner.isPaused()) {
                    forwardSpinner.resume();
                } else {
                    if (forwardSpinner.isRunning()) {
                        return;
                    }
                    forwardSpinner.start();
                }
            }

        } else {
            ObjectAnimator animator = this.createForwardSpinner();
            if (animator != null) {
                animator.start();
            }
        }

    }

    /**
     * Same rules as startForwardSpinner, applied to the opposite-turning second ring.
     */
    public final synchronized void startReverseSpinner() {
        if (reverseSpinner != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (reverseSpinner.isPaused()) {
                    reverseSpinner.resume();
                } else {
                    if (reverseSpinner.isRunning()) {
                        return;
                    }
                    reverseSpinner.start();
                }
            }

        } else {
            ObjectAnimator animator = this.createReverseSpinner();
            if (animator != null) {
                animator.start();
            }
        }
    }

    /**
     * Acts as a toggle: while enabled, a tap stops the session.
     */
    public final void startSpeed() {
        if (Speed.getInstance().isEnabled()) {
            stopSpeed();
            return;
        }

        String timeString = UserManager.getInstance().getAppConfig().getVpn_duration();
        // Limit in seconds parsed from the configured duration. For example, if it parses to 600
        // and elapsedSeconds is already 600, the dialog from closeFragment is shown instead of
        // starting.
        int seconds = ChannelHelper.parseDuration(timeString);
        if (elapsedSeconds >= seconds) {
            closeFragment();
            return;
        }

        String title = Speed.getInstance().getLineTitle();
        String tag = Speed.getInstance().getCurrentTag();
        // A missing line or tag is checked in that order. The offending button gets 1dp padding,
        // the error background and its error state, the hand pointer moves onto it, and the
        // session does not start.
        if (TextUtils.isEmpty(title)) {
            int padding = DensityUtil.getInstance().dpToPx(1);
            lineButton.setPadding(padding, padding, padding, padding);
            lineButton.setBackgroundResource(R.drawable.fg_item_error);
            lineButton.showError();
            positionHandle(findView(R.id.btn_line), 0);
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            int padding = DensityUtil.getInstance().dpToPx(1);
            durationButton.setPadding(padding, padding, padding, padding);
            durationButton.setBackgroundResource(R.drawable.fg_item_error);
            durationButton.showError();
            positionHandle(findView(R.id.btn_duration), 0);
            return;
        }

        positionHandle(findView(R.id.ic_ani_1), 1);

        beginSpeeding();
    }

    public final void closeFragment() {
        // Shows the dialog only while an activity is attached and not finishing; any exception
        // from it is printed and swallowed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                showDownloadDialog();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // Moves the hand pointer onto the given view; type 1 keeps the first measured position of its anchor.
    public final void positionHandle(View view, int type) {
        // In premium mode the hand pointer is not positioned at all.
        if (Speed.getInstance().isPremium()) {
            return;
        }
        if (handleView == null) {
            return;
        }

        // Location and measured size are read after the next layout pass, when they are valid. The
        // listener removes itself so it fires once per call.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                view.getLocationInWindow(location);
                if (1 == type && anchorLocation == null) {
                    anchorLocation = new int[2];
                    anchorLocation[0] = location[0];
                    anchorLocation[1] = location[1];
                }

                // Type 1 puts the pointer at the anchor plus (measured width − 62dp, measured
                // height − 62dp). For example, at density 3 a 200×200 px view gives an offset of
                // 200 − 186 = 14 px each way. Any other type uses the view's current position, its
                // width minus 62dp across, and 20dp down from its top.
                if (1 == type) {
                    int width = DensityUtil.getInstance().dpToPx(62);
                    int offsetX = (view.getMeasuredWidth() - width);
                    int offsetY = (view.getMeasuredHeight() - width);
                    handleView.setX(anchorLocation[0] + offsetX);
                    handleView.setY(anchorLocation[1] + offsetY);
                } else {
                    int width = DensityUtil.getInstance().dpToPx(62);
                    int offsetX = (view.getMeasuredWidth() - width);
                    handleView.setX(location[0] + offsetX);
                    int marginTop = DensityUtil.getInstance().dpToPx(20);
                    handleView.setY(location[1] + marginTop);
                }
                handleView.setImageResource(R.mipmap.ic_dfz_handel_htjcp_static);
            }
        });
    }


    /**
     * Marks Speed enabled before starting the spinners, the status label, the icon and the timer,
     * so a second tap on start goes to stopSpeed.
     */
    public final void beginSpeeding() {
        Speed.getInstance().setEnabled(true);
        startForwardSpinner();
        startReverseSpinner();
        statusText.setText(StringsHolder.getInstance().getStrings().getSpeed_speed());
        statusIcon.setVisibility(View.VISIBLE);
        startTimer();
    }

    public final void startTimer() {
        if (timerTask == null) {
            timer = new Timer();
            timerTask = new UptimeTask();
            // A zero delay makes the first tick run at once, so elapsedSeconds reaches 1
            // immediately and then grows by one every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Clears the enabled flag, resets the status and the 00:00:00 display through resetTimer, and
     * drops both animators. elapsedSeconds is left as it is.
     */
    public final void stopSpeed() {
        Speed.getInstance().setEnabled(false);
        statusIcon.setVisibility(View.INVISIBLE);
        statusText.setText(StringsHolder.getInstance().getStrings().getSpeed_sub());
        resetTimer();
        stopForwardSpinner(true);
        stopReverseSpinner(true);
    }

    public final void stopForwardSpinner(boolean resetRotation) {
        if (forwardSpinner != null) {
            // The animator is cancelled and dropped, so the next start builds a new one from 0°.
            forwardSpinner.cancel();
            forwardSpinner = null;
        }
        // clearAnimation stops any view Animation as well. With resetRotation true, the ring also
        // snaps back to 0°.
        spinnerOne.clearAnimation();
        if (resetRotation) {
            spinnerOne.setRotation(0f);
        }
    }

    public final void stopReverseSpinner(boolean resetRotation) {
        if (reverseSpinner != null) {
            reverseSpinner.cancel();
            reverseSpinner = null;
        }
        spinnerTwo.clearAnimation();
        if (resetRotation) {
            spinnerTwo.setRotation(0f);
        }
    }

    public final void resetTimer() {
        // Cancels the task and then the Timer thread, and nulls both so startTimer can schedule
        // again.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // The null check covers calls from onDestroy when initData never bound the views.
        if (durationText != null) {
            durationText.setText("00:00:00");
            durationText.setTextColor(ContextCompat.getColor(getContext(), R.color.subtitle));
        }
    }

    @Override
    public void update(Observable o, final Object arg) {
        // Only ObservableNotifier sources with a non-null argument are handled. Each branch posts
        // its work with runOnUiThread so views change on the main thread, and is skipped when no
        // activity is attached.
        if (o instanceof ObservableNotifier && arg != null) {
            if (arg instanceof String) {
                String event = (String) arg;
                // "speed_changed" refreshes the selectors, "deBlock" refreshes the VIP nickname,
                // and "assets" refreshes the money label; other strings are ignored.
                if ("speed_changed".equals(event)) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                update();
                            }
                        });
                    }
                } else if ("deBlock".equals(event)) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView tv_nickname = (TextView) findView(R.id.tv_nickname);
                                tv_nickname.setText(UserSession.getInstance().isVip() ? StringsHolder.getInstance().getStrings().getSpeed_vip() : StringsHolder.getInstance().getStrings().getSpeed_user());
                            }
                        });
                    }
                } else if ("assets".equals(event)) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateMoney();
                            }
                        });
                    }
                }
            } else if (arg instanceof LineInfo) {
                // A LineInfo argument updates the delay and upload texts and resets the bytes text
                // to "0%".
                final LineInfo line = (LineInfo) arg;
                if (getActivity() != null && delayText != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            delayText.setText(line.getDelay());
                            bytesText.setText("0%");
                            uploadText.setText(line.getUp());
                        }
                    });
                }
            }
        }
    }


    /**
     * Holds the most recent gold dialog; each tap on a gold button replaces it.
     */
    public GoldDialog rewardDialog;

    @Override
    public void onClick(View v) {
        rewardDialog = new GoldDialog(getContext());
        rewardDialog.setListener(new GoldDialog.ReceiveListener() {

            @Override
            public void onReceive(int state) {
                ConsentHelper.log("BaseFragment", "onEvent-->event:" + state);
                // State 0 or below only closes the dialog and gives no reward.
                if (state > 0) {
                    // A preloaded reward is shown directly; otherwise a reward video is loaded
                    // with the configured reward code and debug flag.
                    if (RewardManager.getInstance().isReady()) {
                        RewardManager.getInstance().show();
                    } else {
                        try {
                            RewardVideoLoader.getInstance().load(AdCodeManager.getInstance().getRewardCode(), Speed.isDebugMode, new RewardVideoListener() {
                                @Override
                                public void onReward(final AdResult adResult) {
                                    // A reward is only claimed when the result carries a non-empty
                                    // token; otherwise the user sees a retry toast.
                                    if (adResult != null && !TextUtils.isEmpty(adResult.getToken())) {
                                        showLoading("奖励领取中...");
                                        String code = ChannelHelper.getParam(adResult.getCustom(), "code");
                                        ConsentHelper.log("BaseFragment", "custom:" + adResult.getCustom() + ",code:" + code + "cpm:" + adResult.getCpm());
                                        // Claims the coins with the code taken from the custom
                                        // field, the price taken from the cpm field, the raw cpm
                                        // and the ad source. On success the loading view closes
                                        // and the reward dialog opens; on failure the server
                                        // message is toasted.
                                        UserManager.getInstance().claimGold(code, ChannelHelper.getParam(adResult.getCpm(), "price"), adResult.getCpm(), RewardManager.getInstance().getAdSource(adResult.getExtra()), new RequestCallback() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                GoldReceive receive = (GoldReceive) data;
                                                dismissLoading();
                                                showRewardDialog(receive.getReward_coin());
                                            }

                                            @Override
                                            public void onFailure(int code, String msg) {
                                                dismissLoading();
                                                MessageHelper.showToast(msg);
                                            }
                                        });

                                        // Sent right after claimGold without waiting for its
                                        // result, and with no callback.
                                        UserManager.getInstance().fetchReward("0", "1", null);
                                    } else {
                                        Toast.makeText(getContext(), "无效播放，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (Throwable e) {
                            // If loading throws, the same retry toast is shown, and a failure of
                            // that toast is ignored.
                            try {
                                Toast.makeText(getContext(), "无效播放，请重试", Toast.LENGTH_SHORT).show();
                            } catch (Throwable ec) {
                            }
                        }
                    }

                }
            }
        });
        rewardDialog.show();
    }

    /**
     * Closes the gold dialog, then stores the new coin and money totals in UserSession before
     * redrawing the money label. Finally it shows a success dialog with the reward amount, which
     * toasts on dismissal.
     */
    public final void showRewardDialog(GoldReceive.RewardCoinDTO coin) {
        dismissRewardDialog();

        UserSession.getInstance().setMyCoin(coin.getMy_coin());
        UserSession.getInstance().setMyMoney(coin.getMy_money());
        updateMoney();
        SuccessDialog dialog = new SuccessDialog(getContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MessageHelper.showToast("领取成功");
            }
        });
        dialog.setContentText(coin.getReward_coin());
        dialog.show();
    }

    public final void dismissRewardDialog() {
        if (rewardDialog != null) {
            // The dismiss listener is cleared first so closing the dialog here does not run it.
            rewardDialog.clearDismissListener();
            rewardDialog.dismiss();
        }
    }


    public LoopAnimation gold1Animation;
    public LoopAnimation gold2Animation;

    /**
     * Premium mode only: shows the withdraw button and the balance, then places the two gold
     * buttons above view_set once layout gives its screen position.
     */
    public final void initGoldAnimations() {
        if (!Speed.getInstance().isPremium()) {
            return;
        }
        findView(R.id.btn_withdraw).setVisibility(View.VISIBLE);

        updateMoney();

        View target = findView(R.id.view_set);
        // This listener is never removed, so every global layout re-places both buttons and
        // replaces both loop animations.
        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                View target = findView(R.id.view_set);
                target.getLocationOnScreen(location);
                View gold1 = findView(R.id.btn_gold);
                View gold2 = findView(R.id.btn_gold2);
                gold1.setVisibility(View.VISIBLE);
                gold2.setVisibility(View.VISIBLE);
                // gold1 sits at x 0, 95dp above the top of view_set; gold2 keeps its x and sits
                // 85dp above it.
                int offsetY = DensityUtil.getInstance().dpToPx(95);
                gold1.setX(0);
                gold1.setY(location[1] - offsetY);

                offsetY = DensityUtil.getInstance().dpToPx(85);
                gold2.setY(location[1] - offsetY);

                gold1.setOnClickListener(IndexFragment.this);
                gold2.setOnClickListener(IndexFragment.this);

                gold1Animation = createLoopAnimation();
                gold2Animation = createLoopAnimation();
                findView(R.id.gold1).startAnimation(gold1Animation);
                findView(R.id.gold2).startAnimation(gold2Animation);
            }
        });
    }

    public final LoopAnimation createLoopAnimation() {
        // Each leg lasts 1000 ms and the animation repeats forever in REVERSE mode, so it plays
        // forward and then back.
        LoopAnimation animation = new LoopAnimation();
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    public final void updateMoney() {
        TextView tv_money = (TextView) findView(R.id.tv_money);
        // Formats the session's money with the true flag passed to formatMoney.
        tv_money.setText(ChannelHelper.formatMoney(UserSession.getInstance().getMoney(), true));
    }

    /**
     * Runs on the Timer thread. It only bumps the counter there and posts all view work to
     * durationText, so views change on the main thread.
     */
    public class UptimeTask extends TimerTask {
        @Override
        public void run() {
            elapsedSeconds = elapsedSeconds + 1;
            try {
                if (durationText != null) {
                    durationText.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Shows the elapsed time as milliseconds (seconds × 1000) through
                                // formatDuration and turns the text white.
                                durationText.setText(AppHelper.getInstance().formatDuration(elapsedSeconds * 1000));
                                durationText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                // Compares the value at the moment the runnable runs: when it
                                // equals 2 the status changes to "停止", and from then on each tick
                                // sets the delay text to randomInt(1, 60) formatted with "%sms".
                                if (elapsedSeconds == 2) {
                                    statusText.setText("停止");
                                }
                                if (elapsedSeconds > 1) {
                                    if (delayText != null) {
                                        delayText.setText(String.format("%sms", AppHelper.getInstance().randomInt(1, 60)));
                                    }
                                }
                            } catch (Throwable ex) {
                                try {
                                    ex.printStackTrace();
                                } finally {
                                    // Even when a view update throws, the limit check still runs
                                    // here before returning, so the session still ends at the
                                    // configured time.
                                    String timeString = UserManager.getInstance().getAppConfig().getVpn_duration();
                                    int seconds = ChannelHelper.parseDuration(timeString);
                                    if (elapsedSeconds >= seconds) {
                                        stopSpeed();
                                        closeFragment();
                                    }
                                }
                                return;
                            }

                            // Stop once the configured speed-up duration has elapsed
                            String timeString = UserManager.getInstance().getAppConfig().getVpn_duration();
                            int seconds = ChannelHelper.parseDuration(timeString);
                            // For example, with a limit of 300 the tick that reaches 300 calls
                            // stopSpeed, which cancels this Timer, and then shows the dialog.
                            if (elapsedSeconds >= seconds) {
                                stopSpeed();
                                closeFragment();
                            }
                        }
                    });
                }
            } catch (final RuntimeException th) {
                th.printStackTrace();
            }
        }
    }
}
