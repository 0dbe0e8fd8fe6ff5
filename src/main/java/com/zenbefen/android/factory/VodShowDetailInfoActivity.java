/*
 * Shows one column's items as a paged, pull-to-refresh list, topped by an image carousel and a
 * titled header. onCreate builds the views and listeners, reads the column "id" and "name" from
 * the launching bundle, then issues two requests. The carousel request fills the slide view from
 * its own URL. The list request loads a first page of 10 items filtered by that column id. Refresh
 * reloads page one into a new adapter, and load-more asks for the next 10 from an offset equal to
 * the current adapter count and appends them. Tapping a row hands the row's bean to Go2Util.goTo.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.List;

public class VodShowDetailInfoActivity extends BaseSimpleActivity {
    /**
     * Stays null until getData gets a non-empty page; each successful refresh replaces it with a
     * fresh adapter.
     */
    private MyAdapter adapter;
    private XListView mListView;
    private View headerView;
    private View headerColor;
    private TextView headerText;
    private TextView headerTextEN;
    /**
     * Column id from the launching bundle, appended to every list request URL.
     */
    private String id_2;
    private String name;
    private SlideImageView mSlideImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = mLayoutInflater.inflate(R.layout.list_layout, null);
        setContentView(layout);
        layout.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", ""));
        // Views are wired before the column id is read and before the requests start, because both
        // request callbacks and the refresh listener touch mListView and mSlideImageView.
        initBaseViews();
        getViews();
        setListeners();
        id_2 = bundle.getString("id");
        name = bundle.getString("name");
        actionBar.setTitle(name);
        getSildeData();
        getData();
    }

    private void getViews() {
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.init(0, 0);

        headerView = mLayoutInflater.inflate(R.layout.vod_list_header, null);
        // Left and right padding share the configured card_horizontal_space, parsed with toInt and
        // turned into pixels by toDip. With "10" both sides get toDip(10), and top and bottom are
        // fixed at toDip(15).
        headerView.setPadding(Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"))), Util.toDip(15), Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"))), Util.toDip(15));
        headerColor = headerView.findViewById(R.id.vod_header_color);
        headerText = (TextView) headerView.findViewById(R.id.vod_header_text);
        headerTextEN=(TextView) headerView.findViewById(R.id.vod_header_text_en);

        headerColor.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"colorScheme/main",""));
        headerText.setText(ConfigureUtils.getMultiValue(api_data, "list_hint", "往期回顾"));
        headerTextEN.setText(ConfigureUtils.getMultiValue(api_data, "list_hint_en","RELATED NEWS"));

        // Header order matters: the carousel sits above the text header, and the click handler
        // subtracts the total header count to map a row back to an adapter index.
        mSlideImageView = getSlideImage();
        mListView.addHeaderView(mSlideImageView);
        mListView.addHeaderView(headerView);

    }

    private void setListeners() {
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
                getMoreData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Example: with only these two headers counted, a tap at position 2 gives index 0,
                // the first item.
                int index = position - mListView.getHeaderViewsCount();
                // Header and footer rows have no matching item
                if (adapter == null || index < 0 || index >= adapter.getCount()) {
                    return;
                }
                VodBean bean = (VodBean) adapter.getItem(index);
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                bundle.putString("column_id", bean.getColumn_id());
                bundle.putSerializable("vod_bean", bean);
                // The target comes from joining sign with "VodDetailsTypeTwoPlayer". The item's
                // outlink and the module's "go/VodShowDetailInfo" value are passed alongside so
                // Go2Util can choose where to go.
                Go2Util.goTo(VodShowDetailInfoActivity.this,Go2Util.join(sign, "VodDetailsTypeTwoPlayer", null), bean.getOutlink(),
                        ConfigureUtils.getMultiValue(module_data,"go/VodShowDetailInfo",""),
                        bundle);
            }
        });
    }

    private SlideImageView getSlideImage() {
        // Height is 0.56 of the width, truncated by the int cast. A width of 1080 gives 1080 *
        // 0.56 = 604.8, so 604.
        SlideImageView mSlideImageView = new SlideImageView(mContext,
                module_data, Variable.WIDTH, (int) (Variable.WIDTH * 0.56))
                .setPageIndicator(SlideImageView.DASHPOINT);
        // Starts hidden and is shown only once the slide request returns at least one item. An
        // empty result or an error leaves it hidden.
        mSlideImageView.setVisibility(View.GONE);
        return mSlideImageView;
    }

    private void getSildeData() {
        String url = ConfigureUtils.getUrl(api_data, "vod_slide");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // Declared final so the image callback can index it by the slide position it is
                // asked to load.
                final List<VodBean> list = VodJsonParse
                        .getVodDetailList(result);
                if (list != null && list.size() > 0) {
                    mSlideImageView.setVisibility(View.VISIBLE);
                    mSlideImageView
                            .setImages(
                                    list.size(),
                                    new SlideImageView.LoadImageCallback() {
                                        @Override
                                        public void loadImage(
                                                int pos,
                                                SlideImageViewItem slideItem) {

                                            // Requests the picture scaled to the same width and
                                            // 0.56 height as the carousel itself.
                                            String url = Util
                                                    .getImageUrlByWidthHeight(
                                                            list.get(pos)
                                                                    .getIndexpic(),
                                                            Variable.WIDTH,
                                                            (int) (Variable.WIDTH * 0.56));
                                            ImageLoaderUtil
                                                    .loadingImg(
                                                            mContext,
                                                            url,
                                                            slideItem
                                                                    .getImageView(),
                                                            ImageLoaderUtil.loading_400,
                                                            Variable.WIDTH,
                                                            (int) (Variable.WIDTH * 0.56));
                                        }
                                    }).show();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String result) {
            }
        });
    }

    private void getData() {
        // First page: count 10 and no offset, so a refresh always starts over from the top.
        String url = ConfigureUtils.getUrl(api_data, "vod") + "&column_id="
                + id_2 + "&count=10";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // The refresh state is ended on both success and error, so the pull header never
                // waits on a result that already came back.
                mListView.stopRefresh();
                mListView.setRefreshTime(System.currentTimeMillis() + "");
                mRequestLayout.setVisibility(View.GONE);
                List<VodBean> list = VodJsonParse.getVodDetailList(result);
                // A null or empty parse result changes nothing, so a refresh that returns nothing
                // leaves the previous rows on screen.
                if (list != null && list.size() > 0) {
                    adapter = new MyAdapter(list);
                    mListView.setAdapter(adapter);
                    // Load-more is offered only when the page came back full. Ten items pass the
                    // check, while seven switch it off.
                    mListView.setPullLoadEnable(list.size() > 9);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String result) {
                mListView.stopRefresh();
                mRequestLayout.setVisibility(View.GONE);
                // The failure layout always appears, but the toast appears only while a connection
                // exists.
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void getMoreData() {

        // The offset is the number of rows already held. After two full pages it is 20. This reads
        // adapter, so it relies on getData having set one before load-more fires.
        String url = ConfigureUtils.getUrl(api_data, "vod") + "&column_id="
                + id_2 + "&count=10&offset="
                + adapter.getCount();
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                mListView.stopLoadMore();
                List<VodBean> list = VodJsonParse.getVodDetailList(result);
                if (list != null && list.size() > 0) {
                    // Appending grows adapter.getCount(), which becomes the next request's offset.
                    adapter.appendItem(list);
                    mListView.setPullLoadEnable(list.size() > 9);
                } else {
                    // An empty page ends paging until a refresh turns it back on.
                    mListView.setPullLoadEnable(false);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String result) {
                mListView.stopLoadMore();
                // Unlike a failed refresh, a failed load-more disables further paging. Only a
                // later successful getData can enable it again.
                mListView.setPullLoadEnable(false);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
        private List<VodBean> items;
        /**
         * Spacing in pixels after toDip, with a configured default of 7. If the lookup throws,
         * anything not yet assigned stays 0.
         */
        private int card_Horizontal_Space = 0;
        private int card_Vertical_Space = 0;

        public MyAdapter(List<VodBean> items) {
            // Keeps the caller's list rather than a copy, so appendItem adds to the very list
            // returned by the parser.
            this.items = items;
            try {
                card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", 7));//卡片左右分割间距
                card_Vertical_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 7));//卡片上下分割间距
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The click handler works from position, so ids are never
            // consulted.
            return 0;
        }

        public void appendItem(List<VodBean> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates the layout and caches its child views in a tag. Recycled rows
            // reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.vod_detail_list_item_2, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.img = (ImageView) convertView.findViewById(R.id.item_img);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.zan = (TextView) convertView.findViewById(R.id.item_icon_1);
                holder.comment = (TextView) convertView.findViewById(R.id.item_icon_2);
                holder.divider = convertView.findViewById(R.id.item_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The card color is read from the module config on every bind, with white as the
            // fallback.
            holder.layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            // Margins are set only when some spacing is positive. Bottom margin is 0, so the
            // vertical gap falls above each card. When both are 0, the inflated layout params are
            // left unchanged.
            if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
                holder.layout.setLayoutParams(lp);
            }
            VodBean bean = items.get(position);
            // Thumbnail is decoded for a 78 by 58 dp slot.
            ImageLoaderUtil.loadingImg(mContext,
                    bean.getIndexpic(), holder.img,
                    Util.toDip(78), Util.toDip(58));
            // The title view shows the publish time, and the two icon views show the click count
            // and the comment count.
            holder.title.setText(bean.getPublish_time());
            holder.zan.setText(bean.getClick_num());
            holder.comment.setText(bean.getComment_num());

            return convertView;
        }

        class ViewHolder {
            LinearLayout layout;
            ImageView img;
            TextView title;
            TextView comment; //评论
            TextView zan; //点赞
            View divider;
        }
    }
}
