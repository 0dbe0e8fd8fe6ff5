package com.zenbefen.android.factory.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DataBean;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播模块的公共方法
 */
public class LiveUtil {

    // 是否使用新的直播详情样式（"1" 为是）
    public static String LoadLiveDetailStyle(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, "attrs/newLiveDetailStyle", "0");
    }

    // 节目单列表的背景色
    public static int ColorListbackgroundColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff");
    }

    /**
     * 打开直播详情；互动直播打开互动页面，纯音频频道用音频样式
     */
    public static void goLiveDetail(Context mContext, Map<String, String> module_data, int isInteract, LiveBean bean) {
        if (bean == null) {
            return;
        }
        String sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
        String className = "LiveDetail";
        if (isInteract == 1) {
            className = ConvertUtils.toBoolean(bean.getAudio_only()) ? "LiveInteractiveAudioTypeTwo" : "LiveInteractiveVideo";
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        bundle.putString("title", bean.getName());
        Go2Util.goTo(mContext, Go2Util.join(sign, className, null), bean.getOutlink(), "", bundle);
    }

    // 已收藏的节目 id
    public static List<String> getAllPrograms() {
        List<String> list;
        try {
            list = new ArrayList<String>(getPres().getAll().keySet());
        } catch (Exception e) {
            list = new ArrayList<String>();
        }
        return list;
    }

    // 收藏节目，成功返回 1
    public static int addProgram(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        return getPres().edit().putString(id, id).commit() ? 1 : 0;
    }

    // 取消收藏，成功返回 1
    public static int delProgram(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        return getPres().edit().remove(id).commit() ? 1 : 0;
    }

    private static SharedPreferences getPres() {
        return BaseApplication.getInstance().getSharedPreferences("live_programs", Context.MODE_PRIVATE);
    }

    // 本地记录评论点赞
    public static void saveSupportDate(FinalDb fdb, String sign, String contentId, String userId) {
        DataBean bean = new DataBean();
        bean.setSavetime(System.currentTimeMillis() + "");
        bean.setSign(sign);
        bean.setContentId(contentId);
        bean.setUserId(userId);
        fdb.save(bean);
    }

    /**
     * 该用户对该内容的点赞记录；未登录（用户 id 为空或 "0"）时返回 null
     */
    public static ArrayList<DataBean> getSupportDate(FinalDb fdb, String sign, String contentId, String userId) {
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(userId) || "0".equals(userId)) {
            return null;
        }
        ArrayList<DataBean> list = new ArrayList<DataBean>();
        list.addAll(fdb.findAllByWhere(DataBean.class, "sign=" + sqlValue(sign)
                + " and contentId=" + sqlValue(contentId) + " and userId=" + sqlValue(userId)));
        return list;
    }

    private static String sqlValue(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 列表不滚动，按所有行的高度设置列表高度，并让外面的 pager 同样高
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, View pager) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Variable.WIDTH, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        totalHeight += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params != null) {
            params.height = totalHeight;
            listView.setLayoutParams(params);
        }
        if (pager != null && pager.getLayoutParams() != null) {
            ViewGroup.LayoutParams pagerParams = pager.getLayoutParams();
            pagerParams.height = totalHeight;
            pager.setLayoutParams(pagerParams);
        }
    }
}
