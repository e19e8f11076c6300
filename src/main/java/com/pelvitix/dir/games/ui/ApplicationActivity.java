/*
 * Shows the loaded games in a four-column grid and lets the user toggle any number of them, then
 * hands the chosen games to GameManager. onCreate creates the presenter and asks it to load games,
 * and the presenter reports back through onGamesLoaded, which fills the adapter and reveals the
 * submit button. Each item click flips that game's selected flag and updates the button's selected
 * state from getSelectedGames. Submitting stores the selection, closes the screen and posts
 * "application" to Speed's observers, which ModelActivity uses to reload its list.
 */
package com.pelvitix.dir.games.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.base.BaseActivity;
import app.core.lib.mvp.presenter.ActivityPresenter;
import app.core.lib.mvp.view.GameListView;
import app.core.lib.game.GameManager;
import app.user.account.AccountNavigator;
import app.util.StringsHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;
import com.pelvitix.dir.games.adapter.ApplicationsAdapter;
import com.pelvitix.dir.games.bean.GameInfo;
import com.pelvitix.dir.widget.LoadingView;
import com.pelvitix.dir.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class ApplicationActivity extends BaseActivity<ActivityPresenter> implements GameListView {

    public ApplicationsAdapter adapter;
    public LoadingView loadingView;

    public TextView submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applications);
        presenter = new ActivityPresenter();
        presenter.attachView(this);
        presenter.loadGames(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        AccountNavigator.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountNavigator.getInstance().resume();
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ApplicationsAdapter(null);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The click parameter named adapter shadows the field, so the outer instance is
                // named explicitly to reach the typed game list.
                List<GameInfo> games = ApplicationActivity.this.adapter.getData();
                boolean selected = games.get(position).isSelected();
                games.get(position).setSelected(!selected);
                // Partial rebind of the toggled item only
                ApplicationActivity.this.adapter.notifyItemChanged(position, "update");
                List<GameInfo> selectedGames = getSelectedGames();
                // The button looks selected only while at least one game is selected; toggling off
                // the last selected game gives an empty list, so the button is deselected.
                submitButton.setSelected(selectedGames != null && selectedGames.size() > 0);
            }
        });
        // Until data arrives, the loading view stands in as the adapter's empty view.
        loadingView = new LoadingView(this);
        loadingView.showLoading();
        adapter.setEmptyView(loadingView);
        // The whole list arrives in one onGamesLoaded call, so paging is switched off entirely.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        TitleView titleBar = findViewById(R.id.title_bar);
        // Callers such as ModelActivity may pass their own title in the "title" extra; without
        // one, the built-in default string is used.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)){
            title = "选择游戏";
        }
        titleBar.setTitle(title);
        titleBar.setStatusBarLightStyle(false);
        titleBar.setTitleListener(new TitleView.TitleListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onGamesLoaded(List<GameInfo> result) {
        // Results that arrive after the screen started finishing, or before initViews built the
        // adapter, are dropped.
        if (isFinishing()) return;
        if (adapter == null) return;
        adapter.setList(result);

        // The submit area stays hidden until the first load succeeds, and submitButton is assigned
        // only here.
        findViewById(R.id.submit_layout).setVisibility(View.VISIBLE);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(StringsHolder.getInstance().getStrings().getGame_add());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationActivity.this.submitSelection();
            }
        });
        // Restores the button state for any items that are already marked selected in the new
        // list.
        List<GameInfo> selectedGames = getSelectedGames();
        submitButton.setSelected(selectedGames != null && selectedGames.size() > 0);
    }

    /**
     * Returns null only when the adapter does not exist yet. Otherwise it returns a new list of
     * the selected games in adapter order, which is empty when nothing is selected.
     */
    public final List<GameInfo> getSelectedGames(){
        if (adapter == null) return null;
        List<GameInfo> games = adapter.getData();
        List<GameInfo> result = new ArrayList<>();
        for (int i = 0;i < games.size();i ++){
            GameInfo game = games.get(i);
            if (game.isSelected()){
                result.add(game);
            }
        }
        return result;
    }

    /**
     * Does nothing when no game is selected. Otherwise it stores the selected games, closes the
     * screen and notifies observers.
     */
    public final void submitSelection(){
        List<GameInfo> selectedGames = getSelectedGames();
        if (selectedGames != null && selectedGames.size() > 0){
            // When Speed.enabled is set, the stored games are cleared first, so the selection
            // replaces them; otherwise the selection is appended to them.
            if (Speed.enabled){
                GameManager.getInstance().clearGames();
            }
            for (GameInfo game : selectedGames){
                GameManager.getInstance().addGame(game);
            }
            // Observers are notified after finish is requested, so a listening ModelActivity
            // reloads GameManager's list, which already includes the new games.
            finish();
            // Tell observers that the game list changed
            Speed.getInstance().postToObservers("application");
        }
    }
}
