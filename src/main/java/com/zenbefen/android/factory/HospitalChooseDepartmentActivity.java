/*
 * Shows a two-tab screen for one hospital: a department picker and a hospital introduction. The
 * tabs are a RadioGroup whose button ids 0 and 1 are also the ViewPager page indexes, with an
 * animated cursor under the checked tab. Loading runs through mLoadDataHandler. Message 1 fetches
 * the hospital detail, and every outcome of that fetch posts message 0, which loads departments
 * from the local cache (fdb) and then from the network. The detail parse can overwrite
 * hospital_id, and the department requests read that field when they run. Picking a parent
 * department rebinds the child list; tapping a child opens the doctor screen.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HospitalDepartmentChildBean;
import com.zenbefen.android.factory.bean.HospitalDepartmentParentBean;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.ui.views.scrollview.VerticalScrollView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HospitalJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class HospitalChooseDepartmentActivity extends BaseSimpleActivity {
    private RadioGroup mRadioGroup;
    private ImageView mCursorBtn;
    private FrameLayout mTagLayout;
    /**
     * mPager holds the two pages from views; mHospitalDetailPager is the image carousel inside the
     * introduction page.
     */
    private ViewPager mPager, mHospitalDetailPager;

    // 选择科室
    private ListView mDepartmentParentList, mDepartmentChildList;
    /**
     * The list, request and loading-failure layouts are the three states of the department page:
     * data, spinner, and failure with tap-to-retry.
     */
    private LinearLayout mDepartmentListLayout, mDepartmentRequestLayout, mDepartmentLoadingFailureLayout;
    /**
     * Stays null until setDepartmentData has parsed a non-empty list; onPageSelected uses that to
     * decide whether page 0 still needs a request.
     */
    private ParentAdapter mParentAdapter;
    /**
     * Created by ParentAdapter.getView the first time the selected parent row is drawn with a
     * non-null map, then refilled through update().
     */
    private ChildAdapter mChildAdapter;

    // 医院简介
    private RelativeLayout mHospitalDetailPagerLayout;
    private VerticalScrollView mHospitalDetailLayout;
    private LinearLayout mHospitalDetailRequestLayout, mHospitalDetailLoadingFailureLayout, mHospitalDetailAddressLayout,
            mHospitalDetailBusLayout, mHospitalDetailBriefLayout;
    private TextView mHospitalDetailLevel, mHospitalDetailAddress, mHospitalDetailDistance,
            mHospitalDetailBus, mHospitalDetailBrief;
    private RelativeLayout mHospitalDetailTelLayout;
    private TextView mHospitalDetailTel;

    /**
     * Both come from the launch bundle. id_2 keys the detail request, while hospital_id is
     * replaced by the value parsed from the detail response.
     */
    private String id_2, hospital_id;
    /**
     * detail_data holds the raw detail response only after a successful parse; while it is empty,
     * selecting page 1 requests the detail again.
     */
    private String detail_data, detail_name, detail_address, detail_baidu_longitude, detail_baidu_latitude,
            detail_level, detail_distance, detail_traffic, detail_content;
    // 真正的电话号码
    private String[] tels;
    /**
     * Each entry is one carousel image URL, built by joining four fields of a pic_info object.
     */
    private ArrayList<String> imgs;
    /**
     * Page order here must match the tab ids 0 and 1 that setTags assigns, because a tab's id is
     * used directly as its page index.
     */
    List<View> views = new ArrayList<>();

    /**
     * Index of the tab the cursor sits under; the next scrollLine animation starts from it. It
     * starts at 0.
     */
    private int oldIndex;
    private String[] tags;
    /**
     * Filled by setTags before the first scrollLine call, which reads both the new and the old
     * index from it.
     */
    private ArrayList<RadioButton> childs;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so these
     * loads start on the UI thread. what 0 loads departments and what 1 loads the hospital detail.
     */
    @SuppressLint("HandlerLeak")
    private Handler mLoadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reads the field when the message arrives, not when it was posted, so a
                    // hospital_id replaced by the detail parse is the one used.
                    getDepartmentDataFromDB(hospital_id);
                    break;

                case 1:
                    getHospitalDetailData();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Starts a location lookup with no callback. Department URLs append Variable.LNG and
     * Variable.LAT as they stand when each URL is built.
     */
    private void location() {
        LocationUtil.getLocation(BaseApplication.getInstance(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location();

        View convertView = mLayoutInflater.inflate(R.layout.hospital_department, null);
        setContentView(convertView);
        // The background comes from the template configuration, falling back to white.
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map,
                "attrs/listBackground", "globalBackground", "#ffffff"));
        tags = new String[]{getString(R.string.hospital_choose_departments), getString(R.string.hospital_introduction)};

        // getViews must run first, because setListeners attaches handlers to the views it finds.
        // The ids are read before setTags, which queues the first detail load that uses id_2.
        getViews();
        setListeners();
        id_2 = bundle.getString("id");
        hospital_id = bundle.getString("hospital_id");
        setTags();
    }

    private void getViews() {
        mRadioGroup = (RadioGroup) findViewById(R.id.live_tag_group);
        mCursorBtn = (ImageView) findViewById(R.id.cursor_btn);
        mTagLayout = (FrameLayout) findViewById(R.id.tag_layout);
        mPager = (ViewPager) findViewById(R.id.pager);

        // 选择科室
        View mDepartmentView = mLayoutInflater.inflate(R.layout.hospital_department_select, null);
        mDepartmentParentList = (ListView) mDepartmentView.findViewById(R.id.parent_list);
        mDepartmentChildList = (ListView) mDepartmentView.findViewById(R.id.child_list);
        mDepartmentListLayout = (LinearLayout) mDepartmentView.findViewById(R.id.list_layout);
        mDepartmentRequestLayout = (LinearLayout) mDepartmentView.findViewById(R.id.request_layout);
        mDepartmentLoadingFailureLayout = (LinearLayout) mDepartmentView.findViewById(R.id.loading_failure_layout);
        // Places the loading animation inside the department spinner layout.
        ConfigureUtils.getLoadingGifView(mContext, mDepartmentRequestLayout);
        // Department picker becomes page 0.
        views.add(mDepartmentView);

        // 医院简介
        View mHospitalDetailView = mLayoutInflater.inflate(R.layout.hospital_detail, null);
        mHospitalDetailLayout = (VerticalScrollView) mHospitalDetailView.findViewById(R.id.hospital_detail_layout);
        mHospitalDetailPagerLayout = (RelativeLayout) mHospitalDetailView.findViewById(R.id.hospital_detail_pager_layout);
        mHospitalDetailPager = (ViewPager) mHospitalDetailView.findViewById(R.id.hospital_detail_pager);
        mHospitalDetailLevel = (TextView) mHospitalDetailView.findViewById(R.id.hospital_detail_level);
        mHospitalDetailAddressLayout = (LinearLayout) mHospitalDetailView.findViewById(R.id.hospital_detail_address_layout);
        mHospitalDetailAddress = (TextView) mHospitalDetailView.findViewById(R.id.hospital_detail_address);
        mHospitalDetailDistance = (TextView) mHospitalDetailView.findViewById(R.id.hospital_detail_distance);
        mHospitalDetailTelLayout = (RelativeLayout) mHospitalDetailView.findViewById(R.id.hospital_detail_call_layout);
        mHospitalDetailTel = (TextView) mHospitalDetailView.findViewById(R.id.hospital_detail_call);
        mHospitalDetailBusLayout = (LinearLayout) mHospitalDetailView.findViewById(R.id.hospital_bus_layout);
        mHospitalDetailBus = (TextView) mHospitalDetailView.findViewById(R.id.hospital_bus);
        mHospitalDetailBriefLayout = (LinearLayout) mHospitalDetailView.findViewById(R.id.hospital_brief_layout);
        mHospitalDetailBrief = (TextView) mHospitalDetailView.findViewById(R.id.hospital_brief);
        mHospitalDetailRequestLayout = (LinearLayout) mHospitalDetailView.findViewById(R.id.request_layout);
        mHospitalDetailLoadingFailureLayout = (LinearLayout) mHospitalDetailView.findViewById(R.id.loading_failure_layout);

        // The carousel is full width and a third as tall. For example, a width of 1080 gives
        // (int)(1080 × 0.33) = 356 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 0.33));
        mHospitalDetailPagerLayout.setLayoutParams(params);

        // Introduction becomes page 1.
        views.add(mHospitalDetailView);
    }

    private void setListeners() {
        // checkedId is passed straight to the pager; this holds only because setTags gives the
        // buttons ids 0 and 1.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mPager.setCurrentItem(checkedId);
            }
        });

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Moves the cursor and checks the matching tab for swipes. The check fires
                // onCheckedChanged, which sets the pager to the page it is already on. Loading is
                // lazy: page 0 requests only while no parent adapter exists, and page 1 only while
                // detail_data is empty. The message what equals the position, so it picks the
                // matching handler case.
                scrollLine(position);
                childs.get(position).setChecked(true);

                switch (position) {
                    case 0:
                        if (mParentAdapter == null) {
                            mLoadDataHandler.sendEmptyMessageDelayed(position, 500);
                        }
                        break;

                    case 1:
                        if (Util.isEmpty(detail_data)) {
                            mLoadDataHandler.sendEmptyMessageDelayed(position, 500);
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mDepartmentParentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a row redraws the list, and drawing the selected row rebinds the child
                // list to that department's children.
                if (mParentAdapter != null) {
                    mParentAdapter.setSelectedItem(position);
                }
            }
        });

        mDepartmentChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mChildAdapter != null) {
                    // Forwards the child's id and department_id, plus the current hospital_id, to
                    // the doctor-choosing module named through Go2Util.join.
                    HospitalDepartmentChildBean bean = (HospitalDepartmentChildBean) mChildAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    bundle.putString("hospital_id", hospital_id);
                    bundle.putString("department_id", bean.getDepartment_id());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalChooseDoctor", null), "", "", bundle);
                }
            }
        });

        mDepartmentLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDepartmentLoadingFailureLayout.setVisibility(View.GONE);
                mDepartmentRequestLayout.setVisibility(View.VISIBLE);
                getDepartmentDataFromDB(hospital_id);
            }
        });

        mHospitalDetailAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("name", detail_name);
                bundle.putString("lng", detail_baidu_longitude);
                bundle.putString("lat", detail_baidu_latitude);
                Go2Util.goTo(mContext, Go2Util.join(sign, "LBSNav", null), "", "", bundle);
            }
        });

        mHospitalDetailTelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog lists every parsed number. ACTION_CALL dials at once rather than
                // opening the dialer, and only a whichButton that indexes into tels places a call.
                MMAlert.showAlert(mContext, getString(R.string.hospital_choose_phonenum), tels, null,
                        new MMAlert.OnAlertSelectId() {

                            @Override
                            public void onClick(int whichButton) {
                                if (whichButton < tels.length) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tels[whichButton]));
                                    startActivity(intent);
                                }
                            }
                        });
            }
        });

        mHospitalDetailLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHospitalDetailLoadingFailureLayout.setVisibility(View.GONE);
                mHospitalDetailRequestLayout.setVisibility(View.VISIBLE);
                getHospitalDetailData();
            }
        });
    }

    @Override
    public void left2Right() {

    }

    /**
     * Builds the two tabs at half the screen width each, with a cursor of the same width. At 1080
     * px, each tab and the cursor are 540 px wide.
     */
    private void setTags() {
        mRadioGroup.removeAllViews();

        int width = Variable.WIDTH / 2;

        childs = new ArrayList<>();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.FILL_PARENT);
        mCursorBtn.setLayoutParams(lp);

        for (int i = 0; i < 2; i++) {
            RadioButton rb = (RadioButton) mLayoutInflater.inflate(R.layout.tag_item, null);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width,
                    FrameLayout.LayoutParams.FILL_PARENT);
            rb.setLayoutParams(params);
            mRadioGroup.addView(rb);
            childs.add(rb);
            // The id doubles as the index into tags, childs and the pager pages.
            rb.setId(i);
            rb.setText(tags[i]);
        }
        // oldIndex is still 0, so this animates from the first tab to itself and parks the cursor
        // there.
        scrollLine(0);
        childs.get(0).setChecked(true);
        mTagLayout.setVisibility(View.VISIBLE);
        // The page adapter is set only after getViews has filled views with both pages.
        mPager.setAdapter(new MyPagerAdapter(views));
        // The detail request goes out first even though page 0 is showing; department data is
        // loaded only after the detail load settles (message 0, sent on success or failure),
        // because parsing may replace hospital_id with the server's value.
        mLoadDataHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Shows any response cached under this exact URL at once, then always asks the network. The
     * URL includes the current coordinates, so a changed location misses the cache. A cache hit
     * hides the spinner before the request is sent.
     */
    private void getDepartmentDataFromDB(String hospital_id) {
        String url = ConfigureUtils.getUrl(api_data, "depart_list") + "&hospital_id=" + hospital_id +
                "&local_baidu_longitude=" + Variable.LNG + "&local_baidu_latitude=" + Variable.LAT;
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            mDepartmentRequestLayout.setVisibility(View.GONE);
            setDepartmentData(bean.getData());
        }
        // Runs whether or not the cache hit, so fresher data can replace cached data.
        getDepartmentData(hospital_id);
    }

    private void getDepartmentData(String hospital_id) {
        final String url = ConfigureUtils.getUrl(api_data, "depart_list") + "&hospital_id=" + hospital_id +
                "&local_baidu_longitude=" + Variable.LNG + "&local_baidu_latitude=" + Variable.LAT;

        Log.d("wuxi", "url = " + url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Validated responses are saved under the URL key and rebuild the list. An invalid
                // response changes nothing else, so anything shown from the cache stays on screen.
                mDepartmentRequestLayout.setVisibility(View.GONE);
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    Util.save(fdb, DBListBean.class, response, url);
                    setDepartmentData(response);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // No cache fallback here, because getDepartmentDataFromDB already tried the cache.
                // The toast appears only while a connection exists.
                mDepartmentRequestLayout.setVisibility(View.GONE);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * Each non-empty parse builds a new ParentAdapter and selects row 0, which binds the children
     * of the first department. After a cache hit followed by a network success, the list is
     * rebuilt and the selection goes back to row 0. A null or empty parse shows the failure
     * layout.
     */
    private void setDepartmentData(String data) {
        List<HospitalDepartmentParentBean> department_parent_list = HospitalJsonParse.getDepartmentList(data);

        if (department_parent_list != null && department_parent_list.size() > 0) {
            mDepartmentListLayout.setVisibility(View.VISIBLE);
            mDepartmentLoadingFailureLayout.setVisibility(View.GONE);
            mParentAdapter = new ParentAdapter(department_parent_list);
            mDepartmentParentList.setAdapter(mParentAdapter);
            mParentAdapter.setSelectedItem(0);
        } else {
            mDepartmentLoadingFailureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the department load, this tries the network first and uses the cache only when the
     * request errors. Every failing branch posts message 0, so departments still load with the
     * bundle's hospital_id.
     */
    private void getHospitalDetailData() {
        final String url = ConfigureUtils.getUrl(api_data, "hospital_detail") + "&id=" + id_2;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                mHospitalDetailRequestLayout.setVisibility(View.GONE);
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    // Stored with the same bean type as department lists, keyed by this detail
                    // URL.
                    Util.save(fdb, DBListBean.class, response, url);
                    setHospitalDetailData(response);
                } else {
                    mHospitalDetailLoadingFailureLayout.setVisibility(View.VISIBLE);
                    mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mHospitalDetailRequestLayout.setVisibility(View.GONE);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }

                // A network error falls back to the response cached under this URL, if one exists.
                DBListBean bean = Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    setHospitalDetailData(bean.getData());
                } else {
                    mHospitalDetailLoadingFailureLayout.setVisibility(View.VISIBLE);
                    mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        });
    }

    /**
     * Expects a JSON array and reads only its first object. Returns false when data is not an
     * array or has no object at index 0. The phone and picture lists sit in their own try blocks,
     * so a missing list does not fail the parse. In that case tels or imgs keep whatever they held
     * before.
     */
    private boolean parseHospitalDetailData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            JSONObject object = array.getJSONObject(0);

            detail_name = JsonUtil.parseJsonBykey(object, "name");
            detail_level = JsonUtil.parseJsonBykey(object, "level");
            detail_address = JsonUtil.parseJsonBykey(object, "address");
            detail_traffic = JsonUtil.parseJsonBykey(object, "traffic");
            detail_distance = JsonUtil.parseJsonBykey(object, "distance");
            detail_content = JsonUtil.parseJsonBykey(object, "content");
            // Replaces the id from the launch bundle; department requests posted afterwards use
            // this value.
            hospital_id = JsonUtil.parseJsonBykey(object, "hospital_id");
            detail_baidu_latitude = JsonUtil.parseJsonBykey(object, "baidu_latitude");
            detail_baidu_longitude = JsonUtil.parseJsonBykey(object, "baidu_longitude");

            try {
                JSONArray array_tels = object.getJSONArray("telephone");
                // Sized to the array, so each entry is that object's "tel" value in server order.
                tels = new String[array_tels.length()];
                JSONObject object_tels;
                for (int i = 0, len = array_tels.length(); i < len; i++) {
                    object_tels = array_tels.getJSONObject(i);
                    tels[i] = JsonUtil.parseJsonBykey(object_tels, "tel");
                }
            } catch (Exception e) {
            }

            try {
                JSONArray array_imgs = object.getJSONArray("pic_info");
                imgs = new ArrayList<>();
                JSONObject object_imgs;
                for (int i = 0, len = array_imgs.length(); i < len; i++) {
                    object_imgs = array_imgs.getJSONObject(i);
                    // Parts are joined with no separator added. For example, "a/", "b/", "c/" and
                    // "d.jpg" give "a/b/c/d.jpg".
                    imgs.add(new StringBuilder()
                            .append(JsonUtil.parseJsonBykey(object_imgs, "host"))
                            .append(JsonUtil.parseJsonBykey(object_imgs, "dir"))
                            .append(JsonUtil.parseJsonBykey(object_imgs, "filepath"))
                            .append(JsonUtil.parseJsonBykey(object_imgs, "filename"))
                            .toString());
                }
            } catch (Exception e) {
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Success keeps the raw data so page 1 does not fetch it again, posts message 0 so departments
     * load with the parsed hospital_id, and fills the detail page. Failure shows the retry layout
     * and still posts message 0.
     */
    private void setHospitalDetailData(String data) {
        if (parseHospitalDetailData(data)) {
            detail_data = data;
            mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
            mHospitalDetailLoadingFailureLayout.setVisibility(View.GONE);
            mHospitalDetailLayout.setVisibility(View.VISIBLE);

            // The hotline row shows only the first number; the dialog behind it offers all of
            // them.
            if (tels != null && tels.length > 0 && !TextUtils.isEmpty(tels[0])) {
                mHospitalDetailTelLayout.setVisibility(View.VISIBLE);
                mHospitalDetailTel.setText(getString(R.string.hospital_hotline) + tels[0]);
            } else {
                mHospitalDetailTelLayout.setVisibility(View.GONE);
            }

            if (Util.isEmpty(detail_address)) {
                mHospitalDetailAddressLayout.setVisibility(View.GONE);
            } else {
                mHospitalDetailAddressLayout.setVisibility(View.VISIBLE);
                mHospitalDetailAddress.setText(detail_address);
            }

            // Without a distance, the TextView keeps whatever text it already holds.
            if (!Util.isEmpty(detail_distance)) {
                mHospitalDetailDistance.setText(getString(R.string.hospital_faraway_from_me) + detail_distance);
            }

            if (Util.isEmpty(detail_traffic)) {
                mHospitalDetailBusLayout.setVisibility(View.GONE);
            } else {
                mHospitalDetailBusLayout.setVisibility(View.VISIBLE);
                // Traffic and content arrive as HTML and are rendered with Html.fromHtml.
                mHospitalDetailBus.setText(Html.fromHtml(detail_traffic));
            }

            if (Util.isEmpty(detail_content)) {
                mHospitalDetailBriefLayout.setVisibility(View.GONE);
            } else {
                mHospitalDetailBriefLayout.setVisibility(View.VISIBLE);
                mHospitalDetailBrief.setText(Html.fromHtml(detail_content));
            }

            if (!Util.isEmpty(detail_level)) {
                mHospitalDetailLevel.setText(detail_level);
            }

            if (!Util.isEmpty(detail_name)) {
                // The parsed hospital name becomes the action bar title.
                actionBar.setTitle(detail_name);
            }

            if (imgs != null && imgs.size() > 0) {
                // This local list shadows the page list field; the carousel gets its own views.
                // Each image loads at full width and a third of that in height.
                ArrayList<View> views = new ArrayList<>();
                for (int i = 0, size = imgs.size(); i < size; i++) {
                    ImageView image = new ImageView(this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoaderUtil.loadingImg(mContext, imgs.get(i), image, Variable.WIDTH, (int) (Variable.WIDTH * 0.33));
                    views.add(image);
                }
                mHospitalDetailPager.setAdapter(new MyPagerAdapter(views));
            }
        } else {
            mHospitalDetailLoadingFailureLayout.setVisibility(View.VISIBLE);
            mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Slides the cursor horizontally from the old tab's left edge to the new one's, and fillAfter
     * keeps it at the end position. At 540 px per tab, moving from tab 0 to tab 1 animates from 0
     * to 540 over 500 ms. oldIndex is updated first, so the next move starts from here.
     */
    private void scrollLine(int index) {
        RadioButton view = childs.get(index), oldView = childs.get(oldIndex);

        Animation showAction = new TranslateAnimation(oldView.getLeft(), view.getLeft(), 0, 0);

        oldIndex = index;

        showAction.setFillAfter(true);
        showAction.setFillEnabled(true);
        showAction.setDuration(500);

        mCursorBtn.startAnimation(showAction);
    }

    /**
     * Shared by both adapters; the child adapter fills only name.
     */
    static class ViewHolder {
        LinearLayout layout;
        ImageView mark;
        TextView name;
        View line1;
        View line2;
    }

    /**
     * selectedItem starts at -1, so no row is highlighted until setSelectedItem is called. Drawing
     * the selected row also rebinds the child list. The child list therefore follows the selection
     * as a side effect of getView.
     */
    private class ParentAdapter extends BaseAdapter {
        private int selectedItem = -1;
        private List<HospitalDepartmentParentBean> list;

        public ParentAdapter(List<HospitalDepartmentParentBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedItem(int index) {
            this.selectedItem = index;
            notifyDataSetChanged();
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.hospital_department_select_parent_list_item, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.mark = (ImageView) convertView.findViewById(R.id.item_mark);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.line1 = convertView.findViewById(R.id.item_line1);
                holder.line2 = convertView.findViewById(R.id.item_line2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = list.get(position).getName();

            if (!Util.isEmpty(name)) {
                holder.name.setText(name);
            }

            // The selected row is black on white with its mark and second divider shown; other
            // rows are grey with the first divider.
            if (position == selectedItem) {
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
                holder.mark.setVisibility(View.VISIBLE);
                holder.name.setTextColor(Color.parseColor("#000000"));
                holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));

                // Children are looked up in the bean's map by the department's own name. A null
                // map gives an empty child list.
                if (list.get(position).getMap() != null) {
                    if (mChildAdapter == null) {
                        // The child adapter is created once and refilled after that; the null-map
                        // branch replaces it with a new empty one.
                        mChildAdapter = new ChildAdapter(list.get(position).getMap().get(name));
                        mDepartmentChildList.setAdapter(mChildAdapter);
                    } else {
                        mChildAdapter.update(list.get(position).getMap().get(name));
                    }
                } else {
                    mChildAdapter = new ChildAdapter(new ArrayList<HospitalDepartmentChildBean>());
                    mDepartmentChildList.setAdapter(mChildAdapter);
                }
            } else {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
                holder.mark.setVisibility(View.INVISIBLE);
                holder.name.setTextColor(Color.parseColor("#999999"));
                holder.layout.setBackgroundColor(android.R.color.transparent);
            }

            return convertView;
        }
    }

    /**
     * getCount treats a null list as empty, which covers a map with no entry for the selected
     * name.
     */
    private class ChildAdapter extends BaseAdapter {
        private List<HospitalDepartmentChildBean> list;

        public ChildAdapter(List<HospitalDepartmentChildBean> list) {
            this.list = list;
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
            return 0;
        }

        /**
         * Replaces the backing list and redraws; the list is used as given and not copied.
         */
        public void update(List<HospitalDepartmentChildBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.hospital_department_select_child_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the name is bound, and getItem returns the bean the child click handler reads
            // its ids from.
            holder.name.setText(list.get(position).getName());

            return convertView;
        }
    }
}
