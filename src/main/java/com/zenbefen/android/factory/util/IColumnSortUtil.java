/*
 * Declares the contract for TagBean columns: saving, updating and deleting one or all, looking up
 * by name, id or keyword, listing all, selected or hidden tags, and tracking subscriptions.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

public interface IColumnSortUtil {
	public void updateColumn(TagBean columnBean);
	
	public void updateAllColumn(List<TagBean> columnBean);
	
	public void saveColumn(TagBean tagBean);
	
	public void saveAllColumn(List<TagBean> tagBeans);
	
	public void deleteColumn(TagBean tagBean);
	
	public void deleteAllColumn();
	
	public TagBean findColumnByName(String tagName);
	
	public void saveSearcheColumn(String keywords);
	
	public TagBean getColumnByKeyword(String keywords);
	
	public void deleteSearchColumn(String id);
	
	public TagBean getColumnById(String id);
	
	public List<TagBean> getAllTags();
	
	public List<TagBean> getSelectedTags();
	
	public List<TagBean> getHideColumns();
	
	public boolean isSubscribeColumn(TagBean tagBean);
	
	public List<TagBean> getComparedList2(ArrayList<TagBean> columnBeans,
			int status, TagBean newColumn, String column_cache_id);
	
	/**
	 * A subscription is saved with both module_id and column_id, but it is queried and removed by
	 * column_id alone.
	 */
	public void saveSubscribeColumn(String module_id,String column_id);

	public boolean isSubscribed(String column_id);

	public void deleteSubscribeColumn(String column_id);
}
