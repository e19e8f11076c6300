// Stand-in for the ad library's feed (express stream) ad view: loadAd shows a plain grey
// placeholder box with the word "AD" instead of an ad.
package com.pelvitix.the.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ExpressStreamView extends FrameLayout {

    public String adType;
    public String adCode;
    public boolean showErrorInfo;
    /**
     * Width in dp; 0 fills the parent.
     */
    public int adWidth;

    public ExpressStreamView(Context context) {
        super(context);
    }

    public ExpressStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setShowErrorInfo(boolean showErrorInfo) {
        this.showErrorInfo = showErrorInfo;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public void loadAd() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        TextView box = new TextView(getContext());
        box.setText("AD");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.DKGRAY);
        box.setBackgroundColor(Color.LTGRAY);
        int width = adWidth > 0 ? (int) (adWidth * density + 0.5f) : ViewGroup.LayoutParams.MATCH_PARENT;
        addView(box, new LayoutParams(width, (int) (80 * density + 0.5f)));
    }
}
