/*
 * Stores and reads per-city weather responses through afinal's FinalDb, with each WeatherDBNewBean
 * row holding a city, the raw response text and its update time. Lookups and deletes build a
 * city='...' where clause, passing the name through escapeSql first. Stored content is turned back
 * into WeatherNewDataBean objects by WeatherJsonUtil.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.WeatherDBNewBean;
import com.zenbefen.android.factory.bean.WeatherNewDataBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class WeatherDBUtil {
	public static void saveWeatherDBNewBean(FinalDb db,String cityName, String response, long updatetime) {
		WeatherDBNewBean dbbean = new WeatherDBNewBean();
		dbbean.setCity(cityName);
		dbbean.setContent(response);
		dbbean.setUpdatetime(updatetime);
		db.save(dbbean);
	}
	/**
	 * 重新按列表样式存储
	 * 
	 * @param fdb
	 * @param new_list
	 * @param unSort_dblist
	 */
	public static void reSaveToDB(FinalDb fdb, List<WeatherNewDataBean> new_list, List<WeatherDBNewBean> unSort_dblist) {
		// Works through new_list in order, and for each city deletes all stored rows with that
		// name and saves the matching bean from unSort_dblist again. Rows are therefore
		// re-inserted following new_list's order, and cities absent from new_list are untouched.
		for (WeatherNewDataBean weatherNewDataBean : new_list) {
			for (WeatherDBNewBean weatherDBNewBean : unSort_dblist) {
				if (TextUtils.equals(weatherNewDataBean.getCity_name(), weatherDBNewBean.getCity())) {
					fdb.deleteByWhere(WeatherDBNewBean.class, "city='" + escapeSql(weatherDBNewBean.getCity()) + "'");
					fdb.save(weatherDBNewBean);
				}
			}
		}
	}
	
	/**
	 * Updates the city's stored row (the first found) by its id.
	 */
	public static void updateWeatherDBNewBean(FinalDb db,String cityName,String response,long updatetime){
		// Uses the row returned by findWeatherDBNewBean, so a row for the city must already exist;
		// WeatherRequestUtil checks this before calling.
		WeatherDBNewBean dbbean = findWeatherDBNewBean(db, cityName);
		dbbean.setCity(cityName);
		dbbean.setContent(response);
		dbbean.setUpdatetime(updatetime);
		db.update(dbbean);
	}
	

	public static int delWeatherDBNewBean(FinalDb fdb, String cityName) {
		// Returns 1 when the delete call completes and -1 if it throws.
		int i = 1;
		try {
			fdb.deleteByWhere(WeatherDBNewBean.class, "city='" + escapeSql(cityName) + "'");
		} catch (Exception e) {
			i = -1;
			e.printStackTrace();
		}
		return i;
	}
	
	public static WeatherDBNewBean findWeatherDBNewBean(FinalDb fdb,String cityName){
		List<WeatherDBNewBean> list = fdb.findAllByWhere(WeatherDBNewBean.class, "city='" + escapeSql(cityName)+ "'");
		if(list!=null&&list.size()>0){
			// If several rows share the city, only the first one returned is used.
			return list.get(0);
		}
		return null;
	}
	
	public static List<WeatherNewDataBean> getWeatherNewDataBeanList(List<WeatherDBNewBean> dblist){
		List<WeatherNewDataBean> list = new ArrayList<WeatherNewDataBean>();
		for(int i=0;i<dblist.size();i++){
			list.add(getWeatherNewDataBean(dblist.get(i)));
		}
		return list;
	}
	
	public static WeatherNewDataBean getWeatherNewDataBean(WeatherDBNewBean dbBean){
		return WeatherJsonUtil.getWeatherNewBean(dbBean.getContent());
	}
	
	/**
	 * 判断该城市天气是否存在,如果存在返回-1，否则返回1
	 * 
	 * @param fdb
	 * @param city_name
	 */
	public static int checkWeatherCity(FinalDb fdb, String city_name) {
		int i = 1;
		// Loads every stored row and keeps scanning after a match, so the result depends only on
		// whether any row matches.
		List<WeatherDBNewBean> weatherDB_list = fdb.findAll(WeatherDBNewBean.class);
		for (WeatherDBNewBean weatherDBNewBean : weatherDB_list) {
			if (TextUtils.equals(weatherDBNewBean.getCity(), city_name)) {
				i = -1;
			}
		}
		return i;
	}

	// 转义单引号，用于拼接到 SQL 字符串字面量中
	static String escapeSql(String value) {
		// For example O'Hare becomes O''Hare, which the database reads as one quote inside the
		// literal.
		return value == null ? null : value.replace("'", "''");
	}
}
