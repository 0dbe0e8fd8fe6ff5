/*
 * Lets the user configure the fields of an event form: a grid of default options loaded over the
 * network that can be toggled, plus custom single-line, multi-line, attachment, single-choice and
 * multi-choice items. onCreate injects the views, reads the current lists from the incoming
 * bundle, renders each section and starts the request for the default options. Only the request's
 * success callback computes a state per option and then creates the grid adapter. New items are
 * added through a popup menu and existing rows are opened by tapping them; both open a detail
 * page, and onActivityResult merges what it returns into the matching list. The confirm menu item
 * packs every list into a RESULT_OK intent.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.EventOptionBean;
import com.zenbefen.android.factory.bean.EventTextBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.EventJsonParse;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.EventAutoNextLineLinearlayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选项设置
 */
@SuppressLint("NewApi")
public class EventOptionalSettingsActivity extends BaseSimpleActivity {
    /**
     * Fields marked InjectByName are assigned by Injection.init(this, mContentView) in onCreate;
     * every method that touches them runs after that call.
     */
    @InjectByName
    private TextView event_settings_btv;
    @InjectByName
    private RelativeLayout event_settings_layout;
    /**
     * Label that checkTipState shows while at least one custom list is non-empty and hides once
     * all five are empty.
     */
    @InjectByName
    private TextView event_settings_custom;
    /**
     * Section containers: each updateX method hides its section when the list is null or empty and
     * shows it otherwise.
     */
    @InjectByName
    private LinearLayout event_settings_single;
    @InjectByName
    private LinearLayout event_settings_multitext;
    @InjectByName
    private LinearLayout event_settings_radio;
    @InjectByName
    private LinearLayout event_settings_multiselect;
    @InjectByName
    private LinearLayout event_settings_attachment;

    /**
     * Row containers that the matching updateX method clears and refills, one inflated row per
     * list entry.
     */
    @InjectByName
    private LinearLayout event_multitext_ll;
    @InjectByName
    private LinearLayout event_radio_ll;
    @InjectByName
    private LinearLayout event_multiselect_ll;
    @InjectByName
    private LinearLayout event_attachment_ll;

    //APP默认类型的gridview
    @InjectByName
    private NoScrollGridView noScrollgridview;

    /**
     * Popup menu views, built once in initPop; pop_ll_1 to pop_ll_5 open the single-line,
     * multi-line, single-choice, multi-choice and attachment detail pages.
     */
    private View pop_view;
    private PopupWindow pop;
    private LinearLayout pop_ll_1;
    private LinearLayout pop_ll_2;
    private LinearLayout pop_ll_3;
    private LinearLayout pop_ll_4;
    private LinearLayout pop_ll_5;
    private TextView pop_cancel;
    //单行自动换行的layout
    @InjectByName
    private EventAutoNextLineLinearlayout event_single_autoll;
    /**
     * Root view inflated in onCreate; it is also passed to Injection.init so injected fields
     * resolve inside it.
     */
    private View mContentView;

    /**
     * Text colour for selected and fixed options in the grid, read from module_data in setParams.
     */
    private int bt_color;

    //完成按钮的菜单id
    private final int CONFIRM = 8;
    //进入需要跳转的详情页标识
    private static final int SINGLE_LINE = 26;//单行
    private static final int MULTITEXT   = 27;//多行
    private static final int RADIO       = 28;//单选
    private static final int ATTACHMENT   = 29;//附件
    private static final int MULTISELECT = 30;//多选

    /**
     * Option id to state: -1 is fixed (always selected, clicks ignored), 1 is selected and 0 is
     * unselected. It stays empty until the default-option request succeeds, and complete()
     * rebuilds the selection only if it has entries.
     */
    private Map<String, Integer> default_state_map = new HashMap<String, Integer>();//选项列表状态的map
    /**
     * Default options from the server. Their order sets the grid positions and the order of the
     * ids that complete() returns.
     */
    private List<EventTextBean> default_bean;
    /**
     * Ids and titles of the selected default options, as received from the bundle and as returned
     * by complete(). setDefaultState uses the ids, or the titles as a fallback.
     */
    private ArrayList<String> selected_list = new ArrayList<String>();//选中的id
    private ArrayList<String> selected_text_list = new ArrayList<String>();//选中的text
    /**
     * Custom item lists. getBundleData replaces them with the bundle's lists, which may be null
     * when a key is absent; every reader checks for null.
     */
    private ArrayList<String> list_single = new ArrayList<String>();
    private ArrayList<String> list_muilText = new ArrayList<String>();
    private ArrayList<String> list_attenchment = new ArrayList<String>();
    /**
     * Choice items hold EventOptionBean objects, which the rows display through getTitle().
     */
    private ArrayList<EventOptionBean> list_radio = new ArrayList<EventOptionBean>();
    private ArrayList<EventOptionBean> list_multiSelect = new ArrayList<EventOptionBean>();

    //校验单行，多行，单选，多选编辑进来的点击坐标
    private int click_single_id;
    /**
     * Together with click_single_id, these hold the index of the row last tapped in each section.
     * When the detail page returns with update set, onActivityResult replaces the entry at that
     * index.
     */
    private int click_muil_id;
    private int click_radio_id;
    private int click_multiSelect_id;
    private int click_attenchment_id;
    /**
     * Stays null until setDefaultOptionData runs after a successful request.
     */
    private GridViewAdapter gridViewAdapter;

    /**
     * Read from the bundle. When true, setDefaultState may match selected options by title instead
     * of by id.
     */
    private boolean from_edit = false;//标识进入和编辑进入的情况不同

    /**
     * The order matters: injection must precede setParams and getBundleData, which use the
     * injected views. initPop must precede setListener, whose button handler shows pop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = mLayoutInflater.inflate(R.layout.event_settings_layout, null);
        setContentView(mContentView);
        Injection.init(this, mContentView);
        mCanL2R = false;
        initMyActionBar();
        setParams();
        // Renders the sections from the bundle and fires the asynchronous request; the grid
        // appears later, in the success callback.
        getBundleData();
        initPop();
        setListener();
    }

    /**
     * 获取跳转传递过来的bundle
     */
    private void getBundleData() {
        // bundle is inherited from BaseSimpleActivity. Absent list keys give null fields, which
        // the updateX methods treat like empty lists.
        from_edit=bundle.getBoolean("from_edit",false);
        selected_list = bundle.getStringArrayList(EventConstants.LIST_SELECTED_IDS);
        selected_text_list = bundle.getStringArrayList(EventConstants.LIST_SELECTED_TEXT);
        list_single = bundle.getStringArrayList(EventConstants.LIST_SINGLE);
        list_muilText = bundle.getStringArrayList(EventConstants.LIST_MULTITEXT);
        list_attenchment = bundle.getStringArrayList(EventConstants.LIST_ATTENCHMENT);
        list_radio = bundle.getParcelableArrayList(EventConstants.LIST_RADIO);
        list_multiSelect = bundle.getParcelableArrayList(EventConstants.LIST_MULTISELECT);
        // Each call either renders rows or hides its section; the hiding path also re-evaluates
        // the custom label.
        updateSingle();
        updateMultiText();
        updateAttachment();
        updateRadio();
        updateMultiSelect();

        getDefaultOptionData();
    }

    /**
     * 检查展示自定义提示图标
     */
    private void checkTipState(){
        // Stops at the first non-empty list it finds. The label is hidden only when all five lists
        // are null or empty.
        if(list_single!=null&&list_single.size()>0){
            Util.setVisibility(event_settings_custom,View.VISIBLE);
        }else if(list_muilText!=null&&list_muilText.size()>0){
            Util.setVisibility(event_settings_custom,View.VISIBLE);
        }else if(list_attenchment!=null&&list_attenchment.size()>0){
            Util.setVisibility(event_settings_custom,View.VISIBLE);
        }else if(list_radio!=null&&list_radio.size()>0){
            Util.setVisibility(event_settings_custom,View.VISIBLE);
        }else if(list_multiSelect!=null&&list_multiSelect.size()>0){
            Util.setVisibility(event_settings_custom,View.VISIBLE);
        }else{
            Util.setVisibility(event_settings_custom,View.GONE);
        }
    }


    /**
     * Request codes 26 to 30 match those passed to goDescribeInfo and goChoice, so each result
     * lands in the list that opened its detail page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with extras is handled. A cancelled detail page leaves every list
        // unchanged.
        if(Activity.RESULT_OK==resultCode&&data!=null){
            Bundle bundle = data.getExtras();
            if(bundle!=null) {
                // brief carries the text for the string lists. update tells an edit of an existing
                // row apart from a new item.
                String brief = bundle.getString(EventConstants.BRIEF);
                boolean update =bundle.getBoolean(EventConstants.UPDATE);
                switch (requestCode) {
                    case SINGLE_LINE:// 单行
                        if(list_single==null) list_single=new ArrayList<String>();
                        // Edit: remove the old entry, then insert at the same index. For example,
                        // ["A","B","C"] with click_single_id 1 and brief "X" becomes ["A","C"] and
                        // then ["A","X","C"]. If the index is past the end, the entry is appended
                        // instead.
                        if(update){
                            //删除修改前的数据
                            if(list_single!=null&&list_single.size()>click_single_id){
                                list_single.remove(click_single_id);
                            }
                            // A null list_single, for example when the bundle had no such key,
                            // was replaced by an empty list at the top of this case.
                            if(click_single_id<list_single.size()){
                                list_single.add(click_single_id,brief);
                            }else{
                                list_single.add(brief);
                            }
                        }else{
                            //不能添加重复的数据
                            if(!list_single.contains(brief))
                                list_single.add(brief);
                        }
                        // Any result for a section leaves that list non-empty, so the custom label
                        // can be shown directly without checkTipState.
                        Util.setVisibility(event_settings_custom,View.VISIBLE);
                        updateSingle();
                        break;
                    case MULTITEXT:// 多行
                        if(list_muilText==null) list_muilText=new ArrayList<String>();
                        if(update){
                            //删除修改前的数据
                            if(list_muilText!=null&&list_muilText.size()>click_muil_id){
                                list_muilText.remove(click_muil_id);
                            }
                            if(click_muil_id<list_muilText.size()){
                                list_muilText.add(click_muil_id,brief);
                            }else{
                                list_muilText.add(brief);
                            }
                        }else{
                            //不能添加重复的数据
                            if(!list_muilText.contains(brief))
                                list_muilText.add(brief);
                        }
                        Util.setVisibility(event_settings_custom,View.VISIBLE);
                        updateMultiText();
                        break;
                    case RADIO:// 单选
                        if(list_radio==null) list_radio=new ArrayList<EventOptionBean>();
                        // The choice detail page returns a whole EventOptionBean rather than a
                        // brief string.
                        EventOptionBean radioBean = bundle.getParcelable(EventConstants.CHOICE_BEAN);
                        if(update){
                            //删除修改前的数据
                            if(list_radio!=null&&list_radio.size()>click_radio_id){
                                list_radio.remove(click_radio_id);
                            }
                            if(click_radio_id<list_radio.size()){
                                list_radio.add(click_radio_id,radioBean);
                            }else{
                                list_radio.add(radioBean);
                            }
                        }else{
                            // Unlike the string lists, new choice beans are appended without a
                            // duplicate check.
                            list_radio.add(radioBean);
                        }
                        Util.setVisibility(event_settings_custom,View.VISIBLE);
                        updateRadio();
                        break;
                    case ATTACHMENT:// 附件
                        if(list_attenchment==null) list_attenchment=new ArrayList<String>();
                        if(update){
                            //删除修改前的数据
                            if(list_attenchment!=null&&list_attenchment.size()>click_attenchment_id){
                                list_attenchment.remove(click_attenchment_id);
                            }
                            if(click_attenchment_id<list_attenchment.size()){
                                list_attenchment.add(click_attenchment_id,brief);
                            }else{
                                list_attenchment.add(brief);
                            }
                        }else{
                            //不能添加重复的数据
                            if(!list_attenchment.contains(brief))
                                list_attenchment.add(brief);
                        }
                        Util.setVisibility(event_settings_custom,View.VISIBLE);
                        updateAttachment();
                        break;
                    // Same replace-at-index logic as the single-choice case, with
                    // click_multiSelect_id as the position.
                    case MULTISELECT:// 多选
                        if(list_multiSelect==null) list_multiSelect=new ArrayList<EventOptionBean>();
                        EventOptionBean multiBean = bundle.getParcelable(EventConstants.CHOICE_BEAN);
                        if(update){
                            //删除修改前的数据
                            if(list_multiSelect!=null&&list_multiSelect.size()>click_multiSelect_id){
                                list_multiSelect.remove(click_multiSelect_id);
                            }
                            if(click_multiSelect_id<list_multiSelect.size()){
                                list_multiSelect.add(click_multiSelect_id,multiBean);
                            }else{
                                list_multiSelect.add(multiBean);
                            }
                        }else{
                            list_multiSelect.add(multiBean);
                        }
                        Util.setVisibility(event_settings_custom,View.VISIBLE);
                        updateMultiSelect();
                        break;
                }
            }
        }

    }

    /**
     * 更新单行布局
     */
    private void updateSingle(){
        // The list is read live by the row listeners. After a delete empties it, this branch hides
        // the section and re-checks the custom label.
        if(list_single==null||list_single.size()==0){
            checkTipState();
            //隐藏
            Util.setVisibility(event_settings_single,View.GONE);
            return;
        }

        // Old rows are removed before the rebuild, so repeated calls never stack duplicate rows.
        if(0<event_single_autoll.getChildCount()){
            event_single_autoll.removeAllViews();
        }

        int size = list_single.size();
        for (int i = 0; i < size; i++) {
            // Each listener captures the index at build time. Every delete re-runs this method,
            // which rebuilds all rows so the captured indices match the list again.
            final int click_i=i;
            View view = mLayoutInflater.inflate(R.layout.event_settings_single_layout, null);
            final ImageView delete= (ImageView) view.findViewById(R.id.single_iv);
            final TextView tv= (TextView) view.findViewById(R.id.single_tv);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by position, not by value, so identical texts in other rows are left
                    // alone.
                    list_single.remove(click_i);
                    updateSingle();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the row so that an edited result replaces this entry instead of
                    // appending a new one.
                    click_single_id=click_i;
                    //跳转详情页添加描述信息
                    goDescribeInfo(1,list_single.get(click_i),SINGLE_LINE);
                }
            });

            RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) tv.getLayoutParams();
            // Four labels fit per line. For example, with Variable.WIDTH 1080 and dip2px(90)
            // returning 270, each label is (1080-270)/4 = 202 px wide.
            lp.width=(Variable.WIDTH-Util.dip2px(90))/4;
            tv.setText(list_single.get(i));
            tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(5, Color.WHITE,1,0xffd3d3d3));
            event_single_autoll.addView(view);
        }

        Util.setVisibility(event_single_autoll,View.VISIBLE);
        //显示
        Util.setVisibility(event_settings_single,View.VISIBLE);
    }

    /**
     * 更新多行布局
     */
    private void updateMultiText(){
        // Same rebuild scheme as updateSingle, using full-width text rows in event_multitext_ll.
        if(list_muilText==null||list_muilText.size()==0){
            checkTipState();
            //隐藏
            Util.setVisibility(event_settings_multitext,View.GONE);
            return;
        }

        if(0<event_multitext_ll.getChildCount()){
            event_multitext_ll.removeAllViews();
        }

        int size = list_muilText.size();
        for (int i = 0; i < size; i++) {
            final int click_i=i;
            View view = mLayoutInflater.inflate(R.layout.event_settings_text_layout, null);
            ImageView delete= (ImageView) view.findViewById(R.id.text_delete);
            TextView tv= (TextView) view.findViewById(R.id.text_brief);
            tv.setText(list_muilText.get(i));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list_muilText.remove(click_i);
                    updateMultiText();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click_muil_id=click_i;
                    //跳转详情页添加描述信息
                    goDescribeInfo(2,list_muilText.get(click_i),MULTITEXT);
                }
            });

            event_multitext_ll.addView(view);
        }
        //显示
        Util.setVisibility(event_settings_multitext,View.VISIBLE);
    }

    /**
     * 更新附件布局
     */
    private void updateAttachment(){
        // Attachment rows open the detail page with type 3. The popup allows only one attachment
        // item at a time.
        if(list_attenchment==null||list_attenchment.size()==0){
            checkTipState();
            //隐藏
            Util.setVisibility(event_settings_attachment,View.GONE);
            return;
        }

        if(0<event_attachment_ll.getChildCount()){
            event_attachment_ll.removeAllViews();
        }

        int size = list_attenchment.size();
        for (int i = 0; i < size; i++) {
            final int click_i=i;
            View view = mLayoutInflater.inflate(R.layout.event_settings_text_layout, null);
            ImageView delete= (ImageView) view.findViewById(R.id.text_delete);
            TextView tv= (TextView) view.findViewById(R.id.text_brief);
            tv.setText(list_attenchment.get(i));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list_attenchment.remove(click_i);
                    updateAttachment();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click_attenchment_id=click_i;
                    //跳转详情页添加描述信息
                    goDescribeInfo(3,list_attenchment.get(click_i),ATTACHMENT);
                }
            });

            event_attachment_ll.addView(view);
        }
        //显示
        Util.setVisibility(event_settings_attachment,View.VISIBLE);
    }

    /**
     * 更新单选布局
     */
    private void updateRadio(){
        // Rows show the bean title. A tap reopens the choice page with the bean so it can be
        // edited.
        if(list_radio==null||list_radio.size()==0){
            checkTipState();
            //隐藏
            Util.setVisibility(event_settings_radio,View.GONE);
            return;
        }

        if(0<event_radio_ll.getChildCount()){
            event_radio_ll.removeAllViews();
        }

        int size = list_radio.size();
        for (int i = 0; i < size; i++) {
            final int click_i=i;
            View view = mLayoutInflater.inflate(R.layout.event_settings_text_layout, null);
            ImageView delete= (ImageView) view.findViewById(R.id.text_delete);
            TextView tv= (TextView) view.findViewById(R.id.text_brief);
            tv.setText(list_radio.get(i).getTitle());
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list_radio.remove(click_i);
                    updateRadio();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click_radio_id=click_i;
                    //跳转详情页添加选项
                    goChoice(0,list_radio.get(click_i),RADIO);
                }
            });

            event_radio_ll.addView(view);
        }
        //显示
        Util.setVisibility(event_settings_radio,View.VISIBLE);
    }

    /**
     * 更新多选布局
     */
    private void updateMultiSelect(){
        // Same as updateRadio, but for multi-choice beans with goChoice type 1 and request code
        // MULTISELECT.
        if(list_multiSelect==null||list_multiSelect.size()==0){
            checkTipState();
            //隐藏
            Util.setVisibility(event_settings_multiselect,View.GONE);
            return;
        }

        if(0<event_multiselect_ll.getChildCount()){
            event_multiselect_ll.removeAllViews();
        }

        int size = list_multiSelect.size();
        for (int i = 0; i < size; i++) {
            final int click_i=i;
            View view = mLayoutInflater.inflate(R.layout.event_settings_text_layout, null);
            ImageView delete= (ImageView) view.findViewById(R.id.text_delete);
            TextView tv= (TextView) view.findViewById(R.id.text_brief);
            tv.setText(list_multiSelect.get(i).getTitle());
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list_multiSelect.remove(click_i);
                    updateMultiSelect();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click_multiSelect_id=click_i;
                    //跳转详情页添加选项
                    goChoice(1,list_multiSelect.get(click_i),MULTISELECT);
                }
            });

            event_multiselect_ll.addView(view);
        }
        //显示
        Util.setVisibility(event_settings_multiselect,View.VISIBLE);
    }


    /**
     * 初始化自定义弹窗
     */
    private void initPop() {
        // The popup fills the screen. pop_view starts without a dim, and its background colour is
        // toggled by setListener and dismissPop.
        pop_view = mLayoutInflater.inflate(R.layout.event_settings_pop, null);
        pop_ll_1 = (LinearLayout) pop_view.findViewById(R.id.pop_ll_1);
        pop_ll_2 = (LinearLayout) pop_view.findViewById(R.id.pop_ll_2);
        pop_ll_3 = (LinearLayout) pop_view.findViewById(R.id.pop_ll_3);
        pop_ll_4 = (LinearLayout) pop_view.findViewById(R.id.pop_ll_4);
        pop_ll_5 = (LinearLayout) pop_view.findViewById(R.id.pop_ll_5);
        pop_cancel = (TextView) pop_view.findViewById(R.id.pop_cancel);

        pop = new PopupWindow(mContext);
        pop.setContentView(pop_view);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable and outside-touchable settings let the popup take key input and react to
        // touches outside its content.
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.AnimBottom);
        // Fully transparent background drawable; the visible dim comes from pop_view's own
        // background colour instead.
        ColorDrawable cd = new ColorDrawable(0);
        pop.setBackgroundDrawable(cd);
        setPopViewListener();
    }

    /**
     * Clears the dim first and dismisses 100 ms later, so the dark overlay does not linger during
     * the exit animation.
     */
    private void dismissPop() {
        pop_view.setBackgroundColor(Color.TRANSPARENT);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                pop.dismiss();
            }
        }, 100);
    }

    //添加选项按钮监听
    private void setListener() {
        // The add button toggles the popup: it dismisses it if showing and otherwise shows it.
        event_settings_btv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (pop != null && pop.isShowing()) {
                    dismissPop();
                } else {
                    // A vertical offset of minus the action bar height places the popup's top at
                    // the top of the action bar rather than below it.
                    pop.showAsDropDown(actionBar, 0, -actionBar.getHeight());
                    // The dim is applied 300 ms after showing, so it appears after the popup has
                    // opened.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            pop_view.setBackgroundColor(0xb0000000);
                        }
                    }, 300);
                }
            }
        });
    }

    //弹出框页面监听
    private void setPopViewListener() {
        // Touches on the dimmed area that no menu row handles close the popup. Returning false
        // leaves the event unconsumed.
        pop_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPop();
                return false;
            }
        });
        pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissPop();
            }
        });
        // Menu rows map to detail types: 1 single-line, 2 multi-line, 0 single choice, 1 multi
        // choice, 3 attachment, each with its request code.
        pop_ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty brief is not put into the bundle, so the detail page opens without an
                // existing text.
                goDescribeInfo(1, "", SINGLE_LINE);
            }
        });
        pop_ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goDescribeInfo(2,"",MULTITEXT);
            }
        });
        pop_ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goChoice(0, null, RADIO);
            }
        });
        pop_ll_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goChoice(1, null, MULTISELECT);
            }
        });
        // If an attachment item already exists, a toast is shown and no detail page opens, which
        // keeps list_attenchment to at most one entry through this menu.
        pop_ll_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //只有一个图片类型填写项
                if(list_attenchment!=null&&list_attenchment.size()>0){
                    showToast("图片报名填写项只可以设置一次",Toast.LENGTH_SHORT);
                }else{
                    goDescribeInfo(3,"",ATTACHMENT);
                }
            }
        });
    }

    /**
     * 跳转到描述信息页面
     *
     * @param type 填写项类型
     * @param brief 报名简述
     * @param request_id 请求码
     */
    private void goDescribeInfo(int type, String brief, int request_id) {
        // The type tells the detail page which kind of text item to edit. brief is present only
        // when an existing row is being edited.
        Bundle bundle = new Bundle();
        bundle.putInt(EventConstants.TYPE, type);//类型
        if (!TextUtils.isEmpty(brief)) {
            bundle.putString(EventConstants.BRIEF, brief);//报名简述
        }
        // The detail page's result comes back to onActivityResult under request_id.
        Go2Util.startDetailActivityForResult(mContext, sign, "EventDescribeInfo", null, bundle, request_id);
        // Row taps call this method without the popup showing, so it dismisses only when needed.
        if (pop != null && pop.isShowing()) {
            dismissPop();
        }
    }

    /**
     * 跳转到选择页面
     *
     * @param type 单选或者复选
     * @param bean 选项对应的javabean
     * @param request_id 请求码
     */
    private void goChoice(int type, EventOptionBean bean, int request_id) {
        // type 0 means single choice and 1 means multi choice. A null bean means a new item, and
        // no CHOICE_BEAN is put in the bundle.
        Bundle bundle = new Bundle();
        bundle.putInt(EventConstants.TYPE, type);//类型
        if (bean != null) {
            bundle.putParcelable(EventConstants.CHOICE_BEAN, bean);//选项
        }
        Go2Util.startDetailActivityForResult(mContext, sign, "EventChoice", null, bundle, request_id);
        // Unlike goDescribeInfo, this calls dismissPop without checking whether the popup is
        // showing.
        dismissPop();
    }

    /**
     * 初始标题栏
     */
    private void initMyActionBar() {
        // Builds the "完成" menu item under id CONFIRM, which onMenuClick routes to complete().
        TextView confirm = Util.getNewTextView(mContext);
        confirm.setText("完成");
        confirm.setGravity(Gravity.CENTER_VERTICAL);
        confirm.setPadding(0, 0, Util.toDip(15), 0);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        confirm.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        // The menu id CONFIRM is what onMenuClick switches on.
        actionBar.addMenu(CONFIRM, confirm, false);

        TextView cancel = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams cancel_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        cancel_params.setMargins(Util.toDip(15),0,0,0);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setLayoutParams(cancel_params);
        cancel.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        // The left side is replaced by a plain "取消" label as the back view, so no result is set on
        // that path.
        actionBar.removeAllLeftView();
        actionBar.setBackView(cancel);
        actionBar.setTitle("选项设置");
    }

    /**
     * Only CONFIRM is handled here; other ids go only to the base class.
     */
    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case CONFIRM:
                complete();
                break;
        }
    }

    /**
     * 完成事件
     */
    private void complete() {
        //处理默认选项的状态，要恢复到初始进行操作成功的状态
        // When the request has not finished or failed, the map is empty, so the lists that were
        // passed in are returned as they came.
        if (default_state_map != null && default_state_map.size() > 0) {
            // Both lists are rebuilt from the map in default_bean order, and states 1 and -1 both
            // count as selected. For example, ids a, b, c with states -1, 1, 0 give selected_list
            // [a, b].
            selected_list=new ArrayList<String>();
            selected_text_list=new ArrayList<String>();

            for (EventTextBean bean : default_bean) {
                // Beans without a map entry are skipped rather than unboxed.
                if(default_state_map.get(bean.getId())!=null){
                    int id = default_state_map.get(bean.getId());
                    if(id!=0){
                        selected_list.add(bean.getId());
                        selected_text_list.add(bean.getTitle());
                    }
                }
            }
        }

        // Every list is returned, including null ones, and the caller receives them through the
        // RESULT_OK intent.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(EventConstants.LIST_SELECTED_IDS, selected_list);//默认选中状态的id集合
        bundle.putStringArrayList(EventConstants.LIST_SELECTED_TEXT, selected_text_list);//默认选中状态的text集合
        bundle.putStringArrayList(EventConstants.LIST_SINGLE, list_single);//单行
        bundle.putStringArrayList(EventConstants.LIST_MULTITEXT, list_muilText);//多行
        bundle.putStringArrayList(EventConstants.LIST_ATTENCHMENT, list_attenchment);//附件
        bundle.putParcelableArrayList(EventConstants.LIST_RADIO,list_radio);//单选
        bundle.putParcelableArrayList(EventConstants.LIST_MULTISELECT,list_multiSelect);//多选
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        // goBackFI_SR is inherited from BaseSimpleActivity and is called only after setResult.
        goBackFI_SR();
    }

    /**
     * 获取单选类型
     */
    private void getDefaultOptionData() {
        // default_bean is reset to an empty list before the request, so it is never null while the
        // request is pending.
        default_bean = new ArrayList<EventTextBean>();
        // The URL comes from the configured bbs_type_list endpoint with "&category=3" appended.
        String url = ConfigureUtils.getUrl(api_data, "bbs_type_list") + "&category=3";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // Invalid data leaves default_bean empty and the map untouched, so no grid is
                // built.
                if (ValidateHelper.isValidData(mContext, result, false)) {
                    default_bean = EventJsonParse.getSingleTextType(result);
                    // States can only be computed here, because they depend on the loaded option
                    // list.
                    setDefaultState();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // A failed request only shows a toast when the device is offline. The grid stays
                // empty, and complete() will then return the selection lists it was given.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * 设置单选列表选中状态
     */
    private void setDefaultState() {
        /**
         * 从编辑进入的情况
         */
        if(from_edit){
            // Ids are used only if the id and title lists have the same size; otherwise titles are
            // matched instead. A selected option whose server state is "1" still becomes -1
            // (fixed).
            if(selected_list!=null&&selected_list.size()>0&&selected_list.size()==selected_text_list.size()){
                for (EventTextBean bean: default_bean) {
                    if(selected_list.contains(bean.getId())){
                        default_state_map.put(bean.getId(), TextUtils.equals("1", bean.getState()) ? -1 : 1);
                    }else{
                        default_state_map.put(bean.getId(), 0);
                    }
                }
            }else{
                // Fallback by title: options with state "1" are fixed; the others get 0, then 1
                // when a selected title equals their title.
                for (EventTextBean bean : default_bean) {
                    if(TextUtils.equals("1", bean.getState())){
                        default_state_map.put(bean.getId(), -1);
                    }else{
                        if(selected_text_list!=null&&selected_text_list.size()>0){
                            //本地通过text来做选中判断
                            default_state_map.put(bean.getId(), 0);
                            for (int i = 0; i < selected_text_list.size(); i++) {
                                if(TextUtils.equals(selected_text_list.get(i),bean.getTitle())){
                                    default_state_map.put(bean.getId(), 1);
                                }
                            }
                        }
                    }
                }
            }
        }else {
            //直接从接口走的数据
            if (selected_list != null && selected_list.size() > 0) {//默认选中状态
                // Not from edit: the bundle's ids, if any, decide which options start selected.
                for (EventTextBean bean : default_bean) {
                    if (selected_list.contains(bean.getId())) {
                        default_state_map.put(bean.getId(), TextUtils.equals("1", bean.getState()) ? -1 : 1);
                    } else {
                        default_state_map.put(bean.getId(), 0);
                    }
                }

            } else {
                // With no prior selection, only the options with state "1" start selected, and
                // those are fixed.
                for (EventTextBean bean : default_bean) {
                    default_state_map.put(bean.getId(), TextUtils.equals("1", bean.getState()) ? -1 : 0);
                }

            }
        }
        // The adapter is built only after the map is filled, because getView and the click
        // listener read it.
        setDefaultOptionData();
    }

    /**
     * 设置单选列表数据
     */
    private void setDefaultOptionData() {
        // A transparent selector removes the default press highlight; selection is shown only by
        // text colour in getView.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridViewAdapter = new GridViewAdapter();
        noScrollgridview.setAdapter(gridViewAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position maps to default_bean, the same list getView uses, so a click
                // toggles the option that was drawn there.
                String key = default_bean.get(position).getId();
                // -1代表是固定不能变的
                if (-1 != default_state_map.get(key)) {
                    // Toggles between 1 and 0 and redraws the grid through notifyDataSetChanged. A
                    // value of -1 never changes.
                    default_state_map.put(key, 1 == default_state_map.get(key) ? 0 : 1);
                    gridViewAdapter.update();
                }

            }
        });
    }

    /**
     * Sizes the add button from the screen width. For example, a Variable.WIDTH of 1080 gives 999
     * px wide and (int)(999/6.7) = 149 px high.
     */
    private void setParams() {
        bt_color = EventConstants.getButtonBg(module_data);
        event_settings_btv.getLayoutParams().width = (int) (Variable.WIDTH * 0.925);
        event_settings_btv.getLayoutParams().height = (int) (Variable.WIDTH * 0.925 / 6.7);
        event_settings_btv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(5, 0xff20b4f1, 1.0, 0, 0xff20b4f1));
    }

    /**
     * Grid adapter with no data of its own: it draws from default_bean and default_state_map.
     * getItem and getItemId are not used by the click listener, which works from the position.
     */
    private class GridViewAdapter extends BaseAdapter {

        public void update() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count is the map size, which matches default_bean when every option received a
            // state.
            return default_state_map.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled: a new view is inflated and sized only when convertView is null,
            // and afterwards the holder is read back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.event_edit_select_plate_item, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.choose_plate_item_name);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
                // Each cell is 20% of the screen width at an aspect ratio of 1.9. For example,
                // 1080 gives 216 by (int)(216/1.9) = 113 px.
                params.width = (int) (Variable.WIDTH * 0.20);
                params.height = (int) (Variable.WIDTH * 0.20 / 1.9);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EventTextBean bean = default_bean.get(position);
            holder.name.setText(bean.getTitle());
            // Selected (1) and fixed (-1) options use bt_color, and unselected ones are grey.
            if (1 == default_state_map.get(bean.getId()) || -1 == default_state_map.get(bean.getId())) {// 选中状态
                holder.name.setTextColor(bt_color);
            } else {// 非选中状态
                holder.name.setTextColor(0xffAAAAAA);
            }

            // Titles of four or more characters get a smaller text size so they fit the fixed cell
            // width.
            if (bean.getTitle().length() >= 4) {
                holder.name.setTextSize(12);
            } else {
                holder.name.setTextSize(14);
            }
            holder.name.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(5, Color.WHITE, 1, 0xffd3d3d3));
            return convertView;
        }

        /**
         * Caches the name view so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public TextView name;
        }
    }
}
