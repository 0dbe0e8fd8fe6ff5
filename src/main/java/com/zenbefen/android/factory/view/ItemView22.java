/*
 * Shows a video item as a full-width picture with its duration, and adds a menu button that offers
 * screen projection, sharing and favoriting. setData binds the duration text, colours it by read
 * state and wires the menu button to checkDialog. checkDialog picks one of four option lists from
 * the isHasScreen and isFavor flags, and the button index it receives maps to a different action
 * in each case. Tapping the card goes through setListener, which opens the item's page, marks it
 * as read and turns the item's text views to the after-click colour.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.BaseItemView;
import com.zenbefen.android.factory.view.ListViewHolder;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 显示图片和时长的view
 */
public class ItemView22 extends BaseItemView {
    /**
     * Set through setParams; a value of 1 sends vod items to the VodDetailsTypeTwoPlayer page.
     */
    private int isVodTypeTwo = 0;
    /**
     * Request code passed to startActivityForResult when projection is launched.
     */
    private int ACTIVITY_NORMAL_CHANGE_SUCCESS = 1;

    public ItemView22(Context context) {
        super(context);
        init();
    }


    @SuppressLint("InflateParams")
    private void init() {
        // Below the main layout, the item stacks a grey divider line and then a transparent one.
        View view = LayoutInflater.from(context).inflate(R.layout.view_22, null);
        this.addView(view);

        View line_top;
        line_top = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
        this.addView(line_top);
        line_top = LayoutInflater.from(context).inflate(R.layout.h_line_transparent, null);
        this.addView(line_top);

        default_title_color = "#ffffff";
        default_brief_color = "#ffffff";
        default_sideDistance = 0;
        default_topDistance = 0;
        cornerPicLocationInt = 3;
        placeIndexpic = R.drawable.default_logo_loading_400;
        default_showBrief = 1;
    }

    @Override
    public void initView(ListViewHolder holder, View v, FinalDb fdb) {
        super.initView(holder, v, fdb);
        holder.dialog_show_img = (ImageView) v.findViewById(R.id.dialog_show_img);
        holder.vodtime_tv = (TextView) v.findViewById(R.id.vodtime_tv);
    }

    /**
     * Read from configuration in setData, with "1" as the default; it decides which menu list is
     * shown and how button indices are read.
     */
    private boolean isHasScreen;

    @Override
    public void setData(ListViewHolder holder, ItemBaseBean data) {
        super.setData(holder, data);
        // The read flag is looked up under the module's sign, or under "news" when no sign is
        // configured.
        boolean isReaded = ReadedUtil.isReaded(fdb, ConfigureUtils.getMultiValue(module_data, "sign", "news"), itemBaseBean.getId());

        isHasScreen = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isHasScreenProjectionForGrtnt", "1"));

        setText(holder.vodtime_tv, getDuration(itemBaseBean.getDuration()));
        changeOtherColorAfterClick(holder.vodtime_tv, isReaded);

        // A new listener is set on every bind; checkDialog reads from itemBaseBean, the bean most
        // recently passed to setData.
        holder.dialog_show_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                checkDialog(data);
            }
        });

    }

    /**
     * The duration is parsed as milliseconds and cut to whole seconds before splitting. For
     * "3725000": 3725 s gives 62 minutes, which gives 1 hour, so formatTime(1, 2, 5) returns
     * "1:02:05". For "45000", the result is "00:45".
     */
    public String getDuration(String duration) {
        int _duration = (int) (ConvertUtils.toFloat(duration) / 1000);// 秒
        if (_duration < 60) {
            duration = formatTime(0, 0, _duration);
        } else {
            // 获取分钟
            int minute = _duration / 60;// 分
            if (minute < 60) {
                duration = formatTime(0, minute, _duration % 60);
            } else {
                // 获取小时
                int hour = minute / 60;
                duration = formatTime(hour, minute % 60, _duration % 60);
            }
        }
        return duration;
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
        String min_str = "";
        String seconds_str = "";

        // Minutes and seconds are padded to two digits, and the hour is never padded. The callers
        // pass both values already reduced modulo 60.
        if (min <= 0) {
            min_str = "00";
        } else if (min < 10) {
            min_str = "0" + min;
        } else if (min < 60) {
            min_str = min + "";
        }

        if (seconds <= 0) {
            seconds_str = "00";
        } else if (seconds < 10) {
            seconds_str = "0" + seconds;
        } else if (seconds < 60) {
            seconds_str = seconds + "";
        }

        // The hour part is left out entirely when it is zero.
        if (hour > 0) {
            return hour + ":" + min_str + ":" + seconds_str;
        } else {
            return min_str + ":" + seconds_str;
        }
    }


    private void checkDialog(Object data) {
        // Holds the fields the favorites store needs; a missing comment count is saved as "0".
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", itemBaseBean.getId());
        map.put("module_id", itemBaseBean.getModule_id());
        map.put("pic1", itemBaseBean.getImgUrl());
        map.put("title", itemBaseBean.getTitle());
        map.put("comment_count", TextUtils.isEmpty(itemBaseBean.getComment_num()) ? "0" : itemBaseBean.getComment_num());

        final Bundle bundle = new Bundle();
        bundle.putString("content", itemBaseBean.getBrief());
        bundle.putString("content_url", itemBaseBean.getContent_url());
        bundle.putString("title", itemBaseBean.getTitle());
        bundle.putString("pic_url", itemBaseBean.getImgUrl());
        bundle.putString("content_url", itemBaseBean.getContent_url());
        final boolean isFavor = FavoriteUtil.isFavor(fdb, itemBaseBean.getId(), itemBaseBean.getModule_id());
        // The four string arrays must keep their entries in the order the switch below expects:
        // with projection, 0 is projection, 1 is share and 2 is favorite; without projection, 0 is
        // share and 1 is favorite.
        MMAlert.showAlert(context, null, isHasScreen ? (isFavor ? context.getResources().getStringArray(R.array.item_22_dialog_cancle) : context.getResources().getStringArray(R.array.item_22_dialog)) : (isFavor ? context.getResources().getStringArray(R.array.item_22_dialog_no_screen_cancle) : context.getResources().getStringArray(R.array.item_22_dialog_no_screen)), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {


                        if (isHasScreen) {
                            switch (whichButton) {
                                case 0:// 投屏
                                    // If the external projection app is installed, the video is
                                    // handed to it; otherwise an app download page is opened in
                                    // the viewer.
                                    if (Util.isApkExist(context, "com.arcsoft.hrmtp")) {
                                        //执行投屏
                                        goGRTNController(itemBaseBean.getVideo(), itemBaseBean.getTitle());
                                    } else {//应用未安装，跳转至安装地址
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.arcsoft.hrmtp");
                                        intent.setData(content_url);
                                        context.startActivity(intent);
                                    }
                                    break;
                                case 1:// 分享
                                    Go2Util.goShareActivity(context, (String) module_data.get("sign"), bundle, null);
                                    break;
                                case 2:// 收藏
                                    // isFavor was read when the dialog opened, so it decides
                                    // whether this tap adds the favorite or removes it.
                                    Favor(isFavor, map);
                                    break;
                            }
                        } else {
                            switch (whichButton) {
                                case 0:// 分享
                                    Go2Util.goShareActivity(context, (String) module_data.get("sign"), bundle, null);
                                    break;
                                case 1:// 收藏
                                    Favor(isFavor, map);
                                    break;
                            }
                        }

                    }
                }
        );
    }


    private void Favor(boolean isFavor, HashMap<String, String> map) {
        // The toast shown depends on which callback the favorites helper runs.
        FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
            @Override
            public void removeFavorite() {
                CustomToast.showToast(context, R.string.mix_collect_cancle, 0);
            }

            @Override
            public void addFavorite() {
                CustomToast.showToast(context, R.string.mix_collect_success, 0);
            }
        });
    }

    private void goGRTNController(String cur_url, String file_name) {
        try {
            Intent mIntent = new Intent();
            // An explicit component start of the projection app, which receives the video URL and
            // the display name as extras.
            ComponentName comp = new ComponentName("com.arcsoft.hrmtp", "com.arcsoft.hrmt.SplashScreen");
            mIntent.setComponent(comp);
            mIntent.setAction("android.intent.action.VIEW");
            mIntent.putExtra("url", cur_url);
            mIntent.putExtra("displayName", file_name);
            try {
                ((Activity) context).startActivityForResult(mIntent, ACTIVITY_NORMAL_CHANGE_SUCCESS);
            } catch (Exception e) {
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
            // Any other failure, such as the target activity not being found, is only logged.
            e.printStackTrace();

        }
    }

    public static ItemView22 getInstance(Context context) {
        return new ItemView22(context);
    }

    @Override
    public void setParams(int isVodTypeTwo) {
        this.isVodTypeTwo = isVodTypeTwo;

    }

    @Override
    public void setImageSize() {
        index_pic_width = Variable.WIDTH;
        // The picture spans the whole screen width at a 640:375 ratio. A width of 1080 px gives
        // 1080 * 375 / 640 = 632 px, since integer division drops the fraction.
        index_pic_height = index_pic_width * 375 / 640;
    }


    @Override
    protected String getBrief(Object data) {
        // Shows the column name in the brief slot in place of the item's brief.
        return itemBaseBean.getColumn_name();
    }

    @Override
    public void changeTextColorOfListener(TextView textView, int color) {
    }


    @Override
    public void setListener(ListViewHolder holder) {

        Map<String, String> paramsMap = new HashMap<String, String>();

        if (isVodTypeTwo == 1 && TextUtils.equals("vod", itemBaseBean.getModule_id())) {
            paramsMap.put("id", itemBaseBean.getId());
            paramsMap.put("name", itemBaseBean.getTitle());
            Bundle bundle = new Bundle();
            Go2Util.goTo(context, Go2Util.join(itemBaseBean.getModule_id(), "VodDetailsTypeTwoPlayer", paramsMap), itemBaseBean.getOutlink(), "", bundle);
        } else {
            paramsMap.put("id", itemBaseBean.getId());
            paramsMap.put("title", itemBaseBean.getTitle());
            paramsMap.put("content_fromid", itemBaseBean.getContent_fromid());
            Bundle bundle = new Bundle();
            Go2Util.goTo(context, Go2Util.join(itemBaseBean.getModule_id(), "", paramsMap), itemBaseBean.getOutlink(), "", bundle);
        }

        // Saves the read mark under the item's module id.
        ReadedUtil.saveReaded(fdb, itemBaseBean.getModule_id(), itemBaseBean.getId());

        holder.title_tv.setTextColor(context.getResources().getColor(R.color.list_item_after_click));
        if (holder.brief_tv != null) {
            holder.brief_tv.setTextColor(context.getResources().getColor(R.color.list_item_after_click));
        }

        if (holder.vodtime_tv != null) {
            holder.vodtime_tv.setTextColor(context.getResources().getColor(R.color.list_item_after_click));
        }
    }

    @Override
    protected boolean isReaded() {
        return false;
    }

    @Override
    public void changeOtherColorAfterClick(TextView t, boolean flag) {
        if (flag) {
            // Items already read get the dark after-click colour, and the rest keep the configured
            // title colour.
            t.setTextColor(context.getResources().getColor(R.color.list_item_dark_after_click));
        } else {
            t.setTextColor(title_color);
        }

    }

}
