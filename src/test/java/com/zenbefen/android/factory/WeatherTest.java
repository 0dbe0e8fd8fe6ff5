package com.zenbefen.android.factory;

import android.app.Activity;
import android.widget.TextView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.util.Go2Util;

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
import java.io.FileOutputStream;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The weather module (WeatherTypeTwo): the stored city's weather from weather/detail_url, and an empty answer. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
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

    private void serve(String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    private static Activity openWeather() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "weather", "", "", null);
        return HostExample.openNext(from);
    }

    @Test
    public void weatherModuleShowsTheDefaultCitysWeather() throws Exception {
        serve("weather/detail_url", "[{\"city_name\":\"上海\",\"now_tmp\":\"30\",\"nowTxt\":\"晴\"},"
                + "{\"city_name\":\"南京\",\"now_tmp\":\"23\",\"nowTxt\":\"多云\",\"now_sc\":\"3级\"}]");
        Activity module = openWeather();
        assertEquals(ModuleActivity.class, module.getClass());
        List<String> texts = HostExample.texts(module);
        assertTrue(texts.contains("南京"));
        assertTrue(texts.contains("23"));
        assertTrue(texts.contains("多云"));
        assertTrue(texts.contains("3级"));
    }

    @Test
    public void tappingALifeIndexOpensItsAdvice() throws Exception {
        StringBuilder life = new StringBuilder();
        String[] names = {"穿衣", "洗车", "感冒", "紫外线", "运动", "出行"};
        for (int i = 0; i < names.length; i++) {
            life.append(i == 0 ? "" : ",").append("{\"brf\":\"").append(names[i]).append("简\",\"txt\":\"")
                    .append(names[i]).append("建议\"}");
        }
        serve("weather/detail_url", "[{\"city_name\":\"南京\",\"now_tmp\":\"23\",\"nowTxt\":\"多云\","
                + "\"lifeIndexBean\":[" + life + "]}]");
        Activity module = openWeather();
        assertTrue(HostExample.texts(module).contains("紫外线建议"));
        // 第二格是紫外线（第 4 项）
        module.findViewById(R.id.weather_index_rl2).performClick();
        Activity index = HostExample.openNext(module);
        assertEquals(Weather2IndexActivity.class, index.getClass());
        assertEquals("紫外线指数", ((TextView) index.findViewById(R.id.weather_index_name)).getText().toString());
        assertEquals("紫外线简", ((TextView) index.findViewById(R.id.weather_index_hint)).getText().toString());
        assertEquals("紫外线建议", ((TextView) index.findViewById(R.id.weather_index_des)).getText().toString());
    }

    @Test
    public void noWeatherForTheCityShowsTheToast() throws Exception {
        serve("weather/detail_url", "[{\"city_name\":\"上海\",\"now_tmp\":\"30\",\"nowTxt\":\"晴\"}]");
        Activity module = openWeather();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text);
        assertEquals("未获取到天气信息，请稍后重试", toast.getText().toString());
        assertTrue(!HostExample.texts(module).contains("30"));
    }
}
