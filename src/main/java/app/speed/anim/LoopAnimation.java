/*
 * Custom Animation that moves its view upward in proportion to the interpolated time; the distance
 * is fixed from the view's height when the animation is initialized.
 */
package app.speed.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Floats a view gently up from its place: at the end of a run it sits a tenth of its own height
 * higher. IndexFragment repeats it forever in REVERSE mode, so the gold coins bob up and down.
 */
public class LoopAnimation extends Animation {

    /** How far up the view moves, in px; known once the animation is initialized with its size. */
    public float distance;

    public LoopAnimation() {
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Until initialize runs, distance is 0. For example, a 200 px tall view rises 20 px.
        distance = height * 0.1f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Replaces the matrix on each frame: at time 0.5 the view sits half the distance up, and
        // REVERSE mode plays the same values backwards.
        t.getMatrix().setTranslate(0, -distance * interpolatedTime);
    }
}
