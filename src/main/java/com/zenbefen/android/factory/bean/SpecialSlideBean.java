/*
 * Bundles a list of SpecialBean entries with a separate slideImgs list of Summary items; both
 * lists are null until set and nothing links them.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 专题详情：专题信息与幻灯片
 */
public class SpecialSlideBean {
    private List<SpecialBean> list;
    private List<Summary> slideImgs;

    public List<SpecialBean> getList() {
        return list;
    }

    public void setList(List<SpecialBean> list) {
        this.list = list;
    }

    public List<Summary> getSlideImgs() {
        return slideImgs;
    }

    public void setSlideImgs(List<Summary> slideImgs) {
        this.slideImgs = slideImgs;
    }
}
