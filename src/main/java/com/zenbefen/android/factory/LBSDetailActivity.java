/*
 * Shows the detail page for one location entry, whose id comes in under the "id" key. getData
 * builds the detail URL and requests it, caches a valid response under that URL, and falls back to
 * the cached copy when the request fails. setData runs parseData to copy the first JSON object
 * into the string fields, then shows or hides each section by whether its value is empty. The
 * click listeners read those same fields later to open navigation, dial a number, show the cover
 * image, share, or open comments, so they only act on data once a response has been parsed.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LBSFieldBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.LBSJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.ui.views.scrollview.VerticalScrollView;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LBSDetailActivity extends BaseSimpleActivity {
    /**
     * Raw values from the first object of the detail response; parseData overwrites each on every
     * load, and the listeners and share and comment menus read them afterwards.
     */
    private String id_2 = "", sort_id = "", title = "", sort_name = "", baidu_longitude = "", baidu_latitude = "",
            address = "", stime = "", etime = "", content = "", distance = "", per_capita = "", GPS_longitude = "",
            GPS_latitude = "", business_status = "", business_text = "", company_name = "";

    /**
     * Share parameters taken from the response by JsonUtil.getShareMap and passed unchanged to the
     * share screen.
     */
    private Map<String, String> map;
    /**
     * Full image URLs from the "images" array; the first one becomes the share picture, or "" when
     * the list is null or empty.
     */
    private ArrayList<String> imgs;
    /**
     * Phone numbers in response order; only tels[0] is displayed, but the call dialog offers all
     * of them.
     */
    private String[] tels;
    /**
     * Cover image URL from "img_info"; it stays null when that key is empty, and the cover click
     * does nothing then.
     */
    private String indexPic;
    private String img;
    /**
     * Extra fields parsed from the "field" string; each one becomes an image strip or a name/value
     * row in mExpandLayout.
     */
    private List<LBSFieldBean> fields;
    /**
     * Read only by setData: when both are non-null, the two-column space block replaces the
     * business status badge.
     */
    private LBSFieldBean kt_num = null, kj_num = null;
    private final int MENU_SHARE = 3, MENU_COMMENTS = 4;

    private VerticalScrollView mContentLayout;
    private TextView mTitle;
    private TextView mSortName;
    private TextView mPerCapita;
    private TextView mDistance;
    private TextView mAddress;
    private TextView mTel;
    private TextView mBrief;
    private TextView mTime;
    private ImageView mIndexPic;
    private RelativeLayout mTelLayout;
    private RelativeLayout mTimeLayout;
    private LinearLayout mAddressLayout;
    private LinearLayout mBriefLayout;
    private LinearLayout mExpandLayout;
    private TextView mBusinessStatus;
    private LinearLayout mSpaceLayout;
    private LinearLayout mSpaceLeftLayout;
    private LinearLayout mSpaceRightLayout;
    private TextView mSpaceLeftTop;
    private TextView mSpaceLeftBottom;
    private TextView mSpaceRightTop;
    private TextView mSpaceRightBottom;

    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // id_2 is sent both in the detail URL and as the comment target, so it must be set before
        // getData runs.
        id_2 = bundle.getString("id");
        InitUtil.initLocation(mContext);
        View convertView = mLayoutInflater.inflate(R.layout.lbs_detail, null);
        setContentView(convertView);
        // Views must be found before setListeners attaches to them and before getData's callbacks
        // fill them.
        getViews();
        setListeners();
        getData();
        // The comments menu is added only when the module's attrs/isOpenComment setting is exactly
        // "1"; a missing setting counts as "0" and adds nothing.
        if ("1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenComment", "0"))) {
            actionBar.addMenu(MENU_COMMENTS, R.drawable.comment_selector);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.lbs_detail));
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Menu id -2 closes the activity; the other two cases build a fresh Bundle each time, so
        // extras from the launching intent are not carried along.
        switch (mid) {
            case -2:
                finish();
                break;
            case MENU_SHARE:
                // Share text joins the fields with commas and ends with "。"; for example, title
                // "A", category "B" and address "C" give "A,B,C。".
                String content = title + "," + sort_name + "," + address + "。";
                bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("content", content);
                bundle.putString("module", sign);
                bundle.putString("pic_path", imgs == null || imgs.size() <= 0 ? "" : imgs.get(0));
                Go2Util.goShareActivity(mContext, sign, bundle, map);
                break;
            case MENU_COMMENTS:
                bundle = new Bundle();
                bundle.putString("cid", id_2);
                bundle.putString("content_id", id_2);
                bundle.putString("content_title", title);
                bundle.putString("mod_uniqueid", "lbs");
                bundle.putString("app_uniqueid", "lbs");
                Go2Util.goToComment(mContext, sign, false, bundle);
                break;
        }
    }

    public void getViews() {
        initBaseViews();
        mContentLayout = (VerticalScrollView) findViewById(R.id.lbs_detail_layout);
        mTitle = (TextView) findViewById(R.id.lbs_detail_title);
        mSortName = (TextView) findViewById(R.id.lbs_detail_sort_name);
        mPerCapita = (TextView) findViewById(R.id.lbs_detail_per_capita);
        mDistance = (TextView) findViewById(R.id.lbs_detail_distance);
        mAddress = (TextView) findViewById(R.id.lbs_detail_address);
        mTel = (TextView) findViewById(R.id.lbs_detail_call);
        mBrief = (TextView) findViewById(R.id.lbs_detail_brief);
        mTime = (TextView) findViewById(R.id.lbs_detail_time);
        mIndexPic = (ImageView) findViewById(R.id.lbs_detail_indexpic);
        mAddressLayout = (LinearLayout) findViewById(R.id.lbs_detail_address_layout);
        mTelLayout = (RelativeLayout) findViewById(R.id.lbs_detail_call_layout);
        mBriefLayout = (LinearLayout) findViewById(R.id.lbs_detail_brief_layout);
        mTimeLayout = (RelativeLayout) findViewById(R.id.lbs_detail_time_layout);
        mExpandLayout = (LinearLayout) findViewById(R.id.lbs_detail_expand_layout);
        mBusinessStatus = (TextView) findViewById(R.id.lbs_detail_business_status);
        mSpaceLayout = (LinearLayout) findViewById(R.id.lbs_detail_space_layout);
        mSpaceLeftLayout = (LinearLayout) findViewById(R.id.lbs_detail_space_left_layout);
        mSpaceRightLayout = (LinearLayout) findViewById(R.id.lbs_detail_space_right_layout);
        mSpaceLeftTop = (TextView) findViewById(R.id.lbs_detail_space_left_top);
        mSpaceLeftBottom = (TextView) findViewById(R.id.lbs_detail_space_left_bottom);
        mSpaceRightTop = (TextView) findViewById(R.id.lbs_detail_space_right_top);
        mSpaceRightBottom = (TextView) findViewById(R.id.lbs_detail_space_right_bottom);
    }

    public void setListeners() {
        mAddressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation opens only when both Baidu coordinates are non-empty; the GPS pair is
                // parsed but never used for this.
                if (!Util.isEmpty(baidu_longitude) && !Util.isEmpty(baidu_latitude)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("lng", baidu_longitude);
                    bundle.putString("lat", baidu_latitude);
                    bundle.putString("name", title);
                    Go2Util.startDetailActivity(mContext, sign, "LBSNav", null, bundle);
                }
            }
        });

        mTelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This layout is visible only when tels has a non-empty first entry, so tels is
                // non-null whenever the dialog opens.
                MMAlert.showAlert(mContext, getString(R.string.lbs_chose_phone), tels, null, new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        // Any index at or past tels.length is ignored, so a dialog button beyond
                        // the phone list places no call.
                        if (whichButton < tels.length) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tels[whichButton]));
                            startActivity(intent);
                        }
                    }
                });
            }
        });

        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying puts the screen back into its loading state; content stays hidden until
                // a new parse succeeds.
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.GONE);
                getData();
            }
        });

        mIndexPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.isEmpty(indexPic)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", indexPic);
                    Go2Util.startDetailActivity(mContext, sign, "ImageViewer", null, bundle);
                }
            }
        });
    }

    private void getData() {
        // Being offline only shows a toast; the request is still sent, so the error callback can
        // load the cached copy.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        // Appends the entry id and the device's Baidu coordinates to the configured URL, such as
        // "...&id=7&local_baidu_longitude=<LNG>&local_baidu_latitude=<LAT>". The whole string is
        // also the cache key.
        final String url = ConfigureUtils.getUrl(api_data, "lbs_detail") + "&id=" + id_2 + "&local_baidu_longitude="
                + Variable.LNG + "&local_baidu_latitude=" + Variable.LAT;
        Log.d("wuxi", "url = " + url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                mRequestLayout.setVisibility(View.GONE);
                // Only a response that passes validation is cached and shown; otherwise the
                // loading view is hidden and nothing else changes.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    Util.save(fdb, DBListBean.class, response, url);
                    setData(response);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mRequestLayout.setVisibility(View.GONE);
                // The error toast appears only when the device is online, so an offline user does
                // not get it on top of the no-connection toast.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                // Reuses the last valid response cached for this exact URL; a different id or
                // location gives a different key and no cache hit.
                DBListBean bean = Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    setData(bean.getData());
                } else {
                    // The failure layout appears only when the request failed and there is no
                    // cached copy; clicking it retries.
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void parseData(String data) {
        try {
            // The response is a JSON array and only element 0 is read; an empty array throws here,
            // and the outer catch leaves every field as it was.
            JSONArray array = new JSONArray(data);
            JSONObject json = array.getJSONObject(0);
            title = JsonUtil.parseJsonBykey(json, "title");
            stime = JsonUtil.parseJsonBykey(json, "stime");
            etime = JsonUtil.parseJsonBykey(json, "etime");
            baidu_longitude = JsonUtil.parseJsonBykey(json, "baidu_longitude");
            baidu_latitude = JsonUtil.parseJsonBykey(json, "baidu_latitude");
            GPS_latitude = JsonUtil.parseJsonBykey(json, "GPS_latitude");
            GPS_longitude = JsonUtil.parseJsonBykey(json, "GPS_longitude");
            address = JsonUtil.parseJsonBykey(json, "address");
            sort_name = JsonUtil.parseJsonBykey(json, "sort_name");
            content = JsonUtil.parseJsonBykey(json, "content");
            distance = JsonUtil.parseJsonBykey(json, "distance");
            sort_id = JsonUtil.parseJsonBykey(json, "sort_id");
            business_status = JsonUtil.parseJsonBykey(json, "business_status");
            business_text = JsonUtil.parseJsonBykey(json, "business_text");
            company_name = JsonUtil.parseJsonBykey(json, "company_name");
            map = JsonUtil.getShareMap(json);
            // The tel and images parsing each has its own try, so a missing "tel" or "images" key
            // skips only that list and the rest of the parse continues.
            try {
                JSONArray array1 = json.getJSONArray("tel");
                // tels is set only when the "tel" array exists, so when the key is missing it
                // keeps its last value, which is null on the first load.
                tels = new String[array1.length()];
                for (int i = 0, len = array1.length(); i < len; i++) {
                    JSONObject json1 = array1.getJSONObject(i);
                    tels[i] = JsonUtil.parseJsonBykey(json1, "tel");
                }
            } catch (Exception e) {
            }
            try {
                JSONArray arr = json.getJSONArray("images");
                imgs = new ArrayList<String>();
                for (int i = 0, len = arr.length(); i < len; i++) {
                    JSONObject json1 = arr.getJSONObject(i);
                    StringBuilder sb = new StringBuilder();
                    // Each image URL joins host, dir, filepath and filename with no separator, so
                    // the server's parts must already contain any slashes.
                    sb.append(JsonUtil.parseJsonBykey(json1, "host")).append(JsonUtil.parseJsonBykey(json1, "dir"))
                            .append(JsonUtil.parseJsonBykey(json1, "filepath"))
                            .append(JsonUtil.parseJsonBykey(json1, "filename"));
                    imgs.add(sb.toString());
                }
            } catch (Exception e) {
            }

            // img_info is read as an object only when its string value is non-empty, which keeps
            // indexPic null when the key is absent.
            if (!Util.isEmpty(JsonUtil.parseJsonBykey(json, "img_info"))) {
                try {
                    JSONObject jsonObject = json.getJSONObject("img_info");
                    if (jsonObject != null) {
                        indexPic = JsonUtil.parseJsonBykey(jsonObject, "host")
                                + JsonUtil.parseJsonBykey(jsonObject, "dir")
                                + JsonUtil.parseJsonBykey(jsonObject, "filepath")
                                + JsonUtil.parseJsonBykey(jsonObject, "filename");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String field = JsonUtil.parseJsonBykey(json, "field");
            fields = LBSJsonParse.getFieldData(field);
            // Content becomes visible only when every step above finished without an exception;
            // any earlier failure jumps to the empty catch and leaves it hidden.
            mContentLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    private void setData(String data) {
        // setData fills views even when parseData failed part way, so fields not reached keep the
        // values they held before.
        parseData(data);
        if (!Util.isEmpty(title)) {
            mTitle.setText(title);
        }
        // Html.fromHtml renders the label and value in one grey font span, with a non-breaking
        // space between them.
        if (!Util.isEmpty(sort_name)) {
            StringBuilder sb = new StringBuilder();
            sb.append("<font color='#9b9b9b'>" + getString(R.string.lbs_categoryname) + "&nbsp;").append(sort_name)
                    .append("</font>");
            mSortName.setText(Html.fromHtml(sb.toString()));
        }
        if (!Util.isEmpty(distance)) {
            mDistance.setVisibility(View.VISIBLE);
            mDistance.setText(distance);
        } else {
            mDistance.setVisibility(View.GONE);
        }
        if (fields != null && fields.size() > 0) {
            // The expand area is rebuilt from scratch on each load, so a retry or cache fallback
            // does not duplicate its rows.
            mExpandLayout.removeAllViews();
            for (final LBSFieldBean bean : fields) {
                // A field of type "img" becomes a captioned row of thumbnails only when it has at
                // least one image; an empty one falls to the text branch below.
                if (bean.getType().equals("img") && bean.getImgs() != null && bean.getImgs().size() > 0) {
                    View view = mLayoutInflater.inflate(R.layout.lbs_detail_expand_img_layout, null);
                    TextView title_view = (TextView) view.findViewById(R.id.lbs_detail_expand_img_layout_title);
                    LinearLayout container = (LinearLayout) view
                            .findViewById(R.id.lbs_detail_expand_img_layout_container);
                    title_view.setText(bean.getZh_name());
                    // All thumbnails share one set of layout parameters: 90 by 60 dp with a 5 dp
                    // right margin, converted to pixels by Util.dip2px.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(90),
                            Util.dip2px(60));
                    params.rightMargin = Util.dip2px(5);
                    container.removeAllViews();
                    for (int i = 0, size = bean.getImgs().size(); i < size; i++) {
                        ImageView image_view = new ImageView(mContext);
                        image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoaderUtil.loadingImg(mContext, bean.getImgs().get(i), image_view);
                        container.addView(image_view, params);
                        // The tag stores the thumbnail's index so that the shared click handler
                        // can open the viewer at that position.
                        image_view.setTag(i);
                        image_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The viewer is opened by an action built from the package name
                                // plus ".viewimgs", with the whole list and the clicked index as
                                // extras.
                                Intent intent = new Intent(mContext.getPackageName() + ".viewimgs");
                                intent.putStringArrayListExtra("urls", bean.getImgs());
                                intent.putExtra("position", Integer.parseInt(v.getTag() + ""));
                                startActivity(intent);
                            }
                        });
                    }
                    mExpandLayout.addView(view);
                } else {

                    // The field "catalog[rjxf]" also supplies per_capita, even when its row is
                    // skipped below for an empty name or value.
                    if (bean.getField().equals("catalog[rjxf]")) {
                        per_capita = bean.getSelected();
                    }

                    View view = mLayoutInflater.inflate(R.layout.lbs_detail_expand_text_layout, null);
                    TextView title_view = (TextView) view.findViewById(R.id.lbs_detail_expand_text_layout_title);
                    TextView brief_view = (TextView) view.findViewById(R.id.lbs_detail_expand_text_layout_brief);
                    // A text row is added only when both its name and its value are non-empty;
                    // otherwise the inflated view is discarded.
                    if (!Util.isEmpty(bean.getZh_name()) && !Util.isEmpty(bean.getSelected())) {
                        title_view.setText(bean.getZh_name());
                        brief_view.setText(bean.getSelected());
                        mExpandLayout.addView(view);
                    }
                }
            }
        }
        // The per-capita line takes priority, and the operator's company name is shown only when
        // per_capita is empty. Because per_capita is not reset between loads, a value from an
        // earlier load still wins here.
        if (!Util.isEmpty(per_capita)) {
            StringBuilder sb = new StringBuilder();
            sb.append("<font color='#9b9b9b'>" + getString(R.string.lbs_average_spend) + "&nbsp;").append(per_capita)
                    .append("</font>");
            mPerCapita.setText(Html.fromHtml(sb.toString()));
        } else if (!Util.isEmpty(company_name)) {
            StringBuilder sb = new StringBuilder();
            sb.append("<font color='#9b9b9b'>" + getString(R.string.lbs_operator) + "&nbsp;").append(company_name)
                    .append("</font>");
            mPerCapita.setText(Html.fromHtml(sb.toString()));
        }

        if (kt_num != null && kj_num != null) {
            mSpaceLayout.setVisibility(View.VISIBLE);
            mSpaceLeftTop.setText(kj_num.getSelected());
            mSpaceLeftBottom.setText(kj_num.getZh_name());
            // A selected value of exactly "0" gets the first background color; any other value,
            // including a non-numeric one, gets the second.
            if (kj_num.getSelected().equals("0")) {
                mSpaceLeftLayout.setBackgroundColor(Color.parseColor("#999999"));
            } else {
                mSpaceLeftLayout.setBackgroundColor(Color.parseColor("#3BC697"));
            }
            mSpaceRightTop.setText(kt_num.getSelected());
            mSpaceRightBottom.setText(kt_num.getZh_name());
            if (kt_num.getSelected().equals("0")) {
                mSpaceRightLayout.setBackgroundColor(Color.parseColor("#999999"));
            } else {
                mSpaceRightLayout.setBackgroundColor(Color.parseColor("#3B9AC6"));
            }
        } else {
            mSpaceLayout.setVisibility(View.GONE);
            // The status badge needs both the code and the text; code "2" gets the first
            // background color and every other code gets the second.
            if (!Util.isEmpty(business_status) && !Util.isEmpty(business_text)) {
                mBusinessStatus.setVisibility(View.VISIBLE);
                mBusinessStatus.setText(business_text);
                if (business_status.equals("2")) {
                    mBusinessStatus.setBackgroundColor(Color.parseColor("#999999"));
                } else {
                    mBusinessStatus.setBackgroundColor(Color.parseColor("#3BC697"));
                }
            } else {
                mBusinessStatus.setVisibility(View.GONE);
            }
        }

        if (!Util.isEmpty(address)) {
            mAddressLayout.setVisibility(View.VISIBLE);
            mAddress.setText(address);
        } else {
            mAddressLayout.setVisibility(View.GONE);
        }
        if (tels != null && tels.length > 0) {
            // Only the first number is shown; an empty first entry hides the phone row even if
            // later entries are filled.
            if (!TextUtils.isEmpty(tels[0])) {
                mTelLayout.setVisibility(View.VISIBLE);
                mTel.setText(tels[0]);
            } else {
                mTelLayout.setVisibility(View.GONE);
            }
        } else {
            mTelLayout.setVisibility(View.GONE);
        }
        if (!Util.isEmpty(content)) {
            mBriefLayout.setVisibility(View.VISIBLE);
            mBrief.setText(content);
        } else {
            mBriefLayout.setVisibility(View.GONE);
        }
        // Hours appear only when both ends are present and are joined by a hyphen, so "09:00" and
        // "18:00" display as "09:00-18:00".
        if (!Util.isEmpty(stime) && !Util.isEmpty(etime)) {
            mTimeLayout.setVisibility(View.VISIBLE);
            mTime.setText(stime + "-" + etime);
        } else {
            mTimeLayout.setVisibility(View.GONE);
        }
        // The cover image is requested even when indexPic is null; ImageLoaderUtil decides what
        // the view shows then.
        ImageLoaderUtil.loadingImg(mContext, indexPic, mIndexPic);
    }

}
