/*
 * Robolectric tests of the ad video screen, reached through the "/video/ads" route with the extras
 * that are sent for an ad post. openAd fills the bundle and starts the route through IntentCenter.
 * It then launches the activity from the intent that was started, so each test exercises the
 * routing path. The tests check the video path and title, the web page opened from the description
 * button, the report flow with no login, how playback behaves after the screen is covered and
 * uncovered, and the toast shown for an empty video URL.
 */
package com.food.house.detailpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.food.house.R;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.detailpage.AdsVideoDetailActivity;
import com.food.house.business.home.model.MainContentInfosBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsVideoDetailActivityTest extends DetailTestSupport {

    /** Opens the ad video the way the lists do for a type-4 post. */
    private static ActivityController<AdsVideoDetailActivity> openAd(String videoUrl, MainContentInfosBean post) {
        // The video URL is a separate parameter instead of coming from the post, so the empty-URL
        // test can pass "" with an otherwise valid post.
        Bundle bundle = new Bundle();
        bundle.putString("video_url", videoUrl);
        bundle.putString("web_url", post.getAdsWebUrl());
        bundle.putString("ads_title_name", post.getTitle());
        IntentCenter.startActivityByPath(RuntimeEnvironment.getApplication(), "/video/ads", bundle);
        // The controller is returned rather than the activity so that a test can drive the
        // lifecycle, as the back-navigation test does.
        return launch(nextStarted());
    }

    @Test
    public void adVideoPlaysOpensItsPageAndReportsWithoutLogin() throws IOException {
        MainContentInfosBean post = post("厨房好物推荐");
        AdsVideoDetailActivity a = openAd(post.getContentUrl(), post).get();
        VideoView video = a.findViewById(R.id.preview_video_view);
        // The content URL points at the test server, so the expected path is built from
        // server.url() and not from a fixed host.
        assertEquals(server.url() + "/video/ad_kitchen.mp4", shadowOf(video).getVideoPath());
        assertEquals("厨房好物推荐", text(a, R.id.ads_title_name));

        click(a.findViewById(R.id.ads_desc_btn));
        // The description button opens the post's ads web URL as an ACTION_VIEW intent whose data
        // is that page's URL.
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.url() + "/page/ads.html", page.getDataString());

        // The report button is awaited, not read at once, because it becomes visible only later.
        // No login is made, so reaching the dialog shows that reporting works without one.
        waitFor("report button", () -> a.findViewById(R.id.ads_appeal_btn).getVisibility() == View.VISIBLE);
        click(a.findViewById(R.id.ads_appeal_btn));
        waitFor("report dialog", () -> latestDialog() != null && latestDialog().isShowing());
        report("广告营销");
    }

    @Test
    public void backOnTheAdTheReloadedVideoWaitsForThePlayButton() throws IOException {
        MainContentInfosBean post = post("厨房好物推荐");
        ActivityController<AdsVideoDetailActivity> page = openAd(post.getContentUrl(), post);
        ShadowVideoView video = shadowOf((VideoView) page.get().findViewById(R.id.preview_video_view));
        // Calling the captured OnPreparedListener by hand stands for the player finishing
        // preparation. The first preparation starts playback.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // another screen on top, then back: the view prepares the video again
        page.pause().stop().restart().resume();
        video.getOnPreparedListener().onPrepared(null);
        // After the return, the second preparation leaves the video paused with the start button
        // visible, so playback resumes only on a tap.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.start_image_btn).getVisibility());
        click(page.get().findViewById(R.id.start_image_btn));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void emptyVideoUrlSaysTheLinkIsWrong() throws IOException {
        // With an empty URL, a toast is shown and no path is ever given to the VideoView.
        AdsVideoDetailActivity a = openAd("", post("厨房好物推荐")).get();
        assertEquals("视频链接错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((VideoView) a.findViewById(R.id.preview_video_view)).getVideoPath());
    }
}
