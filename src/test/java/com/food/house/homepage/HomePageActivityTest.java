/*
 * Robolectric tests of the user home page, opened by its route with a UserMobile extra. They cover
 * the profile header and counts, the follow and unfollow controls, the paged content grid with its
 * footer, the retry page after failed requests, and the empty view. Storage is granted before
 * every test. open keeps the activity in a field that text, shown, grid, card and scrollToBottom
 * all read, and waits until the nickname is bound. Each test steers the server itself: publish
 * adds content, failNext fails the next call to a path, loginAs picks the viewer, and the Runnable
 * from holdNext is run later to let a held reply through.
 */
package com.food.house.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.food.house.AppTestSupport;
import com.food.house.R;
import com.food.house.baseui.view.EmptyLayout;
import com.food.house.business.homepage.HomePageActivity;
import com.food.house.business.homepage.HomePageContentAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest extends AppTestSupport {

    /**
     * Set by open(String); the helpers below all read this activity.
     */
    private HomePageActivity activity;

    /**
     * Runs before every test, so each page opens with storage already granted.
     */
    @Before
    public void grantStorageFirst() {
        grantStorage();
    }

    /** Opens the home page by its route, as the lists and detail pages do, and waits for the profile. */
    private void open(String mobile) {
        Bundle extras = new Bundle();
        extras.putString("UserMobile", mobile);
        activity = open("/homepage", extras);
        // A non-empty nickname shows that the profile reply has been bound.
        waitFor("profile", () -> text(R.id.tv_homepage_nickname).length() > 0);
    }

    private String text(int id) {
        return text(activity, id);
    }

    /**
     * Checks only this view's own visibility, not whether its parents are shown.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private HomePageContentAdapter grid() {
        return (HomePageContentAdapter) ((RecyclerView) activity.findViewById(R.id.rlv_food_homepage)).getAdapter();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so this fails on
     * such a row; the tests advance the clock first when needed.
     */
    private View card(int position) {
        return ((RecyclerView) activity.findViewById(R.id.rlv_food_homepage))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger's fling to the bottom of the page. */
    private void scrollToBottom() {
        NestedScrollView page = activity.findViewById(R.id.scrollview);
        // Scrolls by the content height less the viewport height, so the bottoms meet: for example
        // 3000 less 1920 gives 1080. advance then lets the queued work run.
        page.scrollTo(0, page.getChildAt(0).getMeasuredHeight() - page.getMeasuredHeight());
        advance(100);
    }

    @Test
    public void showsTheProfileAndCountsPagesTheGridAndOpensItemsByType() {
        loginAs("13800000001");
        server.publish("13800000004", 8);
        // The viewer is logged in as one mobile and opens another user's page, the one just given
        // eight new items.
        open("13800000004");
        assertEquals("面食达人", text(R.id.tv_homepage_nickname));
        assertEquals("0\n关注", text(R.id.tv_homepage_attention));
        assertEquals("0\n粉丝", text(R.id.tv_homepage_fans));
        assertEquals("717\n点赞", text(R.id.tv_homepage_thumb_up));
        assertTrue(shown(R.id.ll_homepage_attention));
        // The viewer does not follow this user, so the follow control is shown and the followed
        // control is hidden.
        assertFalse(shown(R.id.bt_homepage_attention));

        waitFor("page 1", () -> grid().getItemCount() == 10);
        // The eight published items come first, newest first, ahead of the user's earlier five; 13
        // in all.
        assertEquals("新菜8", grid().getItem(0).getTitle());
        List<Integer> inserted = new ArrayList<>();
        grid().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.addAll(Arrays.asList(positionStart, itemCount));
            }
        });
        // a page 2 that failed is asked for again at the next bottom
        server.failNext("/food/user/page/content");
        waitFor("page 2", () -> {
            if (grid().getItemCount() == 13) {
                return true;
            }
            activity.<NestedScrollView>findViewById(R.id.scrollview).scrollTo(0, 0);
            scrollToBottom();
            return false;
        });
        // A single insertion of three items at position 10: the failed attempt inserted nothing.
        assertEquals(Arrays.asList(10, 3), inserted);
        // Gives the grid time to lay out rows 11 and 12 before card reads them.
        advance(1000);
        assertEquals("炸酱面教程", text(card(11), R.id.tv_find_title));
        assertEquals("99", text(card(11), R.id.tv_find_heart_num));
        assertFalse(shown(R.id.footer));
        scrollToBottom();
        // The footer appears only at a bottom hit after the last page has arrived.
        assertTrue(shown(R.id.footer));

        click(card(8));
        Intent video = nextStarted();
        assertEquals("com.food.house.business.detailpage.VideoDetailActivity", video.getComponent().getClassName());
        // A video item opens the video screen with that item's own md5.
        assertEquals(grid().getItem(8).getContentUrlMd5(), video.getStringExtra("ContentUrlMd5"));
        click(card(12));
        Intent picture = nextStarted();
        assertEquals("com.food.house.business.detailpage.FoodDetailsActivity", picture.getComponent().getClassName());
        assertEquals(2, picture.getIntExtra("ContentType", 0));
        assertEquals("13800000004", picture.getStringExtra("UserMobile"));
        click(card(11));
        // Card 11 is a video recipe and passes ContentType 5.
        assertEquals(5, nextStarted().getIntExtra("ContentType", 0));
    }

    @Test
    public void followAndUnfollowSwapTheControlsAndChangeTheFansCountLoggedOutOpensLogin() {
        // Nobody is logged in here, so the follow control and a card tap both lead to login.
        open("13800000002");
        waitFor("grid", () -> grid().getItemCount() == 5);
        assertEquals("1\n粉丝", text(R.id.tv_homepage_fans));
        click(activity.findViewById(R.id.ll_homepage_attention));
        assertEquals("com.food.house.business.login.LoginActivity", nextStarted().getComponent().getClassName());
        click(card(0));
        assertEquals("com.food.house.business.login.LoginActivity", nextStarted().getComponent().getClassName());

        loginAs("13800000005");
        click(activity.findViewById(R.id.ll_homepage_attention));
        // Following adds one to the fans count, and the server records the follow.
        waitFor("followed", () -> "2\n粉丝".equals(text(R.id.tv_homepage_fans)));
        assertTrue(server.isFollowing("13800000005", "13800000002"));
        assertTrue(shown(R.id.bt_homepage_attention));
        assertFalse(shown(R.id.ll_homepage_attention));

        click(activity.findViewById(R.id.bt_homepage_attention));
        // Unfollowing takes the count back to 1 and swaps the controls back.
        waitFor("unfollowed", () -> "1\n粉丝".equals(text(R.id.tv_homepage_fans)));
        assertFalse(server.isFollowing("13800000005", "13800000002"));
        assertTrue(shown(R.id.ll_homepage_attention));
        assertFalse(shown(R.id.bt_homepage_attention));
    }

    @Test
    public void aFailedFirstPageKeepsItsRetryPageWhenTheProfileAnswersAfterIt() {
        // a failed profile that answers after the failed page leaves the page's retry, which asks for both again
        server.failNext("/food/user/page/content");
        server.failNext("/food/user/page/info");
        Runnable profile = server.holdNext("/food/user/page/info");
        Bundle extras = new Bundle();
        extras.putString("UserMobile", "13800000002");
        activity = open("/homepage", extras);
        EmptyLayout page = emptyLayout(activity.getWindow().getDecorView());
        waitFor("retry page", () -> page.isShown() && page.isLoadError());
        profile.run();
        // Nothing on screen changes when the failed profile is handled, so the test waits on the
        // clock: 500 ms of wall time.
        long released = System.currentTimeMillis();
        waitFor("the profile's failure", () -> System.currentTimeMillis() - released > 500);

        // a profile that answers after the failed page leaves the retry page up
        server.failNext("/food/user/page/content");
        profile = server.holdNext("/food/user/page/info");
        // The retry button asks for the page and the profile again; this time only the page fails.
        click(page.findViewById(R.id.tv_minor_btn));
        waitFor("retry page again", () -> page.isShown() && page.isLoadError());
        profile.run();
        waitFor("profile", () -> text(R.id.tv_homepage_nickname).length() > 0);
        // A profile that succeeds after the failed page leaves the retry page up.
        assertTrue(page.isShown() && page.isLoadError());

        click(page.findViewById(R.id.tv_minor_btn));
        // On the third tap nothing fails, so the retry page hides and the grid shows its five
        // items.
        waitFor("grid", () -> !page.isShown() && grid().getItemCount() == 5);
    }

    @Test
    public void aUserWithNoContentShowsTheEmptyView() {
        server.tokenFor("13900000001");
        // This mobile has a token but no content, so the grid stays hidden behind the empty view.
        open("13900000001");
        waitFor("empty view", () -> shown(R.id.ll_homepage_empty));
        assertFalse(shown(R.id.rlv_food_homepage));
    }
}
