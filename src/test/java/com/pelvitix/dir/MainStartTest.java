/*
 * Starts Main with no setup against the stub server. Checks that the session holds the server's
 * userid and token, that app config with base games was stored, and that each of the four pager
 * pages can be selected.
 */
package com.pelvitix.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import app.util.AppConfigStore;

/** The app starts from its launcher against the stub server. */
public class MainStartTest extends AppTestBase {

    @Test
    public void startLogsInStoresConfigAndOpensEveryPage() throws Exception {
        Main main = startMain();

        JsonObject state = state();
        assertEquals(state.get("userid").getAsString(), session().getUserId());
        assertEquals(state.get("token").getAsString(), session().getToken());
        assertTrue(session().isLoggedIn());
        assertNotNull(AppConfigStore.getInstance().loadConfig(main).getVpn_duration());
        assertFalse(users().getAppConfig().getBase_games().isEmpty());

        // Goes from page 3 down to 0, so every selection changes the page. The fragment list is
        // indexed by the same page number.
        for (int page = 3; page >= 0; page--) {
            main.selectTab(page);
            assertEquals(page, main.pager.getCurrentItem());
            assertTrue(main.getSupportFragmentManager().getFragments().get(page).isVisible());
        }
    }
}
