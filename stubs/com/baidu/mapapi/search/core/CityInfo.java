// Stand-in for the Baidu map SDK's CityInfo: a city where a poi search found places (a plain value).
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
