/*
 * Replacement span that draws its text at a fixed size with a horizontal two-colour gradient.
 * getSize measures with a copy of the line's paint set to textSize and reports that copy's font
 * metrics for the line, and draw measures the same text again to lay the gradient across exactly
 * its width, starting at the span's own left edge.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws its part of a title at its own text size, filled with a left-to-right gradient from the
 * first colour to the second. DeblockingDialog builds one per title_attribute entry
 * ("start,end,sizeDp,color1,color2").
 */
public class TitleSpan extends ReplacementSpan {

    /**
     * Text size in pixels, as given to TextPaint.setTextSize.
     */
    public final int textSize;
    /**
     * ARGB colour at the span's left edge; endColor is the one at its right edge.
     */
    public final int startColor;
    public final int endColor;

    public TitleSpan(int textSize, int startColor, int endColor) {
        this.textSize = textSize;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /** A copy of the line's paint at this span's size, so the line's own paint is left as it was. */
    public final TextPaint spanPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(textSize);
        return textPaint;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        TextPaint textPaint = spanPaint(paint);
        // The line grows to fit a span that is taller than the rest of the text.
        if (fm != null) {
            Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
            // All five metrics are copied from the span's paint, so these values replace the ones
            // the layout passed in for this span.
            fm.top = metrics.top;
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.bottom = metrics.bottom;
            fm.leading = metrics.leading;
        }
        // Rounded so that the width given to the layout matches the one draw measures, to within
        // half a pixel.
        return Math.round(textPaint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        TextPaint textPaint = spanPaint(paint);
        float width = textPaint.measureText(text, start, end);
        // The gradient runs from x to x plus the span's width; Math.max keeps its end point apart
        // from its start when the text measures zero, and CLAMP extends the edge colours beyond
        // the ends.
        textPaint.setShader(new LinearGradient(x, 0, x + Math.max(width, 1f), 0, startColor, endColor, Shader.TileMode.CLAMP));
        // y is the line's baseline, so the larger text sits on the same baseline as the rest of
        // the line.
        canvas.drawText(text, start, end, x, y, textPaint);
    }
}
