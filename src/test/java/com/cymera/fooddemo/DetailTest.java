/*
 * Robolectric tests of the recipe and article detail pages, read-aloud, and the favourite and like
 * lists; each test starts the site through TestSupport.startSite first. The helpers chain:
 * recipe() searches and opens a result, open() waits until the loading dialog closes and then
 * expands the menu, menu() picks a menu button by its index, and saves() checks the login redirect
 * before it favourites and likes. Stored rows are checked through SugarRecord counts, and started
 * activities through the shadow of the page.
 */
package com.cymera.fooddemo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.cymera.fooddemo.activity.BlogDetailActivity;
import com.cymera.fooddemo.activity.FavoriteActivity;
import com.cymera.fooddemo.activity.FoodDetailActivity;
import com.cymera.fooddemo.activity.LikeActivity;
import com.cymera.fooddemo.activity.LoginActivity;
import com.cymera.fooddemo.activity.MoreHealthActivity;
import com.cymera.fooddemo.activity.SearchActivity;
import com.cymera.fooddemo.model.FavoriteInfo;
import com.cymera.fooddemo.model.LikeInfo;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import fennolix.administrator.com.library.model.SearchInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 任务 12（菜谱详情）、13（文章详情）、14（朗读）、17（收藏与喜欢） */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Before
    public void site() {
        TestSupport.startSite();
    }

    /** 登录：如 MainActivity 存下用户 */
    static void logIn() {
        // Mode 0 is MODE_PRIVATE; commit() writes at once, so the next page opened reads the user.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
                .putString("userId", "13800000001").commit();
    }

    /** 开详情页，等取回，打开菜单 */
    private static <T extends Activity> T open(Class<T> c, Intent i) throws Exception {
        T a = Robolectric.buildActivity(c, i).setup().get();
        // The page shows a dialog while it fetches; once the dialog is gone the content is in
        // place.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Expands the floating menu so its buttons are visible and clickable.
        a.findViewById(R.id.composer_buttons_show_hide_button).performClick();
        return a;
    }

    /** 搜索“排骨”，点开秘制红烧排骨 */
    private static FoodDetailActivity recipe() throws Exception {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchTest.search(s, "排骨", R.id.search_rb_recipe);
        // Opens the page with the Intent that tapping the first search result gives.
        return open(FoodDetailActivity.class, SearchTest.tap(s, 0));
    }

    /** 健康文章列表里点开一篇 */
    private static BlogDetailActivity article(String title) throws Exception {
        MoreHealthActivity m = Robolectric.buildActivity(MoreHealthActivity.class).setup().get();
        ListView lv = (ListView) m.findViewById(R.id.more_health_lv_list);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each item whose title matches is clicked; the first activity started is the one
            // opened.
            if (title.equals(((SearchInfo) lv.getAdapter().getItem(i)).getTitle())) {
                lv.getAdapter().getView(i, null, lv).performClick();
            }
        }
        return open(BlogDetailActivity.class, shadowOf(m).getNextStartedActivity());
    }

    private static View menu(Activity a, int n) {
        // In the tests, index 0 is favourite, 1 share, 3 like, 4 read aloud and 5 send.
        return ((ViewGroup) a.findViewById(R.id.composer_buttons_wrapper)).getChildAt(n);
    }

    /** 未登录打开登录页；登录后收藏、喜欢各存一行，再点不多存 */
    private static <T extends Activity> T saves(T a, int type) throws Exception {
        // Not logged in yet, so favouriting starts LoginActivity instead of saving.
        menu(a, 0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        logIn();
        // Reopened with the same Intent so the page loads as the now logged-in user.
        a = open((Class<T>) a.getClass(), a.getIntent());
        // Favourite twice and like twice: the second tap on each must not add a row.
        for (int n : new int[]{0, 0, 3, 3}) {
            menu(a, n).performClick();
        }
        for (Class<?> c : List.of(FavoriteInfo.class, LikeInfo.class)) {
            assertEquals(1, SugarRecord.count(c));
            // Type goes in as text, for example "1", because the query takes String arguments.
            assertEquals(1, SugarRecord.count(c, "user_id = ? and type = ?", new String[]{"13800000001", "" + type}));
        }
        return a;
    }

    /** 分享、发送：带标题的选择器，内容为菜名和地址 */
    private static void chooser(Activity a, int n, int title) {
        menu(a, n).performClick();
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        assertEquals(a.getString(title), c.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The shared text is "家有美食之" + recipe title + ",链接地址：" + page address.
        assertEquals("家有美食之秘制红烧排骨,链接地址：http://home.meishichina.com/recipe-16.html",
                ((Intent) c.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** 菜谱详情：标题、三项材料、步骤；菜单 */
    @Test
    public void recipeDetail() throws Exception {
        FoodDetailActivity a = recipe();
        assertEquals("秘制红烧排骨", ((TextView) a.findViewById(R.id.food_detail_txt_title)).getText().toString());
        ListView tips = (ListView) a.findViewById(R.id.food_detail_lv_tips);
        ListView steps = (ListView) a.findViewById(R.id.food_detail_lv_content);
        // Three tip rows, of which row 2 lists the cookware.
        assertEquals(3, tips.getAdapter().getCount());
        assertEquals("厨具：炒锅 砂锅 漏勺", ((TextView) tips.getAdapter().getView(2, null, tips)).getText().toString());
        // Eight steps, and the last one mentions leftover ribs.
        assertEquals(8, steps.getAdapter().getCount());
        TextView step = (TextView) steps.getAdapter().getView(7, null, steps).findViewById(R.id.item_txt_title);
        assertTrue(step.getText().toString().contains("吃不完的排骨"));
        // Recipes are saved with type 1.
        a = saves(a, 1);
        chooser(a, 1, R.string.food_detail_share_friend);
        chooser(a, 5, R.string.food_detail_send_friend);

        // 没有厨具、没有步骤的菜谱：两项材料，没有步骤
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchTest.search(s, "菜心", R.id.search_rb_recipe);
        a = open(FoodDetailActivity.class, SearchTest.tap(s, 0));
        // Without cookware the tips list has two rows, and without steps the steps list is empty.
        assertEquals(2, ((ListView) a.findViewById(R.id.food_detail_lv_tips)).getAdapter().getCount());
        assertEquals(0, ((ListView) a.findViewById(R.id.food_detail_lv_content)).getAdapter().getCount());
    }

    /** 朗读长菜谱：512 字一段依次朗读，拼起来是全文；读完前按钮不可点 */
    @Test
    public void readAloud() throws Exception {
        // Logged in before opening, as in saves().
        logIn();
        FoodDetailActivity a = recipe();
        View say = menu(a, 4);
        List<String> said = new ArrayList<>();
        List<Boolean> clickable = new ArrayList<>();
        // Swaps the page's synthesizer through reflection for one that records each chunk passed
        // to speak and whether the button was clickable at that moment.
        ReflectionHelpers.setField(a, "speechSynthesizer", new SpeechSynthesizer(a, "holder", a) {
            @Override
            public int speak(String text) {
                said.add(text);
                clickable.add(say.isClickable());
                return super.speak(text);
            }
        });
        say.performClick();
        // The button is disabled as soon as reading starts.
        assertFalse(say.isClickable());
        // Runs the queued main-looper work, which speaks every chunk.
        ShadowLooper.idleMainLooper();
        assertTrue(say.isClickable());
        String whole = ReflectionHelpers.getField(a, "speakText");
        assertTrue(whole.startsWith("秘制红烧排骨主料猪肋排500克") && whole.endsWith("都非常合适。"));
        // The chunks, joined in order, must give the whole text.
        assertEquals(whole, String.join("", said));
        assertTrue(said.size() > 1);
        for (int i = 0; i < said.size() - 1; i++) {
            // Every chunk but the last is exactly 512 characters: 1300 characters would split as
            // 512, 512 and 276.
            assertEquals(512, said.get(i).length());
        }
        // Every chunk after the first is spoken while the button is still disabled.
        assertFalse(clickable.subList(1, said.size()).contains(true));
    }

    /** 文章详情：10 段与 2 张图按序显示，无图的也显示各段；菜单 */
    @Test
    public void articleDetail() throws Exception {
        BlogDetailActivity a = article("夏季养生吃什么");
        // Ten numbered paragraphs, with an image after the 3rd and after the 6th.
        assertEquals("1 2 3 图 4 5 6 图 7 8 9 10", layout(a));
        // Articles are saved with type 0.
        saves(a, 0);
        // An article without images still shows its 4 paragraphs.
        assertEquals("1 2 3 4", layout(article("饮食健康问答")));

        // 类型 2 的页面没有 blog_message 时读 main；类型 0 的页面没有 main 时提示加载失败
        Intent i = new Intent(a, BlogDetailActivity.class).putExtra("title", "文章").putExtra("src", "x")
                .putExtra("url", "http://www.meishichina.com/Health/article-1.html").putExtra("type", 2);
        // A type-2 page at a Health address gives the same layout as the first article.
        assertEquals("1 2 3 图 4 5 6 图 7 8 9 10", layout(open(BlogDetailActivity.class, i)));
        // putExtra changes the same Intent: a blog address with type 0 has no content block, so a
        // network-error toast is shown.
        a = open(BlogDetailActivity.class, i.putExtra("url", "http://home.meishichina.com/blog-1.html").putExtra("type", 0));
        assertEquals(a.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
    }

    /** 文章区：段落记序号，图片记“图” */
    private static String layout(Activity a) {
        ViewGroup lly = (ViewGroup) a.findViewById(R.id.article_detail_lly_layout);
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < lly.getChildCount(); i++) {
            View v = lly.getChildAt(i);
            // Paragraphs start with a number and "、", so "3、..." is recorded as "3".
            parts.add(v instanceof ImageView ? "图" : ((TextView) v).getText().toString().split("、")[0]);
        }
        return String.join(" ", parts);
    }

    /** 存一条收藏和一条喜欢 */
    private static void save(String user, int type, String title) {
        FavoriteInfo f = new FavoriteInfo();
        f.setUserId(user);
        f.setType(type);
        f.setTitle(title);
        // The address is built from the title, so the list tests can tell which row was opened.
        f.setUrl("http://home.meishichina.com/" + title);
        f.save();
        LikeInfo l = new LikeInfo();
        l.setUserId(user);
        l.setType(type);
        l.setTitle(title);
        l.setUrl(f.getUrl());
        l.save();
    }

    /** 收藏、喜欢只列本用户这一类的行；类型 1 打开菜谱详情，其余打开带类型的文章详情 */
    @Test
    public void favourites() {
        logIn();
        save("13800000001", 1, "菜谱");
        save("13800000001", 2, "博客");
        // Another user's row of type 1 must not appear in this user's list.
        save("13900000002", 1, "别人的");
        for (Class<? extends Activity> c : List.of(FavoriteActivity.class, LikeActivity.class)) {
            for (int type = 1; type <= 2; type++) {
                Intent in = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("type", type).putExtra("title", "我的");
                Activity a = Robolectric.buildActivity(c, in).setup().get();
                ListView lv = (ListView) a.findViewById(R.id.favorite_lv_list);
                // Exactly one row matches each user and type pair.
                assertEquals(1, lv.getAdapter().getCount());
                lv.getAdapter().getView(0, null, lv).performClick();
                Intent i = shadowOf(a).getNextStartedActivity();
                assertEquals((type == 1 ? FoodDetailActivity.class : BlogDetailActivity.class).getName(), i.getComponent().getClassName());
                // The address is read with getSerializableExtra, since a String extra is
                // Serializable.
                assertEquals("http://home.meishichina.com/" + (type == 1 ? "菜谱" : "博客"), i.getSerializableExtra("url"));
                // Type 1 opens the recipe page with no type extra; type 2 passes the boxed type on
                // to the article page.
                assertEquals(type == 1 ? null : type, i.getSerializableExtra("type"));
            }
        }
    }
}
