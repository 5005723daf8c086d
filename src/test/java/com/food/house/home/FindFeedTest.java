/*
 * Robolectric tests of the find feed on the main screen, driven the way a finger would drive it.
 * Each test calls openFind first. openFind stores the list and its adapter in fields and waits for
 * the first page of ten items, and card, adPositions and adView all read those fields. The tests
 * check the adapter's items, the bound cards, and the intents that taps start. With showCsj true,
 * ad items are mixed into the feed, and setting the SDK's failNextExpressLoad flag before opening
 * makes that ad load fail.
 */
package com.food.house.home;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.food.house.R;
import com.food.house.business.MainActivity;
import com.food.house.business.home.FindRecyclerAdapter;
import com.food.house.business.home.model.MainContentInfosBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindFeedTest extends HomeTestSupport {

    /**
     * Set by openFind and null before it, so every helper below needs openFind to have run.
     */
    private RecyclerView list;
    private FindRecyclerAdapter adapter;

    /**
     * showCsj is passed on to launchMain and decides whether SDK ad items join the feed.
     */
    private void openFind(boolean showCsj) {
        MainActivity activity = launchMain(showCsj);
        list = activity.findViewById(R.id.rlv_find);
        adapter = (FindRecyclerAdapter) list.getAdapter();
        // Both checks are needed: ten items alone can arrive before the list has laid out any row,
        // and card(0) would then find nothing.
        waitFor("page 1", () -> adapter.getList().size() == 10 && list.getChildCount() > 0);
    }

    private View card(int position) {
        return row(list, position);
    }

    /** Positions of the items that carry an ad. */
    private List<Integer> adPositions() {
        List<Integer> positions = new ArrayList<>();
        // Returns an empty list when no item carries an ad, which the failed-ad test relies on.
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (adapter.getList().get(i).getAd() != null) {
                positions.add(i);
            }
        }
        return positions;
    }

    /** The rendered ad view in an ad card, once there is one. */
    private View adView(int position) {
        // The express container starts empty and gets the rendered ad as its only child, so the
        // wait is for exactly one child.
        ViewGroup express = card(position).findViewById(R.id.iv_listitem_express);
        waitFor("rendered ad", () -> express.getChildCount() == 1);
        return express.getChildAt(0);
    }

    @Test
    public void showsTheServersCardsAndTapsOpenTheScreenForTheType() {
        openFind(false);
        View first = card(0);
        assertEquals("麻婆豆腐", text(first, R.id.tv_find_title));
        assertEquals("川菜老王", text(first, R.id.tv_find_nickname));
        assertEquals("128", text(first, R.id.tv_find_heart_num));
        assertEquals("96", text(card(1), R.id.tv_find_heart_num)); // type 5, a video recipe
        // The play icon tells picture cards from video cards: it is hidden on card 0 and shown on
        // card 4.
        assertEquals(View.GONE, first.findViewById(R.id.iv_find_play).getVisibility());
        waitFor("cover and avatar", () -> ((ImageView) first.findViewById(R.id.iv_find_picture)).getDrawable() != null
                && ((ImageView) first.findViewById(R.id.iv_find_photo)).getDrawable() != null);
        assertEquals(View.VISIBLE, card(4).findViewById(R.id.iv_find_play).getVisibility());
        // Even with showCsj false, card 2 is an ad card from the server's own items, marked by its
        // visible ad label.
        assertEquals(View.VISIBLE, card(2).findViewById(R.id.tv_ad).getVisibility());

        click(card(0));
        Intent details = nextStarted();
        assertEquals("com.food.house.business.detailpage.FoodDetailsActivity", details.getComponent().getClassName());
        // A picture recipe passes ContentType 2 and its author's mobile to the detail screen.
        assertEquals(2, details.getIntExtra("ContentType", 0));
        assertEquals("13800000002", details.getStringExtra("UserMobile"));
        assertNotNull(details.getStringExtra("ContentUrlMd5"));
        click(card(4));
        assertEquals("com.food.house.business.detailpage.VideoDetailActivity", nextStarted().getComponent().getClassName());
        click(card(2));
        Intent web = nextStarted();
        // The ad card does not open an app screen; it sends an ACTION_VIEW intent for its web
        // page.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("/page/ads.html"));

        click(card(0).findViewById(R.id.iv_find_photo));
        Intent home = nextStarted();
        assertEquals("com.food.house.business.homepage.HomePageActivity", home.getComponent().getClassName());
        assertEquals("13800000002", home.getStringExtra("UserMobile"));
    }

    @Test
    public void pagesAtTheBottomEndsWithTheFooterAndPullToRefreshReloadsPageOne() {
        openFind(false);
        // Each insertion is recorded as "start+count", so the test can prove later pages are
        // appended rather than reloading the list.
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        scrollToBottom(list);
        waitFor("page 2", () -> adapter.getList().size() == 20);
        // Item 9 is still the last of page 1 and item 10 is the first of page 2.
        assertEquals("番茄炒蛋", adapter.getList().get(9).getTitle());
        assertEquals("蔓越莓饼干", adapter.getList().get(10).getTitle());
        scrollToBottom(list);
        // Page 3 holds only five items, so the count goes from 20 to 25.
        waitFor("page 3", () -> adapter.getList().size() == 25);
        assertEquals(Arrays.asList("10+10", "20+5"), inserted);
        // The footer is not added when page 3 arrives, only at the next bottom hit that finds
        // nothing more; 25 items plus the footer gives 26.
        assertFalse(adapter.hasFooter());
        scrollToBottom(list);
        assertTrue(adapter.hasFooter());
        assertEquals(26, adapter.getItemCount());

        // The pull has to start with the list at its top, so the list is scrolled back there
        // first.
        list.scrollToPosition(0);
        advance(100);
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        // The refresh replaces all 25 items with page 1 and drops the footer.
        waitFor("page 1 again", () -> adapter.getList().size() == 10);
        assertEquals("麻婆豆腐", adapter.getList().get(0).getTitle());
        assertFalse(adapter.hasFooter());
    }

    @Test
    public void withShowCsjTheSdkAdTakesOneCardsPlace() {
        openFind(true);
        int ads = 0;
        int adPosition = -1;
        for (int i = 0; i < 10; i++) {
            MainContentInfosBean item = adapter.getList().get(i);
            if (item.getAd() != null) {
                ads++;
                adPosition = i;
            }
        }
        // Only one of the first ten items becomes an ad, and the page still holds ten, so the ad
        // replaced a recipe rather than being added.
        assertEquals(1, ads);
        ViewGroup adCard = (ViewGroup) card(adPosition);
        ViewGroup express = adCard.findViewById(R.id.iv_listitem_express);
        waitFor("rendered ad", () -> express.getChildCount() == 1);
        assertEquals("广告", ((TextView) express.getChildAt(0)).getText().toString());
        // An ad card uses its own layout, which has no recipe title view.
        assertNull(adCard.findViewById(R.id.tv_find_title));
    }

    @Test
    public void withShowCsjAFailedAdStillShowsThePage() {
        // The flag is set before the feed opens, so it hits the feed's first ad load; openFind
        // still waits for ten items.
        TTAdNative.failNextExpressLoad = true;
        openFind(true);
        assertTrue(adPositions().isEmpty());
    }

    /** Scrolled away and back, the first ad's card may be another holder: it shows an ad, not page 2's. */
    @Test
    public void withShowCsjAnAdCardBoundAgainShowsItsAd() {
        openFind(true);
        int first = adPositions().get(0);
        // The first ad is rendered before the list scrolls it away.
        adView(first);
        scrollToBottom(list);
        waitFor("page 2", () -> adapter.getList().size() == 20);
        View second = adView(adPositions().get(1));
        // Bound again after page 2, the first ad's card must show its own view, not the one just
        // made for the second ad.
        assertNotSame(second, adView(first));
    }

    /** Two ads disliked one after the other: the second goes from where it is now, and no other card goes. */
    @Test
    public void withShowCsjDislikingTwoAdsRemovesJustThoseTwo() {
        openFind(true);
        scrollToBottom(list);
        waitFor("page 2", () -> adapter.getList().size() == 20);
        List<Integer> ads = adPositions();
        View second = adView(ads.get(1));
        View first = adView(ads.get(0));
        // The expected list is built from a copy. The higher index is removed first so the lower
        // index still points at the right item, and the int cast picks remove(int) rather than
        // remove(Object).
        List<MainContentInfosBean> kept = new ArrayList<>(adapter.getList());
        kept.remove((int) ads.get(1));
        kept.remove((int) ads.get(0));
        assertTrue(first.performLongClick()); // the ad's dislike: first reason
        // After the first removal the second ad has moved up one place, so the adapter has to
        // remove it from where it is now.
        assertTrue(second.performLongClick());
        assertEquals(kept, adapter.getList());
    }
}
