package com.food.house.home;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.business.MainActivity;
import com.food.house.business.home.FindRecyclerAdapter;
import com.food.house.business.home.model.MainContentInfosBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindFeedTest extends HomeTestSupport {

    private RecyclerView list;
    private FindRecyclerAdapter adapter;

    private void openFind(boolean showCsj) {
        MainActivity activity = launchMain(showCsj);
        list = activity.findViewById(R.id.rlv_find);
        adapter = (FindRecyclerAdapter) list.getAdapter();
        waitFor("page 1", () -> adapter.getList().size() == 10 && list.getChildCount() > 0);
    }

    private View card(int position) {
        return row(list, position);
    }

    @Test
    public void showsTheServersCardsAndTapsOpenTheScreenForTheType() {
        openFind(false);
        View first = card(0);
        assertEquals("麻婆豆腐", text(first, R.id.tv_find_title));
        assertEquals("川菜老王", text(first, R.id.tv_find_nickname));
        assertEquals("128", text(first, R.id.tv_find_heart_num));
        assertEquals("96", text(card(1), R.id.tv_find_heart_num)); // type 5, a video recipe
        assertEquals(View.GONE, first.findViewById(R.id.iv_find_play).getVisibility());
        waitFor("cover and avatar", () -> ((ImageView) first.findViewById(R.id.iv_find_picture)).getDrawable() != null
                && ((ImageView) first.findViewById(R.id.iv_find_photo)).getDrawable() != null);
        assertEquals(View.VISIBLE, card(4).findViewById(R.id.iv_find_play).getVisibility());
        assertEquals(View.VISIBLE, card(2).findViewById(R.id.tv_ad).getVisibility());

        click(card(0));
        Intent details = nextStarted();
        assertEquals("com.food.house.business.detailpage.FoodDetailsActivity", details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("ContentType", 0));
        assertEquals("13800000002", details.getStringExtra("UserMobile"));
        assertNotNull(details.getStringExtra("ContentUrlMd5"));
        click(card(4));
        assertEquals("com.food.house.business.detailpage.VideoDetailActivity", nextStarted().getComponent().getClassName());
        click(card(2));
        Intent web = nextStarted();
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
        scrollToBottom(list);
        waitFor("page 2", () -> adapter.getList().size() == 20);
        assertEquals("番茄炒蛋", adapter.getList().get(9).getTitle());
        assertEquals("蔓越莓饼干", adapter.getList().get(10).getTitle());
        scrollToBottom(list);
        waitFor("page 3", () -> adapter.getList().size() == 25);
        assertFalse(adapter.hasFooter());
        scrollToBottom(list);
        assertTrue(adapter.hasFooter());
        assertEquals(26, adapter.getItemCount());

        list.scrollToPosition(0);
        advance(100);
        pullToRefresh((SwipeRefreshLayout) list.getParent());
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
        assertEquals(1, ads);
        ViewGroup adCard = (ViewGroup) card(adPosition);
        ViewGroup express = adCard.findViewById(R.id.iv_listitem_express);
        waitFor("rendered ad", () -> express.getChildCount() == 1);
        assertEquals("广告", ((TextView) express.getChildAt(0)).getText().toString());
        assertNull(adCard.findViewById(R.id.tv_find_title));
    }
}
