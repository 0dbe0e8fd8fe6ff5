/*
 * Parses a JSON array text into ColumnBean objects, copying each element's name, fid and id as
 * strings, with missing keys giving empty strings. Malformed JSON is logged and the beans built so
 * far are returned, so the result is never null.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ColumnBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnJsonParser {
	public static List<ColumnBean> parseColumnBean(String responce){
		List<ColumnBean> beans=new ArrayList<>();
		try {
			JSONArray jsonArray=new JSONArray(responce);
			for (int i=0;i<jsonArray.length();i++){
				JSONObject obj=jsonArray.optJSONObject(i);
				String name=obj.optString("name");
				String fid=obj.optString("fid");
				ColumnBean bean=new ColumnBean();
				bean.setName(name);
				bean.setFid(fid);
				bean.setId(obj.optString("id"));
				beans.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


		return beans;
	}
}
