/*
 * Binds a paged list of withdrawal records in which label rows and record rows are mixed. The item
 * type reported by each OutRecordBean picks both the layout and the branch in convert.
 * LoadMoreModule turns on the library's load-more paging for this adapter.
 */
package com.pelvitix.dir.user.adapter;

import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.user.bean.OutRecordBean;

import java.util.List;

public class OutRecordAdapter extends BaseMultiItemQuickAdapter<OutRecordBean, BaseViewHolder> implements LoadMoreModule {

    public OutRecordAdapter(@Nullable List<OutRecordBean> data) {
        super(data);
        // Type 1 maps to the group label layout and type 2 to the record layout. The bean's
        // getItemType must return one of these two values.
        addItemType(1, R.layout.item_record_label);
        addItemType(2, R.layout.item_record_viewl);
    }


    @Override
    public void convert(BaseViewHolder helper, OutRecordBean item) {

        helper.itemView.setTag(item);
        Log.i("mumu", "getItemType : "+item.getItemType());
        // Only type 1 is treated as a label; every other type is bound as a record row.
        if(1 == item.getItemType()){
            helper.setText(R.id.label_text, item.getGroup());
        }else {


            // The yuan symbol is prefixed as it stands, so amount "5" shows as "¥5".
            helper.setText(R.id.record_money, "¥"+item.getAmount())
                    .setText(R.id.record_acount, item.getAccount())
                    .setText(R.id.record_date, item.getDate());

            TextView mRecordStatus = helper.getView(R.id.record_status);
            // Only status "2" shows "审核通过" (approved) in white. Any other value, null included,
            // shows "等待审核" (awaiting review) in yellow.
            if("2".equals(item.getStatus())){
                mRecordStatus.setText("审核通过");
                mRecordStatus.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                mRecordStatus.setText("等待审核");
                mRecordStatus.setTextColor(Color.parseColor("#FFD756"));

            }
        }

    }



}
