/*
 * Holds one stock quote: name, nowPrice and range as strings, and a rise flag. The flag defaults
 * to false and is read through getRise, not isRise.
 */
package com.zenbefen.android.factory.bean;

/**
 * 股票行情
 */
public class StackBean {
    private String name;
    /**
     * Prices stay strings, so no arithmetic or rounding happens here.
     */
    private String nowPrice;
    private String range;
    private boolean rise;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public boolean getRise() {
        return rise;
    }

    public void setRise(boolean rise) {
        this.rise = rise;
    }
}
