/*
 * Lists one user's posts or replies, switched through a title popup, and opens a matching detail
 * screen when an approved record is tapped. The bundle supplies the user id and the starting tab.
 * getBundles picks the tab label wording by comparing that id with Variable.SETTING_USER_ID,
 * setTitle turns the post type into currentPosition, and initMyActionBar hands both to
 * CommunityPopWindow, so those two must run first. onLoadMore requests pages of 20 for the current
 * tab. The inner RecordAdapter keeps the rows and binds each to a card whose tap is routed by
 * report status, tab, and activity or source flags.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.CommunityPopWindow;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CommunityPostRecordActivity extends BaseSimpleActivity implements DataLoadListener {

    private ListViewLayout listViewLayout;

    private RecordAdapter recordAdapter;

    /**
     * Becomes true after any success callback; until then every onStart schedules a refresh.
     */
    private boolean dataIsInView = false;


    /**
     * Tab selector from the bundle: "0" for posts, "1" for replies; any other value leaves
     * currentPosition at its default 0.
     */
    private String get_post_type;
    private LayoutInflater inflater;

    /**
     * Two tab labels, posts first and replies second, so that their indexes match currentPosition.
     */
    @SuppressLint("UseSparseArrays")
    private ArrayList<String> list = new ArrayList<String>();

    /**
     * 0 shows posts and 1 shows replies; set by setTitle and by the popup callback, and read by
     * onLoadMore and by row taps.
     */
    private int currentPosition;

    private String get_user_id;

    /**
     * True when get_user_id equals Variable.SETTING_USER_ID; it only changes the label wording.
     */
    private boolean self;

    private CommunityPopWindow pop;

    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(mContext);
        mContentView = inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
        getBundles();
        setTitle();
        initMyActionBar();
        setContentView(mContentView);
        initBaseViews();
        initViews();
    }

    private void getBundles() {
        get_post_type = bundle.getString("get_post_type");
        get_user_id = bundle.getString("user_id");
        self = TextUtils.equals(get_user_id, Variable.SETTING_USER_ID);
        if (self) {
            list.add("我的发帖");
            list.add("我的回帖");
        } else {
            list.add("他的发帖");
            list.add("他的回帖");
        }
    }

    private void initMyActionBar() {
        // Picking a tab stores its index and forces a refresh from offset 0, so rows from the
        // other tab are replaced.
        pop = new CommunityPopWindow(mContext, currentPosition, new CommunityPopWindow.CallBackInterface() {
            @Override
            public void callBack(int which) {
                currentPosition = which;
                onLoadMore(listViewLayout, true);
            }
        });
        actionBar.setTitleView(pop.initTitleView(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff")));
        pop.setList(list);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same deferred first load as long as no response has arrived, here after 100 ms.
        if (!dataIsInView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 100);
        }
    }

    private void setTitle() {
        if (TextUtils.equals("0", get_post_type)) {
            currentPosition = 0;
        } else if (TextUtils.equals("1", get_post_type)) {
            currentPosition = 1;
        }
    }

    @SuppressLint("NewApi")
    private void initViews() {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);

        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        recordAdapter = new RecordAdapter();
        listViewLayout.setAdapter(recordAdapter);
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView(listViewLayout, 0);
    }

    /**
     * The tab used by the previous request; starting at -1 makes the very first load count as a
     * tab change.
     */
    int tempPosition = -1;
    private String url = "";

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        boolean isClear = false;

        // isClear marks a request for a different tab than the last one, so that an empty result
        // still wipes the old tab's rows.
        if (tempPosition != currentPosition) {
            isClear = true;
        }
        DataListAdapter adapter = xListLayout.getAdapter();

        // Refresh always starts at 0; with 20 rows shown, load-more sends offset=20&count=20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }

        if (currentPosition == 0) {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&user_id=" + get_user_id + "&offset=" + offset + "&count=20";
        } else {
            // The replies tab uses the same endpoint with show_my_reply=1 added.
            url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&user_id=" + get_user_id + "&show_my_reply=1" + "&offset=" + offset + "&count=20";
        }
        // Recorded before the response arrives, so a second call for the same tab sees isClear as
        // false.
        tempPosition = currentPosition;
        final DataListAdapter finalAdapter = adapter;
        final boolean finalIsClear = isClear;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, result)) {
                        // Invalid data disables load-more, while the finally block still marks
                        // data as shown.
                        xListLayout.setPullLoadEnable(false);
                        return;
                    }

                    ArrayList<CommunityDataBean> tmpList = CommunityJsonParse.getRecordListData(result);
                    // An empty page on load-more only shows a toast; on refresh the rows are
                    // cleared only after a tab change, so a same-tab reload that comes back empty
                    // keeps the rows already shown.
                    if (tmpList == null || tmpList.size() <= 0) {
                        if (!isRefresh) {
                            showToast("没有更多数据", 0);
                        } else {
                            if (finalIsClear && recordAdapter != null) {
                                finalAdapter.clearData();
                            }
                        }
                    } else {
                        if (isRefresh) {
                            finalAdapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        finalAdapter.appendData(tmpList);
                        xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                    }
                    // Load-more stays on when a page holds at least 10 rows; 20 or 12 rows keep it
                    // on, 9 turn it off.
                    xListLayout.setPullLoadEnable(tmpList.size() >= 10 ? true : false);
                } catch (Exception e) {

                } finally {
                    // Reached whether the response was valid, invalid or failed to parse.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // dataIsInView stays false after an error, so the next onStart retries.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);

            }
        });

    }

    /**
     * Keeps its own list of CommunityDataBean rows, which is separate from the activity's tab
     * label list, and binds each row to a card view.
     */
    class RecordAdapter extends DataListAdapter {
        /**
         * Layout params of the card most recently inflated, used only while a new row is being set
         * up.
         */
        private LinearLayout.LayoutParams params_linear;
        private List<CommunityDataBean> list = new ArrayList<CommunityDataBean>();

        /**
         * Card margins in dp from the module config, 0 when not configured.
         */
        private int horizontal_space, vertical_space;

        public RecordAdapter() {
            horizontal_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", 0);
            vertical_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 0);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Adds rows at the end and redraws; onLoadMore pages in results through this method and
         * clearData.
         */
        @Override
        public void appendData(ArrayList data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * Swaps in the given list object in place of appending to the current one.
         */
        public void refreshData(List<CommunityDataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder holder;
            // New rows get their view lookups, margins and card color once; recycled rows reuse
            // the holder stored in the tag.
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = inflater.inflate(R.layout.community_post_record_item, null);
                holder.mRecordItemMainLayout = (LinearLayout) convertView.findViewById(R.id.record_item_main_layout);
                params_linear = (LinearLayout.LayoutParams) holder.mRecordItemMainLayout.getLayoutParams();
                // Margins are overridden only when a spacing is configured, and the bottom margin
                // is left as the layout sets it.
                if (horizontal_space > 0 || vertical_space > 0) {
                    params_linear.leftMargin = Util.toDip(horizontal_space);
                    params_linear.rightMargin = Util.toDip(horizontal_space);
                    params_linear.topMargin = Util.toDip(vertical_space);
                    holder.mRecordItemMainLayout.setLayoutParams(params_linear);
                }
                holder.mRecordItemMainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));

                holder.mRecordCommentIcon = (ImageView) convertView.findViewById(R.id.record_item_record_comment_icon);
                // The comment icon is hidden on every row.
                Util.setVisibility(holder.mRecordCommentIcon, View.GONE);
                holder.mRecordItemTitle = (TextView) convertView.findViewById(R.id.record_item_title);
                holder.mRecordItemRl = (RelativeLayout) convertView.findViewById(R.id.record_item_rl);
                holder.mRecordItemRightLl = (LinearLayout) convertView.findViewById(R.id.record_item_right_ll);
                holder.mRecordItemRecordModuleName = (TextView) convertView.findViewById(R.id.record_item_record_module_name);
                holder.mRecordItemRecordTime = (TextView) convertView.findViewById(R.id.record_item_record_time);
                holder.mDivider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }

            final CommunityDataBean bean = list.get(position);
            if (!TextUtils.isEmpty(bean.getTitle())) {
                holder.mRecordItemTitle.setText(bean.getTitle());
            } else {
                // Rows without a title show the placeholder text from
                // SpannableStringUtil.showNoTheme.
                holder.mRecordItemTitle.setText(SpannableStringUtil.showNoTheme(mContext));
            }

            holder.mRecordItemRecordModuleName.setText(bean.getForum_title());

            // create_time is in seconds; appending three zeros gives milliseconds, so "12" becomes
            // 12000. A null or non-numeric value makes parseLong throw.
            long when = Long.parseLong(bean.getCreate_time() + "000");
            holder.mRecordItemRecordTime.setText(DataConvertUtil.getRefrshTime(when, "yyyy-MM-dd"));
            // Only the last row hides its divider; both branches set visibility because views are
            // recycled.
            if (getCount() - 1 == position) {
                Util.setVisibility(holder.mDivider, View.GONE);
            } else {
                Util.setVisibility(holder.mDivider, View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // Status "1" opens a detail screen; "0", "2" and any other value only show a
                    // toast, with unknown values treated as pending.
                    if (TextUtils.equals("0", bean.getReport_status())) {//审核中
                        CustomToast.showToast(mContext, "该帖正在审核中，请耐心等候", 0);

                    } else if (TextUtils.equals("2", bean.getReport_status())) {//审核失败
                        CustomToast.showToast(mContext, "该帖未通过审核", 0);
                    } else if (TextUtils.equals("1", bean.getReport_status())) {//审核通过
                        // Every target receives the post id under the key "id".
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        // The replies tab always opens the generic post detail; the posts tab
                        // routes by activity type and source below.
                        if (currentPosition == 1) {
                            Go2Util.goTo((mContext), Go2Util.join(sign, "CommunityPostDetail", null), "", "", bundle);
                        } else {
                            //活动
                            String activity_sign = CommunityConstants.getEventSign(module_data);
                            //活动投票
                            String activity_vote_sign = CommunityConstants.getEventVoteSign(module_data);
                            String hotshot_sign = CommunityConstants.getHotShot(module_data);
                           // Checked in order: is_activity "1" goes to the event detail and "2" to
                           // the vote detail, and source "1" goes to the contribution detail, each
                           // only when its module sign is configured; anything else falls back to
                           // CommunityNoteDetail.
                           if(TextUtils.equals("1", bean.getIs_activity()) && !TextUtils.isEmpty(activity_sign)){
                              Go2Util.goTo(
                                    mContext,
                                    Go2Util.join(activity_sign, "EventDetail",null),
                                    "", "", bundle);
                            }else if(TextUtils.equals("2",bean.getIs_activity()) && !TextUtils.isEmpty(activity_vote_sign)){
                                Go2Util.goTo(
                                        mContext,
                                        Go2Util.join(activity_vote_sign, "ModEventVotingStyle1Detail1",null),
                                        "", "", bundle);
                            }else if(TextUtils.equals("1",bean.getSource()) && !TextUtils.isEmpty(hotshot_sign)){
                                Go2Util.goTo(mContext,Go2Util.join(hotshot_sign, "ContributeDetail",null),"","",bundle);
                            }else{
                                Go2Util.goTo((mContext), Go2Util.join(sign, "CommunityNoteDetail", null), "", "", bundle);
                            }
                        }
                    } else {                                  //未知状态
                        CustomToast.showToast(mContext, "该帖正在审核中，请耐心等候", 0);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Child views looked up once for each inflated row and kept in its tag.
     */
    class RecordViewHolder {
        LinearLayout mRecordItemMainLayout;

        TextView mRecordItemTitle, mRecordItemRecordModuleName, mRecordItemRecordTime;

        ImageView mRecordCommentIcon;

        RelativeLayout mRecordItemRl;
        LinearLayout mRecordItemRightLl;
        View mDivider;
    }
}
