/*
 * Converts JSON text into beans for list entries, tags, sorted places, categories, areas and form
 * fields. Most methods parse a JSON array, build one bean per element from values read by
 * JsonUtil.parseJsonBykey, and clear the whole list when the outer parse fails. getCategoryData
 * and getAreaData instead expect an object holding a "sort" or "areas" array. getTagBeanList keeps
 * the tags parsed before a failure, and getLBSListData uses it for nested "subset" arrays. Image
 * objects are flattened into one string by joining host, dir, filepath and filename.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.LBSCategoryBean;
import com.zenbefen.android.factory.bean.LBSFieldBean;
import com.zenbefen.android.factory.bean.LBSListBean;
import com.zenbefen.android.factory.bean.LBSSortBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LBSJsonParse {

	public static List<LBSListBean> getLBSListData(String result) {
		List<LBSListBean> list = new ArrayList<LBSListBean>();
		try {
			JSONArray array = new JSONArray(result);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = array.getJSONObject(i);
				LBSListBean lbsListBean = new LBSListBean();
				lbsListBean.setId(JsonUtil.parseJsonBykey(object,"id"));
				lbsListBean.setName(JsonUtil.parseJsonBykey(object,"name"));
				lbsListBean.setIs_last(JsonUtil.parseJsonBykey(object,"is_last") );
				// A missing or non-object "image" leaves the image unset, and the entry is still
				// added.
				try {
					JSONObject image = object.getJSONObject("image");
					StringBuilder builder = new StringBuilder();
					builder.append(JsonUtil.parseJsonBykey(image,"host"));
					builder.append(JsonUtil.parseJsonBykey(image,"dir"));
					builder.append(JsonUtil.parseJsonBykey(image,"filepath"));
					builder.append(JsonUtil.parseJsonBykey(image,"filename"));
					
					lbsListBean.setImage(builder.toString());
				} catch (Exception e) {
				}
				
				// The "subset" value is read as text and re-parsed by getTagBeanList. If the key
				// is missing, getString throws and the catch sets an empty list, so subset is
				// never left null.
				try {
					List<TagBean> subsets = getTagBeanList(object.getString("subset"));
					lbsListBean.setSubset(subsets);
				} catch (Exception e) {
					List<TagBean> subsets = new ArrayList<TagBean>();
					lbsListBean.setSubset(subsets);
				}
				
				list.add(lbsListBean);
			}
		} catch (Exception e) {
			list.clear();
		}
		
		return list;
	}
	
	public static ArrayList<TagBean> getTagBeanList(String result) {
		ArrayList<TagBean> list = new ArrayList<TagBean>();
		try {
			JSONArray array = new JSONArray(result);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				TagBean bean = new TagBean();
				JSONObject object = array.getJSONObject(i);
				bean.setId(JsonUtil.parseJsonBykey(object,"id"));
				bean.setName(JsonUtil.parseJsonBykey(object,"name"));
				try {
					JSONObject image = object.getJSONObject("image");
					StringBuilder builder = new StringBuilder();
					builder.append(JsonUtil.parseJsonBykey(image,"host"));
					builder.append(JsonUtil.parseJsonBykey(image,"dir"));
					builder.append(JsonUtil.parseJsonBykey(image,"filepath"));
					builder.append(JsonUtil.parseJsonBykey(image,"filename"));
					// The joined image path is stored as the tag's link URL.
					bean.setLinkUrl(builder.toString());
				} catch (Exception e) {
				}
				
				list.add(bean);
			}
		} catch (Exception e) {
			// This only logs, and unlike the other parsers here the list is not cleared. Tags
			// parsed before the failure are returned, and text that is not an array gives an empty
			// list.
			e.printStackTrace();
		}
		
		return list;
	}
	
	public static List<LBSSortBean> getLBSSortData(String result) {
		List<LBSSortBean> list = new ArrayList<LBSSortBean>();
		try {
			JSONArray array = new JSONArray(result);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = array.getJSONObject(i);
				LBSSortBean sortBean = new LBSSortBean();
				sortBean.setId(JsonUtil.parseJsonBykey(object,"id"));
				sortBean.setSort_id(JsonUtil.parseJsonBykey(object,"sort_id"));
				sortBean.setTitle(JsonUtil.parseJsonBykey(object,"title"));
				sortBean.setAddress(JsonUtil.parseJsonBykey(object,"address"));
				sortBean.setBaidu_longitude(JsonUtil.parseJsonBykey(object,"baidu_longitude"));
				sortBean.setBaidu_latitude(JsonUtil.parseJsonBykey(object,"baidu_latitude"));
				sortBean.setDistance(JsonUtil.parseJsonBykey(object,"distance"));
				// img_info is only parsed when Util.isEmpty reports its value as not empty;
				// otherwise img_info stays unset.
				if (!(Util.isEmpty(JsonUtil.parseJsonBykey(object,"img_info")))) {
					// If img_info is present but not an object, getJSONObject throws, the error is
					// logged, and the place is still added.
					try {
						JSONObject img = object.getJSONObject("img_info");
						if (img != null) {
							sortBean.setImg_info(JsonUtil.parseJsonBykey(img,"host")+JsonUtil.parseJsonBykey(img,"dir")+JsonUtil.parseJsonBykey(img,"filepath")+JsonUtil.parseJsonBykey(img,"filename"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// "tel" is an array of objects, each with its own "tel" key; for example,
				// [{"tel":"1"},{"tel":"2"}] gives the list ["1","2"].
				try {
					JSONArray tels = object.getJSONArray("tel");
					ArrayList<String> tel_list = new ArrayList<String>();
					for (int j = 0,length=tels.length(); j < length; j++) {
						JSONObject tel = tels.getJSONObject(j);
						tel_list.add(JsonUtil.parseJsonBykey(tel,"tel"));
					}
					// The list is set only after every entry has parsed, so one bad entry or a
					// missing "tel" key leaves tel unset for this place.
					sortBean.setTel(tel_list);
				} catch (Exception e) {
				}
				
				list.add(sortBean);
			}
		} catch (Exception e) {
			list.clear();
		}
		
		return list;
	}
	
	public static List<LBSCategoryBean> getCategoryData(String result) {
		List<LBSCategoryBean> list = new ArrayList<LBSCategoryBean>();
		try {
			// The input is an object, not an array, and the categories sit under "sort"; a missing
			// "sort" key empties the result.
			JSONObject object = new JSONObject(result);
			JSONArray array = object.getJSONArray("sort");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject innerObject = array.getJSONObject(i);
				LBSCategoryBean categoryBean = new LBSCategoryBean();
				categoryBean.setId(JsonUtil.parseJsonBykey(innerObject,"id"));
				categoryBean.setName(JsonUtil.parseJsonBykey(innerObject,"name"));
				categoryBean.setSelected(JsonUtil.parseJsonBykey(innerObject,"selected"));
				
				try {
					// This uses JsonUtil.getTagBeanList, not this class's getTagBeanList. A
					// missing "subset" key falls to the catch and gets an empty list.
					List<TagBean> tagList = JsonUtil.getTagBeanList(innerObject.getString("subset"));
					categoryBean.setSubset(tagList);
				} catch (Exception e) {
					List<TagBean> tagList = new ArrayList<TagBean>();
					categoryBean.setSubset(tagList);
				}
				
				list.add(categoryBean);
			}
			
		} catch (Exception e) {
			list.clear();
		}
		
		return list;
	}
	
	public static List<LBSCategoryBean> getAreaData(String result) {
		List<LBSCategoryBean> list = new ArrayList<LBSCategoryBean>();
		try {
			JSONObject object = new JSONObject(result);
			// This has the same shape as getCategoryData, but the array is under "areas" and no
			// "selected" value is read.
			JSONArray array = object.getJSONArray("areas");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject innerObject = array.getJSONObject(i);
				LBSCategoryBean categoryBean = new LBSCategoryBean();
				categoryBean.setId(JsonUtil.parseJsonBykey(innerObject,"id"));
				categoryBean.setName(JsonUtil.parseJsonBykey(innerObject,"name"));
				
				try {
					List<TagBean> tagList = JsonUtil.getTagBeanList(innerObject.getString("subset"));
					categoryBean.setSubset(tagList);
				} catch (Exception e) {
					List<TagBean> tagList = new ArrayList<TagBean>();
					categoryBean.setSubset(tagList);
				}
				
				list.add(categoryBean);
			}
		} catch (Exception e) {
			list.clear();
		}
		
		return list;
	}

	public static List<LBSFieldBean> getFieldData(String result) {
		List<LBSFieldBean> list = new ArrayList<LBSFieldBean>();
		try {
			JSONArray array = new JSONArray(result);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = array.getJSONObject(i);
				LBSFieldBean fieldBean = new LBSFieldBean();
				fieldBean.setId(JsonUtil.parseJsonBykey(object,"id"));
				fieldBean.setField(JsonUtil.parseJsonBykey(object,"field"));
				fieldBean.setBatch(JsonUtil.parseJsonBykey(object,"batch"));
				fieldBean.setRemark(JsonUtil.parseJsonBykey(object,"remark"));
				fieldBean.setType(JsonUtil.parseJsonBykey(object,"type"));
				fieldBean.setZh_name(JsonUtil.parseJsonBykey(object,"zh_name"));
				// The type decides how "selected" is read. For "img" it is an array of image
				// objects turned into strings; for any other type it is taken as one value.
				if(JsonUtil.parseJsonBykey(object,"type").equals("img")){
					// imgs is declared outside the try, so strings joined before a failing element
					// are kept; if element 1 of 3 is not an object, imgs holds only element 0's
					// string.
					ArrayList<String> imgs = new ArrayList<String>();
					try {
						JSONArray selected = object.getJSONArray("selected");
						for (int j = 0,length=selected.length(); j < length; j++) {
							JSONObject selects = selected.getJSONObject(j);
							StringBuilder builder = new StringBuilder();
							builder.append(JsonUtil.parseJsonBykey(selects,"host"))
									.append(JsonUtil.parseJsonBykey(selects,"dir"))
									.append(JsonUtil.parseJsonBykey(selects,"filepath"))
									.append(JsonUtil.parseJsonBykey(selects,"filename"));
							imgs.add(builder.toString());
						}
					}catch (Exception e){
					}
					// This is always set for "img" fields, even when "selected" is missing, in
					// which case the list is empty.
					fieldBean.setImgs(imgs);
				}else{
					fieldBean.setSelected(JsonUtil.parseJsonBykey(object,"selected"));
				}

				list.add(fieldBean);
			}
		} catch (Exception e) {
			list.clear();
		}
		
		return list;
	}
	
}
