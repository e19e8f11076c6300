/*
 * Modal dialog with a close control and a receive button. Pressing receive hands the value 1 to
 * the registered ReceiveListener, and pressing close dismisses the dialog.
 */
package app.speed.index;

import android.content.Context;
import android.view.View;

import ui.base.BaseDialog;
import app.util.DensityUtil;

import com.fungis.hobby.vintner.R;

public class GoldDialog extends BaseDialog implements View.OnClickListener {


    public GoldDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_gold);
        // The width margin is 112dp converted to pixels by the density helper.
        setWidthMargin(DensityUtil.getInstance().dpToPx(112));
    }

    @Override
    public void initViews() {
        findViewById(R.id.dialog_close).setOnClickListener(this);
        findViewById(R.id.btn_receive).setOnClickListener(this);
    }

    public interface ReceiveListener {
        void onReceive(int state);
    }

    /**
     * Stays null until setListener is called, and onClick checks for that before calling it.
     */
    public ReceiveListener listener;

    public void setListener(ReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_receive:
                // Receive leaves the dialog open, so closing it is left to the listener or the
                // close button.
                if (listener != null) {
                    listener.onReceive(1);
                }
                break;
            case R.id.dialog_close:
                dismiss();
        }
    }
}
