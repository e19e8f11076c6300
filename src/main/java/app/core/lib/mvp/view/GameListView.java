/*
 * Callbacks for the game picker: onGamesLoaded receives a non-empty copy of the games, and
 * onLoadFailed means none were available.
 */
package app.core.lib.mvp.view;

import com.pelvitix.dir.games.bean.GameInfo;

import java.util.List;

import ui.base.ResultCallback;

/**
 * The game picker as ActivityPresenter drives it.
 */
public interface GameListView extends ResultCallback {

    void onLoadFailed();

    void onGamesLoaded(List<GameInfo> games);
}
