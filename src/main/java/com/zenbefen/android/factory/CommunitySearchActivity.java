/*
 * Runs a community search screen that stacks two lists in one content view: an XListView of recent
 * keywords read from a FinalDb table, and a ListViewLayout of server results drawn by the inner
 * SearchAdapter. Typing reloads and shows the keyword history. Pressing Enter saves the trimmed
 * keyword and calls onLoadMore, which queries forums or posts depending on the label in
 * currentSearchItemTV. The popup's two options rewrite that label and install an empty adapter, so
 * the label, the request URL and the row layout stay in step. A broadcast with name "search"
 * triggers the same refresh.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.CommunityBBSSearchAdapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.db.FinalDb;

/**
 * 社区-搜索
 */
public class CommunitySearchActivity extends BaseSimpleActivity implements DataLoadListener {
    /**
     * Menu id passed to actionBar.addMenu for the cancel text and matched again in onMenuClick to
     * close the screen.
     */
    public final int SEARCH_CANCEL = 6;
    public final int SEARCH_INPUT = 1;
    private EditText mSearchET; // 搜索内容
    private TextView mCancelTV; // 取消按钮
    private ImageView mDelIV; // 清除内容
    private LinearLayout mChooseLL; // 选择搜索内容
    private ImageView mChooseIV; // 选择搜索内容图片
    private TextView currentSearchItemTV; // 当前搜索项目
    /**
     * Shared by setRecentlyWordToDB and getRecentlyWordFromDB. When findAll returns null it keeps
     * whatever list an earlier call left here.
     */
    private ArrayList<CommunityBBSBean> beanlist = null;
    private CommunityBBSSearchAdapter recentlyAdapter = null;

    private View mContentView; // view
    private View mPopView;
    private View mTitleView;
    private TextView bbsTV; // 社区
    private TextView postTV; // 帖子
    private PopupWindow mChoosePop; // popupwindow
    // 变量
    FinalDb db;

    /**
     * Shows the saved keyword history. It is visible whenever listViewLayout is hidden, and the
     * reverse.
     */
    private XListView xlistView;
    private ListViewLayout listViewLayout;
    private SearchAdapter adapter;

    public static final String BROADCAST_ACTION = "com.zenbefen.android.factory.CommunitySearchActivity";
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Last request URL built by onLoadMore, rebuilt on every call from the current label, keyword
     * and offset.
     */
    private String url = null;
    /**
     * Page size: sent as the count parameter, and a page of at least this many rows turns
     * pull-to-load-more back on.
     */
    private int DEFAULT_COUNT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because initView later inserts listViewLayout into it at index
        // 0.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.community_search_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        // Keyword history database; it must exist before getRecentlyWordFromDB runs a few lines
        // below.
        db = FinalDb.create(mContext, "communityword.db", Variable.IS_DEBUG);
        // Receiver
        mBroadcastReceiver = new BBSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mBroadcastReceiver, intentFilter);

        setContentView(mContentView);
        // initView looks up the choose and delete views inside mTitleView, which only
        // initActionBar assigns. getRecentlyWordFromDB needs xlistView from initView, and
        // setListener needs every view found so far, hence this order.
        initBaseViews();
        initView();
        getRecentlyWordFromDB();
        setListener();

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.removeAllLeftView();
        // One color drives both the border of the search box and the cancel text, with white as
        // the fallback.
        int titleColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff");
        mTitleView = LayoutInflater.from(mContext).inflate(R.layout.community_search_header, null);
        RelativeLayout root_rl = (RelativeLayout) mTitleView.findViewById(R.id.search_header_layout1);
        root_rl.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(5, Color.parseColor("#ffffff"), 1, titleColor));
        currentSearchItemTV = (TextView) mTitleView.findViewById(R.id.community_search_choose_tv);
        mSearchET = (EditText) mTitleView.findViewById(R.id.community_search_input_et);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(Util.toDip(8), Util.toDip(5), Util.toDip(45), Util.toDip(5));
        mTitleView.setLayoutParams(lp);
        // The inflated header replaces the left side of the action bar and holds the choose label,
        // the input field and the delete icon.
        actionBar.addLeftView(1, mTitleView);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        mCancelTV = Util.getNewTextView(mContext);
        mCancelTV.setLayoutParams(lp1);
        mCancelTV.setText("取消");
        mCancelTV.setGravity(Gravity.CENTER_VERTICAL);
        mCancelTV.setPadding(0, 0, Util.toDip(10), 0);
        mCancelTV.setTextColor(titleColor);
        // Registered under SEARCH_CANCEL so the click reaches onMenuClick below.
        actionBar.addMenu(SEARCH_CANCEL, mCancelTV, false);
    }

    @Override
    public void onMenuClick(int menuid, View v) {
        switch (menuid) {
            case SEARCH_CANCEL:
                // Hides the keyboard after finish() so it does not stay up over the screen that
                // comes back.
                this.finish();
                Util.hideSoftInput(mCancelTV);
                break;
            default:
                super.onMenuClick(menuid, v);
                break;
        }
    }

    // 初始化控件
    @SuppressLint("NewApi")
    private void initView() {
        // Both base status layouts are hidden because this screen shows history or results only,
        // never the shared loading views.
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        xlistView = (XListView) findViewById(R.id.history_list_view);
        xlistView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ebebeb"));
        xlistView.init(0, 0);
        // The results list is created in code rather than inflated. This activity is its load
        // callback, so pull-to-load-more calls onLoadMore with this layout.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setListLoadCall(this);
        adapter = new SearchAdapter(mContext);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyHeadImage(R.drawable.default_null_icon);
        listViewLayout.setEmptyText("暂无相关数据");
        ((ViewGroup) mContentView).addView(listViewLayout, 0);

        mPopView = LayoutInflater.from(mContext).inflate(R.layout.community_search_choose_pop, null);
        bbsTV = (TextView) mPopView.findViewById(R.id.item_search_bbs_tv);
        postTV = (TextView) mPopView.findViewById(R.id.item_search_post_tv);
        // The popup holds the two search scopes, forum and post, shown under the header by
        // mChooseLL.
        mChoosePop = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mChoosePop.setContentView(mPopView);
        mChoosePop.setFocusable(false);
        mChoosePop.setBackgroundDrawable(new BitmapDrawable()); // 解决pop导出后点击屏幕pop消失
        mChoosePop.setOutsideTouchable(true); // 设置点击其他区域pop消失

        mChooseLL = (LinearLayout) mTitleView.findViewById(R.id.community_search_choose_ll);
        mChooseIV = (ImageView) mTitleView.findViewById(R.id.community_search_choose_iv);
        mDelIV = (ImageView) mTitleView.findViewById(R.id.community_search_del_iv);
    }

    private void setListener() {
        // 搜索框输入监听
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches reload the history, so any edit returns to the keyword list and
                // hides earlier results. The delete icon is shown only while there is text.
                if (s.length() == 0) {
                    Util.setVisibility(mDelIV, View.GONE);
                    getRecentlyWordFromDB();
                } else {
                    Util.setVisibility(mDelIV, View.VISIBLE);
                    getRecentlyWordFromDB();
                }
            }
        });
        // 软键盘输入搜索
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a non-null key event with KEYCODE_ENTER starts a search. Editor actions
                // that arrive without a key event are ignored here.
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // The search runs 200 ms later on a new Handler, after the soft keyboard
                        // is hidden.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() { // 记录关键字
                                Util.hideSoftInput(mSearchET);
                                // The empty check uses the untrimmed text. Whitespace-only input
                                // therefore passes, trims to "" and is not saved, yet the search
                                // still runs with the raw text.
                                if (TextUtils.isEmpty(mSearchET.getText().toString())) {
                                    showToast("搜索内容不能为空", 100);
                                } else {
                                    setRecentlyWordToDB(mSearchET.getText().toString().trim() + "");
                                    Util.setVisibility(listViewLayout, View.VISIBLE);
                                    Util.setVisibility(xlistView, View.GONE);
                                    // isRefresh true makes onLoadMore request offset 0 and replace
                                    // the list contents.
                                    onLoadMore(listViewLayout, true);
                                }
                            }
                        }, 200);
                    }
                }
                // Returning false leaves the key event to the default handling as well.
                return false;
            }
        });
        // choose事件
        mChooseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles the popup: a tap while it is showing closes it, otherwise it drops down
                // under the whole header view.
                if (mChoosePop != null && mChoosePop.isShowing()) {
                    mChoosePop.dismiss();
                } else {
                    mChoosePop.showAsDropDown(mTitleView);
                }

            }
        });
        // 清除事件
        mDelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing the text also fires afterTextChanged, which reloads the history too.
                mSearchET.setText("");
                getRecentlyWordFromDB();
            }
        });
        bbsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The tapped option comes first so it becomes the label and gets the highlight
                // color.
                changeBbsPostTv(bbsTV, postTV);

            }
        });
        postTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeBbsPostTv(postTV, bbsTV);
            }
        });
    }

    // 往DB中存数据
    private void setRecentlyWordToDB(String word) {
        // Empty input is never stored. The length check covers the same case as the equals check.
        if ("".equals(word) || word.length() <= 0) return;
        CommunityBBSBean bean = new CommunityBBSBean();
        bean.setTitle(word);
        List<CommunityBBSBean> recentList = db.findAll(CommunityBBSBean.class);
        if (recentList != null) {
            // The list is read from the table again and cast to ArrayList. This cast relies on
            // findAll returning an ArrayList.
            beanlist = (ArrayList<CommunityBBSBean>) db.findAll(CommunityBBSBean.class);
        }
        if (beanlist != null && beanlist.size() > 0) {
            int l = beanlist.size();
            for (int i = 0; i < l; i++) {
                // Exact, case-sensitive match on the title. For example, "Foo" and "foo" are kept
                // as two entries, but saving "Foo" twice stores one row.
                if (word.equals(beanlist.get(i).getTitle().toString())) {
                    return;
                }
            }
        }
        // Reached only when no stored title equals the word, so every title appears at most once
        // in the table.
        db.save(bean);// 数据库中不存在，保存数据
    }

    /**
     * 从DB中读数据
     */
    private void getRecentlyWordFromDB() {
        // A new adapter is built on every call, so the history is never appended twice to the same
        // adapter. The EditText and db are passed in with it.
        recentlyAdapter = new CommunityBBSSearchAdapter(mContext, module_data, 333333, mSearchET, db);
        List<CommunityBBSBean> recentList = db.findAll(CommunityBBSBean.class);
        if (recentList != null) {
            beanlist = (ArrayList<CommunityBBSBean>) db.findAll(CommunityBBSBean.class);
        }
        if (beanlist != null && beanlist.size() > 0) {
            // Reverses the table order so that the last saved keyword is listed first.
            Collections.reverse(beanlist);
            CommunityBBSBean bean = new CommunityBBSBean();
            bean.setTitle("");
            // An entry with an empty title is appended after the reversed keywords. It is added
            // only when at least one keyword exists.
            beanlist.add(bean);
        }
        recentlyAdapter.appendData(beanlist);
        xlistView.setAdapter(recentlyAdapter);
        xlistView.setPullLoadEnable(false);
        xlistView.setPullRefreshEnable(false);
        Util.setVisibility(xlistView, View.VISIBLE);
        // Showing the history always hides the search results.
        Util.setVisibility(listViewLayout, View.GONE);
    }

    private void changeBbsPostTv(TextView tv1, TextView tv2) {
        // A fresh, empty adapter is required because getView casts items according to the label.
        // Rows parsed for the other scope would fail the cast once the label changes.
        adapter = new SearchAdapter(mContext);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setPullLoadEnable(false);
        Util.setVisibility(listViewLayout, View.GONE);
        // The tapped option's text becomes the label that onLoadMore and getView compare with "社区"
        // to choose forum or post handling.
        currentSearchItemTV.setText(tv1.getText());
        // 设置字体颜色
        tv1.setTextColor(Color.parseColor("#21b4fe"));
        tv2.setTextColor(Color.parseColor("#9f9f9f"));

        // dimiss window
        if (mChoosePop != null && mChoosePop.isShowing()) {
            mChoosePop.dismiss();
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        //隐藏软键盘
        Util.hideSoftInput(mSearchET);
        final DataListAdapter dataAdapter = xListLayout.getAdapter();
        if (Util.isConnected()) {
            int offset = 0;
            if (!isRefresh) {
                // Loading more continues from the rows already shown. For example, with 20 rows
                // listed, the next request sends offset=20&count=20. A refresh sends offset=0.
                offset = dataAdapter.getCount();
            }
            if (TextUtils.equals(currentSearchItemTV.getText().toString(), "社区")) {
                // The key is URL-encoded before it is appended to the URL.
                url = ConfigureUtils.getUrl(api_data, "bbs_forum_index") + "&key=" + Uri.encode(mSearchET.getText().toString()) + "&offset=" + offset + "&count=" + DEFAULT_COUNT;
            } else {
                url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&key=" + Uri.encode(mSearchET.getText().toString()) + "&offset=" + offset + "&count=" + DEFAULT_COUNT;
            }

            if (!xListLayout.isLocal()) {
                mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {
                        try {
                            // Empty-looking bodies clear the list but are still passed to the
                            // parser below. Bodies that fail validation return at once, though the
                            // finally block still calls showData.
                            if (TextUtils.isEmpty(result) || result.equals("[]") || result.equals("\"\"") || result.equalsIgnoreCase("null")) {
                                dataAdapter.clearData();
                            } else if (!ValidateHelper.isHogeValidData(mContext, result)) {
                                return;
                            }
                            if (TextUtils.equals(currentSearchItemTV.getText().toString(), "社区")) {
                                ArrayList<CommunityBBSBean> resultList = CommunityJsonParse.getBBSBeanList(result);
                                // A full page of 20 or more rows keeps pull-to-load-more on. For
                                // example, a page of 13 rows turns it off, because no further page
                                // is expected.
                                xListLayout.setPullLoadEnable(resultList.size() >= DEFAULT_COUNT ? true : false);
                                // Loading more appends the page, or shows a toast when the page is
                                // empty. A refresh clears the list, stamps the refresh time and
                                // appends the page.
                                if (!isRefresh) {
                                    if (resultList != null && resultList.size() != 0) {
                                        dataAdapter.appendData(resultList);
                                    } else
                                        CustomToast.showToast(mContext, "没有更多数据", 100);
                                } else {
                                    dataAdapter.clearData();
                                    xListLayout.updateRefreshTime();
                                    xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                                    dataAdapter.appendData(resultList);
                                }
                            } else {
                                // The post scope parses the response into CommunityDataBean rows,
                                // which the else branch of getView expects.
                                ArrayList<CommunityDataBean> resultList = CommunityJsonParse.getModuleListData(result);
                                xListLayout.setPullLoadEnable(resultList.size() >= DEFAULT_COUNT ? true : false);
                                if (!isRefresh) {
                                    if (resultList != null && resultList.size() != 0) {
                                        dataAdapter.appendData(resultList);
                                    } else
                                        CustomToast.showToast(mContext, "没有更多数据", 100);
                                } else {
                                    dataAdapter.clearData();
                                    xListLayout.updateRefreshTime();
                                    xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                                    dataAdapter.appendData(resultList);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after success, early return or an exception alike, so the list
                            // always leaves its loading state once a response arrives.
                            xListLayout.showData(true);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {

                            @Override
                            public void errorResponse(String result) {
                                // The error callback only shows the failure message. The list
                                // contents stay as they were.
                                ValidateHelper.showFailureError(mActivity, result);
                            }
                        }

                );
            }
        }
    }


    /**
     * Draws the results as either forum rows or post rows, chosen again for every row by comparing
     * the label with "社区". items must therefore hold the matching bean type.
     */
    private class SearchAdapter extends DataListAdapter {
        private Context mContext;
        private int real_title_w;

        public SearchAdapter(Context c) {
            mContext = c;

            // Avatar size for post rows: 6.25% of Variable.WIDTH. For example, a width of 1080
            // gives 67 after truncation.
            real_title_w = (int) (Variable.WIDTH * 0.0625);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0. Positions identify rows, not ids.
            return 0;
        }

        @Override
        public void appendData(ArrayList items) {
            super.appendData(items);
            // Both overrides call notifyDataSetChanged after the base method, so the list redraws
            // right after each append or clear.
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            super.clearData();
            notifyDataSetChanged();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The current input, read on every bind, is the text highlighted in each title.
            String keyStr = mSearchET.getText() + "";
            if (TextUtils.equals(currentSearchItemTV.getText().toString(), "社区")) {
                // The bean is cast before the view is reused, so a row of the wrong type fails
                // here.
                final CommunityBBSBean bbsBean = (CommunityBBSBean) items.get(position);
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.community_bbs_content_item, null);
                    holder.topRIV = (ImageView) convertView.findViewById(R.id.bbs_item_top_img);
                    holder.resultSearchTV = (TextView) convertView.findViewById(R.id.bbs_item_name);
                    holder.attentionTV = (TextView) convertView.findViewById(R.id.bbs_item_content_attentionNum);
                    holder.commentTV = (TextView) convertView.findViewById(R.id.bbs_item_content_comment);
                    holder.newTipTV = (TextView) convertView.findViewById(R.id.bbs_content_item_tip);
                    holder.mDivider = convertView.findViewById(R.id.bbs_divider_line);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final String itemId = bbsBean.getId();
                holder.resultSearchTV.setText(bbsBean.getTitle());
                holder.attentionTV.setText(bbsBean.getCares_num());
                holder.commentTV.setText(bbsBean.getAll_post_num());
                Util.setVisibility(holder.newTipTV, View.GONE);
                // 高亮关键字（按字面匹配）
                String tempTitle = bbsBean.getTitle() + "";
                // Pattern.quote makes the key match literally and quoteReplacement keeps any $ or
                // \ in it literal. Only the first occurrence is wrapped. For example, the title
                // "abcab" with key "ab" becomes "<font color='#ff0000'>ab</font>cab", which
                // Html.fromHtml renders in red.
                tempTitle = tempTitle.replaceFirst(Pattern.quote(keyStr + ""), Matcher.quoteReplacement("<font color='#ff0000'>" + keyStr + "</font>"));
                holder.resultSearchTV.setText(Html.fromHtml(tempTitle));
                RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) holder.topRIV.getLayoutParams();
                // The icon is a square with each side 11% of Variable.WIDTH. For example, 1080
                // gives 118.8, truncated to 118. The same size is passed to the image loader.
                img_params.width = (int) (Variable.WIDTH * 0.11);
                img_params.height = (int) (Variable.WIDTH * 0.11);
                holder.topRIV.setLayoutParams(img_params);
                CommunityCommonUtil.loadImage(mContext, bbsBean.getPicUrl(), holder.topRIV, (int) (Variable.WIDTH * 0.11), (int) (Variable.WIDTH * 0.11), R.drawable.community_module_list_default);
                convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", itemId);
                        // Opens the forum detail page of this module, passing the forum id in the
                        // bundle.
                        Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityForDetails", null), "", "", bundle);

                    }
                });

            } else {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.community_view_item_1, null);
                    // The background is set only when the row view is first inflated. Reused rows
                    // keep it.
                    convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                    holder.view_item_head_img = (ImageView) convertView.findViewById(R.id.view_item_head_img);
                    holder.view_item_comment_tv = (TextView) convertView.findViewById(R.id.view_item_comment_tv);
                    holder.view_item_content = (TextView) convertView.findViewById(R.id.view_item_content);
                    holder.view_item_status = (TextView) convertView.findViewById(R.id.view_item_status);
                    holder.view_item_time = (TextView) convertView.findViewById(R.id.view_item_time);
                    holder.view_item_sign_img1 = (ImageView) convertView.findViewById(R.id.view_item_sign_img1);
                    holder.view_item_sign_img2 = (ImageView) convertView.findViewById(R.id.view_item_sign_img2);
                    holder.view_item_sign_img3 = (ImageView) convertView.findViewById(R.id.view_item_sign_img3);
                    holder.mDivider = convertView.findViewById(R.id.view_item_bottom_line);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final CommunityDataBean postBean = (CommunityDataBean) items.get(position);
                final String itemId = postBean.getId();
                ImageData imageData = postBean.getAvatar();
                CommunityCommonUtil.loadImage(mContext, imageData, holder.view_item_head_img, real_title_w, real_title_w, R.drawable.community_default_user_2x);
                String tempTitle = postBean.getTitle() + "";
                tempTitle = tempTitle.replaceFirst(Pattern.quote(keyStr + ""), Matcher.quoteReplacement("<font color='#ff0000'>" + keyStr + "</font>"));
                holder.view_item_content.setText(Html.fromHtml(tempTitle));
                // Appending "000" turns a seconds value into milliseconds. For example, "123"
                // becomes 123000. A value that is not a number makes parseLong throw.
                long time = Long.parseLong(postBean.getCreate_time() + "000");
                holder.view_item_time.setText(DataConvertUtil.getRefrshTime(time, "yyyy-MM-dd"));
                String commentNum = postBean.getComment_num();
                if (TextUtils.isEmpty(commentNum) || TextUtils.equals("0", commentNum.trim())) {
                    holder.view_item_comment_tv.setText("0");
                } else {
                    // Counts are shortened. Below 1000 they are shown as received. For example,
                    // 2500 shows as "2.5k", 34567 as "3.5w" (3.4567 rounded to one decimal), and
                    // 100000 or more as "10w+". Empty or "0" shows "0".
                    Double num = Double.parseDouble(commentNum);
                    DecimalFormat df = new DecimalFormat("######0.0");
                    if (num < 1000) {
                        holder.view_item_comment_tv.setText(commentNum);
                    } else if (num < 10000) {
                        holder.view_item_comment_tv.setText(df.format((num / 1000.0)) + "k");
                    } else if (num < 100000) {
                        holder.view_item_comment_tv.setText(df.format((num / 10000.0)) + "w");
                    } else {
                        holder.view_item_comment_tv.setText("10w+");
                    }
                }
                holder.view_item_status.setText(postBean.getForum_title());

                // Each flag icon shows only when its field equals "1": top, hot and essence in
                // that order. Every branch sets visibility explicitly, so a reused row carries
                // over no stale icon.
                if (!TextUtils.isEmpty(postBean.getIs_top()) && TextUtils.equals("1", postBean.getIs_top())) {
                    Util.setVisibility(holder.view_item_sign_img1, View.VISIBLE);
                } else {
                    Util.setVisibility(holder.view_item_sign_img1, View.GONE);
                }
                if (!TextUtils.isEmpty(postBean.getIs_hot()) && TextUtils.equals("1", postBean.getIs_hot())) {
                    Util.setVisibility(holder.view_item_sign_img2, View.VISIBLE);
                } else {
                    Util.setVisibility(holder.view_item_sign_img2, View.GONE);
                }
                if (!TextUtils.isEmpty(postBean.getIs_essence()) && TextUtils.equals("1", postBean.getIs_essence())) {
                    Util.setVisibility(holder.view_item_sign_img3, View.VISIBLE);
                } else {
                    Util.setVisibility(holder.view_item_sign_img3, View.GONE);
                }
                // The divider is hidden under the last post row only. The forum branch never
                // changes its divider.
                if ((getCount() - 1) == position) {
                    Util.setVisibility(holder.mDivider, View.GONE);
                } else {
                    Util.setVisibility(holder.mDivider, View.VISIBLE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", itemId);
                        String eventSign = CommunityConstants.getEventSign(module_data);
                        String votingSign = CommunityConstants.getEventVoteSign(module_data);
                        String hotShotSign = CommunityConstants.getHotShot(module_data);
                        // Chooses the detail page by bean fields. An is_activity of "1" opens the
                        // event page and "2" opens the voting page. A source of "1" opens the
                        // contribution page. Each applies only when that module's sign is not
                        // empty; otherwise it falls through to the module's own post detail.
                        if (TextUtils.equals("1", postBean.getIs_activity()) && !TextUtils.isEmpty(eventSign)) {
                            Go2Util.goTo(mContext, Go2Util.join(eventSign, "EventDetail", null), "", "", bundle);
                        } else if (TextUtils.equals("2", postBean.getIs_activity()) && !TextUtils.isEmpty(votingSign)) {
                            Go2Util.goTo(mContext, Go2Util.join(votingSign, "ModEventVotingStyle1Detail1", null), "", "", bundle);
                        } else if (TextUtils.equals("1", postBean.getSource()) && !TextUtils.isEmpty(hotShotSign)) {
                            Go2Util.goTo(mContext, Go2Util.join(hotShotSign, "ContributeDetail", null), "", "", bundle);

                        } else {
                            Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityNoteDetail", null), "", "", bundle);
                        }
                    }
                });

            }
            return convertView;
        }

        /**
         * Holds the child views of both row layouts. Each row fills only the fields of its own
         * layout, and the rest stay null.
         */
        class ViewHolder {
            TextView resultSearchTV;
            TextView commentTV;
            TextView newTipTV;
            TextView attentionTV;
            ImageView topRIV;
            TextView view_item_status;
            TextView view_item_time;
            TextView view_item_comment_tv;
            TextView view_item_content;
            ImageView view_item_head_img;
            ImageView view_item_sign_img1;
            ImageView view_item_sign_img2;
            ImageView view_item_sign_img3;
            View mDivider;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    public class BBSBroadcastReceiver extends BroadcastReceiver {
        public static final String TAG = "BBSBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an intent whose "name" extra equals "search" acts. It shows the results list
            // and refreshes it with the keyword currently in the field.
            String cmd = intent.getStringExtra("name");
            if (TextUtils.equals(cmd, "search")) {
                Util.setVisibility(listViewLayout, View.VISIBLE);
                Util.setVisibility(xlistView, View.GONE);
                onLoadMore(listViewLayout, true);
            }
        }
    }

}
