/*
 * Adapter for a list of lines. A full bind sets the title and delay and then the state, and an
 * "update" payload bind rebinds only the state and the tag; both go through bindState.
 */
package com.pelvitix.dir.games.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.games.bean.LineInfo;

import java.util.List;

import app.util.ChannelHelper;

/**
 * The lines of the current tab: title, delay, and for a locked line its unlock progress
 * "(num/need_num)". Each row carries its LineInfo as the item view's tag, which the click handler
 * reads. The "update" payload rebinds the progress after an unlock step.
 */
public class GameLineAdapter extends BaseQuickAdapter<LineInfo, BaseViewHolder> implements LoadMoreModule {

    public GameLineAdapter(@Nullable List<LineInfo> data) {
        super(R.layout.item_game_line, data);
    }

    @Override
    public void convert(BaseViewHolder helper, LineInfo item) {
        helper.itemView.setTag(item);
        helper.setText(R.id.line_title, item.getTitle());
        helper.setText(R.id.line_delay, item.getDelay());
        bindState(helper, item);
    }

    @Override
    public void convert(BaseViewHolder helper, LineInfo item, List<?> payloads) {
        if (payloads.contains("update")) {
            // The tag is set again because the item object passed in may have been replaced since
            // the full bind.
            helper.itemView.setTag(item);
            bindState(helper, item);
        }
    }

    /**
     * Free and finished lines show no progress; the others show how many videos of need_num have
     * been watched. The row is highlighted while its line is selected.
     */
    public final void bindState(BaseViewHolder helper, LineInfo item) {
        // A line counts as open once finished or when is_free is exactly "1".
        boolean open = item.isFinish() || "1".equals(item.getIs_free());
        // setGone hides the progress view entirely, so open rows take no space for it.
        helper.setGone(R.id.line_num, open);
        if (!open) {
            // Non-numeric counts read as 0: num "2" and need_num "5" show "(2/5)", missing values
            // show "(0/0)".
            helper.setText(R.id.line_num, String.format("(%d/%d)",
                    ChannelHelper.parseInt(item.getNum(), 0), ChannelHelper.parseInt(item.getNeed_num(), 0)));
        }
        helper.getView(R.id.line_root).setSelected(item.isSelected());
    }
}
