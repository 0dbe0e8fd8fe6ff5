/*
 * Shows one doctor's page as two swipeable tabs: tab 0 lists the doctor's appointment slots, tab 1
 * shows the doctor's profile. onCreate builds the views and listeners, reads the doctor id from
 * the launch bundle, and setTags posts a delayed message that loads the profile first, because the
 * slot request needs the hospital, department and doctor ids that only the profile response
 * supplies. A successful profile parse stores those ids, fills the header and profile tab, and
 * then requests the first page of slots. The slot list supports pull-to-refresh, paged load-more
 * and tapping a bookable slot. The favor button follows or unfollows the doctor and then reloads
 * the profile to pick up the new follow state.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HospitalDoctorReserveBean;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HospitalJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生详情
 */
@SuppressLint("InflateParams")
public class HospitalDoctorDetailActivity extends BaseSimpleActivity {

    /**
     * Page size for the slot list; it matches the "&count=10" sent with each slot request, so a
     * returned page shorter than this is read as the last one (10 rows keeps load-more on, 7 rows
     * turns it off).
     */
    private static final int MAX_COUNT = 10;

    /**
     * Menu id that onCreate adds only when showOrderFunctions is "1"; onMenuClick opens the
     * HospitalOrderRule page for it.
     */
    private final int MENU_COMMENTS = 4;

    private ImageView mCursorBtn;
    private FrameLayout mTagLayout;
    private ViewPager mPager;
    private RadioGroup mRadioGroup;
    /**
     * The two tab radio buttons, created in setTags with ids 0 and 1 so that a button id equals
     * its ViewPager page index.
     */
    private ArrayList<RadioButton> childs;
    /**
     * Pages handed to the pager, in tab order: the slot list page is added first (index 0), the
     * profile page second (index 1).
     */
    List<View> views = new ArrayList<View>();
    private String[] tags;
    /**
     * Tab index the cursor currently sits under; it starts at 0 and scrollLine animates from it
     * and then updates it.
     */
    private int oldIndex;

    private View mLoginLayout;
    private Button mLoginBtn;

    /**
     * Doctor id taken from the launch bundle, used only to build the profile request; the
     * doctor_id field is filled later from the profile response.
     */
    private String id_2;
    private String doctor_id;
    private String department_id;
    private String hospital_id;

    private ImageView mHeader;
    private TextView mDoctorName;
    private TextView mDoctorLevel;
    private TextView mHospitalName;
    private TextView mDepartmentName;
    private ImageView mFavorBtn;
    private String title;
    private String speciality;
    private String brief;
    private String hospital_name;
    private String department_name;
    private String indexpic;
    private XListView mDoctorReserveList;
    private LinearLayout mDoctorReserveRequestLayout;
    private LinearLayout mDoctorReserveLoadingFailureLayout;
    private ScrollView mDoctorDetailLayout;
    private RelativeLayout mDoctorDetailHospitalLayout;
    private TextView mDoctorDetailHospitalName;
    private LinearLayout mDoctorDetailDepartmentLayout;
    private TextView mDoctorDetailDepartmentName;
    private LinearLayout mDoctorDetailSpecialityLayout;
    private TextView mDoctorDetailSpeciality;
    private LinearLayout mDoctorDetailBriefLayout;
    private TextView mDoctorDetailBrief;
    private LinearLayout mDoctorDetailRequestLayout;
    private LinearLayout mDoctorDetailLoadingFailureLayout;
    private String name;
    /**
     * Follow state from the profile response; "1" selects the followed icon and makes a favor
     * click unfollow, and while it is null (profile not parsed yet) favor clicks are ignored.
     */
    private String attention_tag;
    /**
     * Id of the follow record, sent by attentionCancel; it is refreshed on each profile reload.
     */
    private String attention_id;
    /**
     * Adapter of the slot list; it stays null until the first non-empty slot page arrives, and
     * that null check gates the lazy load of tab 0, load-more and row clicks.
     */
    private MyAdapter adapter;
    /**
     * Raw profile JSON from the last successful parse; while it is empty, selecting tab 1
     * schedules another profile load.
     */
    private String detail_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab titles must exist before setTags runs, since it copies tags[i] onto each radio
        // button.
        tags = new String[]{
                getString(R.string.hospital_doctor_num),//号源
                getString(R.string.hospital_doctor_introduction)//医生简介
        };

        // The rules menu item is added only when the configured showOrderFunctions value is
        // exactly "1".
        if ("1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/showOrderFunctions", ""))) {
            actionBar.addMenu(MENU_COMMENTS, R.drawable.hospital_navbar_icon_jifen_2x);
        }

        View convertView = mLayoutInflater.inflate(R.layout.hospital_doctor, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#ffffff"));
        // getViews must run before setListeners, because the listeners attach to the views it
        // looks up.
        getViews();
        setListeners();

        actionBar.setTitle(getString(R.string.hospital_appointment_registration));

        // Set before the delayed profile request posted by setTags runs, because that request
        // builds its URL from id_2.
        id_2 = bundle.getString("id");

        setTags();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMenuClick(int mId, View v) {
        // Id -2 closes the screen; MENU_COMMENTS opens the order rules page; any other id is
        // ignored.
        switch (mId) {
            case -2:
                finish();
                break;
            case MENU_COMMENTS:
                Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalOrderRule", null), "", "", null);
                break;
        }
    }


    /**
     * 获取Views
     */
    private void getViews() {
        mRadioGroup = (RadioGroup) findViewById(R.id.live_tag_group);
        mCursorBtn = (ImageView) findViewById(R.id.cursor_btn);
        mTagLayout = (FrameLayout) findViewById(R.id.tag_layout);
        mPager = (ViewPager) findViewById(R.id.pager);

        mHeader = (ImageView) findViewById(R.id.doctor_detail_header);
        mDoctorName = (TextView) findViewById(R.id.doctor_detail_doctor_name);
        mDoctorLevel = (TextView) findViewById(R.id.doctor_detail_doctor_level);
        mHospitalName = (TextView) findViewById(R.id.doctor_detail_hospital_name);
        mDepartmentName = (TextView) findViewById(R.id.doctor_detail_department_name);
        mFavorBtn = (ImageView) findViewById(R.id.doctor_detail_favor_btn);

        mLoginLayout = findViewById(R.id.login_layout);
        // The login button is looked up inside the login layout rather than in the whole content
        // view.
        mLoginBtn = (Button) mLoginLayout.findViewById(R.id.submit_login_btn);

        // The slot list page is inflated on its own and becomes pager page 0, with its own loading
        // and failure layouts.
        View mDoctorReserveView = mLayoutInflater.inflate(R.layout.hospital_tag_list_layout, null);
        mDoctorReserveList = (XListView) mDoctorReserveView.findViewById(R.id.list_view);
        mDoctorReserveList.init(0, 0);
        mDoctorReserveRequestLayout = (LinearLayout) mDoctorReserveView.findViewById(R.id.request_layout);
        mDoctorReserveLoadingFailureLayout = (LinearLayout) mDoctorReserveView.findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, mDoctorReserveRequestLayout);
        views.add(mDoctorReserveView);

        // The profile page is inflated separately and becomes pager page 1; its request and
        // failure layouts share ids with page 0 but are looked up in this page's view.
        View mDoctorDetailView = mLayoutInflater.inflate(R.layout.hospital_doctor_detail, null);
        mDoctorDetailLayout = (ScrollView) mDoctorDetailView.findViewById(R.id.doctor_detail_layout);
        mDoctorDetailHospitalLayout = (RelativeLayout) mDoctorDetailView.findViewById(R.id.doctor_detail_hospital_layout);
        mDoctorDetailHospitalName = (TextView) mDoctorDetailView.findViewById(R.id.doctor_detail_hospital_name);
        mDoctorDetailDepartmentLayout = (LinearLayout) mDoctorDetailView.findViewById(R.id.doctor_detail_department_layout);
        mDoctorDetailDepartmentName = (TextView) mDoctorDetailView.findViewById(R.id.doctor_detail_department_name);
        mDoctorDetailSpecialityLayout = (LinearLayout) mDoctorDetailView.findViewById(R.id.doctor_detail_speciality_layout);
        mDoctorDetailSpeciality = (TextView) mDoctorDetailView.findViewById(R.id.doctor_detail_speciality);
        mDoctorDetailBriefLayout = (LinearLayout) mDoctorDetailView.findViewById(R.id.doctor_detail_brief_layout);
        mDoctorDetailBrief = (TextView) mDoctorDetailView.findViewById(R.id.doctor_detail_brief);
        mDoctorDetailRequestLayout = (LinearLayout) mDoctorDetailView.findViewById(R.id.request_layout);
        mDoctorDetailLoadingFailureLayout = (LinearLayout) mDoctorDetailView.findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, mDoctorDetailRequestLayout);
        views.add(mDoctorDetailView);

        // The favor button is shown only when showOrderFunctions is "1", the same switch that adds
        // the rules menu item.
        if ("1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/showOrderFunctions", ""))) {
            mFavorBtn.setVisibility(View.VISIBLE);
        } else {
            mFavorBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goLoginActivity(mContext, sign);
            }
        });

        // Radio ids were set to 0 and 1 in setTags, so checkedId is used directly as the page
        // index.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mPager.setCurrentItem(checkedId);
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Swiping moves the cursor and checks the matching radio button, so the tabs
                // follow the pager as well as the reverse.
                scrollLine(position);
                childs.get(position).setChecked(true);

                // Each tab is loaded lazily through mLoadDataHandler, whose message code equals
                // the page index: tab 0 only while no slot adapter exists, tab 1 only while no
                // profile data is stored, each after a 500 ms delay.
                switch (position) {
                    case 0:
                        if (adapter == null) {
                            mLoadDataHandler.sendEmptyMessageDelayed(position, 500);
                        }
                        break;
                    case 1:
                        if (Util.isEmpty(detail_data)) {
                            mLoadDataHandler.sendEmptyMessageDelayed(position, 500);
                        }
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

        mFavorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a user token the click only shows a login prompt and opens the login
                // screen; following requires being logged in.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    showToast(getString(R.string.hospital_login_first), Toast.LENGTH_SHORT);
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    // Ignored until a profile has been parsed, since the follow state is unknown
                    // before then.
                    if (attention_tag == null) {
                        return;
                    }
                    // A stored state of "1" means the doctor is already followed, so the click
                    // unfollows; any other value follows.
                    if (attention_tag.equals("1")) {
                        attentionCancel();
                    } else {
                        attention();
                    }
                }
            }
        });

        // Pull-to-refresh reloads the first slot page and replaces the adapter; load-more appends
        // the next page using the current row count as offset.
        mDoctorReserveList.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                getDoctorReserveData();
            }

            @Override
            public void onLoadMore() {
                getMoreDoctorReserveData();
            }
        });

        mDoctorReserveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // List positions include header views, so the header count is subtracted to
                    // get the row index; a negative result means a header was tapped and nothing
                    // happens.
                    int temp = position - mDoctorReserveList.getHeaderViewsCount();
                    if (temp >= 0) {
                        // Booking proceeds unless showOrderFunctions is exactly "0", so a missing
                        // or empty value still allows it, unlike the "1" checks that control the
                        // menu and favor button.
                        if (!"0".equals(ConfigureUtils.getMultiValue(module_data, "attrs/showOrderFunctions", ""))) {
                            HospitalDoctorReserveBean bean = (HospitalDoctorReserveBean) adapter.getItem(temp);
                            // Only slots whose order_status is "1" open the booking confirmation,
                            // which receives the schedule, hospital, department and doctor ids of
                            // that row.
                            if (bean.getOrder_status().equals("1")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("schedule_id", bean.getSchedule_id());
                                bundle.putString("hospital_id", bean.getHospital_id());
                                bundle.putString("department_id", bean.getDepartment_id());
                                bundle.putString("doctor_id", bean.getDoctor_id());
                                Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalBookingConfirmation", null), "", "", bundle);
                            }
                        }
                    }
                }
            }
        });

        // Tapping the failure view hides it, shows the loading view again and retries the first
        // slot page.
        mDoctorReserveLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoctorReserveLoadingFailureLayout.setVisibility(View.GONE);
                mDoctorReserveRequestLayout.setVisibility(View.VISIBLE);
                getDoctorReserveData();
            }
        });

        // Same retry pattern for the profile page: hide the failure view, show loading, request
        // the profile again.
        mDoctorDetailLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoctorDetailLoadingFailureLayout.setVisibility(View.GONE);
                mDoctorDetailRequestLayout.setVisibility(View.VISIBLE);
                getDoctorDetailData();
            }
        });
    }

    /**
     * 设置标签
     */
    private void setTags() {
        // Clears existing buttons first, so calling this again does not duplicate tabs.
        mRadioGroup.removeAllViews();
        // The two tabs and the cursor each take half the screen width; with a width of 1080 each
        // one is 540 wide.
        int width = Variable.WIDTH / 2;
        childs = new ArrayList<RadioButton>();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
        mCursorBtn.setLayoutParams(lp);
        for (int i = 0; i < 2; i++) {
            RadioButton rb = (RadioButton) mLayoutInflater.inflate(R.layout.tag_item, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, RadioGroup.LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(params);
            mRadioGroup.addView(rb);
            childs.add(rb);
            // The id is set to the loop index so that the checked id passed to onCheckedChanged is
            // the page index.
            rb.setId(i);
            rb.setText(tags[i]);
        }
        // With oldIndex still 0 this animates from tab 0 to tab 0, placing the cursor under the
        // first tab without visible movement.
        scrollLine(0);
        childs.get(0).setChecked(true);
        mTagLayout.setVisibility(View.VISIBLE);
        // The pager adapter is set only after getViews has filled views with both pages.
        mPager.setAdapter(new MyPagerAdapter(views));
        // Only the profile (code 1) is requested at start; the slot list follows from
        // setDoctorDetailData once the ids it needs have been parsed.
        mLoadDataHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Runs the delayed loads posted by setTags and onPageSelected; the message code equals the
     * page index, with 0 loading slots and 1 loading the profile.
     */
    @SuppressLint("HandlerLeak")
    private Handler mLoadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getDoctorReserveData();
                    break;
                case 1:
                    getDoctorDetailData();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 获取医生详情
     */
    private void getDoctorDetailData() {
        // The profile URL combines the configured doctor_detail endpoint with the doctor id from
        // the launch bundle and the current user token.
        final String url = ConfigureUtils.getUrl(api_data, "doctor_detail") + "&id=" + id_2 + "&access_token=" + Variable.SETTING_USER_TOKEN;
        mDataRequestUtil.request(
                url,
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        mDoctorDetailRequestLayout.setVisibility(View.GONE);
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            setDoctorDetailData(response);
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The loading view is hidden on both success and error, so only the
                        // content or the failure view remains afterwards.
                        mDoctorDetailRequestLayout.setVisibility(View.GONE);
                        // The connection error toast appears only while a network is reported as
                        // connected; offline, the cached copy or the failure view is shown
                        // silently.
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        }
                        // Falls back to a locally stored copy keyed by the exact request URL; if
                        // none exists, the failure view invites a retry.
                        DBListBean bean = Util.find(fdb, DBListBean.class, url);
                        if (bean != null) {
                            setDoctorDetailData(bean.getData());
                        } else {
                            mDoctorDetailLoadingFailureLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }

    /**
     * 解析医生详情
     */
    private boolean parseDoctorDetailData(String data) {
        try {
            // The response is expected to be a JSON array whose first element describes the
            // doctor; an empty array makes getJSONObject(0) throw, so parsing returns false.
            JSONArray jsonArray = new JSONArray(data);
            JSONObject obj = jsonArray.getJSONObject(0);
            name = JsonUtil.parseJsonBykey(obj, "name");//姓名
            title = JsonUtil.parseJsonBykey(obj, "title");//职称
            doctor_id = JsonUtil.parseJsonBykey(obj, "doctor_id");
            department_id = JsonUtil.parseJsonBykey(obj, "department_id");
            hospital_id = JsonUtil.parseJsonBykey(obj, "hospital_id");
            speciality = JsonUtil.parseJsonBykey(obj, "speciality");//擅长
            brief = JsonUtil.parseJsonBykey(obj, "brief");//简介
            hospital_name = JsonUtil.parseJsonBykey(obj, "hospital_name");
            department_name = JsonUtil.parseJsonBykey(obj, "department_name");
            // Follow fields are read on each parse, so a reload after follow or unfollow refreshes
            // both the state and the record id.
            attention_tag = JsonUtil.parseJsonBykey(obj, "attention_tag");
            attention_id = JsonUtil.parseJsonBykey(obj, "attention_id");
            // The picture is parsed in its own try block, so a missing or malformed indexpic
            // leaves indexpic at its previous value without failing the whole parse.
            try {
                JSONObject imgobj = obj.getJSONObject("indexpic");
                // The image URL is the plain concatenation of the four parts; for example "h/" +
                // "d/" + "p/" + "f.jpg" gives "h/d/p/f.jpg".
                indexpic = JsonUtil.parseJsonBykey(imgobj,
                        "host")
                        + JsonUtil.parseJsonBykey(imgobj, "dir")
                        + JsonUtil.parseJsonBykey(imgobj, "filepath")
                        + JsonUtil.parseJsonBykey(imgobj, "filename");
            } catch (Exception e) {
            }

            // Reaching here means every text field was read; any exception from the outer block
            // returns false instead.
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 设置医生详情
     */
    private void setDoctorDetailData(String data) {
        // On a failed parse none of the views are updated and only the failure view is shown.
        if (parseDoctorDetailData(data)) {
            // Storing the raw JSON marks tab 1 as loaded, so onPageSelected will not request it
            // again.
            detail_data = data;
            // The slot list is requested here, after the parse has set hospital_id, department_id
            // and doctor_id; this is also how the list reloads after each follow or unfollow.
            getDoctorReserveData();
            mDoctorDetailLayout.setVisibility(View.VISIBLE);
            mDoctorDetailLoadingFailureLayout.setVisibility(View.GONE);
            // The icon mirrors the follow state from the server: the followed icon for "1", the
            // plain icon otherwise.
            if (attention_tag.equals("1")) {
                ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.hospital_icon_yuyue_yishoucang_2x);
            } else {
                ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.hospital_icon_yuyue_shoucang_2x);
            }
            // The header image is loaded at 60 dp by 60 dp.
            ImageLoaderUtil.loadingImg(mContext, indexpic, mHeader, Util.toDip(60), Util.toDip(60));
            Util.setText(mDoctorName, name);
            Util.setText(mDoctorLevel, title);
            Util.setText(mHospitalName, hospital_name);
            Util.setText(mDepartmentName, department_name);

            Util.setText(hospital_name, mDoctorDetailHospitalName, mDoctorDetailHospitalLayout);
            Util.setText(department_name, mDoctorDetailDepartmentName, mDoctorDetailDepartmentLayout);
            Util.setText(speciality, mDoctorDetailSpeciality, mDoctorDetailSpecialityLayout);
            Util.setText(brief, mDoctorDetailBrief, mDoctorDetailBriefLayout);
        } else {
            mDoctorDetailLoadingFailureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取医生预约列表
     */
    private void getDoctorReserveData() {
        // The first slot page is requested with no offset and the same page size as MAX_COUNT,
        // using the ids parsed from the profile.
        String url = ConfigureUtils.getUrl(api_data, "doctor_schedules")
                + "&count=10"
                + "&hospital_id=" + hospital_id
                + "&department_id=" + department_id
                + "&doctor_id=" + doctor_id;
        Log.d("wuxi", "url = " + url);
        mDataRequestUtil.request(
                url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        // stopRefresh runs on both success and error, so the pull-to-refresh
                        // header never stays in its loading state.
                        mDoctorReserveList.stopRefresh();
                        mDoctorReserveRequestLayout.setVisibility(View.GONE);
                        // The current time in milliseconds, as a string, becomes the list's
                        // last-refresh time.
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            setDoctorReserveData(response, System.currentTimeMillis() + "");
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        mDoctorReserveList.stopRefresh();
                        mDoctorReserveRequestLayout.setVisibility(View.GONE);
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        }
                        // Unlike the profile request, this has no cached fallback: any error shows
                        // the failure view.
                        mDoctorReserveLoadingFailureLayout.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    /**
     * 获取更多医生预约列表
     */
    private void getMoreDoctorReserveData() {
        // Load-more works only after the first page has created the adapter.
        if (adapter != null) {
            // The offset is the number of rows already shown; with 10 rows loaded, the request
            // asks for rows from offset 10 on.
            String url = ConfigureUtils.getUrl(api_data, "doctor_schedules")
                    + "&count=10"
                    + "&hospital_id=" + hospital_id
                    + "&department_id=" + department_id
                    + "&doctor_id=" + doctor_id
                    + "&offset=" + adapter.getCount();
            mDataRequestUtil.request(
                    url,
                    new DataRequestUtil.SuccessResponseListener() {

                        @Override
                        public void successResponse(String response) {
                            // stopLoadMore runs before validation, so the footer resets even when
                            // the response is rejected.
                            mDoctorReserveList.stopLoadMore();
                            if (ValidateHelper.isHogeValidData(mContext, response)) {
                                List<HospitalDoctorReserveBean> list = HospitalJsonParse.getDoctorResrveList(response);
                                if (list != null && list.size() > 0) {
                                    adapter.appendItem(list);
                                    // Load-more stays enabled only when a returned page holds at
                                    // least MAX_COUNT rows.
                                    mDoctorReserveList.setPullLoadEnable(list.size() >= MAX_COUNT);
                                } else {
                                    // An empty or unparsable page ends paging by disabling
                                    // load-more.
                                    mDoctorReserveList.setPullLoadEnable(false);
                                }
                            }
                        }
                    },
                    new DataRequestUtil.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String error) {
                            mDoctorReserveList.stopLoadMore();
                            // A failed load-more also disables further paging until a refresh
                            // re-enables it.
                            mDoctorReserveList.setPullLoadEnable(false);
                            if (Util.isConnected()) {
                                showToast(R.string.error_connection, 100);
                            }
                        }
                    }
            );
        }
    }

    /**
     * 设置医生预约列表
     */
    private void setDoctorReserveData(String data, String time) {
        // The refresh time is set even when the returned list is empty.
        mDoctorReserveList.setRefreshTime(time);
        List<HospitalDoctorReserveBean> list = HospitalJsonParse.getDoctorResrveList(data);
        if (list != null && list.size() > 0) {
            mDoctorReserveLoadingFailureLayout.setVisibility(View.GONE);
            mDoctorReserveList.setVisibility(View.VISIBLE);
            // Each refresh builds a new adapter over the new list, so earlier appended pages are
            // dropped and paging restarts from the first page.
            adapter = new MyAdapter(list);
            mDoctorReserveList.setAdapter(adapter);
            // Load-more is enabled only when the first page came back full: 10 rows enables it, 9
            // or fewer disables it.
            mDoctorReserveList.setPullLoadEnable(list.size() >= MAX_COUNT);
        } else {
            // An empty first page shows the failure view, so tapping it retries the request.
            mDoctorReserveLoadingFailureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关注
     */
    private void attention() {
        // Following sends the three ids parsed from the profile plus the user token.
        String url = ConfigureUtils.getUrl(api_data, "attention_doctor")
                + "&hospital_id=" + hospital_id
                + "&department_id=" + department_id
                + "&doctor_id=" + doctor_id
                + "&access_token=" + Variable.SETTING_USER_TOKEN;
        mDataRequestUtil.request(
                url,
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            showToast(getString(R.string.hospital_focus_success), Toast.LENGTH_SHORT);
                            // The icon switches to followed at once; the profile reload that
                            // follows replaces attention_tag and attention_id with the server's
                            // values.
                            ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.hospital_icon_yuyue_yishoucang_2x);
                            getDoctorDetailData();
                        } else {
                            showToast(getString(R.string.hospital_focus_failure), Toast.LENGTH_SHORT);
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // On error the failure toast always shows, and the connection toast is
                        // added only while a network is reported as connected.
                        showToast(getString(R.string.hospital_focus_failure), Toast.LENGTH_SHORT);
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        }
                    }
                }
        );
    }

    /**
     * Unfollows by sending the attention_id stored by the last profile parse; the response
     * handling mirrors attention.
     */
    private void attentionCancel() {
        String url = ConfigureUtils.getUrl(api_data, "attention_cancel")
                + "&id=" + attention_id
                + "&access_token=" + Variable.SETTING_USER_TOKEN;
        mDataRequestUtil.request(
                url,
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            showToast(getString(R.string.hospital_cancle_focus_success), Toast.LENGTH_SHORT);
                            ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.hospital_icon_yuyue_shoucang_2x);
                            // Reloading the profile refreshes attention_tag, so the next favor
                            // click follows again.
                            getDoctorDetailData();
                        } else {
                            showToast(getString(R.string.hospital_cancle_focus_failure), Toast.LENGTH_SHORT);
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        showToast(getString(R.string.hospital_cancle_focus_failure), Toast.LENGTH_SHORT);
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        }
                    }
                }
        );
    }


    /**
     * 设置光标
     */
    private void scrollLine(int position) {
        // Both views are the tab radio buttons; their left edges give the cursor's start and end x
        // positions.
        View view = childs.get(position);
        View oldView = childs.get(oldIndex);
        // The cursor moves between tab left edges over 500 ms; with 540-wide tabs, going from tab
        // 0 to tab 1 translates from 0 to 540.
        TranslateAnimation showAction = new TranslateAnimation(oldView.getLeft(), view.getLeft(), 0, 0);
        // oldIndex is updated right away, so the next call starts from this tab even if this
        // animation is still running.
        oldIndex = position;
        // The animation changes only where the cursor is drawn, not its layout, so fill-after is
        // needed to keep it at the end position.
        showAction.setFillAfter(true);
        showAction.setFillEnabled(true);
        showAction.setDuration(500);
        mCursorBtn.startAnimation(showAction);
    }


    /**
     * Adapter over the list of slot beans; it keeps the list it is given and changes only that
     * list.
     */
    private class MyAdapter extends BaseAdapter {

        private List<HospitalDoctorReserveBean> list;

        public MyAdapter(List<HospitalDoctorReserveBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; row clicks use the position, not this id.
            return 0;
        }

        /**
         * Adds the next page to the end of the shared list and notifies the list so the new rows
         * appear.
         */
        public void appendItem(List<HospitalDoctorReserveBean> tempList) {
            list.addAll(tempList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is passed in, and its text
            // views are kept in a ViewHolder set as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.hospital_doctor_reserve_list_item, null);
                holder.date = (TextView) convertView.findViewById(R.id.item_date);
                holder.week = (TextView) convertView.findViewById(R.id.item_week);
                holder.time = (TextView) convertView.findViewById(R.id.item_time);
                holder.price = (TextView) convertView.findViewById(R.id.item_price);
                holder.state = (TextView) convertView.findViewById(R.id.item_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HospitalDoctorReserveBean bean = list.get(position);
            holder.date.setText(bean.getReg_date());
            holder.week.setText(bean.getWeek_day());
            holder.time.setText(bean.getReg_time());
            // The fee label string is followed directly by the price from the bean.
            holder.price.setText(getString(R.string.hospital_registration_fee) + bean.getPrice());
            holder.state.setText(bean.getOrder_text());
            // Only statuses "1" (bookable, green background with white text) and "0" (grey) change
            // the state label's colors.
            if (bean.getOrder_status().equals("1")) {
                holder.state.setBackgroundColor(Color.parseColor("#3BC697"));
                holder.state.setTextColor(Color.parseColor("#ffffff"));
            } else if (bean.getOrder_status().equals("0")) {
                holder.state.setBackgroundColor(Color.parseColor("#f0f0f0"));
                holder.state.setTextColor(Color.parseColor("#cccccc"));
            }
            return convertView;
        }
    }

    /**
     * Holds the five text views of one slot row so getView does not look them up again on reuse.
     */
    static class ViewHolder {
        TextView date;
        TextView week;
        TextView time;
        TextView price;
        TextView state;
    }

    /**
     * Overrides the base hook with an empty body, so this screen does nothing for it.
     */
    @Override
    public void left2Right() {
    }
}
