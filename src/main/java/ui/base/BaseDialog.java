/*
 * Base dialog with a centred style that hands a result code to one listener whenever it is
 * dismissed, plus helpers that resize the window and an owned progress dialog. show resets the
 * result to 0, a subclass sets another value before calling dismiss, and dismiss passes that value
 * on. As in the activity base class, initViews runs right after setContentView(int).
 */
package ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.fungis.hobby.vintner.R;

public abstract class BaseDialog extends AppCompatDialog {

    /**
     * Result code handed to dismissListener; 0 unless the subclass sets another.
     */
    public int dismissResult;

    public DismissListener dismissListener;

    public ProgressDialog progressDialog;

    public BaseDialog(Context context){
        super(context, R.style.CenterStyle);
    }

    /**
     * Closes the progress dialog if showing and drops it either way; any exception is swallowed,
     * so this can run during teardown.
     */
    public void releaseDialog(){
        try {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception ex){}
    }

    /**
     * 设置全屏
     *
     */
    public int setFullScreen(){
        // Makes the window fill the screen behind the system bars: transparent background, both
        // sizes MATCH_PARENT, and on Android P and above content may extend into a short-edge
        // display cutout. Returns lp.width, which here is always MATCH_PARENT, that is -1, not a
        // pixel width.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // 设置window背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        return lp.width;
    }

    /**
     * The listener fires on every call, even if the dialog was already dismissed, and receives
     * whatever result was set last.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != dismissListener)
            dismissListener.onDismiss(dismissResult);
    }

    public void clearDismissListener(){
        dismissListener = null;
    }

    /**
     * 设置宽度为屏幕宽度
     *
     */
    public int setWidthFull(){
        // Height wraps content and width becomes the display width in pixels, which is also
        // returned; on a 1080-pixel-wide display this returns 1080.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置window背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = wm.getDefaultDisplay().getWidth();
        lp.gravity = Gravity.CENTER;
        return lp.width;
    }

    /**
     * 设置宽度为屏幕宽度减去value
     *
     */
    public void setWidthMargin(int value){
        // Width becomes display width minus value, e.g. 1080 - 60 = 1020 pixels; a negative value
        // makes it wider than the display.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置window背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = wm.getDefaultDisplay().getWidth() - value;
        lp.gravity = Gravity.CENTER;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    public abstract void initViews();

    /**
     * The reset follows super.show(), so a result set before showing is lost.
     */
    @Override
    public void show() {
        super.show();
        setDismissResult(0);
    }

    public void setDismissResult(int result){
        dismissResult = result;
    }

    public void setDismissListener(DismissListener l){
        dismissListener = l;
    }

    public interface DismissListener{
        void onDismiss(int result);
    }

    /**
     * Unlike the activity version, this does not check whether the host is finishing; errors are
     * only printed.
     */
    public void showProgress(String msg){
        try{
            if(null == progressDialog)
                progressDialog = new ProgressDialog(getContext());

            progressDialog.setMessage(msg);
            progressDialog.show();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
