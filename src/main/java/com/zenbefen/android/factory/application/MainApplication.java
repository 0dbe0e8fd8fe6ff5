/*
 * Fills the global Variable fields at startup, so later code can read screen metrics, the app
 * name, the storage path and the player type without a Context.
 */
package com.zenbefen.android.factory.application;

import android.util.DisplayMetrics;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 应用启动：记下屏幕大小，读入随应用发布的配置（及其中的播放器类型），读出已登录的用户
 */
public class MainApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
        Variable.DESITY = dm.density;
        Variable.APP_NAME_ZH = getString(R.string.app_name);
        Variable.FILE_PATH = StorageUtils.getPath(this);
        // Must run before the player type is read, because getMultiNum reads the config_map that
        // this loads. 0 is passed as the default.
        ConfigureUtils.init(this);
        Variable.VIDEOPLAYERTYPE = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "videoPlayerType", 0);
        LoginUtil.getInstance(this);
        UmengUtil.initUmeng(this);
    }
}
