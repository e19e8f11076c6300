/*
 * Builds a centered vertical card in code from four TextViews styled for one DurationGood, and
 * update fills them from the good. The constructor creates label, title, price and struck-through
 * old price in that order, which is also their top-to-bottom order. The card is ready to show once
 * update is called.
 */
package app.speed.main.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.user.bean.DurationGood;

import app.util.DensityUtil;

/**
 * One duration good of the duration page, built in code: its label, title, price and the old
 * price struck through.
 */
public class GoodItemView extends LinearLayout {

    public TextView labelView;
    public TextView titleView;
    public TextView priceView;
    public TextView oldPriceView;

    public GoodItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.ui_good_item_bg);
        // 8 dp on all sides, converted to pixels for the screen's density.
        int padding = DensityUtil.getInstance().dpToPx(8);
        setPadding(padding, padding, padding, padding);

        labelView = addText(context, 11, Color.parseColor("#FDC102"));
        titleView = addText(context, 15, Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        priceView = addText(context, 14, Color.parseColor("#47FCAB"));
        oldPriceView = addText(context, 11, Color.parseColor("#80FFFFFF"));
        // OR-ing keeps the paint flags the TextView already has and adds strike-through.
        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Appends the TextView as the next child, so call order decides the layout order; sizes are in
     * sp, so they follow the user's font scale.
     */
    public final TextView addText(Context context, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Every field is replaced on each call, so a reused card shows no text left over from a
     * previous good.
     */
    public void update(DurationGood good) {
        labelView.setText(good.getLabel());
        titleView.setText(good.getTitle());
        priceView.setText(good.getPrice());
        oldPriceView.setText(good.getOld_price());
    }
}
