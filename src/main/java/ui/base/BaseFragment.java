/*
 * Base fragment that wraps each subclass layout in a shared container, then runs initData followed
 * by initEvents once the view exists. It owns an optional presenter, released when the view is
 * destroyed, a reusable progress dialog and at most one download prompt, and forwards visibility
 * hints to shown and hidden hooks. The loading helpers treat a detached fragment as finished and
 * do nothing.
 */
package ui.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Main;

import app.speed.index.DownloadDialog;
import app.user.bind.UserManager;

public abstract class BaseFragment<M extends BasePresenter> extends Fragment {


    public ProgressDialog progressDialog;

    public BaseDialog downloadDialog;

    public M   presenter;

    /**
     * 内容布局id，为0时不添加
     * @return
     */
    public abstract int getLayoutId();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化事件
     */
    public abstract void initEvents();

    /**
     * Dismissing an older prompt first runs its listener, which clears the field, before the new
     * prompt is stored.
     */
    public void showDownloadDialog(){
        if(downloadDialog != null){
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        BaseDialog dialog = new DownloadDialog(getContext());
        downloadDialog = dialog;
        dialog.setDismissListener(new BaseDialog.DismissListener() {

            @Override
            public void onDismiss(int result) {
                // Kept only while open, so a closed dialog is not dismissed again.
                downloadDialog = null;
                // Result 1 with a non-empty download URL opens that URL in a browser in a new
                // task; any other result just closes the prompt.
                if(1 == result &&!TextUtils.isEmpty(UserManager.getInstance().getAppConfig().getDownload_url())){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(UserManager.getInstance().getAppConfig().getDownload_url()));
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns null before the view is created or after it is destroyed. The view type is not
     * checked, so a wrong T fails only where the result is assigned.
     */
    public final <T extends View> T findView(@IdRes int resId){
        return getView() != null ? getView().findViewById(resId) : null;
    }

    /**
     * A fragment with no activity counts as finished, so showLoading and dismissLoading return
     * early when detached.
     */
    public boolean isActivityFinished(){
        Activity activity = getActivity();
        if(activity != null){
            return activity.isFinishing();
        }else
            return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The wrapper is inflated without a parent; a layout id of 0 leaves base_root empty,
        // otherwise the subclass layout fills it at MATCH_PARENT in both directions.
        View view =inflater.inflate(R.layout.base_fragment,null);
        int layoutId = getLayoutId();
        if(layoutId != 0){
            View frameView = getActivity().getLayoutInflater().inflate(layoutId,null);
            if(frameView != null)
                ((FrameLayout)view.findViewById(R.id.base_root)).addView(frameView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs before initEvents, so event setup sees state prepared by initData.
        initData();
        initEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != presenter){
            presenter.release();
            presenter = null;
        }
        // dismissLoading skips a finishing screen, so a dialog still showing is closed here.
        if(null != progressDialog){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * onDestroyView comes before onDestroy, so the presenter is normally released here and
     * onDestroy finds it null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(null != presenter){
            presenter.release();
            presenter = null;
        }
    }

    /**
     * fragment可见时
     */
    public void onFragmentShown(){

    }

    /**
     * fragment隐藏时
     */
    public void onFragmentHidden(){

    }

    public void onLazyLoad(){

    }

    /**
     * The hooks follow getUserVisibleHint after the update: true calls onFragmentShown, false
     * calls onFragmentHidden, even if the value did not change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onFragmentShown();
        } else {
            onFragmentHidden();
        }
    }

    /**
     * Does nothing unless hosted by Main; index is passed to selectTab unchecked.
     */
    public void navigateToTab(int index){
        if(getActivity()!=null&&getActivity() instanceof Main){
            ((Main)getActivity()).selectTab(index);
        }
    }

    /**
     * Reuses one dialog across calls, updating only its message; exceptions are printed rather
     * than thrown.
     */
    public void showLoading(String msg) {
        if(isActivityFinished())
            return;
        try{
            if(progressDialog == null)
                progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(msg);
            progressDialog.show();
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void dismissLoading() {
        if(isActivityFinished())
            return;
        try{
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog = null;
            }
        }catch(Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
