/*
 * The launcher screen: it starts two requests in onCreate, the app config and the user info, and
 * uses the flags configLoaded and userLoaded to learn when both have answered. The pager's adapter
 * is set only when the user request answers, successfully or not, and showDeblocking runs after
 * each successful answer but acts only once both flags are set, so whichever request finishes
 * second shows the dialog. Tab taps move the pager, and page changes recolour the tabs.
 */
package com.pelvitix.dir;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fungis.hobby.vintner.R;

import app.speed.index.IndexFragment;
import app.speed.index.LineClassFragment;
import app.speed.index.MallFragment;
import app.user.account.UserSession;
import app.user.bind.UserManager;
import app.user.dialog.DeblockingDialog;
import app.user.dialog.MineFragment;
import app.user.view.RequestCallback;
import ui.base.BaseActivity;
import ui.base.BasePresenter;

/**
 * Launcher: a pager of the home (0), line (1), duration (2) and profile (3) pages with a tab bar.
 * At start it loads the app config and logs in; the pages are built once the login has answered,
 * as they read the user when they are built. Once both are in, a user who is not VIP gets the
 * super-unlock dialog when the config has one.
 */
public class Main extends BaseActivity<BasePresenter> {

    /**
     * Holds no adapter until showPages runs.
     */
    public ViewPager pager;
    /**
     * Ordered like the pager's pages, so a tab's position in this array is its page index.
     */
    public TextView[] tabs;
    public boolean configLoaded;
    public boolean userLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UserManager.getInstance().fetchAppConfig(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // A failed config request leaves this false, so the super-unlock dialog never
                // shows in that run.
                configLoaded = true;
                showDeblocking();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        UserManager.getInstance().fetchUserInfo(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                userLoaded = true;
                showPages();
                showDeblocking();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The pages are still built after a failed login so that the screen is not left
                // empty; userLoaded stays false, so no dialog follows.
                showPages();
            }
        });
    }

    @Override
    public void initViews() {
        pager = findViewById(R.id.main_pager);
        // A limit of 3 keeps all four pages alive, so switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(3);
        tabs = new TextView[]{findViewById(R.id.tab_index), findViewById(R.id.tab_line), findViewById(R.id.tab_mall), findViewById(R.id.tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // Marks the home tab before any page exists, since the pager starts at page 0.
        markTab(0);
    }

    public void showPages() {
        // A reply can come after the activity started finishing, when a new adapter must not be
        // set.
        if (isFinishing()) {
            return;
        }
        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager report visibility to its fragments
        // through setUserVisibleHint.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new IndexFragment();
                    case 1:
                        return new LineClassFragment();
                    case 2:
                        return new MallFragment();
                    default:
                        // Position 3 and anything past it give the profile page.
                        return new MineFragment();
                }
            }

            @Override
            public int getCount() {
                // Must match the number of tabs, or a tab would point at a page that does not
                // exist.
                return 4;
            }
        });
    }

    public void selectTab(int index) {
        // false jumps straight to the page without the scroll animation; onPageSelected then
        // recolours the tabs.
        pager.setCurrentItem(index, false);
    }

    public void markTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // Both the selected state and the text colour change, so the tab background and its
            // label stay in step.
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.white : R.color.subtitle));
        }
    }

    public void showDeblocking() {
        // Both replies must be in: the config says whether the dialog exists, and the user info
        // says whether the user is VIP.
        if (!configLoaded || !userLoaded || isFinishing()) {
            return;
        }
        if (UserManager.getInstance().getAppConfig().getDeblocking() != null && !UserSession.getInstance().isVip()) {
            new DeblockingDialog(this).show();
        }
    }
}
