/*
 * Robolectric tests for the collection tab, hosted in a bare BaseActivity and run against the test
 * server that AppTestSupport resets before each test. openTab adds a fresh CollectionFragment with
 * commitNow and keeps its root view and result list; items and titles read the adapter, row and
 * icon read laid-out rows, and search types a keyword and fires the IME search action. The tests
 * cover the logged-out panel, collecting and uncollecting, keyword search and cancel, paging by
 * ten, the retry page and an empty later page. Tests that need an account call loginAs before
 * openTab, except where the login change itself is tested.
 */
package com.food.house.collection;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.food.house.AppTestSupport;
import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.view.EmptyLayout;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.collection.CollectionAdapter;
import com.food.house.business.collection.CollectionFragment;
import com.food.house.business.collection.model.CollectionModel;
import com.food.house.business.login.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest extends AppTestSupport {

    /** A user who is not in the seed: nothing saved. */
    private static final String ME = "13900000000";

    /** The plainest BaseActivity to host the tab in (MainActivity, its real host, is not in the build yet). */
    public static class Host extends BaseActivity {
        @Override
        protected int getContentViewLayoutId() {
            // Any layout works here, because openTab adds the fragment to android.R.id.content
            // rather than to a view in this layout.
            return R.layout.baseui_base_fragment;
        }
    }

    /**
     * Set by openTab; every helper below needs openTab to have run first.
     */
    private ActivityController<Host> host;
    private ViewGroup root;
    private RecyclerView list;

    /** The tab added to a running activity, as MainActivity adds it on the first switch to it. */
    private void openTab() {
        // setup drives the activity to resumed, so commitNow adds the fragment to a live activity
        // and creates its view at once.
        host = Robolectric.buildActivity(Host.class).setup();
        CollectionFragment tab = new CollectionFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Lets work the fragment posted on creation run before its views are looked up.
        advance(100);
        root = (ViewGroup) tab.getView();
        list = root.findViewById(R.id.rlv_collection_result);
    }

    private List<CollectionModel.ContentDetailsBean> items() {
        // Reads rows through the adapter, so counts include rows that are not laid out.
        return ((CollectionAdapter) list.getAdapter()).getList();
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (CollectionModel.ContentDetailsBean bean : items()) {
            out.add(bean.getTitle());
        }
        return out;
    }

    /**
     * Unlike the shared row helper this does not scroll, so the position must already be on
     * screen; otherwise findViewHolderForAdapterPosition returns null and this throws.
     */
    private View row(int position) {
        advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The resource id the row's collect icon was created from tells the selected and unselected
     * icons apart.
     */
    private int icon(int position) {
        return imageRes(row(position), R.id.iv_collection);
    }

    private void search(String keyword) {
        EditText field = root.findViewById(R.id.et_search);
        // onEditorAction with IME_ACTION_SEARCH calls the field's editor-action listener as the
        // keyboard's search key would.
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private View shown(int id) {
        View v = root.findViewById(id);
        // isShown needs this view and all its ancestors to be visible in an attached window, so
        // the assert proves the view is actually on screen.
        assertTrue(v.isShown());
        return v;
    }

    @Test
    public void loggedOutShowsTheLoginPanelAndARowTapOpensLogin() {
        openTab();
        // With no token saved only the login panel is up; the content root and the list stay
        // hidden.
        shown(R.id.ll_collection_not_login);
        assertFalse(root.findViewById(R.id.ll_root).isShown());
        assertFalse(list.isShown());

        // back from logging in the tab loads; a row still on screen once the token is gone opens login
        loginAs(ME);
        // Pausing and resuming replays coming back from the login screen; the tab is expected to
        // load on resume once a token exists.
        host.pause().resume();
        // Ten is one page of recommendations, all that a user with nothing saved gets at first.
        waitFor("recommendations", () -> list.isShown() && items().size() == 10);
        assertFalse(root.findViewById(R.id.ll_collection_not_login).isShown());
        // Clearing the token while the row stays on screen checks that the row's click reads the
        // login state at tap time.
        AccountUtils.clearToken();
        click(row(0));
        assertEquals("com.food.house.business.login.LoginActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void collectingARecommendationShowsTheSavedListAndUncollectingBringsRecommendationsBack() {
        loginAs(ME);
        openTab();
        View recommend = root.findViewById(R.id.ll_collection_recommend);
        waitFor("recommendations", () -> recommend.isShown() && items().size() == 10);
        // The first recommendation starts with the unselected collect icon.
        assertEquals("番茄炒蛋", titles().get(0));
        assertEquals(R.mipmap.collection_food_details, icon(0));

        // Saving the only item switches the tab from recommendations to the saved list, which then
        // holds just that row with the selected icon.
        click(row(0).findViewById(R.id.ll_collection));
        waitFor("saved list", () -> !recommend.isShown() && titles().equals(Collections.singletonList("番茄炒蛋")));
        assertEquals(R.mipmap.collection_food_details_select, icon(0));
        assertEquals("121人收藏", text(row(0), R.id.tv_collection_result_collection_num));

        // Uncollecting the last saved item empties the saved list, so recommendations come back
        // with the unselected icon.
        click(row(0).findViewById(R.id.ll_collection));
        waitFor("recommendations again", () -> recommend.isShown() && items().size() == 10);
        assertEquals(R.mipmap.collection_food_details, icon(0));
    }

    @Test
    public void searchFiltersTheSavedListCancelReloadsItAndARowOpensByType() throws IOException {
        loginAs(ME);
        openTab();
        waitFor("recommendations", () -> items().size() == 10);
        // saved meanwhile on other screens: a picture recipe, a video recipe, a video, a picture recipe
        for (CollectionModel.ContentDetailsBean bean : items()) {
            if (Arrays.asList("回锅肉", "水煮鱼做法", "饺子的十种包法", "鱼香肉丝").contains(bean.getTitle())) {
                // execute runs the call synchronously on the test thread; true data means the
                // server recorded the save, while the tab's list stays as it was until the next
                // load.
                assertTrue(FoodApiService.getService().setCollection(bean.getContentUrlMd5()).execute().body().getData());
            }
        }

        // Of the four saved titles only those containing 肉 remain, in saved order.
        search("肉");
        waitFor("filtered", () -> titles().equals(Arrays.asList("回锅肉", "鱼香肉丝")));
        // A whitespace-only keyword is rejected with this toast.
        search(" ");
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        // No saved title contains 蛋, so the empty notice takes the list's place.
        search("蛋");
        waitFor("empty notice", () -> root.findViewById(R.id.tv_collection_empty).isShown());
        assertFalse(list.isShown());

        // The field is focused first; shown then requires the cancel button to be on screen before
        // the click.
        root.findViewById(R.id.et_search).requestFocus();
        click(shown(R.id.tv_search_cancel));
        // Cancel reloads the full saved list in saved order and hides the empty notice.
        waitFor("saved list", () -> titles().equals(Arrays.asList("回锅肉", "水煮鱼做法", "饺子的十种包法", "鱼香肉丝")));
        assertTrue(list.isShown());
        assertFalse(root.findViewById(R.id.tv_collection_empty).isShown());

        // Row 1 is the video recipe, which opens FoodDetailsActivity with ContentType 5 and its
        // md5; row 2, the video, opens VideoDetailActivity with the uploader's mobile.
        click(row(1));
        Intent recipe = nextStarted();
        assertEquals("com.food.house.business.detailpage.FoodDetailsActivity", recipe.getComponent().getClassName());
        assertEquals(5, recipe.getIntExtra("ContentType", 0));
        assertEquals(items().get(1).getContentUrlMd5(), recipe.getStringExtra("ContentUrlMd5"));
        click(row(2));
        Intent video = nextStarted();
        assertEquals("com.food.house.business.detailpage.VideoDetailActivity", video.getComponent().getClassName());
        assertEquals(items().get(2).getMobile(), video.getStringExtra("UserMobile"));
    }

    @Test
    public void recommendationsPageByTenThenShowTheFooterAndASearchPagesItsOwnResults() {
        server.publish("13800000001", 15); // 新菜1..新菜15: 38 recommendations
        loginAs(ME);
        openTab();
        waitFor("page 1", () -> items().size() == 10);
        // 38 recommendations in pages of ten arrive as 10, 20, 30 and then 38, the last page
        // holding eight.
        for (int expected : new int[] {20, 30, 38}) {
            host.pause().resume(); // back from a detail page: the next page follows the rows shown
            // toBottom flings to the last row, and the list's bottom listener asks for the next
            // page.
            toBottom(list);
            waitFor("page of " + expected, () -> items().size() == expected);
        }
        // A fifth bottom after all 38 rows finds nothing more, and the adapter shows its end
        // footer.
        toBottom(list);
        assertTrue(((CollectionAdapter) list.getAdapter()).hasFooter());

        // after scrolling, a search starts at page 1 and its next page is of the same search
        search("新菜");
        waitFor("search page 1", () -> items().size() == 10);
        toBottom(list);
        // Fifteen matches arrive as 10 on the search's first page and 5 on its second.
        waitFor("search page 2", () -> items().size() == 15);
        assertTrue(titles().stream().allMatch(t -> t.startsWith("新菜")));
        // cancel after scrolling reloads the unfiltered list from page 1
        root.findViewById(R.id.et_search).requestFocus();
        click(shown(R.id.tv_search_cancel));
        // A first title that does not start with 新菜 shows the unfiltered list was reloaded, not
        // the search.
        waitFor("unfiltered page 1", () -> items().size() == 10 && !titles().get(0).startsWith("新菜"));
    }

    @Test
    public void aRejectedLoadShowsTheRetryPageAndRetryLoads() {
        // A token the server rejects makes the first load fail, so the tab shows its EmptyLayout
        // in the load-error state.
        AccountUtils.saveToken(RuntimeEnvironment.getApplication(), "expired");
        openTab();
        EmptyLayout errorPage = emptyLayout(root);
        waitFor("retry page", () -> errorPage.isShown() && errorPage.isLoadError());

        loginAs(ME);
        // tv_minor_btn in the error layout retries; with a valid token now saved it loads the
        // first page and hides the error layout.
        click(errorPage.findViewById(R.id.tv_minor_btn));
        waitFor("recommendations", () -> !errorPage.isShown() && items().size() == 10);

        // a later page that failed is asked for again at the next bottom
        server.failNext("/query/save/content");
        toBottom(list);
        // The failed reply comes over the network in real time, so the wait is half a second of
        // wall time, not looper time.
        long failed = System.currentTimeMillis();
        waitFor("the failure to arrive", () -> System.currentTimeMillis() - failed > 500);
        // Going back to the top lets the next fling reach the bottom anew; the failed page 2 must
        // be asked for again and arrive as rows 11 to 20.
        list.scrollToPosition(0);
        toBottom(list);
        waitFor("page 2", () -> items().size() == 20);
    }

    @Test
    public void anEmptyLaterPageKeepsTheSavedRowsAndEndsTheList() throws IOException {
        loginAs(ME);
        // Saves every item of recommendation page 1 through the synchronous API, giving exactly
        // ten saved items before the tab opens.
        for (CollectionModel.ContentDetailsBean bean : FoodApiService.getService().getCollection(1, "").execute().body().getData().getContentDetails()) {
            assertTrue(FoodApiService.getService().setCollection(bean.getContentUrlMd5()).execute().body().getData());
        }
        openTab();
        waitFor("10 saved", () -> items().size() == 10 && list.isShown());
        // The fling is repeated inside the condition until the footer shows, because page 2 of the
        // saved list comes back empty over the network; the ten rows must stay and the empty
        // notice stay hidden.
        waitFor("end footer", () -> {
            list.scrollToPosition(0);
            toBottom(list);
            return ((CollectionAdapter) list.getAdapter()).hasFooter();
        });
        assertTrue(list.isShown());
        assertEquals(10, items().size());
        assertFalse(root.findViewById(R.id.tv_collection_empty).isShown());
    }
}
