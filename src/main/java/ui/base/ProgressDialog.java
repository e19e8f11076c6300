/*
 * Non-cancelable dialog showing a text message; neither back nor outside touches close it, and the
 * constructor sets its layout, so setMessage works straight after construction.
 */
package ui.base;

import android.content.Context;
import android.widget.TextView;

import com.fungis.hobby.vintner.R;

/**
 * 带文字的进度对话框
 */
public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_progress);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViews() {

    }

    public void setMessage(String msg){
        ((TextView)findViewById(R.id.dialog_message)).setText(msg);
    }
}
