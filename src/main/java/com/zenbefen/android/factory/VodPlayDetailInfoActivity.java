/*
 * Plays one on-demand video in an embedded player and lists related videos beneath it, letting the
 * user switch playback to any listed entry. onCreate reads the launch extras and builds the player
 * and list header. It then sends two independent requests: loadItemData fetches the current item's
 * detail to choose a stream URL, and loadData fetches the related list. Tapping a row or the
 * player's next callback rewrites id_2, column_id and video_url and repeats loadItemData, so these
 * fields hold the "current item" state that share and comment read later. Orientation changes
 * switch the player between portrait and landscape layouts, and back in landscape returns to
 * portrait before leaving.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As the player's VideoLayoutListener, this activity receives the player's callbacks
 * (loadVideoUrl, fullScreen, share, comment, next and the rest) and answers them with the fields
 * below.
 */
public class VodPlayDetailInfoActivity extends BaseSimpleActivity implements
        VideoViewLayout.VideoLayoutListener {
    private VideoViewLayout mVideoViewLayout;
    private XListView mListView;
    private MyAdapter adapter;
    private String title,  pic_url,  content_url;
    private String id_2, column_id, column_name;
    private String bundle_id, module_id, content_id;
    private String publish_time;
    private String logo_url;
    private TextView headerText, headerTextEN;
    private View headerColor;
    /**
     * Aspect ratio passed to the player; 4:3 is kept whenever the launch extras are missing or not
     * numeric.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    private View headerView;
    /**
     * Last known playable URL, used as the fallback whenever the detail request or its stream
     * parsing fails.
     */
    private String video_url;
    private String is_audio;
    /**
     * Adapter index of the playing entry, with header rows already excluded; both next() and row
     * taps update it.
     */
    private int currentIndex = 0;
    private List<VodBean> vodVideoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getViews, because the player setup there reads ratio, logo_url,
        // is_audio, id_2, title and the column fields.
        initDate();
        View convertView = mLayoutInflater
                .inflate(R.layout.vod_detail_2, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(
                ConfigureUtils.template_map, "globalBackground", ""));
        initBaseViews();
        getViews();
        setListeners();
        loadItemData();
        loadData();
    }

    private void initDate() {
        video_url = bundle.getString("url");

        try {
            // parseInt throws on null or non-numeric text, and the catch resets both values
            // together. So ratio_width "16" with a missing ratio_height yields 4:3, not 16:3.
            ratioWidth = Integer.parseInt(bundle.getString("ratio_width"));
            ratioHeight = Integer.parseInt(bundle.getString("ratio_height"));

        } catch (Exception e) {
            ratioWidth = 4;
            ratioHeight = 3;
        }
        logo_url = bundle.getString("logo_url");
        is_audio = bundle.getString("is_audio");
        title = bundle.getString("title");
        pic_url = bundle.getString("pic_url");
        content_url = bundle.getString("content_url");
        id_2 = bundle.getString("id");
        column_id = bundle.getString("column_id");
        column_name = bundle.getString("column_name");
        bundle_id = bundle.getString("bundle_id");
        module_id = bundle.getString("module_id");
        content_id = bundle.getString("content_fromid");
        publish_time = bundle.getString("publish_time");

        // share() calls contains() on content_url, so it is made non-null when the extra is
        // missing.
        if (TextUtils.isEmpty(content_url)) {
            content_url = "";
        }
    }

    private void getViews() {
        mVideoViewLayout = (VideoViewLayout) findViewById(R.id.video_layout);
        // Sends the base data, upload data and logo to the player, registers this activity as its
        // listener and starts in the portrait layout that matches onConfigurationChanged's
        // portrait branch.
        mVideoViewLayout
                .setVideoLayoutBaseData(sign, module_data, ratioWidth,
                        ratioHeight, Variable.WIDTH).displayLogo(logo_url)
                .setIs_audio(is_audio)
                .setUploadData(false, id_2, title, column_id, column_name)
                .setAutoRoate(false).setOnVideoLayoutListener(this)
                .onOrientationPortrait();
        mVideoViewLayout.setTopShareBtnVisible(true);
        mVideoViewLayout.setHasFixedActionBar(true);

        mListView = (XListView) findViewById(R.id.list_view);
        mListView.init(0, 0);

        initBaseViews();

        headerView = mLayoutInflater.inflate(R.layout.vod_list_header, null);
        headerColor = headerView.findViewById(R.id.vod_header_color);
        headerText = (TextView) headerView.findViewById(R.id.vod_header_text);
        headerTextEN = (TextView) headerView
                .findViewById(R.id.vod_header_text_en);
        // Horizontal padding is the module's card_horizontal_space in dp (default 0), the same
        // value each list row uses, so the header lines up with the cards; vertical padding is a
        // fixed 15dp.
        headerView.setPadding(
                Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(
                        module_data, "attrs/card_horizontal_space", "0"))),
                Util.toDip(15),
                Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(
                        module_data, "attrs/card_horizontal_space", "0"))),
                Util.toDip(15));

        headerColor.setBackgroundColor(ConfigureUtils.getMultiColor(
                ConfigureUtils.template_map, "colorScheme/main", ""));
        // The hint labels come from api_data when present, otherwise from the built-in defaults
        // given here.
        headerText.setText(ConfigureUtils.getMultiValue(api_data, "list_hint",
                "往期回顾"));
        headerTextEN.setText(ConfigureUtils.getMultiValue(api_data,
                "list_hint_en", "RELATED NEWS"));
        // Header rows shift list positions relative to adapter indexes, which the click handler
        // below corrects for.
        mListView.addHeaderView(headerView);
    }

    private void setListeners() {
        mLoadingFailureLayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry hides the failure view, shows the loading view again and reissues
                        // both the detail and related-list requests.
                        mLoadingFailureLayout.setVisibility(View.GONE);
                        mRequestLayout.setVisibility(View.VISIBLE);
                        loadItemData();
                        loadData();
                    }
                });
        mListView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page, which builds a new adapter and drops any
                // pages appended by load-more.
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long viewid) {
                // ListView positions count header rows, so subtracting getHeaderViewsCount gives
                // the adapter index. For example, with two header views, position 2 maps to index
                // 0, and taps on a header give a negative index and are ignored. Footer taps
                // produce an index past the end, which getItem turns into null.
                int i = position - mListView.getHeaderViewsCount();
                if (i >= 0) {
                    currentIndex = i;
                    playVideoWithIndex(currentIndex);
                }
            }
        });
    }

    /**
     * Does nothing when no adapter exists yet or the index is out of range. Otherwise it makes the
     * tapped bean the current item: the bean's video URL becomes the fallback, and loadItemData
     * fetches its detail and starts playback.
     */
    protected void playVideoWithIndex(int index) {
        if (adapter != null && adapter.getItem(index) != null) {
            VodBean bean = (VodBean) adapter.getItem(index);
            mVideoViewLayout.setProgramName(bean.getTitle());
            video_url = bean.getVideo();
            id_2 = bean.getId();
            column_id = bean.getColumn_id();
            loadItemData();
        }
    }

    private void loadData() {
        // Requests one page of ten related items for the current id and column; publish_time is
        // still the value from the launch extras.
        String url = ConfigureUtils.getUrl(api_data, "vod_related") + "&id="
                + id_2 + "&column_id=" + column_id + "&count=10"
                + "&publish_time=" + publish_time;
        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        mListView.stopRefresh();
                        mListView.setRefreshTime("" + System.currentTimeMillis());
                        mRequestLayout.setVisibility(View.GONE);
                        List<VodBean> list;

                        list = VodJsonParse.getVodDetailList(response);
                        // A null or empty result leaves the previous adapter and list visibility
                        // unchanged, although the loading view is still hidden.
                        if (list != null && list.size() > 0) {
                            // module_id is taken from the first related item; comment() refuses to
                            // open while module_id is empty.
                            module_id = list.get(0).getModule_id();
                            adapter = new MyAdapter(list);
                            mListView.setAdapter(adapter);
                            // A page holds ten items, so a full page (more than 9) suggests more
                            // exist and enables load-more. For example, 7 results disable it.
                            mListView.setPullLoadEnable(list.size() > 9);
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        mListView.stopRefresh();
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.VISIBLE);
                        // The toast appears only while connected; when offline the failure layout
                        // alone is shown.
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        }
                    }
                });

    }

    private void loadMoreData() {
        String url = ConfigureUtils.getUrl(api_data, "vod_related") + "&id="
                + id_2 + "&column_id=" + column_id + "&count=10"
                + "&publish_time=" + publish_time + "&offset="
                + adapter.getCount();
        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        mListView.stopLoadMore();
                        List<VodBean> more = VodJsonParse
                                .getVodDetailList(response);
                        if (more != null && more.size() > 0) {
                            adapter.appendItem(more);
                            // Uses the same full-page rule as loadData; an empty page turns
                            // load-more off.
                            mListView.setPullLoadEnable(more.size() > 9);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        mListView.stopLoadMore();
                        // A failed page disables load-more until a refresh calls loadData and
                        // re-enables it.
                        mListView.setPullLoadEnable(false);
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        }
                    }
                });

    }

    /**
     * Fetches detail for the current id_2/column_id, updates the title, share URL and picture, and
     * builds the list of stream rates the player chooses from. Every path, whether success, parse
     * failure or network error, ends in loadVideoUrl, so playback always gets a URL.
     */
    private void loadItemData() {
        String url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id_2
                + "&column_id=" + column_id + "&count=10";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The action bar title follows the item's column name, so it can change when
                    // another related item is played.
                    actionBar.setTitle(JsonUtil.parseJsonBykey(object,
                            "column_name"));

                    title = JsonUtil.parseJsonBykey(object, "title");
                    mVideoViewLayout.setProgramName(title);

                    content_url = JsonUtil.parseJsonBykey(object, "content_url");
                    // The picture is parsed in its own try so that a malformed indexpic only
                    // clears pic_url and does not abort the stream parsing below.
                    try {
                        if (object.has("indexpic")) {
                            JSONObject index_pic = object.getJSONObject("indexpic");
                            // The share image URL is host, dir, filepath and filename concatenated
                            // in that order.
                            pic_url = JsonUtil.parseJsonBykey(index_pic, "host") + JsonUtil.parseJsonBykey(index_pic, "dir") + JsonUtil.parseJsonBykey(index_pic, "filepath") + JsonUtil.parseJsonBykey(index_pic, "filename");
                        } else {
                            pic_url = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pic_url = "";
                    }

                    ArrayList<VideoRateBean> rateList = new ArrayList<VideoRateBean>();
                    // The video field is itself JSON text and is parsed again. A missing video or
                    // stream field throws here and jumps to the outer catch, which plays
                    // video_url.
                    JSONObject videoObj = new JSONObject(JsonUtil.parseJsonBykey(object, "video"));
                    JSONArray ratearray = new JSONArray(JsonUtil.parseJsonBykey(videoObj, "stream"));
                    for (int i = 0, len = ratearray.length(); i < len; i++) {
                        JSONObject rateobj = ratearray.getJSONObject(i);
                        VideoRateBean rbean = new VideoRateBean();
                        rbean.setM3u8(JsonUtil.parseJsonBykey(rateobj, "m3u8"));
                        rbean.setName(JsonUtil.parseJsonBykey(rateobj, "name"));
                        rbean.setStream_name(JsonUtil.parseJsonBykey(rateobj, "unique_id"));
                        rateList.add(rbean);
                    }
                    // The parsed rate list and the fallback video_url are handed to the player,
                    // and whichever URL it returns is loaded.
                    loadVideoUrl(mVideoViewLayout.getCurrentRateUrl(rateList, video_url));
                } catch (Exception e) {
                    // Fields assigned earlier in the try, such as title and content_url, keep
                    // their new values even when this fallback runs.
                    loadVideoUrl(video_url);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                loadVideoUrl(video_url);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the action bar and turns off the system bar tint for a full-screen
        // player; portrait restores both. Any other orientation value leaves the layout as it is.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoViewLayout.onOrientationLandscape();
            actionBar.setVisibility(View.GONE);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideoViewLayout.onOrientationPortrait();
            actionBar.setVisibility(View.VISIBLE);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
        }
    }

    @Override
    public void loadVideoUrl(String url) {
        mVideoViewLayout.setVideoUrl(url);
    }

    @Override
    public void fullScreen() {
        // Only requests landscape; the layout switch itself happens in onConfigurationChanged once
        // the orientation changes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {
        // The share text combines the app's name and the current title.
        String content = "我正通过@" + Variable.APP_NAME_ZH + " 客户端观看《" + title + "》 ";

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("module", sign);
        String share_url = content_url;
        // The outlink parameters are joined with "&" or "?" depending on whether a query already
        // exists. For example, "a/b?x=1" with id 5 becomes
        // "a/b?x=1&_hgOutLink=vod/videoDetail&id=5", and an empty URL becomes
        // "?_hgOutLink=vod/videoDetail&id=5".
        if (share_url.contains("?")) {
            share_url += "&_hgOutLink=vod/videoDetail&id=" + id_2;
        } else {
            share_url += "?_hgOutLink=vod/videoDetail&id=" + id_2;
        }
        bundle.putString("content_url", share_url);
        bundle.putString("pic_url", pic_url);
        // Tells the share screen whether it was opened from the full-screen landscape player.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bundle.putString("from_full_video", "1");
        } else {
            bundle.putString("from_full_video", "0");
        }

        Go2Util.goShareActivity(this, sign, bundle, null);
    }

    @Override
    public void newShare(ArrayList<String> pics) {


    }

    @Override
    public void comment() {
        // Comments need both the item id and module_id; module_id comes from the extras or from
        // the first related item.
        if (TextUtils.isEmpty(id_2) || TextUtils.isEmpty(module_id)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("cmid", id_2);
        bundle.putString("app_uniqueid", bundle_id);
        bundle.putString("mod_uniqueid", module_id);
        bundle.putString("content_id", content_id);
        bundle.putString("column_id", column_id);
        Go2Util.goToComment(mContext, sign, false, bundle);
    }

    @Override
    public void next() {
        // The check uses the current index before the increment, and the play call uses the index
        // after it. With five items and currentIndex 2, item 2 is checked and item 3 plays. At
        // index 4 the check passes, the index becomes 5, and playVideoWithIndex finds no item and
        // does nothing.
        if (adapter != null && adapter.getItem(currentIndex++) != null) {
            playVideoWithIndex(currentIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoViewLayout.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoViewLayout.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class tears the activity down.
        mVideoViewLayout.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void left2Right() {

    }

    @Override
    protected void right2Left() {

    }

    @Override
    public void back() {
        // In landscape, back only returns to portrait; the activity is left only from portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same orientation-aware back() and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adapter over the related-video beans; load-more appends to the very list it was constructed
     * with.
     */
    private class MyAdapter extends BaseAdapter {
        private List<VodBean> items;

        public MyAdapter(List<VodBean> list) {
            vodVideoBean = items;
            items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null outside the range instead of throwing, which playVideoWithIndex and
            // next() rely on to stop at the list's ends.
            return position > -1 && position < items.size() ? items
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from positions only.
            return 0;
        }

        public void appendItem(List<VodBean> more) {
            items.addAll(more);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the views cached in its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.vod_detail_list_item_2, null);
                holder.layout = (LinearLayout) convertView
                        .findViewById(R.id.item_layout);
                holder.img = (ImageView) convertView
                        .findViewById(R.id.item_img);
                holder.title = (TextView) convertView
                        .findViewById(R.id.item_title);
                holder.zan = (TextView) convertView
                        .findViewById(R.id.item_icon_1);
                holder.comment = (TextView) convertView
                        .findViewById(R.id.item_icon_2);
                holder.divider = convertView.findViewById(R.id.item_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Card colour, side padding and divider height come from module_data and are reapplied
            // on every bind, so recycled rows always carry the module's styling.
            holder.layout.setBackgroundColor(ConfigureUtils.getMultiColor(
                    module_data, "attrs/card_color", ""));
            convertView.setPadding(Util.toDip(ConvertUtils
                            .toInt(ConfigureUtils.getMultiValue(module_data,
                                    "attrs/card_horizontal_space", "0"))), 0,
                    Util.toDip(ConvertUtils
                            .toInt(ConfigureUtils.getMultiValue(module_data,
                                    "attrs/card_horizontal_space", "0"))), 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider
                    .getLayoutParams();
            // The divider's height is the module's card_vertical_space in dp (default 0) and forms
            // the gap between cards.
            params.height = Util.toDip(ConvertUtils.toInt(ConfigureUtils
                    .getMultiValue(module_data, "attrs/card_vertical_space",
                            "0")));
            holder.divider.setLayoutParams(params);
            VodBean bean = items.get(position);
            // Loads the thumbnail into a 78x58 dp target.
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(),
                    holder.img, Util.toDip(78), Util.toDip(58));
            holder.title.setText(bean.getTitle());
            // INVISIBLE rather than GONE keeps the hidden counters taking up space, so the row
            // layout stays the same.
            holder.zan.setVisibility(View.INVISIBLE);
            holder.comment.setVisibility(View.INVISIBLE);
            return convertView;
        }

        class ViewHolder {
            LinearLayout layout;
            ImageView img;
            TextView title, zan, comment;
            View divider;
        }

    }

    @Override
    public void download() {
    }

    @Override
    public String sendDanmu() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen-capture permission result is stored in the static Variable fields only the
        // first time it is granted, while CAPTUREINTENT is still null. The grant is also saved in
        // shared preferences under "screenpermission".
        if (requestCode == Variable.REQUEST_MEDIA_PROJECTION) {
            if (resultCode == Activity.RESULT_OK && Variable.CAPTUREINTENT == null) {
                Variable.CAPTUREINTENT = data;
                Variable.CAPTURERESULT = resultCode;
                mSharedPreferenceService.put("screenpermission", true);
            }
        }
    }

}
