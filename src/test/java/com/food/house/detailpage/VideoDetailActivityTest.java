/*
 * Robolectric tests of the video detail screen at "/video/detail", opened as content type 1.
 * Logged in, one test checks the player path and counters, then toggles like, save and follow. It
 * continues in the comment popup, paging comments, reopening the popup, and liking and posting a
 * comment, and ends by opening the author's home page. Logged out, the other test checks that
 * like, save, follow and comments each open login while reporting works with no login.
 */
package com.food.house.detailpage;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.food.house.R;
import com.food.house.baseui.adapter.BaseRecyclerAdapter;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.detailpage.VideoDetailActivity;
import com.food.house.business.detailpage.model.CommentDetailsModel.CommentDetailsBean;
import com.food.house.business.home.model.MainContentInfosBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest extends DetailTestSupport {

    @Test
    public void videoDetailPlaysTogglesCommentsAndOpensTheAuthor() throws IOException {
        loginAs(ME);
        // 一分钟学会煎蛋 by 面食达人: 210 likes, 18 saves, 3100 views, 3 comments; 8 more make two pages.
        MainContentInfosBean post = post("一分钟学会煎蛋");
        // 3 seeded comments plus these 8 make 11: 10 on page 1 and 1 on page 2.
        for (int i = 1; i <= 8; i++) {
            FoodApiService.getService().setComment(post.getContentUrlMd5(), "第" + i + "条").execute();
        }
        VideoDetailActivity a = open("/video/detail", post, 1);
        waitFor("detail", () -> "面食达人".equals(text(a, R.id.user_name)));
        VideoView video = a.findViewById(R.id.preview_video_view);
        assertEquals(server.url() + "/video/fried_egg.mp4", shadowOf(video).getVideoPath());
        assertEquals("一分钟学会煎蛋", text(a, R.id.user_video_title));
        // The seeded 3100 views plus this logged-in visit gives 3101.
        assertEquals("3101", text(a, R.id.comment_num));
        assertEquals("关注", text(a, R.id.attention_btn));

        click(a.findViewById(R.id.love_icon));
        waitFor("liked", () -> "211".equals(text(a, R.id.love_num)));
        // Each toggle also sets the icon's selected state, so the state is checked along with the
        // count.
        assertTrue(a.findViewById(R.id.love_icon).isSelected());
        click(a.findViewById(R.id.collect_icon));
        waitFor("collected", () -> "19".equals(text(a, R.id.collect_num)));
        assertTrue(a.findViewById(R.id.collect_icon).isSelected());
        click(a.findViewById(R.id.attention_btn));
        waitFor("followed", () -> "已关注".equals(text(a, R.id.attention_btn)));
        assertTrue(server.isFollowing(ME, "13800000004"));
        click(a.findViewById(R.id.love_icon));
        waitFor("unliked", () -> "210".equals(text(a, R.id.love_num)));
        assertFalse(a.findViewById(R.id.love_icon).isSelected());

        click(a.findViewById(R.id.comment_icon));
        // The popup is not reachable from the activity's views, so it is taken as the latest
        // PopupWindow recorded for the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_comment);
        // The later waits keep reading this same list, including after the popup is reopened, so
        // the reopened popup must fill this same adapter list.
        List<CommentDetailsBean> rows = ((BaseRecyclerAdapter<CommentDetailsBean>) list.getAdapter()).getList();
        waitFor("first page", () -> rows.size() == 10);
        // Scrolling to the last row of page 1, then letting two seconds pass, makes the popup
        // fetch page 2 with the 11th comment.
        list.smoothScrollToPosition(9);
        advance(2000);
        waitFor("second page", () -> rows.size() == 11);

        // opened again, the popup loads from page 1; a comment's heart likes that comment, not the video
        click(popup.getContentView().findViewById(R.id.iv_close));
        click(a.findViewById(R.id.comment_icon));
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView again = popup.getContentView().findViewById(R.id.rv_comment);
        // After it is reopened, the list holds page 1 again: 10 rows, not the 11 loaded before.
        waitFor("first page again", () -> rows.size() == 10);
        click(row(again, 0).findViewById(R.id.iv_comment_heart));
        waitFor("comment liked", () -> "1".equals(text(row(again, 0), R.id.tv_comment_heart_num)));
        click(row(again, 0).findViewById(R.id.iv_comment_heart));
        waitFor("comment unliked", () -> "0".equals(text(row(again, 0), R.id.tv_comment_heart_num)));
        // Liking and unliking a comment leaves the video's like count at 210.
        assertEquals("210", text(a, R.id.love_num));

        click(popup.getContentView().findViewById(R.id.ll_comment));
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.et_input_comment)).setText("学会了");
        click(input.findViewById(R.id.tv_comment_send));
        waitFor("posted", () -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After a post, the list is reloaded from page 1: still 10 rows, with the new comment
        // first, and the input dialog closes.
        waitFor("reloaded", () -> rows.size() == 10 && "学会了".equals(rows.get(0).getContent()));
        assertFalse(input.isShowing());

        click(a.findViewById(R.id.user_icon));
        Intent home = nextStarted();
        // Tapping the avatar opens the author's home page with their mobile as "UserMobile" and
        // finishes this screen.
        assertEquals("com.food.house.business.homepage.HomePageActivity", home.getComponent().getClassName());
        assertEquals("13800000004", home.getStringExtra("UserMobile"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loggedOutLikeCollectFollowAndCommentsOpenLoginReportNeedsNone() throws Exception {
        MainContentInfosBean post = post("一分钟学会煎蛋");
        VideoDetailActivity a = open("/video/detail", post, 1);
        waitFor("detail", () -> "面食达人".equals(text(a, R.id.user_name)));
        for (int id : new int[]{R.id.love_icon, R.id.collect_icon, R.id.attention_btn, R.id.comment_icon}) {
            click(a.findViewById(id));
            assertOpensLogin();
        }
        // After the redirects, the counts are still the seeded 210 and 18, so nothing was sent.
        advance(500);
        assertEquals("210", text(a, R.id.love_num));
        assertEquals("18", text(a, R.id.collect_num));
        assertEquals(View.VISIBLE, a.findViewById(R.id.appeal_btn).getVisibility());
        click(a.findViewById(R.id.appeal_btn));
        report("色情低俗");
        // The report reaches the server logged out and is recorded as the reason plus the post's
        // md5.
        assertEquals(Collections.singletonList("色情低俗 " + post.getContentUrlMd5()), server.reports());
    }
}
