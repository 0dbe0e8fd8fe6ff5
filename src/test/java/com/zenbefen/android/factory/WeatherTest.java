/*
 * Robolectric tests of the weather module. Each test writes JSON answers into a temporary data
 * folder served by a ContentServer, opens weather screens through Go2Util links, and checks what
 * they show or store. The city-management tests pass the city list's result back to the management
 * screen by hand with receiveResult. They read or write city rows through WeatherDBUtil on the
 * app's database file, and the same test reads those rows again after the screens are done. The
 * helpers cell and cityName read grid cells by adapter position, and touch feeds drag gestures to
 * the grid.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.WeatherDBNewBean;
import com.zenbefen.android.factory.bean.WeatherNewDataBean;
import com.zenbefen.android.factory.ui.views.gallery.FancyCoverFlow;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.WeatherDBUtil;
import com.zenbefen.android.factory.util.WeatherJsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import net.tsz.afinal.db.FinalDb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather module (WeatherTypeTwo): the stored city's weather from weather/detail_url, and an empty answer;
 * the horoscope; adding, ordering and removing cities; the weather screen from the mine page.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * A fresh folder per test, so answers served for one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private File data;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Writes json as the answer for path into this test's data folder, which the running server
     * reads from.
     */
    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /**
     * Starts the weather module through the "weather" link from a bare host activity and returns
     * the activity that link opened.
     */
    private static Activity openWeather() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "weather", "", "", null);
        return HostExample.openNext(from);
    }

    @Test
    public void weatherModuleShowsTheDefaultCitysWeather() throws Exception {
        // Two cities are served, but the assertions expect only the second one's values (兰州, 23,
        // 多云, 3级), so the screen must pick that city rather than the first entry.
        serve("weather/detail_url", "[{\"city_name\":\"上海\",\"now_tmp\":\"30\",\"nowTxt\":\"晴\"},"
                + "{\"city_name\":\"兰州\",\"now_tmp\":\"23\",\"nowTxt\":\"多云\",\"now_sc\":\"3级\"}]");
        Activity module = openWeather();
        assertEquals(ModuleActivity.class, module.getClass());
        List<String> texts = HostExample.texts(module);
        assertTrue(texts.contains("兰州"));
        assertTrue(texts.contains("23"));
        assertTrue(texts.contains("多云"));
        assertTrue(texts.contains("3级"));
    }

    @Test
    public void twoAdsShowInTheFirstTwoAdSlots() throws Exception {
        serve("weather/detail_url", "[{\"city_name\":\"兰州\",\"now_tmp\":\"23\",\"nowTxt\":\"多云\"}]");
        // Two ads with empty material, each linking to a news detail page.
        serve("weather/ad_weather", "[{\"material\":\"\",\"link\":\"news#NewsDetail?id=101\"},"
                + "{\"material\":\"\",\"link\":\"news#NewsDetail?id=201\"}]");
        Activity module = openWeather();
        // Gives the ad request time to answer before the slots are checked.
        HostExample.loop(2000);
        // Two ads fill the first two slots: slot 2 becomes visible, and slot 3, with no ad left,
        // stays gone.
        assertEquals(View.VISIBLE, module.findViewById(R.id.weather_ad_iv_layout2).getVisibility());
        assertEquals(View.GONE, module.findViewById(R.id.weather_ad_iv_layout3).getVisibility());
    }

    @Test
    public void tappingALifeIndexOpensItsAdvice() throws Exception {
        // Builds six index entries, each with brf set to name plus 简 and txt set to name plus 建议.
        // For example, entry 3 becomes {"brf":"紫外线简","txt":"紫外线建议"}.
        StringBuilder life = new StringBuilder();
        String[] names = {"穿衣", "洗车", "感冒", "紫外线", "运动", "出行"};
        // A comma goes before every entry except the first, so the joined entries form a valid
        // JSON array.
        for (int i = 0; i < names.length; i++) {
            life.append(i == 0 ? "" : ",").append("{\"brf\":\"").append(names[i]).append("简\",\"txt\":\"")
                    .append(names[i]).append("建议\"}");
        }
        serve("weather/detail_url", "[{\"city_name\":\"兰州\",\"now_tmp\":\"23\",\"nowTxt\":\"多云\","
                + "\"lifeIndexBean\":[" + life + "]}]");
        Activity module = openWeather();
        assertTrue(HostExample.texts(module).contains("紫外线建议"));
        // 第二格是紫外线（第 4 项）
        module.findViewById(R.id.weather_index_rl2).performClick();
        // The advice screen shows the index name with 指数 appended, the brf text as the hint and
        // the txt text as the description.
        Activity index = HostExample.openNext(module);
        assertEquals(Weather2IndexActivity.class, index.getClass());
        assertEquals("紫外线指数", ((TextView) index.findViewById(R.id.weather_index_name)).getText().toString());
        assertEquals("紫外线简", ((TextView) index.findViewById(R.id.weather_index_hint)).getText().toString());
        assertEquals("紫外线建议", ((TextView) index.findViewById(R.id.weather_index_des)).getText().toString());
    }

    @Test
    public void aTypedCityTheServerDoesNotKnowIsNotAddedAndTheCityScreenStillOpens() throws Exception {
        serve("weather/detail_url", "[{\"city_name\":\"兰州\",\"now_tmp\":\"23\",\"nowTxt\":\"多云\"}]");
        Activity module = openWeather();
        // The view tagged 2 in the module window is the navigation bar's add button, which opens
        // city management.
        module.getWindow().getDecorView().findViewWithTag(2).performClick();
        Activity manage = HostExample.openNext(module);
        GridView grid = (GridView) manage.findViewById(R.id.city_manage_gridView);
        // Cell 1 follows the single stored city; its add icon opens the city list.
        cell(grid, 1).findViewById(R.id.city_weather_add_iv).performClick();
        Activity list = HostExample.openNext(manage);
        ((TextView) list.findViewById(R.id.weather_city_input)).setText("火星");
        list.findViewById(R.id.weather_city_ok).performClick();
        // Delivers the list screen's request intent, result code and result intent to the
        // management screen as an activity result.
        shadowOf(manage).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        HostExample.loop(2000);
        // The count of 2 (the one city plus the add cell) and the missing database row show the
        // unknown name was not added.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(null, WeatherDBUtil.findWeatherDBNewBean(FinalDb.create(manage, "zenbefen.db"), "火星"));
        manage.findViewById(R.id.city_manage_back_iv).performClick();
        // The add button must still open city management after the failed add.
        module.getWindow().getDecorView().findViewWithTag(2).performClick();
        assertEquals(Weather2AddCityActivity.class, HostExample.openNext(module).getClass());
    }

    /**
     * Builds one sign's horoscope entry. Only the id and the zhgs reading vary; the ranks and
     * values are the same for every sign.
     */
    private static String horoscope(String id, String reading) {
        return "{\"id\":\"" + id + "\",\"zhys\":{\"rank\":\"3\"},\"aqys\":{\"rank\":\"4\"},\"gzzk\":{\"rank\":\"2\"},"
                + "\"lctz\":{\"rank\":\"5\"},\"jkzs\":{\"value\":\"80\"},\"stzs\":{\"value\":\"85\"},\"xyys\":{\"value\":\"红色\"},\"xysz\":{\"value\":\"7\"},"
                + "\"spxz\":{\"value\":\"天蝎座\"},\"zhgs\":{\"value\":\"" + reading + "\"}}";
    }

    @Test
    public void aPickedSignShowsItsOwnReadingAndStays() throws Exception {
        serve("weather/detail_url", "[{\"city_name\":\"兰州\",\"now_tmp\":\"23\",\"nowTxt\":\"多云\"}]");
        // Readings are served only for ids 1, 3 and 6.
        serve("weather/constellation", "[" + horoscope("1", "一号运势") + "," + horoscope("3", "三号运势") + ","
                + horoscope("6", "六号运势") + "]");
        Activity module = openWeather();
        // 默认选中中间的第 6 个
        assertTrue(HostExample.texts(module).contains("六号运势"));
        FancyCoverFlow flow = (FancyCoverFlow) module.findViewById(R.id.weather_astrology_fancyCoverFlow);
        // Cover-flow position 2 is expected to show the reading served for id "3"; the positions
        // count from 0 and the ids from 1.
        flow.setSelection(2);
        // Waits 4000 ms so any delayed reselection would run. The selection must still be 2
        // afterwards, which shows the picked sign stays.
        HostExample.loop(4000);
        List<String> texts = HostExample.texts(module);
        assertTrue(texts.contains("三号运势"));
        assertTrue(!texts.contains("六号运势"));
        assertEquals(2, flow.getSelectedItemPosition());
    }

    /**
     * The grid has child views only for visible items, so the adapter position is offset by the
     * first visible position. For example, position 1 with first visible position 0 is child 1.
     */
    private static View cell(GridView grid, int position) {
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static String cityName(View cell) {
        return ((TextView) cell.findViewById(R.id.life_sort_drag_item_title)).getText().toString();
    }

    @Test
    public void addingACityFromTheListStoresItsWeather() throws Exception {
        // 兰州 is served as the city shown on open and 南京 as the one added later. 南京's temperature,
        // 18, is what its stored row must contain.
        serve("weather/detail_url", "[{\"city_name\":\"兰州\",\"now_tmp\":\"23\",\"nowTxt\":\"多云\"},"
                + "{\"city_name\":\"南京\",\"now_tmp\":\"18\",\"nowTxt\":\"晴\"}]");
        Activity module = openWeather();
        // 导航栏的添加按钮
        module.getWindow().getDecorView().findViewWithTag(2).performClick();
        Activity manage = HostExample.openNext(module);
        assertEquals(Weather2AddCityActivity.class, manage.getClass());
        GridView grid = (GridView) manage.findViewById(R.id.city_manage_gridView);
        // The grid holds the one current city plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("兰州", cityName(cell(grid, 0)));

        cell(grid, 1).findViewById(R.id.city_weather_add_iv).performClick();
        Activity list = HostExample.openNext(manage);
        assertEquals(Weather2CityListActivity.class, list.getClass());
        // Pressing ok with an empty input only shows a prompt toast.
        list.findViewById(R.id.weather_city_ok).performClick();
        assertEquals("请输入城市名称", HostExample.toast());
        ListView cities = (ListView) list.findViewById(R.id.weather_city_list);
        // Finds 兰州's position in the city array, so the click lands on it; the city is already
        // stored, so the list refuses it with a toast.
        int lanzhou = java.util.Arrays.asList(list.getResources().getStringArray(R.array.weather_cities)).indexOf("兰州");
        cities.performItemClick(null, lanzhou, lanzhou);
        assertEquals("该城市已添加", HostExample.toast());
        ((TextView) list.findViewById(R.id.weather_city_input)).setText("南京");
        list.findViewById(R.id.weather_city_ok).performClick();
        // A new name finishes the list screen with RESULT_OK.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        shadowOf(manage).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        HostExample.loop(2000);
        // 南京 is inserted after 兰州 and before the add cell, and the weather fetched for it is
        // stored in its database row.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("南京", cityName(cell(grid, 1)));
        WeatherDBNewBean stored = WeatherDBUtil.findWeatherDBNewBean(FinalDb.create(manage, "zenbefen.db"), "南京");
        assertTrue(stored.getContent().contains("18"));
    }

    /**
     * Sends a single touch of the given action to view, at the centre of at in at's parent
     * coordinates. For example, a cell at left 100 with width 50 gets x = 100 + 25 = 125.
     */
    private static void touch(View view, int action, View at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Returns the obtained event to the pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void draggingACityFirstKeepsTheOrderAndDeletingRemovesIt() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FinalDb fdb = FinalDb.create(from, "zenbefen.db");
        // Stores both cities directly, so this test needs no served answers; both rows get the
        // same last argument, 1L.
        WeatherDBUtil.saveWeatherDBNewBean(fdb, "兰州", "[{\"city_name\":\"兰州\"}]", 1L);
        WeatherDBUtil.saveWeatherDBNewBean(fdb, "南京", "[{\"city_name\":\"南京\"}]", 1L);
        Bundle bundle = new Bundle();
        bundle.putString("current_city", "兰州");
        // Opens city management directly with 兰州 as current_city.
        Go2Util.goTo(from, Go2Util.join("weather", "Weather2AddCity", null), "", "", bundle);
        Activity manage = HostExample.openNext(from);
        GridView grid = (GridView) manage.findViewById(R.id.city_manage_gridView);

        // 按住南京，长按后拖到第一格，松手
        touch(grid, MotionEvent.ACTION_DOWN, cell(grid, 1));
        // Calls the long-click listener directly, between the down and move touches, to start the
        // drag on the pressed 南京 cell.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, 1), 1, 1);
        touch(grid, MotionEvent.ACTION_MOVE, cell(grid, 0));
        touch(grid, MotionEvent.ACTION_UP, cell(grid, 0));
        // Lets the drop settle before the cells are read.
        HostExample.loop(200);
        assertEquals("南京", cityName(cell(grid, 0)));
        // Leaves the screen before the stored order is read with findAll; the assertion expects 南京
        // before 兰州.
        manage.findViewById(R.id.city_manage_back_iv).performClick();
        List<String> order = new ArrayList<String>();
        for (WeatherDBNewBean bean : fdb.findAll(WeatherDBNewBean.class)) {
            order.add(bean.getCity());
        }
        assertEquals(java.util.Arrays.asList("南京", "兰州"), order);

        // 设置里的城市不能删，别的城市删掉
        Go2Util.goTo(from, Go2Util.join("weather", "Weather2AddCity", null), "", "", bundle);
        manage = HostExample.openNext(from);
        grid = (GridView) manage.findViewById(R.id.city_manage_gridView);
        // The long click puts the grid into edit mode before the delete icons are clicked.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, 1), 1, 1);
        HostExample.loop(200);
        cell(grid, 1).findViewById(R.id.life_sort_drag_item_delete).performClick();
        HostExample.loop(200);
        // Cell 1 now holds 兰州; its delete is refused with a toast naming Variable.CITY_NAME.
        assertEquals(Variable.CITY_NAME + "不允许删除", HostExample.toast());
        cell(grid, 0).findViewById(R.id.life_sort_drag_item_delete).performClick();
        HostExample.loop(200);
        // Deleting cell 0 (南京) leaves one city plus the add cell, moves 兰州 to the front and
        // removes 南京's database row.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("兰州", cityName(cell(grid, 0)));
        assertEquals(null, WeatherDBUtil.findWeatherDBNewBean(fdb, "南京"));
    }

    @Test
    public void theMinePagesWeatherButtonOpensTheWeatherScreen() throws Exception {
        serve("weather/detail_url", "[{\"city_name\":\"兰州\",\"now_tmp\":\"23\",\"nowTxt\":\"多云\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "mine", "", "", null);
        Activity mine = HostExample.openNext(from);
        // The mine page's weather button opens Weather2Activity, which shows the served 多云.
        mine.findViewById(R.id.info_weather_btn).performClick();
        Activity weather = HostExample.openNext(mine);
        assertEquals(Weather2Activity.class, weather.getClass());
        assertTrue(HostExample.texts(weather).contains("多云"));
    }

    @Test
    public void aCitysWeatherWithItsAudioPassesThroughABundle() throws Exception {
        // Parses one city whose weather includes a single audio entry.
        WeatherNewDataBean weather = WeatherJsonUtil.getWeatherNewBean("[{\"city_name\":\"兰州\",\"now_tmp\":\"23\","
                + "\"audio_list\":[{\"audio_id\":\"1\",\"audio_name\":\"天气播报\"}]}]");
        Bundle bundle = new Bundle();
        bundle.putSerializable("weather", weather);
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a parcel and reading it back sends the bean and its audio list
        // through Java serialization, not just through the in-memory map.
        bundle.writeToParcel(parcel, 0);
        // Rewinds the parcel, so readBundle starts from the beginning of the written data.
        parcel.setDataPosition(0);
        // The test's class loader lets the bundle resolve the app's bean classes when it is read
        // back.
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        assertEquals("天气播报", ((WeatherNewDataBean) read.getSerializable("weather")).getAudio_list().get(0).getAudio_name());
    }
}
