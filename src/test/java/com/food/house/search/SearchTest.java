/*
 * Runs SearchActivity end to end. Each test opens it with an int "type" extra, types a keyword and
 * fires the keyboard's search action, then polls the SearchAdapter's data until the results
 * arrive. The inherited server field shapes what comes back: failNext fails one request and
 * publish adds posts. toBottom scrolls down to trigger the next page. titles reads the adapter's
 * beans rather than the views, so rows scrolled off screen still count.
 */
package com.food.house.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.food.house.AppTestSupport;
import com.food.house.R;
import com.food.house.business.home.model.MainContentInfosBean;
import com.food.house.business.search.SearchActivity;
import com.food.house.business.search.SearchAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    @Test
    public void keywordSearchPagesOpensClearsAndCancels() {
        // Type 2 searches by category, the same mode whose results typePicksTheList checks.
        SearchActivity activity = open(2);
        search(activity, "家 常菜");
        RecyclerView list = activity.findViewById(R.id.rlv_search_result);
        // A full first page is 10 rows.
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 10);
        // Advancing the clock lets pending layout run, so position 0 has a view holder to read.
        advance(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("麻婆豆腐", text(row, R.id.tv_search_result_title));
        assertEquals("川菜老王", text(row, R.id.tv_search_result_nickname));
        assertEquals("56人收藏", text(row, R.id.tv_search_result_collection));

        // more pages at the bottom: 10 + 1, then the footer; a page 2 that failed is asked for again
        server.failNext("/query/category/content");
        waitFor("page 2", () -> {
            list.scrollToPosition(0);
            toBottom(list);
            return titles(list).size() == 11;
        });
        // Page 2 came back short (1 row), so one more trip to the bottom shows the end footer.
        toBottom(list);
        assertTrue(((SearchAdapter) list.getAdapter()).hasFooter());

        // a tap opens the item by its type: 5 video recipe -> food details, 1 video -> video detail
        list.scrollToPosition(0);
        // Rows 1 and 2 must be laid out again after the jump to the top before their views can be
        // clicked.
        advance(100);
        click(list.findViewHolderForAdapterPosition(1).itemView);
        Intent detail = nextStarted();
        assertEquals("com.food.house.business.detailpage.FoodDetailsActivity", detail.getComponent().getClassName());
        // The item's content type travels in the "ContentType" extra; a default of 0 would mean
        // the extra was missing.
        assertEquals(5, detail.getIntExtra("ContentType", 0));
        click(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("com.food.house.business.detailpage.VideoDetailActivity", nextStarted().getComponent().getClassName());

        // a new search starts over: page 1, the old rows and the footer gone
        search(activity, "猪肉");
        // Only these four titles may be present: any row left over from the old search would make
        // the list unequal.
        waitFor("new search", () -> titles(list).equals(Arrays.asList("红烧肉视频教程", "回锅肉", "鱼香肉丝", "糖醋排骨")));
        assertFalse(((SearchAdapter) list.getAdapter()).hasFooter());

        EditText field = activity.findViewById(R.id.et_search);
        View clear = activity.findViewById(R.id.iv_search_clear);
        // Clearing empties the field, and with no text the clear icon hides itself.
        click(clear);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        click(activity.findViewById(R.id.tv_search_cancel));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyKeywordGivesToastAndNoSearch() {
        SearchActivity activity = open(1);
        // A keyword of only spaces counts as empty: a toast is shown and the result header stays
        // hidden.
        search(activity, "  ");
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_search_result).getVisibility());
    }

    @Test
    public void typePicksTheList() {
        // Type 0 lists the content of followed users, so a logged-in user is needed.
        loginAs("13800000001");
        // 0: content of the users followed (13800000002, 13800000003); 1: every post; 2: category
        assertEquals(Arrays.asList("回锅肉", "鱼香肉丝"), results(0, "肉"));
        // With the same keyword, type 1 also finds the video recipe that type 0 left out, because
        // it searches every post.
        assertEquals(Arrays.asList("红烧肉视频教程", "回锅肉", "鱼香肉丝"), results(1, "肉"));
        assertEquals(Arrays.asList("红烧肉视频教程", "回锅肉", "鱼香肉丝", "糖醋排骨"), results(2, "猪肉"));
    }

    @Test
    public void noMatchShowsTheEmptyNoticeAndAnEmptyLaterPageEndsTheList() {
        server.publish("13800000001", 10); // 新菜1..新菜10: page 2 comes back empty
        // Type 1 searches every post, so the ten published dishes are all found.
        SearchActivity activity = open(1);
        search(activity, "没有这道菜");
        TextView empty = activity.findViewById(R.id.tv_search_result_empty);
        // A search with no match shows the empty notice and leaves the list with no rows.
        waitFor("empty notice", () -> empty.getVisibility() == View.VISIBLE);
        RecyclerView list = activity.findViewById(R.id.rlv_search_result);
        assertEquals(0, titles(list).size());

        search(activity, "新菜");
        // Ten matches exactly fill page 1, so the list cannot tell yet that nothing follows.
        waitFor("10 results", () -> titles(list).size() == 10);
        assertEquals(View.GONE, empty.getVisibility());
        // The loop scrolls to the bottom until the empty page 2 turns into the end footer. The
        // empty notice must stay hidden, because the list still has rows.
        waitFor("end footer", () -> {
            list.scrollToPosition(0);
            toBottom(list);
            return ((SearchAdapter) list.getAdapter()).hasFooter();
        });
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * Opens a fresh activity for the given type, searches, and returns the titles once any have
     * arrived. Every expected result fits on the first page, so waiting for a non-empty list is
     * enough.
     */
    private static List<String> results(int type, String keyword) {
        SearchActivity activity = open(type);
        search(activity, keyword);
        RecyclerView list = activity.findViewById(R.id.rlv_search_result);
        waitFor("results of type " + type, () -> titles(list).size() > 0);
        return titles(list);
    }

    /**
     * The "type" extra picks the search mode that SearchActivity uses, as typePicksTheList shows.
     */
    private static SearchActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("type", type);
        return AppTestSupport.<SearchActivity>launch(intent).get();
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH reaches the field's editor-action listener, the same
     * path as the keyboard's search key.
     */
    private static void search(SearchActivity activity, String keyword) {
        EditText field = activity.findViewById(R.id.et_search);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Titles come from the adapter's bean list in its order, so the footer is never among them.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (MainContentInfosBean bean : ((SearchAdapter) list.getAdapter()).getList()) {
            out.add(bean.getTitle());
        }
        return out;
    }

}
