package com.cymera.fooddemo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cymera.fooddemo.activity.BlogDetailActivity;
import com.cymera.fooddemo.activity.FoodDetailActivity;
import com.cymera.fooddemo.activity.IngredientActivity;
import com.cymera.fooddemo.activity.MoFangDetailActivity;
import com.cymera.fooddemo.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fennolix.administrator.com.library.model.SearchInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 任务 9（搜索） */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void site() {
        // SiteStub.start returns at once when the server already runs, so calling this before
        // every test binds the port only once.
        TestSupport.startSite();
    }

    /** 输入搜索词，点标签，等结果 */
    static void search(Activity a, String words, int tab) throws Exception {
        ((EditText) a.findViewById(R.id.search_edt_content)).setText(words);
        // The tab click itself starts the search. The wait below needs this click to open a
        // dialog, because getLatestDialog gives null when no dialog has ever been shown.
        a.findViewById(tab).performClick();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** 点第 row 行（表头占第 0 位），返回打开的页面 */
    static Intent tap(Activity a, int row) {
        ListView lv = (ListView) a.findViewById(R.id.search_lv_list);
        // getView builds a fresh row view and clicks it directly. A page opens only if that view
        // has its own click listener, because a ListView item-click listener is not called this
        // way.
        lv.getAdapter().getView(row + 1, null, lv).performClick();
        // Returns and removes the oldest started intent not yet read, or null when there is none.
        return shadowOf(a).getNextStartedActivity();
    }

    private static ListAdapter list(Activity a) {
        return ((ListView) a.findViewById(R.id.search_lv_list)).getAdapter();
    }

    private static String title(Activity a, int row) {
        return ((SearchInfo) list(a).getItem(row + 1)).getTitle();
    }

    /** 菜谱：10 条，加载更多到 12 条并停止分页，新搜索回到第 1 页；空词、无结果的提示 */
    @Test
    public void recipes() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.findViewById(R.id.search_rb_recipe).performClick();
        TestSupport.waitForToast(a.getString(R.string.activity_search_edt_null));
        assertNull(ShadowDialog.getLatestDialog());

        search(a, "黄瓜", R.id.search_rb_recipe);
        // The two positions beyond the results are the header at 0 and one more view the list
        // adds. So 10 + 2 is one full page, with the site's page size of 10.
        assertEquals(10 + 2, list(a).getCount());
        assertEquals("拍黄瓜第1式", title(a, 0));
        View footer = a.findViewById(R.id.search_lv_list).findViewById(R.id.xlistview_footer);
        footer.performClick();
        // Page 2 of the twelve matches: SiteStub.page gives from = (2 - 1) * 10 = 10 up to min(20,
        // 12) = 12, so two rows are added.
        TestSupport.waitFor(() -> list(a).getCount() == 12 + 2);
        assertEquals("拍黄瓜第12式", title(a, 11));
        footer.performClick();
        // After the short last page the footer starts no load. The latest dialog is therefore
        // still the one that already closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        search(a, "黄瓜", R.id.search_rb_recipe);
        // A new search starts again at page 1 instead of adding to the twelve rows.
        assertEquals(10 + 2, list(a).getCount());
        assertEquals("拍黄瓜第1式", title(a, 0));

        search(a, "榴莲", R.id.search_rb_recipe);
        TestSupport.waitForToast(a.getString(R.string.activity_search_data_null));
        // No title contains this word, so the site answers with only its no-result paragraph, and
        // the list is hidden rather than left empty.
        assertEquals(View.GONE, a.findViewById(R.id.search_lv_list).getVisibility());
    }

    /** 四个标签的行打开菜谱、食材、魔方、博客（类型 2） */
    @Test
    public void tabs() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(a, "黄瓜", R.id.search_rb_recipe);
        assertEquals(FoodDetailActivity.class.getName(), tap(a, 0).getComponent().getClassName());
        search(a, "黄瓜", R.id.search_rb_ingredient);
        assertEquals(IngredientActivity.class.getName(), tap(a, 0).getComponent().getClassName());
        search(a, "黄瓜", R.id.search_rb_mofang);
        assertEquals(MoFangDetailActivity.class.getName(), tap(a, 0).getComponent().getClassName());
        search(a, "厨房", R.id.search_rb_blog);
        Intent i = tap(a, 0);
        assertEquals(BlogDetailActivity.class.getName(), i.getComponent().getClassName());
        // assertEquals(Object, Object) boxes 2 as an Integer, so the extra must be stored as an
        // int. A long or a string "2" would fail.
        assertEquals(2, i.getSerializableExtra("type"));
    }
}
