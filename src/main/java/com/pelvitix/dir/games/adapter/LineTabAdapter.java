/*
 * Binds each TabInfo to one item_line_tab row: the title text, the title view's selected state and
 * the text color all follow the tab's selected flag. To move the highlight, a caller updates the
 * TabInfo flags and refreshes the affected rows.
 */
package com.pelvitix.dir.games.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.games.bean.TabInfo;

import java.util.List;

/**
 * The line tabs; the selected tab is filled and its title white, the others dimmed.
 */
public class LineTabAdapter extends BaseQuickAdapter<TabInfo, BaseViewHolder> {

    public LineTabAdapter(@Nullable List<TabInfo> data) {
        super(R.layout.item_line_tab, data);
    }

    @Override
    public void convert(BaseViewHolder helper, TabInfo item) {
        helper.setText(R.id.tab_title, item.getTitle());
        helper.getView(R.id.tab_title).setSelected(item.isSelected());
        // Unselected titles use white at alpha 0x99, about 60% opacity.
        helper.setTextColor(R.id.tab_title, item.isSelected() ? Color.WHITE : Color.parseColor("#99FFFFFF"));
    }
}
