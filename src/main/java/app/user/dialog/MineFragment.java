/*
 * Builds the profile tab: it shows the session nickname and avatar, toasts the user id when the
 * avatar is tapped, and wires three settings rows for version, cache and service. The version row
 * shows the version name and a fixed toast, the cache row only toasts, and the service row starts
 * a reward video load. The first time the fragment is shown with an express_view in its layout, it
 * configures that stream ad from AdCodeManager and loads it.
 */
package app.user.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lib.game.ads.reward.loader.RewardVideoLoader;

import ui.base.BaseFragment;
import app.ad.AdCodeManager;
import app.user.account.UserSession;
import app.util.DensityUtil;
import app.util.DeviceInfo;
import app.util.ImageLoader;
import app.util.MessageHelper;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;
import com.pelvitix.dir.user.bean.PostConfig;
import com.pelvitix.dir.widget.ItemView;
import com.pelvitix.the.ad.view.ExpressStreamView;

public class MineFragment extends BaseFragment {

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_mine;
    }

    @Override
    public void initEvents(){
        // The session values are read once here and are not refreshed later by this fragment.
        ImageView user_icon = (ImageView) findView (R.id.view_user_icon);
        TextView user_name = (TextView) findView (R.id.view_tv_nickname);
        user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                MessageHelper.getInstance().showToast(UserSession.getInstance().getUserId());
            }
        });
        user_name.setText(UserSession.getInstance().getNickname());
        ImageLoader.getInstance().loadDefaultImage(user_icon, UserSession.getInstance().getAvatar());
    }

    @Override
    public void initData()
    {
        findView (R.id.status_bar).getLayoutParams ().height = DensityUtil.getInstance ().getStatusBarHeight (getContext ());
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId())
                {
                    case R.id.tab_version:
                        // The toast text is fixed; no version check happens in this handler.
                        Toast.makeText (getContext (), "已是最新版本", Toast.LENGTH_SHORT).show ();
                        break;
                    case R.id.tab_cache:
                        // Only a toast is shown; the handler does no further work.
                        Toast.makeText (getContext (), "已清除", Toast.LENGTH_SHORT).show ();
                        break;
                    case R.id.tab_service:
                        // The load runs with a null listener, so its outcome is not observed here.
                        RewardVideoLoader.getInstance().load(AdCodeManager.getInstance().getRewardCode(), Speed.isDebugMode, null);
                        break;
                }
            }
        };
        ItemView versionItem=(ItemView) findView (R.id.tab_version);
        versionItem.setItemMoreTitle (DeviceInfo.getVersionName ());
        versionItem.setOnClickListener(clickListener);
        findView (R.id.tab_cache).setOnClickListener(clickListener);
        findView (R.id.tab_service).setOnClickListener(clickListener);
    }


    /**
     * Stays null until the first show that finds express_view; after it is set, the guard below
     * stops any further loads.
     */
    public ExpressStreamView adView;
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // When express_view is not found yet, the field stays null and the lookup repeats on the
        // next show.
        if(adView==null&&findView(R.id.express_view)!=null) {
            adView=(ExpressStreamView)findView(R.id.express_view);
            PostConfig loadConf = AdCodeManager.getInstance().getStreamConfig();
            // Without a stream config the view is still kept, so later shows neither retry nor
            // load the ad.
            if (loadConf != null) {
                adView.setAdType(loadConf.getAd_type());
                adView.setAdCode(loadConf.getAd_code());
                adView.setShowErrorInfo(false);
                adView.loadAd();
            }
        }
    }
}
