/*
 * Robolectric tests that start list screens against the local site stub and check what they show:
 * row counts and titles, the screen and extras each row opens, paging through the list footer,
 * pull-to-refresh, and the network-error path. The shared helpers do most of the work. open starts
 * the site and then builds an activity through its whole lifecycle. rows waits for an adapter and
 * then asserts the exact data-row count. tap renders a row, clicks it and returns the intent that
 * the click started. drag fakes a finger gesture. Each test starts the site itself, through open
 * or main.
 */
package com.cymera.fooddemo;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymera.fooddemo.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fennolix.administrator.com.library.model.BaseInfo;
import fennolix.administrator.com.library.model.SearchInfo;
import stub.site.SiteStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 任务5、6、10、11、15、16、23：首页、分类、更多魔方、更多健康、魔方详情、食材、测试页的列表 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Base addresses for the expected url extras: WWW for health articles and cube pages, HOME for
     * recipes, blogs and ingredient pages.
     */
    private static final String WWW = "http://www.meishichina.com", HOME = "http://home.meishichina.com";

    /**
     * The site is started before the activity is built, so the load that the activity kicks off
     * during setup finds the stub running.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent i) {
        TestSupport.startSite();
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static MainActivity main() throws Exception {
        MainActivity m = open(MainActivity.class, null);
        final ListView foods = (ListView) m.findViewById(R.id.home_lv_list);
        // Only the food list's adapter is awaited here; the health grid and the row counts are
        // checked by the callers through rows.
        TestSupport.waitFor(() -> foods.getAdapter() != null);
        return m;
    }

    /** 等列表有n行（MyCustomListView的头和尾不算） */
    private static void rows(final AdapterView<?> v, final int n) throws Exception {
        // A ListView's adapter count includes header and footer rows, so they are subtracted. For
        // example, one header, one footer and 12 data rows give getCount 14, extra 2, and 12 rows.
        // Grids get no subtraction.
        final int extra = v instanceof ListView ? ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount() : 0;
        // The wait stops as soon as the count reaches n, so the assert below fails if more rows
        // than expected have arrived.
        TestSupport.waitFor(() -> v.getAdapter() != null && v.getAdapter().getCount() - extra >= n);
        assertEquals(n, v.getAdapter().getCount() - extra);
    }

    private static String title(AdapterView<?> v, int pos) {
        Object o = v.getAdapter().getItem(pos);
        // pos is a raw adapter position, so in a list with a header, position 1 is the first data
        // row, as the category and moreFood asserts rely on. Any item that is not a BaseInfo is
        // cast to SearchInfo.
        return o instanceof BaseInfo ? ((BaseInfo) o).getTitle() : ((SearchInfo) o).getTitle();
    }

    /** 点第pos行，返回它打开的页面 */
    private static Intent tap(AdapterView<?> v, int pos) {
        // The row is built fresh with a null convertView and clicked directly, so this reaches
        // only a click listener that the adapter set on the row view, not the AdapterView's
        // item-click listener.
        v.getAdapter().getView(pos, null, v).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue and returns null if
        // the click started nothing.
        return shadowOf((Activity) v.getContext()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> cls, String url, String title, Intent i) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // The url and title extras are compared with equals against String values.
        assertEquals(url, i.getSerializableExtra("url"));
        assertEquals(title, i.getSerializableExtra("title"));
    }

    /** 手指从y=10分五步往下拖dy再松开 */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k <= 6; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // k goes from 0 to 6: DOWN at y=10, five MOVEs at y=10+dy*k/5, and UP at y=10+dy,
            // because min caps k at 5. With dy=1000 the moves go to 210, 410 and on to 1010. Event
            // times are 1 ms apart.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k, action, 10, 10 + dy * Math.min(k, 5) / 5, 0));
        }
    }

    /** 任务5：首页3条健康、3条美食；搜索图标与两个“更多”打开各自页面；站点停了提示网络错误 */
    @Test
    public void home() throws Exception {
        MainActivity m = main();
        AdapterView<?> health = (AdapterView<?>) m.findViewById(R.id.home_health_grid_view);
        rows(health, 3);
        rows((AdapterView<?>) m.findViewById(R.id.home_lv_list), 3);
        assertEquals("夏季养生吃什么", title(health, 0));
        int[] ids = {R.id.home_img_search, R.id.home_txt_more, R.id.home_health_txt_more};
        Class<?>[] screens = {SearchActivity.class, MoreFoodActivity.class, MoreHealthActivity.class};
        // getNextStartedActivity consumes each intent, so each click is checked against only the
        // screen it started.
        for (int k = 0; k < 3; k++) {
            m.findViewById(ids[k]).performClick();
            assertEquals(screens[k].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }

        // With the site stopped, a freshly built MainActivity must close its loading dialog, show
        // the network-error toast and leave the food list without an adapter. The finally block
        // restarts the site for the tests that follow.
        SiteStub.stop();
        try {
            m = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(ShadowToast.showedToast(m.getString(R.string.common_network_error)));
            assertNull(((AdapterView<?>) m.findViewById(R.id.home_lv_list)).getAdapter());
        } finally {
            SiteStub.start();
        }
    }

    /** 任务15与宫格类型：首页健康→文章(0)；美食行→魔方详情，菜谱魔方→菜谱详情，博客魔方→文章(2)；下拉刷新重新加载 */
    @Test
    public void cubes() throws Exception {
        MainActivity m = main();
        AdapterView<?> health = (AdapterView<?>) m.findViewById(R.id.home_health_grid_view);
        Intent i = tap(health, 0);
        assertOpens(BlogDetailActivity.class, WWW + "/Health/article-1.html", "夏季养生吃什么", i);
        // Health articles open BlogDetailActivity with type 0, while blog cubes below use type 2.
        assertEquals(0, i.getSerializableExtra("type"));

        AdapterView<?> foods = (AdapterView<?>) m.findViewById(R.id.home_lv_list);
        i = tap(foods, 0);
        assertOpens(MoFangDetailActivity.class, WWW + "/mofang/1.html", "黄瓜十二吃", i);
        // The detail page is built from the very intent that the row started, so it receives that
        // row's url and title extras.
        MoFangDetailActivity cube = open(MoFangDetailActivity.class, i);
        final AdapterView<?> grid = (AdapterView<?>) cube.findViewById(R.id.mofang_detail_grid_view);
        rows(grid, 12);
        assertOpens(FoodDetailActivity.class, HOME + "/recipe-1.html", "拍黄瓜第1式", tap(grid, 0));

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) cube.findViewById(R.id.mofang_detail_swipe_container);
        // The first load must finish before the drag, or the spinner seen afterwards could be the
        // initial load rather than a refresh.
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // The old adapter is kept so that the wait below can tell a new adapter was set, proving a
        // reload and not just a stopped spinner.
        final Object before = grid.getAdapter();
        drag(swipe, 1000);
        assertTrue(swipe.isRefreshing());
        TestSupport.waitFor(() -> !swipe.isRefreshing() && grid.getAdapter() != before);
        rows(grid, 12);

        // Food row 2 is a blog cube; its grid holds 2 blog posts.
        cube = open(MoFangDetailActivity.class, tap(foods, 2));
        AdapterView<?> blogs = (AdapterView<?>) cube.findViewById(R.id.mofang_detail_grid_view);
        rows(blogs, 2);
        i = tap(blogs, 0);
        assertOpens(BlogDetailActivity.class, HOME + "/blog-1.html", "我的厨房日记", i);
        assertEquals(2, i.getSerializableExtra("type"));
    }

    /** 任务6：三个子页各列本分类菜谱；翻页到不足10条或没有列表的一页为止，之后尾部不再加载；下拉刷新回到第1页；点标题换页并改颜色 */
    @Test
    public void category() throws Exception {
        MainActivity m = main();
        m.findViewById(R.id.main_tab_catagory).performClick();
        ViewPager pager = (ViewPager) m.findViewById(R.id.catagory_viewPager_main);
        ListView[] lists = new ListView[3];
        String[] first = {"拍黄瓜第1式", "番茄炒蛋", "私房口水鸡"};
        for (int k = 0; k < 3; k++) {
            // Each page's list is reached through the pager adapter's getItem(k) and the
            // fragment's view.
            lists[k] = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(k).getView().findViewById(R.id.content_lv_list);
            // The first two categories return a full first page of 10 rows; the third returns only
            // 3.
            rows(lists[k], k == 2 ? 3 : 10);
            assertEquals(first[k], title(lists[k], 1));
        }

        ListView list = lists[0];
        View footer = list.findViewById(R.id.xlistview_footer), hint = list.findViewById(R.id.xlistview_footer_hint);
        // The first footer click loads page 2, which adds 3 rows for 13 in all. Because 3 is fewer
        // than 10, paging ends and the footer hint is hidden.
        footer.performClick();
        rows(list, 13);
        assertEquals("拍黄瓜第11式", title(list, 11));
        assertEquals(View.GONE, hint.getVisibility());
        // Once paging has ended, another footer click loads nothing and the hint stays hidden.
        footer.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        // The pull-down reloads page 1. getCount 12 is 10 rows plus the header and footer, and the
        // hint shows again because paging is open once more.
        drag(list, 1000);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals(View.VISIBLE, hint.getVisibility());

        TextView[] tabs = {(TextView) m.findViewById(R.id.catagory_txt_first),
                (TextView) m.findViewById(R.id.catagory_txt_second), (TextView) m.findViewById(R.id.catagory_txt_third)};
        TextView time = (TextView) lists[1].findViewById(R.id.xlistview_header_time);
        String before = time.getText().toString();
        tabs[1].performClick();
        assertEquals(1, pager.getCurrentItem());
        // Selecting the second page must refresh the time text in that list's header.
        assertNotEquals(before, time.getText().toString());
        for (int k = 0; k < 3; k++) {
            // Only the selected tab, index 1, uses main_tab_txt; the other two tabs are white.
            assertEquals(m.getResources().getColor(k == 1 ? R.color.main_tab_txt : R.color.white), tabs[k].getCurrentTextColor());
        }

        // 家常菜正好10条：第2页没有列表，翻页结束
        View hint1 = lists[1].findViewById(R.id.xlistview_footer_hint);
        lists[1].findViewById(R.id.xlistview_footer).performClick();
        // Waiting on the hint, rather than the count, is what shows the empty second page was
        // fetched and ended paging.
        TestSupport.waitFor(() -> hint1.getVisibility() == View.GONE);
        rows(lists[1], 10);
    }

    /** 任务10：更多魔方列出全部魔方，不足24条没有下一页 */
    @Test
    public void moreFood() throws Exception {
        ListView list = (ListView) open(MoreFoodActivity.class, null).findViewById(R.id.more_food_lv_list);
        rows(list, 5);
        assertEquals("黄瓜十二吃", title(list, 1));
        // 5 rows are fewer than the page size of 24, so the first load already hides the footer
        // hint.
        assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_hint).getVisibility());
    }

    /** 任务11：更多健康列出全部文章，点开文章（站内地址补全）；加载中离开页面不留对话框 */
    @Test
    public void moreHealth() throws Exception {
        TestSupport.startSite();
        // The activity is destroyed while its first load may still be running; its loading dialog
        // must not be left showing.
        Robolectric.buildActivity(MoreHealthActivity.class).create().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ListView list = (ListView) open(MoreHealthActivity.class, null).findViewById(R.id.more_health_lv_list);
        rows(list, 4);
        Intent i = tap(list, 0);
        // The article's url extra is expected to carry the full WWW prefix.
        assertOpens(BlogDetailActivity.class, WWW + "/Health/article-1.html", "夏季养生吃什么", i);
        assertEquals(0, i.getSerializableExtra("type"));
    }

    /** 任务16：食材页列出它的菜谱，加载更多取第2页（地址+2/）后结束翻页 */
    @Test
    public void ingredient() throws Exception {
        // A plain Activity serves as the launch context; launcher's startActivity call is captured
        // by that activity's shadow.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        IngredientActivity.launcher(a, HOME + "/ingredient/huanggua/", "黄瓜");
        IngredientActivity ing = open(IngredientActivity.class, shadowOf(a).getNextStartedActivity());
        ListView list = (ListView) ing.findViewById(R.id.ingredient_lv_list);
        rows(list, 10);
        list.findViewById(R.id.xlistview_footer).performClick();
        // The second page, fetched from the ingredient address plus 2/, adds 2 rows. title(list,
        // 12) is the 12th recipe because the header takes position 0.
        rows(list, 12);
        assertEquals("拍黄瓜第12式", title(list, 12));
        assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_hint).getVisibility());

        // 没有菜谱的食材：提示无数据，加载更多也没有列表，翻页结束
        IngredientActivity.launcher(a, HOME + "/ingredient/liulian/", "榴莲");
        ing = open(IngredientActivity.class, shadowOf(a).getNextStartedActivity());
        TestSupport.waitForToast(ing.getString(R.string.activity_search_data_null));
        View hint = ing.findViewById(R.id.ingredient_lv_list).findViewById(R.id.xlistview_footer_hint);
        ing.findViewById(R.id.ingredient_lv_list).findViewById(R.id.xlistview_footer).performClick();
        // For the ingredient with no recipes, a footer click must still end paging and hide the
        // hint.
        TestSupport.waitFor(() -> hint.getVisibility() == View.GONE);
    }

    /** 任务23：测试页显示三个搜索页的正文 */
    @Test
    public void testPage() throws Exception {
        final TextView txt = (TextView) open(TestActivity.class, null).findViewById(R.id.txt);
        TestSupport.waitFor(() -> txt.getText().length() > 0);
        // The lookahead splits only at a newline that is directly followed by 2.<body or 3.<body,
        // and it keeps that prefix at the start of each part; other newlines stay inside the
        // parts.
        String[] parts = txt.getText().toString().split("\n(?=[23]\\.<body)");
        assertEquals(3, parts.length);
        String[] words = {"拍黄瓜第10式", "ingredient/huanggua", "黄瓜十二吃"};
        for (int k = 0; k < 3; k++) {
            // Part k must start with its number k+1 and contain its marker word; the part itself
            // is the failure message.
            assertTrue(parts[k], parts[k].startsWith((k + 1) + ".<body") && parts[k].contains(words[k]));
        }
    }
}
