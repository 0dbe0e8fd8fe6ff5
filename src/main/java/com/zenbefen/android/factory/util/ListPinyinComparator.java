/*
 * Orders ColumnBeans by name, putting "@" first and "#" last and otherwise using String.compareTo,
 * which compares character values.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ColumnBean;

import java.util.Comparator;

public class ListPinyinComparator implements Comparator<ColumnBean>{
	
	@Override
	public int compare(ColumnBean o1, ColumnBean o2) {
		if(o1.getName().equals("@")||o2.getName().equals("#"))
		{
			return -1;
		}
		else if(o1.getName().equals("#")||o2.getName().equals("@"))
		{
			return 1;
		}
		else
		{
			return o1.getName().compareTo(o2.getName());
		}
	}


}
