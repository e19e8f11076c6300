/*
 * Shows a cancellable download prompt whose title and button label come from StringsHolder. The
 * download button sets result 1 and dismisses, while the close button, back press or an outside
 * touch dismiss without setting a result here.
 */
package app.speed.index;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ui.base.BaseDialog;
import app.util.StringsHolder;

import com.fungis.hobby.vintner.R;

/**
 * 下载程序弹窗
 */
public class DownloadDialog extends BaseDialog{
    public DownloadDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_speed_download);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initViews() {
        TextView title=(TextView) findViewById(R.id.dialog_title);
        title.setText(StringsHolder.getInstance().getStrings().getDown_title());

        // btn_download is the button itself; its label is the download description text.
        TextView content=(TextView) findViewById(R.id.btn_download);
        content.setText(StringsHolder.getInstance().getStrings().getDown_desc());

        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDismissResult(1);
                dismiss();
            }
        });
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
