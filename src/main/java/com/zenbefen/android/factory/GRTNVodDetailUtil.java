/*
 * Gathers the actions of a video detail screen: favoriting, downloading, opening the comment or
 * share screen, casting to an external app, and formatting durations. Each instance holds a
 * Context and the DownloadManager fetched from DownloadService when it is built. The context needs
 * to be an Activity for goGRTNController to use startActivityForResult. Favorite state goes back
 * to the caller through IGRTNDetailCallBack.setFavor, while the other actions start activities or
 * show toasts themselves.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.videocache.util.DownLoadUtil;
import com.zenbefen.android.factory.videocache.util.DownloadInfo;
import com.zenbefen.android.factory.videocache.util.DownloadManager;
import com.zenbefen.android.factory.videocache.util.DownloadRequestCallBack;
import com.zenbefen.android.factory.videocache.util.DownloadService;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 视频详情的收藏、下载、评论、分享、投屏工具类
 */
public class GRTNVodDetailUtil {
    private Context context;
    /**
     * Implemented by the detail screen to update its favorite state; checkFavor calls it with the
     * stored state and goFaver with the new one.
     */
    public interface IGRTNDetailCallBack{
        void setFavor(boolean isFavor);
    }

    public GRTNVodDetailUtil(Context context){
        this.context = context;
        // Fetched once here so goDownload can queue tasks on it.
        downloadManager = DownloadService.getDownloadManager(context);
    }
    /**
     * 检查是否已经收藏
     * @param fdb
     * @param id
     * @param mod_id
     */
    public void checkFavor(final FinalDb fdb, final String id, final String mod_id, final IGRTNDetailCallBack listener) {
        // The store lookup runs inside the FavoriteUtil.IsFavor callback, and its result reaches
        // the caller only when listener is non-null.
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
            @Override
            public void isFavorite() {
                if(listener != null) {
                    listener.setFavor(FavoriteUtil.isFavor(fdb, id, mod_id));
                }
            }
        });
    }
    /**
     * 添加收藏
     *
     * @param myNews
     * @param isFavor
     */
    public void goFaver(NewsBean myNews, FinalDb fdb, boolean isFavor, final IGRTNDetailCallBack listener) {
        //添加到收藏列表
        Map<String, String> map = new HashMap<>();
        // With a null bean or an empty title, nothing is saved and a failure toast is shown;
        // otherwise the id, module_id, title, pic1 and comment_count entries are handed to
        // FavoriteUtil.handlerFavor.
        if (myNews != null && !TextUtils.isEmpty(myNews.getTitle())) {
            map.put("id", myNews.getId());
            map.put("module_id", myNews.getModule_id());
            map.put("title", myNews.getTitle());
            map.put("pic1", myNews.getImgUrl());
            map.put("comment_count", TextUtils.isEmpty(myNews.getComment_num()) ? "0" : myNews.getComment_num());
            // isFavor is the current state; whichever callback handlerFavor invokes reports the
            // new state to listener and then shows its toast.
            FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
                @Override
                public void removeFavorite() {
                    if(listener != null){
                        listener.setFavor(false);
                    }
                    CustomToast.showToast(context, R.string.remove_favor_success, 0);
                }

                @Override
                public void addFavorite() {
                    if(listener != null){
                        listener.setFavor(true);
                    }
                    CustomToast.showToast(context, R.string.add_favor_success, 0);
                }
            });
        } else {
            CustomToast.showToast(context, R.string.add_favor_fail, Toast.LENGTH_SHORT);
        }
    }

    private DownloadManager downloadManager;

    /**
     * 下载
     * @param bean
     */
    public void goDownload(NewsBean bean){
        // Each video gets its own folder named by the MD5 of its URL, so an existing folder is
        // treated as already listed, and only a toast is shown.
        String target = DownLoadUtil.getPath() + Util.md5(bean.getVideo()) + "/";
        File fileDir = new File(target);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
            final DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadUrl(bean.getVideo());
            downloadInfo.setAutoRename(true);
            downloadInfo.setAutoResume(true);
            downloadInfo.setFileName(bean.getTitle());
            downloadInfo.setFileSavePath(target);
            // The id must be numeric; a non-numeric id throws NumberFormatException here, which is
            // not caught.
            downloadInfo.setVideo_id(Integer.parseInt(bean.getId()));
            downloadInfo.setIndexpic(bean.getImgUrl());
            downloadInfo.setCreate_time(System.currentTimeMillis() + "");
            // A bad duration is only logged, and the download is still queued without it.
            try {
                downloadInfo.setDuration(Long.parseLong(bean.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            downloadManager.addNewDownload(context, downloadInfo, new DownloadRequestCallBack());
        } else {
            CustomToast.showToast(context, context.getText(R.string.news_detail_yi_zai_xia_zai_lie_biao).toString(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 跳转评论界面
     * @param sign
     * @param bean
     * @param id
     * @param toCreate
     */
    public void goCommentActivity(String sign, NewsBean bean ,String id,boolean toCreate) {
        if (bean != null) {
            // An isComment of "0" blocks comments with a toast; an empty or any other value opens
            // the comment screen, and a null bean does nothing.
            if (!TextUtils.isEmpty(bean.getIsComment()) && "0".equals(bean.getIsComment())) {
                showToast(context, context.getString(R.string.news_detail_ci_nei_rong_zan_bu_zhi_chi_ping_lu).toString(), Toast.LENGTH_SHORT);
            } else {
                Bundle bundle = new Bundle();
                // The cmid, app_uniqueid, mod_uniqueid, content_id and column_id keys are passed
                // to Go2Util.goToComment, with night mode always off.
                bundle.putString("cmid", id);
                bundle.putString("app_uniqueid", bean.getBundle_id());
                bundle.putString("mod_uniqueid", bean.getModule_id());
                bundle.putString("content_id", bean.getContent_fromid());
                bundle.putString("column_id", bean.getColumn_id());
                bundle.putBoolean("is_night_mode", false);
                Go2Util.goToComment(context,sign, toCreate, bundle);
            }
        }
    }

    /**
     * 跳转分享页面
     * @param sign
     * @param bean
     */
    public void goShareActivity(String sign,NewsBean bean) {
        // Uses the fixed hgOutlink as the return route; a null bundle, from a missing bean or
        // title, leaves nothing to start.
        Bundle bundle = getShareBundle(bean, hgOutlink);
        if (bundle != null) {
            Go2Util.goShareActivity(context, sign, bundle, null);
        }
    }

    private String hgOutlink = "vod/VideoDetail";
    /**
     * 得到分享时需要传递的数据
     *
     * @return
     */
    public Bundle getShareBundle(NewsBean bean, String hgOutlink) {
        Bundle bundle = null;
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            String outlink;
            // The return link is appended with & when the URL already has a query and with ?
            // otherwise; for example, id 12 on a URL ending in ?a=1 gives
            // ?a=1&_hgOutLink=vod/VideoDetail&id=12.
            if (bean.getContent_url().contains("?")) {
                outlink = "&_hgOutLink=" + hgOutlink + "&id=" + bean.getId();
            } else {
                outlink = "?_hgOutLink=" + hgOutlink + "&id=" + bean.getId();
            }
            String pic_url = bean.getImgUrl();
            bundle = new Bundle();
            bundle.putString("content", ShareUtils.getShareContent(bean.getBrief()));
            bundle.putString("content_url", bean.getContent_url() + outlink);
            bundle.putString("title", bean.getTitle());
            // The share image is requested at 320 by 240, with each side converted to pixels by
            // Util.toDip.
            bundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, Util.toDip(320), Util.toDip(240)));
            bundle.putBoolean("is_night_mode", false);
        }
        return bundle;
    }

    private void showToast(Context mContext, String msg, int type) {
        CustomToast.showToast(mContext, msg, Toast.LENGTH_SHORT, type);
    }
    /**
     * 投屏
     */
    public void goTouping(String url, String title) {
        // Casting needs the external casting app; when it is not installed, a web page for getting
        // it is opened through ACTION_VIEW instead.
        if (Util.isApkExist(context, "com.arcsoft.hrmtp")) {
            goGRTNController(url, title);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.arcsoft.hrmtp");
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }
    /**
     * Request code passed to startActivityForResult in goGRTNController.
     */
    private int ACTIVITY_NORMAL_CHANGE_SUCCESS = 0x0001;

    /**
     * 跳转到投屏界面
     */
    private void goGRTNController(String url, String displayName) {
        try {
            Intent mIntent = new Intent();
            // Targets a fixed splash activity inside the casting app, passing the video address as
            // url and the title as displayName.
            ComponentName comp = new ComponentName("com.arcsoft.hrmtp", "com.arcsoft.hrmt.SplashScreen");
            mIntent.setComponent(comp);
            mIntent.setAction("android.intent.action.VIEW");
            mIntent.putExtra("url", url);            //视频地址
            mIntent.putExtra("displayName", displayName);  //视频名称
            // When context is not an Activity, the cast throws and a plain startActivity is tried;
            // the outer catch logs any failure from that as well.
            try {
                ((Activity)context).startActivityForResult(mIntent, ACTIVITY_NORMAL_CHANGE_SUCCESS);
            } catch (Exception e) {
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*处理时间显示*/
    public String getDuration(String duration) {
        // ConvertUtils.toFloat parses the string, and the int cast drops any fraction of a second.
        int ti = (int) (ConvertUtils.toFloat(duration) / 1000);
        String mdi;
        if (ti < 60) {
            mdi = formatTime(0, 0, ti);
        } else {
            int min = ti / 60;
            if (min < 60) {
                mdi = formatTime(0, min, ti % 60);
            } else {
                mdi = formatTime(min / 60, min % 60, ti % 60);
            }

        }
        return mdi;
    }

    /**
     * 格式化时间
     *
     * @param hour
     * @param min
     * @param seconds
     * @return
     */
    private String formatTime(int hour, int min, int seconds) {
        // Pads minutes and seconds to two digits, and values of 0 or below print as 00. Callers
        // must pass values under 60, as getDuration does with % 60. Hours are not padded and are
        // left out when zero.
        String _min = "";
        String _seconds = "";
        if (min <= 0) {
            _min = "00";
        } else {
            if (min < 10) {
                _min = "0" + min;
            } else if (min < 60) {
                _min = "" + min;
            }

        }

        if (seconds <= 0) {
            _seconds = "00";
        } else {
            if (seconds < 10) {
                _seconds = "0" + seconds;
            } else if (seconds < 60) {
                _seconds = "" + seconds;
            }
        }

        if (hour > 0) {
            return hour + "'" + _min + "'" + _seconds + "''";
        } else {
            return _min + "'" + _seconds + "''";
        }
    }
}
