/*
 * Checks the system notification screen against live server state. In the first test a second user
 * follows, likes, comments on and collects the logged-in user's newest post through the API. The
 * screen should then show four rows from him, one per action, and a tap on a row opens his home
 * page. The second test starts with a rejected token and expects the error page. After a real
 * login, its retry button should load the one seeded notice.
 */
package com.food.house.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.food.house.R;
import com.food.house.baseui.view.EmptyLayout;
import com.food.house.business.api.FoodApi;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.login.AccountUtils;
import com.food.house.business.message.SystemNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SystemNotificationActivityTest extends MessageTestSupport {

    /** 轻食素语 in the seed: nobody follows her, likes, comments on or collects her posts. */
    private static final String ME = "13800000005";

    @Test
    public void whatAnotherUserDidShowsWithItsPhraseAndOpensTheirHomePage() throws IOException {
        loginAs(ME);
        SystemNotificationActivity before = open("/message/system");
        waitFor("empty text", () -> before.findViewById(R.id.tv_empty).isShown());

        // 川菜老王 follows her, then likes, comments on and collects her newest post, with his own token.
        FoodApi api = FoodApiService.getService();
        // Takes the first post of ME's home page, page 1, and keeps its content id for the four
        // actions below.
        String post = api.getHomePageContent(1, ME).execute().body().getData().getContentInfos().get(0).getContentUrlMd5();
        // Logging in as the other user first makes each call carry his token, so the server
        // records him as the actor.
        loginAs("13800000002");
        assertTrue(api.setAttention(ME).execute().body().getData());
        assertTrue(api.setThumbUpContent(post).execute().body().getData());
        assertTrue(api.setComment(post, "看着就好吃").execute().body().getData());
        assertTrue(api.setCollection(post).execute().body().getData());

        loginAs(ME);
        SystemNotificationActivity activity = open("/message/system");
        RecyclerView list = activity.findViewById(R.id.rlv_system_message);
        // One row each for follow, like, comment and collect. The phrases are compared as a set
        // because the test fixes no row order.
        waitFor("notices", () -> list.getChildCount() == 4);
        advance(100);
        Set<String> phrases = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals("川菜老王", text(row, R.id.tv_system_message_nickname));
            phrases.add(text(row, R.id.tv_system_message_content));
        }
        assertEquals(new HashSet<>(Arrays.asList("关注了你", "给你点了赞", "评论了你的帖子", "关注了你的帖子")), phrases);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());

        click(list.getChildAt(0));
        Intent home = nextStarted();
        assertEquals("com.food.house.business.homepage.HomePageActivity", home.getComponent().getClassName());
        assertEquals("13800000002", home.getStringExtra("UserMobile"));
    }

    @Test
    public void aRejectedLoadShowsTheRetryPageAndRetryLoads() {
        // A token the server does not know makes the first load fail, which the screen shows as an
        // EmptyLayout in its load-error state.
        AccountUtils.saveToken(RuntimeEnvironment.getApplication(), "expired");
        SystemNotificationActivity activity = open("/message/system");
        EmptyLayout page = emptyLayout(activity.getWindow().getDecorView());
        waitFor("retry page", () -> page.isShown() && page.isLoadError());

        // The retry runs on the same activity after this login, so its request is accepted; this
        // seed user's only notice is one follow.
        loginAs("13800000001");
        click(page.findViewById(R.id.tv_minor_btn));
        RecyclerView list = activity.findViewById(R.id.rlv_system_message);
        waitFor("notice", () -> !page.isShown() && list.getChildCount() == 1);
        advance(100);
        assertEquals("烘焙小屋", text(list.getChildAt(0), R.id.tv_system_message_nickname));
        assertEquals("关注了你", text(list.getChildAt(0), R.id.tv_system_message_content));
    }
}
