/*
 * Shows progress toward a free time reward and lets the user advance that progress by watching
 * reward videos. onLazyLoad fetches the settlement with type "0", then showGoodList and update
 * fill the goods row and the free-good card. Taps on btn_1 or on any good go to requestSettlement.
 * It queries again, plays a video while the task is unfinished, reports the view with type "1",
 * and calls claimReward once the server says finished. The visibility of view_root serves as the
 * loaded flag between onLazyLoad and its callback. update and positionHandle both set the
 * ic_handle image, and the visibility of ll_finish decides which of them wins.
 */
package app.speed.index;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.game.ads.reward.listener.RewardVideoListener;
import lib.game.ads.reward.loader.RewardVideoLoader;
import lib.game.ads.reward.model.AdResult;
import app.ad.AdCodeManager;
import app.user.account.AccountNavigator;
import app.user.account.UserSession;
import app.user.view.RequestCallback;
import app.user.bind.UserManager;
import ui.base.BaseFragment;
import lib.game.app.event.EventReporter;
import app.reward.RewardManager;
import app.speed.main.ui.widget.GoodItemView;
import app.util.ChannelHelper;
import app.util.DensityUtil;
import app.util.MessageHelper;
import app.util.StringsHolder;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;
import com.pelvitix.dir.user.bean.DurationGood;
import com.pelvitix.dir.user.bean.Settlement;
import com.pelvitix.dir.widget.GifImageView;
import com.pelvitix.dir.widget.LoadingView;
import com.pelvitix.dir.widget.TitleView;
import com.pelvitix.the.ad.view.ExpressStreamView;

import java.util.List;

public class MallFragment extends BaseFragment {
    /**
     * Kept in a field so the request callbacks can reach it. It stays null until a lazy load gets
     * past the visibility check.
     */
    public LoadingView loadingView;
    /**
     * Null until initExpressAd runs. Once set, later calls return at once, so the express ad loads
     * only once per fragment instance.
     */
    public ExpressStreamView expressView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    public void initData() {
        TitleView titleView = (TitleView) findView(R.id.title_bar);
        titleView.setTitle(StringsHolder.getInstance().getStrings().getTime_title());
        titleView.setStatusBarLightStyle(false);
        titleView.setTitleListener(new TitleView.TitleListener() {
            @Override
            public void onBackClick() {
                // Back switches to tab index 0 instead of leaving the screen.
                navigateToTab(0);
            }
        });
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Every show tries to load again, and onLazyLoad returns early once the content is
        // visible.
        onLazyLoad();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        View parent = findView(R.id.view_root);
        // view_root becomes VISIBLE only in the success callback, so a visible root means the data
        // is already loaded. A missing root also stops here.
        if (parent == null || parent.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingView = (LoadingView) findView(R.id.loading_view);
        // A refresh from the error state runs this method again, and since the root is still
        // hidden the fetch is retried.
        loadingView.setRefreshListener(new LoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                onLazyLoad();
            }
        });
        loadingView.showLoading();
        UserManager.getInstance().fetchSettlementByType("0", new RequestCallback() {
            @Override
            public void onFailure(int code, String message) {
                // On failure the root stays hidden, so the next show or a refresh will try again.
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showError(message);
                }
            }

            @Override
            public void onSuccess(Object o) {
                Settlement settlement = (Settlement) o;
                if (loadingView != null) {
                    loadingView.hideLoading();
                    loadingView.setVisibility(View.GONE);
                }
                // Making the root visible is what stops later onLazyLoad calls from fetching
                // again.
                findView(R.id.view_root).setVisibility(View.VISIBLE);

                // The hand is placed after the next layout, and not shown once update has shown
                // the finished state.
                positionHandle();
                showGoodList(settlement.getNeed_num(), settlement.getNum(), settlement.isFinish());
                // initExpressAd guards itself, so repeated successes do not reload the ad.
                initExpressAd();
            }
        });
    }

    /**
     * Rebuilds the goods row from app config. btn_1 and every good share the same action,
     * requestSettlement, and the counts arrive as strings from the settlement.
     */
    public final void showGoodList(String needNum, String num, boolean finished) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSettlement();
            }
        };
        findView(R.id.btn_1).setOnClickListener(onClickListener);

        LinearLayout ll_content = (LinearLayout) findView(R.id.ll_content);
        // Clearing first keeps repeated calls from stacking duplicate items.
        ll_content.removeAllViews();

        List<DurationGood> goods = UserManager.getInstance().getAppConfig().getTime_goods();
        // With a null or empty goods list, update is skipped too, so this call refreshes neither
        // the free-good card nor the finished state.
        if (goods != null && goods.size() > 0) {
            int margin = DensityUtil.getInstance().dpToPx(4);

            for (DurationGood good : goods) {
                // Width 0 with weight 1 splits the row evenly. For example, three goods each take
                // a third of the width, less 4dp of margin on each side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(margin, margin, margin, margin);
                params.weight = 1;
                GoodItemView goodItemView = new GoodItemView(ll_content.getContext());
                goodItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestSettlement();
                    }
                });
                ll_content.addView(goodItemView, params);

                goodItemView.update(good);
            }
            update(needNum, num, finished);
        }
    }

    /**
     * Fills the free-good card only when config has a time_free entry. The finished handling below
     * runs either way.
     */
    private void update(String needNum, String num, boolean finished) {
        DurationGood freeGood = UserManager.getInstance().getAppConfig().getTime_free();

        if (freeGood != null) {
            TextView tv_label = (TextView) findView(R.id.tv_lable);
            TextView tv_title = (TextView) findView(R.id.tv_title);
            TextView tv_sub_title = (TextView) findView(R.id.tv_subtitle);
            TextView tv_finish = (TextView) findView(R.id.tv_finish);
            TextView tv_num = (TextView) findView(R.id.tv_num);

            tv_label.setText(freeGood.getLabel());
            tv_title.setText(freeGood.getTitle());
            tv_finish.setText(freeGood.getFinish());
            // For example, num "2" and needNum "5" show as "(2/5)".
            tv_num.setText(String.format("(%s/%s)", num, needNum));

            // The configured sub_title is a format string whose %s receives needNum, and the
            // result is rendered as HTML. String.format throws if the pattern asks for more
            // arguments than this one.
            String sub_title = String.format(freeGood.getSub_title(), needNum);
            tv_sub_title.setText(ChannelHelper.fromHtml(sub_title));
        }
        // Only a finished state changes the views here. A false value leaves ll_finish and the
        // handle image as they already are.
        if (finished) {
            ((GifImageView) findView(R.id.ic_handle)).setImageResource(0);
            findView(R.id.ll_finish).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The checks run in a fixed order: login first, then any pending reward task, and only then
     * the network. Both early returns leave the screen unchanged.
     */
    public final void requestSettlement() {
        if (!UserSession.getInstance().isLoggedIn()) {
            AccountNavigator.getInstance().startLogin(0L);
            return;
        }
        if (RewardManager.getInstance().hasPendingTask()) {
            RewardManager.getInstance().showTaskDialog();
            return;
        }
        showLoading("请稍等...");
        // Fetches the current settlement again before choosing between claiming and playing a
        // video.
        UserManager.getInstance().fetchSettlementByType("0", new RequestCallback() {
            @Override
            public void onFailure(int code, String message) {
                dismissLoading();
                MessageHelper.showToast(message);
            }

            @Override
            public void onSuccess(Object o) {
                dismissLoading();
                Settlement settlement = (Settlement) o;
                // The counters are refreshed before branching, so the card matches the server even
                // on the claim path.
                update(settlement.getNeed_num(), settlement.getNum(), settlement.isFinish());
                if (settlement.isFinish()) {
                    claimReward();
                    return;
                }
                // Not finished yet: watching a reward video counts one more step
                RewardVideoLoader.getInstance().load(AdCodeManager.getInstance().getRewardCode(), Speed.isDebugMode, new RewardVideoListener() {
                    @Override
                    public void onAdLoaded(Activity activity) {
                        // This loading indicator belongs to the MessageHelper instance and is
                        // hidden at the start of onReward.
                        MessageHelper.getInstance().showLoading("5");
                    }

                    @Override
                    public void onReward(AdResult adResult) {
                        MessageHelper.getInstance().hideLoading();
                        // A null result or an empty token means no credited view, so no progress
                        // request is sent.
                        if (adResult == null || TextUtils.isEmpty(adResult.getToken())) {
                            return;
                        }
                        showLoading("请稍等...");
                        // The type "1" request is sent only after a rewarded view, and its result
                        // decides whether to claim.
                        UserManager.getInstance().fetchSettlementByType("1", new RequestCallback() {
                            @Override
                            public void onFailure(int code, String message) {
                                dismissLoading();
                                MessageHelper.showToast(message);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                dismissLoading();
                                Settlement settlement = (Settlement) o;
                                update(settlement.getNeed_num(), settlement.getNum(), settlement.isFinish());
                                if (settlement.isFinish()) {
                                    claimReward();
                                }
                            }
                        });
                        // Sent right after the settlement request without waiting for it. The null
                        // callback means its outcome is not observed here.
                        UserManager.getInstance().fetchReward("0", "1", null);
                    }
                });
            }
        });
    }

    /**
     * Does nothing while the handle is already playing. Otherwise it waits for the next global
     * layout of btn_1 so that the button's window position is known.
     */
    public final void positionHandle() {
        GifImageView handle = (GifImageView) findView(R.id.ic_handle);
        if (handle.isPlaying()) {
            return;
        }

        // Place the hand pointer next to the button once the layout is done
        findView(R.id.btn_1).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View button = findView(R.id.btn_1);
                int[] location = new int[2];
                button.getLocationInWindow(location);
                // Removing the listener inside the callback makes it run once. Without this, every
                // layout pass would move the pointer again and reset its image.
                button.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                handle.setSize(DensityUtil.getInstance().dpToPx(56), ViewGroup.LayoutParams.WRAP_CONTENT);
                handle.setAdjustViewBounds(true);
                handle.setScaleType(ImageView.ScaleType.FIT_XY);
                // Places the 56dp pointer 112dp from the right edge, e.g. a 1080px screen at
                // density 3 gives x = 744px and width 168px.
                handle.setX(DensityUtil.getInstance().getScreenWidth() - DensityUtil.getInstance().dpToPx(112));
                // The top of the pointer lines up with the top of btn_1, measured in window
                // coordinates.
                handle.setY(location[1]);
                // A finished state shown meanwhile keeps the hand cleared.
                if (findView(R.id.ll_finish).getVisibility() != View.VISIBLE) {
                    handle.setImageResource(R.mipmap.ic_dfz_handel_htjcp_static);
                }
            }
        });
    }


    /**
     * Runs from both settlement paths after update has shown the finished state. It shows a toast,
     * sets the current tag, returns to tab 0, reports event "20" and posts "speed_changed" to
     * observers, in that order.
     */
    public final void claimReward() {
        DurationGood freeGood = UserManager.getInstance().getAppConfig().getTime_free();
        // Falls back to the configured time_receive string when no free good is configured.
        MessageHelper.showToast("已获得:" + (freeGood != null ? freeGood.getTitle() : StringsHolder.getInstance().getStrings().getTime_receive()));
        Speed.getInstance().setCurrentTag(StringsHolder.getInstance().getStrings().getTime_receive());
        navigateToTab(0);
        EventReporter.getInstance().report("20");
        Speed.getInstance().postToObservers("speed_changed");
    }

    @Override
    public void initEvents() {
    }

    public final void initExpressAd() {
        if (expressView != null) return;
        expressView = (ExpressStreamView) findView(R.id.express_view);
        expressView.setAdCode(AdCodeManager.getInstance().getExpressCode());
        expressView.setAdType("3");
        // The width is passed in dp, unlike the other sizes in this class, which go through
        // dpToPx.
        expressView.setAdWidth(DensityUtil.getInstance().getScreenWidthDp());
        expressView.loadAd();
    }
}
