/*
 * Adapter for the game tiles. Each row carries its GameInfo as the item view's tag, and a payload
 * bind rebinds only the selection state.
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
 * The games on offer as tiles (icon and name); a chosen tile is highlighted and shows its check
 * mark. The "update" payload rebinds only that state after a toggle.
 */
public class ApplicationsAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> implements LoadMoreModule {

    public ApplicationsAdapter(@Nullable List<GameInfo> data) {
        super(R.layout.item_game_application, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GameInfo item) {
        // The tag lets a click handler get the GameInfo back from the view.
        helper.itemView.setTag(item);
        helper.setText(R.id.game_name, item.getName());
        ImageLoader.getInstance().loadCover(helper.getView(R.id.game_icon), item.getIcon());
        bindSelected(helper, item);
    }

    @Override
    public void convert(BaseViewHolder helper, GameInfo item, List<?> payloads) {
        // Payloads without "update" leave the row as it is.
        if (payloads.contains("update")) {
            bindSelected(helper, item);
        }
    }

    public final void bindSelected(BaseViewHolder helper, GameInfo item) {
        // The root's selected state drives its highlight; the check mark shows only while the game
        // is selected.
        helper.getView(R.id.game_root).setSelected(item.isSelected());
        helper.setVisible(R.id.game_check, item.isSelected());
    }
}
