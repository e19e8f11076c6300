/*
 * Presenter that answers the game picker from the locally held app config, with no network call.
 * loadGames passes a copy of the base game list to the attached GameListView, or reports failure
 * when the list is empty.
 */
package app.core.lib.mvp.presenter;

import android.content.Context;

import com.pelvitix.dir.games.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.lib.mvp.view.GameListView;
import app.user.bind.UserManager;
import ui.base.BasePresenter;

/**
 * Gives the game picker the games on offer: the config's base_games.
 */
public class ActivityPresenter extends BasePresenter {

    public ActivityPresenter() {
    }

    public void attachView(GameListView view) {
        setView(view);
    }

    /**
     * Answers at once from the config held in memory (or stored by the last run).
     */
    public void loadGames(Context context) {
        // Nothing is reported while no view is attached, so attachView must be called first.
        if (view == null) {
            return;
        }
        List<GameInfo> games = UserManager.getInstance().getAppConfig().getBase_games();
        // A null list and an empty list both end in onLoadFailed.
        if (games != null && games.size() > 0) {
            ((GameListView) view).onGamesLoaded(new ArrayList<>(games));
        } else {
            ((GameListView) view).onLoadFailed();
        }
    }
}
