// Stand-in for the zxing client's LocaleManager: the country domain to use for a product search.
package com.google.zxing.client.android;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LocaleManager {
    private static final Map<String, String> PRODUCT_SEARCH_TLD = new HashMap<String, String>();

    static {
        PRODUCT_SEARCH_TLD.put("GB", "co.uk");
        PRODUCT_SEARCH_TLD.put("JP", "co.jp");
        PRODUCT_SEARCH_TLD.put("DE", "de");
        PRODUCT_SEARCH_TLD.put("FR", "fr");
        PRODUCT_SEARCH_TLD.put("HK", "com.hk");
        PRODUCT_SEARCH_TLD.put("TW", "com.tw");
    }

    private LocaleManager() {
    }

    /** 按系统地区取，其它地区为 "com" */
    public static String getProductSearchCountryTLD() {
        // Takes no Context; only the system country decides.
        String tld = PRODUCT_SEARCH_TLD.get(Locale.getDefault().getCountry());
        return tld == null ? "com" : tld;
    }
}
