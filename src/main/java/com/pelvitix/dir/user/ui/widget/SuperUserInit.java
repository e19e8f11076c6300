/*
 * Drives the hand hint on an intro view. start() picks a target, runs an endless scale pulse on
 * it, and registers a one-time layout listener that hands the target's window position and size to
 * the LocationListener. stop() undoes all three pieces of state (listener, animator and target
 * scale) and also runs on detach. So start() can be called repeatedly, and the view can be removed
 * at any time.
 */
package com.pelvitix.dir.user.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The intro of the unlock dialog. Its content comes from the layout; its target is the first
 * descendant with a click listener (the intro's button), or the intro itself when there is none.
 * start() makes the target pulse and, once the target is laid out, reports its window location
 * and size to the LocationListener, so the dialog can put the hand on it.
 */
public class SuperUserInit extends FrameLayout {

    public interface LocationListener {
        void onLocation(View view, int[] location, int[] size);
    }

    public LocationListener locationListener;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public View target;
    public ObjectAnimator pulse;

    public SuperUserInit(Context context) {
        super(context);
    }

    public SuperUserInit(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocationInScreenListener(LocationListener listener) {
        this.locationListener = listener;
    }

    public void start() {
        // Clearing first means a repeated start() neither stacks a second layout listener nor
        // leaves an old pulse running with its target still scaled.
        stop();
        target = findTarget(this);
        if (target == null) {
            target = this;
        }

        // When the intro itself is the target it is only located, never scaled, so the whole
        // dialog content does not pulse.
        if (target != this) {
            pulse = ObjectAnimator.ofPropertyValuesHolder(target,
                    PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.06f),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.06f));
            // Each half takes 600 ms and REVERSE plays it back, so one full grow-and-shrink to
            // 1.06x lasts 1.2 s.
            pulse.setDuration(600);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.start();
        }

        // The location is only known after layout; report it once, on the first pass that gives
        // the target a size.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A pass that comes before the target has a size is skipped, and the listener
                // stays registered for the next pass.
                if (target == null || target.getWidth() <= 0 || target.getHeight() <= 0) {
                    return;
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutListener = null;
                reportLocation();
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // A pass is asked for even when the intro is already laid out, so the listener runs.
        requestLayout();
    }

    public void stop() {
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        // Cancelling leaves the view at whatever scale the pulse had reached, so the scale is put
        // back to 1 before the reference is dropped.
        if (target != null) {
            target.setScaleX(1f);
            target.setScaleY(1f);
            target = null;
        }
    }

    /** The endless pulse is not left running once the dialog is gone. */
    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Requires target to be set, as start() leaves it; stop() sets it back to null.
     */
    public final void reportLocation() {
        int[] location = new int[2];
        // The coordinates are relative to the window, not the screen.
        target.getLocationInWindow(location);
        int[] size = new int[]{target.getWidth(), target.getHeight()};
        if (locationListener != null) {
            locationListener.onLocation(target, location, size);
        }
    }

    /**
     * Searches depth-first in child order: a view with a click listener is returned before its own
     * children are searched, and a whole earlier subtree is searched before a later sibling. E.g.
     * children [container holding button A, button B] yield A.
     */
    public static View findTarget(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.hasOnClickListeners()) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findTarget((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
