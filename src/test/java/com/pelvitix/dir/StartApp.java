/*
 * Starts Main, lets pending work settle, then lays the whole window out and draws it at the
 * configured screen's pixel size into one PNG, and lists the on-screen texts through writeTexts.
 * Layout has to come first, because both the drawing and the visibility test in writeTexts read
 * the positions that root.layout sets.
 */
package com.pelvitix.dir;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The README's start command (not part of the test run): launches Main against the stub server,
 * waits for config and user info, then writes screen.png and the visible texts to screen.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Main main = startMain();
        settle();
        View root = main.getWindow().getDecorView();
        // 1233 by 2673 pixels is the qualifier's 411 by 891 dp at xxhdpi, where one dp is three
        // pixels (411 × 3 = 1233, 891 × 3 = 2673).
        root.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2673, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1233, 2673);
        Bitmap bitmap = Bitmap.createBitmap(1233, 2673, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter writer = new PrintWriter("screen.txt", "UTF-8")) {
            writeTexts(root, writer);
        }
    }

    private void writeTexts(View view, PrintWriter writer) {
        // A hidden view, or one with no visible area on screen, is skipped together with its whole
        // subtree, so texts inside a collapsed or off-screen container never reach screen.txt.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            writer.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), writer);
            }
        }
    }
}
