/*
 * Robolectric tests of the recipe detail screen at "/fooddetails", run against the test server for
 * picture posts (content type 2) and video posts (type 5). Each test looks a post up in the feed
 * by title, opens the screen with that post's extras, and waits until the author's nickname
 * appears before it asserts anything. The tests cover the view, like and save counters, the like,
 * save and follow toggles, and the login redirect for every action when logged out. They also
 * cover comment paging, which is driven by scrolling the NestedScrollView to its bottom, including
 * a page that fails once and the end footer, plus posting, liking and reporting comments and the
 * video header.
 */
package com.food.house.detailpage;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.food.house.R;
import com.food.house.baseui.adapter.BaseRecyclerAdapter;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.detailpage.FoodDetailsActivity;
import com.food.house.business.detailpage.model.CommentDetailsModel.CommentDetailsBean;
import com.food.house.business.home.model.MainContentInfosBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoodDetailsActivityTest extends DetailTestSupport {

    /** 麻婆豆腐 by 川菜老王: 128 likes, 56 saves, 1024 views, 3 steps, 12 comments. */
    private FoodDetailsActivity openMapoTofu() throws IOException {
        // The nickname is the signal that the detail response has been applied to the views. Until
        // it shows, the counters still hold their initial text.
        FoodDetailsActivity activity = open("/fooddetails", post("麻婆豆腐"), 2);
        waitFor("detail", () -> "川菜老王".equals(text(activity, R.id.tv_food_details_nickname)));
        return activity;
    }

    /**
     * The adapter's backing list is read, not the laid-out rows, so the count includes comments
     * that are scrolled off screen.
     */
    private static List<CommentDetailsBean> comments(FoodDetailsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_food_details_comment);
        return ((BaseRecyclerAdapter<CommentDetailsBean>) list.getAdapter()).getList();
    }

    @Test
    public void pictureDetailShowsTheServersPostAndLikeCollectFollowToggle() throws IOException {
        loginAs(ME);
        FoodDetailsActivity a = openMapoTofu();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_food_details_picture).getVisibility());
        assertEquals("麻婆豆腐", text(a, R.id.tv_food_details_title));
        // The seed has 1024 views. Opened while logged in, the screen shows 1025, which is why the
        // video test below, logged out, expects 860 unchanged.
        assertEquals("浏览1025", text(a, R.id.tv_food_details_browse)); // this view counted
        assertEquals("收藏56", text(a, R.id.tv_food_details_collection));
        assertEquals("2021-06-20", text(a, R.id.tv_food_details_time));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rv_food_details_content)).getAdapter().getItemCount());
        assertEquals(R.mipmap.heart_food_details, imageRes(a.getWindow().getDecorView(), R.id.iv_food_details_thumb_up));

        // The like is set through the heart icon and cleared through the count text beside it, so
        // both views toggle the same state. Saving below does the same in the opposite order.
        click(a.findViewById(R.id.iv_food_details_thumb_up));
        waitFor("liked", () -> "129".equals(text(a, R.id.tv_food_details_thumb_up)));
        assertEquals(R.mipmap.heart_food_details_select, imageRes(a.getWindow().getDecorView(), R.id.iv_food_details_thumb_up));
        click(a.findViewById(R.id.tv_food_details_thumb_up));
        waitFor("unliked", () -> "128".equals(text(a, R.id.tv_food_details_thumb_up)));

        click(a.findViewById(R.id.tv_food_details_collection_bottom));
        waitFor("collected", () -> "57".equals(text(a, R.id.tv_food_details_collection_bottom)));
        assertEquals(R.mipmap.collection_food_details_select,
                imageRes(a.getWindow().getDecorView(), R.id.iv_food_details_collection_bottom));
        click(a.findViewById(R.id.iv_food_details_collection_bottom));
        waitFor("uncollected", () -> "56".equals(text(a, R.id.tv_food_details_collection_bottom)));

        click(a.findViewById(R.id.bt_food_details_attention));
        waitFor("followed", () -> "已关注".equals(text(a, R.id.bt_food_details_attention)));
        // The follow is checked on the server by the author's mobile, not only by the button text.
        assertTrue(server.isFollowing(ME, "13800000002"));
        click(a.findViewById(R.id.bt_food_details_attention));
        waitFor("unfollowed", () -> "关注".equals(text(a, R.id.bt_food_details_attention)));
        assertFalse(server.isFollowing(ME, "13800000002"));

        // The flags come from the server: a second visit shows the like and the follow.
        FoodApiService.getService().setThumbUpContent(post("麻婆豆腐").getContentUrlMd5()).execute();
        FoodApiService.getService().setAttention("13800000002").execute();
        FoodDetailsActivity again = openMapoTofu();
        assertEquals("129", text(again, R.id.tv_food_details_thumb_up));
        assertEquals(R.mipmap.heart_food_details_select, imageRes(again.getWindow().getDecorView(), R.id.iv_food_details_thumb_up));
        assertEquals("已关注", text(again, R.id.bt_food_details_attention));
    }

    @Test
    public void loggedOutEachActionOpensLoginAndChangesNothing() throws IOException {
        FoodDetailsActivity a = openMapoTofu();
        // The first page holds 10 of the 12 seeded comments.
        waitFor("comments", () -> comments(a).size() == 10);
        RecyclerView list = a.findViewById(R.id.rv_food_details_comment);
        int[] actions = {R.id.iv_food_details_thumb_up, R.id.iv_food_details_collection_bottom,
                R.id.bt_food_details_attention, R.id.iv_report, R.id.tv_food_details_comment};
        // Each click must start exactly the login screen. nextStarted consumes one intent per
        // click, so a second intent from the same click would be read at the next step and fail
        // there.
        for (int id : actions) {
            click(a.findViewById(id));
            assertOpensLogin();
        }
        click(row(list, 0).findViewById(R.id.iv_comment_heart));
        assertOpensLogin();
        advance(500);
        // Half a second later no further screen has started, and the counters, the follow text and
        // the hidden input show that nothing was changed or sent.
        assertNull(nextStarted());
        assertEquals("128", text(a, R.id.tv_food_details_thumb_up));
        assertEquals("56", text(a, R.id.tv_food_details_collection_bottom));
        assertEquals("关注", text(a, R.id.bt_food_details_attention));
        assertEquals(View.GONE, a.findViewById(R.id.ll_food_details_input_comment).getVisibility());
        assertEquals("12", text(row(list, 0), R.id.tv_comment_heart_num));
    }

    @Test
    public void commentsPageAtTheBottomPostLikeAndReport() throws Exception {
        loginAs(ME);
        FoodDetailsActivity a = openMapoTofu();
        waitFor("first page", () -> comments(a).size() == 10);
        assertEquals(View.GONE, a.findViewById(R.id.ll_food_details_comment_empty).getVisibility());
        NestedScrollView page = a.findViewById(R.id.scrollview);
        // the second page fails once: the next bottom asks for it again
        server.failNext("/query/comment/content/list");
        scrollToBottom(page);
        long sent = System.currentTimeMillis();
        // The wait runs on wall-clock time so the failed page-2 request has returned before the
        // view is scrolled again.
        waitFor("the failure", () -> System.currentTimeMillis() - sent > 1000);
        // The view is scrolled back to the top and then to the bottom again, so the bottom is
        // reached anew and page 2 is requested once more.
        page.scrollTo(0, 0);
        scrollToBottom(page);
        // 10 from page 1 plus the remaining 2 from page 2 gives 12.
        waitFor("second page", () -> comments(a).size() == 12);
        RecyclerView list = a.findViewById(R.id.rv_food_details_comment);
        scrollToBottom(page);
        // With all 12 comments loaded, another scroll to the bottom shows the footer that marks
        // the end of the list.
        assertTrue(((BaseRecyclerAdapter<?>) list.getAdapter()).hasFooter());

        // Spaces are stripped from what is sent; a comment of spaces only is not sent.
        EditText input = a.findViewById(R.id.et_food_details_input_comment);
        click(a.findViewById(R.id.tv_food_details_comment));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_food_details_input_comment).getVisibility());
        // All spaces, including the inner one, are removed: " 太 好吃了 " arrives as "太好吃了" and is
        // placed first in the list.
        input.setText(" 太 好吃了 ");
        click(a.findViewById(R.id.tv_food_details_comment_send));
        waitFor("new comment first", () -> "太好吃了".equals(comments(a).get(0).getContent()));
        assertEquals("轻食素语", comments(a).get(0).getNickName());
        assertEquals(View.GONE, a.findViewById(R.id.ll_food_details_input_comment).getVisibility());
        click(a.findViewById(R.id.tv_food_details_comment));
        input.setText("   ");
        click(a.findViewById(R.id.tv_food_details_comment_send));
        advance(500);
        String md5 = post("麻婆豆腐").getContentUrlMd5();
        // At 10 per page, the 13 comments after one successful post leave 3 on page 2. A sent
        // spaces-only comment would make that 4.
        assertEquals(3, FoodApiService.getService().getCommentDetails(2, md5).execute().body().getData()
                .getCommentDetails().size()); // 12 + 1

        // The new comment starts at 0 likes, so its heart moves the count 0 → 1 → 0 and switches
        // between the red and plain icons.
        View heart = row(list, 0).findViewById(R.id.iv_comment_heart);
        click(heart);
        waitFor("comment liked", () -> "1".equals(text(row(list, 0), R.id.tv_comment_heart_num)));
        assertEquals(R.mipmap.heart_icon_red, imageRes(row(list, 0), R.id.iv_comment_heart));
        click(row(list, 0).findViewById(R.id.iv_comment_heart));
        waitFor("comment unliked", () -> "0".equals(text(row(list, 0), R.id.tv_comment_heart_num)));
        assertEquals(R.mipmap.heart_icon, imageRes(row(list, 0), R.id.iv_comment_heart));

        click(a.findViewById(R.id.iv_report));
        waitFor("report dialog", () -> latestDialog() != null && latestDialog().isShowing());
        report("抄袭侵权");
        // The server records each report as the reason, a space, and the content's md5, and
        // exactly one report was made here.
        assertEquals(Collections.singletonList("抄袭侵权 " + md5), server.reports());
    }

    @Test
    public void anEmptyPageAfterTenCommentsEndsThePaging() throws IOException {
        loginAs(ME);
        MainContentInfosBean post = post("番茄炒蛋");
        // These ten comments are what the first page is expected to hold, so the next page comes
        // back empty. That empty page, not a short one, must end the paging.
        for (int i = 1; i <= 10; i++) {
            FoodApiService.getService().setComment(post.getContentUrlMd5(), "第" + i + "条").execute();
        }
        FoodDetailsActivity a = open("/fooddetails", post, 2);
        waitFor("first page", () -> comments(a).size() == 10);
        NestedScrollView page = a.findViewById(R.id.scrollview);
        RecyclerView list = a.findViewById(R.id.rv_food_details_comment);
        // The scroll is repeated on every poll, so the bottom is reached again after each request
        // returns, until the footer appears.
        waitFor("end footer", () -> {
            page.scrollTo(0, 0);
            scrollToBottom(page);
            return ((BaseRecyclerAdapter<?>) list.getAdapter()).hasFooter();
        });
    }

    @Test
    public void videoRecipeHeaderPlaysTheServersVideo() throws IOException {
        MainContentInfosBean post = post("红烧肉视频教程");
        FoodDetailsActivity a = open("/fooddetails", post, 5);
        waitFor("detail", () -> "小厨娘".equals(text(a, R.id.tv_food_details_nickname)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.food_detail_video_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_food_details_picture).getVisibility());
        VideoView video = a.findViewById(R.id.food_detail_video);
        // Content type 5 shows the video layout in place of the picture and hands the server's
        // video URL to the VideoView.
        assertEquals(server.url() + "/video/hongshao_rou.mp4", shadowOf(video).getVideoPath());
        assertEquals("浏览860", text(a, R.id.tv_food_details_browse)); // logged out: not counted
        // This post has 2 steps, against 3 for the picture recipe.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_food_details_content)).getAdapter().getItemCount());
    }
}
