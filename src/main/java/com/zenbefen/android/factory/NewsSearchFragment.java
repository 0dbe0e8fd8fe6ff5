/*
 * Runs the search module, with a search box above a child container that holds either the search
 * history and hot words or one result screen. The search button and the keyboard's search action
 * both send the trimmed box text to search(). search() records new keywords in the local database,
 * hides the keyboard and swaps in a fresh result fragment. isShowResult tracks which screen is
 * showing, so the first back step from results returns to history instead of leaving the module.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;

/**
 * 搜索模块：上方搜索框，下面先是搜索历史和热词（SearchHistoryFragment），
 * 搜索（输入、点历史或热词）后记入历史并显示结果（SearchResultFragment），返回时回到历史
 */
public class NewsSearchFragment extends BaseSimpleFragment implements ModuleBackEvent {
    /**
     * The box that both search triggers read; search() also writes the chosen keyword back into
     * it.
     */
    private EditText mSearchEdit;
    /**
     * Created on the first showHistory() call and reused afterwards, so returning from results
     * shows the same history fragment again.
     */
    private SearchHistoryFragment mHistoryFragment;
    /**
     * True only while a result fragment fills the container; goBack() reads it to decide whether
     * to step back to history or leave.
     */
    private boolean isShowResult = false;

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.news_search_main, null);
        mSearchEdit = (EditText) view.findViewById(R.id.news_search_edit);
        view.findViewById(R.id.news_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mSearchEdit.getText().toString().trim());
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mSearchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // The history screen is the starting content, so isShowResult starts out false.
        showHistory();
        return view;
    }

    private void showHistory() {
        isShowResult = false;
        if (mHistoryFragment == null) {
            mHistoryFragment = new SearchHistoryFragment(this);
            mHistoryFragment.setArguments(getArguments());
        }
        // With commitAllowingStateLoss the swap still happens after the host's state is saved, but
        // it is not kept if that state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.news_search_container, mHistoryFragment).commitAllowingStateLoss();
    }

    /**
     * 搜索 keyword：记入搜索历史（已有的不重复记），显示结果
     */
    public void search(String keyword) {
        // An empty or all-space keyword shows a hint and records nothing.
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.search_empty_hint), 0);
            return;
        }
        // Writing the keyword back keeps the box in step when the search came from a history or
        // hot-word click; the cursor goes to its end.
        mSearchEdit.setText(keyword);
        mSearchEdit.setSelection(keyword.length());
        // sqlEscapeString quotes the keyword and doubles inner quotes, so it's becomes 'it''s' and
        // the where clause stays valid; a row with the same title means the keyword is not saved
        // again.
        if (fdb.findAllByWhere(SearchHistoryBean.class, "title=" + DatabaseUtils.sqlEscapeString(keyword)).isEmpty()) {
            SearchHistoryBean bean = new SearchHistoryBean();
            bean.setTitle(keyword);
            fdb.save(bean);
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

        // Each search builds a new result fragment with the module's arguments and hands it the
        // keyword before it goes into the container.
        SearchResultFragment result = new SearchResultFragment();
        result.setArguments(getArguments());
        result.startSearch(keyword);
        getChildFragmentManager().beginTransaction().replace(R.id.news_search_container, result).commitAllowingStateLoss();
        isShowResult = true;
    }

    // 看结果时返回到搜索历史
    @Override
    public void goBack() {
        // Clearing the box and showing history means a second back press reaches super.goBack().
        if (isShowResult) {
            mSearchEdit.setText("");
            showHistory();
        } else {
            super.goBack();
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // The action bar's back button goes through goBack() as well, so it also leaves results
        // before leaving the module.
        if (mid == com.zenbefen.android.factory.actionbar.HogeActionBar.BACK_ID) {
            goBack();
        } else {
            super.onMenuClick(mid, v);
        }
    }
}
