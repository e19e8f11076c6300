/*
 * Shows a centred prompt with a close button and a bind button. Only the bind button reports to
 * the optional DismissListener, always with 1, before the dialog closes.
 */
package app.user.dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import ui.base.BaseDialog;

import com.fungis.hobby.vintner.R;

public class WxBindDialog extends AppCompatDialog {

    /**
     * May be null; the bind click checks it before use.
     */
    public BaseDialog.DismissListener callback;

    public WxBindDialog(@NonNull Activity context) {
        super(context, R.style.CenterStyle);
        setContentView(R.layout.dialog_wx_bind);
        // Runs after setContentView so findViewById can find both buttons.
        bindListeners();
    }

    public final void bindListeners() {
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way does not notify the callback.
                WxBindDialog.this.dismiss();
            }
        });

        findViewById(R.id.bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The value 1 tells the listener that the bind button was chosen.
                    callback.onDismiss(1);
                }
                WxBindDialog.this.dismiss();
            }
        });
    }

    public void setCallback(BaseDialog.DismissListener callback) {
        this.callback = callback;
    }
}
