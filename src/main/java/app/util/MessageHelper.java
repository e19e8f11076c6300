/*
 * Shows short toasts, and a long hint toast while a reward video plays. Only one hint is on screen
 * at a time: showHint cancels the previous one before showing the next, and hideLoading or
 * unregister cancel it for good. Each hint text is looked up through getTips in the app config on
 * every call, so switching the popup off in the config silences later hints at once.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvitix.dir.Speed;
import com.pelvitix.dir.user.bean.Tips;

import app.reward.RewardManager;
import app.user.bind.UserManager;

/**
 * Toasts, and the hint shown while a reward video plays. The hint texts come from the config's
 * video_ad_popup and are shown only while its offon is "1": vip_txt for the super-unlock videos
 * (type "1"), line_txt for a line (type "4", a "%s" in it takes the line title), time_txt for the
 * duration page (type "5") and task_txt for the reward task's video.
 */
public class MessageHelper {

    public volatile static MessageHelper instance;

    /**
     * The hint on screen, cancelled by hideLoading.
     */
    public Toast hint;

    public static MessageHelper getInstance() {
        if (instance == null) {
            synchronized (MessageHelper.class) {
                if (instance == null) {
                    instance = new MessageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Empty or null messages are dropped, so no blank toast is shown.
     */
    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(Speed.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showSuccess(String msg) {
        showToast(msg);
    }

    public void showLoading(String type) {
        showHint(getHintText(type));
    }

    public void showAdNotice(String type, String title) {
        String text = getHintText(type);
        if (text != null && text.contains("%s")) {
            // The title fills the first %s: "Line %s" with "HK" gives "Line HK". Text without %s
            // is used as it is.
            text = String.format(text, title);
        }
        showHint(text);
    }

    /**
     * The reward task's video is playing (only the task screens play it): the task records the
     * play, and the task hint is shown.
     */
    public void showRewardAd(Activity activity) {
        // The play is recorded before the popup switch is checked, so it counts even while hints
        // are off.
        RewardManager.getInstance().onVideoPlayed();
        Tips tips = getTips();
        if (tips != null) {
            showHint(tips.getTask_txt());
        }
    }

    public void hideLoading() {
        if (hint != null) {
            // The field is cleared so that a second hideLoading does nothing.
            hint.cancel();
            hint = null;
        }
    }

    /**
     * The screen is going away: no hint stays behind it.
     */
    public void unregister(Activity activity) {
        hideLoading();
    }

    /**
     * The config's video popup text for a hint type; null while the popups are switched off.
     */
    public String getHintText(String type) {
        Tips tips = getTips();
        if (tips == null) {
            return null;
        }
        // Any other type, the reward task included, gives null and so shows no hint; the task text
        // is reached only through showRewardAd.
        if ("1".equals(type)) {
            return tips.getVip_txt();
        } else if ("4".equals(type)) {
            return tips.getLine_txt();
        } else if ("5".equals(type)) {
            return tips.getTime_txt();
        }
        return null;
    }

    public Tips getTips() {
        Tips tips = UserManager.getInstance().getAppConfig().getVideo_ad_popup();
        // A missing popup block and any offon other than "1" both mean the hints are off.
        if (tips == null || !"1".equals(tips.getOffon())) {
            return null;
        }
        return tips;
    }

    public void showHint(String text) {
        // The old hint is cancelled even when the new text is empty, so an empty text clears the
        // screen.
        hideLoading();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        hint = Toast.makeText(Speed.getInstance().getContext(), text, Toast.LENGTH_LONG);
        hint.show();
    }
}
