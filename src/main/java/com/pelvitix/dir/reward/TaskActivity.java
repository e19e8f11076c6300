package com.pelvitix.dir.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ad.AdCodeManager;
import lib.game.app.event.EventReporter;
import app.reward.RewardManager;
import app.util.ChannelHelper;
import app.util.DensityUtil;
import app.util.MessageHelper;
import app.util.StringsHolder;
import lib.game.ads.reward.listener.RewardVideoListener;
import lib.game.ads.reward.loader.AnalyticsSdk;
import lib.game.ads.reward.loader.RewardVideoLoader;
import lib.game.ads.reward.model.AdResult;
import ui.base.BaseActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;
import com.pelvitix.dir.widget.GifImageView;

/**
 * Entry screen for the reward task. The preview button plays a rewarded video, and a reward with a
 * result opens TaskStatusActivity for a result.
 */
public class TaskActivity extends BaseActivity {

    /**
     * The icon goes on the decor view, not the content layout, so it can float over any view. Any
     * earlier icon with the same id is removed first, so repeated calls never stack icons. The
     * anchor view must already be laid out, because its window position and measured width are
     * read.
     */
    public final void showRewardIcon(View view) {
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        if (root.findViewById(R.id.reward_task) != null) {
            root.removeView(root.findViewById(R.id.reward_task));
        }
        GifImageView imageView = new GifImageView(getContext());
        imageView.setSize(DensityUtil.getInstance().dpToPx(42.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setId(R.id.reward_task);
        imageView.setLayoutParams(layoutParams);
        root.addView(imageView);


        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The icon sits 7.5 dp right of the anchor's horizontal centre and 36 dp below its top.
        // For example, with the anchor at x=100 px, width 200 px, and dpToPx(7.5) giving 15 px, x
        // = 100 + 100 + 15 = 215.
        imageView.setX(location[0] + view.getMeasuredWidth() / 2 + DensityUtil.getInstance().dpToPx(7.5f));
        imageView.setY(location[1] + DensityUtil.getInstance().dpToPx(36.0f));
        imageView.setImageResource(R.mipmap.ic_dfz_handel_htjcp_static);
    }


    public final void setupCloseButton(Intent data) {

        EventReporter.getInstance().report("7");
        View close_btn = findViewById(R.id.btn_close);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Visibility is read from RewardManager on every call, so a new intent can show or hide
        // the close button again.
        close_btn.setVisibility(RewardManager.getInstance().getCloseVisibility());

    }


    public final void removeRewardIcon() {
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        if (root.findViewById(R.id.reward_task) != null) {
            root.removeView(root.findViewById(R.id.reward_task));
        }
    }

    /**
     * The icon lives on the decor view, so it is removed explicitly after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        removeRewardIcon();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the status screen reported the task as finished
        if (100 == requestCode && 101 == resultCode) {
            // 100 is the request code used in onReward, and 101 is the result TaskStatusActivity
            // sets when the task is done.
            RewardManager.getInstance().setCallback(null);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_reward_task);
        setupCloseButton(getIntent());

        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outmetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outmetrics);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroy() {
        // RewardManager is reset whenever this screen is destroyed, so the next task screen starts
        // from reset state.
        RewardManager.getInstance().reset();
        super.onDestroy();
        removeRewardIcon();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setupCloseButton(intent);
    }

    /**
     * Back is ignored. The only exits are the close button and a finished task reported through
     * onActivityResult.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void initViews() {
        ((TextView) (findViewById(R.id.tv_message))).setText(ChannelHelper.fromHtml(StringsHolder.getInstance().getStrings().getTask_content()));
        ((TextView) (findViewById(R.id.tv_title))).setText(StringsHolder.getInstance().getStrings().getTask_title());
        ((TextView) (findViewById(R.id.tv_tips1))).setText(StringsHolder.getInstance().getStrings().getTask_tips1());
        ((TextView) (findViewById(R.id.tv_tips2))).setText(StringsHolder.getInstance().getStrings().getTask_tips2());
        ((TextView) (findViewById(R.id.tv_tips3))).setText(StringsHolder.getInstance().getStrings().getTask_tips3());
        ((TextView) (findViewById(R.id.tv_tips4))).setText(StringsHolder.getInstance().getStrings().getTask_tips4());
        ((TextView) (findViewById(R.id.tv_submit))).setText(StringsHolder.getInstance().getStrings().getTask_submit());

        // The hand icon needs the button's final position. It is placed on the first global
        // layout, and the listener removes itself so it runs once.
        View view = findViewById(R.id.btn_perview);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View accept_btn = findViewById(R.id.btn_perview);
                accept_btn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showRewardIcon(accept_btn);
            }
        });


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are cleared before each load, so an earlier debug setting never
                // carries into this request.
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
                        // The status screen opens only for a reward with a non-empty result. A
                        // null or empty result only dismisses the loading indicator.
                        if (null != adResult && !TextUtils.isEmpty(adResult.getToken())) {
                            Intent intent = new Intent(TaskActivity.this, TaskStatusActivity.class);
                            startActivityForResult(intent, 100);
                        }
                    }

                    @Override
                    public void onAdClosed(ATRewardVideoAd mNativeAd) {
                        MessageHelper.getInstance().hideLoading();
                    }
                });

            }
        });

    }


}
