/*
 * Shows live channels as a pager of lists, one per tab, where the tab whose tag id is "-1" also
 * gets a three-column grid header of audio channels. The constructor reads the module's api
 * settings, from which the channel address and the interactive flag come. show builds or reuses
 * one list per tab and picks the adapter by tag id; for the audio tab initLiveHeader inflates and
 * styles the header, then getLiveAudioData fills its grid first from the local database cache and
 * then from the network. Tapping a grid cell opens that channel's live detail screen.
 */
package com.zenbefen.android.factory.style;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.LiveTypeFourVideoAdapter;
import com.zenbefen.android.factory.adapter.LiveTypeFourVodAdapter;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.LiveUtil;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 直播频道类表
 */
public class LiveDataListFour extends SimplePagerView implements BaseDataList {

    private List<TabData> tabs;
    private DataLoadListener mDataLoadListener;

    private int position = 0;

    private NoScrollGridView live_list_item4_audio_header_gridlayout;
    private LinearLayout live_list_item4_audio_header_baselayout;
    /**
     * Node id sent with the audio header request; setAudioTagId must be called before show builds
     * the "-1" tab.
     */
    private String audioTagId;
    private Map<String, String> api_data;
    /**
     * Read from the api settings ("0" when absent) and passed to the live detail screen on each
     * grid click.
     */
    private int isInteract;
    /**
     * Created by initLiveHeader; getLiveAudioData replaces its items whenever cache or network
     * returns any.
     */
    private AudioHeaderGridAdapter headeradapter;

    public LiveDataListFour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveDataListFour(Context context, Map<String, String> module_data, HogeActionBar actionBar, boolean isShowColumn) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        enableTabBar(isShowColumn);
        // api_data stays null when the module has no data; both the interactive flag and the
        // channel address are read from it.
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        isInteract = ConvertUtils.toInt(ConfigureUtils.getMultiValue(api_data, "isInteract", "0"));
        if (isShowColumn) {
            /**栏目外头多出来的高度*/
            listTopMargin = Util.toDip(tabLayout.getTagHeight());
        }
    }

    public void setAudioTagId(String audioTagId) {
        this.audioTagId = audioTagId;
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {

    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.mDataLoadListener = dataLoadListener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show(boolean isLocal) {
        // setTabs must have been called first, since tabs is only assigned there.
        if (views == null) {
            views = new ArrayList<View>();
        }

        List<View> newViews = new ArrayList<View>();

        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView;
            // Lists are reused by index, so the header and adapter chosen below are decided only
            // when a tab's list is first created.
            if (i >= views.size()) {
                int bottomMargin = 20;
                if (ConfigureUtils.getMainUI() == MainUI.tabbed) {
                    // In the tabbed main UI the configured menu height is added to the base margin
                    // of 20; menuActualHeight is preferred, then menuHeight, then 0.
                    bottomMargin += Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0)));
                }
                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                listView.setListLoadCall(mDataLoadListener);
                // Each tab's tag must be a TagBean; the tab with id "-1" gets the audio header and
                // the vod adapter, and every other tab gets the video adapter.
                if (!TextUtils.equals("-1", ((TagBean) tabs.get(i).getTag()).getId())) {
                    listView.setAdapter(new LiveTypeFourVideoAdapter(getContext(), module_data));
                } else {
                    initLiveHeader(listView);
                    listView.setAdapter(new LiveTypeFourVodAdapter(getContext(), module_data));
                }
                listView.setEmptyText("无相关数据");
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            // Index, local flag and tab data are set again on every show, so reused lists pick up
            // the new tabs.
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);
        }

        setViews(newViews);
        tabLayout.setTags(tabs);
    }

    private void initLiveHeader(ListViewLayout listviewLayout) {
        // The grid and base layout go to fields so the data request can fill and reveal them
        // later.
        View header = LayoutInflater.from(mContext).inflate(R.layout.live_list_item4_audio_list_header, null);
        live_list_item4_audio_header_gridlayout = (NoScrollGridView) header.findViewById(R.id.live_list_item4_audio_header_grid);
        live_list_item4_audio_header_baselayout = (LinearLayout) header.findViewById(R.id.live_list_item4_audio_header_baselayout);
        TextView live_list_item4_audio_header_mark = (TextView) header.findViewById(R.id.live_list_item4_audio_header_mark);
        TextView live_list_item4_audio_header_mark2 = (TextView) header.findViewById(R.id.live_list_item4_audio_header_mark2);
        // Falls back to "#ef4850" when the module sets no button background colour.
        int button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
        GradientDrawable mark_bg = new GradientDrawable();
        mark_bg.setColor(button_color);
        int r = Util.toDip(2);
        // Eight values are the x and y radii of the four corners, so every corner gets the same
        // radius r.
        mark_bg.setCornerRadii(new float[]{
                r, r,
                r, r,
                r, r,
                r, r});
        // Both marks share one drawable, so they always have the same colour and shape.
        live_list_item4_audio_header_mark.setBackgroundDrawable(mark_bg);
        live_list_item4_audio_header_mark2.setBackgroundDrawable(mark_bg);
        listviewLayout.setHeaderView(header);

        headeradapter = new AudioHeaderGridAdapter();
        live_list_item4_audio_header_gridlayout.setAdapter(headeradapter);

        // Loading starts as soon as the header is attached, during show.
        getLiveAudioData();
    }

    private void getLiveAudioData() {
        // The full address is also the cache key, e.g. channel address + "&count=" + DEFAULT_COUNT
        // + "&node_id=" + audioTagId.
        final String url = ConfigureUtils.getUrl(api_data, "channel") + "&count=" + Variable.DEFAULT_COUNT + "&node_id=" + audioTagId;
        // Cached data is shown first so the header appears before the network answers.
        DBListBean bean = Util.find(Util.getFinalDb(), DBListBean.class, url);
        if (bean != null) {
            ArrayList<LiveBean> newItems = LiveJsonParse.getLiveData(bean.getData());
            if (newItems != null && newItems.size() > 0) {
                Util.setVisibility(live_list_item4_audio_header_baselayout, View.VISIBLE);
                headeradapter.clearData();
                headeradapter.appendData(newItems);
            }
        }
        DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mContext, response)) {
                    // Only responses that pass validation are cached, under the same address key,
                    // for the next build.
                    Util.save(Util.getFinalDb(), DBListBean.class, response, url);
                    ArrayList<LiveBean> newItems = LiveJsonParse.getLiveData(response);
                    // The header container is revealed only when there are items, and old items
                    // are cleared first so cache and network results do not pile up.
                    if (newItems != null && newItems.size() > 0) {
                        Util.setVisibility(live_list_item4_audio_header_baselayout, View.VISIBLE);
                        headeradapter.clearData();
                        headeradapter.appendData(newItems);
                    }
                }
            }
        }, null);
    }


    private class AudioHeaderGridAdapter extends DataListAdapter {
        //每一个Item应有的宽度
        private int picWidth = (Variable.WIDTH - Util.toDip(46)) / 3;

        public AudioHeaderGridAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new cell inflates its layout and keeps its ViewHolder as the tag; recycled cells
            // reuse the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(LiveDataListFour.this.mContext).inflate(R.layout.live_list_item4_audio_list_grid_header_item, null);
                holder.live_list_item4_audio_header_image = (RoundImageView) convertView.findViewById(R.id.live_list_item4_audio_header_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // items is the adapter's list, filled by appendData in getLiveAudioData.
            final LiveBean bean = (LiveBean) items.get(position);

            holder.live_list_item4_audio_header_image.getLayoutParams().width = picWidth;
            // Height is 0.57 of the width, truncated, e.g. 320 gives 182; the same size is passed
            // to the image loader.
            holder.live_list_item4_audio_header_image.getLayoutParams().height = (int) (picWidth * 0.57);
            ImageLoaderUtil.loadingImgWithOutAnim(LiveDataListFour.this.mContext, bean.getLogo(), holder.live_list_item4_audio_header_image, picWidth, (int)(picWidth*0.57));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final bean captured here ties each click to the channel bound at this
                    // position.
                    LiveUtil.goLiveDetail(LiveDataListFour.this.mContext, LiveDataListFour.this.module_data, LiveDataListFour.this.isInteract, bean);
                }
            });

            return convertView;
        }

    }

    /**
     * Caches the cell's image view so recycled cells skip findViewById.
     */
    class ViewHolder {
        RoundImageView live_list_item4_audio_header_image;
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        this.position = position;
        // The pager is moved to the selected page before the delayed load.
        viewPager.setCurrentItem(position);
        // The 500 ms delay defers the selected list's first load; the final position parameter is
        // what the Runnable captures.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);
    }

    @Override
    public boolean isNonLeftView() {
        return false;
    }

    @Override
    public void reinit() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void setListAdapterType(int type) {

    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getCurrentListViewLayout() {
        // Only valid after show has built the views; position indexes the list of the selected
        // page.
        return (ListViewLayout) views.get(position);
    }
}
