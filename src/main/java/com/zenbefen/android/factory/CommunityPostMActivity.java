/*
 * Shows a paged list of community posts for moderation, filtered by one forum and one review
 * status, and lets the user pass, send back or delete a post. Two header popups set
 * current_forum_id and current_status, and each change refreshes the list through onLoadMore,
 * which builds the request URL from both fields. onCreate must build the views and popups before
 * getColumns and setListener use them. The first load comes from setColumns selecting the first
 * forum, and onStart reloads only after that. Successful pass or send-back replies and matching
 * broadcasts also refresh the list.
 */
package com.zenbefen.android.factory;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.CommunityProgress;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.CommunityRequestUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子管理
 *
 */

public class CommunityPostMActivity extends BaseSimpleActivity implements DataLoadListener {

    /**
     * Full-screen dropdown that holds the forum grid; the first header tab shows it under
     * manage_line, and a touch on its root view closes it.
     */
    private PopupWindow pop_one;
    private LinearLayout pop_one_main;
    private LinearLayout pop_one_item;
    private GridView pop_one_grid;
    /**
     * Grid cell outlines: selected_nor is a 1px grey stroke and selected_pre uses the module
     * button colour; both have corner radius 4.
     */
    private GradientDrawable selected_nor;
    private GradientDrawable selected_pre;


    /**
     * Full-screen dropdown listing the three review statuses; rows one to three map to status
     * values 0, 1 and 2.
     */
    private PopupWindow pop_two;
    private LinearLayout pop2_main;
    private RelativeLayout pop2_rl1,pop2_rl2,pop2_rl3;
    private TextView pop2_tv1,pop2_tv2,pop2_tv3;
    private ImageView pop2_iv1,pop2_iv2,pop2_iv3;


    private LayoutInflater inflater;
    private View mContentView;
    private View pop_view_one;
    private View pop_view_two;

    /**
     * Header row holding both filter tabs; it is made visible after the first list response
     * arrives.
     */
    private LinearLayout mPostManageLl;
    private RelativeLayout mPostManageRl01;
    private TextView mPostManageTv01;
    private ImageView mPostManageIv01;
    private RelativeLayout mPostManageRl02;
    private TextView mPostManageTv02;
    private ImageView mPostManageIv02;

    /**
     * Anchor under which both popups drop down; mPostManageLine is its divider image, which is
     * swapped while a popup is open.
     */
    private LinearLayout manage_line;
    private ImageView mPostManageLine;


    private ListViewLayout listViewLayout;
    private PostManagementAdapter  postManagementAdapter;
    /**
     * Parallel lists indexed by status value 0 to 2 and filled in row order by initPop2, so
     * setPop2_status can recolour the label and show the check image at index current_status.
     */
    private ArrayList<ImageView> pop2_right_status=new ArrayList<ImageView>();
    private ArrayList<TextView> pop2_left_text=new ArrayList<TextView>();

    private CommunityNoteReceiver receiver;
    /**
     * Progress dialog shown before a pass or send-back request and dismissed by either response
     * listener in passOrBack.
     */
    private Dialog upLoadDialog;

    /**
     * Forums returned by getColumns; while this is empty the first header tab retries the request
     * instead of opening the popup.
     */
    private List<CommunityBBSBean> plate;
    /**
     * Selected forum id; while it is null or empty, onLoadMore sends no forum_id parameter.
     */
    private String current_forum_id;
    /**
     * Selected review status, sent as the status parameter; 0 matches the row that initPop2
     * highlights by default. It also decides which action initOperatePop hides.
     */
    private int current_status=0;
    /**
     * Stays true until the first successful list response reaches its finally block, so onStart
     * does not reload while the initial load is still pending.
     */
    private boolean isFirstIn=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selected_nor=new GradientDrawable();
        selected_nor.setStroke(1, Color.parseColor("#8f8f8f"));
        selected_nor.setCornerRadius(4);

        selected_pre=new GradientDrawable();
        selected_pre.setStroke(1, CommunityConstants.getButtonBg(module_data));
        selected_pre.setCornerRadius(4);

        inflater=LayoutInflater.from(mContext);
        // The content view is inflated directly so it can take the configured list background
        // colour before setContentView.
        mContentView=inflater.inflate(R.layout.community_post_management, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground","#ffffff"));
        actionBar.setTitle("帖子管理");
        setContentView(mContentView);


        // Order matters: initViews creates pop_one_grid, the popups and the list adapter, which
        // getColumns, setListener and onLoadMore all rely on.
        initViews();
        registerBroadCast();
        getColumns();
        setListener();

    }

    @Override
    protected void onStart() {
        // The first start is skipped because onCreate already leads to a load through getColumns;
        // later starts, for instance after returning from another screen, refresh from offset 0.
        if(!isFirstIn){
            onLoadMore(listViewLayout,true);
        }
        super.onStart();
    }

    private void setListener(){
        mPostManageRl01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the forum popup needs loaded forums; if the earlier request failed or
                // returned nothing, a click requests them again instead.
                if(plate!=null && plate.size()>0){
                    if(pop_one.isShowing()){
                        pop_one.dismiss();
                    }else{
                        // While a popup is open, the divider switches to a left or right image and
                        // the arrow points up; the popup's dismiss listener restores both.
                        ThemeUtil.setImageResource(mContext, mPostManageLine, R.drawable.community_l);
                        ThemeUtil.setImageResource(mContext, mPostManageIv01, R.drawable.community_up);
                        pop_one.showAsDropDown(manage_line,0,0);
                    }
                }else{
                    getColumns();
                }

            }
        });

        mPostManageRl02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pop_two.isShowing()){
                    pop_two.dismiss();
                }else{
                    ThemeUtil.setImageResource(mContext, mPostManageLine, R.drawable.community_r);
                    ThemeUtil.setImageResource(mContext, mPostManageIv02, R.drawable.community_up);
                    pop_two.showAsDropDown(manage_line,0,0);
                }
            }
        });

        // Each status row passes its index; tapping the row that is already active only closes the
        // popup.
        pop2_rl1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPop2_status(0);

            }
        });

        pop2_rl2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPop2_status(1);
            }
        });

        pop2_rl3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPop2_status(2);
            }
        });

    }


    /**
     * Builds the header, both popups and the list. Pull-to-load-more starts disabled, and
     * onLoadMore turns it on once a page brings at least 10 rows.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initViews(){
        initHeaderViews();
        listViewLayout= (ListViewLayout) findViewById(R.id.manage_listView);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground","#ffffff"));
        // The list layout hands its load requests to this activity's onLoadMore.
        listViewLayout.setListLoadCall(this);
        postManagementAdapter=new PostManagementAdapter();
        listViewLayout.setAdapter(postManagementAdapter);
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        listViewLayout.getListView().setPullLoadEnable(false);

    }

    private void initHeaderViews(){
        mPostManageLl= (LinearLayout) findViewById(R.id.post_manage_ll);
        mPostManageRl01= (RelativeLayout) findViewById(R.id.post_manage_rl01);
        mPostManageTv01= (TextView) findViewById(R.id.post_manage_tv01);
        mPostManageIv01= (ImageView) findViewById(R.id.post_manage_iv01);
        mPostManageRl02= (RelativeLayout) findViewById(R.id.post_manage_rl02);
        mPostManageTv02= (TextView) findViewById(R.id.post_manage_tv02);
        mPostManageIv02= (ImageView) findViewById(R.id.post_manage_iv02);

        manage_line= (LinearLayout) findViewById(R.id.manage_line);
        mPostManageLine= (ImageView) findViewById(R.id.post_manage_line);

        initPop1();
        initPop2();
    }


    /**
     * Builds the forum popup once; its grid gets an adapter only later, in setColumns, after the
     * forums have loaded.
     */
    private void initPop1(){

        pop_view_one=inflater.inflate(R.layout.community_post_edit_pop,null);
        pop_one_main= (LinearLayout) pop_view_one.findViewById(R.id.community_edit_pop_mainlayout);
        pop_one_main.setAlpha(127f);
        pop_one_item= (LinearLayout) pop_view_one.findViewById(R.id.community_edit_pop_itemlayout);
        pop_one_grid= (GridView) pop_view_one.findViewById(R.id.choose_plate_grid);
        // The popup covers the whole screen, so the area around its content works as a
        // tap-to-close region.
        pop_one=new PopupWindow(pop_view_one, Variable.WIDTH, Variable.HEIGHT,true);
        pop_one.setContentView(pop_view_one);
        pop_one.setOutsideTouchable(true);
        pop_one.setFocusable(true);
        // Touches that reach the root view close the popup; returning false leaves the event
        // unconsumed.
        pop_view_one.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pop_one != null) {
                    if (pop_one.isShowing()) {
                        pop_one.dismiss();
                    }
                }
                return false;
            }
        });

        // Resets the header arrow and divider whenever the popup closes, whether by a grid choice,
        // a touch or a second header click.
        pop_one.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ThemeUtil.setImageResource(mContext, mPostManageIv01, R.drawable.community_down);
                ThemeUtil.setImageResource(mContext, mPostManageLine, R.drawable.community_line);
            }
        });

    }

    /**
     * Builds the status popup and registers its three rows in the parallel lists that
     * setPop2_status walks.
     */
    private void initPop2(){
        pop_view_two=inflater.inflate(R.layout.community_post_manage_pop2,null);
        pop2_main= (LinearLayout) pop_view_two.findViewById(R.id.manage_state_mainlayout);

        pop2_rl1= (RelativeLayout) pop_view_two.findViewById(R.id.manage_state_untreated);
        pop2_tv1= (TextView) pop_view_two.findViewById(R.id.manage_state_untreated_tv);
        pop2_iv1= (ImageView) pop_view_two.findViewById(R.id.manage_state_untreated_iv);
        //默认选中未处理
        pop2_tv1.setTextColor(Color.parseColor("#22ade6"));
        Util.setVisibility(pop2_iv1, View.VISIBLE);
        pop2_rl2= (RelativeLayout) pop_view_two.findViewById(R.id.manage_state_pass);
        pop2_tv2= (TextView) pop_view_two.findViewById(R.id.manage_state_pass_tv);
        pop2_iv2= (ImageView) pop_view_two.findViewById(R.id.manage_state_pass_iv);

        pop2_rl3= (RelativeLayout) pop_view_two.findViewById(R.id.manage_state_back);
        pop2_tv3= (TextView) pop_view_two.findViewById(R.id.manage_state_back_tv);
        pop2_iv3= (ImageView) pop_view_two.findViewById(R.id.manage_state_back_iv);

        pop2_left_text.add(pop2_tv1);
        pop2_left_text.add(pop2_tv2);
        pop2_left_text.add(pop2_tv3);


        pop2_right_status.add(pop2_iv1);
        pop2_right_status.add(pop2_iv2);
        pop2_right_status.add(pop2_iv3);

        pop2_main.setAlpha(127.5f);


        pop_two=new PopupWindow(pop_view_one, Variable.WIDTH, Variable.HEIGHT,true);
        pop_two.setContentView(pop_view_two);
        pop_two.setOutsideTouchable(true);
        pop_two.setFocusable(true);

        // current_status already equals 0 here, so this call only takes the dismiss branch and
        // starts no load; the default highlight comes from the explicit colour set above.
        setPop2_status(0);

        pop_view_two.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pop_two != null) {
                    if (pop_two.isShowing()) {
                        pop_two.dismiss();
                    }
                }
                return false;
            }
        });
        pop_two.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ThemeUtil.setImageResource(mContext, mPostManageIv02, R.drawable.community_down);
                ThemeUtil.setImageResource(mContext, mPostManageLine, R.drawable.community_line);

            }
        });
    }

    /**
     * Applies a status choice. Choosing the active status only closes the popup. Any other index
     * becomes current_status and reloads from offset 0. That row is then shown in blue with its
     * image visible, its label is copied into the header tab, and the other two rows turn black.
     * For example, going from 0 to 2 loads status=2 and shows the third row's text in
     * mPostManageTv02.
     */
    private void setPop2_status(int position){
        if(current_status==position){
            if (pop_two != null) {
                if (pop_two.isShowing()) {
                    pop_two.dismiss();
                }
            }
        }else{
            current_status=position;
            onLoadMore(listViewLayout,true);
            int size=pop2_left_text.size();
            for(int i=0;i<size;i++){
                if(current_status==i){
                    pop2_left_text.get(i).setTextColor(Color.parseColor("#22ade6"));
                    Util.setVisibility(pop2_right_status.get(i), View.VISIBLE);
                    mPostManageTv02.setText(pop2_left_text.get(i).getText());
                }else{
                    pop2_left_text.get(i).setTextColor(Color.parseColor("#000000"));
                    Util.setVisibility(pop2_right_status.get(i), View.GONE);
                }

            }
            if(pop_two.isShowing()){
                pop_two.dismiss();
            }
        }


    }

    /**
     * Loads the forums this user manages. plate is reset to an empty list first, so until a reply
     * arrives the header tab sends another request rather than opening the popup. On success the
     * reply goes to Util.save with fdb under the request URL. On error, Util.find with the same
     * URL supplies stored data if any exists, and a toast appears only when Util.isConnected
     * returns true.
     */
    private void getColumns() {
        plate = new ArrayList<CommunityBBSBean>();
        final String url = ConfigureUtils.getUrl(api_data, "bbs_forum_ManageForums")+"&user_id="+Variable.SETTING_USER_ID;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Util.save(fdb, DBListBean.class, response,url);
                plate = CommunityJsonParse.getManageColumnList(response);
                if (plate != null && plate.size() > 0) {
                    // The grid shows four forums per row.
                    pop_one_grid.setNumColumns(4);
                    setColumns();
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }

                DBListBean dbListBean = Util.find(fdb, DBListBean.class,url);
                if (dbListBean != null) {
                    if (!TextUtils.isEmpty(dbListBean.getData())) {
                        plate = CommunityJsonParse.getManageColumnList(dbListBean.getData());
                        if (plate != null && plate.size() > 0) {
                            setColumns();
                        }

                    }
                }
            }
        });
    }
    /**
     * Fills the forum grid from plate and selects the first forum, which also starts the first
     * list load. The adapter reads the plate field on every call, so it follows any later
     * reassignment of that field.
     */
    private void setColumns(){
        if (plate != null && plate.size() > 0) {
            // 设置默认选中的分类
            setPlateText(plate.get(0).getId(), plate.get(0).getTitle());

                pop_one_grid.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return plate.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = mLayoutInflater.inflate(R.layout.community_post_choose_plate_item, null);
                        }

                        TextView name = (TextView) convertView.findViewById(R.id.choose_plate_item_name);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) name.getLayoutParams();
                        // Each cell is 20% of the screen width wide, and 30% of that plus
                        // Util.dip2px(6) tall; with a width of 1000 that gives 200 by 60 plus the
                        // added pixels.
                        params.width = (int) (Variable.WIDTH * 0.20);
                        params.height = (int) (Variable.WIDTH * 0.20 * .30) + Util.dip2px(6);

                        CommunityBBSBean bean = plate.get(position);
                        // The cell matching current_forum_id gets the theme outline and text
                        // colour; all other cells are grey.
                        if (TextUtils.equals(current_forum_id,plate.get(position).getId())) {
                            name.setBackgroundDrawable(selected_pre);
                            name.setTextColor(CommunityConstants.getButtonBg(module_data));
                        } else {
                            name.setBackgroundDrawable(selected_nor);
                            name.setTextColor(Color.parseColor("#8f8f8f"));
                        }
                        // Titles of five or more characters drop from size 13 to 11 so they fit
                        // the fixed cell width.
                        if (bean.getTitle().length() >= 5) {
                            name.setTextSize(11);
                        } else {
                            name.setTextSize(13);
                        }
                        name.setText(bean.getTitle());
                        return convertView;
                    }
                });

            // Choosing a forum refreshes the list for it, and the popup's dismiss listener resets
            // the header icons.
            pop_one_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setPlateText(plate.get(position).getId(), plate.get(position).getTitle());
                    pop_one.dismiss();
                }
            });
            } else {
            // With no forums, the grid's item area is hidden.
            Util.setVisibility(pop_one_item, View.GONE);
        }
    }

    /**
     * 设置分类数据
     *
     * @param title
     */
    private void setPlateText(String id,String title) {
        // Stores the forum id, shows its title in the first header tab and reloads from offset 0,
        // so the list always matches the forum on display.
        current_forum_id=id;
        mPostManageTv01.setText(title);
        onLoadMore(listViewLayout,true);
    }

    /**
     * Draws the popup pointer image rotated 180 degrees about its centre into a new bitmap of the
     * same size and config. It is used for the placement chosen when the popup would run past the
     * screen bottom.
     */
    private void handleImg(ImageView imgbom){
        Bitmap b = BitmapFactory.decodeResource( mContext.getResources(),
                R.drawable.community_note_item_pop_img);
        Bitmap bb = Bitmap.createBitmap(b.getWidth(),b.getHeight(),b.getConfig());

        Canvas canvas = new Canvas(bb);
        Matrix m = new Matrix();
        m.setRotate(180f, bb.getWidth()/2, bb.getHeight()/2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(b, m, paint);
        imgbom.setImageBitmap(bb);
    }

    /**
     * Builds and shows the action popup for one row, anchored to parentView. isMain is passed
     * unchanged to the delete request; the adapter sends 1 for replies and 2 for main posts. In
     * status 1 the pass action is hidden, and in status 2 the send-back action is hidden; either
     * case shrinks the popup height from 140 to 100 before conversion with Util.toDip.
     */
    protected void initOperatePop(final CommunityDataBean bean, final View parentView, final int isMain){
        final PopupWindow itemOperatePop;
        int [] locations = new int[2];
        int popHeight=140;
        int popWidth=100;
        View itemPop = inflater.inflate(R.layout.community_post_m_item_operate,null);
        LinearLayout main = (LinearLayout) itemPop.findViewById(R.id.postm_pop_main_ll);
        main.setAlpha(249f);
        LinearLayout pass = (LinearLayout) itemPop.findViewById(R.id.postm_pass_ll);
        LinearLayout back = (LinearLayout) itemPop.findViewById(R.id.postm_callback_ll);
        LinearLayout del = (LinearLayout) itemPop.findViewById(R.id.postm_del_ll);
        View pass_view = itemPop.findViewById(R.id.postm_pass_view);
        View back_view = itemPop.findViewById(R.id.postm_callback_view);

        ImageView imgtop = (ImageView) itemPop.findViewById(R.id.postm_pop_top);
        ImageView imgbom = (ImageView) itemPop.findViewById(R.id.postm_pop_buttom);
        if(current_status==1){
            Util.setVisibility(pass, View.GONE);
            Util.setVisibility(pass_view, View.GONE);
            popHeight=100;
        }else if(current_status==2){
            Util.setVisibility(back, View.GONE);
            Util.setVisibility(back_view, View.GONE);
            popHeight=100;
        }
        itemOperatePop = new PopupWindow(itemPop, Util.toDip(popWidth),
                Util.toDip(popHeight));

        itemOperatePop.setContentView(itemPop);
        itemOperatePop.setOutsideTouchable(true);
        itemOperatePop.setBackgroundDrawable(new ColorDrawable(0));
        itemOperatePop.setFocusable(true);
        itemOperatePop.setAnimationStyle(R.style.popAnimationFade);
        // The anchor's screen position serves both the overflow test and the placement to its
        // right.
        parentView.getLocationOnScreen(locations);

        if (itemOperatePop != null && itemOperatePop.isShowing()) {
            itemOperatePop.dismiss();
        } else {

            // If the converted popup height plus the anchor's top would pass Variable.HEIGHT, the
            // popup is shown as a dropdown of the anchor with the rotated bottom image. Otherwise
            // it sits at the anchor's right edge, Util.dip2px(20) below its top, with the top
            // image. For example, a converted height of 420 with an anchor top of 1600 on a height
            // of 1920 gives 2020, which is over 1920, so the first branch runs.
            if(Util.toDip(popHeight)+locations[1]>Variable.HEIGHT){
                Util.setVisibility(imgtop, View.GONE);
                handleImg(imgbom);
                Util.setVisibility(imgbom, View.VISIBLE);
                itemOperatePop.showAsDropDown(parentView);
            }else{
                itemOperatePop.showAtLocation(parentView, Gravity.NO_GRAVITY, locations[0]
                        + parentView.getWidth(), locations[1] + Util.dip2px(20));
                Util.setVisibility(imgtop, View.VISIBLE);
                Util.setVisibility(imgbom, View.GONE);
            }
        }

        // Pass and send-back both close this popup, show the progress dialog that passOrBack later
        // dismisses, and send status 1 or 2 for the post.
        pass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOperatePop.dismiss();
                upLoadDialog = CommunityProgress.showProgress(CommunityPostMActivity.this.mContext, true);
                passOrBack("1",bean.getId());
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOperatePop.dismiss();
                upLoadDialog = CommunityProgress.showProgress(CommunityPostMActivity.this.mContext, true);
                passOrBack("2",bean.getId());
            }
        });
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOperatePop.dismiss();
                // Deletion needs confirmation: only the OK callback sends the request, and this
                // method does not reload the list itself.
                MMAlert.showAlert(mContext,null,"确定删除该帖子?","提示", null,null,new MMAlert.OnDialogClick(){
                    @Override
                    public void onOkListener(String value) {
                        CommunityRequestUtil.detelePostAction(mContext, api_data,
                                bean.getId(), isMain);
                    }
                    @Override
                    public void onClickPreListener(EditText et) {
                    }
                    @Override
                    public void onCancelListener(EditText et) {
                    }

                },true);
            }
        });


    }

    /**
     * Sends a status change for one post. The list reloads only when the reply passes
     * isHogeValidData, contains the text error, parses as JSON and has error equal to 0. For
     * example, {"error":"0","message":"ok"} shows ok in a toast and refreshes. A non-zero error or
     * a parse failure changes nothing on screen except closing the dialog.
     */
    protected void passOrBack(String status,String postId){
        String url=ConfigureUtils.getUrl(api_data, "bbs_post_update_post")+"&status="+status+"&post_id="+postId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext,response)) {
                    if (!TextUtils.isEmpty(response)) {
                        if (response.contains("error")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String error = com.zenbefen.android.factory.util.json.JsonUtil.parseJsonBykey(obj, "error");
                                String msg=com.zenbefen.android.factory.util.json.JsonUtil.parseJsonBykey(obj, "message");
                                if (error.equals("0")) {                          //正确例子 {"error":"0"}
                                   CustomToast.showToast(mContext,msg,102);
                                    onLoadMore(listViewLayout,true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }
               // Runs for every success outcome, so the progress dialog does not stay open after a
               // reply.
               if(upLoadDialog.isShowing()){
                   upLoadDialog.dismiss();
               }


            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Failed requests show a failure message and also close the dialog.
                ValidateHelper.showFailureError((Activity) mContext, error);
                if(upLoadDialog.isShowing()){
                    upLoadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads one page of 20 posts for the current status and, if set, the current forum. A refresh
     * asks from offset 0. Loading more uses the adapter's current count as the offset, so with 40
     * rows shown the URL carries offset=40&count=20&status=N, plus forum_id when a forum is
     * chosen.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter=xListLayout.getAdapter();
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        String url=ConfigureUtils.getUrl(api_data, "bbs_post_index_manage")+"&offset=" + offset + "&count=20&status="+current_status;
        if(!TextUtils.isEmpty(current_forum_id)){
            url=url+"&forum_id="+current_forum_id;
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        ArrayList<CommunityDataBean> dataList = CommunityJsonParse.getRecordListData(response);
                        if (dataList != null && dataList.size() > 0) {
                            // Old rows are cleared only when a refresh actually returned data; an
                            // empty refresh is handled in the else branch.
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(dataList);
                            xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                        } else {
                            // An empty load-more page shows a toast and keeps the rows; an empty
                            // refresh clears them so the empty-text view can appear.
                            if (!isRefresh) {
                                showToast("没有更多数据", 0);
                            } else {
                                if (postManagementAdapter != null) {
                                    adapter.clearData();
                                }
                            }
                        }
                        // Pull-to-load stays on only while a page brings at least 10 rows; for
                        // example, 20 rows keeps it on and 7 turns it off.
                        xListLayout.setPullLoadEnable(dataList.size() >= 10);
                    }
                }catch (Exception e){
                    // 解析失败时仍显示列表
                }finally {
                    // Runs after every success reply, even when parsing throws. It reveals the
                    // header row, shows the list content and clears isFirstIn so that later
                    // onStart calls reload.
                    Util.setVisibility(mPostManageLl, View.VISIBLE);
                    listViewLayout.showData(true);
                    isFirstIn =false;
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed request shows the list's failure state and leaves isFirstIn unchanged.
                xListLayout.showFailure();

                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    @Override
    protected void onDestroy() {

        // The receiver registered in onCreate is released here and the field is cleared.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    private void registerBroadCast() {
        // The null check keeps at most one registration held in the receiver field.
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CommunityNote_Updata");
            receiver = new CommunityNoteReceiver();
            this.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Reloads the list from offset 0 when a CommunityNote_Updata broadcast carries an upload_state
     * of finish or refresh; all other states are ignored.
     */
    private class CommunityNoteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String upload_state = intent.getStringExtra("upload_state");
            if (action.equals("CommunityNote_Updata") && (TextUtils.equals(upload_state, "finish") ||TextUtils.equals(upload_state, "refresh"))) {
                onLoadMore(listViewLayout,true);
            }
        }
    }

    /**
     * Holds the loaded posts for the list. appendData and clearData, called from onLoadMore,
     * change the list and notify the view; refreshData replaces the list reference instead.
     */
    private class PostManagementAdapter extends DataListAdapter{

        private  List<CommunityDataBean> list=new ArrayList<CommunityDataBean>();
        public PostManagementAdapter(){
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which a null passed to refreshData would produce.
            return list==null?0:list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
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
        public void refreshData(List<CommunityDataBean> bean) {
            list=bean;
            notifyDataSetChanged();
        }

        private LinearLayout.LayoutParams params_linear;
        /**
         * Card margins come from the module config and default to 0; getView applies them only
         * when one of them is positive.
         */
        private int horizontal_space=ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space",0);//卡片左右灰色边外边距 ;
        private int vertical_space=ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space",0);//卡片上下灰色边外边距 ;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ManageViewHolder holder;
            // Lookups and styling run once per inflated row; recycled rows reuse the holder stored
            // as the view tag.
            if (convertView == null) {
                holder = new ManageViewHolder();
                convertView = inflater.inflate(R.layout.community_post_manage_item, null);

                holder.mRecordItemMainLayout = (LinearLayout) convertView.findViewById(R.id.record_item_main_layout);
                //设置卡片外边距
                if(horizontal_space>0 || vertical_space>0){
                    params_linear= (LinearLayout.LayoutParams) holder.mRecordItemMainLayout.getLayoutParams();
                    // Left and right margins use horizontal_space and the top uses vertical_space;
                    // the bottom margin keeps its layout value.
                    params_linear.leftMargin=Util.toDip(horizontal_space);
                    params_linear.rightMargin=Util.toDip(horizontal_space);
                    params_linear.topMargin=Util.toDip(vertical_space);
                    holder.mRecordItemMainLayout.setLayoutParams(params_linear);
                }
                //设置背景色
                holder.mRecordItemMainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));

                holder.mRecordCommentIcon = (ImageView) convertView.findViewById(R.id.record_item_record_comment_icon);
                Util.setVisibility(holder.mRecordCommentIcon, View.GONE);
                holder.mRecordItemTitle = (TextView) convertView.findViewById(R.id.record_item_title);
                holder.mRecordItemRl = (RelativeLayout) convertView.findViewById(R.id.record_item_rl);
                holder.mRecordItemRightLl = (LinearLayout) convertView.findViewById(R.id.record_item_right_ll);
                holder.mRecordItemRecordModuleName = (TextView) convertView.findViewById(R.id.record_item_record_module_name);
                holder.mRecordItemRecordTime = (TextView) convertView.findViewById(R.id.record_item_record_time);
                holder.mDivider = convertView.findViewById(R.id.divider);
                holder.mReportStatus = (ImageView) convertView.findViewById(R.id.for_report_status);
                holder.mReportStatusLl = (LinearLayout) convertView.findViewById(R.id.for_report_status_ll);
                convertView.setTag(holder);
            } else{
                holder = (ManageViewHolder) convertView.getTag();
            }
            final CommunityDataBean bean=list.get(position);
            if(!TextUtils.isEmpty(bean.getTitle())){
                holder.mRecordItemTitle.setText(bean.getTitle());
            }else{
                holder.mRecordItemTitle.setText(SpannableStringUtil.showNoTheme(mContext));
            }
            // create_time gets three zeros appended to turn seconds into milliseconds (1234
            // becomes 1234000) before it is formatted as year-month-day; Long.parseLong throws if
            // the result is not numeric.
            long ten_length = Long.parseLong(bean.getCreate_time() + "000");
            holder.mRecordItemRecordModuleName.setText(DataConvertUtil.getRefrshTime(ten_length,"yyyy-MM-dd"));

            // The last row shows no divider.
            if(getCount()-1==position){
                Util.setVisibility(holder.mDivider, View.GONE);
            }else{
                Util.setVisibility(holder.mDivider, View.VISIBLE);
            }

            // A post whose post_fid is non-empty and not 0 is a reply and opens the action popup
            // with 1; otherwise it is a main post and gets 2.
            holder.mReportStatusLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((!TextUtils.isEmpty(bean.getPost_fid())) && !TextUtils.equals(bean.getPost_fid(),"0")){//回复
                        initOperatePop(bean, v, 1);
                    }else{//主贴
                        initOperatePop(bean, v, 2);
                    }

                }
            });

            // Opens the post manager screen with the post id and isMainPost, which is the inverse
            // of the reply test used for the action popup.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean isReplay=false;
                    Bundle bundle=new Bundle();
                    bundle.putString("id",bean.getId());
                    boolean isMainPost = !((!TextUtils.isEmpty(bean.getPost_fid())) && !TextUtils.equals(bean.getPost_fid(), "0"));
                    bundle.putBoolean("isMainPost", isMainPost);
                    Go2Util.goTo(mContext, Go2Util.join(sign,"CommunityPostManager", null), "", "", bundle);

                }
            });

            return convertView;
        }
    }
    /**
     * Caches a row's child views so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    private class ManageViewHolder{
        LinearLayout mRecordItemMainLayout;
        ImageView mRecordCommentIcon;
        TextView mRecordItemTitle;
        RelativeLayout mRecordItemRl;
        LinearLayout mRecordItemRightLl;
        TextView mRecordItemRecordModuleName;
        TextView mRecordItemRecordTime;
        View mDivider;
        ImageView mReportStatus;
        LinearLayout mReportStatusLl;
    }

}
