/*
 * A compound row that inflates an icon, a title and a subtitle, and reads five values from the
 * navIcons styled attributes by position: 0 hint, 1 default title, 2 icon, 3 subtitle and 4 title.
 * Title colour shows whether a real value is set (opaque white) or a placeholder is shown
 * (semi-transparent white). showError swaps in an error icon, shows the stored hint in red and
 * plays the shake animation. reset restores the attribute icon and clears padding and background,
 * and detaching cancels the shake.
 */
package com.pelvitix.dir.games.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import res.ids.ResourceIds;

import com.fungis.hobby.vintner.R;

public class FunctionSelected extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public Animation shakeAnimation;

    public Drawable icon;
    public String hint;

    public FunctionSelected(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionSelected(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_selecteed_function, this);
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        if (attrs != null){
            // The getString and getDrawable indexes follow the order of entries in
            // ResourceIds.navIcons, so reordering that array changes which value each index
            // returns.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.navIcons);
            iconView = findViewById(R.id.view_icon);
            titleView = findViewById(R.id.view_title);
            subtitleView = findViewById(R.id.view_subtitle);
            String defaultTitle = typedArray.getString(1);
            String title = typedArray.getString(4);
            String subText = typedArray.getString(3);
            hint = typedArray.getString(0);
            icon = typedArray.getDrawable(2);
            if (icon != null){
                iconView.setImageDrawable(icon);
            }
            // A non-empty title is shown in opaque white; otherwise defaultTitle is shown as
            // a semi-transparent hint.
            titleView.setText(TextUtils.isEmpty(title) ? defaultTitle : title);
            setTitleColor(Color.parseColor(TextUtils.isEmpty(title) ? "#80FFFFFF" : "#FFFFFFFF"));
            subtitleView.setText(subText);
            // The TypedArray must be recycled once all values are read.
            typedArray.recycle();
        }
    }

    public void setIcon(int res){
        setIcon(ContextCompat.getDrawable(getContext(), res));
    }

    public void setIcon(Drawable drawable){
        iconView.setImageDrawable(drawable);
    }

    /**
     * Only the displayed text changes; the hint field read from attributes, which showError shows,
     * stays the same.
     */
    public void setHint(String hint){
        setTitleColor(Color.parseColor("#80FFFFFF"));
        titleView.setText(hint);
    }

    public void setTitle(String title){
        setTitleColor(Color.parseColor("#FFFFFFFF"));
        titleView.setText(title);
    }

    public void setTitle(Spanned spanned){
        setTitleColor(Color.parseColor("#FFFFFFFF"));
        titleView.setText(spanned);
    }

    public void setTitleColor(int color){
        titleView.setTextColor(color);
    }

    public void setSubTitle(String subTitle){
        subtitleView.setText(subTitle);
    }

    public void setSubTitleColor(int color){
        subtitleView.setTextColor(color);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Cancels a shake that may still be running so it does not continue after the view leaves the
     * window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shakeAnimation != null){
            shakeAnimation.cancel();
        }
    }

    /**
     * Uses the hint field taken from attributes, which is null if no hint attribute was set.
     */
    public void showError() {
        iconView.setImageResource(R.mipmap.ic_wubwem_se_dusotl_error);
        titleView.setText(hint);
        setTitleColor(Color.parseColor("#F75F5F"));
        startAnimation(shakeAnimation);
    }

    /**
     * Restores the icon read from attributes; if none was given, icon is null and the image is
     * cleared.
     */
    public void reset() {
        setPadding(0,0,0,0);
        setBackgroundResource(0);
        setIcon(icon);
    }
}
