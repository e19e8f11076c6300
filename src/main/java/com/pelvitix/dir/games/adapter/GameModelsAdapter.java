/*
 * One row per game, icon and name; the GameInfo is kept as the row's tag so a click handler can
 * read it back from the view.
 */
package com.pelvitix.dir.games.adapter;


import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.games.bean.GameInfo;

import java.util.List;

import app.util.ImageLoader;

/**
 * The games the user has added (GameManager), one row each with icon and name.
 */
public class GameModelsAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> implements LoadMoreModule {

    public GameModelsAdapter(@Nullable List<GameInfo> data) {
        super(R.layout.item_game_model, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GameInfo item) {
        helper.itemView.setTag(item);
        helper.setText(R.id.game_name, item.getName());
        ImageLoader.getInstance().loadCover(helper.getView(R.id.game_icon), item.getIcon());
    }
}
