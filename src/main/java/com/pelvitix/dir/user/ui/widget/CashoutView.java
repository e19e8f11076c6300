/*
 * Hosts a CoinItemAdapter in a three-column grid and keeps the selected amount in the adapter's
 * selectedPosition. A tap reads the option's NormalBean and drops it unless its status is "1".
 * Otherwise it moves selectedPosition, refreshes the old and new rows, and only then calls the
 * OnMoneyClickListener. setData supplies both the list and the initial selection.
 */
package com.pelvitix.dir.user.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelvitix.dir.user.adapter.CoinItemAdapter;
import com.pelvitix.dir.user.bean.CashIndexBean;

import java.util.List;

/**
 * The withdrawal amount options as a three-column grid of CoinItemAdapter items. Only options with
 * status "1" can be chosen; choosing one moves the highlight and tells the OnMoneyClickListener.
 */
public class CashoutView extends RecyclerView {

    public interface OnMoneyClickListener {
        void onMoneyClick(CashIndexBean.NormalBean bean, int position);
    }

    public CoinItemAdapter adapter;
    public OnMoneyClickListener moneyClickListener;

    public CashoutView(@NonNull Context context) {
        this(context, null);
    }

    public CashoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new CoinItemAdapter(null);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseAdapter, @NonNull View view, int position) {
                CashIndexBean.NormalBean bean = adapter.getData().get(position);
                // An option with any other status, or a null status, is left as it is, and the
                // listener is not called.
                if (!"1".equals(bean.getStatus())) {
                    return;
                }
                int old = adapter.selectedPosition;
                adapter.setSelectedPosition(position);
                // The payload rebinds only the highlight of the two rows involved.
                if (old >= 0 && old < adapter.getData().size()) {
                    adapter.notifyItemChanged(old, "selected");
                }
                adapter.notifyItemChanged(position, "selected");
                if (moneyClickListener != null) {
                    moneyClickListener.onMoneyClick(bean, position);
                }
            }
        });
        setAdapter(adapter);
    }

    /**
     * Shows the options with defaultIndex highlighted (when its status is "1").
     */
    public void setData(List<CashIndexBean.NormalBean> data, int defaultIndex) {
        // The selection is set before setList so that the first bind of the new rows already sees
        // it.
        adapter.setSelectedPosition(defaultIndex);
        adapter.setList(data);
    }

    public void setOnMoneyClickListener(OnMoneyClickListener listener) {
        this.moneyClickListener = listener;
    }
}
