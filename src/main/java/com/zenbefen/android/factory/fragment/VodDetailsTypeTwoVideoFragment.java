/*
 * Shows a video-on-demand detail screen: a player on top and, below it, a tab pager holding a
 * related-content list and a detail-plus-comments list. All content comes from the VodBean given
 * to the constructor. getContentView builds the view once: it copies bean fields, configures the
 * player, builds one tab per configured column and posts the first load. onLoadMore serves both
 * tabs, showing a cached first page before asking the network, and dataIsInViewList records which
 * tabs have loaded. Player callbacks handle full screen, sharing, comments and danmu, while
 * orientation changes swap between the full-width player and the detail area.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.adapter.VodNewSingleListAdapter;
import com.zenbefen.android.factory.adapter.VodNewTwoWayListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SerializableMap;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.player.PlayBean;
import com.zenbefen.android.factory.ui.views.ExpandableTextView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the load callback for each tab's ListViewLayout and as the player's
 * VideoLayoutListener, so list paging and player buttons both route back into this fragment.
 */
public class VodDetailsTypeTwoVideoFragment extends BaseSimpleFragment implements DataLoadListener, VideoViewLayout.VideoLayoutListener {
    @InjectByName
    private LinearLayout video_detail_layout;
    @InjectByName
    private VideoViewLayout video_layout;
    //数据源
    private String url;
    private String title;
    private String pic_url;
    private String is_audio;
    private String logo_url;
    private String column_id;
    private String column_name;
    private String module_id;
    /**
     * Set from the bean but used only as the comment adapter's content id, the comment bundle and
     * the danmu URL; comment requests use content_fromid instead.
     */
    private String content_id;
    private String content_fromid;

    private String bundle_id;
    private int listbackgroundcolor;

    //tab
    @InjectByName
    private LinearLayout tabpager_layout;
    private SimplePagerView dataView;
    /**
     * Index of the selected tab, shared by the page listener, the event handler and onLoadMore,
     * which reads it to decide which request to build.
     */
    private int currentindex = 0;
    /**
     * One flag per tab, in tab order, that turns true once a response for that tab has been
     * handled; page selection reloads only tabs still marked false.
     */
    private List<Boolean> dataIsInViewList = new ArrayList<Boolean>();
    /**
     * The page views handed to the pager; for the detail tab this is the wrapper layout, not the
     * list itself.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * The lists that onLoadMore fills, indexed like tags, so listViews.get(currentindex) is the
     * list of the visible tab.
     */
    private List<ListViewLayout> listViews = new ArrayList<ListViewLayout>();
    /**
     * Filled by getTags from configuration; entry i matches entry i of views, listViews and
     * dataIsInViewList because all four are appended in the same loop.
     */
    private List<TabData> tags = new ArrayList<TabData>();

    //是否打开播放/评论数开关
    private boolean showVodCommentNum;
    private boolean showVodPayNum;

    //网络访问地址
    private String requesturl;

    //视频比例
    private int ratioWidth = 4;
    private int ratioHeight = 3;

    @InjectByName
    private TextView play_num;
    @InjectByName
    private ImageView share_buttom;
    @InjectByName
    private RelativeLayout vod_detail_player_extra;
    @InjectByName
    private ImageView sharescreen_buttom;

    private VodBean bean;
    /**
     * Used as the upload id, the comment id (cmid) and the id in shared links.
     */
    private String id_2;

    public VodDetailsTypeTwoVideoFragment() {
    }

    /**
     * Content is built from bean, so this constructor must be used; initActionBar and
     * setVodDetailDate dereference bean without a null check.
     */
    public VodDetailsTypeTwoVideoFragment(String id, VodBean bean) {
        this.id_2 = id;
        this.bean = bean;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar shows the video title and a white title with a custom back drawable,
        // since it overlays the player.
        actionBar.setTitle(bean.getTitle());
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setBackView(R.drawable.nav_back_selector);
    }

    private TextView vod_detail_area;
    private TextView vod_detail_year;
    private ExpandableTextView vod_detail_brief;
    private View vod_detail_brief_line;
    private TextView vod_detail_type;
    private TextView vod_detail_playernum;
    private View vod_detail_mark;
    private RelativeLayout vod_detail_mark_layout;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is built only once, so later calls reuse the same widgets, lists and loaded
        // data.
        if (mContentView == null) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.vod_detail_typetwo_player, null);
            // Injection must run first, because every @InjectByName field used below is null until
            // it is bound.
            Injection.init(this, mContentView);
            // Both switches must be read before setTabPagerView, because setTopView, which runs
            // while the tabs are built, reads showVodPayNum.
            showVodCommentNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showVodCommentNum", "1"));
            showVodPayNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showVodPayNum", "1"));
            // Bean fields such as content_id and column_id must be copied before the tabs are
            // built, because the comment adapter takes them in initDetailView.
            setVodDetailDate();
            setTabPagerView();
            setListener();
            share_buttom.setVisibility(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0")) ? View.VISIBLE : View.INVISIBLE);
            sharescreen_buttom.setVisibility(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "hasScreenProjectionFunction", "0")) ? View.VISIBLE : View.INVISIBLE);
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // Registration happens on every call, and onDestroy undoes it.
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // The tag of the visible tab decides the action, so a comment posted while the related tab
        // is shown does not refresh the comments.
        final String mark = (String) tags.get(currentindex).getTag();
        if ("detail".equals(mark)) {
            if (EventUtil.isEvent(event, sign, "comment_action_comment") && TextUtils.equals("success", (String) event.object)) {
                // On a successful comment, the detail list reloads from offset 0 after 100 ms,
                // through a Handler on the current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLoadMore(listViews.get(currentindex), true);
                    }
                }, 100);
            }
        }
    }

    /**
     * 设置视频详情数据
     */
    private void setVodDetailDate() {
        url = bean.getVideo();
        title = bean.getTitle();
        is_audio = bean.getIs_audio();
        ratioWidth = bean.getRatioWidth();
        ratioHeight = bean.getRatioHeight();
        // Falls back to the index picture when the bean has no logo.
        logo_url = TextUtils.isEmpty(bean.getLogo()) ? bean.getIndexpic() : bean.getLogo();
        column_id = bean.getColumn_id();
        column_name = bean.getColumn_name();
        bundle_id = bean.getBundle_id();
        module_id = bean.getModule_id();
        content_id = bean.getContent_id();
        content_fromid = bean.getContent_fromid();
        initVideoView();
    }

    /**
     * 初始化视频播放器
     */
    private void initVideoView() {
        // The player is set up in portrait with the fragment's action bar and the screen width
        // Variable.WIDTH, which it uses with the ratio to size itself.
        video_layout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                .displayLogo(logo_url)
                .setProgramName(title)
                .setUploadData(false, id_2, title, column_id, column_name)
                .setOnVideoLayoutListener(this)
                .setAutoRoate(true)//竖屏时，播放是否可旋转全屏
                .showWithActionBar(actionBar)
                .setIs_audio(is_audio)
                .onOrientationPortrait();
        /**
         * 视频广告
         */
        if (bean != null && bean.getAd_basebean() != null) {
            video_layout.initAdData(bean.getAd_basebean(), url);
        } else {
            video_layout.setVideoUrl(url);
        }

        //设置弹幕数据
        if(Variable.VIDEOPLAYERTYPE == 1){
            PlayBean playBean = new PlayBean();
            playBean.setId(bean.getContent_id());
            video_layout.setDanmu(playBean);
        }
    }

    /**
     * 设置固定transpagerview里面的布局
     */
    private void setTabPagerView() {
        dataView = new SimplePagerView(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
        dataView.enableTabBar(true);
        dataView.getTagLayout().setShowType(1);
        // tabHight must be read before getTags, because each list created there uses it for its
        // top offset.
        tabHight = dataView.getTagLayout().getTagHeight();
        // This local list is the same object as the tags field, since getTags appends to the field
        // and returns it.
        List<TabData> tags = getTags();
        dataView.getTagLayout().setTags(tags);
        //列表页面在SimplePagerView里面显示
        dataView.setViews(views);
        tabpager_layout.addView(dataView);

        //加载第一个页面数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMore(listViews.get(currentindex), true);
            }
        }, 100);
    }

    /**
     * 获取详情页tab分页个字段
     */
    private List<TabData> getTags() {
        // Each comma-separated entry must read key=label, because columnarray[1] throws for an
        // entry without '='. With the default value, the result is two tabs: tag "correlation"
        // with label 相关, and tag "detail" with label 详情·评论.
        String column = ConfigureUtils.getMultiValue(module_data,
                "attrs/vodDetailTypeTwoColumnSet", "correlation=相关,detail=详情·评论");
        String[] help_column = column.split(",");
        for (String s : help_column) {
            String[] columnarray = s.split("=");
            // TabData takes the label first and the key second; the key becomes the tag that the
            // rest of the class compares with "detail".
            tags.add(new TabData(columnarray[1], columnarray[0]));
        }

        for (TabData data : tags) {
            String mark=(String)data.getTag();
            // Only the exact tag "detail" gets the comment page; any other tag, including unknown
            // keys, gets a related-content list.
            if (TextUtils.equals(mark,"detail")) {
                initDetailView();
            } else {
                initRelatedView();
            }
        }

        // Calling this twice would append a second set of tabs and pages, since nothing clears the
        // lists first.
        return tags;
    }

    private int tabHight;

    /**
     * 初始化推荐列表
     */
    private void initRelatedView() {
        // The top offset is the tab bar height plus 10, converted by Util.toDip so the first rows
        // start below the tab bar.
        ListViewLayout relatedList = new ListViewLayout(mContext, null, Util.toDip(tabHight + 10), 0);
        relatedList.setListLoadCall(this);
        // A value of exactly 2 selects the two-column adapter; 0, when the setting is missing, or
        // any other value selects the single-column adapter.
        int isTwoway = ConfigureUtils.getMultiNum(module_data, "attrs/vodDetailLineNum", 0);
        if (isTwoway == 2) {
            VodNewTwoWayListAdapter adapter = new VodNewTwoWayListAdapter(mContext, module_data);
            relatedList.setAdapter(adapter);
        } else {
            VodNewSingleListAdapter adapter = new VodNewSingleListAdapter(mContext, module_data);
            relatedList.setAdapter(adapter);
        }
        relatedList.setEmptyText("没有相关信息");
        relatedList.setEmptyTextColor("#999999");
        relatedList.setBackgroundColor(listbackgroundcolor);
        relatedList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Paging starts off; onLoadMore turns it on after a response that holds a full page.
        relatedList.getListView().setPullLoadEnable(false);
        // These appends keep the tab's flag, page and list at the same index as its tag.
        dataIsInViewList.add(false);

        views.add(relatedList);
        listViews.add(relatedList);
    }

    /**
     * 初始化详情和评论列表
     */
    private void initDetailView() {
        // The detail tab page is a wrapper that holds a comment button and the list, whereas the
        // related tab uses its list directly.
        View comment_layout = LayoutInflater.from(mContext).inflate(R.layout.vod_detail_typetwo_player_comment, null);
        LinearLayout list_layout = (LinearLayout) comment_layout.findViewById(R.id.list_layout);

        TextView comment_img = (TextView) comment_layout.findViewById(R.id.comment_img);
        comment_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                comment();
            }
        });

        ListViewLayout detailList = new ListViewLayout(mContext, null, Util.toDip(tabHight + 10), 0);
        detailList.setListLoadCall(this);
        // The video's details sit above the comments as the list header, so they scroll with the
        // comments.
        detailList.setHeaderView(initDetailTopView());
        NewCommentListAdapter comment_adapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb);
        // Passes the values copied by setVodDetailDate, with id_2 given twice and three slots left
        // null.
        comment_adapter.setBundleData(sign, id_2, content_id, module_id, null, column_id, null, id_2);
        comment_adapter.setCloseOther(false);
        detailList.setAdapter(comment_adapter);
        detailList.setEmptyText("没有相关评论");
        detailList.setEmptyTextColor("#999999");
        detailList.setBackgroundColor(listbackgroundcolor);
        detailList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        detailList.getListView().setPullLoadEnable(false);
        dataIsInViewList.add(false);
        // The list itself goes into listViews so onLoadMore can fill it, while views receives the
        // wrapper below.
        listViews.add(detailList);
        list_layout.addView(detailList);

        views.add(comment_layout);
    }

    /**
     * 初始化详情头部
     */
    private View initDetailTopView() {
        View topView = mLayoutInflater.inflate(R.layout.vod_detail_typetwo_player_top, null);
        vod_detail_area = (TextView) topView.findViewById(R.id.vod_detail_area);
        vod_detail_year = (TextView) topView.findViewById(R.id.vod_detail_year);
        vod_detail_type = (TextView) topView.findViewById(R.id.vod_detail_type);
        vod_detail_playernum = (TextView) topView.findViewById(R.id.vod_detail_playernum);
        vod_detail_mark = topView.findViewById(R.id.vod_detail_mark);
        vod_detail_brief_line = topView.findViewById(R.id.vod_detail_brief_line);
        vod_detail_brief = (ExpandableTextView) topView.findViewById(R.id.vod_detail_brief);
        vod_detail_mark_layout = (RelativeLayout) topView.findViewById(R.id.vod_detail_mark_layout);
        // The mark's color comes from the button_backgroundcolor setting, with #ef4850 when none
        // is set.
        vod_detail_mark.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850"));
        setTopView();
        return topView;
    }

    /**
     * 设置头部数据
     */
    private void setTopView() {
        // Both checks are needed, because the header widgets exist only after initDetailTopView
        // and the bean can be null.
        if (vod_detail_area != null && bean != null) {
            // The area line shows the global city name, not a value from the bean.
            vod_detail_area.setText("地区：" + Variable.CITY_NAME);
            // publish_time holds seconds, so it is multiplied by 1000 for milliseconds; a value of
            // 1,500,000,000 becomes 1,500,000,000,000. A non-numeric string makes Long.valueOf
            // throw NumberFormatException.
            vod_detail_year.setText("年份：" + DataConvertUtil.timestampToString(Long.valueOf(bean.getPublish_time()) * 1000, "yyyy-MM-dd"));
            vod_detail_type.setText("类型：" + ConvertUtils.toString(bean.getColumn_name()));
            // The extra bar under the player is shown if any of play count, share or screen
            // projection is on, and removed from layout only when all three are off.
            Util.setVisibility(vod_detail_player_extra, (showVodPayNum || ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0")) || ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "hasScreenProjectionFunction", "0"))) ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the space of the play count when it is hidden.
            Util.setVisibility(vod_detail_playernum, showVodPayNum ? View.VISIBLE : View.INVISIBLE);
            Util.setVisibility(play_num, showVodPayNum ? View.VISIBLE : View.INVISIBLE);

            if (showVodPayNum) {
                vod_detail_playernum.setText("播放次数：" + ConvertUtils.toString(bean.getClick_num()));
                play_num.setText(ConvertUtils.toString(bean.getClick_num() + "次播放"));
            }
            // An empty or null brief hides both the text and its divider line.
            if (TextUtils.isEmpty(bean.getBrief())) {
                vod_detail_brief.setVisibility(View.GONE);
                vod_detail_brief_line.setVisibility(View.GONE);
            } else {
                vod_detail_brief.setVisibility(View.VISIBLE);
                vod_detail_brief_line.setVisibility(View.VISIBLE);
                vod_detail_brief.setText("简介：" + ConvertUtils.toString(bean.getBrief()));
            }
        }

    }


    @Override
    public void left2Right() {

    }

    /**
     * 设置listener
     */
    private void setListener() {
        share_buttom.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goShare("");
            }
        });

        // On each page change the flag for that tab is checked, so a tab is fetched the first time
        // it is shown, or again after a failed load.
        dataView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                currentindex = arg0;
                dataView.getTagLayout().updatePosition(arg0, false);
                // The load is posted 100 ms later and reads currentindex when it runs, so after a
                // fast swipe it loads whichever tab is current at that moment.
                if (!dataIsInViewList.get(currentindex)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final ListViewLayout lsitview = listViews.get(currentindex);
                            // The refresh spinner is shown at a height of 60 dp scaled by density
                            // before loading starts at the top.
                            lsitview.showRefreshProgress((int) (60 * Variable.DESITY));
                            lsitview.setSelection(0);
                            onLoadMore(lsitview, true);
                        }
                    }, 100);

                }
            }


            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Forwards the scroll offset so the tab indicator follows the finger between
                // pages.
                dataView.getTagLayout().move(arg0, arg1);
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

        sharescreen_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the external projection app is installed, the video is handed to it;
                // otherwise a web page for getting the app is opened.
                if (Util.isApkExist(mContext, "com.arcsoft.hrmtp")) {
                    goGRTNController(url, title);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.arcsoft.hrmtp");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * The request code passed when starting the projection app; onActivityResult does not check
     * it.
     */
    private int ACTIVITY_NORMAL_CHANGE_SUCCESS = 1;

    private void goGRTNController(String url, String displayName) {
        try {
            Intent mIntent = new Intent();
            ComponentName comp = new ComponentName("com.arcsoft.hrmtp", "com.arcsoft.hrmt.SplashScreen");
            mIntent.setComponent(comp);
            mIntent.setAction("android.intent.action.VIEW");
            mIntent.putExtra("url", url);
            mIntent.putExtra("displayName", displayName);
            // Any exception from launching the app, such as a missing activity, is caught and only
            // logged, so the tap does nothing.
            startActivityForResult(mIntent, ACTIVITY_NORMAL_CHANGE_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载列表数据
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter != null) {
            // A refresh starts at offset 0, and load-more starts after the items already shown;
            // with 20 items loaded, the next request sends offset "20".
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getSize();
            }
            // The request type follows the visible tab, not the list passed in, so the caller must
            // pass the list at currentindex.
            final String mark = (String) tags.get(currentindex).getTag();
            Map<String, String> map = new HashMap<>();
            if ("detail".equals(mark)) {
                // The comment API gets content_fromid under all three id keys.
                map.put("cid", content_fromid);
                map.put("contentid", content_fromid);
                map.put("content_id", content_fromid);
                map.put("column_id", column_id);
                map.put("mod_uniqueid", module_id);
                map.put("app_uniqueid", bundle_id);
                map.put("offset", String.valueOf(offset));
                requesturl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
            } else {
                if (bean == null) {
                    return;
                }
                map.put("site_id", bean.getSite_id());
                map.put("column_id", bean.getColumn_id());
                map.put("title", bean.getTitle());
                // exclude_id keeps the current video out of its own related list.
                map.put("exclude_id", bean.getContent_id());
                map.put("bundle_id", bean.getBundle_id());
                map.put("keywords", bean.getKeywords());
                map.put("offset", String.valueOf(offset));
                map.put("count", String.valueOf(Variable.DEFAULT_COUNT));
                requesturl = ConfigureUtils.getUrl(api_data, "related_content", map);
            }
            // Only for a refresh of an empty list is the cached copy of the same URL shown first,
            // so the user sees old data while the network request runs.
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                DBListBean bean = Util.find(fdb, DBListBean.class, requesturl);
                if (bean != null) {
                    adapter.clearData();
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(bean.getSave_time());
                    ArrayList<?> listItems;
                    if ("detail".equals(mark)) {
                        listItems = JsonUtil.getCommentBeanList(bean.getData());
                    } else {
                        listItems = VodJsonParse.getVodDetailList(bean.getData());
                    }
                    adapter.appendData(listItems);
                    xListLayout.showData(false);
                }
            }
            // The network request always follows, even after cache data is shown, and replaces it
            // on success.
            mDataRequestUtil.requestForVod(requesturl, 0, new DataRequestUtil.SuccessResponseListener() {
                        @Override
                        public void successResponse(String t) {
                            ArrayList<?> listItems;
                            try {
                                // Invalid data on a refresh empties the list and hides the header
                                // mark, then returns; the finally block still marks the tab as
                                // loaded.
                                if (!ValidateHelper.isValidData(mActivity, t, false)) {
                                    if (isRefresh) {
                                        adapter.clearData();
                                        vod_detail_mark_layout.setVisibility(View.GONE);
                                    }
                                    return;
                                }
                                if (isRefresh) {
                                    // Only refresh responses are cached, so the cache keyed by
                                    // this URL holds the first page only.
                                    Util.save(fdb, DBListBean.class, t, requesturl);
                                }

                                if ("detail".equals(mark)) {
                                    listItems = JsonUtil.getCommentBeanList(t);
                                } else {
                                    listItems = VodJsonParse.getVodDetailList(t);
                                }
                                int lsitsize = listItems.size();
                                // An empty page shows "没有更多数据" (no more data) only on load-more;
                                // an empty refresh leaves the current items as they are.
                                if (lsitsize == 0) {
                                    if (!isRefresh)
                                        CustomToast.showToast(mContext, "没有更多数据", 0);
                                } else {
                                    if (isRefresh) {
                                        adapter.clearData();
                                        xListLayout.setSelection(0);
                                        xListLayout.updateRefreshTime();
                                        vod_detail_mark_layout.setVisibility(View.VISIBLE);
                                    }
                                    adapter.appendData(listItems);
                                }
                                // Paging stays on only if the response held at least
                                // Variable.DEFAULT_COUNT items, so a short page means there is
                                // nothing more to load.
                                xListLayout.setPullLoadEnable(lsitsize >= Variable.DEFAULT_COUNT);
                            } finally {
                                // Runs for every handled response, valid or not, at whatever
                                // currentindex is when the response arrives.
                                dataIsInViewList.set(currentindex, true);
                                xListLayout.showData(true);
                            }
                        }
                    },
                    new DataRequestUtil.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String error) {
                            // An error leaves the tab's flag false, so returning to that tab
                            // retries the load.
                            xListLayout.showFailure();
                            ValidateHelper.showFailureError(mActivity, error);
                        }
                    });
        }
    }


    @Override
    public void loadVideoUrl(String url) {
        // An empty or null URL shows "无效地址！" (invalid address) instead of being passed to the
        // player.
        if ("".equals(url) || url == null) {
            showToast("无效地址！", 100);
        } else {
            video_layout.setVideoUrl(url);
        }
    }

    @Override
    public void fullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {
        // Marks the share as coming from the full-screen player.
        goShare("1");
    }

    private void goShare(String full_screen) {
        String content = "我正通过@" + Variable.APP_NAME_ZH + " 客户端观看《" + title + "》 ";
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);

        bundle.putString("module", sign);
        // Also stores the URL in content_url, the field newShare later reads.
        content_url = bean.getContent_url();
        String outlink = "";
        // The id is appended with '&' when the URL already has a query and with '?' otherwise; for
        // example ".../a.html" becomes ".../a.html?_hgOutLink=vod/NewsDetail&id=" followed by
        // id_2.
        if (bean.getContent_url().contains("?")) {
            outlink = "&_hgOutLink=vod/NewsDetail&id=" + id_2;
        } else {
            outlink = "?_hgOutLink=vod/NewsDetail&id=" + id_2;
        }
        bundle.putString("content_url", content_url + outlink);
        bundle.putString("pic_url", pic_url);
        // from_full_video is added only for a non-empty argument: "1" from the player and nothing
        // from the share button.
        if (!TextUtils.isEmpty(full_screen)) {
            bundle.putString("from_full_video", full_screen);
        }
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    @Override
    public void comment() {
        // Without a module id, nothing happens when comment is called.
        if (!TextUtils.isEmpty(module_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("cmid", id_2);
            bundle.putString("app_uniqueid", bundle_id);
            bundle.putString("mod_uniqueid", module_id);
            bundle.putString("content_id", content_id);
            bundle.putString("column_id", column_id);
            Go2Util.goToComment(mContext, sign, true, bundle);
        }
    }

    @Override
    public String sendDanmu() {
        // The configured base URL is followed by raw query values; none of them, including the
        // video URL as vid, is encoded.
        return ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_barrage_create") + "&bundle_id=" + bundle_id + "&module_id=" + module_id + "&content_id=" + content_id + "&vid=" + url;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the detail area so the player fills the screen and turns off the system
        // bar tint; portrait reverses both.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_layout.onOrientationLandscape();
            video_detail_layout.setVisibility(View.GONE);
            Util.enabledSystemBarTintManager(tintManager, (Activity) mContext, layout_4, false);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            video_layout.onOrientationPortrait();
            video_detail_layout.setVisibility(View.VISIBLE);
            Util.enabledSystemBarTintManager(tintManager, (Activity) mContext, layout_4, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded to the player so playback follows the fragment.
        video_layout.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        video_layout.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in getContentView.
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        video_layout.onPause();
    }

    @Override
    public void onDetach() {
        // The player is destroyed before super.onDetach, while the fragment is still attached.
        video_layout.onDestroy();
        super.onDetach();
    }

    @Override
    public void back() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    @Override
    public void finish() {

    }

    @Override
    public void download() {
    }

    private Map<String,String> share_map;
    @Override
    public void newShare(ArrayList<String> pics) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pictures", pics);
        SerializableMap map = new SerializableMap();
        map.setMap(share_map);
        bundle.putSerializable("share_map", map);
        String content = "我正通过@" + Variable.APP_NAME_ZH + " 客户端观看《" + title + "》 ";
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("module", sign);
        bundle.putString("content_url", content_url);
        bundle.putString("pic_url", pic_url);
        bundle.putString("from_full_video", "1");
        // Opens the picture editor with the given pictures, marked as coming from the full-screen
        // player.
        Go2Util.startDetailActivity(mContext, sign, "PictureEdit", null, bundle);
    }

    @Override
    public void next() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A granted screen-capture result is stored globally only if none is stored yet, and the
        // grant is saved in preferences under "screenpermission".
        if(requestCode==Variable.REQUEST_MEDIA_PROJECTION){
            if(resultCode== Activity.RESULT_OK&& Variable.CAPTUREINTENT==null){
                Variable.CAPTUREINTENT=data;
                Variable.CAPTURERESULT=resultCode;
                mSharedPreferenceService.put("screenpermission",true);
            }
        }
    }


}
