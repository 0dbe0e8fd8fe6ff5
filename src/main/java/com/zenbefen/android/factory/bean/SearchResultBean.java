package com.zenbefen.android.factory.bean;

/**
 * 搜索结果
 */
public class SearchResultBean {
}
