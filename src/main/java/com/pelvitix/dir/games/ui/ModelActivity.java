/*
 * Shows the games held by GameManager, together with two mode buttons that read and write Speed's
 * mode index. The activity registers with Speed as an observer in onCreate and unregisters in
 * onDestroy. While registered, an "application" notification, which ApplicationActivity posts
 * after a submit, reloads the list from GameManager. Picking a mode stores the index, posts
 * "speed_changed" and closes the screen. The submit button opens ApplicationActivity to add games.
 */
package com.pelvitix.dir.games.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.base.BaseActivity;
import ui.base.ObservableNotifier;
import app.core.lib.mvp.presenter.ActivityPresenter;
import app.core.lib.game.GameManager;
import app.user.account.AccountNavigator;
import app.util.StringsHolder;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;
import com.pelvitix.dir.games.adapter.GameModelsAdapter;
import com.pelvitix.dir.widget.LoadingView;
import com.pelvitix.dir.widget.TitleView;

import java.util.Observable;
import java.util.Observer;

public class ModelActivity extends BaseActivity<ActivityPresenter> implements Observer {

    /**
     * Slot 0 and slot 1 match Speed mode index 0 and 1.
     */
    public View[] buttons = new View[2];

    public GameModelsAdapter adapter;
    public LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with removeObserver in onDestroy, so notifications stop reaching
        // this activity once it is destroyed.
        Speed.getInstance().addObserver(this);
        setContentView(R.layout.activity_model);
        // refreshModels does nothing until initViews has created the adapter.
        refreshModels();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Speed.getInstance().removeObserver(this);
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

    /**
     * Only string arguments from an ObservableNotifier are considered, and among them only
     * "application". Other messages, including the "speed_changed" this screen posts itself, are
     * ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Reload the list when the selected games have changed
        if (o instanceof ObservableNotifier){
            if (arg != null && arg instanceof String){
                if ("application".equals(arg)){
                    refreshModels();
                }
            }
        }
    }

    @Override
    public void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GameModelsAdapter(null);
        loadingView = new LoadingView(this);
        // The empty view shows the "no games" text whenever GameManager returns an empty list.
        loadingView.showEmpty(StringsHolder.getInstance().getStrings().getGame_empty());
        adapter.setEmptyView(loadingView);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        ((TextView)findViewById(R.id.tv_item_title1)).setText(StringsHolder.getInstance().getStrings().getGame_title1());
        ((TextView)findViewById(R.id.tv_item_dec1)).setText(StringsHolder.getInstance().getStrings().getGame_dec1());
        ((TextView)findViewById(R.id.tv_item_title2)).setText(StringsHolder.getInstance().getStrings().getGame_title2());
        ((TextView)findViewById(R.id.tv_item_dec2)).setText(StringsHolder.getInstance().getStrings().getGame_dec2());
        ((TextView)findViewById(R.id.tv_games_title)).setText(StringsHolder.getInstance().getStrings().getGame_games_title());
        ((TextView)findViewById(R.id.btn_submit)).setText(StringsHolder.getInstance().getStrings().getGame_edit());

        TitleView titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(StringsHolder.getInstance().getStrings().getGame_title());
        titleBar.setStatusBarLightStyle(false);
        titleBar.setTitleListener(new TitleView.TitleListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });

        // One listener serves all three buttons and picks the action from the clicked view's id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_model1:
                        selectModel(0);
                        break;
                    case R.id.btn_model2:
                        selectModel(1);
                        break;
                    case R.id.btn_submit:
                        // The add-game text is passed as the title extra, so ApplicationActivity
                        // uses it instead of its default title.
                        Intent intent = new Intent(getContext(), ApplicationActivity.class);
                        intent.putExtra("title", StringsHolder.getInstance().getStrings().getGame_add());
                        startActivity(intent);
                        break;
                }
            }
        };
        // Slot order must match the mode indices that selectModel writes: btn_model1 is index 0
        // and btn_model2 is index 1.
        buttons[0] = findViewById(R.id.btn_model1);
        buttons[1] = findViewById(R.id.btn_model2);
        buttons[0].setOnClickListener(clickListener);
        buttons[1].setOnClickListener(clickListener);
        findViewById(R.id.btn_submit).setOnClickListener(clickListener);
        // getModeIndex must return 0 or 1, otherwise this index is out of the array's bounds.
        buttons[Speed.getInstance().getModeIndex()].setSelected(true);
    }

    /**
     * Replaces the adapter contents with GameManager's current games and does nothing before
     * initViews has run.
     */
    public final void refreshModels(){
        if (adapter != null){
            adapter.setList(GameManager.getInstance().getGames());
        }
    }

    /**
     * Any value other than 0 selects mode 1; for example, selectModel(5) marks buttons[1] and
     * stores index 1.
     */
    public final void selectModel(int model){
        if (model == 0){
            buttons[1].setSelected(false);
            buttons[0].setSelected(true);
            Speed.getInstance().setModeIndex(0);
        }else {
            buttons[0].setSelected(false);
            buttons[1].setSelected(true);
            Speed.getInstance().setModeIndex(1);
        }
        // Observers are notified of the new index before the screen closes, and the screen closes
        // after every pick, including a pick of the mode that was already active.
        Speed.getInstance().postToObservers("speed_changed");
        finish();
    }
}
