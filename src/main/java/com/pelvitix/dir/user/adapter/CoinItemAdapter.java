/*
 * Renders withdrawal amount options as grid or list cells from CashIndexBean.NormalBean items, and
 * styles the one chosen cell. The full bind fills in the text and the style. The payload bind
 * redoes only the style. Both read the shared selectedPosition, which setSelectedPosition writes.
 * Only rows whose status is "1" get the selector background; any other status gets a plain
 * background and dimmed text.
 */
package com.pelvitix.dir.user.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.user.bean.CashIndexBean;

import java.util.List;

public class CoinItemAdapter extends BaseQuickAdapter<CashIndexBean.NormalBean, BaseViewHolder> {

    /**
     * Starts at -1, so no row at a valid adapter position (0 or more) counts as selected until
     * setSelectedPosition is called.
     */
    public int selectedPosition = -1;

    public CoinItemAdapter(@Nullable List<CashIndexBean.NormalBean> data) {
        // Every row inflates the single view_coinout_item layout; the adapter has no view types.
        super(R.layout.view_coinout_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CashIndexBean.NormalBean item) {
        // A null item leaves the recycled view as it was, showing whatever it last held.
        if(item == null)
            return;

        // The item is stored as the view tag so click handlers can read the bean straight from the
        // view.
        helper.itemView.setTag(item);
        // If money is null or empty, the whole bind is skipped, and text and style stay as the
        // recycled view last had them.
        if(!TextUtils.isEmpty(item.getMoney())){

            TextView mMoneyView = helper.getView(R.id.item_money);

            // Appends the yuan sign, so money "10" shows as "10元".
            mMoneyView.setText(String.format("%s元", item.getMoney()));
            helper.setText(R.id.item_desc, item.getDescribe());

            View viewRoot = helper.getView(R.id.item_rootview);
            // The selected look needs both the position match and status "1". For example,
            // selectedPosition 2 with status "0" at position 2 still falls to the dimmed branch.
            if(helper.getAdapterPosition() == selectedPosition && "1".equals(item.getStatus())){
                viewRoot.setBackgroundResource(R.drawable.bg_coinout_item_selector);
                viewRoot.setSelected(true);
                mMoneyView.setTextColor(Color.parseColor("#FFFFFF"));
            }else if("1".equals(item.getStatus())){
                viewRoot.setBackgroundResource(R.drawable.bg_coinout_item_selector);
                viewRoot.setSelected(false);
                mMoneyView.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                // #4CFFFFFF is white with alpha 0x4C (about 30%), which dims the amount of a row
                // whose status is not "1".
                viewRoot.setBackgroundResource(R.drawable.bg_coinout_none);
                mMoneyView.setTextColor(Color.parseColor("#4CFFFFFF"));
            }

        }
    }

    @Override
    public void convert(BaseViewHolder helper, CashIndexBean.NormalBean item, List<?> payloads) {
        // Reached when a row is refreshed with a payload. Only the style is redone here; the money
        // and description text are kept. The item must be non-null, because getStatus is called on
        // it without a check.
        super.convert(helper, item, payloads);

        // 修改 selected 状态及相关样式
        TextView mMoneyView = helper.getView(R.id.item_money);
        View viewRoot = helper.getView(R.id.item_rootview);

        // Same three-way style choice as in the full bind, so a change of selection restyles the
        // cell without rebinding its text.
        if(helper.getAdapterPosition() == selectedPosition && "1".equals(item.getStatus())){
            viewRoot.setBackgroundResource(R.drawable.bg_coinout_item_selector);
            viewRoot.setSelected(true);
            mMoneyView.setTextColor(Color.parseColor("#FFFFFF"));
        }else if("1".equals(item.getStatus())){
            viewRoot.setBackgroundResource(R.drawable.bg_coinout_item_selector);
            viewRoot.setSelected(false);
            mMoneyView.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            viewRoot.setBackgroundResource(R.drawable.bg_coinout_none);
            mMoneyView.setTextColor(Color.parseColor("#4CFFFFFF"));
        }
    }


    /**
     * Only stores the index. The caller must then notify the adapter, for example with a payload
     * change on the old and new positions, before the new style is drawn.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

}
