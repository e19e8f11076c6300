/*
 * Opens page 3 of Main for a VIP user and checks the profile fragment. It shows the nickname from
 * the stub state and the version, and tapping the icon, the version item and the cache item each
 * gives its toast. The feed ad view carries its type and code and has one child view.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.widget.ItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.user.dialog.MineFragment;
import app.util.DeviceInfo;

/** The profile tab (page 3 of Main). */
public class ProfileTest extends AppTestBase {

    @Test
    public void pageThreeShowsTheUserAndLoadsTheFeedAd() throws Exception {
        call("stub/vip", "equipment=" + DeviceInfo.getUniqueId());
        Main main = startMain();
        // settle lets the page load. Fragment index 3 matches pager page 3.
        main.selectTab(3);
        settle();
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().get(3);

        String nickname = state().get("nickname").getAsString();
        assertEquals(nickname, ((TextView) mine.findView(R.id.view_tv_nickname)).getText().toString());
        assertEquals("3.06.03", ((ItemView) mine.findView(R.id.tab_version)).moreView.getText().toString());

        mine.findView(R.id.view_user_icon).performClick();
        // The icon's toast is the user id itself.
        assertEquals(session().getUserId(), ShadowToast.getTextOfLatestToast());
        mine.findView(R.id.tab_version).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        mine.findView(R.id.tab_cache).performClick();
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());

        // One child shows that the ad view was filled.
        assertNotNull(mine.adView);
        assertEquals("3", mine.adView.adType);
        assertEquals("fs_2001", mine.adView.adCode);
        assertEquals(1, mine.adView.getChildCount());
    }
}
