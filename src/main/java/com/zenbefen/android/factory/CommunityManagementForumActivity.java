/*
 * Lists the forums a user manages, twenty per page, from the bbs_forum_ManageForums endpoint.
 * onCreate reads user_id and inflates main_layout, and initView inserts a ListViewLayout bound to
 * ForumAdapter and registers this activity as its load listener. Each onResume schedules a refresh
 * 200 ms later; onLoadMore first fills an empty list from the response cached under the same url,
 * then requests fresh data, caches it on refresh and replaces or appends rows. ForumAdapter draws
 * rows tagged "1" as section titles and the rest as forum cards that open the forum detail page.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;

public class CommunityManagementForumActivity extends BaseSimpleActivity implements DataLoadListener {

    private View mContentView;
    /**
     * A missing or empty bundle value is turned into "" in onCreate, so the url then carries
     * "user_id=" with no value rather than the text null.
     */
    private String user_id = "";
    private ListViewLayout listViewLayout;
    private ForumAdapter adapter;
    /**
     * Page size, used both as the url's count parameter and as the threshold that decides whether
     * more pages may exist.
     */
    private int DEFAULT_COUNT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_id = bundle.getString("user_id");

        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.main_layout,
                    null);
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = "";
        }
        actionBar.setTitle("管理版块");
        setContentView(mContentView);
        initBaseViews();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the first page; the 200 ms
        // delay is posted on a Handler created here.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The refresh flag makes onLoadMore request offset 0 and replace the list.
                onLoadMore(listViewLayout, true);
            }
        }, 200);
    }

    @SuppressLint("NewApi")
    private void initView() {
        {
            // These base layouts are hidden; loading, empty and failure states are drawn by
            // listViewLayout instead.
            Util.setVisibility(mRequestLayout, View.GONE);
            Util.setVisibility(mLoadingFailureLayout, View.GONE);

            listViewLayout = new ListViewLayout(mContext, null,
                    Util.toDip(0), Util.toDip(0), true, module_data);
            listViewLayout.setDividerPadding(Util.toDip(1));
            // Background color comes from the module's configured "attrs/listBackground", falling
            // back to white.
            listViewLayout.setBackgroundColor(ConfigureUtils
                    .getMultiColor(
                            module_data,
                            "attrs/listBackground",
                            "#ffffff"));
            // Registers this activity as the DataLoadListener whose onLoadMore supplies pages.
            listViewLayout.setListLoadCall(this);

            adapter = new ForumAdapter(mContext);
            listViewLayout.setAdapter(adapter);
            listViewLayout.setEmptyText("无相关数据");
            listViewLayout.setEmptyTextColor("#999999");
            listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
            // Pull-to-load starts off; onLoadMore turns it on only after a full page of
            // DEFAULT_COUNT rows arrives.
            listViewLayout.getListView().setPullLoadEnable(false);
            ((ViewGroup) mContentView).addView(listViewLayout, 0);
        }
    }


    /**
     * Renders the items list inherited from DataListAdapter; every entry must be a
     * CommunityBBSBean or the cast in getView fails.
     */
    class ForumAdapter extends DataListAdapter {

        private Context mContext;

        public ForumAdapter(Context mContext) {
            this.mContext = mContext;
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
            // The row position doubles as the id, so ids shift when rows are cleared and reloaded.
            return position;
        }

        @Override
        public void appendData(ArrayList data) {
            // Adds after existing rows; a refresh calls clearData first, so the two together
            // replace the list.
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final CommunityBBSBean bean = (CommunityBBSBean) items.get(position);
            // Inflates a row only when no recycled view is given; otherwise reuses the child views
            // stored in the tag.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.community_bbs_content_item, null);
                holder.mainRL = (RelativeLayout) convertView.findViewById(R.id.bbs_item_main);
                holder.topRIV = (ImageView) convertView.findViewById(R.id.bbs_item_top_img);
                holder.nameTV = (TextView) convertView.findViewById(R.id.bbs_item_name);
                holder.attentionTV = (TextView) convertView.findViewById(R.id.bbs_item_content_attentionNum);
                holder.commentTV = (TextView) convertView.findViewById(R.id.bbs_item_content_comment);
                holder.newTipTV = (TextView) convertView.findViewById(R.id.bbs_content_item_tip);
                holder.titleTV = (TextView) convertView.findViewById(R.id.bbs_title_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Tag "1" marks a header row. Both branches set the visibility of both the title and
            // the card, because a recycled view may have last shown the other kind.
            if (TextUtils.equals("1", bean.getTag())) {
                holder.titleTV.setText(bean.getTitle());
                Util.setVisibility(holder.titleTV, View.VISIBLE);
                Util.setVisibility(holder.mainRL, View.GONE);
                convertView.setBackgroundColor(ConfigureUtils
                        .getMultiColor(
                                module_data,
                                "attrs/listBackground",
                                "#eeeeee"));
            } else {
                Util.setVisibility(holder.mainRL, View.VISIBLE);
                Util.setVisibility(holder.titleTV, View.GONE);
                holder.nameTV.setText(bean.getTitle());

                holder.attentionTV.setText(bean.getCares_num());
                holder.commentTV.setText(bean.getAll_post_num());

                RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) holder.topRIV.getLayoutParams();
                // The icon is a square 11% of the screen width; with Variable.WIDTH 1080, 1080 ×
                // 0.11 = 118.8, truncated to 118 px, and the same size is passed to loadImage.
                img_params.width = (int) (Variable.WIDTH * 0.11);
                img_params.height = (int) (Variable.WIDTH * 0.11);
                holder.topRIV.setLayoutParams(img_params);

                CommunityCommonUtil.loadImage(mContext, bean.getPicUrl(), holder.topRIV, (int) (Variable.WIDTH * 0.11), (int) (Variable.WIDTH * 0.11), R.drawable.community_module_list_default);

                convertView.setBackgroundColor(ConfigureUtils
                        .getMultiColor(
                                module_data,
                                "attrs/card_color",
                                "#ffffff"));
                // Reattached on each bind so the click uses the bean of the row now shown, not
                // that of the row the view was first made for.
                holder.mainRL.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A fresh bundle holding only the forum id is sent to the detail page.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityForDetails", null), "", "", bundle);
                    }
                });

            }
            return convertView;
        }

        class ViewHolder {
            RelativeLayout mainRL; //主要内容区域，区分控制header和item
            ImageView topRIV; //版块图标
            TextView nameTV, attentionTV, commentTV, newTipTV, titleTV;
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {

        // Works on the adapter of the layout passed in, so the offset reflects the rows that
        // layout currently holds.
        final DataListAdapter adapter = xListLayout.getAdapter();
        // Refresh starts at 0; loading more starts after the rows already shown, e.g. 40 rows
        // gives offset=40 with count=20.
        int off_set = 0;
        if (!isRefresh) {
            off_set = adapter.getCount();
        }
        final int offset = off_set;
        final String url = ConfigureUtils.getUrl(api_data, "bbs_forum_ManageForums") + "&user_id=" + user_id + "&offset=" + offset + "&count=" + DEFAULT_COUNT;
        // The cache is read only on a refresh of an empty list, so stored rows appear while the
        // network request is still running.
        if (isRefresh && adapter.getCount() == 0) {

            DBListBean dbListBean = Util.find(
                    fdb, DBListBean.class,
                    url);
            if (null != dbListBean) {
                ArrayList<CommunityBBSBean> dataList = CommunityJsonParse.getBBSBeanList(dbListBean.getData());
                adapter.clearData();
                adapter.appendData(dataList);
                xListLayout.setRefreshTime(dbListBean
                        .getSave_time());
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(final String content) {
                        try {
                            boolean hasMore = true;

                            // Invalid content returns early; the finally block below still runs
                            // showData(true).
                            if (!ValidateHelper.isValidData(mActivity,
                                    content))
                                return;

                            // Only refreshes are cached, so the cache key is always the url with
                            // offset=0.
                            if (isRefresh) {
                                Util.save(fdb,
                                        DBListBean.class, content, url);
                            }
                            ArrayList<CommunityBBSBean> dataList = CommunityJsonParse.getBBSBeanList(content);
                            // A non-empty page replaces the rows on refresh or is appended on
                            // load-more. An empty page clears the list on refresh, or only shows a
                            // toast on load-more.
                            if (dataList.size() != 0 && dataList != null) {
                                if (isRefresh) {
                                    adapter.clearData();
                                    xListLayout.updateRefreshTime();
                                }
                                adapter.appendData(dataList);
                                xListLayout.setRefreshTime(System
                                        .currentTimeMillis() + "");
                            } else {
                                if (!isRefresh) {
                                    showToast("没有更多数据", 0);
                                } else {
                                    adapter.clearData();
                                }
                            }
                            // A short page ends paging: 13 rows is under 20 and turns pull-load
                            // off, while exactly 20 keeps it on for another request.
                            if (dataList.size() < DEFAULT_COUNT) {
                                hasMore = false;
                            }

                            xListLayout.setPullLoadEnable(hasMore);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after success, after the early return for invalid data, and
                            // after a caught exception alike.
                            listViewLayout.showData(true);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // Network failure shows the failure state of the layout that asked for the
                        // page, then reports the error text.
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity,
                                error);
                    }
                });
    }
}
