// Stand-in for the Baidu map SDK's SuggestionSearch: completions whose key holds the typed text,
// from the records of "map/suggestion" ({key, city}) of the content-server stand-in.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestionSearch {
    private OnGetSuggestionResultListener mListener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(final SuggestionSearchOption option) {
        SearchServer.inBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("city", option.mCity);
                JSONArray records = SearchServer.fetch("map/suggestion", params);
                SuggestionResult result;
                if (records == null) {
                    result = new SuggestionResult(SearchResult.ERRORNO.NETWORK_ERROR, null);
                } else {
                    List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.optJSONObject(i);
                        // Unlike the SDK, a suggestion here is any stored key that contains the
                        // keyword as a plain substring, and a null keyword matches nothing, so the
                        // result is RESULT_NOT_FOUND.
                        if (record != null && option.mKeyword != null && record.optString("key").contains(option.mKeyword)) {
                            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                            info.key = record.optString("key");
                            list.add(info);
                        }
                    }
                    result = list.isEmpty() ? new SuggestionResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                            : new SuggestionResult(SearchResult.ERRORNO.NO_ERROR, list);
                }
                final SuggestionResult answer = result;
                SearchServer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetSuggestionResult(answer);
                        }
                    }
                });
            }
        });
        return true;
    }

    /** 不再回调 */
    public void destroy() {
        mListener = null;
    }
}
