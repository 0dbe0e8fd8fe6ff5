/*
 * Shows a share sheet for the title, text, link and picture passed in the launching bundle:
 * normally a bottom panel with a row of share platforms and an optional row of extra actions
 * (collect or uncollect, change font), or, when started from full-screen video, a side grid of
 * platforms. onCreate reads the bundle and picks the layout and window animation. createView fills
 * defaults, trims the text and loads sharePlatsList, then initViews builds the chosen UI. A tap on
 * a platform puts the fields into a new bundle and calls ShareUtils.startShare, loading the
 * picture first when needed; a tap on an extra action posts an event under sign and closes. In the
 * bottom panel, view ids below the platform count index sharePlatsList and higher ids index the
 * extra actions.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.variable.Variable;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareMXUActivity extends BaseActivity {
    private Context mContext;
    private LinearLayout.LayoutParams pic_params;

    /**
     * menu_list and menu_bit run in parallel: entry i of each is the label and icon of the same
     * extra action, and every add goes to both lists together.
     */
    private List<String> menu_list = new ArrayList<String>();
    private List<Bitmap> menu_bit = new ArrayList<Bitmap>();

    private LinearLayout mOutlinkMenuHorizontalItemLayout;
    private LinearLayout mOutlinkshareHorizontalItemLayout;
    private View mxu_share_center_line;
    private Button mMenuButtonCancel;

    private GridView grid;
    private LinearLayout grid_main_ll;
    private RelativeLayout grid_main_rl;
    /**
     * Stays null until createView fills it; its size is the boundary between platform icon ids and
     * extra action icon ids.
     */
    private ArrayList<IShare> sharePlatsList = null;
    protected String content = "";
    protected String content_url = "";
    protected String img_url = "";
    protected String title = "";
    private String share_from = "";
    protected String img_path = "";// 分享图片本地路径
    /**
     * Stays null until the first platform tap stores what ShareUtils.displayImg returns; once it
     * is non-null, later taps share at once without loading the picture again.
     */
    private Bitmap bitmap;
    private boolean isNightMode;
    private LinearLayout pop_layout_plat;
    private boolean isOnlyImage=false;
    private SsoHandler mSsoHandler;
    /**
     * Character budget that createView trims content against.
     */
    private final int MAX_LENGTH = 140;
    private String is_full_video = "";//是否是全屏播放
    private String show_other_menu = "";//是否显示其他功能 0为收藏和修改字体 1为收藏  2为修改字体

    private static String module = "";
    private String collect_state = "";//收藏状态 0为未收藏  1为已收藏
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Only the value "1" picks the full-screen video grid; a missing key or any other value
        // keeps the bottom panel.
        if (!TextUtils.isEmpty(bundle.getString("from_full_video"))) {
            is_full_video = bundle.getString("from_full_video");
        }

        // collect_state is read only inside this branch, since only the extra action row uses it;
        // it becomes "" when the key is empty.
        if (!TextUtils.isEmpty(bundle.getString("show_other_menu"))) {
            show_other_menu = bundle.getString("show_other_menu");
            collect_state = TextUtils.isEmpty(bundle.getString("share_collect_state"))?"":bundle.getString("share_collect_state");
        }

        // The full-screen branch slides in with AnimRight and hides the status bar; the other
        // branch slides in with AnimBottom.
        if (TextUtils.equals("1", is_full_video)) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.windowAnimations = R.style.AnimRight;
            getWindow().setAttributes(lp);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.mxu_menu_layout_for_full_video);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.windowAnimations = R.style.AnimBottom;
            getWindow().setAttributes(lp);
            setContentView(R.layout.mxu_menu_layout);
        }

        // Any of these strings is null when its key is absent; createView replaces empty title,
        // content and link with defaults.
        content = bundle.getString("content");
        content_url = bundle.getString("content_url");
        img_url = bundle.getString("pic_url");
        img_path = bundle.getString("pic_path");
        isOnlyImage = bundle.getBoolean("only_image");
        title = bundle.getString("title");
        share_from = bundle.getString("share_from");
        isNightMode = bundle.getBoolean("is_night_mode");
        // A 45dp square used for the extra action icons and the grid item icons.
        pic_params = new LinearLayout.LayoutParams(Util.dip2px(45), Util.dip2px(45));
        createView();
    }

    /**
     * The steps run in a fixed order: defaults are set first, then content is cut, then the source
     * name is added, and only then are the platforms loaded and the views built.
     */
    private void createView() {
        if (TextUtils.isEmpty(content_url)) {
            content_url = Variable.SHARE_URL_DEFAULT;
        }
        if (TextUtils.isEmpty(img_url)) {
            img_url = "";
        }
        if (TextUtils.isEmpty(title)) {
            title = Variable.APP_NAME_ZH;
        }
        if (TextUtils.isEmpty(content)) {
            content = " ";
        }
        // A non-empty share_from from the bundle overrides the configured client name.
        String from_text = ConfigureUtils.getShareClientName();
        if (!TextUtils.isEmpty(share_from)) {
            from_text = share_from;
        }
        try {
            // The content_url and from_text lengths plus the fixed 7 and 3 are reserved from
            // MAX_LENGTH. Example: a 4-character name and a 30-character link give len = 140 - 4 -
            // 7 - 3 - 30 = 96, so a 120-character content is cut to substring(0, 95), one less
            // than len. If len is 0 or less, substring throws; the catch then leaves content
            // unchanged.
            int len = MAX_LENGTH - from_text.length() - 7 - 3 - content_url.length();
            if (content.length() > len) {
                content = content.substring(0, len - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name goes on a new line after the cut. It is not added when the text already
        // contains it, so it never appears twice.
        if (!content.contains(from_text)) {
            content = content + "\n" + from_text;
        }
        sharePlatsList = ShareUtils.getSharePlats((Activity)mContext);
        initViews();
    }

    /**
     * Maps each platform key to a drawable. IShare.getIcon receives this map so each platform can
     * pick its own icon. The map is built anew for each activity instance by the initializer
     * block.
     */
    Map<String, Integer> map = new HashMap<String, Integer>() {
        {
            put(SharePlatform.SHARE_SINA, R.drawable.share_common_weibo);// 新浪
            put(SharePlatform.SHARE_MESSAGE, R.drawable.share_common_message);// 短信
            put(SharePlatform.SHARE_EMAIL, R.drawable.share_common_mail);// 邮箱
            put(SharePlatform.SHARE_QQ, R.drawable.share_common_qq);// qq好友
            put(SharePlatform.SHARE_QQZONE, R.drawable.share_common_qzone);// qq空间
            put(SharePlatform.SHARE_WEIXINFRIEND, R.drawable.share_common_weixin);// 微信好友
            put(SharePlatform.SHARE_WEIXINTIMELINE, R.drawable.share_common_pyq);// 朋友圈
            put(SharePlatform.SHARE_TENXUN, R.drawable.share_common_tencent);// 腾讯微博
        }
    };

    /**
     * Mode "0" adds collect and then font, so font is at index 1. Mode "1" adds only collect. Mode
     * "2" adds only font, at index 0. Any other value adds nothing. ImageViewListener relies on
     * this order.
     */
    private void getDatas() {
        if (TextUtils.equals("0", show_other_menu)) {
            addCollectionState();
            menu_list.add(getString(R.string.share_font));
            menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.mxu_menu_function_changesize));
        }else if (TextUtils.equals("1", show_other_menu)) {
            addCollectionState();
        }else if (TextUtils.equals("2", show_other_menu)) {
            menu_list.add(getString(R.string.share_font));
            menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.mxu_menu_function_changesize));
        }
    }

    /**
     * Only collect_state "1" shows the cancel-collection entry; an empty or other value shows
     * collect.
     */
    private void addCollectionState(){
        if (TextUtils.equals("1", collect_state)) {
            menu_list.add(getString(R.string.share_collection_cancel));
            menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.mxu_menu_function_cancel_collection));
        } else {
            menu_list.add(getString(R.string.share_collection));
            menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.mxu_menu_function_collect));
        }
    }

    /**
     * setFullScreen runs before either branch, so both layouts get a window as wide as the
     * display.
     */
    private void initViews() {
        setFullScreen();
        if (TextUtils.equals("1", is_full_video)) {
            initGridView();
        } else {
            initCommonView();
        }
    }

    private void initCommonView() {
        pop_layout_plat = (LinearLayout) findViewById(R.id.pop_layout_plat);

        mOutlinkMenuHorizontalItemLayout = (LinearLayout) findViewById(R.id.outlink_menu_horizontal_item_layout);
        mOutlinkshareHorizontalItemLayout = (LinearLayout) findViewById(R.id.outlink_share_horizontal_item_layout);
        mxu_share_center_line = findViewById(R.id.mxu_share_center_line);
        mMenuButtonCancel = (Button) findViewById(R.id.menu_button_cancel);

        // Each item, platform or extra action, gets a quarter of Variable.WIDTH.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Variable.WIDTH / 4, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (!TextUtils.isEmpty(show_other_menu)) {
            getDatas();
            // menu_list is never null here, so only its size matters. It is empty when
            // show_other_menu has an unrecognised value, and then the row and the divider are
            // hidden.
            if (menu_list != null && menu_list.size() > 0) {
                // Clears any existing children so the row holds only the items added in this loop.
                if (mOutlinkMenuHorizontalItemLayout.getChildCount() > 0) {
                    mOutlinkMenuHorizontalItemLayout.removeAllViews();
                }
                for (int i = 0; i < menu_list.size(); i++) {
                    LinearLayout menuhorItemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mxu_menu_layout_shareitem, null);
                    menuhorItemLayout.setLayoutParams(params);
                    TextView shareitem_text = (TextView) menuhorItemLayout.findViewById(R.id.shareitem_text);
                    ImageView shareitem_image = (ImageView) menuhorItemLayout.findViewById(R.id.shareitem_image);
                    shareitem_image.setLayoutParams(pic_params);
                    shareitem_image.setImageBitmap(menu_bit.get(i));
                    shareitem_text.setTextSize(12);
                    shareitem_text.setTextColor(0xff999999);
                    shareitem_text.setText(menu_list.get(i));
                    mOutlinkMenuHorizontalItemLayout.addView(menuhorItemLayout);
                    // menu item ids follow after the share platform ids
                    shareitem_image.setId(sharePlatsList.size() + i);
                    shareitem_image.setOnClickListener(new ImageViewListener(shareitem_image));
                }
                mOutlinkMenuHorizontalItemLayout.setVisibility(View.VISIBLE);
                mxu_share_center_line.setVisibility(View.VISIBLE);
            } else {
                mOutlinkMenuHorizontalItemLayout.setVisibility(View.GONE);
                mxu_share_center_line.setVisibility(View.GONE);
            }
        } else {
            mOutlinkMenuHorizontalItemLayout.setVisibility(View.GONE);
            mxu_share_center_line.setVisibility(View.GONE);
        }

        if (mOutlinkshareHorizontalItemLayout.getChildCount() > 0) {
            mOutlinkshareHorizontalItemLayout.removeAllViews();
        }
        // Platform icons get ids 0 to n-1, equal to their list index, which ImageViewListener uses
        // to look up the platform.
        for (int i = 0; i < sharePlatsList.size(); i++) {

            LinearLayout horItemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mxu_menu_layout_shareitem, null);
            horItemLayout.setLayoutParams(params);
            TextView shareitem_text = (TextView) horItemLayout.findViewById(R.id.shareitem_text);
            ImageView shareitem_image = (ImageView) horItemLayout.findViewById(R.id.shareitem_image);
            // Unlike the extra action icons, platform icons are not given pic_params and keep the
            // size from the item layout.
            shareitem_image.setImageBitmap(Util.getBitMapFromResource(mContext, sharePlatsList.get(i).getIcon(map)));
            shareitem_text.setTextSize(12);
            shareitem_text.setTextColor(0xff999999);
            shareitem_text.setText(sharePlatsList.get(i).getName());
            mOutlinkshareHorizontalItemLayout.addView(horItemLayout);
            shareitem_image.setId(i);
            shareitem_image.setOnClickListener(new ImageViewListener(shareitem_image));
        }


        mMenuButtonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only night mode is recoloured here; otherwise the colours come from the layout.
        if (isNightMode) {
            pop_layout_plat.setBackgroundColor(0xff333333);
            mMenuButtonCancel.setTextColor(0xff666666);
            mMenuButtonCancel.setBackgroundResource(R.drawable.share_to_plats_canclebtn_selector_night);
            mxu_share_center_line.setBackgroundColor(0xff666666);
        }
    }

    /**
     * The grid panel is 310dp wide and takes the full Variable.HEIGHT.
     */
    private void initGridView() {
        grid = (GridView) findViewById(R.id.grid);
        grid_main_ll = (LinearLayout) findViewById(R.id.grid_main_ll);
        grid_main_rl = (RelativeLayout) findViewById(R.id.grid_main_rl);
        RelativeLayout.LayoutParams main_params = (RelativeLayout.LayoutParams) grid_main_ll.getLayoutParams();
        main_params.width = Util.dip2px(310);
        main_params.height = Variable.HEIGHT;
        grid_main_ll.setLayoutParams(main_params);

        // Recycled convertViews are refilled for each position. getItem and getItemId are
        // placeholders because the click handler uses the position directly.
        grid.setAdapter(new BaseAdapter() {

            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.pop_window_item, null);
                }
                ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
                TextView name = (TextView) convertView.findViewById(R.id.item_name);
                IShare share = sharePlatsList.get(position);
                img.setLayoutParams(pic_params);
                img.setImageResource(share.getIcon(map));
                name.setTextSize(12);
                name.setTextColor(0xff999999);
                name.setText(share.getName());
                // The night background is set only in night mode and never cleared, which holds
                // because the mode is fixed for the life of the activity.
                if (isNightMode) {
                    convertView.setBackgroundColor(0xff333333);
                }
                return convertView;
            }

            public long getItemId(int position) {
                return 0;
            }

            public Object getItem(int position) {
                return null;
            }

            public int getCount() {
                return sharePlatsList.size();
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The handler builds the same fields as ImageViewListener, with position as the index
            // into sharePlatsList.
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putBoolean("only_image", isOnlyImage);
                bundle.putString("content", content);
                bundle.putString("content_url", content_url);
                bundle.putString("pic_url", img_url);
                bundle.putString("share_from", share_from);
                // With no cached bitmap and a picture url, the share is started from the listener
                // passed to displayImg, and its return value is cached. With no url, or with a
                // cached bitmap, the share starts at once. Either way it gets the same final
                // bundle.
                if (bitmap == null) {
                    if (!TextUtils.isEmpty(img_url)) {
                        bitmap = ShareUtils.displayImg(ShareMXUActivity.this, img_url, new ShareUtils.IDisplayImgListener() {

                            public void displayListener(Bitmap bmp) {
                                ShareUtils.startShare(ShareMXUActivity.this, sign, sharePlatsList.get(position), bundle, null);
                            }
                        });
                    } else {
                        ShareUtils.startShare(ShareMXUActivity.this, sign, sharePlatsList.get(position), bundle, null);
                    }
                } else {
                    ShareUtils.startShare(ShareMXUActivity.this, sign, sharePlatsList.get(position), bundle, null);
                }

            }
        });

        // Any touch on the outer layout closes the sheet. Returning false leaves the event
        // unconsumed.
        grid_main_rl.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
    }

    /**
     * The back action closes the sheet the same way as the cancel button.
     */
    @Override
    public void goBack() {
        finish();
    }
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

    /**
     * Sets only the window width, to the display's pixel width; the height is left as it is.
     */
    private void setFullScreen() {
        WindowManager manager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = metrics.widthPixels;
        getWindow().setAttributes(lp);
    }

    /**
     * 在调用SsoHandler.authorize授权时的回调导入
     *
     * @see {@link Activity#onActivityResult}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler is fetched from SinaWeibo on each result; when none is returned, the result
        // is passed only to the base class.
        mSsoHandler = SinaWeibo.getSsoHandler();
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Each instance holds the icon it was attached to and routes the tap by that icon's id.
     */
    class ImageViewListener implements View.OnClickListener {
        private ImageView imgaview;

        private ImageViewListener(ImageView imgaview) {
            this.imgaview = imgaview;
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View view) {
            // Ids below the platform count are platform indices.
            if (imgaview.getId() < sharePlatsList.size()) {
                final Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("content", content);
                bundle.putString("content_url", content_url);
                bundle.putString("pic_url", img_url);
                bundle.putBoolean("only_image", isOnlyImage);
                bundle.putString("share_from", share_from);

                // The image handling matches the grid click handler: the picture is loaded once
                // through displayImg, or the share starts at once.
                if (bitmap == null) {
                    if (!TextUtils.isEmpty(img_url)) {
                        bitmap = ShareUtils.displayImg(ShareMXUActivity.this, img_url, new ShareUtils.IDisplayImgListener() {

                            public void displayListener(Bitmap bmp) {
                                ShareUtils.startShare(ShareMXUActivity.this, sign, sharePlatsList.get(imgaview.getId()), bundle, null);
                            }
                        });
                    } else {
                        ShareUtils.startShare(ShareMXUActivity.this, sign, sharePlatsList.get(imgaview.getId()), bundle, null);
                    }
                } else {
                    ShareUtils.startShare(ShareMXUActivity.this, sign, sharePlatsList.get(imgaview.getId()), bundle, null);
                }
            } else {
                // Example with 3 platforms: in mode "0", id 3 gives position 0 (collect) and id 4
                // gives position 1 (font). In mode "2", id 3 gives position 0, which is font, so
                // case 0 checks the mode. In mode "1", position 0 is collect.
                int position = imgaview.getId() - sharePlatsList.size();
                switch (position) {
                    case 0:
                        if (TextUtils.equals("2", show_other_menu)) {
                            EventUtil.getInstance().post(sign, "share_action_change_font", "");
                        } else {
                            EventUtil.getInstance().post(sign, "share_action_collect", "");
                        }
                        // The extra actions close the sheet after posting their event; the
                        // platform branch above does not call finish.
                        finish();
                        break;
                    case 1:
                        EventUtil.getInstance().post(sign, "share_action_change_font", "");
                        finish();
                        break;
                }
            }
        }
    }
}
