package com.zenbefen.android.factory.views.tab;

/**
 * 栏目样式（模块配置 attrs/columnStyle）：Default 标签栏，around 小标签，
 * drop / drop_nopop / drop_fullpop 导航栏下拉选栏目（不显示标签栏）
 */
public enum ColumnStyleEnum {
    Default, around, drop, drop_nopop, drop_fullpop;

    /**
     * 按名字取（不分大小写），认不出时为 Default
     */
    public static ColumnStyleEnum parseEnum(String name) {
        for (ColumnStyleEnum style : values()) {
            // equalsIgnoreCase(null) is false, so a null name also ends as Default; "default"
            // matches Default.
            if (style.name().equalsIgnoreCase(name)) {
                return style;
            }
        }
        return Default;
    }
}
