/*
 * Parses a JSON array of horoscope entries into a list of Weather2HoroscopeBean objects, one bean
 * per array element. Each element's name comes from its cn key. Four fields are read from the rank
 * key of a nested object and six from its value key. Input that cannot be parsed as an array
 * yields null rather than an empty list.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.Weather2HoroscopeBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather2HoroscopeJsonUtil {
	public static ArrayList<Weather2HoroscopeBean> getHoroscopeList(String data){
		ArrayList<Weather2HoroscopeBean> list = new ArrayList<Weather2HoroscopeBean>();
		
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null array means the outer parse failed, so callers must handle a null result as well
		// as an empty list.
		if(jsonArray==null){
			list = null;
		}else {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				Weather2HoroscopeBean bean = new Weather2HoroscopeBean();
				JSONObject jsonObject = null;
				try {
					jsonObject = jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				bean.setName(JsonUtil.parseJsonBykey(jsonObject, "cn"));
				// The ten nested reads share one try block, so the first missing sub-object skips
				// every later setter for this element. The bean is still added, with those fields
				// left unset.
				try {
					bean.setZhys(JsonUtil.parseJsonBykey(jsonObject.getJSONObject("zhys"), "rank"));
					bean.setAqys(JsonUtil.parseJsonBykey(jsonObject.getJSONObject("aqys"), "rank"));
					bean.setGzzk(JsonUtil.parseJsonBykey(jsonObject.getJSONObject("gzzk"), "rank"));
					bean.setLctz(JsonUtil.parseJsonBykey(jsonObject.getJSONObject("lctz"), "rank"));
					bean.setJkzs(JsonUtil.parseJsonBykey(jsonObject.getJSONObject("jkzs"), "value"));
					bean.setStzs(JsonUtil.parseJsonBykey(jsonObject.getJSONObject("stzs"), "value"));
					bean.setXyys(JsonUtil.parseJsonBykey(jsonObject.getJSONObject("xyys"), "value"));
					bean.setXysz(JsonUtil.parseJsonBykey(jsonObject.getJSONObject("xysz"), "value"));
					bean.setSpxz(JsonUtil.parseJsonBykey(jsonObject.getJSONObject("spxz"), "value"));
					bean.setZhgs(JsonUtil.parseJsonBykey(jsonObject.getJSONObject("zhgs"), "value"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.add(bean);
			}
		}
		return list;
	}
}
