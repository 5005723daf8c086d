/*
 * Exercises the mine screen's follow and fan lists against the server. Each test first seeds
 * relationships with followsAndFans. The tests then check paging by ten, the unfollow and
 * follow-back buttons, the end footer after an empty page, and that a failed later page is
 * requested again at the next scroll to the bottom.
 */
package com.food.house.mine;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.food.house.R;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.mine.MineAttentionActivity;
import com.food.house.business.mine.model.AttentionFansUserModel.AttentionFansUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineAttentionActivityTest extends MineTestBase {

    /** Another user follows ME through the server's API with that user's own token. */
    private static void followsMe(String fan) throws IOException {
        // The token belongs to the fan, not ME, so the server records the fan as the follower of
        // ME.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/save/attention/user?mobile=" + ME
                + "&loginToken=" + server.tokenFor(fan)).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** New users follow ME and ME follows all but the last back, until ME has that many follows and fans. */
    private static void followsAndFans(int count) throws IOException {
        // For count 13, i runs from 10 to 21: twelve users, 13900000010 to 13900000021, become
        // fans, and ME follows back all but the last (i < 21). Adding the seed's 2 follows and 1
        // fan gives 13 of each; counts 10 and 11 likewise give 10 and 11. i must stay two digits,
        // so count can be at most 91.
        for (int i = 10; i < 9 + count; i++) {
            followsMe("139000000" + i);
            if (i < 8 + count) {
                assertTrue(FoodApiService.getService().setAttention("139000000" + i).execute().body().getData());
            }
        }
    }

    @Test
    public void followsAndFansPageByTenAndTheirButtonsChangeTheServersLists() throws IOException {
        loginAs(ME);
        // 12 new users follow ME; ME follows the first 11 back: 13 follows and 13 fans in all.
        followsAndFans(13);
        // Type 0 selects the fans tab, which the assertion below sees as ViewPager page 1.
        Intent fansTab = new Intent().putExtra("type", 0);
        MineAttentionActivity activity = Robolectric.buildActivity(MineAttentionActivity.class, fansTab).setup().get();
        RecyclerView follows = activity.findViewById(R.id.rlv_mine_attention);
        RecyclerView fans = activity.findViewById(R.id.rlv_mine_fans);
        // Only a first page of ten loads. Scrolling to the end fetches the remaining three.
        waitRows(follows, 10);
        waitRows(fans, 10);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp)).getCurrentItem());
        scrollToEnd(follows);
        waitRows(follows, 13);
        scrollToEnd(fans);
        waitRows(fans, 13);

        // "关注": the first row is 13800000002; its "已关注" unfollows and the list reloads from page 1
        click(row(follows, 0).findViewById(R.id.tv_mine_attention_on));
        waitFor("unfollowed", () -> !server.isFollowing(ME, "13800000002"));
        // The unfollow reloads the list from page 1, so the first item changes once the reply
        // lands.
        waitFor("reloaded", () -> !"13800000002".equals(((AttentionFansUser) adapter(follows).getItem(0)).getMobile()));

        // "粉丝": the last fan is not followed back; "关注" follows
        AttentionFansUser last = (AttentionFansUser) adapter(fans).getItem(12);
        assertEquals("13900000021", last.getMobile());
        assertFalse(server.isFollowing(ME, last.getMobile()));
        click(row(fans, 12).findViewById(R.id.ll_mine_attention));
        waitFor("followed back", () -> server.isFollowing(ME, "13900000021"));

        click(row(fans, 0));
        Intent home = nextStarted();
        assertEquals("com.food.house.business.homepage.HomePageActivity", home.getComponent().getClassName());
        assertEquals(((AttentionFansUser) adapter(fans).getItem(0)).getMobile(), home.getStringExtra("UserMobile"));
    }

    @Test
    public void anEmptyPageAfterAFullOneEndsBothListsWithTheFooterAndNoEmptyNotice() throws IOException {
        loginAs(ME);
        followsAndFans(10);
        MineAttentionActivity activity = Robolectric.buildActivity(MineAttentionActivity.class).setup().get();
        for (int id : new int[]{R.id.rlv_mine_attention, R.id.rlv_mine_fans}) {
            RecyclerView list = activity.findViewById(id);
            waitRows(list, 10);
            // The fling runs inside the poll, so each check scrolls again until the empty second
            // page returns and the adapter adds its footer.
            waitFor("the end footer", () -> {
                scrollToEnd(list);
                return adapter(list).hasFooter();
            });
            assertEquals(10, adapter(list).getList().size());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void aFailedLaterPageIsAskedForAgainAtTheNextBottom() throws IOException {
        loginAs(ME);
        followsAndFans(11);
        MineAttentionActivity activity = Robolectric.buildActivity(MineAttentionActivity.class).setup().get();
        RecyclerView follows = activity.findViewById(R.id.rlv_mine_attention);
        RecyclerView fans = activity.findViewById(R.id.rlv_mine_fans);
        waitRows(follows, 10);
        waitRows(fans, 10);
        // Each failNext fails only the next request to that path. The first scrolls spend both
        // failures on page 2, the wait lets those replies arrive, and the second scrolls must
        // request page 2 again to reach 11 rows.
        server.failNext("/query/attention/user/list");
        server.failNext("/query/fans/user/list");
        scrollToEnd(follows);
        scrollToEnd(fans);
        waitForSilentReply();
        scrollToEnd(follows);
        scrollToEnd(fans);
        waitRows(follows, 11);
        waitRows(fans, 11);
    }
}
