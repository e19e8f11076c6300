/*
 * Base screen class that runs a subclass's view setup right after a layout is inflated. It owns an
 * optional presenter and one reusable progress dialog, and reports pause and resume to the
 * analytics agent. Destruction releases the presenter and closes the dialog, so neither outlives
 * onDestroy.
 */
package ui.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity<M extends BasePresenter> extends AppCompatActivity {

    public M presenter;

    public ProgressDialog progressDialog;

    public Context getContext() {
        return this;
    }

    /**
     * Only the layout-id overload calls initViews, after inflation, so findViewById inside it sees
     * the new views.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        initViews();
    }

    /**
     * 页面控件基础化完成后
     */
    public abstract void initViews();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != presenter){
            presenter.release();
            presenter = null;
        }
        // dismissProgress skips a finishing screen, so a dialog still showing is closed here.
        if(null != progressDialog){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void dismissProgress(){
        if (isFinishing())
            return;
        try{
            if(null != progressDialog){
                progressDialog.dismiss();
                progressDialog = null;
            }
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Reuses one dialog, so a second call only replaces the message; does nothing once the
     * activity is finishing, and errors are printed rather than thrown.
     */
    public void showProgress(String msg){
        if (isFinishing())
            return;
        try{
            if(null == progressDialog)
                progressDialog = new ProgressDialog(getContext());

            progressDialog.setMessage(msg);
            progressDialog.show();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
