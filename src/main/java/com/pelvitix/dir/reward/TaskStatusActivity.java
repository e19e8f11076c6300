package com.pelvitix.dir.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ad.AdCodeManager;
import lib.game.app.event.EventReporter;
import app.reward.RewardManager;
import app.user.bind.UserManager;
import app.user.view.RequestCallback;
import app.util.AppHelper;
import app.util.ChannelHelper;
import app.util.DensityUtil;
import app.util.MessageHelper;
import app.util.StringsHolder;
import lib.game.ads.reward.listener.RewardVideoListener;
import lib.game.ads.reward.loader.AnalyticsSdk;
import lib.game.ads.reward.loader.RewardVideoLoader;
import lib.game.ads.reward.model.AdResult;
import ui.base.BaseActivity;
import lib.core.common.util.ConsentHelper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;
import com.pelvitix.dir.widget.GifImageView;
import com.pelvitix.dir.widget.TitleView;

import java.io.File;

/**
 * Shows the task steps and their progress. checkStatus gives 0 when nothing is done, 1 when the
 * video is watched, 2 when the app is installed and 3 when the task is done. Each state from 0 to
 * 2 highlights the next open step and puts a floating icon on it.
 */
public class TaskStatusActivity extends BaseActivity {

    /**
     * Seconds from Speed.getElapsedSeconds that must be reached while an installed package is
     * known before the task counts as done.
     */
    public static int requiredSeconds = 15;
    /**
     * Read once when the class initialises, so later changes in StringsHolder do not reach this
     * field.
     */
    public final static String finishButtonText = StringsHolder.getInstance().getStrings().getTask_finish();
    public String installedPackage;
    /**
     * reported is true from the reward request on, unless it fails; while it is set checkStatus
     * returns 3 without checking anything else. layoutReady keeps onResume from refreshing before
     * the views have been laid out.
     */
    public boolean rewardEarned, layoutReady, reported;


    public final void resetHandIcon() {
        GifImageView hand_gif = findViewById(R.id.ic_handle);
        hand_gif.setImageResource(R.mipmap.ic_dfz_handel_htjcp_static);

    }

    /**
     * Result 101 with status "1" is what TaskActivity waits for before closing itself. This only
     * records the result, so the caller still has to finish.
     */
    public final void setResultFinished() {
        Intent intent = new Intent();
        intent.putExtra("status", "1");
        setResult(101, intent);
        MessageHelper.showToast(StringsHolder.getInstance().getStrings().getTask_finish2());
    }

    /**
     * Runs on create and on every new intent, so a reused instance can send the reward request
     * again.
     */
    public final void resetState(Intent intent) {
        reported = false;
        rewardEarned = false;
        EventReporter.getInstance().report("8");
    }


    public final void removeStatusIcon() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        if (rootView.findViewById(R.id.reward_task_status) != null) {
            rootView.removeView(rootView.findViewById(R.id.reward_task_status));
        }
    }

    /**
     * Both finish and onDestroy remove the icon and unregister, so either path leaves nothing on
     * the decor view.
     */
    @Override
    public void finish() {
        super.finish();
        removeStatusIcon();
        MessageHelper.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeStatusIcon();
        MessageHelper.getInstance().unregister(this);
    }


    public final void refreshStatus(boolean clicked) {

        TextView status1 = findViewById(R.id.status_1);
        TextView status2 = findViewById(R.id.status_2);
        TextView status3 = findViewById(R.id.status_3);
        TextView btn_permission = findViewById(R.id.btn_permission);

        //Step: 1-> check status 2->set status
        int status = checkStatus();

        // Counts the steps still open; for example, status 1 leaves 2. At status 3 this text is
        // replaced by finishButtonText.
        int stepsLeft = 3 - status;
        btn_permission.setText(ChannelHelper.fromHtml(String.format(StringsHolder.getInstance().getStrings().getTask_step6(), stepsLeft)));

        // The old icon is removed before the switch. Status 3 adds none, so a finished task shows
        // no floating status icon.
        removeStatusIcon();
        switch (status) {
            case 1:
                status1.setBackgroundResource(R.drawable.bg_reward_task_status_un);
                status2.setBackgroundResource(R.drawable.bg_reward_task_status_in);
                status3.setBackgroundResource(R.drawable.bg_reward_task_status_in);

                status1.setText(StringsHolder.getInstance().getStrings().getTask_success());
                status2.setText(StringsHolder.getInstance().getStrings().getTask_goto());
                status3.setText(StringsHolder.getInstance().getStrings().getTask_goto());
                showStatusIcon(status2);

                break;
            case 2:
                status1.setBackgroundResource(R.drawable.bg_reward_task_status_un);
                status2.setBackgroundResource(R.drawable.bg_reward_task_status_un);
                status3.setBackgroundResource(R.drawable.bg_reward_task_status_in);

                status1.setText(StringsHolder.getInstance().getStrings().getTask_success());
                status2.setText(StringsHolder.getInstance().getStrings().getTask_success());
                status3.setText(StringsHolder.getInstance().getStrings().getTask_goto());
                showStatusIcon(status3);

                break;
            case 3:
                // Lets the title-bar back button still deliver the success result.
                rewardEarned = true;
                status1.setBackgroundResource(R.drawable.bg_reward_task_status_un);
                status2.setBackgroundResource(R.drawable.bg_reward_task_status_un);
                status3.setBackgroundResource(R.drawable.bg_reward_task_status_un);
                status1.setText(StringsHolder.getInstance().getStrings().getTask_success());
                status2.setText(StringsHolder.getInstance().getStrings().getTask_success());
                status3.setText(StringsHolder.getInstance().getStrings().getTask_success());
                btn_permission.setText(finishButtonText);
                resetHandIcon();
                break;
            default:
                status1.setBackgroundResource(R.drawable.bg_reward_task_status_in);
                status2.setBackgroundResource(R.drawable.bg_reward_task_status_in);
                status3.setBackgroundResource(R.drawable.bg_reward_task_status_in);

                status1.setText(StringsHolder.getInstance().getStrings().getTask_goto());
                status2.setText(StringsHolder.getInstance().getStrings().getTask_goto());
                status3.setText(StringsHolder.getInstance().getStrings().getTask_goto());

                showStatusIcon(status1);
                break;
        }

        // The reward request is sent only while not yet reported. Sending marks it reported, so
        // a refresh while it is under way sends no second one. Success resets RewardManager, sets
        // result 101 and closes. Failure clears the mark, so a later refresh sends it again.
        if (3 == status) {
            if (!reported) {
                EventReporter.getInstance().report("13");
                ConsentHelper.log("TaskStatusActivity","上报任务完成：");
                reported = true;
                UserManager.getInstance().fetchReward("0", "1", new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        RewardManager.getInstance().reset();
                        setResultFinished();
                        finish();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        reported = false;
                    }
                });
            }


            // A click at status 3 closes at once with result 101, even if the reward request has
            // not returned yet.
            if (clicked) {
                setResultFinished();
                finish();
            }
        } else {
            if (clicked) {
                handleStatusClick(status);
            }
        }

    }


    /**
     * Uses the same decor-view overlay as the hand in TaskActivity, under its own id so the two
     * are removed separately. The anchor must already be laid out.
     */
    public final void showStatusIcon(View view) {
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        if (root.findViewById(R.id.reward_task_status) != null) {
            root.removeView(root.findViewById(R.id.reward_task_status));
        }
        GifImageView imageView = new GifImageView(getContext());
        imageView.setSize(DensityUtil.getInstance().dpToPx(56.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setId(R.id.reward_task_status);
        imageView.setLayoutParams(layoutParams);
        root.addView(imageView);


        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The icon sits 27 dp right of the anchor's left edge, with its top at the anchor's
        // vertical centre. For example, an anchor at y=400 px with height 80 px gives y=440.
        imageView.setX(location[0] + DensityUtil.getInstance().dpToPx(27.0f));
        imageView.setY(location[1] + view.getMeasuredHeight() / 2);
        imageView.setImageResource(R.mipmap.ic_dfz_handel_htjcp_static);
    }


    /**
     * Click action for statuses 0 to 2; status 3 is handled in refreshStatus. Status 1 falls back
     * to the video step when no usable download exists.
     */
    public final void handleStatusClick(int status) {

        ConsentHelper.log("TaskStatusActivity","click："+"status:"+status);
        switch (status) {
            case 0://not play reward ad
                //play reward ad

                Speed.useSandbox = false;
                AnalyticsSdk.getInstance().setTestMode(false);
                RewardVideoLoader.getInstance().load(AdCodeManager.getInstance().getRewardCode(), Speed.isDebugMode, new RewardVideoListener() {

                    @Override
                    public void onAdLoaded(Activity mActivity) {
                        super.onAdLoaded(mActivity);
                        MessageHelper.getInstance().showRewardAd(mActivity);
                    }

                    @Override
                    public void onAdClicked(ATAdInfo adInfo) {
                        EventReporter.getInstance().report("9");
                    }


                    @Override
                    public void onReward(AdResult adResult) {
                        MessageHelper.getInstance().hideLoading();
                    }

                    @Override
                    public void onAdClosed(ATRewardVideoAd mNativeAd) {
                        MessageHelper.getInstance().hideLoading();
                    }
                });


                break;
            case 1://video watched, app not installed yet
                File downloadFile = RewardManager.getInstance().getDownloadedFile();
                if (null == downloadFile || !downloadFile.exists()) {
                    // With no downloaded file, or a file that no longer exists, the video step
                    // runs again.
                    handleStatusClick(0);
                } else {
                    EventReporter.getInstance().report("10");
                    AppHelper.getInstance().openFile(getContext(), downloadFile);
                }

                break;

        }
        if (2 == status) {
            // app installed: open it
            EventReporter.getInstance().report("12");
            // installedPackage was set by the checkStatus call that refreshStatus makes before
            // reaching here.
            AppHelper.getInstance().launchApp(getApplicationContext(), installedPackage);
        }
    }

    /**
     * Precedence is: reported; then an installed package with at least requiredSeconds; then
     * auto-complete with no package and no file; then installed; then video watched; otherwise 0.
     */
    public final int checkStatus() {

        if (reported) {
            return 3;
        }

        installedPackage = RewardManager.getInstance().getInstalledPackage();
        boolean isPlayed = RewardManager.getInstance().isVideoPlayed();
        // For example, with an installed package, 14 seconds gives 2 and 15 seconds gives 3.
        int second = Speed.getInstance().getElapsedSeconds();
        File file = RewardManager.getInstance().getDownloadedFile();

        ConsentHelper.log("TaskStatusActivity","checkedStatus-->pkg:" + installedPackage + ",second:" + second + ",isPlayVideo:" + isPlayed + ",file:" + file);

        if (!TextUtils.isEmpty(installedPackage) && second >= requiredSeconds) {
            ConsentHelper.log("TaskStatusActivity","checkedStatus-->已体验20秒");
            return 3;
        }else if(TextUtils.isEmpty(installedPackage) && RewardManager.getInstance().isAutoCompleted() && file == null){
            ConsentHelper.log("TaskStatusActivity","checkedStatus-->可能是网页类型的广告或者是体积大又或者是下载比较慢的广告任务，事件到了自动完成");
            return 3;
        }
        else {
            if (!TextUtils.isEmpty(installedPackage)) {
                ConsentHelper.log("TaskStatusActivity","checkedStatus-->已安装应用");
                return 2;
            }

            if (isPlayed) {
                ConsentHelper.log("TaskStatusActivity","checkedStatus-->已观看视频");
                return 1;
            }

            ConsentHelper.log("TaskStatusActivity","checkedStatus-->啥也没做");
            return 0;
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resetState(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first layout the views have no position, so the first refresh comes from the
        // layout listener instead.
        if (layoutReady) {
            refreshStatus(false);
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_task_status);
        resetState(getIntent());
    }

    /**
     * Back is ignored; the title-bar back button is the exit.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void initViews() {

        ((TextView) (findViewById(R.id.tv_step1))).setText(StringsHolder.getInstance().getStrings().getTask_step1());
        ((TextView) (findViewById(R.id.tv_step2))).setText(StringsHolder.getInstance().getStrings().getTask_step2());
        ((TextView) (findViewById(R.id.tv_step3))).setText(StringsHolder.getInstance().getStrings().getTask_step3());
        ((TextView) (findViewById(R.id.tv_step4))).setText(StringsHolder.getInstance().getStrings().getTask_step4());
        ((TextView) (findViewById(R.id.tv_step5))).setText(StringsHolder.getInstance().getStrings().getTask_step5());

        TitleView titleView = findViewById(R.id.title_bar);
        titleView.setTitle(StringsHolder.getInstance().getStrings().getTask_title2());
        titleView.setStatusBarLightStyle(false);
        titleView.setTitleListener(new TitleView.TitleListener() {
            @Override
            public void onBackClick() {
                // Result 101 is set only if this instance reached status 3. Otherwise TaskActivity
                // stays open after this screen closes.
                if (rewardEarned) {
                    setResultFinished();
                }
                finish();
            }
        });

        // All three steps and the button share one listener, so a click acts on the current
        // status, not on which view was tapped.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshStatus(true);
            }
        };

        View status1=findViewById(R.id.status_1);
        status1.setOnClickListener(listener);
        findViewById(R.id.status_2).setOnClickListener(listener);
        findViewById(R.id.status_3).setOnClickListener(listener);
        findViewById(R.id.btn_permission).setOnClickListener(listener);

        // The first layout marks the views ready and does the initial refresh, which places the
        // status icon.
        status1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutReady = true;
                findViewById(R.id.status_1).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                refreshStatus(false);
            }
        });

        // Runs once after the button is laid out, because its window position is needed.
        findViewById(R.id.btn_permission).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view = findViewById(R.id.btn_permission);
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] location = new int[2];
                view.getLocationInWindow(location);

                GifImageView imageView = findViewById(R.id.ic_handle);
                imageView.setVisibility(View.VISIBLE);
                imageView.setSize(DensityUtil.getInstance().dpToPx(60.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The hand's left edge is 60 dp in from the button's right edge, and its top is a
                // third of the way down. For example, with the button at x=50 px, width 500 px,
                // and 60 dp as 120 px, x = 430.
                imageView.setX(location[0] + view.getMeasuredWidth() - DensityUtil.getInstance().dpToPx(60.0f));
                imageView.setY(location[1] + view.getMeasuredHeight() / 3);
            }
        });
    }

}
