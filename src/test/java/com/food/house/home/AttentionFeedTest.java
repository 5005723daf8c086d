/*
 * Robolectric tests of the 关注 page of MainActivity. openAttention builds the full activity, taps
 * the first tab of the strip, and keeps both lists in fields for the tests. Logged out, a login
 * panel shows text fetched from the server. Logged in, recommended users can be followed and
 * unfollowed, and a pull to refresh then swaps the recommendations for the followed users' posts,
 * paged until an empty page adds the end footer. Another test checks that a change of account
 * while the activity is paused reloads page 1 for the new user.
 */
package com.food.house.home;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.food.house.FoodApplication;
import com.food.house.R;
import com.food.house.baseui.adapter.BaseRecyclerAdapter;
import com.food.house.business.MainActivity;
import com.food.house.business.home.model.MainContentInfosBean;
import com.food.house.business.login.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AttentionFeedTest extends HomeTestSupport {

    /**
     * ME is a number that the feed comments say follows nobody at the start, unlike the seeded
     * users below.
     */
    private static final String ME = "13900000000";
    private static final String CHEF = "13800000002";
    private static final String COOK = "13800000001"; // follows CHEF and 13800000003
    private static final String BAKER = "13800000003"; // follows COOK

    /**
     * The controller is kept so that tests can pause and resume the activity across an account
     * change.
     */
    private ActivityController<MainActivity> main;
    private MainActivity activity;
    private RecyclerView recommend;
    private RecyclerView followed;

    /** The 关注 page, as the user gets to it: a tap on the tab strip's first tab. */
    private void openAttention() {
        grantStorage();
        // The flag is set before buildActivity so the activity already sees it during setup.
        FoodApplication.setIsShowCSJ(false);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // Letting 100 ms pass runs the posted work, so the tab strip has its children before one
        // is clicked.
        advance(100);
        click(((ViewGroup) activity.findViewById(R.id.tl_2)).getChildAt(0));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp)).getCurrentItem());
        recommend = activity.findViewById(R.id.rlv_attention_recommend);
        followed = activity.findViewById(R.id.rlv_attention);
    }

    @SuppressWarnings("unchecked")
    private static List<MainContentInfosBean> items(RecyclerView list) {
        return ((BaseRecyclerAdapter<MainContentInfosBean>) list.getAdapter()).getList();
    }

    /** The follow button of the recommended user with this mobile. */
    private TextView followButton(String mobile) {
        // Six recommended rows must be visible first. The button is then found by the adapter
        // position of the user's data, and an AssertionError is thrown if no row carries that
        // mobile.
        waitFor("recommended users", () -> recommend.isShown() && recommend.getChildCount() == 6);
        for (int i = 0; i < items(recommend).size(); i++) {
            if (mobile.equals(items(recommend).get(i).getMobile())) {
                return recommend.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_recommend);
            }
        }
        throw new AssertionError("not recommended: " + mobile);
    }

    @Test
    public void loggedOutShowsTheLoginPanelWithTheServersText() {
        openAttention();
        View panel = activity.findViewById(R.id.ll_attention_not_login);
        assertTrue(panel.isShown());
        assertFalse(followed.isShown());
        assertFalse(recommend.isShown());
        TextView content = panel.findViewById(R.id.login_content);
        waitFor("server text", () -> "登录后可以关注美食达人、收藏喜欢的菜谱".equals(content.getText().toString()));
    }

    /** A phone tall enough to leave room below the recommended users to pull the list down. */
    @Test
    @Config(qualifiers = "h720dp")
    public void followingARecommendedUserThenShowsTheirContent() {
        server.publish(CHEF, 5); // 10 posts in all: page 2 comes back empty
        loginAs(ME);
        openAttention();
        TextView button = followButton(CHEF);
        assertEquals("关注", button.getText().toString());
        click(button);
        waitFor("已关注", () -> "已关注".equals(followButton(CHEF).getText().toString()));
        assertTrue(server.isFollowing(ME, CHEF));

        // The followed list sits inside the SwipeRefreshLayout, and pulling it is what loads the
        // feed after the follow.
        pullToRefresh((SwipeRefreshLayout) followed.getParent());
        waitFor("followed content", () -> followed.isShown() && items(followed).size() == 10);
        assertFalse(recommend.isShown());
        for (MainContentInfosBean item : items(followed)) {
            assertEquals(CHEF, item.getMobile());
        }
        assertEquals("麻婆豆腐", items(followed).get(5).getTitle());
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) followed.getAdapter();
        // Page 2 is empty, so scrolling to the bottom until the footer appears shows that the
        // empty page ends the paging.
        waitFor("end footer", () -> {
            scrollToBottom(followed);
            return adapter.hasFooter();
        });
        // Scrolling back to the top and refreshing restarts from page 1, and the end footer is
        // removed at that point.
        followed.scrollToPosition(0);
        advance(100);
        pullToRefresh((SwipeRefreshLayout) followed.getParent());
        assertFalse(adapter.hasFooter());
    }

    @Test
    public void afterPagingLoggingInAsAnotherUserShowsTheirPageOne() {
        // With these 11 posts, COOK's feed of CHEF and 13800000003 reaches 20 posts, and all of
        // them are loaded by scrolling.
        server.publish(CHEF, 11); // COOK's feed: 20 posts, two full pages
        loginAs(COOK);
        openAttention();
        waitFor("page 2", () -> {
            scrollToBottom(followed);
            return items(followed).size() == 20;
        });
        // The token is cleared and the activity resumed, then BAKER logs in and the activity is
        // resumed again. The feed must start over for BAKER rather than keep COOK's paging.
        AccountUtils.clearToken();
        main.pause().resume();
        loginAs(BAKER);
        main.pause().resume();
        // BAKER follows only COOK, so the page holds COOK's 5 posts and nothing else.
        waitFor("BAKER's feed", () -> followed.isShown() && items(followed).size() == 5);
        for (MainContentInfosBean item : items(followed)) {
            assertEquals(COOK, item.getMobile());
        }
    }

    @Test
    public void tappingAFollowedUserUnfollowsThem() {
        loginAs(ME);
        openAttention();
        click(followButton(CHEF));
        waitFor("已关注", () -> "已关注".equals(followButton(CHEF).getText().toString()));
        // A second tap on a followed user's button unfollows them, both on the button and on the
        // server.
        click(followButton(CHEF));
        waitFor("关注", () -> "关注".equals(followButton(CHEF).getText().toString()));
        assertFalse(server.isFollowing(ME, CHEF));
    }
}
