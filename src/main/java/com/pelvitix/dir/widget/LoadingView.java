/*
 * Switches one built-in set of child views between loading, empty and error states. Every public
 * show method funnels into show(), which first calls hideLoading() to reset all parts and the
 * click handler. It then turns on only the parts the state needs, so nothing from the previous
 * state survives a switch. The view's own visibility is left to the caller.
 */
package com.pelvitix.dir.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.DensityUtil;

/**
 * Loading, empty and error states for a page or an adapter's empty view, built in code: a
 * spinner, an icon, a message and, in the error state only, a retry line. Only the error state
 * reacts to a tap, which calls the RefreshListener.
 */
public class LoadingView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    public ProgressBar progressBar;
    public ImageView iconView;
    public TextView messageView;
    public TextView retryView;
    public RefreshListener refreshListener;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors. The children are added in this order, which sets their vertical
     * order: spinner, icon, message, retry line.
     */
    public final void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.getInstance().dpToPx(24);
        setPadding(padding, padding, padding, padding);
        setMinimumHeight(DensityUtil.getInstance().dpToPx(200));

        progressBar = new ProgressBar(context);
        int size = DensityUtil.getInstance().dpToPx(40);
        addView(progressBar, new LayoutParams(size, size));

        iconView = new ImageView(context);
        iconView.setAdjustViewBounds(true);
        int iconSize = DensityUtil.getInstance().dpToPx(120);
        LayoutParams iconParams = new LayoutParams(iconSize, LayoutParams.WRAP_CONTENT);
        iconParams.bottomMargin = DensityUtil.getInstance().dpToPx(12);
        addView(iconView, iconParams);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.parseColor("#999999"));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        retryView = new TextView(context);
        retryView.setGravity(Gravity.CENTER);
        retryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        retryView.setTextColor(Color.parseColor("#47FCAB"));
        retryView.setText("点击重试");
        LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryParams.topMargin = DensityUtil.getInstance().dpToPx(8);
        addView(retryView, retryParams);

        // Starts with every part hidden and no click handler, so a new view shows nothing until a
        // state is chosen.
        hideLoading();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Only the message text changes color; the retry line keeps its own color.
     */
    public void setTextColor(int color) {
        messageView.setTextColor(color);
    }

    public void showLoading() {
        show(true, 0, null, false);
    }

    /** Hides every part; the view itself keeps its visibility. */
    public void hideLoading() {
        progressBar.setVisibility(GONE);
        iconView.setVisibility(GONE);
        messageView.setVisibility(GONE);
        retryView.setVisibility(GONE);
        setRetryEnabled(false);
    }

    public void showEmpty(String message) {
        show(false, 0, message, false);
    }

    /** The empty state with an icon, e.g. the empty records image. */
    public void showEmpty(String message, int iconRes) {
        show(false, iconRes, message, false);
    }

    public void showError(String message) {
        show(false, 0, message, true);
    }

    public final void show(boolean loading, int iconRes, String message, boolean error) {
        hideLoading();
        if (loading) {
            progressBar.setVisibility(VISIBLE);
        }
        // 0 means no icon. The icon view keeps any old image but stays hidden after the
        // hideLoading call above.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(VISIBLE);
        }
        // A null message hides the text, while an empty string shows an empty line.
        if (message != null) {
            messageView.setText(message);
            messageView.setVisibility(VISIBLE);
        }
        // Only this branch installs a click handler, so taps in the loading or empty states do
        // nothing.
        if (error) {
            retryView.setVisibility(VISIBLE);
            setRetryEnabled(true);
        }
    }

    public final void setRetryEnabled(boolean enabled) {
        if (enabled) {
            // The listener is read at tap time, so setRefreshListener can be called before or
            // after showError.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        } else {
            setOnClickListener(null);
            // Setting a click listener makes a view clickable, and clearing it does not undo that.
            // Clickable is reset here so a non-error state does not consume taps.
            setClickable(false);
        }
    }
}
