/*
 * Builds a fixed title bar in code and keeps its look in one place. applyStyle colors both the
 * title text and the back icon, starting with the white style for dark pages.
 * setStatusBarLightStyle applies the same choice to the hosting activity's status bar icons;
 * findActivity locates that activity by unwrapping the context.
 */
package com.pelvitix.dir.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fungis.hobby.vintner.R;

import app.util.DensityUtil;

/**
 * Title bar built in code: a back button on the left and the title in the middle. The back button
 * calls the TitleListener.
 */
public class TitleView extends FrameLayout {

    public interface TitleListener {
        void onBackClick();
    }

    public ImageView backView;
    public TextView titleView;
    public TitleListener titleListener;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        setMinimumHeight(DensityUtil.getInstance().dpToPx(48));

        backView = new ImageView(context);
        // The icon's own color is replaced by the color filter that applyStyle sets to match the
        // title.
        backView.setImageResource(R.drawable.ui_ic_back);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setContentDescription("返回");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleListener != null) {
                    titleListener.onBackClick();
                }
            }
        });
        int backSize = DensityUtil.getInstance().dpToPx(48);
        addView(backView, new LayoutParams(backSize, backSize, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Margins equal to the back button's width on both sides keep the centered title clear of
        // the button and still centered in the bar. A longer title is cut with an ellipsis
        // instead.
        titleParams.leftMargin = backSize;
        titleParams.rightMargin = backSize;
        addView(titleView, titleParams);

        applyStyle(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleListener(TitleListener listener) {
        this.titleListener = listener;
    }

    /**
     * true: a light page, so dark status bar icons and a dark title; false: a dark page, so light
     * icons and a white title.
     */
    public void setStatusBarLightStyle(boolean light) {
        applyStyle(light);
        Activity activity = findActivity(getContext());
        // The light status bar flag exists only from API 23. On older versions, or with no
        // activity found, only the title colors change.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // The current flags are read and only the light status bar bit is set or cleared, so
            // other system UI flags stay as they were.
            int flags = decorView.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public final void applyStyle(boolean light) {
        // Dark gray for light pages, white for dark ones.
        int color = light ? Color.parseColor("#333333") : Color.WHITE;
        titleView.setTextColor(color);
        backView.setColorFilter(color);
    }

    public static Activity findActivity(Context context) {
        // Follows getBaseContext from wrapper to wrapper until an Activity appears. A base that is
        // not a ContextWrapper ends the search with null; the application context, for example,
        // ends this way.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
