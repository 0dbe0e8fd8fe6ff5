// Stand-in for the Baidu map SDK's SuggestionResult: the completions found for a typed text.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

    /**
     * Only key here; the SDK's also has city and district.
     */
    public static class SuggestionInfo {
        /** 建议的词 */
        public String key;
    }

    private final List<SuggestionInfo> mSuggestions;

    SuggestionResult(ERRORNO error, List<SuggestionInfo> suggestions) {
        super(error);
        mSuggestions = suggestions;
    }

    /** 没有找到时为 null */
    public List<SuggestionInfo> getAllSuggestions() {
        return mSuggestions;
    }
}
