/*
 * Holds keys for real-time bus features: a static picture, line time search, transfer and segment
 * queries, station lookups, column settings and a declaration.
 */
package com.zenbefen.android.factory.constants;

public class RealTimeBusApi {

    //静态图地址
    public static final String gjpic = "gjpic";

    /**
     * gjzd and hasMapFun below have no comment of their own and are separate keys.
     */
    public static final String gjzd = "gjzd";
    //线路时间搜索
    public static final String aboutgj = "aboutgj";

    public static final String hasMapFun = "hasMapFun";
    //查询换乘公交
    public static final String gjhc = "gjhc";
    //查询换乘公交
    public static final String get_segment = "get_segment";

    public static final String query_line = "query_line";
    //站点信息查询
    public static final String station_info_common = "station_info_common";

    public static final String get_station = "get_station";

    public static final String gongjiao_column = "gongjiao_column";

    public static final String gongjiao_declareurl = "gongjiao_declareurl";

    /**
     * The query_station2 and segment_station2 values end in 2 and differ from get_station and
     * station.
     */
    public static final String query_station2 = "query_station2";
    public static final String segment_station2 = "segment_station2";
    public static final String station = "station";

    /**
     * The value "disclaimer" does not follow the constant's name.
     */
    public static final String gongjiao_declareinfo = "disclaimer";
}
