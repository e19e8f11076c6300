/*
 * Dialog that shows a coin amount as colored HTML text and closes when its submit button is
 * pressed.
 */
package app.speed.index;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ui.base.BaseDialog;
import app.util.ChannelHelper;
import app.util.DensityUtil;

import com.fungis.hobby.vintner.R;

public class SuccessDialog extends BaseDialog implements View.OnClickListener {

    public SuccessDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_success);
        // The width margin is 126dp converted to pixels, slightly wider than the 112dp used by the
        // gold dialog.
        setWidthMargin(DensityUtil.getInstance().dpToPx(126));
    }

    @Override
    public void initViews() {
        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Looks up the content view on each call, which works because the constructor has already set
     * the layout. The amount is inserted into the HTML exactly as given, inside a font tag with a
     * fixed color.
     */
    public void setContentText(String content) {
        TextView textView = (TextView) findViewById(R.id.dialog_content);
        textView.setText(ChannelHelper.fromHtml("金币：<font color='#A54E00'>" + content + "</font>"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_submit:
                dismiss();
                break;
        }
    }
}
