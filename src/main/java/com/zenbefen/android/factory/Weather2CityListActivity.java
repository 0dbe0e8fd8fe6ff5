/*
 * Lets the user choose a city from a fixed string-array resource or type one in. Both the list
 * click and the OK button feed the same pick method, which checks the name against the weather
 * database before returning it and finishing. Nothing is returned until a name passes those
 * checks.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.WeatherDBUtil;

/**
 * Screen for picking a city to add: a city from the list, or a name typed in. The pick goes back to
 * the caller as "city_name" with RESULT_OK; an empty name or a city already added is refused.
 */
public class Weather2CityListActivity extends BaseSimpleActivity {

    private EditText mCityInput;
    private TextView mCityOk;
    private ListView mCityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather2_city_list_layout);
        actionBar.setTitle(getString(R.string.weather_add_city));
        // initViews must run after setContentView because it looks up views in that layout.
        initViews();
    }

    private void initViews() {
        mCityInput = (EditText) findViewById(R.id.weather_city_input);
        mCityOk = (TextView) findViewById(R.id.weather_city_ok);
        mCityList = (ListView) findViewById(R.id.weather_city_list);
        // Kept final so the item listener can index it; list positions map directly to this array
        // because the adapter is built from it.
        final String[] cities = getResources().getStringArray(R.array.weather_cities);
        mCityList.setAdapter(new ArrayAdapter<String>(mContext, R.layout.weather2_city_list_item, cities));
        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(cities[position]);
            }
        });
        mCityOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text is trimmed, so input made only of spaces becomes empty and is refused
                // by pick.
                pick(mCityInput.getText().toString().trim());
            }
        });
    }

    /**
     * Checks run in order, empty first and then duplicate; only a name passing both is returned.
     */
    private void pick(String city_name) {
        if (TextUtils.isEmpty(city_name)) {
            showToast(getString(R.string.weather_city_empty));
            return;
        }
        // checkWeatherCity returns -1 for a city already stored.
        if (WeatherDBUtil.checkWeatherCity(fdb, city_name) == -1) {
            showToast(getString(R.string.weather_city_exist));
            return;
        }
        // The intent has no target and only carries the "city_name" extra back to the caller.
        Intent intent = new Intent();
        intent.putExtra("city_name", city_name);
        setResult(RESULT_OK, intent);
        // setResult comes before finish so the caller receives RESULT_OK; leaving with the back
        // key instead returns no city.
        finish();
    }
}
