/*
 * Checks the mine tab of MainActivity. Logged out, it shows the login panel instead of the page.
 * After login plus a pause and resume, it loads the user's name and counts from the server, and
 * each row opens its screen or page. The collection count switches the bottom tab instead. A
 * second test checks that disliking the banner ad hides only the banner.
 */
package com.food.house.mine;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;

import com.food.house.FoodApplication;
import com.food.house.R;
import com.food.house.business.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends MineTestBase {

    private static final String MINE = "com.food.house.business.mine.";

    /**
     * Clicks the view and returns the next intent that was started, so each tapped view here is
     * expected to start one activity.
     */
    private static Intent opened(MainActivity main, int id) {
        click(main.findViewById(id));
        return nextStarted();
    }

    @Test
    public void loggedOutShowsTheLoginPanelLoggedInTheServersPageWhoseRowsAndCountsOpenTheirScreens() {
        ActivityController<MainActivity> controller = mineTab();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_info_scoll).getVisibility());

        loginAs(ME); // as after the login screen, which the tab comes back from
        // Pausing and resuming makes the tab reload with the new login, as on coming back from the
        // login screen.
        controller.pause().resume();
        waitFor("mine page", () -> "小厨娘".equals(text(main, R.id.mine_title_name)));
        assertEquals(View.GONE, main.findViewById(R.id.login_view).getVisibility());
        // The seed gives this user 2 follows, 1 fan and no collections.
        assertEquals("2", text(main, R.id.attention_number));
        assertEquals("1", text(main, R.id.fans_number));
        assertEquals("0", text(main, R.id.collection_number));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ads_layout).getVisibility());

        assertEquals(MINE + "MineInfoActivity", opened(main, R.id.mine_info_view).getComponent().getClassName());
        assertEquals(MINE + "MineBrowseHistoryActivity", opened(main, R.id.history_item).getComponent().getClassName());
        assertEquals(MINE + "MineAttentionActivity", opened(main, R.id.attention_item).getComponent().getClassName());
        assertEquals(MINE + "setting.SettingMainActivity", opened(main, R.id.mine_setting_item).getComponent().getClassName());
        assertEquals(MINE + "setting.ContactUsActivity", opened(main, R.id.contact_us_item).getComponent().getClassName());
        // The follows entry sends no type extra, so the default -1 comes back; the fans entry
        // sends 0.
        assertEquals(-1, opened(main, R.id.ll_attention).getIntExtra("type", -1));
        Intent fans = opened(main, R.id.ll_fans);
        assertEquals(MINE + "MineAttentionActivity", fans.getComponent().getClassName());
        assertEquals(0, fans.getIntExtra("type", -1));
        assertEquals(server.url() + "/page/agreement.html", opened(main, R.id.user_protocol_item).getDataString());
        assertEquals(server.url() + "/page/privacy.html", opened(main, R.id.privacy_policy_item).getDataString());
        assertEquals(server.url() + "/page/ads.html", opened(main, R.id.mine_ads_image).getDataString());

        // Collections have no screen of their own: the tap selects the bottom navigation's
        // collection tab, which hides the mine page.
        click(main.findViewById(R.id.ll_collection));
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.action_collection, nav.getSelectedItemId());
        assertFalse(main.findViewById(R.id.mine_info_scoll).isShown());
    }

    @Test
    public void dislikingTheBannerAdHidesItAndKeepsTheServersAd() {
        // The flag is set before the activity is built, so the mine page adds the banner ad.
        FoodApplication.setIsShowCSJ(true);
        ActivityController<MainActivity> controller = mineTab();
        MainActivity main = controller.get();
        loginAs(ME);
        controller.pause().resume();
        ViewGroup banner = main.findViewById(R.id.ll_csj_ad);
        // Waits for both the server's ad block and a child in the banner container, since they
        // load separately.
        waitFor("mine page and banner ad", () -> main.findViewById(R.id.ads_layout).isShown() && banner.getChildCount() > 0);
        assertTrue(banner.getChildAt(0).performLongClick()); // the ad's dislike: first reason
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(main.findViewById(R.id.ads_layout).isShown());
    }
}
