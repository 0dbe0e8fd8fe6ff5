/*
 * Shows a left-side navigation screen that picks its first module from a module list and opens it
 * at once, so the user lands on that module. When the content view is created, it first reads the
 * cached response from the local database and then requests a fresh one from the server. Both
 * paths go through adapterModuleData. That method rebuilds the shared module lists in
 * ConfigureUtils and jumps to the first module. mDBIsNull is set by the cache read and read by the
 * network callbacks to decide whether the loading and failure layouts appear. initActionBar either
 * shows a logo title or hides the action bar, depending on template configuration.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:导航页，左侧导航
 */
public class MenuFramLeftWebFragment extends WebFragment {

    /**
     * Starts true and becomes false only when a non-empty cached record is found. While it is
     * false, the network callbacks leave the cached content on screen instead of showing the
     * progress or failure layout.
     */
    private boolean mDBIsNull = true;

    public MenuFramLeftWebFragment() {
    }

    public MenuFramLeftWebFragment(String ifrom) {
        super(true, ifrom);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The database read must come before the network request, because getAppDataFromNet checks
        // mDBIsNull to decide whether to show the progress layout.
        View view= super.getContentView(inflater);
        //去本地数据库中获取缓存数据
        getAppDataFromDB();
        //请求新的数据
        getAppDataFromNet();
        return view;
    }

    /**
     * 初始化ActionBar
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The logo title is used only when show_menu_navigate converts to 1 (the default is "0").
        // Any other value hides the action bar completely.
        if (ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "show_menu_navigate", "0")) == 1) {
            actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
            String gravityStr = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "navigate_magin_left", "left");
            // Gravity stays CENTER unless navigate_magin_left is exactly "right" or "left". Its
            // default is "left", so a missing key aligns the logo to the left.
            int gravity = Gravity.CENTER;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Util.toDip(40));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            if ("right".equals(gravityStr)) {
                gravity = Gravity.RIGHT;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else if ("left".equals(gravityStr)) {
                gravity = Gravity.LEFT;
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            ImageView img = new ImageView(mContext);
            img.setLayoutParams(params);
            ThemeUtil.setImageResource(mContext, img, R.drawable.daohanglogo);
            actionBar.setTitleView(img);
            actionBar.setTitleGravity(gravity);
        } else {
            actionBar.setVisibility(View.GONE);
        }
    }

    /**
     * The body is empty and super is not called, so header text passed in never reaches the base
     * class handling.
     */
    @Override
    public void setHeaderText(String headerText) {
        //do nothing
    }

    /**
     * 取本地数据库中存储的数据
     */
    private void getAppDataFromDB() {
        // Only the first stored record is used. The success callback deletes every DBAppBean row
        // before saving, so normally only one exists.
        List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
        if (null == appDatas || appDatas.size() <= 0) {
            return;
        }
        DBAppBean bean = appDatas.get(0);
        if (null == bean) {
            return;
        }
        String data = bean.getData();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        mDBIsNull = false;
        this.adapterModuleData(data);
    }

    /**
     * 请求新的数据
     */
    private void getAppDataFromNet() {
        // Being offline only shows a toast. The request is still sent, and its error callback
        // handles the failure.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        // The URL adds the version code, version name, debug flag and the stored AD_IMG preference
        // (empty if unset) to the baseset/advertisement API entry.
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
                "baseset/advertisement")
                + "&version_code="
                + Util.getVersionCode(getActivity())
                + "&version="
                + Util.getVersionName(getActivity())
                + "&debug="
                + Util.getDebug() + "&adimg=" + mSharedPreferenceService.get("AD_IMG", "");
        // 如果本地数据库存在数据，则不显示加载等待进度条
        if (mDBIsNull) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(getActivity(), response)) {
                    DBAppBean dbAppBean = new DBAppBean();
                    dbAppBean.setData(response);
                    dbAppBean.setUrl(url);
                    // Deleting all rows before saving keeps a single cached record, which
                    // getAppDataFromDB reads as entry 0 on the next start.
                    fdb.deleteByWhere(DBAppBean.class, null);
                    fdb.save(dbAppBean);
                    adapterModuleData(response);
                } else if (mDBIsNull) {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
                // 请求服务器错误且本地数据库数据为空需隐藏进度条，显示重新请求页面
                if (mDBIsNull) {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 解析数据并自动实现响应的单击事件
     */
    private void adapterModuleData(String response) {
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        // mAppList and module_list are static state in ConfigureUtils, and each call replaces
        // them. A valid network response therefore overwrites what the cached data built and
        // triggers the jump a second time.
        ConfigureUtils.mAppList = JsonUtil.parseModule(response);
        if (ConfigureUtils.mAppList != null && ConfigureUtils.mAppList.size() != 0) {
            // A new empty list is assigned before the loop. The size check after the loop reads
            // whatever the loop added to it.
            ConfigureUtils.module_list = new ArrayList<Map<String, String>>();
            for (ModuleBean bean : ConfigureUtils.mAppList) {
                ConfigureUtils.putModuleToAppMap(bean, true);
            }
            if (ConfigureUtils.module_list.size() > 0) {
                moduleOnClick(mContext, ConfigureUtils.module_list.get(0));
            }
        }
    }

    /**
     * 自动跳转栏目规则
     */
    private void moduleOnClick(Context c, Map<String, String> map) {
        // Only the map's "sign" and "webview" entries are used to choose the destination.
        Go2Util.goTo(c, Go2Util.join(map.get("sign"), "", null), map.get("webview"), "", null);
    }

}
