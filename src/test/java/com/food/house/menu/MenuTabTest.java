/*
 * Robolectric tests of the menu tab on the main screen. They cover the banner with its dots, the
 * category row, and the recipe feed that pages inside a NestedScrollView and ends with a footer,
 * plus the screens that taps start. They also check the banner's timed advance and its stop once
 * destroyed, the retry of a failed page, one request for repeated bottom hits, and a failed ad.
 * menuTab taps the bottom menu item and returns the FoodMenuFragment's view, or null if there is
 * none.
 */
package com.food.house.menu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.food.house.AppTestSupport;
import com.food.house.FoodApplication;
import com.food.house.R;
import com.food.house.business.MainActivity;
import com.food.house.business.menu.FoodMenuFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTabTest extends AppTestSupport {

    /**
     * destroyedMenuStopsTheBanner turns the application's ad flag off, so it is put back on after
     * each test.
     */
    @After
    public void adsBackOn() {
        FoodApplication.setIsShowCSJ(true);
    }

    @Test
    public void menuTabShowsBannerCategoriesAndPagedFeed() {
        // as the splash leaves it: storage granted, showCsj=false from the stand-in server, route "main"
        server.publish("13800000001", 7); // 30 recipes: page 4 comes back empty
        MainActivity main = launchMain(false);
        View root = menuTab(main);
        ViewPager banner = root.findViewById(R.id.vp_food_menu_banner);
        LinearLayout dots = root.findViewById(R.id.ll_vp_indicator);
        RecyclerView classes = root.findViewById(R.id.rlv_food_menu_class);
        RecyclerView feed = root.findViewById(R.id.rlv_food_menu);
        NestedScrollView scroll = root.findViewById(R.id.scrollview);
        waitFor("menu page 1", () -> feed.getAdapter().getItemCount() == 10);
        // Three banner pages, one dot each, and eight categories.
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(8, classes.getAdapter().getItemCount());

        // a banner tap opens its recipe
        advance(100);
        // ViewPager keeps neighbouring pages as children; the one whose left edge is at 0 is the
        // page on screen.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == 0) {
                click(banner.getChildAt(i));
                break;
            }
        }
        Intent detail = nextStarted();
        assertEquals("com.food.house.business.detailpage.FoodDetailsActivity", detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("ContentType", 0));
        assertEquals("13800000002", detail.getStringExtra("UserMobile"));
        // The banner passes the same extras as a feed card: type 2, author mobile and a non-empty
        // md5.
        assertFalse(detail.getStringExtra("ContentUrlMd5").isEmpty());

        // the feed pages at the bottom of the scroll view (10, 10, 10, none) and then shows the footer
        View footer = root.findViewById(R.id.footer);
        // Each bottom hit adds one page of ten: 20, then 30.
        for (int count : new int[]{20, 30}) {
            scrollToBottom(scroll);
            waitFor("menu page of " + count, () -> feed.getAdapter().getItemCount() == count);
        }
        // After page 3 the footer is still hidden, because the empty page 4 has not been asked for
        // yet.
        assertEquals(View.GONE, footer.getVisibility());
        // Scrolls to the top and back until a bottom hit has got the empty page 4 and shown the
        // footer.
        waitFor("end footer", () -> {
            scroll.scrollTo(0, 0);
            scrollToBottom(scroll);
            return footer.getVisibility() == View.VISIBLE;
        });

        advance(100);
        click(classes.findViewHolderForAdapterPosition(1).itemView);
        Intent classification = nextStarted();
        assertEquals("com.food.house.business.menu.MenuClassificationActivity", classification.getComponent().getClassName());
        // Row 1 opens the category screen with that row's name.
        assertEquals("川菜", classification.getStringExtra("className"));

        click(root.findViewById(R.id.ll_search));
        Intent search = nextStarted();
        assertEquals("com.food.house.business.search.SearchActivity", search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("type", -1));
        click(root.findViewById(R.id.iv_notify));
        assertEquals("com.food.house.business.message.MessageMainActivity", nextStarted().getComponent().getClassName());

        // the banner moves on by itself every 5 s and the dots follow
        int first = banner.getCurrentItem();
        waitFor("banner to move on", () -> banner.getCurrentItem() != first);
        int now = banner.getCurrentItem();
        // One step with wrap-around, so page 2 moves on to page 0.
        assertEquals((first + 1) % 3, now);
        // Only the current page's dot is created from the selected drawable.
        for (int i = 0; i < 3; i++) {
            assertEquals(i == now ? R.drawable.bg_viewpage_indicator : R.drawable.bg_viewpage_indicator_n,
                    shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void laterPageThatFailsIsAskedForAgain() {
        server.publish("13800000001", 7); // 30 recipes
        View root = menuTab(launchMain(false));
        RecyclerView feed = root.findViewById(R.id.rlv_food_menu);
        NestedScrollView scroll = root.findViewById(R.id.scrollview);
        waitFor("menu page 1", () -> feed.getAdapter().getItemCount() == 10);
        // Only the page-2 request fails; each later bottom hit, after a scroll to the top, may ask
        // again.
        server.failNext("/query/menu/main");
        scrollToBottom(scroll);
        // page 2 failed: the next bottom hits ask for pages 2 and 3, not 3 and then the end
        waitFor("all 30 recipes", () -> {
            scroll.scrollTo(0, 0);
            scrollToBottom(scroll);
            return feed.getAdapter().getItemCount() == 30;
        });
    }

    @Test
    public void bottomHitsBeforeTheReplyAskForOnePage() {
        server.publish("13800000001", 7);
        View root = menuTab(launchMain(false));
        RecyclerView feed = root.findViewById(R.id.rlv_food_menu);
        NestedScrollView scroll = root.findViewById(R.id.scrollview);
        waitFor("menu page 1", () -> feed.getAdapter().getItemCount() == 10);
        advance(100);
        // The scroll offset that puts the content's bottom at the viewport's bottom.
        int bottom = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
        scroll.scrollTo(0, bottom);
        scroll.scrollTo(0, 0);
        // Two bottom hits before page 2 answers.
        scroll.scrollTo(0, bottom);
        waitFor("page 2", () -> feed.getAdapter().getItemCount() >= 20);
        long until = System.currentTimeMillis() + 500;
        // A further 500 ms would let any second request answer; the count staying at 20 shows only
        // one page was asked for.
        waitFor("other replies", () -> System.currentTimeMillis() > until);
        assertEquals(20, feed.getAdapter().getItemCount());
    }

    @Test
    public void withAdsOnAFailedAdStillShowsThePage() {
        MainActivity main = launchMain(true);
        // The flag is set after launch but before the tab opens, so it hits the menu's ad load,
        // and the feed still shows ten recipes.
        TTAdNative.failNextExpressLoad = true;
        RecyclerView feed = menuTab(main).findViewById(R.id.rlv_food_menu);
        waitFor("menu page 1 without its ad", () -> feed.getAdapter().getItemCount() == 10);
    }

    @Test
    public void destroyedMenuStopsTheBanner() {
        grantStorage();
        // MainActivity is launched directly through a controller so the test can destroy it.
        FoodApplication.setIsShowCSJ(false);
        ActivityController<MainActivity> controller = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewPager banner = menuTab(controller.get()).findViewById(R.id.vp_food_menu_banner);
        waitFor("banner", () -> banner.getAdapter() != null);
        controller.pause().stop().destroy();
        int shown = banner.getCurrentItem();
        // 6 s is longer than the banner's 5 s period, so an unchanged page shows the timer stopped
        // with the activity.
        long until = System.currentTimeMillis() + 6000; // the banner moves on every 5 s
        waitFor("6 s", () -> System.currentTimeMillis() > until);
        assertEquals(shown, banner.getCurrentItem());
    }

    /** Opens the menu tab and returns its fragment's view. */
    private static View menuTab(MainActivity main) {
        click(main.findViewById(R.id.action_foodmenu));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoodMenuFragment) {
                return f.getView();
            }
        }
        // No FoodMenuFragment among the fragments gives null, and the caller then fails on its
        // first lookup.
        return null;
    }
}
