/*
 * Fetches weather for a city and reports it to a Handler. It first sends a cached response stored
 * under the request URL, if there is one, then goes to the network when the city's row is stale. A
 * fresh response is cached under the URL, written to the per-city row through WeatherDBUtil, and
 * sent with msgWhat. Failures are sent as FAIL with a message string, so one call can produce two
 * messages.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.WeatherDBNewBean;
import com.zenbefen.android.factory.bean.WeatherNewDataBean;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class WeatherRequestUtil {

	public static final int SUCCESS = 1;
	public static final int FAIL = 2;
	public static final int NEW = 3;
	/**
	 * Set on each successful response and shared by every call; it is the update time written to
	 * the city row.
	 */
	private static long updateTime = 0;
	public static void getWeather(final FinalDb db, final String cityName, final Handler handler, final Context mContext, final int msgWhat,Map<String, String> api_data) {
		try{
			 final String url = ConfigureUtils.getUrl(api_data, "detail_url") + "&city_name=" + cityName;
			 try{
				 DBListBean bean= Util.find(db, DBListBean.class, url);
				 if(bean!=null){
					 WeatherNewDataBean weathers = WeatherJsonUtil.getWeatherNewBean(bean.getData());
					 handler.obtainMessage(SUCCESS, weathers).sendToTarget();
				 }
			 }catch (Exception e) {
				e.printStackTrace();
			}
			 
			 WeatherDBNewBean findBean = WeatherDBUtil.findWeatherDBNewBean(db, cityName);
			 long updatetime = 0;
			 if(findBean!=null){
				updatetime = findBean.getUpdatetime();
			 }
			 // Refreshes when the row is over one hour old (1000*60*60 = 3,600,000 ms), when no
			 // row exists (updatetime stays 0), or when the caller passes NEW. Without NEW, a row
			 // updated 30 minutes ago (1,800,000 ms) is not refreshed.
			 if(System.currentTimeMillis()-updatetime>1000*60*60||updatetime==0||msgWhat==NEW){
				 DataRequestUtil mDataRequestUtil = DataRequestUtil.getInstance(mContext);
				 mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
						@Override
						public void successResponse(String response) {
							try {
								updateTime = System.currentTimeMillis();
								WeatherNewDataBean weathers = WeatherJsonUtil.getWeatherNewBean(response);
								Util.save(db, DBListBean.class, response,url);
								List<WeatherDBNewBean> items = db.findAllByWhere(WeatherDBNewBean.class, "city='"+WeatherDBUtil.escapeSql(cityName)+"'");
								// Updates an existing row rather than saving a second one, which
								// keeps one row per city.
								if(items!=null&&items.size()>0){
									WeatherDBUtil.updateWeatherDBNewBean(db, cityName, response, updateTime);
								}else{
									WeatherDBUtil.saveWeatherDBNewBean(db, cityName, response, updateTime);
								}
								handler.obtainMessage(msgWhat, weathers).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
								handler.obtainMessage(FAIL, "未获取到天气信息，请再试一次").sendToTarget();
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {
						@Override
						public void errorResponse(String error) {
							handler.obtainMessage(FAIL, "网络故障，请稍后再试~").sendToTarget();
						}
					});
			 }
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
