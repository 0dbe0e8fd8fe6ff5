/*
 * Shows one photo set in a swipeable pager, with one page per image and, once related sets have
 * loaded, one extra last page that shows a grid of related photo sets. onCreate reads the set id,
 * caches the views and builds the toolbars, then posts loadData. loadData fetches and parses the
 * set into photosBean, and setDataToView builds the pager and fills in the first caption. Each
 * page change calls setData, which refreshes the caption, the current image url and the caption
 * panel's height limits. Reaching the pager's midpoint page triggers loadRelateDataFromNet, which
 * grows the page count by one and refreshes the adapter. contentDetailStyle, read from the
 * template config, picks which action bar menus or bottom bar carry the download, favorite, share
 * and comment actions, and nearly every method switches on it. Those actions are reached through
 * menu ids, bottom-bar callbacks and an event-bus event, and each route ends in the same few
 * private helpers.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.PhotosBean;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.CommentCountProcessor;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DetailBottomLayout2;
import com.zenbefen.android.factory.util.DetailBottomLayout3;
import com.zenbefen.android.factory.util.DetailBottomLayout6;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.NestViewPager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MixFooterViewLayout;
import com.zenbefen.android.factory.views.slide.SlideIndicatorDrawable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.widget.fimg.interfaces.OnImageViewHideListener;
import com.zenbefen.android.widget.fimg.interfaces.OnImageViewShowListener;
import com.zenbefen.android.widget.fimg.zoom.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppressions cover the inflate(..., null) calls and the anonymous Handler subclass
 * created in getCommentCount.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class PhotosDetailType2Activity extends BaseSimpleActivity implements MixFooterViewLayout.MixFooterLayoutListener {
    // id_2 is the photo set id taken from the launch bundle, and requests, favorites and comments
    // are all keyed on it. picUrl and brief follow the page currently shown, as set by setData.
    // content_url first holds the detail request url and is then replaced by the set's own content
    // url in setData, which is the value sharing uses. The empty-string defaults let the isEmpty
    // and contains checks run before any data arrives.
    private String id_2, picUrl = "", brief, content_url = "";
    private List<String> share_plat;
    private PhotosBean photosBean;
    private ArrayList<PhotosBean> relateListData;
    // commentCount exists only when setHeaderLayout inflated a comment header, which happens for
    // styles 2 and 3. In every other style it stays null, and getCommentCount checks for that.
    private TextView mTitle, mIndex, mIndexTotal, mBrief, commentCount;
    private LinearLayout mRequestLayout, mLoadingFailureLayout, mContentLayout, save_layout;
    // size is the pager's page count: the number of images, plus one once the related page has
    // been appended. briefTotalHeight is the tallest the caption panel may be dragged to for the
    // current page.
    private int size, briefTotalHeight, contentDetailStyle, commentCountStyle;
    private NestViewPager mPager;
    private Animation anim_top_in, anim_top_out, anim_bottom_in, anim_bottom_out;
    private DetailBottomLayout2 detailBottomLayout2;
    private DetailBottomLayout3 detailBottomLayout3;
    private DetailBottomLayout6 detailBottomLayout6;
    private MixFooterViewLayout footer4Layout;
    private boolean isFavor = false;
    private ImageView mFavorBtn;
    // These ids are passed to actionBar.addMenu and matched again in onMenuClick.
    private final int MENU_DOWNLOAD = 1, MENU_FAVER = 2, MENU_SHARE = 3, MENU_COMMENTS = 4, MENU_MORE = 6;
    // scrollEnable turns true once the caption panel is clamped at two thirds of Variable.HEIGHT
    // and the inner ScrollView takes over scrolling. updateLayout turns it false again when the
    // panel is dragged back inside its normal range.
    private boolean isNightMode, scrollEnable = false;
    // lp and sclp are the live layout params of the caption panel and its ScrollView. They are
    // captured once in getViews and then changed in place and reapplied.
    private RelativeLayout.LayoutParams lp;
    private LinearLayout.LayoutParams sclp;
    private ImageView download_top, share_top, comment_top, moreMenu;
    // bottomLayout is the height kept free below the caption for a bottom bar. It starts at 49dp,
    // styles 5 and 6 set it to 0, and loadData sets it back to 49dp for style 6 when comments are
    // enabled.
    private int bottomLayout = Util.toDip(49);
    // lastY is the raw Y of the previous touch on the caption, used to turn each move event into a
    // drag delta.
    private float lastY;
    private ScrollView mScrollView;
    // flag is true while the related page is selected and the image chrome is hidden. relateFlag
    // is true once the related list has loaded and its page has been appended.
    private boolean flag = false, relateFlag = false;
    // postion is the index last passed to setData. It does not change while the related page is
    // shown, because setData is not called for that page.
    private int postion = 0;
    // These are the comment-count header views. Only the one matching commentCountStyle is
    // inflated, so the other stays null.
    private View view, view3;

    // These lists are static, so every instance of this activity shares them. initModuleGridViews
    // and initModulePoint clear and rebuild them each time the related page is created.
    private static List<View> mModuleViews = new ArrayList<>();
    private static ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();
    // Index 1 is the dot for the selected related-grid page and index 0 is the dot for every other
    // page.
    private static Drawable[] page_indicatorId = {SlideIndicatorDrawable.getCircleDrawable(Color.parseColor("#d9d9d9")),
            SlideIndicatorDrawable.getDotDrawable(Color.parseColor("#d5d5d5"))};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail2, false);
        // bundle is the launch extras held by the base class.
        id_2 = bundle.getString("id");
        // getViews has to run first, because setFooterLayout, setHeaderLayout, setListeners and
        // getStyle all use the views it caches.
        getViews();
        // share_plat is read before setFooterLayout, which shows share controls only when at least
        // one platform is configured.
        share_plat = ConfigureUtils.readSharePlat();
        layout_4.setBackgroundColor(Color.BLACK);
        // Later switches match contentDetailStyle against 1 to 6 and commentCountStyle against 1.
        // Any other value falls to the default branches, or to none at all in switches without a
        // default.
        contentDetailStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "contentDetailStyle", 1);
        commentCountStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "comment_count_style", 0);
        setActionBar();
        setFooterLayout();
        setHeaderLayout();
        setListeners();
        getStyle();
        // The detail request is not sent during onCreate but is posted to run 200 ms later on this
        // thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadData();
            }
        }, 200);
        // Registering makes onEventMainThread receive bus events, and onDestroy unregisters.
        EventUtil.getInstance().register(this);
    }

    // The action bar is made transparent so that it overlays the black photo background with a
    // white back icon.
    private void setActionBar() {
        actionBar.setBackgroundColor(android.R.color.transparent);
        actionBar.setBackView(R.drawable.nav_white_back_selector);
        actionBar.setDividerColor(0);
    }

    // Builds the chrome for the active style. Style 1 puts every action in the action bar, adding
    // favorite only when the config allows favorites and share only when a platform exists. Styles
    // 2 and 3 show their bottom bar and tell it whether share is available. Style 4 uses the
    // action bar favorite plus the mix footer. Style 5 has no bar and a fixed 193dp caption panel.
    // Style 6 uses a custom "more" menu that opens sharing.
    private void setFooterLayout() {
        switch (contentDetailStyle) {
            case 1:
                download_top = actionBar.addMenu(MENU_DOWNLOAD, R.drawable.photo_download_selector);
                if (ConfigureUtils.isCanFaver()) {
                    mFavorBtn = actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
                }
                if (share_plat != null && share_plat.size() > 0) {
                    share_top = actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
                }
                comment_top = actionBar.addMenu(MENU_COMMENTS, R.drawable.photo_comment_selector);
                break;
            case 2:
                Util.setVisibility(detailBottomLayout2, View.VISIBLE);
                detailBottomLayout2.resetView(share_plat != null && share_plat.size() > 0);
                break;
            case 3:
                Util.setVisibility(detailBottomLayout3, View.VISIBLE);
                detailBottomLayout3.resetView(share_plat != null && share_plat.size() > 0);
                break;
            case 4:
                if (ConfigureUtils.isCanFaver()) {
                    mFavorBtn = actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
                }
                footer4Layout.setVisibility(View.VISIBLE);
                footer4Layout.isShow("1");
                break;
            case 5:
                // With bottomLayout at 0, the collapsed caption height in resetLayout and the
                // limits in updateLayout no longer leave room for a bottom bar.
                bottomLayout = 0;
                RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                if (par != null) {
                    par.height = Util.toDip(193);
                    mContentLayout.setLayoutParams(par);
                }
                Util.setVisibility(findViewById(R.id.empty_space), View.GONE);
                break;
            case 6:
                bottomLayout = 0;
                // Style 6's bottom bar starts with a comment count of "0". The bar itself is only
                // made visible later, in loadData, and only when comments are enabled.
                TextView comment_num = (TextView) detailBottomLayout6.findViewById(R.id.comment_num);
                comment_num.setText("0");
                Util.setVisibility(comment_num, View.VISIBLE);
                moreMenu = new ImageView(mContext);
                moreMenu.setPadding(0, 0, Util.toDip(8), 0);
                ThemeUtil.setImageResource(mContext, moreMenu, R.drawable.content_6_more_2x);
                actionBar.addMenu(MENU_MORE, moreMenu, false);
                Util.setVisibility(findViewById(R.id.empty_space), View.GONE);
                break;
        }
    }

    // Adds a comment-count view to the action bar only for styles 2 and 3. commentCountStyle 1
    // uses the compact layout that later shows the bare number. Any other value uses the default
    // header with its own background, which later reads "N 评论". Both views are registered under
    // MENU_COMMENTS, so tapping the count opens the comment list.
    private void setHeaderLayout() {
        if (contentDetailStyle == 2 || contentDetailStyle == 3) {
            switch (commentCountStyle) {
                case 1:
                    view3 = mLayoutInflater.inflate(R.layout.header3_comment_layout_photo, null);
                    commentCount = (TextView) view3.findViewById(R.id.comment_list_count);
                    commentCount.setTextColor(Color.WHITE);
                    actionBar.addMenu(MENU_COMMENTS, view3, false);
                    break;
                default:
                    view = mLayoutInflater.inflate(R.layout.header_comment_layout, null);
                    commentCount = (TextView) view.findViewById(R.id.comment_list_count);
                    commentCount.setTextColor(Color.WHITE);
                    commentCount.setBackgroundResource(R.drawable.photo_comment_2_selector);
                    actionBar.addMenu(MENU_COMMENTS, view, false);
                    break;
            }
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // -2 is handled as the back action and closes the screen.
            case -2:
                finish();
                break;
            case MENU_DOWNLOAD:
                download();
                break;
            case MENU_FAVER:
                faver();
                break;
            case MENU_SHARE:
                goShareActivity();
                break;
            case MENU_COMMENTS:
                goCommentActivity(false);
                break;
            // The style 6 "more" menu opens the same share sheet as MENU_SHARE. That sheet is
            // passed show_other_menu, which lets it offer further actions.
            case MENU_MORE:
                goShareActivity();
                break;
        }
    }

    // Does nothing until photosBean has loaded. The tracking query is joined with '&' if
    // content_url already has a query and with '?' otherwise. For example, "a/b?c=1" with id 7
    // becomes "a/b?c=1&_hgOutLink=tuji/PhotosDetail&id=7".
    private void goShareActivity() {
        if (photosBean != null) {
            String outlink = "";
            if (content_url.contains("?")) {
                outlink = "&_hgOutLink=tuji/PhotosDetail" + "&id=" + id_2;
            } else {
                outlink = "?_hgOutLink=tuji/PhotosDetail" + "&id=" + id_2;
            }
            Bundle bundle = new Bundle();
            bundle.putString("content", ShareUtils.getShareContent(brief));
            bundle.putString("content_url", content_url + outlink);
            bundle.putString("title", photosBean.getTitle());
            // The share picture is the current page's image, requested at a 320 by 240 dp size.
            bundle.putString("pic_url", Util.getImageUrlByWidthHeight(picUrl, Util.toDip(320), Util.toDip(240)));
            bundle.putBoolean("is_night_mode", isNightMode);
            bundle.putString("show_other_menu", "1");
            // The sheet receives the current favorite state. Its favorite action comes back as a
            // "share_action_collect" event, which onEventMainThread handles.
            bundle.putString("share_collect_state", isFavor ? "1" : "0");
            Go2Util.goShareActivity(mContext, sign, bundle, photosBean.getShareMap());
        }
    }

    // toCreate is true only from the comment() callback, which opens the composer. Menu clicks and
    // goCommentList pass false, which opens the list. The call needs loaded data and a non-empty
    // id, and otherwise does nothing.
    private void goCommentActivity(boolean toCreate) {
        if (photosBean != null && !TextUtils.isEmpty(id_2)) {
            Bundle bundle = new Bundle();
            bundle.putString("cmid", id_2);
            bundle.putString("app_uniqueid", photosBean.getBundle_id());
            bundle.putString("content_id", photosBean.getContent_fromid());
            bundle.putString("column_id", photosBean.getColumn_id());
            bundle.putString("mod_uniqueid", photosBean.getModule_id());
            bundle.putBoolean("is_night_mode", isNightMode);
            Go2Util.goToComment(mContext, sign, toCreate, bundle);
        }
    }

    // Night mode is read from a cached DBDetailBean stored under "myStyleUrl", and a data value of
    // "1" means night. Only the mix footer is restyled here, but isNightMode is also passed on to
    // the share and comment screens.
    private void getStyle() {
        DBDetailBean isnightMode = Util.find(fdb, DBDetailBean.class, "myStyleUrl");
        isNightMode = isnightMode != null && isnightMode.getData().equals("1");
        if (isNightMode)
            footer4Layout.setStyle(isNightMode);
    }

    // Adds or removes this set from favorites, depending on isFavor. Nothing happens at all before
    // photosBean loads, because the FavoriteUtil call sits inside the null check. A set with no
    // image list or no title gets a failure toast and is not saved.
    private void faver() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id_2);
        map.put("module_id", "tuji");
        // 收藏里点开时回到这组图片
        map.put("outlink", Go2Util.join(sign, "PhotosDetailType2", Collections.singletonMap("id", id_2)));
        if (photosBean != null) {
            map.put("comment_count",
                    TextUtils.isEmpty(photosBean.getComment_num()) ? "0" : photosBean.getComment_num());
            if (photosBean.getImgs() == null || TextUtils.isEmpty(photosBean.getTitle())) {
                CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
                return;
            }
            map.put("title", photosBean.getTitle());
            // Up to three preview urls are stored by image index. Null or empty entries leave
            // gaps, and the loop stops at index 2. For example, images [a, null, c, d] give pic1=a
            // and pic3=c with no pic2, while count is still 4.
            if (photosBean.getImgs() != null && photosBean.getImgs().size() > 0
                    && !TextUtils.isEmpty(photosBean.getTitle())) {
                map.put("count", photosBean.getImgs().size() + "");
                for (int i = 0, length = photosBean.getImgs().size(); i < length; i++) {
                    ImageData imgData = photosBean.getImgs().get(i);
                    if (imgData == null || TextUtils.isEmpty(imgData.url)) {
                        continue;
                    }

                    if (i == 0) {
                        map.put("pic1", imgData.url);
                    } else if (i == 1) {
                        map.put("pic2", imgData.url);
                    } else if (i == 2) {
                        map.put("pic3", imgData.url);
                        break;
                    }
                }
            }
            // FavoriteUtil receives the current isFavor and reports the outcome through
            // removeFavorite or addFavorite. Each callback updates the icon of the active style,
            // sets isFavor to match and shows a toast.
            FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {

                @Override
                public void removeFavorite() {
                    switch (contentDetailStyle) {
                        case 1:
                        case 5:
                        case 6:
                        default:
                            if (mFavorBtn != null) {
                                ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.nav_favor_2x);
                            }
                            break;
                        case 2:
                            detailBottomLayout2.setFavorState(true, false);
                            break;
                        case 3:
                            detailBottomLayout3.setFavorState(false);
                            break;
                        case 4:
                            if (mFavorBtn != null) {
                                ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.nav_favor_2x);
                            }
                            break;
                    }
                    isFavor = false;
                    CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                }

                @Override
                public void addFavorite() {
                    switch (contentDetailStyle) {
                        case 1:
                        case 5:
                        case 6:
                        default:
                            if (mFavorBtn != null) {
                                ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.nav_favor_selected_2x);
                            }
                            break;
                        case 2:
                            detailBottomLayout2.setFavorState(true, true);
                            break;
                        case 3:
                            detailBottomLayout3.setFavorState(true);
                            break;
                        case 4:
                            if (mFavorBtn != null) {
                                ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.nav_favor_selected_2x);
                            }
                            break;
                    }
                    isFavor = true;
                    CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
                }
            });
        }
    }

    // Saves the current page's image as md5(picUrl).png in Variable.FILE_PATH, creating the
    // directory if needed. The file name is appended straight onto FILE_PATH, so that path has to
    // end with a separator. The same hashed name is used for the existence check, the download
    // target and the gallery update, so an image saved earlier is found again and not downloaded
    // twice. Nothing happens while picUrl is empty, which is the case before the first setData.
    private void download() {
        if (!TextUtils.isEmpty(picUrl)) {
            final String path = Variable.FILE_PATH;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File filePic = new File(path + Util.md5(picUrl) + ".png");
            // An existing file only triggers a toast with its path and no new request.
            if (filePic.exists()) {
                CustomToast.showToast(mActivity, mContext.getString(R.string.news_detail_tu_pian_yi_bao_cun_dao)
                        .toString() + filePic.getAbsolutePath(), 0);
            } else {
                CustomToast.showToast(mActivity,
                        mContext.getString(R.string.news_detail_zheng_zai_xia_zai).toString(), 0);
                mDataRequestUtil.downLoad(picUrl, path, Util.md5(picUrl) + ".png",
                        new DataRequestUtil.FileResponseListener() {
                            @Override
                            public void successResponse(File file) {
                                CustomToast.showToast(mActivity, mContext.getString(R.string.news_detail_tu_pian_yi_bao_cun_dao)
                                        .toString() + file.getAbsolutePath(), 0);
                                // After a successful download, the gallery is told about the new
                                // file.
                                Util.updateGallery(mContext, path + Util.md5(picUrl) + ".png");
                            }
                        }, new DataRequestUtil.ErrorResponseListener() {
                            @Override
                            public void errorResponse(String error) {
                                CustomToast.showToast(mActivity, R.string.download_fail, 0);
                            }
                        }, null);
            }
        }
    }

    // Unregistering here pairs with the registration at the end of onCreate.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    // Every page is inflated fresh in instantiateItem. getItemPosition returns POSITION_NONE, so
    // notifyDataSetChanged rebuilds all pages, which is how the appended related page appears
    // after size grows.
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * This uses the older View-based PagerAdapter overloads. The view added in instantiateItem
         * is the key object, so it is removed here directly.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(View collection, int position) {
            View view;
            // the extra last page holds the related photo sets
            if (position == getCount() - 1 && photosBean.getImgs() != null
                    && getCount() > photosBean.getImgs().size()) {
                view = LayoutInflater.from(mContext).inflate(R.layout.photo_detail_related_pic, null);
                NestViewPager photodetail_pagerview = (NestViewPager) view.findViewById(R.id.photodetail_pagerview);
                RelativeLayout photodetail_item_layout = (RelativeLayout) view.findViewById(R.id.photodetail_item_layout);
                LinearLayout indicator_layout = (LinearLayout) view.findViewById(R.id.photodetail_indicator_layout);
                initModuleGridViews(photodetail_pagerview, indicator_layout, photodetail_item_layout);
                ((ViewPager) collection).addView(view, 0);
            } else {
                view = mLayoutInflater.inflate(R.layout.photo_pager, null);
                PhotoView img = (PhotoView) view.findViewById(R.id.photo_pager_img);
                // In this branch the position is always below the image count, so it indexes
                // straight into the image list.
                ImageData bean = photosBean.getImgs().get(position);

                ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.url, img, ImageLoaderUtil.loading_400,
                        Variable.WIDTH, 0);
                // When the PhotoView reports show, the chrome for the active style returns: the
                // action bar, the content panel and the style's bottom bar. In style 6 the bar
                // returns only when comments are not "0". The save button then slides away.
                img.setOnImageViewShowListener(new OnImageViewShowListener() {

                    @Override
                    public void show() {
                        enabledActionBar(true);
                        switch (contentDetailStyle) {
                            case 1:
                                break;
                            case 2:
                                detailBottomLayout2.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                detailBottomLayout3.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                footer4Layout.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                break;
                            case 6:
                                if (!TextUtils.equals("0", photosBean.getIsComment())) {
                                    Util.setVisibility(detailBottomLayout6, View.VISIBLE);
                                }
                                break;
                            default:
                                break;
                        }
                        mContentLayout.setVisibility(View.VISIBLE);
                        actionBar.startAnimation(anim_top_in);
                        // Style 4 has no break, so it also runs the default branch and animates
                        // the content panel. Styles 1 and 5 reach the default branch directly.
                        switch (contentDetailStyle) {
                            case 2:
                                detailBottomLayout2.startAnimation(anim_bottom_in);
                                break;
                            case 3:
                                detailBottomLayout3.startAnimation(anim_bottom_in);
                                break;
                            case 4:
                                footer4Layout.startAnimation(anim_bottom_in);
                            default:
                                mContentLayout.startAnimation(anim_bottom_in);
                                break;
                            case 6:
                                if (TextUtils.equals("0", photosBean.getIsComment())) {
                                    mContentLayout.startAnimation(anim_bottom_in);
                                } else {
                                    detailBottomLayout6.startAnimation(anim_bottom_in);
                                }
                                break;
                        }
                        Util.setVisibility(save_layout, View.GONE);
                        save_layout.startAnimation(anim_bottom_out);
                    }
                });
                // This is the reverse of show. The action bar, content panel and bottom bar go
                // away, and the floating save button slides in so a download stays reachable.
                img.setOnImageViewHideListener(new OnImageViewHideListener() {

                    @Override
                    public void hide() {
                        enabledActionBar(false);
                        mContentLayout.setVisibility(View.GONE);
                        Util.setVisibility(save_layout, View.VISIBLE);
                        save_layout.startAnimation(anim_bottom_in);
                        actionBar.startAnimation(anim_top_out);
                        switch (contentDetailStyle) {
                            case 2:
                                detailBottomLayout2.setVisibility(View.GONE);
                                detailBottomLayout2.startAnimation(anim_bottom_out);
                                break;
                            case 3:
                                detailBottomLayout3.setVisibility(View.GONE);
                                detailBottomLayout3.startAnimation(anim_bottom_out);
                                break;
                            // As in show, style 4 falls through and also slides the content panel
                            // out.
                            case 4:
                                footer4Layout.setVisibility(View.GONE);
                                footer4Layout.startAnimation(anim_bottom_out);
                            default:
                                mContentLayout.startAnimation(anim_bottom_out);
                                break;
                            case 6:
                                if (TextUtils.equals("0", photosBean.getIsComment())) {
                                    mContentLayout.startAnimation(anim_bottom_out);
                                } else {
                                    detailBottomLayout6.setVisibility(View.GONE);
                                    detailBottomLayout6.startAnimation(anim_bottom_out);
                                }
                                break;
                        }

                    }
                });
                ((ViewPager) collection).addView(view, 0);
            }
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager recreate every page on each data change
            // instead of keeping existing ones.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved, so no page state survives recreation.
            return null;
        }
    }

    // Builds the caption text. An empty per-image text falls back to the set-level brief. Then a
    // new line with the localized source label and source, three spaces, and the author label and
    // author is appended, but only when either value is present. For example, "Sunset" with source
    // "Daily" and no author gives "Sunset", a line break, then the source label, "Daily" and three
    // trailing spaces.
    private String getSourceAndAuthor(String brief) {
        if (TextUtils.isEmpty(brief)) {
            brief = photosBean.getBrief();
        }
        String sourceText = "";
        if (!TextUtils.isEmpty(photosBean.getSource())) {
            sourceText += mContext.getString(R.string.news_detail_lai_yuan).toString() + photosBean.getSource()
                    + "   ";
        }
        if (!TextUtils.isEmpty(photosBean.getAuthor())) {
            sourceText += mContext.getString(R.string.news_detail_zuo_zhe).toString() + photosBean.getAuthor();
        }
        if (!TextUtils.isEmpty(sourceText)) {
            sourceText = "\n" + sourceText;
        }
        brief += sourceText;
        return brief;
    }

    // Caches the views and loads the four slide animations. It also registers this activity as the
    // callback for every bottom bar and the footer, whatever the active style.
    private void getViews() {
        mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, mRequestLayout, R.raw.request_layout_photo_gif);
        mPager = (NestViewPager) findViewById(R.id.photo_pager);
        mContentLayout = (LinearLayout) findViewById(R.id.text_layout);
        save_layout = (LinearLayout) findViewById(R.id.save_layout);
        // These params objects are kept and changed in place by updateLayout and resetLayout, not
        // fetched again.
        lp = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
        mTitle = (TextView) findViewById(R.id.photo_pager_title);
        mIndex = (TextView) findViewById(R.id.photo_pager_index_postion);
        mIndexTotal = (TextView) findViewById(R.id.photo_pager_index_total);
        mBrief = (TextView) findViewById(R.id.photo_pager_description);
        anim_top_in = AnimationUtils.loadAnimation(this, R.anim.anim_top_in);
        anim_top_out = AnimationUtils.loadAnimation(this, R.anim.anim_top_out);
        anim_bottom_in = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
        detailBottomLayout2 = (DetailBottomLayout2) findViewById(R.id.detail_bottom_layout2);
        detailBottomLayout2.initPhotoView();
        detailBottomLayout2.setCallBackListener(this);
        detailBottomLayout3 = (DetailBottomLayout3) findViewById(R.id.detail_bottom_layout3);
        detailBottomLayout3.setCallBackListener(this);
        detailBottomLayout3.initPhotoView();
        footer4Layout = (MixFooterViewLayout) findViewById(R.id.detail_footer4_layout);
        footer4Layout.setMixFooterLayoutListener(this);
        detailBottomLayout6 = (DetailBottomLayout6) findViewById(R.id.detail_bottom_layout6);
        detailBottomLayout6.setCallBackListener(this);
        detailBottomLayout6.initPhotoView();
        mScrollView = (ScrollView) findViewById(R.id.text_scroll);
        // While the panel is inside its normal range, the ScrollView asks its parents not to
        // intercept touches. updateLayout switches this off once the panel reaches its cap.
        mScrollView.requestDisallowInterceptTouchEvent(true);
        sclp = (android.widget.LinearLayout.LayoutParams) mScrollView.getLayoutParams();
    }

    // Fetches sets related to this one, filtered by column, keywords, title and bundle, and
    // excluding this set by its content id. A list with at least one item appends one page and
    // sets relateFlag. An empty list or an error leaves relateFlag false, so the next visit to the
    // midpoint page asks again.
    private void loadRelateDataFromNet() {
        String url = ConfigureUtils.getUrl(api_data, "related_content_url") + "&column_id="
                + photosBean.getColumn_id() + "&exclude_id=" + photosBean.getContent_id() + "&keywords="
                + photosBean.getKeywords() + "&title=" + photosBean.getTitle() + "&bundle_id="
                + photosBean.getBundle_id();
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(PhotosDetailType2Activity.this, response)) {
                    relateListData = DetailJsonUtil.getRelateList(response);
                    if (relateListData != null && relateListData.size() > 0) {
                        // one extra page for the related photo sets
                        size++;
                        mPager.getAdapter().notifyDataSetChanged();
                        relateFlag = true;
                    }
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                // The error path sets relateFlag false again, which allows a later retry.
                relateFlag = false;
            }
        });

    }

    // Wires up three things: the floating save button downloads, tapping the failure view retries
    // the load, and dragging the caption resizes its panel.
    private void setListeners() {
        save_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                download();
            }
        });
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry sends the request again and switches from the failure view back to the
                // loading spinner.
                loadData();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Moving onto the last page hides the image chrome only when related data exists
                // and the chrome is not already hidden. The action bar stays enabled and shows the
                // recommendation title in grey. Leaving the related page restores the chrome and
                // clears the title before showing the new image's caption.
                if (!flag && position == mPager.getAdapter().getCount() - 1 && relateFlag) {
                    hide();
                    enabledActionBar(true);
                    actionBar.setTitle(mContext.getString(R.string.news_detail_tui_jian).toString());
                    actionBar.setTitleColor(Color.parseColor("#999999"));
                    flag = true;
                } else if (flag) {
                    show();
                    actionBar.setTitle("");
                    flag = false;
                    setData(position);
                } else {
                    setData(position);
                }
                // The related request is triggered at page count / 2, using integer division. For
                // example, with 9 images page 4 triggers it, and after the page is appended the
                // count of 10 moves the midpoint to 5. After the 200 ms delay relateFlag is
                // checked again, so a list that has already loaded is not fetched a second time.
                if (position == mPager.getAdapter().getCount() / 2) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (!relateFlag)
                                loadRelateDataFromNet();
                        }
                    }, 200);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Dragging on the caption resizes its panel. dy is the previous Y minus the current Y, so
        // moving the finger up gives a positive dy and grows the panel. Returning true consumes
        // every event, so the caption view itself never handles these touches.
        mBrief.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dy = (int) (lastY - event.getRawY());
                        lastY = event.getRawY();
                        updateLayout(dy);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    // Resizes the caption panel by dy within limits. The panel always stays taller than the
    // collapsed height of 108dp plus bottomLayout, and it never exceeds briefTotalHeight. Once
    // growing would pass two thirds of Variable.HEIGHT, it is clamped there and the ScrollView is
    // sized to fill it and allowed to scroll. For example, with HEIGHT 1920 the cap is 1280, so
    // 1270 plus a dy of 20 is clamped to 1280.
    private void updateLayout(int dy) {
        if (!scrollEnable && lp.height + dy > Variable.HEIGHT * 2 / 3) {
            lp.height = Variable.HEIGHT * 2 / 3;
            mContentLayout.setLayoutParams(lp);
            mScrollView.requestDisallowInterceptTouchEvent(false);
            // The ScrollView's height is the capped panel minus 25dp and the bottom bar.
            sclp.height = Variable.HEIGHT * 2 / 3 - Util.toDip(25) - bottomLayout;
            mScrollView.setLayoutParams(sclp);
            scrollEnable = true;
        } else if (mScrollView.getScrollY() <= 0 && lp.height + dy <= briefTotalHeight
                && lp.height + dy > Util.toDip(108) + bottomLayout) {
            // This step applies only while the ScrollView sits at its top and the new height is
            // within range. It returns the ScrollView to wrap_content if it had been scrolling.
            // Moves outside the range are ignored.
            lp.height = lp.height + dy;
            mContentLayout.setLayoutParams(lp);
            mScrollView.requestDisallowInterceptTouchEvent(true);
            if (scrollEnable) {
                scrollEnable = false;
                sclp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                mScrollView.setLayoutParams(sclp);
            }
        }
    }

    // Collapses the caption panel to 108dp plus the bottom bar. setData calls it on every page
    // change.
    private void resetLayout() {
        lp.height = Util.toDip(108) + bottomLayout;
        mContentLayout.setLayoutParams(lp);
    }

    // The detail request url is built from the configured endpoint and the set id. That same
    // string is later used as the cache key when the raw response is saved.
    private void loadData() {
        content_url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url", null) + "&id=" + id_2;
        mDataRequestUtil.request(content_url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(PhotosDetailType2Activity.this, response)) {
                    try {
                        photosBean = DetailJsonUtil.getPhotosBean(response);
                        if (photosBean != null) {
                            // isComment is set to "1" right after parsing, so the style 6 checks
                            // that follow treat comments as enabled.
                            photosBean.setIsComment("1");
                            if (!TextUtils.equals("0", photosBean.getIsComment())
                                    && contentDetailStyle == 6) {
                                // bottomLayout is set back to 49dp before setDataToView, so the
                                // first collapsed height and caption limits leave room for the
                                // style 6 bar.
                                bottomLayout = Util.toDip(49);
                                Util.setVisibility(detailBottomLayout6, View.VISIBLE);
                                Util.setVisibility(findViewById(R.id.empty_space), View.VISIBLE);
                            }
                            setDataToView();
                            getCommentCount();
                        }
                        // The response is cached even if parsing produced no bean. Any exception
                        // thrown before the next two lines leaves the loading spinner showing.
                        Util.save(fdb, DBDetailBean.class, response, content_url);
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    // Sets size from the image count, then installs a new adapter. The first page's caption is
    // filled directly through setData(0). If the image list is null, size keeps its earlier value.
    private void setDataToView() {
        if (photosBean.getImgs() != null)
            size = photosBean.getImgs().size();
        mPager.setAdapter(new PhotoPagerAdapter());
        setData(0);
        mPager.setCurrentItem(0);
    }

    // Requests the comment count using the same identity fields as the comment screen, and does
    // nothing before photosBean loads. The Handler is created on the calling thread, the main
    // thread here, so its results arrive there. Only what 2000 with a positive arg1 is used, so a
    // zero count leaves every display unchanged.
    private void getCommentCount() {
        if (photosBean != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("cmid", id_2);
            map.put("app_uniqueid", photosBean.getBundle_id());
            map.put("content_id", photosBean.getContent_fromid());
            map.put("column_id", photosBean.getColumn_id());
            map.put("mod_uniqueid", photosBean.getModule_id());
            new CommentCountProcessor().getCommentCount(mContext, map, new Handler() {
                @Override
                public void handleMessage(Message msg0) {
                    super.handleMessage(msg0);
                    if (msg0.what == 2000 && msg0.arg1 > 0) {
                        switch (contentDetailStyle) {
                            case 2:
                                break;
                            case 3:
                                break;
                            case 4:
                                // Style 4's footer takes the count as an int and style 6's bar
                                // takes it as text. Styles 2 and 3 show their count only through
                                // the header view below.
                                footer4Layout.setCommentNum(ConvertUtils.toInt(String.valueOf(msg0.arg1)));
                                break;
                            case 6:
                                detailBottomLayout6.setCommentNum(msg0.arg1+"");
                                break;
                        }
                        if (commentCount != null) {
                            commentCount.setVisibility(View.VISIBLE);
                            if (contentDetailStyle == 0 || contentDetailStyle == 1) {

                            } else {
                                // commentCountStyle 1 shows the bare number, and any other value
                                // adds a label. For example, arg1 12 shows "12" or "12 评论".
                                switch (commentCountStyle) {
                                    case 1:
                                        commentCount.setText(String.valueOf(msg0.arg1));
                                        break;
                                    default:
                                        commentCount.setText(String.valueOf(msg0.arg1) + " 评论");
                                        break;
                                }
                            }
                        }
                    }

                }
            });

        }
    }

    // Fills the shared per-page state for image position: picUrl, brief, content_url, the title
    // and the "3" and "/9" style counter. It needs photosBean with an image list, and the position
    // must be below its size. The panel is collapsed first so each image starts from the same
    // height.
    private void setData(int position) {
        resetLayout();
        postion = position;
        ImageData ib = photosBean.getImgs().get(position);
        picUrl = ib.url;
        mTitle.setText(ConvertUtils.outFirstNotEmpty(photosBean.getTitle()));
        brief = ConvertUtils.outFirstNotEmpty(ib.content);
        mBrief.setText(getSourceAndAuthor(brief));
        content_url = photosBean.getContent_url();
        mIndex.setText(String.valueOf(position + 1));
        mIndexTotal.setText("/" + photosBean.getImgs().size());
        // Estimates the caption's full height as one extra line plus 20dp, then adds the bar
        // height, or 5dp when there is no bar. For example, 4 lines of 40px give 200px plus 20dp
        // before the bar is added.
        int height = (mBrief.getLineCount() + 1) * mBrief.getLineHeight() + Util.toDip(20);
        briefTotalHeight = height + (bottomLayout == 0 ? Util.toDip(5) : bottomLayout);
    }

    // The base class's left-to-right gesture is allowed only on the first image, so swiping right
    // inside the pager does not close the screen. On the related page, postion still holds the
    // last image's index.
    @Override
    protected void left2Right() {
        if (postion == 0) {
            super.left2Right();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When favorites are enabled, the stored favorite state for this id under "tuji" is
        // checked again on every resume, and isFavor and the icons are synced to it. This catches
        // changes made on other screens.
        if (ConfigureUtils.isCanFaver())
            FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {

                @Override
                public void isFavorite() {
                    if (FavoriteUtil.isFavor(fdb, id_2, "tuji")) {
                        switch (contentDetailStyle) {
                            case 1:
                            case 5:
                            case 6:
                            default:
                                if (mFavorBtn != null) {
                                    ThemeUtil.setImageResource(mContext, mFavorBtn,
                                            R.drawable.nav_favor_selected_2x);
                                }
                                break;
                            case 2:
                                detailBottomLayout2.setFavorState(true, true);
                                break;
                            case 3:
                                detailBottomLayout3.setFavorState(true);
                                break;
                            case 4:
                                ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.nav_favor_selected_2x);
                                break;
                        }
                        isFavor = true;
                    } else {
                        switch (contentDetailStyle) {
                            case 1:
                            case 5:
                            case 6:
                            default:
                                if (mFavorBtn != null) {
                                    ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.nav_favor_2x);
                                }
                                break;
                            case 2:
                                detailBottomLayout2.setFavorState(true, false);
                                break;
                            case 3:
                                detailBottomLayout3.setFavorState(false);
                                break;
                            case 4:
                                ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.nav_favor_2x);
                                break;
                        }
                        isFavor = false;
                    }
                }
            });
        // The comment count is refreshed on every resume. Before the data loads this does nothing,
        // because photosBean is still null.
        getCommentCount();
    }

    @Override
    public void share() {
        goShareActivity();
    }

    // The comment callback from the bottom bars opens the composer, unlike the list-opening
    // actions.
    @Override
    public void comment() {
        goCommentActivity(true);
    }

    @Override
    public void downloadPic() {
        download();
    }

    @Override
    public void goCommentList() {
        goCommentActivity(false);
    }

    @Override
    public void goFaver() {
        faver();
    }

    // Runs when the related page is selected. It hides the caption panel, the active style's
    // actions and the comment header, slides out the bar, and shows the floating save button.
    private void hide() {
        mContentLayout.setVisibility(View.GONE);
        switch (contentDetailStyle) {
            case 1:
                if (mFavorBtn != null)
                    mFavorBtn.setVisibility(View.GONE);
                if (share_top != null)
                    share_top.setVisibility(View.GONE);
                if (comment_top != null)
                    comment_top.setVisibility(View.GONE);
                if (download_top != null)
                    download_top.setVisibility(View.GONE);
                break;
            case 2:
                detailBottomLayout2.setVisibility(View.GONE);
                break;
            case 3:
                detailBottomLayout3.setVisibility(View.GONE);
                break;
            case 4:
                if (mFavorBtn != null)
                    mFavorBtn.setVisibility(View.GONE);
                footer4Layout.setVisibility(View.GONE);
                break;
            case 5:
                break;
            case 6:
                if (moreMenu != null) {
                    moreMenu.setVisibility(View.GONE);
                }
                detailBottomLayout6.setVisibility(View.GONE);
                break;
        }
        if (commentCountStyle == 1) {
            if (view3 != null) {
                view3.setVisibility(View.GONE);
            }
        } else {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        switch (contentDetailStyle) {
            case 2:
                detailBottomLayout2.startAnimation(anim_bottom_out);
                break;
            case 3:
                detailBottomLayout3.startAnimation(anim_bottom_out);
                break;
            // Style 4 falls through, so the content panel's slide-out also runs.
            case 4:
                footer4Layout.startAnimation(anim_bottom_out);
            default:
                mContentLayout.startAnimation(anim_bottom_out);
                break;
            case 6:
                detailBottomLayout6.startAnimation(anim_bottom_out);
                break;
        }
        Util.setVisibility(save_layout, View.VISIBLE);
        save_layout.startAnimation(anim_bottom_in);
    }

    // Runs when leaving the related page and undoes hide. In style 6 the bar returns only when
    // comments are not "0", which needs photosBean to be loaded, as it always is once the pager
    // exists.
    private void show() {
        mContentLayout.setVisibility(View.VISIBLE);
        switch (contentDetailStyle) {
            case 1:
                if (mFavorBtn != null)
                    mFavorBtn.setVisibility(View.VISIBLE);
                if (share_top != null)
                    share_top.setVisibility(View.VISIBLE);
                if (comment_top != null)
                    comment_top.setVisibility(View.VISIBLE);
                if (download_top != null)
                    download_top.setVisibility(View.VISIBLE);
                break;
            case 2:
                detailBottomLayout2.setVisibility(View.VISIBLE);
                break;
            case 3:
                detailBottomLayout3.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (mFavorBtn != null) {
                    mFavorBtn.setVisibility(View.VISIBLE);
                }
                footer4Layout.setVisibility(View.VISIBLE);
                break;
            case 5:
                break;
            case 6:
                if (moreMenu != null) {
                    moreMenu.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.equals("0", photosBean.getIsComment())) {
                    Util.setVisibility(detailBottomLayout6, View.VISIBLE);
                }
                break;

        }
        if (commentCountStyle == 1) {
            if (view3 != null) {
                view3.setVisibility(View.VISIBLE);
            }
        } else {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        switch (contentDetailStyle) {
            case 2:
                detailBottomLayout2.startAnimation(anim_bottom_in);
                break;
            case 3:
                detailBottomLayout3.startAnimation(anim_bottom_in);
                break;
            // Style 4 falls through to the default branch, so both the footer and the content
            // panel slide in.
            case 4:
                footer4Layout.startAnimation(anim_bottom_in);
            default:
                mContentLayout.startAnimation(anim_bottom_in);
                break;
            case 6:
                if (TextUtils.equals("0", photosBean.getIsComment())) {
                    mContentLayout.startAnimation(anim_bottom_in);
                } else {
                    detailBottomLayout6.startAnimation(anim_bottom_in);
                }
                break;
        }
        Util.setVisibility(save_layout, View.GONE);
        save_layout.startAnimation(anim_bottom_out);

    }

    /**
     * 相关图集模块viewpager初始化操作
     */
    private void initModuleGridViews(final NestViewPager photodetail_pagerview, LinearLayout indicator_layout,
                                     final RelativeLayout photodetail_item_layout) {
        // Builds the related grid only when there is related data. The list is split by
        // Util.splitList with a chunk size of 4, and each chunk becomes one grid page inside the
        // nested pager. The container height comes from the first chunk only: two rows if there
        // are several pages, otherwise rows = ceil(items / 2). For example, a single page of 3
        // items gives 2 rows, so width * 2 + 56dp.
        if (relateListData != null && relateListData.size() > 0) {
            mModuleViews.clear();
            List<List> page_module = Util.splitList(relateListData, 4);
            int tCount = 0;
            if (page_module != null) {
                tCount = page_module.size();
            }
            int grid_height = 0;
            for (int i = 0, pageCount = page_module.size(); i < pageCount; i++) {
                final ArrayList<PhotosBean> item_list = (ArrayList<PhotosBean>) page_module.get(i);
                View gridpic = LayoutInflater.from(mContext).inflate(R.layout.photo_detail_related, null);
                NoScrollGridView photodetail_gridview = (NoScrollGridView) gridpic
                        .findViewById(R.id.photo_pager_relate_list);
                // Each cell is half the screen width after 30 density-scaled pixels of margin. For
                // example, WIDTH 1080 with DESITY 3 gives (1080 - 90) / 2 = 495.
                final int width = (int) ((Variable.WIDTH - 30 * Variable.DESITY) / 2);
                if (grid_height == 0) {
                    if (pageCount > 1) {
                        grid_height = width * 2 + Util.dip2px(56);
                    } else {
                        grid_height = width * (item_list.size() % 2 == 0 ? item_list.size() / 2 : item_list.size() / 2 + 1)
                                + Util.dip2px(56);
                    }
                }
                if (item_list != null && item_list.size() > 0) {
                    ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
                    // A related set without a relateImg gets no "img" key, so SimpleAdapter has no
                    // value to bind for that cell's image.
                    for (PhotosBean module : item_list) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", module.getTitle());
                        if (module.getRelateImg() != null)
                            map.put("img", module.getRelateImg().url);
                        data.add(map);
                    }
                    SimpleAdapter mAdapter = new SimpleAdapter(mContext, data, R.layout.photo_pager_relate_list_item2,
                            new String[]{"name", "img"}, new int[]{R.id.photo_pager_relate_list_pic_text,
                            R.id.photo_pager_relate_list_pic}) {

                        @Override
                        public void setViewImage(ImageView v, String value) {
                            // Thumbnails keep a 29:22 ratio, so a width of 495 gives a height of
                            // 10890 / 29 = 375 after integer division.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width * 22 / 29);
                            v.setLayoutParams(lp);
                            ImageLoaderUtil.loadingImg(mContext, value, v, ImageLoaderUtil.loading_400, width,
                                    width * 22 / 29);
                        }

                        @Override
                        public void setViewText(TextView v, String text) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            v.setText(text);
                            v.setLayoutParams(lp);
                        }
                    };
                    photodetail_gridview.setAdapter(mAdapter);
                    photodetail_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Map<String, String> map = new HashMap<String, String>();
                            // The clicked position indexes into the chunk captured for this grid
                            // page, not into the full related list. It opens the set through its
                            // module id and outlink.
                            map.put("id", item_list.get(position).getId());
                            map.put("title", item_list.get(position).getTitle());
                            Go2Util.goTo(mContext, Go2Util.join(item_list.get(position).getModule_id(), "", map),
                                    item_list.get(position).getOutlink(), "", null);
                        }
                    });
                }
                mModuleViews.add(gridpic);
            }
            RelativeLayout.LayoutParams layoutpar = (RelativeLayout.LayoutParams) photodetail_item_layout.getLayoutParams();
            // The extra 5dp leaves space below the grid inside the related page layout.
            layoutpar.height = grid_height + Util.dip2px(5);
            photodetail_item_layout.setLayoutParams(layoutpar);
            photodetail_pagerview.setAdapter(new MyPagerAdapter(mModuleViews));
            photodetail_pagerview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageSelected(int position) {
                    scrollModulePoint(position);
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageScrollStateChanged(int state) {
                }
            });
            // One indicator dot is created per grid page.
            initModulePoint(indicator_layout, tCount);
        }
    }

    /***
     * 根据相关图集的长度设置滑动点
     */
    private void initModulePoint(LinearLayout indicator_layout, int tCount) {
        // Clears any earlier dots, then adds one 6dp dot with 3dp side margins per page. The first
        // dot gets the selected drawable and the rest get the normal one. A count of zero leaves
        // the row empty.
        indicator_layout.removeAllViews();
        mPointViews.clear();
        if (tCount == 0) {
            return;
        }
        for (int count = 0; count < tCount; count++) {
            ImageView pointView = new ImageView(mContext);
            Drawable page_indicator;
            LinearLayout.LayoutParams pointpar = new LinearLayout.LayoutParams(Util.toDip(6), Util.toDip(6));
            pointpar.leftMargin = Util.toDip(3);
            pointpar.rightMargin = Util.toDip(3);
            if (mPointViews.isEmpty()) {
                page_indicator = page_indicatorId[1];
            } else {
                page_indicator = page_indicatorId[0];
            }
            pointView.setBackgroundDrawable(page_indicator);
            mPointViews.add(pointView);
            indicator_layout.addView(pointView, pointpar);
        }
    }

    /**
     * 相关图集翻页之后设置滑动点
     */
    private void scrollModulePoint(int position) {
        // Gives the selected drawable to the dot at position and the normal one to every other
        // dot.
        for (int i = 0; i < mPointViews.size(); i++) {
            if (position != i) {
                mPointViews.get(i).setBackgroundDrawable(page_indicatorId[0]);
            } else {
                mPointViews.get(position).setBackgroundDrawable(page_indicatorId[1]);
            }
        }
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        if (TextUtils.equals(event.action, "share_action_collect") && TextUtils.equals(event.sign, sign)) {
            faver();
        }
    }
}
