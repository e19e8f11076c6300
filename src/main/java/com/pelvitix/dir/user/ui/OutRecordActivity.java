/*
 * Shows the user's withdrawal records in a list that can be pulled down to refresh. Both the pull
 * gesture and the loading view's retry call loadRecords. That method picks an indicator and asks
 * OutRecordPresenter for the records unless a load is already running. The presenter answers
 * through showRecords, showEmpty or onLoadFailed, and each of them stops the pull spinner. Paging
 * is turned off, so each answer replaces the whole list.
 */
package com.pelvitix.dir.user.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ui.base.BaseActivity;
import app.user.bind.OutRecordPresenter;
import app.user.view.OutRecordView;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.user.adapter.OutRecordAdapter;
import com.pelvitix.dir.user.bean.OutRecordBean;
import com.pelvitix.dir.widget.LoadingView;
import com.pelvitix.dir.widget.TitleView;

import java.util.List;

/**
 * 提现记录
 */
public class OutRecordActivity extends BaseActivity<OutRecordPresenter> implements OutRecordView {
    public OutRecordAdapter adapter;
    public LoadingView loadingView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void initViews() {
        TitleView title = findViewById(R.id.title_view);
        title.setTitle("提现记录");
        title.setStatusBarLightStyle(false);
        title.setTitleListener(new TitleView.TitleListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // Serves as the adapter's empty view, showing the loading, error and empty states, and
        // offers a retry through its listener.
        loadingView = new LoadingView(this);
        loadingView.setRefreshListener(new LoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords(true);
            }
        });

        // Starts with no data; rows are filled only through setList in showRecords.
        adapter = new OutRecordAdapter(null);
        adapter.setEmptyView(loadingView);
        // Load-more is off, so all records come from a single loadOutRecords call per refresh.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.swiper_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture reuses loadRecords, which sees that rows exist and keeps the
                // swipe spinner as the indicator.
                loadRecords(false);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_record);
        presenter = new OutRecordPresenter();
        presenter.setView(this);

        // Runs in onCreate, after the presenter is set up. The indicator step is skipped while the
        // adapter is still null.
        loadRecords(true);
    }

    /** 加载提现记录 */
    public final void loadRecords(boolean isLoading) {
        if (adapter != null) {
            // With rows on screen the swipe spinner shows progress. With an empty list the loading
            // view, shown as the empty view, does.
            if (adapter.getData() != null && adapter.getData().size() > 0) {
                // 如果有数据，强制下拉
                refreshLayout.setRefreshing(true);
            } else {
                if (loadingView != null) loadingView.showLoading();
            }
        }
        // A request is sent only while the presenter reports no load under way.
        if (presenter != null && !presenter.isLoading()) {
            // The indicator is shown before this check, so a second call during a load still shows
            // progress without sending another request.
            presenter.loadOutRecords();
        }
    }

    @Override
    public void showRecords(List<OutRecordBean> data) {
        // Stopped on success as well as in the failure and empty paths, so the spinner never keeps
        // running after a reply.
        refreshLayout.setRefreshing(false);
        if (loadingView != null) loadingView.hideLoading();
        if (adapter != null) {
            // setList replaces the adapter's contents with this list instead of adding to it.
            adapter.setList(data);
        }
    }

    @Override
    public void onLoadFailed(int errorCode, String msg) {
        refreshLayout.setRefreshing(false);
        if (loadingView != null) loadingView.showError(msg);
    }

    @Override
    public void showEmpty() {
        refreshLayout.setRefreshing(false);
        if (loadingView != null) {
            // Shows the empty text and image in the loading view, and leaves the adapter's data as
            // it was.
            loadingView.showEmpty("暂无提现记录", R.mipmap.ic_gkb_record_baoe_empty);
        }
    }
}
