/*
 * Builds a fixed two-text row in code, with a 52 dp minimum height and 16 dp side padding. The
 * title is read once from the layout attributes at construction; afterwards only the right-hand
 * text can change, through setItemMoreTitle.
 */
package com.pelvitix.dir.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.DensityUtil;

/**
 * A settings row built in code: the title on the left, taken from the layout's android:text (or
 * none), and a "more" text on the right that setItemMoreTitle fills.
 */
public class ItemView extends LinearLayout {

    public TextView titleView;
    public TextView moreView;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtil.getInstance().dpToPx(52));
        int padding = DensityUtil.getInstance().dpToPx(16);
        setPadding(padding, 0, padding, 0);

        CharSequence title = null;
        if (attrs != null) {
            // Only android:text is requested, so index 0 is that attribute, and the array is
            // recycled right after reading it. When the attribute is absent, the title stays null
            // and the view shows no text.
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            title = array.getText(0);
            array.recycle();
        }

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(title);
        // Zero width with weight 1 lets the title take all the space left over, which pushes
        // moreView to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        moreView = new TextView(context);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        moreView.setTextColor(Color.parseColor("#99FFFFFF"));
        addView(moreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemMoreTitle(String title) {
        moreView.setText(title);
    }
}
