/*
 * Keeps a fixed-size image view in step with a tap animation. Every image change and every attach
 * or detach goes through updatePlaying, which starts or stops a single endless scale animator, so
 * exactly one runs while an image is shown on screen. The playing flag records the last decision.
 * onMeasure replaces the parent's measure specs with the sizes from setSize.
 */
package com.pelvitix.dir.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * The pointing hand. It shows the image it is given and, while it has one and is on screen, plays
 * a repeating tap (a small press-in and back). setSize fixes its size whatever layout params the
 * parent gives it, so a hand added to a decor view with MATCH_PARENT params keeps its own size.
 */
public class GifImageView extends ImageView {

    /** Fixed size in px; WRAP_CONTENT (-2) or 0 leaves that side to the normal measure. */
    public int sizeWidth;
    public int sizeHeight;

    /**
     * Set only while playing is true; null otherwise.
     */
    public ObjectAnimator tapAnimator;
    public boolean playing;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width and height in px. A height of WRAP_CONTENT follows the image's aspect ratio when
     * adjustViewBounds is on (the callers turn it on).
     */
    public void setSize(int width, int height) {
        sizeWidth = width;
        sizeHeight = height;
        requestLayout();
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive size becomes an EXACTLY spec that overrides the parent; e.g. setSize(150,
        // WRAP_CONTENT) under MATCH_PARENT params measures 150 px wide.
        if (sizeWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY);
        }
        if (sizeHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.EXACTLY);
        } else if (sizeHeight == ViewGroup.LayoutParams.WRAP_CONTENT && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // The parent's exact height (MATCH_PARENT) would stretch the hand; wrap within it.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        }
        // Under an AT_MOST height, ImageView with adjustViewBounds derives the height from the
        // width and the image's ratio. E.g. 150 px wide with a 100 by 200 image gives 300 px,
        // capped by the parent's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // isAttachedToWindow is passed so that an image set before attach does not start the
        // animation; onAttachedToWindow starts it later.
        updatePlaying(isAttachedToWindow());
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        updatePlaying(isAttachedToWindow());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updatePlaying(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Still counted as attached inside this call, hence the explicit false.
        updatePlaying(false);
        super.onDetachedFromWindow();
    }

    /**
     * Plays while an image is shown and the view is attached; stops when the image is cleared
     * (setImageResource(0)) or the view leaves the window.
     */
    public final void updatePlaying(boolean attached) {
        boolean play = getDrawable() != null && attached;
        // Repeated image changes while already playing return here, so the running animator is
        // neither restarted nor duplicated.
        if (play == playing) {
            return;
        }
        playing = play;
        if (play) {
            // A property animation, not a view Animation: a view with a running Animation is kept
            // on screen after removeView until the animation ends, which an endless one never does.
            tapAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat(SCALE_X, 1f, 0.85f),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 0.85f));
            // Takes 500 ms to reach 0.85, and REVERSE brings it back, so one press-in and release
            // lasts 1 s.
            tapAnimator.setDuration(500);
            tapAnimator.setRepeatCount(ValueAnimator.INFINITE);
            tapAnimator.setRepeatMode(ValueAnimator.REVERSE);
            tapAnimator.start();
        } else {
            if (tapAnimator != null) {
                tapAnimator.cancel();
                tapAnimator = null;
            }
            // Scale is reset because cancel leaves the view at its last animated scale.
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
