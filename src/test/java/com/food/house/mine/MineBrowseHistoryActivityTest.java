/*
 * Covers the browse history screen. Opening two feed posts' details records them as viewed, and
 * the screen lists them newest first. The test then toggles collection from a row, opens a row's
 * detail screen with content type 5, and clears history after a confirm dialog. Afterwards
 * recommendations show and the server reports no history. The second test pages through
 * recommendations and retries a failed page.
 */
package com.food.house.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.food.house.R;
import com.food.house.baseui.BaseToolBar;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.home.model.MainContentInfosBean;
import com.food.house.business.mine.MineBrowseHistoryActivity;
import com.food.house.business.mine.model.BrowseModel.DetailsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineBrowseHistoryActivityTest extends MineTestBase {

    private static DetailsBean item(RecyclerView list, int position) {
        return (DetailsBean) adapter(list).getItem(position);
    }

    @Test
    public void historyListsWhatWasViewedCollectTogglesAndClearAsksThenEmptiesIt() throws IOException {
        loginAs(ME);
        List<MainContentInfosBean> feed = FoodApiService.getService().getFind(1, "").execute().body().getData()
                .getMainContentInfos();
        for (MainContentInfosBean viewed : feed.subList(0, 2)) { // 麻婆豆腐, then 红烧肉视频教程
            // The details request alone is what makes the server record each view; its reply is
            // not needed.
            FoodApiService.getService().getFoodDetails(viewed.getContentUrlMd5(), viewed.getMobile()).execute();
        }
        MineBrowseHistoryActivity activity = Robolectric.buildActivity(MineBrowseHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_browse_result);
        waitRows(list, 2);
        // The post viewed last is listed first.
        assertEquals("红烧肉视频教程", item(list, 0).getTitle());
        assertEquals("麻婆豆腐", item(list, 1).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_browse_recommend).getVisibility());

        // One control toggles both ways, and each tap waits for the adapter's item to reflect the
        // server's reply.
        click(row(list, 0).findViewById(R.id.ll_collection));
        waitFor("collected", () -> item(list, 0).isHasSaveContent());
        click(row(list, 0).findViewById(R.id.ll_collection));
        waitFor("un-collected", () -> !item(list, 0).isHasSaveContent());

        click(row(list, 0));
        Intent detail = nextStarted();
        assertEquals("com.food.house.business.detailpage.FoodDetailsActivity", detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("ContentType", 0));

        // The toolbar's right view only asks; nothing is cleared until the dialog's positive
        // button is pressed.
        click(((BaseToolBar) activity.findViewById(R.id.tb_title)).getRightView());
        Dialog ask = latestDialog();
        assertTrue(ask.isShowing());
        click(ask.findViewById(R.id.button_positive));
        waitFor("cleared", () -> "清除浏览记录成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("recommendations", () -> activity.findViewById(R.id.ll_browse_recommend).getVisibility() == View.VISIBLE);
        assertFalse(FoodApiService.getService().getBrowse(1).execute().body().getData().isHasScanHistory());
    }

    @Test
    public void aFailedLaterPageIsAskedForAgainAtTheNextBottom() {
        loginAs(ME); // no history yet: the 23 most viewed posts are recommended, 10 a page
        MineBrowseHistoryActivity activity = Robolectric.buildActivity(MineBrowseHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_browse_result);
        waitRows(list, 10);
        // Page 2 fails once. After the one-second wait, the next scroll requests it again,
        // bringing the list to 20 of the 23 recommendations.
        server.failNext("/query/scan/history");
        scrollToEnd(list);
        waitForSilentReply();
        scrollToEnd(list);
        waitRows(list, 20);
    }
}
