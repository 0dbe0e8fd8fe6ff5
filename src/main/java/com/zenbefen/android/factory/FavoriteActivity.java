/*
 * Shows the user's saved favorites in three swipeable tabs (articles, picture sets, videos), each
 * a ListViewLayout whose rows are DataItem views. onCreate builds a MyDataList pager, then
 * initView creates one list per TabData tag and hands the lists to the pager. Every list reports
 * load requests back to onLoadMore, which reads the local favorites store (fdb) for the module
 * matching the tab tag and refills that list's adapter. The shared adapter field and
 * currentPosition are updated on loads and page changes. Because of that, onResume reloads the
 * visible tab, and a delete from a row's long-press dialog refills the list loaded or selected
 * last.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;
import com.zenbefen.android.factory.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 收藏列表
 *
 */
public class FavoriteActivity extends BaseSimpleActivity implements DataLoadListener {
    /**
     * Assigned by Injection.init(this) in onCreate, so it is null before that call and the pager
     * can only be added to it afterwards.
     */
    @InjectByName
    private LinearLayout favor_list_layout;

    /**
     * One ListViewLayout per tab, in tag order (article, picture set, video), so index i matches
     * pager position i; it stays null until initView runs, which onResume checks.
     */
    private List<View> views;

    private MyDataList pagerView;

    /**
     * Index of the page selected last; it starts at 0, so onResume reloads the first tab before
     * any swipe.
     */
    private int currentPosition;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab each time the screen returns to the front, so favorites added or
        // removed on other screens show up; passing true also updates the refresh time.
        if (views != null && views.size() > 0) {
            ListViewLayout view = (ListViewLayout) views.get(currentPosition);
            onLoadMore(view, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.favorite_layout, false);
        // Must run after setContentView so the layout holds the view for favor_list_layout, and
        // before that field is used just below.
        Injection.init(this);

        // initActionBar has already run above, so the actionBar handed to the pager is set;
        // module_data comes from the base activity.
        pagerView = new MyDataList(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
        pagerView.getTagLayout().setShowType(1);
        pagerView.enableTabBar(true);
        favor_list_layout.addView(pagerView);

        // Tabs and lists are built only after the pager exists, since initView reads and styles
        // the pager's tag layout.
        initView();
    }

    private void initView() {
        // Tags 1, 2 and 3 are what onLoadMore compares against to pick a module: 1 gives news, 3
        // gives vod, and any other tag, here 2, gives tuji.
        List<TabData> tags = new ArrayList<TabData>();
        tags.add(new TabData(getString(R.string.favorite_article), 1));// 文章
        tags.add(new TabData(getString(R.string.favorite_picture), 2));// 图集
        tags.add(new TabData(getString(R.string.favorite_video), 3));// 视频
        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) pagerView.getTagLayout().getLayoutParams();
        // Pushes the tab bar down 45 dp, converted to pixels by Util.toDip, inside its
        // RelativeLayout parent.
        lpTab.topMargin = Util.toDip(45);
        pagerView.getTagLayout().setTabStateList(getColumnTextColor());
        ImageView cursor_underline = (ImageView) pagerView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
        // The underline takes the template's main color, falling back to #3d9ac6, and its image is
        // cleared so only that solid color shows.
        cursor_underline.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#3d9ac6"));
        cursor_underline.setImageDrawable(null);

        views = new ArrayList<View>();
        ListViewLayout listView;

        for (int i = 0; i < tags.size(); i++) {

            listView = new ListViewLayout(this, null, Util.toDip(80), 8);
            // Every list sends its load requests to this activity's onLoadMore, which tells the
            // tabs apart by the TabData set below.
            listView.setListLoadCall(this);
            // Each list gets its own adapter whose rows are DataItem views, so the single adapter
            // field can point at only one of them at a time.
            listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
                @Override
                public ItemView getItemView() {
                    return new DataItem(mContext);
                }
            }));
            listView.setTabData(tags.get(i));
            listView.setEmptyImage(R.drawable.nodata_pic);
            // Pull-to-load-more is off because onLoadMore loads a module's whole favorites list in
            // one pass.
            listView.getListView().setPullLoadEnable(false);
            views.add(listView);
        }

        // Pages and tags are given in the same order, so page i shows tag i.
        pagerView.setViews(views);
        pagerView.getTagLayout().setTags(tags);
    }

    /**
     * Builds the tab text colors: gray #757575 when not selected, and the template main color
     * (default #3d9ac6) when selected. The negated attribute in the first state set means "not
     * selected". Android picks the first state set that matches, so each entry in states must stay
     * paired with the color at the same index.
     */
    public static ColorStateList getColumnTextColor() {
        int selectColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#3d9ac6");
        int defaultColor = Color.parseColor("#757575");
        int[][] states = new int[][]{new int[]{-android.R.attr.state_selected}, new int[]{android.R.attr.state_selected},};
        int[] colors = new int[]{defaultColor, selectColor};
        return new ColorStateList(states, colors);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The title is set after super.initActionBar(), which makes actionBar ready.
        actionBar.setTitle(getString(R.string.favorite_my));
    }

    @Override
    protected void left2Right() {
        // Passes the gesture to the base class only while the first tab is showing, so it is
        // ignored here on later tabs and while pagerView is still null.
        if (pagerView != null && pagerView.isNonLeftView()) {
            super.left2Right();
        }
    }

    @Override
    public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
        try {
            // 设置刷新时间
            if (isRefresh) {
                xListLayout.updateRefreshTime();
            }

            // Kept in a field so the delete dialog in DataItem can refill the list on screen; it
            // points at the list loaded or selected last.
            adapter = xListLayout.getAdapter();
            ArrayList<FavorBean> list;

            // 查询并绑定数据
            if ("1".equals("" + xListLayout.getTab().getTag()))//文章
            {
                String module = "news";
                list = new ArrayList<FavorBean>(FavoriteUtil.getFavorListByModule(fdb, module));
            } else if ("3".equals("" + xListLayout.getTab().getTag()))//视频
            {
                String module = "vod";
                list = new ArrayList<FavorBean>(FavoriteUtil.getFavorListByModule(fdb, module));
            } else{//图集
                String module = "tuji";
                list = new ArrayList<FavorBean>(FavoriteUtil.getFavorListByModule(fdb, module));
            }
            // Clearing before appending replaces the rows rather than adding duplicates on every
            // reload.
            adapter.clearData();
            if (isRefresh) {
                xListLayout.updateRefreshTime();
            }
            adapter.appendData(list);
            xListLayout.setPullLoadEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure, so the list is always told to show its data or the empty
            // image set in initView.
            xListLayout.showData(true);
        }
    }

    /**
     * Written by both onLoadMore and MyDataList.onPageSelected; it is null until one of them runs,
     * which the delete handler checks.
     */
    DataListAdapter adapter;

    /**
     * Row view for one FavorBean. The inflated holder has two layouts: a picture-set layout with a
     * large image, a photo count and a comment count, and a news layout with a small thumbnail
     * that video rows reuse with a play icon. setData shows one layout and hides the other
     * according to module_id.
     */
    private class DataItem extends ItemView {

        public DataItem(Context context) {
            super(context);
            holder = LayoutInflater.from(mContext).inflate(R.layout.favor_list_item, null);
            mIndexPic = (ImageView) holder.findViewById(R.id.favor_news_pic_img);
            mIndexPic1 = (ImageView) holder.findViewById(R.id.favor_pic_img1);
            mIndexPic2 = (ImageView) holder.findViewById(R.id.favor_pic_img2);
            mIndexPic3 = (ImageView) holder.findViewById(R.id.favor_pic_img3);
            mIndexRl1 = (RelativeLayout) holder.findViewById(R.id.favor_pic_rl1);
            LinearLayout.LayoutParams mIndexRl1_lp = (LinearLayout.LayoutParams) mIndexRl1.getLayoutParams();
            // The large picture area is 93.6% of the screen width at a 1.85:1 ratio; for example,
            // a width of 1080 px gives 1010 by 546 px.
            mIndexRl1_lp.width = (int) (Variable.WIDTH * 0.936);
            mIndexRl1_lp.height = (int) (Variable.WIDTH * 0.936 / 1.85);
            mIndexRl1.setLayoutParams(mIndexRl1_lp);

            // The image itself gets the same size, and setData passes the same numbers to the
            // image loader so the loaded bitmap matches.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIndexPic1.getLayoutParams();
            lp.width = (int) (Variable.WIDTH * 0.936);
            lp.height = (int) (Variable.WIDTH * 0.936 / 1.85);
            mIndexPic1.setLayoutParams(lp);

            mTitleNewsTv = (TextView) holder.findViewById(R.id.favor_news_title_tv);
            mTagTv = (TextView) holder.findViewById(R.id.favor_tag_tv);
            mTimeTv = (TextView) holder.findViewById(R.id.favor_time_tv);
            mTimePicTv = (TextView) holder.findViewById(R.id.favor_time_tv_pic);
            mCountPicTv = (TextView) holder.findViewById(R.id.favor_count_tv_pic);
            mCommentTV = (TextView) holder.findViewById(R.id.favor_comment_tv);
            mNewsLayout = (LinearLayout) holder.findViewById(R.id.favor_news_layout);
            mTitlePicTv = (TextView) holder.findViewById(R.id.favor_pic_title_tv);
            mPicLayout = (LinearLayout) holder.findViewById(R.id.favor_pic_layout);

        }

        private ImageView mIndexPic, mIndexPic1, mIndexPic2, mIndexPic3;
        private RelativeLayout mIndexRl1;
        private TextView mTitleNewsTv, mTagTv, mTimeTv, mTimePicTv, mCountPicTv, mCommentTV, mTitlePicTv;

        private LinearLayout mPicLayout,mNewsLayout;


        @Override
        public void setData(int position, Object data) {
            final FavorBean bean = (FavorBean) data;
            //1、是否是 tuji，大图用pic1

            if (!TextUtils.isEmpty(bean.getModule_id())) {

                if ("tuji".equals(bean.getModule_id())) {
                    mPicLayout.setVisibility(View.VISIBLE);
                    mNewsLayout.setVisibility(View.GONE);
                    mTagTv.setText(getString(R.string.favorite_scan_picture));
                    if (!TextUtils.isEmpty(bean.getPic1())) {
                        ImageLoaderUtil.loadingImg(mContext, bean.getPic1(), mIndexPic1, (int) (Variable.WIDTH * 0.936), (int) (Variable.WIDTH * 0.936 / 1.85));
                    }
                    if (!TextUtils.isEmpty(bean.getTitle()))
                        mTitlePicTv.setText(bean.getTitle());
                    if (!TextUtils.isEmpty(bean.getSave_time())) {
                        // save_time is read as epoch milliseconds and shown as yyyy-MM-dd HH:mm; a
                        // non-numeric value throws NumberFormatException here.
                        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(bean.getSave_time())));
                        mTimePicTv.setText(getString(R.string.favorite_time)+":" + time);
                    }
                    // A missing count or comment count is shown as 0.
                    mCountPicTv.setText(TextUtils.isEmpty(bean.getCount()) ? "0" : bean.getCount());
                    mCommentTV.setText(TextUtils.isEmpty(bean.getComment_count()) ? "0" : bean.getComment_count());
                } else if ("news".equals(bean.getModule_id())) {
                    mPicLayout.setVisibility(View.GONE);
                    mNewsLayout.setVisibility(View.VISIBLE);
                    // The play icon belongs to the layout shared by news and vod rows, so each of
                    // those branches sets its visibility explicitly.
                    holder.findViewById(R.id.favor_vod_play_img).setVisibility(View.GONE);
                    mTagTv.setText(getString(R.string.favorite_news));
                    if (!TextUtils.isEmpty(bean.getPic1())) {
                        // The thumbnail is requested at 88 by 66 scaled by DESITY; for example, at
                        // a density of 3 that is 264 by 198 px.
                        ImageLoaderUtil.loadingImg(mContext, bean.getPic1(), mIndexPic,(int)( Variable.DESITY * 88), (int)(Variable.DESITY * 66));
                    }
                    if (!TextUtils.isEmpty(bean.getTitle()))
                        mTitleNewsTv.setText(bean.getTitle());
                } else if ("vod".equals(bean.getModule_id())) {
                    mPicLayout.setVisibility(View.GONE);
                    mNewsLayout.setVisibility(View.VISIBLE);
                    mTagTv.setText(getString(R.string.favorite_video2));
                    holder.findViewById(R.id.favor_vod_play_img).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bean.getPic1())) {
                        ImageLoaderUtil.loadingImg(mContext, bean.getPic1(), mIndexPic,(int)( Variable.DESITY * 88),(int)(Variable.DESITY * 66));
                    }
                    if (!TextUtils.isEmpty(bean.getTitle()))
                        mTitleNewsTv.setText(bean.getTitle());
                }
            }

            // Written to the news layout's time view for every module, including tuji, whose news
            // layout is hidden.
            if (!TextUtils.isEmpty(bean.getSave_time())) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(bean.getSave_time())));
                mTimeTv.setText(getString(R.string.favorite_time)+":" + time);
            }
            // A tap opens the item through Go2Util, using its module_id, a map whose only entry is
            // its data id, and its stored outlink.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", bean.getData_id());
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", map), bean.getOutlink(), "", null);
                }
            });

            holder.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitle(getString(R.string.favorite_delete));
                    dialog.setMessage(getString(R.string.favorite_confirm_delete))
                            .addButton(getString(R.string.favorite_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removes the item by data id and module, then reloads that
                                    // same module's list from the store into whichever adapter was
                                    // loaded or selected last.
                                    FavoriteUtil.removeFavor(fdb, bean.getData_id(), bean.getModule_id());
                                    if (adapter != null) {
                                        //删除 数据刷新
                                        ArrayList<FavorBean> infoArr = new ArrayList<FavorBean>(FavoriteUtil.getFavorListByModule(fdb, bean.getModule_id()));

                                        adapter.clearData();
                                        adapter.appendData(infoArr);
                                    }

                                }
                            }).addButton(getString(R.string.favorite_cancle), null).show();
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    /**
     * Pager that keeps the activity's currentPosition and adapter in step with the selected page,
     * and starts loading that page's list when it is selected.
     */
    protected class MyDataList extends SimplePagerView {

        public MyDataList(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
            super(context, tagPagerLayoutId, module_data, actionBar);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            currentPosition = position;
            // Switching the shared adapter here makes a later delete refill this tab's list.
            adapter = ((ListViewLayout) views.get(position)).getAdapter();
            ((ListViewLayout) views.get(position)).firstLoad();
        }

        /**
         * True only when the tag layout reports position 0; left2Right relies on it.
         */
        public boolean isNonLeftView() {
            return getTagLayout().getPostion() == 0;
        }
    }


}
