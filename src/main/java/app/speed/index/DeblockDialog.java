/*
 * Shows an unlock dialog whose two unlock buttons report choice 1 or 2 to dismissListener and
 * leave the dialog open, while its close button sets result 0 and dismisses. update fills the
 * title and buttons from the app config's SuperDeblocking texts and switches between a two-button
 * and a one-button layout by the watched count. It then calls showRewardIcon on the second button,
 * which adds a GifImageView with id reward_task straight into the window's decor view over that
 * button. dismiss removes that icon before closing.
 */
package app.speed.index;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.base.BaseDialog;
import app.user.bind.UserManager;
import app.util.ChannelHelper;
import app.util.DensityUtil;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.user.bean.SuperDeblocking;
import com.pelvitix.dir.widget.GifImageView;

/**
 * 终极解锁
 */
public class DeblockDialog extends BaseDialog {

    protected DeblockDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_deblock);
    }

    @Override
    public void initViews() {
        // One listener serves all three buttons and branches on view id. The unlock buttons only
        // notify dismissListener, when it is set, and do not close the dialog themselves.
        final View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.dialog_close:
                        DeblockDialog.this.setDismissResult(0);
                        dismiss();
                        break;
                    case R.id.btn_deBlock1:
                        if (null!=dismissListener){
                            dismissListener.onDismiss(1);
                        }
                        break;
                    case R.id.btn_deBlock2:
                        if (null!=dismissListener){
                            dismissListener.onDismiss(2);
                        }
                        break;
                }
            }
        };
        findViewById(R.id.dialog_close).setOnClickListener(listener);

        findViewById(R.id.btn_deBlock1).setOnClickListener(listener);
        findViewById(R.id.btn_deBlock2).setOnClickListener(listener);
    }
    /**
     * Places the icon's left edge at the anchor's horizontal centre and its top offsetY dp below
     * the anchor's top, in window coordinates. An icon left by an earlier call is removed before a
     * new one is scheduled.
     */
    public final void showRewardIcon(final View anchor,final float offsetY){
        final ViewGroup decorView= (ViewGroup) getWindow().getDecorView();
        if (null!=decorView.findViewById(R.id.reward_task)){
            decorView.removeView(decorView.findViewById(R.id.reward_task));
        }
        // Positioning waits for the next global layout, because the anchor's window location and
        // measured width are only valid after layout. The listener removes itself first, so it
        // runs once per call.
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);//去除观察者
                GifImageView rewardView = new GifImageView(getContext());
                rewardView.setSize( DensityUtil.getInstance().dpToPx(58),  ViewGroup.LayoutParams.WRAP_CONTENT);
                rewardView.setAdjustViewBounds(true);
                rewardView.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rewardView.setId(R.id.reward_task);
                rewardView.setLayoutParams(params);
                decorView.addView(rewardView);
                int[] location = new int[2];
                anchor.getLocationInWindow(location);//传入一个数组，运行完毕数组里的值被改变，第一个角标是x,第二个角标是y
                // Example: an anchor at window x 100 with measured width 200 and offsetY 35 puts
                // the icon's left edge at 200 and its top at the anchor's y plus 35 dp converted
                // to pixels.
                rewardView.setX(location[0] + (anchor.getMeasuredWidth() / 2));
                rewardView.setY(location[1] + DensityUtil.getInstance().dpToPx(offsetY));
                rewardView.setImageResource(R.mipmap.ic_dfz_handel_htjcp_static);
            }
        });
    }
    public final void removeRewardIcon(){
        final ViewGroup decorView= (ViewGroup) getWindow().getDecorView();
        if (null!=decorView.findViewById(R.id.reward_task)){
            decorView.removeView(decorView.findViewById(R.id.reward_task));
        }
    }

    /**
     * 更新dialog数据
     */
    public void update(final String vipNum, final String vipBuff) {
        // The first unlock button shows only while watched is 0 or less. With watched above 0, the
        // second button shows the remainder: vipBuff "5" and vipNum "2" give 3.
        int watched = ChannelHelper.toInt(vipNum);
        int needed = ChannelHelper.toInt(vipBuff);
        TextView firstButton = findViewById(R.id.btn_deBlock1);
        firstButton.setVisibility(watched>0?View.GONE:View.VISIBLE);

        // Without a SuperDeblocking in the app config, only the first button's visibility changes;
        // texts, margins and the reward icon stay as they were.
        SuperDeblocking superDeblocking = UserManager.getInstance().getAppConfig().getDeblocking();
        if (null != superDeblocking) {
            TextView secondButton = findViewById(R.id.btn_deBlock2);
            LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) firstButton.getLayoutParams();
            LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) secondButton.getLayoutParams();
            LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) findViewById(R.id.deBlock).getLayoutParams();
            int wideMargin=DensityUtil.getInstance().dpToPx(67);
            int topMargin=DensityUtil.getInstance().dpToPx(30);
            int narrowMargin=DensityUtil.getInstance().dpToPx(24);
            float offset;
            // With progress made, the row is 46 dp high with 67 dp side margins, and the second
            // button alone shows the remaining count through vpn_sub3. The icon then sits 35 dp
            // below that button's top.
            if (watched>0){
                firstParams.setMargins(0,0,0,0);
                secondParams.setMargins(0,0,0,0);

                secondButton.setText(ChannelHelper.fromHtml(String.format(superDeblocking.getVpn_sub3(),  needed-watched)));
                secondButton.setGravity(Gravity.CENTER);
                rowParams.height=DensityUtil.getInstance().dpToPx(46);

                rowParams.setMargins(wideMargin,topMargin,wideMargin,narrowMargin);

                offset=35;
            }else {
                firstParams.setMargins(0,0,DensityUtil.getInstance().dpToPx(7),0);
                secondParams.setMargins(DensityUtil.getInstance().dpToPx(7),0,0,0);
                secondButton.setText(ChannelHelper.fromHtml(String.format(superDeblocking.getVpn_sub2(), vipNum,vipBuff)));
                secondButton.setGravity(Gravity.CENTER_VERTICAL);
                rowParams.height=DensityUtil.getInstance().dpToPx(60);
                rowParams.setMargins(narrowMargin,topMargin,narrowMargin,narrowMargin);
                offset=47;
            }
            TextView title=findViewById(R.id.dialog_title);
            title.setText(ChannelHelper.fromHtml(superDeblocking.getVpn_title()));

            firstButton.setText(ChannelHelper.fromHtml(superDeblocking.getVpn_sub1()));
            // Called after the margin and text changes, so the icon's position is read on a layout
            // pass that follows them.
            showRewardIcon(secondButton,offset);
        }
    }

    @Override
    public void dismiss() {
        // The icon lives in the window's decor view rather than the dialog layout, so it is
        // removed here before the window closes.
        removeRewardIcon();
        super.dismiss();
    }
}
