// Stand-in for the Baidu map SDK's SearchResult: what every search result shares, its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Only these five codes exist here; the SDK's ERRORNO has more.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        /** 本市没有，别的城市有 */
        AMBIGUOUS_KEYWORD,
        /** 起点或终点有歧义 */
        AMBIGUOUS_ROURE_ADDR,
        /** 连不上检索服务 */
        NETWORK_ERROR
    }

    public ERRORNO error;

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
