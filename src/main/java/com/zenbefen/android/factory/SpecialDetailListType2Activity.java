package com.zenbefen.android.factory;

/**
 * 专题样式三的栏目全部内容，同 SpecialDetailListActivity
 */
public class SpecialDetailListType2Activity extends SpecialDetailListActivity {
}
