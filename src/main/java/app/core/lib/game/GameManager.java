/*
 * Keeps an in-memory, per-process list of GameInfo behind a lazily created singleton. Every
 * accessor synchronizes on the instance, so additions, clearing and reads don't interleave.
 * addGame drops duplicates, and getGames hands out snapshots.
 */
package app.core.lib.game;

import android.text.TextUtils;

import com.pelvitix.dir.games.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The games the user chose to speed up, held in memory for this run.
 */
public class GameManager {

    public volatile static GameManager instance;

    public List<GameInfo> games = new ArrayList<>();

    public static GameManager getInstance() {
        if (instance == null) {
            synchronized (GameManager.class) {
                if (instance == null) {
                    instance = new GameManager();
                }
            }
        }
        return instance;
    }

    public synchronized void clearGames() {
        games.clear();
    }

    /**
     * A game already held (same package name) is not added twice.
     */
    public synchronized void addGame(GameInfo game) {
        for (GameInfo held : games) {
            // Matches by identity or by an equal non-empty package name; two distinct games whose
            // held package name is empty are both kept.
            if (held == game || (!TextUtils.isEmpty(held.getPackage_name()) && held.getPackage_name().equals(game.getPackage_name()))) {
                return;
            }
        }
        games.add(game);
    }

    /**
     * A copy, so a caller's list does not change under it.
     */
    public synchronized List<GameInfo> getGames() {
        return new ArrayList<>(games);
    }
}
