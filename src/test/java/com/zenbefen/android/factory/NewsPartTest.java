/*
 * Drives the news-side screens under Robolectric against a local content server. Each test writes
 * the server's answers as JSON files into a fresh temporary data folder. A test serves the paths a
 * screen will ask for, opens that screen through Go2Util by its module sign or detail name, then
 * follows the screen it starts next. It then asserts on the texts shown, the class opened, and the
 * "sign" or "id" carried in the intent's "extra" bundle. A server is started before and stopped
 * after every test, and data is always served before the screen that reads it is opened.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.util.CardSpecialUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;
import com.zenbefen.android.factory.views.tab.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News, cards, apps, web and contributions: the more tab, the module screens of configure.json, the card screen,
 * a favourite reopening its item, the screens the specials and the web page open, a news item's own record and a
 * contribution's success.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPartTest {
    /**
     * JUnit gives each test a new temporary folder and deletes it afterwards, so files served by
     * one test are gone in the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Content server bound to the data folder; started in start() and stopped in stop() for every
     * test.
     */
    private ContentServer server;
    /**
     * Root the server answers from; serve() writes into it, and the contribution test reads the
     * stored record back from it.
     */
    private File data;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        // The server must be running before any screen is opened here, since the screens load
        // their content from it.
        server = HostExample.startServer(data);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Writes json under path in the data folder so the server answers that path with it; call it
     * before opening the screen that requests the path.
     */
    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /** Taps the row that shows the text (NewsTest.tap), which must be on the screen. */
    private static void tap(Activity activity, String text) {
        // The failure message lists every text on screen, so a missing row shows what was there
        // instead, before NewsTest.tap is tried.
        assertTrue(text + " in " + HostExample.texts(activity), NewsTest.find(activity.getWindow().getDecorView(), text) != null);
        NewsTest.tap(activity, text);
    }

    /**
     * Starts the module with the given sign from a bare activity, with empty second and third
     * arguments and no extras, and returns the screen that start opens.
     */
    private Activity open(String sign) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, sign, "", "", null);
        return HostExample.openNext(from);
    }

    @Test
    public void moreTabListsTheOtherModulesAndOpensThePickedOne() throws Exception {
        // Six modules are served as the tab list; the test relies on tag view index 4 being the
        // more tab for these six, so that its list contains 网页.
        serve("baseset/advertisement", "[{\"id\":\"1\",\"title\":\"新闻\",\"module_id\":\"news\"},"
                + "{\"id\":\"2\",\"title\":\"社区\",\"module_id\":\"community\"},{\"id\":\"3\",\"title\":\"帮帮团\",\"module_id\":\"help\"},"
                + "{\"id\":\"4\",\"title\":\"天气\",\"module_id\":\"weather\"},{\"id\":\"5\",\"title\":\"网页\",\"module_id\":\"web\"},"
                + "{\"id\":\"6\",\"title\":\"我的\",\"module_id\":\"mine\"}]");
        Activity main = HostExample.launch();
        TabLayout tabs = (TabLayout) main.findViewById(com.garriza.android.xigotv.R.id.tab_layout);
        tabs.getTagViews().get(4).performClick();
        // Lets the tab's list load and lay out before the row 网页 is looked up.
        HostExample.loop(500);
        tap(main, "网页");
        HostExample.loop(500);
        Activity web = HostExample.openNext(main);
        assertEquals(ModuleActivity.class, web.getClass());
        // The picked module's sign arrives in the extra bundle of ModuleActivity's intent.
        assertEquals("web", web.getIntent().getBundleExtra("extra").getString("sign"));
    }

    @Test
    public void moduleScreensOfTheSettingsShowTheirServedData() throws Exception {
        // Every screen in the loop below reads its own api path, so all are served up front and
        // one loop can open each screen in turn.
        serve("apps/app_list", "[{\"name\":\"生活服务\",\"modules\":[{\"id\":\"7\",\"title\":\"天气查询\",\"module_id\":\"weather\"}]}]");
        serve("apps/news_top_pic_find", "[{\"id\":\"9\",\"title\":\"城区新开两条公交线\",\"module_id\":\"news\"}]");
        serve("appsTypeTwo/app_list", "[{\"id\":\"7\",\"title\":\"天气查询\",\"module_id\":\"weather\"}]");
        serve("news/column_url", "[{\"id\":\"1\",\"name\":\"本地\"},{\"id\":\"2\",\"name\":\"国内\"}]");
        serve("news/content_url", "[{\"id\":\"101\",\"column_id\":\"1\",\"title\":\"西固区新建三座口袋公园\",\"module_id\":\"news\"}]");
        serve("contribute/contribute_sort", "[{\"id\":\"1\",\"name\":\"城建\"}]");
        // Each row is a sign followed by texts its screen must show: apps must show the group 生活服务
        // and its module 天气查询, appsTypeTwo the title with a leading #, mxuApps both the top
        // picture title and the module, the two mixed types the news item, and contributeTypeOne
        // two fixed labels.
        String[][] shown = {{"apps", "生活服务", "天气查询"}, {"appsTypeTwo", "#天气查询"}, {"mxuApps", "城区新开两条公交线", "天气查询"},
                {"mixType3", "西固区新建三座口袋公园"}, {"mixType4", "西固区新建三座口袋公园"}, {"contributeTypeOne", "请选择报料专题", "快捷输入"}};
        for (String[] screen : shown) {
            List<String> texts = HostExample.texts(open(screen[0]));
            for (int i = 1; i < screen.length; i++) {
                // The message carries the sign and all texts, so a failure names the screen and
                // what it showed.
                assertTrue(screen[0] + ": " + texts, texts.contains(screen[i]));
            }
        }
        // 栏目模块的栏目选择
        Activity columns = open("mixType4");
        // Tag 4 on mixType4's action bar opens ColumnSelectorActivity, which must list the second
        // served column 国内.
        columns.findViewById(com.garriza.android.xigotv.R.id.actionbar_actions).findViewWithTag(4).performClick();
        Activity selector = HostExample.openNext(columns);
        assertEquals(ColumnSelectorActivity.class, selector.getClass());
        assertTrue(HostExample.texts(selector).toString(), HostExample.texts(selector).contains("国内"));
        // 右侧导航：菜单上的一项，单独打开，每个模块一张图片
        serve("baseset/app_right", "[{\"id\":\"1\",\"title\":\"新闻\",\"module_id\":\"news\",\"outlink\":\"news\"}]");
        // The advertisement answer is replaced so tab index 1 is the rightSlide module; its list
        // must hold one row per entry of baseset/app_right, here 1.
        serve("baseset/advertisement", "[{\"id\":\"1\",\"title\":\"新闻\",\"module_id\":\"news\"},{\"id\":\"2\",\"title\":\"导航\",\"module_id\":\"rightSlide\"}]");
        Activity main = HostExample.launch();
        ((TabLayout) main.findViewById(com.garriza.android.xigotv.R.id.tab_layout)).getTagViews().get(1).performClick();
        Activity right = HostExample.openNext(main);
        assertEquals(RightSlideListActivity.class, right.getClass());
        assertEquals(1, ((AdapterView<?>) right.findViewById(com.garriza.android.xigotv.R.id.right_slid_layout_list)).getCount());
        // 左侧网页菜单：打开模块列表的第一个模块
        serve("baseset/advertisement", "[{\"id\":\"1\",\"title\":\"新闻\",\"module_id\":\"news\"}]");
        Activity first = HostExample.openNext(open("leftWeb"));
        assertEquals("news", first.getIntent().getBundleExtra("extra").getString("sign"));
    }

    @Test
    public void cardScreenShowsEachCardsHeaderAndItems() throws Exception {
        // The first card has is_title 1 with title 今日头条, and its item's outlink
        // news#NewsDetail?id=101 is what a tap follows; the second card has is_title 0 and one
        // item, whose title must still be listed.
        serve("card/card", "[{\"is_title\":\"1\",\"title\":\"今日头条\",\"cardItems\":[{\"content_id\":\"101\",\"cssid\":\"1\","
                + "\"title\":\"西固区新建三座口袋公园\",\"module_id\":\"news\",\"outlink\":\"news#NewsDetail?id=101\"}]},"
                + "{\"is_title\":\"0\",\"cardItems\":[{\"content_id\":\"102\",\"cssid\":\"1\",\"title\":\"冬季供暖热线开通\",\"module_id\":\"news\"}]}]");
        Activity card = open("cardOne");
        List<String> texts = HostExample.texts(card);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("今日头条", "西固区新建三座口袋公园", "冬季供暖热线开通", "查看更多")));
        tap(card, "西固区新建三座口袋公园");
        Activity detail = HostExample.openNext(card);
        assertEquals(NewsDetailActivity.class, detail.getClass());
        // The id from the outlink's query, 101, must reach the detail screen's extra bundle.
        assertEquals("101", detail.getIntent().getBundleExtra("extra").getString("id"));
    }

    @Test
    public void cardModuleOpenedOnItsOwnLeadsItsMoreToNews() throws Exception {
        // Opened by the plain card sign rather than cardOne; its 查看更多 must lead to the news
        // module.
        serve("card/card", "[{\"is_title\":\"1\",\"title\":\"今日头条\",\"cardItems\":[{\"content_id\":\"101\",\"title\":\"西固区新建三座口袋公园\",\"module_id\":\"news\"}]}]");
        Activity card = open("card");
        tap(card, "查看更多");
        Activity more = HostExample.openNext(card);
        assertEquals("news", more.getIntent().getBundleExtra("extra").getString("sign"));
    }

    @Test
    public void aModulePagerCardsModuleItemOpensItsModule() throws Exception {
        // Builds a card's view holder by hand: the pager sits in a layout set as content, so the
        // grid put into the pager is attached and can be found and clicked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardItemViewHolder holder = new CardItemViewHolder();
        holder.card_pagerview = new ViewPager(activity);
        holder.indicator_layout = new LinearLayout(activity);
        RelativeLayout card = new RelativeLayout(activity);
        card.addView(holder.card_pagerview);
        activity.setContentView(card);
        ChannelItem item = new ChannelItem();
        item.setModule_id("weather");
        ArrayList<Object> items = new ArrayList<Object>();
        items.add(item);
        // Fills the pager from the card module data and the single weather item; the loop after it
        // lets the pager create its page before the grid is looked up.
        CardSpecialUtil.initModulePagerGridViews(activity, ConfigureUtils.getModuleData("card"), 300, 0, holder, items, 0.5f, 0);
        HostExample.loop(200);
        GridView grid = (GridView) holder.card_pagerview.findViewById(com.garriza.android.xigotv.R.id.home_modulegrid_grid);
        // Clicking position 0 must start the weather module; the started intent is read from the
        // shadow without running it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("weather", shadowOf(activity).getNextStartedActivity().getBundleExtra("extra").getString("sign"));
    }

    @Test
    public void cardScreenWhoseRequestFailsShowsTheFailureLayout() throws Exception {
        // Nothing is served for card here, so its request fails, and after the wait the failure
        // layout must be visible.
        Activity card = open("card");
        HostExample.loop(1000);
        assertEquals(android.view.View.VISIBLE, card.findViewById(com.garriza.android.xigotv.R.id.failure_layout).getVisibility());
    }

    @Test
    public void favouriteReopensItsNewsItem() throws Exception {
        // Only the detail record is served; the favourites screen gets no served data, so the row
        // it lists comes from the favourite saved through tag 2.
        serve("publish/detail_url/101", "{\"id\":\"101\",\"title\":\"西固区新建三座口袋公园\",\"module_id\":\"news\",\"content\":\"<p>三座公园本月开放。</p>\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "news", "NewsDetail", java.util.Collections.singletonMap("id", "101"), null);
        Activity detail = HostExample.openNext(from);
        // Tag 2 on the detail action bar saves the item as a favourite; the loop lets the save
        // finish before the favourites screen opens.
        detail.findViewById(com.garriza.android.xigotv.R.id.actionbar_actions).findViewWithTag(2).performClick();
        HostExample.loop(300);
        Go2Util.startDetailActivity(detail, "shoucang", "Favorite", null, null);
        Activity favourites = HostExample.openNext(detail);
        tap(favourites, "西固区新建三座口袋公园");
        Activity again = HostExample.openNext(favourites);
        assertEquals(NewsDetailActivity.class, again.getClass());
        // Reopening from the favourite must carry the same id 101 as the first opening.
        assertEquals("101", again.getIntent().getBundleExtra("extra").getString("id"));
    }

    @Test
    public void newsItemOpensItsOwnRecord() throws Exception {
        serve("news/column_url", "[{\"id\":\"1\",\"name\":\"本地\"}]");
        // Two items in one column, each with its own outlink and detail record; tapping the second
        // must load only 102's content, never the first item's.
        serve("news/content_url", "[{\"id\":\"101\",\"column_id\":\"1\",\"title\":\"西固区新建三座口袋公园\",\"module_id\":\"news\",\"outlink\":\"news#NewsDetail?id=101\"},"
                + "{\"id\":\"102\",\"column_id\":\"1\",\"title\":\"冬季供暖热线开通\",\"module_id\":\"news\",\"outlink\":\"news#NewsDetail?id=102\"}]");
        serve("publish/detail_url/101", "{\"id\":\"101\",\"title\":\"西固区新建三座口袋公园\",\"content\":\"<p>三座公园本月开放。</p>\"}");
        serve("publish/detail_url/102", "{\"id\":\"102\",\"title\":\"冬季供暖热线开通\",\"content\":\"<p>热线电话24小时有人接听。</p>\"}");
        Activity module = open("news");
        tap(module, "冬季供暖热线开通");
        HostExample.loop(300);
        Activity detail = HostExample.openNext(module);
        // The web view's last loadDataWithBaseURL call holds the HTML built from the detail
        // record's content.
        String html = shadowOf((android.webkit.WebView) detail.findViewById(com.garriza.android.xigotv.R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("热线电话24小时有人接听。"));
        assertFalse(html, html.contains("三座公园本月开放。"));
    }

    @Test
    public void contributionEndsInSuccessWithTheRecordStored() throws Exception {
        // The msg of the server's answer becomes the toast text checked below.
        serve("contribute/contribute.answer", "{\"msg\":\"提交成功\"}");
        Activity module = open("contribute");
        ((android.widget.EditText) module.findViewById(com.garriza.android.xigotv.R.id.submit_content_edit)).setText("东街口路灯坏了三天");
        // Tag 1 on the action bar is the submit action; the content text must be set before it is
        // clicked.
        module.findViewById(com.garriza.android.xigotv.R.id.actionbar_actions).findViewWithTag(1).performClick();
        // 先问手机号
        android.app.Dialog phone = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) phone.findViewById(com.garriza.android.xigotv.R.id.input_dialog_edit)).setText("13812345678");
        phone.findViewById(com.garriza.android.xigotv.R.id.input_dialog_ok).performClick();
        // Long wait so the submission can reach the server and its answer come back before the
        // toast is read.
        HostExample.loop(2000);
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(com.garriza.android.xigotv.R.id.custom_toast_text);
        assertEquals("提交成功", toast.getText().toString());
        // After a successful submission the screen finishes itself.
        assertTrue(module.isFinishing());
        // The submitted record is stored as contribute/contribute.json under the data folder; it
        // is read back as UTF-8 so the Chinese content compares.
        String stored = new String(java.nio.file.Files.readAllBytes(new File(data, "contribute/contribute.json").toPath()), "UTF-8");
        assertTrue(stored, stored.contains("东街口路灯坏了三天"));
    }

    @Test
    public void contributionShowsTheQuickInputsOfItsFirstCategory() throws Exception {
        // The category's dataId 1 picks the path contribute/contribute_fastinput/1, whose two
        // entries must be listed under 快捷输入.
        serve("contribute/contribute_sort", "[{\"dataId\":\"1\",\"name\":\"城建\",\"brief\":\"说说身边的城建问题\"}]");
        serve("contribute/contribute_fastinput/1", "[\"路灯不亮\",\"井盖缺失\"]");
        Activity module = open("contribute");
        List<String> texts = HostExample.texts(module);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("城建", "快捷输入", "路灯不亮", "井盖缺失")));
    }

    @Test
    public void screensTheSpecialsNewsAndWebPagesOpenShowWhatTheyAreGiven() throws Exception {
        // 专题：栏目限制时栏目的"更多"打开栏目的全部内容
        ConfigureUtils.mAppMap.put("special", ConfigureUtils.toMap("{\"sign\":\"special\",\"name\":\"专题\",\"attrs\":{\"specialColumnLimit\":\"1\"},"
                + "\"api\":{\"special_detail\":\"special/special_detail\",\"special_content\":\"special/special_content\"}}"));
        // The special module is put into the shared static module map above with
        // specialColumnLimit 1 and its two api paths; the detail answer lists the one special 9.
        serve("special/special_detail", "{\"list\":[{\"id\":\"9\",\"title\":\"冬季供暖专题\"}],\"slideImgs\":[]}");
        // Builds five items in column 3 (动态, column_num 8), then one item in column 4 (服务); with
        // the column limit, the column's 更多 must open a list of 动态's items holding 供暖动态5 and not
        // the other column's 热线电话公布.
        StringBuilder contents = new StringBuilder("[");
        for (int i = 1; i <= 5; i++) {
            contents.append("{\"content_id\":\"10").append(i).append("\",\"title\":\"供暖动态").append(i).append("\",\"module_id\":\"news\",")
                    .append("\"column_name\":\"动态\",\"column_id\":\"3\",\"column_num\":\"8\"},");
        }
        serve("special/special_content", contents.append("{\"content_id\":\"201\",\"title\":\"热线电话公布\",\"module_id\":\"news\",\"column_name\":\"服务\",\"column_id\":\"4\"}]").toString());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "special", "SpecialDetail", java.util.Collections.singletonMap("id", "9"), null);
        Activity special = HostExample.openNext(from);
        // findViewById returns the first special_column_item_more, the more of the first column,
        // 动态.
        special.findViewById(com.garriza.android.xigotv.R.id.special_column_item_more).performClick();
        Activity list = HostExample.openNext(special);
        assertEquals(SpecialDetailListActivity.class, list.getClass());
        List<String> texts = HostExample.texts(list);
        assertTrue(texts.toString(), texts.contains("动态") && texts.contains("供暖动态5"));
        assertFalse(texts.toString(), texts.contains("热线电话公布"));
        // 新闻页订阅的单个栏目
        serve("news/content_url", "[{\"id\":\"101\",\"column_id\":\"1\",\"title\":\"西固区新建三座口袋公园\",\"module_id\":\"news\"},"
                + "{\"id\":\"201\",\"column_id\":\"2\",\"title\":\"全国多地迎来降雪\",\"module_id\":\"news\"}]");
        // SubscribeSingleList gets column_id 2, so of the two served items only 全国多地迎来降雪 may be
        // listed.
        Go2Util.startDetailActivity(from, "news", "SubscribeSingleList", java.util.Collections.singletonMap("column_id", "2"), null);
        texts = HostExample.texts(HostExample.openNext(from));
        assertTrue(texts.toString(), texts.contains("全国多地迎来降雪") && !texts.contains("西固区新建三座口袋公园"));
        // 网页里商家的位置
        java.util.Map<String, String> place = new java.util.HashMap<String, String>();
        place.put("name", "福利路超市");
        place.put("address", "西固区福利路12号");
        place.put("lat", "36.09");
        place.put("lng", "103.63");
        Go2Util.startDetailActivity(from, "web", "DiscountDetailMap", place, null);
        texts = HostExample.texts(HostExample.openNext(from));
        assertTrue(texts.toString(), texts.contains("福利路超市") && texts.contains("西固区福利路12号"));
        // Removes the special entry from the static module map so it does not stay for later
        // tests.
        ConfigureUtils.mAppMap.remove("special");
    }
}
