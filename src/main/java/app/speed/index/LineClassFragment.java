/*
 * Lists speed-up lines grouped in tabs, loaded by LineClassPresenter and shown through showTabs or
 * showError. A line click goes through handleLineClick, which requires login and no pending reward
 * task. It then either selects a finished or free line, or plays a reward video whose settlement
 * can unlock and select the line. selectLine clears the selection across all tabs, stores the line
 * in Speed, notifies Speed's observers and returns to tab 0. selectedTab indexes tabAdapter's data
 * and decides which tab's lines lineAdapter shows.
 */
package app.speed.index;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ad.AdCodeManager;
import ui.base.BaseFragment;
import lib.game.app.event.EventReporter;
import app.reward.RewardManager;
import app.core.main.speed.presenter.LineClassPresenter;
import app.core.main.speed.view.LineClassView;
import app.user.bind.UserManager;
import app.user.view.RequestCallback;
import app.user.account.AccountNavigator;
import app.user.account.UserSession;
import app.util.MessageHelper;
import app.util.StringsHolder;
import lib.game.ads.reward.listener.RewardVideoListener;
import lib.game.ads.reward.loader.RewardVideoLoader;
import lib.game.ads.reward.model.AdResult;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;
import com.pelvitix.dir.games.adapter.GameLineAdapter;
import com.pelvitix.dir.games.adapter.LineTabAdapter;
import com.pelvitix.dir.games.bean.LineInfo;
import com.pelvitix.dir.games.bean.LineSql;
import com.pelvitix.dir.games.bean.TabInfo;
import com.pelvitix.dir.user.bean.Settlement;
import com.pelvitix.dir.widget.LoadingView;
import com.pelvitix.dir.widget.TitleView;

import java.util.List;

/**
 * 线路页
 */
public class LineClassFragment extends BaseFragment<LineClassPresenter> implements LineClassView {

    public SwipeRefreshLayout refreshLayout;

    public LoadingView loadingView;
    /**
     * Index into tabAdapter's data of the tab whose lines are shown; showTabs resets it to 0.
     */
    public int selectedTab;
    public LineTabAdapter tabAdapter;
    public GameLineAdapter lineAdapter;


    /**
     * position is the adapter row and is used only to refresh that row after a settlement.
     */
    public final void handleLineClick(final LineInfo info, final int position) {
        // The checks run in order: login, then pending reward task, then a null line. A logged-out
        // user is sent to login even when a task is pending.
        if (!UserSession.getInstance().isLoggedIn()) {//未登录
            AccountNavigator.getInstance().startLogin(0L);
            return;
        }
        //处理选择线路
        if (RewardManager.getInstance().hasPendingTask()) {//vip激励中奖励未完成，任务弹窗
            RewardManager.getInstance().showTaskDialog();
            return;
        }
        if (null == info) {
            return;
        }
        // A line is usable when it is finished or when is_free is the string "1"; any other value,
        // including null, leads to the reward video.
        if (info.isFinish() || "1".equals(info.getIs_free())) {//可以点击
            selectLine(info);
        } else {//线路锁定，点击解锁
            RewardVideoLoader.getInstance().load(AdCodeManager.getInstance().getRewardCode(), Speed.isDebugMode, new RewardVideoListener() {

                @Override
                public void onReward(AdResult result) {
                    MessageHelper.getInstance().hideLoading();//隐藏加载提示
                    // Only a result with a non-empty token leads to the settlement request;
                    // otherwise the loading notice is just hidden.
                    if (null != result && !TextUtils.isEmpty(result.getToken())) {
                        showLoading("请稍等...");
                        UserManager.getInstance().fetchSettlement(info.getId(), "1", new RequestCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                dismissLoading();
                                Settlement settlement = (Settlement) data;
                                if (null != lineAdapter) {
                                    // The counts are copied into the same LineInfo the row shows,
                                    // and only that row is notified, with "update" as the change
                                    // payload.
                                    info.setNeed_num(settlement.getNeed_num());
                                    info.setNum(settlement.getNum());
                                    lineAdapter.notifyItemChanged(position, "update");
                                }
                                // A settlement reported as finished both toasts success and
                                // selects the line, so one reward can unlock and apply it at once.
                                // An unfinished one only updates the shown counts.
                                if (settlement.isFinish()) {
                                    MessageHelper.showToast(StringsHolder.getInstance().getStrings().getLine_dl_success());
                                    selectLine(info);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                dismissLoading();
                                MessageHelper.showToast(msg);
                            }

                        });
                        // Sent right after the settlement request goes out, without waiting for
                        // its result, and with no callback.
                        UserManager.getInstance().fetchReward("0", "1", null);
                    }
                }

                @Override
                public void onAdShown(ATRewardVideoAd ad) {
                    MessageHelper.getInstance().showAdNotice("4", info.getTitle());
                }
            });
        }
    }


    /**
     * Marks the line as the only selected one of all tabs, stores a LineSql copy of its fields as
     * the current line, and returns to tab 0. Observers get "speed_changed" first and then the
     * LineInfo itself.
     */
    public final void selectLine(LineInfo info) {
        // Flags are cleared in every tab's list, not only the visible one, so just the chosen line
        // stays selected in the data.
        if (null != tabAdapter) {
            for (TabInfo tab : tabAdapter.getData()) {
                if (null != tab.getList()) {
                    for (LineInfo line : tab.getList()) {
                        line.setSelected(false);
                    }
                }
            }
        }
        info.setSelected(true);
        // Speed keeps a LineSql built from the line's fields, not the LineInfo itself.
        LineSql lineSql = new LineSql();
        lineSql.setLine_id(info.getId());
        lineSql.setTitle(info.getTitle());
        lineSql.setDelay(info.getDelay());
        lineSql.setUp(info.getUp());
        lineSql.setSpace(info.getSpace());
        Speed.getInstance().setCurrentLine(lineSql);
        navigateToTab(0);
        MessageHelper.showToast(StringsHolder.getInstance().getStrings().getLine_selected() + info.getTitle());
        Speed.getInstance().postToObservers("speed_changed");
        Speed.getInstance().postToObservers(info);
        // A full refresh redraws the cleared flags on every visible row.
        if (null != lineAdapter) {
            lineAdapter.notifyDataSetChanged();
        }
        EventReporter.getInstance().report("19");
    }

    @Override
    public void initEvents() {
        RecyclerView tabLayout = findView(R.id.tab_layout);
        tabLayout.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new LineTabAdapter(null);
        tabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Clicking the tab already shown does nothing. Otherwise the flags move before
                // selectedTab changes, because the old index is still needed to clear the old tab.
                if (position != selectedTab) {
                    tabAdapter.getData().get(selectedTab).setSelected(false);
                    tabAdapter.getData().get(position).setSelected(true);
                    tabAdapter.notifyDataSetChanged();

                    selectedTab = position;
                    lineAdapter.setList(tabAdapter.getData().get(selectedTab).getList());
                }
            }
        });
        tabLayout.setAdapter(tabAdapter);

        refreshLayout = findView(R.id.swiper_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLazyLoad();
            }
        });
        RecyclerView recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        lineAdapter = new GameLineAdapter(null);
        lineAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, final int position) {
                // Only clicks whose view carries a LineInfo tag are handled; other clicks are
                // ignored.
                if (null != view.getTag() && view.getTag() instanceof LineInfo) {
                    final LineInfo info = (LineInfo) view.getTag();
                    handleLineClick(info, position);
                }
            }
        });
        recyclerView.setAdapter(lineAdapter);

        // loadingView is the adapter's empty view, so its loading, empty and error states show
        // whenever the line list is empty. Its retry and the swipe gesture both go through
        // onLazyLoad.
        loadingView = new LoadingView(getContext());
        loadingView.showLoading();
        loadingView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        loadingView.setRefreshListener(new LoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                onLazyLoad();
            }
        });

        lineAdapter.setEmptyView(loadingView);
        lineAdapter.getLoadMoreModule().setEnableLoadMore(false);
        // The first request goes out here, so presenter must already have been created by
        // initData.
        presenter.loadData("");
    }

    @Override
    public void showTabs(List<TabInfo> data) {
        if (isActivityFinished()) return;
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
        if (null != loadingView) {
            loadingView.hideLoading();
        }
        // Data is applied only once initEvents has built the adapters. data.get(0) needs at least
        // one tab; the first tab becomes selected and its lines are shown.
        if (null != lineAdapter) {
            selectedTab = 0;
            data.get(selectedTab).setSelected(true);
            tabAdapter.setList(data);
            lineAdapter.setList(data.get(selectedTab).getList());
        }
    }

    @Override
    public void showError(int code, String err) {
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
        // A code of 2 shows the empty state. Any other value shows the error state with
        // retry.
        if (2 == code) {//下拉刷新数据为null
            if (null != loadingView) {
                loadingView.showEmpty(err);
            }
        } else {
            if (null != loadingView) {
                loadingView.showError(err);
            }
        }
    }

    @Override
    public void showLoading() {
        if (null != loadingView) {
            loadingView.showLoading();
        }
    }

    @Override
    public void initData() {
        // presenter is created and linked to this view here, ahead of any loadData call.
        presenter = new LineClassPresenter();
        presenter.setView(this);
        TitleView titleView = findView(R.id.title_bar);
        titleView.setTitle(StringsHolder.getInstance().getStrings().getLine_title());
        titleView.setStatusBarLightStyle(false);
        titleView.setTitleListener(new TitleView.TitleListener() {
            @Override
            public void onBackClick() {
                // Back goes to tab 0 through navigateToTab, the same target used after a line is
                // selected.
                navigateToTab(0);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // On return, a refresh spinner still running while the presenter reports no load under way
        // is stopped.
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            if (null != presenter && !presenter.isLoading()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_line_class;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // A request goes out only while the presenter reports no load under way.
        if (null != presenter && !presenter.isLoading()) {
            presenter.loadData("");
        }
    }
}
