/*
 * Converts JSON response text into bean lists for live channels, program schedules, full channel
 * entries with ads and stream rates, in-room messages and on-demand items. Each list parser walks
 * an array, building one bean per element. Optional nested blocks sit in their own try, so a
 * missing or malformed block only leaves those fields unset. In most parsers a failure in the
 * outer walk clears the list, so callers get either a full list or an empty one. Picture URLs are
 * formed by joining host, dir, filepath and filename, and parseJsonData also stores the live
 * entry's index in the shared static nowPosition.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.LiveInteractiveMessageBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.bean.LiveVodBean;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.util.json.ADJsonUtil;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveJsonParse {

	/**
	 * Index of the last schedule entry whose zhi_play is "1" in the latest parseJsonData call.
	 * That method does not reset it, so when no entry matches, the value from an earlier parse (or
	 * 0) remains.
	 */
	public static int nowPosition = 0;

	/*直播列表解析*/
	public static ArrayList<LiveBean> getLiveData(String json) {
		// Builds one LiveBean per array element. The current program, the next program and the
		// rectangle logo are optional, and each is guarded separately so one missing block does
		// not drop the others.
		ArrayList<LiveBean> list = new ArrayList<LiveBean>();

		try {
			JSONArray array = new JSONArray(json);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = array.getJSONObject(i);
				LiveBean bean = new LiveBean();
				bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
				bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
				bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
				bean.setAudio_only(JsonUtil.parseJsonBykey(obj, "audio_only"));
				bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));

				try {
					JSONObject object = obj.getJSONObject("cur_program");
					bean.setProgram(JsonUtil.parseJsonBykey(object, "program"));
					bean.setTime(JsonUtil.parseJsonBykey(object, "start_time"));
				} catch (Exception e) {
				}

				try {
					JSONObject object = obj.getJSONObject("next_program");
					bean.setNextprogram(JsonUtil.parseJsonBykey(object,"program"));
					bean.setNexttime(JsonUtil.parseJsonBykey(object,"start_time"));
				} catch (Exception e) {
				}

				try {
					JSONObject imgObj = obj.getJSONObject("logo").getJSONObject("rectangle");
					StringBuilder sb = new StringBuilder();
					sb.append(JsonUtil.parseJsonBykey(imgObj, "host"))
							.append(JsonUtil.parseJsonBykey(imgObj, "dir"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filepath"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filename"));
					bean.setLogo(sb.toString());
				} catch (Exception e) {

				}

				list.add(bean);
			}
		} catch (Exception e) {
			// Any error in the outer walk, such as the text not being an array, empties the list
			// so that no half-built channel list is returned.
			list.clear();
		}
		return list;
	}

	/*直播分时解析*/
	public static ArrayList<LiveProgramBean> parseJsonData(String json) {
		// Builds the program schedule. Unlike the other list parsers, it catches only
		// JSONException and keeps the entries parsed before the error instead of clearing the
		// list.
		ArrayList<LiveProgramBean> list = new ArrayList<LiveProgramBean>();
		try {
			JSONArray arr = new JSONArray(json);
			final int length = arr.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = arr.getJSONObject(i);
				// A later match overwrites an earlier one, so with zhi_play "1" at indexes 2 and
				// 5, nowPosition ends at 5.
				if(JsonUtil.parseJsonBykey(obj, "zhi_play").equals("1")){
					nowPosition = i;
				}
				LiveProgramBean bean = new LiveProgramBean();
				bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
				bean.setTheme(JsonUtil.parseJsonBykey(obj, "theme"));
				bean.setDisplay(JsonUtil.parseJsonBykey(obj, "display"));

				bean.setZhi_play(JsonUtil.parseJsonBykey(obj, "zhi_play"));
				bean.setM3u8(JsonUtil.parseJsonBykey(obj, "m3u8"));
				bean.setStart_time(JsonUtil.parseJsonBykey(obj, "start"));
				bean.setEnd_time(JsonUtil.parseJsonBykey(obj, "end"));
				bean.setDates(JsonUtil.parseJsonBykey(obj, "dates"));
				bean.setStime(JsonUtil.parseJsonBykey(obj, "stime"));
				bean.setDuration(JsonUtil.parseJsonBykey(obj, "toff"));

				try {
					ArrayList<VideoRateBean> rateList = new ArrayList<VideoRateBean>();
					// channel_stream is read as a string and then parsed again as an array. If
					// that fails, setChannel_stream is not called for this bean.
					JSONArray ratearray = new JSONArray(JsonUtil.parseJsonBykey(obj, "channel_stream"));
					final int count = ratearray.length();
					for (int j = 0; j < count; j++) {
						JSONObject rateobj = ratearray.getJSONObject(j);
						VideoRateBean rbean = new VideoRateBean();
						rbean.setM3u8(JsonUtil.parseJsonBykey(rateobj, "m3u8"));
						rbean.setName(JsonUtil.parseJsonBykey(rateobj, "name"));
						rbean.setStream_name(JsonUtil.parseJsonBykey(rateobj, "stream_name"));
						rateList.add(rbean);
					}

					bean.setChannel_stream(rateList);
				} catch (Exception e) {
				}

				list.add(bean);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/*直播集合解析*/
	public static List<LiveChannelBean> getChannelData(String json) {
		// Builds full channel entries: basic fields, aspect ratio, two logos, current and next
		// program, stream rates, three ad views and share data, with each optional block guarded
		// on its own.
		List<LiveChannelBean> list = new ArrayList<LiveChannelBean>();

		try {
			JSONArray array = new JSONArray(json);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = array.getJSONObject(i);
				LiveChannelBean bean = new LiveChannelBean();
				bean.setId(BaseJsonUtil.parseJsonBykey(obj, "id"));
				bean.setName(BaseJsonUtil.parseJsonBykey(obj, "name"));
				bean.setAudio_only(BaseJsonUtil.parseJsonBykey(obj, "audio_only"));
				bean.setSave_time(BaseJsonUtil.parseJsonBykey(obj, "save_time"));
				bean.setM3u8(BaseJsonUtil.parseJsonBykey(obj, "m3u8"));
				bean.setContent_url(BaseJsonUtil.parseJsonBykey(obj, "content_url"));
				bean.setShare_url(BaseJsonUtil.parseJsonBykey(obj, "share_url"));
				bean.setBrief(BaseJsonUtil.parseJsonBykey(obj, "brief"));
				// The aspect ratio defaults to 4:3. "16:9" gives 16 and 9, while "0:9" or any
				// non-positive side falls back to 4:3.
				int ratioWidth = 4;
				int ratioHeight = 3;
				try {
					String aspect = BaseJsonUtil.parseJsonBykey(obj,"aspect");
					String[] ratio = aspect.split(":");
					ratioWidth = Integer.parseInt(ratio[0]);
					ratioHeight = Integer.parseInt(ratio[1]);
					if(ratioWidth<=0 || ratioHeight<=0){
						ratioWidth = 4;
						ratioHeight = 3;
					}
				} catch (Exception e) {
					// Height is assigned last, so on any exception it still holds 3. For "16"
					// alone, the width is first set to 16, the missing second part throws, and
					// this line resets it, giving 4:3.
					ratioWidth = 4;
				}
				bean.setRatioWidth(ratioWidth);
				bean.setRatioHeight(ratioHeight);

				try {
					JSONObject imgObj = obj.getJSONObject("logo").getJSONObject("rectangle");
					StringBuilder sb = new StringBuilder();
					sb.append(BaseJsonUtil.parseJsonBykey(imgObj, "host"))
							.append(BaseJsonUtil.parseJsonBykey(imgObj, "dir"))
							.append(BaseJsonUtil.parseJsonBykey(imgObj, "filepath"))
							.append(BaseJsonUtil.parseJsonBykey(imgObj, "filename"));
					bean.setLogo(sb.toString());

					// The square logo shares a try with the rectangle logo. A missing rectangle
					// also skips the square, while a missing square keeps the rectangle already
					// set.
					JSONObject logosquareObj = obj.getJSONObject("logo").getJSONObject("square");
					StringBuilder sb1 = new StringBuilder();
					sb1.append(BaseJsonUtil.parseJsonBykey(logosquareObj, "host"))
							.append(BaseJsonUtil.parseJsonBykey(logosquareObj, "dir"))
							.append(BaseJsonUtil.parseJsonBykey(logosquareObj, "filepath"))
							.append(BaseJsonUtil.parseJsonBykey(logosquareObj, "filename"));
					bean.setLogo_square(sb1.toString());
				} catch (Exception e) {

				}

				try {
					JSONObject curObj = obj.getJSONObject("cur_program");
					bean.setCur_program_time(BaseJsonUtil.parseJsonBykey(curObj,"start_time"));
					bean.setCur_program_name(BaseJsonUtil.parseJsonBykey(curObj,"program"));
				} catch (Exception e) {
				}

				try {
					JSONObject nextObj = obj.getJSONObject("next_program");
					bean.setNext_program_time(BaseJsonUtil.parseJsonBykey(nextObj,"start_time"));
					bean.setNext_program_name(BaseJsonUtil.parseJsonBykey(nextObj,"program"));
				} catch (Exception e) {
				}

				// Created outside the try so the bean always gets a list. It is empty when
				// channel_stream is absent, or holds the streams parsed before a failure.
				ArrayList<VideoRateBean> rateList = new ArrayList<VideoRateBean>();
				try {
					JSONArray ratearray = new JSONArray(JsonUtil.parseJsonBykey(obj, "channel_stream"));
					final int count1 = ratearray.length();
					for (int j = 0; j < count1; j++) {
						JSONObject rateobj = ratearray.getJSONObject(j);
						VideoRateBean rbean = new VideoRateBean();
						rbean.setM3u8(JsonUtil.parseJsonBykey(rateobj, "m3u8"));
						rbean.setName(JsonUtil.parseJsonBykey(rateobj, "name"));
						rbean.setStream_name(JsonUtil.parseJsonBykey(rateobj, "stream_name"));
						rateList.add(rbean);
					}
				} catch (Exception e) {
				}
				bean.setChannel_stream(rateList);

				// The ad block is looked up three times so the start, pause and general ad views
				// can each fail on their own without affecting the others.
				try {
					JSONObject adObj = obj.getJSONObject("ad");
					JSONArray startObj = adObj.getJSONArray("mlive_start");
					AdBean adbean =parseLiveStartAd(startObj);
					bean.setStart_ad(adbean);
				} catch (Exception e) {
				}

				try {
					JSONObject adObj = obj.getJSONObject("ad");
					JSONArray startObj = adObj.getJSONArray("mlive_pause");
					AdBean adbean =parseLivePauseAd(startObj);
					bean.setPause_ad(adbean);
				} catch (Exception e) {
				}

				try {
					JSONObject adObj = obj.getJSONObject("ad");
					// The general ad bean is built by ADJsonUtil from the whole ad object,
					// independent of the two arrays read above.
					AdBean adBean = ADJsonUtil.getAdBean(adObj);
					bean.setAdbean(adBean);
				} catch (Exception e) {
				}
				bean.setCopywriting_credit(BaseJsonUtil.parseJsonBykey(obj,"copywriting_credit"));

				bean.setShareMap(JsonUtil.getShareMap(obj));

				list.add(bean);
			}
		} catch (Exception e) {
			// As in getLiveData, any outer error yields an empty list.
			list.clear();
		}
		return list;
	}

	/**
	 * Reads only the first element of the array. It returns null when there is no first element or
	 * it is not an object; otherwise it returns a bean whose material is set only for type "image"
	 * or "video".
	 */
	public static AdBean parseLiveStartAd(JSONArray adBean) {
		JSONObject adObj = null;
		AdBean bean = null;
		try {
			adObj = adBean.getJSONObject(0);
			bean = new AdBean();
			bean.setLink(JsonUtil.parseJsonBykey(adObj,"link"));
			bean.setType(JsonUtil.parseJsonBykey(adObj,"type"));

			try {
				JSONObject param = adObj.getJSONObject("param");
				bean.setTime(JsonUtil.parseJsonBykey(param,"time"));
			} catch (Exception e) {
			}

			// The type comparison is case-sensitive, so any other value leaves the material unset.
			if (JsonUtil.parseJsonBykey(adObj,"type").equals("image")) {
				try {
					JSONObject imgObj = adObj.getJSONObject("material");
					StringBuilder sb = new StringBuilder();
					sb.append(JsonUtil.parseJsonBykey(imgObj, "host"))
							.append(JsonUtil.parseJsonBykey(imgObj, "dir"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filepath"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filename"));
					bean.setMaterial(sb.toString());
				} catch (Exception e) {
				}
			}

			if (JsonUtil.parseJsonBykey(adObj,"type").equals("video")) {
				try {
					JSONObject imgObj = adObj.getJSONObject("material");
					StringBuilder sb = new StringBuilder();
					String host = JsonUtil.parseJsonBykey(imgObj, "host");
					String dir = JsonUtil.parseJsonBykey(imgObj, "dir");
					String filename = JsonUtil.parseJsonBykey(imgObj, "file_name");
					if(!host.endsWith("/")){
						host += "/";
					}
					sb.append(host)
							.append(dir)
							.append(filename);
					bean.setMaterial(sb.toString());
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			return null;
		}

		return bean;
	}

	/**
	 * Same shape as parseLiveStartAd, except that for video ads the material is the cover picture
	 * under material.img, joined from host, dir, filepath and filename.
	 */
	public static AdBean parseLivePauseAd(JSONArray adBean) {
		JSONObject adObj = null;
		AdBean bean = null;
		try {
			adObj = adBean.getJSONObject(0);
			bean = new AdBean();
			bean.setLink(JsonUtil.parseJsonBykey(adObj,"link"));
			bean.setType(JsonUtil.parseJsonBykey(adObj,"type"));

			try {
				JSONObject param = adObj.getJSONObject("param");
				bean.setTime(JsonUtil.parseJsonBykey(param,"time"));
			} catch (Exception e) {
			}

			if (JsonUtil.parseJsonBykey(adObj,"type").equals("image")) {
				try {
					JSONObject imgObj = adObj.getJSONObject("material");
					StringBuilder sb = new StringBuilder();
					sb.append(JsonUtil.parseJsonBykey(imgObj, "host"))
							.append(JsonUtil.parseJsonBykey(imgObj, "dir"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filepath"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filename"));
					bean.setMaterial(sb.toString());
				} catch (Exception e) {
				}
			}

			if (JsonUtil.parseJsonBykey(adObj,"type").equals("video")) {
				try {
					JSONObject imgObj = adObj.getJSONObject("material").getJSONObject("img");
					StringBuilder sb = new StringBuilder();
					String host = JsonUtil.parseJsonBykey(imgObj, "host");
					String dir = JsonUtil.parseJsonBykey(imgObj, "dir");
					String filename = JsonUtil.parseJsonBykey(imgObj, "filename");
					String filepath = JsonUtil.parseJsonBykey(imgObj, "filepath");
					if(!host.endsWith("/")){
						host += "/";
					}
					sb.append(host)
							.append(dir)
							.append(filepath)
							.append(filename);
					bean.setMaterial(sb.toString());
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			return null;
		}

		return bean;
	}

	/**
	 * Handles link, type, time and image material like the other ad parsers. For video ads, the
	 * material is the "material" value taken as is.
	 */
	public static AdBean parseAdBean(JSONArray adBean) {
		JSONObject adObj = null;
		AdBean bean = null;
		try {
			adObj = adBean.getJSONObject(0);
			bean = new AdBean();
			bean.setLink(JsonUtil.parseJsonBykey(adObj,"link"));
			bean.setType(JsonUtil.parseJsonBykey(adObj,"type"));

			try {
				JSONObject param = adObj.getJSONObject("param");
				bean.setTime(JsonUtil.parseJsonBykey(param,"time"));
			} catch (Exception e) {
			}

			if (JsonUtil.parseJsonBykey(adObj,"type").equals("image")) {
				try {
					JSONObject imgObj = adObj.getJSONObject("material");
					StringBuilder sb = new StringBuilder();
					sb.append(JsonUtil.parseJsonBykey(imgObj, "host"))
							.append(JsonUtil.parseJsonBykey(imgObj, "dir"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filepath"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filename"));
					bean.setMaterial(sb.toString());
				} catch (Exception e) {
				}
			}

			if (JsonUtil.parseJsonBykey(adObj,"type").equals("video")) {
				bean.setMaterial(JsonUtil.parseJsonBykey(adObj,"material"));
			}

		} catch (Exception e) {
			return null;
		}

		return bean;
	}

	//直播间内部互动消息解析
	public static List<LiveInteractiveMessageBean> parseInteractiveMessageData(String json)
	{
		// Expects an object whose "messages" array holds one entry per message. Each avatar, tag
		// or media block is optional and guarded separately.
		List<LiveInteractiveMessageBean> list = new ArrayList<>();
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONArray jsonarray = jsonobject.getJSONArray("messages");
			final int length = jsonarray.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = jsonarray.getJSONObject(i);
				LiveInteractiveMessageBean interactiveMessageBean = new LiveInteractiveMessageBean();
				// 解析数据
				interactiveMessageBean.setId(JsonUtil.parseJsonBykey(obj,"id"));
				interactiveMessageBean.setSession_id(JsonUtil.parseJsonBykey(obj,"session_id"));
				interactiveMessageBean.setSend_uid(JsonUtil.parseJsonBykey(obj,"send_uid"));
				interactiveMessageBean.setSend_uname(JsonUtil.parseJsonBykey(obj,"send_uname"));
				interactiveMessageBean.setSend_time(JsonUtil.parseJsonBykey(obj,"send_time"));
				interactiveMessageBean.setMessage(JsonUtil.parseJsonBykey(obj,"message"));
				interactiveMessageBean.setLongitude(JsonUtil.parseJsonBykey(obj,"longtitude"));
				interactiveMessageBean.setLatitude(JsonUtil.parseJsonBykey(obj,"latitude"));

				try {
					JSONObject imgObj = obj.getJSONObject("send_uavatar");
					StringBuilder sb = new StringBuilder();
					sb.append(JsonUtil.parseJsonBykey(imgObj, "host"))
							.append(JsonUtil.parseJsonBykey(imgObj, "dir"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filepath"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filename"));
					interactiveMessageBean.setSend_uavatar(sb.toString());
				} catch (Exception e) {
				}

				try {
					JSONObject tagObj = obj.getJSONObject("tag_info");
					JSONObject tagIconObj = tagObj.getJSONObject("indexpic");
					StringBuilder sb = new StringBuilder();
					sb.append(JsonUtil.parseJsonBykey(tagIconObj, "host"))
							.append(JsonUtil.parseJsonBykey(tagIconObj, "dir"))
							.append(JsonUtil.parseJsonBykey(tagIconObj, "filepath"))
							.append(JsonUtil.parseJsonBykey(tagIconObj, "filename"));
					interactiveMessageBean.setTag_url(sb.toString());
				} catch (Exception e) {
				}

				try {
					// Each entry in imgs becomes a URL, in order. An error partway through skips
					// setImgs, so the pictures parsed before it are dropped as well.
					JSONArray arr = obj.getJSONArray("imgs");
					ArrayList<String> imgs = new ArrayList<>();
					final int arrlength = arr.length();
					for (int j = 0; j < arrlength; j++) {
						JSONObject json1 = arr.getJSONObject(j);
						StringBuilder sb = new StringBuilder();
						sb.append(JsonUtil.parseJsonBykey(json1, "host")).append(JsonUtil.parseJsonBykey(json1, "dir"))
								.append(JsonUtil.parseJsonBykey(json1, "filepath"))
								.append(JsonUtil.parseJsonBykey(json1, "filename"));
						imgs.add(sb.toString());
					}
					interactiveMessageBean.setImgs(imgs);
				} catch (Exception e) {
				}

				try {
					JSONArray arr = obj.getJSONArray("audios");
					// Only the first audio clip is used, for both its URL and its audio_duration.
					JSONObject audioObj = arr.getJSONObject(0);
					StringBuilder sb = new StringBuilder();
					sb.append(JsonUtil.parseJsonBykey(audioObj, "host"))
							.append(JsonUtil.parseJsonBykey(audioObj, "dir"))
							.append(JsonUtil.parseJsonBykey(audioObj, "filepath"))
							.append(JsonUtil.parseJsonBykey(audioObj, "filename"));
					interactiveMessageBean.setAudio_url(sb.toString());
					interactiveMessageBean.setAudio_duration(JsonUtil.parseJsonBykey(audioObj, "audio_duration"));
				} catch (Exception e) {
				}

				try {
					JSONArray arr = obj.getJSONArray("videos");
					JSONObject videoObj = arr.getJSONObject(0);
					interactiveMessageBean.setVideo_url(JsonUtil.parseJsonBykey(videoObj, "video_mp4"));

					// The cover picture has its own try so a video without an img block still
					// keeps its video_mp4 URL.
					try {
						JSONObject videoImgObj = videoObj.getJSONObject("img");
						StringBuilder sb = new StringBuilder();
						sb.append(JsonUtil.parseJsonBykey(videoImgObj, "host"))
								.append(JsonUtil.parseJsonBykey(videoImgObj, "dir"))
								.append(JsonUtil.parseJsonBykey(videoImgObj, "filepath"))
								.append(JsonUtil.parseJsonBykey(videoImgObj, "filename"));
						interactiveMessageBean.setVideo_pic_url(sb.toString());
					} catch (Exception e) {
					}
				} catch (Exception e) {
				}

				list.add(interactiveMessageBean);
			}
		} catch (Exception e) {
			// Any outer error, such as a missing messages array, yields an empty list.
			list.clear();
		}
		return list;
	}

	//点播列表解析
	public static ArrayList<LiveVodBean> getVodList(String json) {

		// Builds on-demand items. The icon URL comes from icon.icon_1.default and is skipped if
		// any level of that path is missing, while an outer error empties the list.
		ArrayList<LiveVodBean> list = new ArrayList<LiveVodBean>();

		try {
			JSONArray array = new JSONArray(json);
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = array.getJSONObject(i);
				LiveVodBean bean = new LiveVodBean();
				bean.setId(JsonUtil.parseJsonBykey(obj,"id"));
				bean.setName(JsonUtil.parseJsonBykey(obj,"name"));
				bean.setOutlink(JsonUtil.parseJsonBykey(obj,"outlink"));
				bean.setPublish_time(JsonUtil.parseJsonBykey(obj,"publish_time"));
				bean.setUpdate_time(JsonUtil.parseJsonBykey(obj,"update_time"));
				bean.setContent_update_time(JsonUtil.parseJsonBykey(obj,"content_update_time"));
				bean.setKeywords(JsonUtil.parseJsonBykey(obj,"keywords"));
				bean.setIs_audio(JsonUtil.parseJsonBykey(obj,"is_audio"));
				try {
					JSONObject object = obj.getJSONObject("icon").getJSONObject("icon_1").getJSONObject("default");
					StringBuilder sb = new StringBuilder();
					sb.append(JsonUtil.parseJsonBykey(object, "host"))
							.append(JsonUtil.parseJsonBykey(object, "dir"))
							.append(JsonUtil.parseJsonBykey(object, "filepath"))
							.append(JsonUtil.parseJsonBykey(object, "filename"));
					bean.setIcon(sb.toString());
				} catch (Exception e) {
				}

				list.add(bean);
			}
		} catch (Exception e) {
			list.clear();
		}

		return list;
	}
}
