/*
 * Backs the profile and settings screens with one helper per row: displays (version, technical
 * support, cache size, web menu rows), toggles stored in SharedPreferenceService or the FinalDb
 * detail cache, account actions (logout, check-in, profile edit pages), and launches for share,
 * invite, rating, guide and update pages. Each instance keeps the context, database, preference
 * service and module sign it was built with. The avatar flow needs the context to be an Activity
 * and runs in order on one instance: goSelectUserAvatar2 starts camera or gallery and records
 * cameraPath, goHandelAvatarFile turns the result into avatarFile, and uploadPhoto posts that file
 * and clears it on success. Network work goes through DataRequestUtil callbacks, so views captured
 * at call time are updated later.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * "我的"与设置页共用：版本、缓存、推送、省流量、字号、夜间模式、签到、头像、退出登录、检查更新、推荐与评分。
 * 省流量与推送开关存在 SharedPreferenceService 的 "no_wifi_no_pic"、"is_receive_notify" 中
 */
public class UserSettingUtil {
    /**
     * These request codes go to startActivityForResult; the hosting Activity must pass results
     * carrying them back to goHandelAvatarFile.
     */
    public static final int REQUEST_AVATAR_CAMERA = 1101;
    public static final int REQUEST_AVATAR_PHOTO = 1102;

    private Context mContext;
    private FinalDb fdb;
    private SharedPreferenceService mSharedPreferenceService;
    /**
     * Module sign forwarded to each Go2Util page launch and to the login redirect.
     */
    private String sign;
    // 拍照时头像的保存路径；选好后待上传的头像文件
    private String cameraPath;
    /**
     * avatarFile stays null until a picked image is written. It is reset to null when the write
     * fails and after a successful upload, so uploadPhoto does nothing until the next pick.
     */
    private File avatarFile;

    /**
     * Called after the logout confirmation has already cleared the user state, so the implementer
     * can refresh its own views.
     */
    public interface LoginOutExtraActionListener {
        void loginOutExtraAction();
    }

    /**
     * Runs only after a check-in request succeeds and passes isHogeValidData.
     */
    public interface CheckInActionListener {
        void checkInAction();
    }

    /**
     * Runs only after the avatar upload passes isHogeValidData, never on failure.
     */
    public interface UploadUserAvatarListener {
        void uploadUserAvatar();
    }

    public UserSettingUtil(Context context, FinalDb fdb, SharedPreferenceService sharedPreferenceService, String sign) {
        this.mContext = context;
        this.fdb = fdb;
        this.mSharedPreferenceService = sharedPreferenceService;
        this.sign = sign;
    }

    /**
     * 记下最后登录的账号与密码
     */
    public static void saveLastLoginPwd(SharedPreferenceService service, String name, String pwd) {
        service.put("last_login_name", name);
        service.put("last_login_pwd", pwd);
    }

    // ---------------- 显示 ----------------

    public void getVersion(TextView textView) {
        // Shows the package versionName with a V prefix, e.g. V2.3.1; when package info is
        // unavailable the text is just V.
        textView.setText("V" + Util.getVersionName(mContext));
    }

    /**
     * 技术支持文字(模板的 technicalSupport)
     */
    public void getTechnicalSupport(TextView textView) {
        textView.setText(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "technicalSupport", ""));
    }

    /**
     * 用户菜单(userInfo/rmenu)中的网页项：每项用 layoutId 的布局(其中第一个 ImageView 为图标、第一个 TextView 为名称)，
     * 高 heightDp，点击打开其链接
     */
    public void getMenuFrameWebContentData(final ViewGroup container, final int layoutId, final int heightDp) {
        // The request is asynchronous: the container is emptied and refilled only when a response
        // arrives, and it is left untouched on network error.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/rmenu");
        DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    return;
                }
                List<ModuleBean> list = JsonUtil.parseModule(response);
                // Clearing comes before the null check, so a response that parses to no modules
                // leaves the container empty without changing its visibility.
                container.removeAllViews();
                if (list == null) {
                    return;
                }
                for (final ModuleBean bean : list) {
                    // Only modules with an outlink become rows; three modules of which one lacks
                    // an outlink produce two rows.
                    if (TextUtils.isEmpty(bean.getOutlink())) {
                        continue;
                    }
                    View item = LayoutInflater.from(mContext).inflate(layoutId, null);
                    // The layout is searched depth-first, so the first TextView and ImageView in
                    // child order are used; a layout lacking one of them just skips that step.
                    TextView name = findFirst(item, TextView.class);
                    ImageView icon = findFirst(item, ImageView.class);
                    if (name != null) {
                        name.setText(bean.getTitle());
                    }
                    if (icon != null && !TextUtils.isEmpty(bean.getIcon())) {
                        com.zenbefen.android.factory.util.ui.ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), icon);
                    }
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the module id, joined by Go2Util.join, together with the
                            // outlink to Go2Util.goTo.
                            Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), "", null);
                        }
                    });
                    // Each row is full width and heightDp converted to pixels by Util.toDip; 50 dp
                    // at density 2 gives 100 px.
                    container.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(heightDp)));
                }
                // The container is shown only when at least one row was added, and hidden
                // otherwise.
                Util.setVisibility(container, container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
            }
        });
    }

    /**
     * Pre-order, depth-first search: the view itself is tested first, then each child subtree in
     * order, returning the first match or null.
     */
    private static <T extends View> T findFirst(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------- 缓存 ----------------

    public void getCacheSize(TextView textView) {
        // Sums the internal and external cache directories; getExternalCacheDir can be null when
        // external storage is unavailable, and getDirSize counts that as 0.
        long size = getDirSize(mContext.getCacheDir()) + getDirSize(mContext.getExternalCacheDir());
        // Bytes are shown in mebibytes with two decimals and a dot separator: 3,670,016 bytes
        // gives 3.50M.
        textView.setText(String.format(Locale.US, "%.2fM", size / 1024f / 1024f));
    }

    public void clearCacheSize(TextView textView) {
        // Deletes the contents of both cache directories but not the directories themselves, then
        // measures again so the text shows whatever could not be deleted.
        deleteDir(mContext.getCacheDir());
        deleteDir(mContext.getExternalCacheDir());
        getCacheSize(textView);
        CustomToast.showToast(mContext, "缓存已清除", 0);
    }

    /**
     * Recursive size: a plain file gives its length, a directory gives the sum of its entries, and
     * a missing path or an unreadable listing adds 0.
     */
    private long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getDirSize(f);
            }
        }
        return size;
    }

    // 只删目录里的内容
    private void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are emptied first because File.delete fails on a non-empty directory;
                // for a plain file the recursive call returns at once.
                deleteDir(f);
                f.delete();
            }
        }
    }

    // ---------------- 开关 ----------------

    /**
     * 切换"非 wifi 不加载图片"
     */
    public void setNoWifiNoPic(CheckBox checkBox) {
        // Flips the shared in-memory flag and persists it, then sets the checkbox to the new
        // value, so the box matches the flag whatever state the click left it in.
        Variable.NO_WIFI_NO_PIC = !Variable.NO_WIFI_NO_PIC;
        mSharedPreferenceService.put("no_wifi_no_pic", Variable.NO_WIFI_NO_PIC);
        checkBox.setChecked(Variable.NO_WIFI_NO_PIC);
    }

    /**
     * 切换消息推送
     */
    public void setPushSwitcher2(CheckBox checkBox) {
        // Same pattern as setNoWifiNoPic for the notify flag, plus a toast naming the new state.
        Variable.IS_RECEIVE_NOTIFY = !Variable.IS_RECEIVE_NOTIFY;
        mSharedPreferenceService.put("is_receive_notify", Variable.IS_RECEIVE_NOTIFY);
        checkBox.setChecked(Variable.IS_RECEIVE_NOTIFY);
        CustomToast.showToast(mContext, Variable.IS_RECEIVE_NOTIFY ? "已开启消息推送" : "已关闭消息推送", 0);
    }

    /**
     * 新闻详情字号：选中第几项即字号(0 小，1 中，2 大…)
     */
    public void setNewsDetailFont(RadioGroup radioGroup) {
        // The stored value is the selected radio index, saved as a string under
        // NewsDetailUtil.FONT_URL; with no stored row the index is 1, which selects the second
        // button.
        DBDetailBean font = Util.find(fdb, DBDetailBean.class, NewsDetailUtil.FONT_URL);
        int size = font == null ? 1 : ConvertUtils.toInt(font.getData(), 1);
        // An out-of-range index, such as 3 in a group of three buttons, leaves the group unchecked
        // instead of throwing.
        if (size >= 0 && size < radioGroup.getChildCount()) {
            radioGroup.check(radioGroup.getChildAt(size).getId());
        }
        // The listener is attached after the initial check, so restoring the saved value does not
        // write it back.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is mapped back to its direct child index, and that index is
                // saved; a radio button nested inside another layout gives -1 and is not saved.
                int index = group.indexOfChild(group.findViewById(checkedId));
                if (index >= 0) {
                    Util.save(fdb, DBDetailBean.class, String.valueOf(index), NewsDetailUtil.FONT_URL);
                }
            }
        });
    }

    /**
     * 新闻详情夜间模式
     */
    public void setNewsDetailNeight(CheckBox checkBox) {
        DBDetailBean style = Util.find(fdb, DBDetailBean.class, NewsDetailUtil.STYLE_URL);
        // Night mode is on only when the stored data is exactly "1"; a missing row means off.
        checkBox.setChecked(style != null && TextUtils.equals("1", style.getData()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Util.save(fdb, DBDetailBean.class, isChecked ? "1" : "0", NewsDetailUtil.STYLE_URL);
            }
        });
    }

    // ---------------- 账号 ----------------

    /**
     * 确认后退出登录：清除当前用户与保存的 UserBean
     */
    public void goLoginOut(final LoginOutExtraActionListener listener) {
        // Nothing is cleared until the user confirms; cancelling only dismisses the dialog.
        new AlertDialog.Builder(mContext)
                .setMessage("确定退出登录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each in-memory user field is reset to an empty string, so checks such as
                        // the empty-token test in goCheckIn treat the user as logged out.
                        Variable.SETTING_USER_ID = "";
                        Variable.SETTING_USER_NAME = "";
                        Variable.SETTING_USER_TOKEN = "";
                        Variable.SETTING_USER_MOBILE = "";
                        Variable.SETTING_USER_AVATAR = "";
                        Variable.IS_EXIST_PASSWORD = "";
                        Variable.IDENTITY_VERIFICATION_ISVERIFY = "";
                        // Passes null as the where clause, the same call saveUserInfo makes to
                        // drop the stored user before saving a new one.
                        fdb.deleteByWhere(UserBean.class, null);
                        CustomToast.showToast(mContext, "已退出登录", 0);
                        if (listener != null) {
                            listener.loginOutExtraAction();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 签到(userInfo/sign)；isSign 为 1 时今天已签过
     */
    public void goCheckIn(int isSign, final TextView textView, final CheckInActionListener listener) {
        // Without a token the user is sent to login and no request is made.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Go2Util.goLoginActivity(mContext, sign);
            return;
        }
        // The caller supplies today's sign state; a value of 1 returns before any request.
        if (isSign == 1) {
            CustomToast.showToast(mContext, "今天已签到", 0);
            return;
        }
        DataRequestUtil.getInstance(mContext).request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/sign"), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    return;
                }
                // The label changes only after a valid response; on error it stays as it was and a
                // connection toast appears.
                textView.setText("已签到");
                String credit = getJsonValue(response, "copywriting_credit");
                // Credit text that is not empty, blank, "null" or "0" triggers the score
                // animation; otherwise a plain success toast is shown.
                if (!Util.isEmpty(credit) && !TextUtils.equals("0", credit)) {
                    ShareCallBack.showScoreAnimofCenterText(mContext, credit, "", 0, true);
                } else {
                    CustomToast.showToast(mContext, "签到成功", 0);
                }
                if (listener != null) {
                    listener.checkInAction();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                CustomToast.showToast(mContext, R.string.error_connection, 0);
            }
        });
    }

    /**
     * Reads a top-level key from either a JSON object or an array whose first element is an
     * object; any parse error, including an empty array, yields an empty string.
     */
    private static String getJsonValue(String response, String key) {
        try {
            String text = response.trim();
            JSONObject obj = text.startsWith("[") ? new JSONArray(text).getJSONObject(0) : new JSONObject(text);
            return JsonUtil.parseJsonBykey(obj, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 绑定手机
     */
    public void goBindPhone(UserBean bean) {
        Bundle bundle = new Bundle();
        // The "from" flag and the UserBean under "telBean" are the extras the MobileCheck page
        // receives.
        bundle.putBoolean("from", true);
        bundle.putSerializable("telBean", bean);
        Go2Util.startDetailActivity(mContext, sign, "MobileCheck", null, bundle);
    }

    /**
     * goUpdateInfo and goUpdateInfo2 open the same UpdateInfo2 page; only goUpdateInfoNew and
     * goUpdateInfoForFlagShip choose other page classes.
     */
    public void goUpdateInfo(UserBean bean, String type) {
        goUpdate("UpdateInfo2", bean, type);
    }

    public void goUpdateInfo2(UserBean bean, String type) {
        goUpdate("UpdateInfo2", bean, type);
    }

    public void goUpdateInfoNew(UserBean bean, String type) {
        goUpdate("UpdateInfoForWX", bean, type);
    }

    public void goUpdateInfoForFlagShip(UserBean bean, String type) {
        goUpdate("UpdateInfoForFlagShip", bean, type);
    }

    /**
     * Every profile edit page receives the UserBean under "bean" and the field type under "type",
     * and is opened through Go2Util.startDetailActivity with this module's sign.
     */
    private void goUpdate(String className, UserBean bean, String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putString("type", type);
        Go2Util.startDetailActivity(mContext, sign, className, null, bundle);
    }

    // ---------------- 头像 ----------------

    public void goSelectUserAvatar() {
        goSelectUserAvatar2(mContext.getString(R.string.user_upload_avatar));
    }

    /**
     * 选择头像：拍照或从相册选
     */
    public void goSelectUserAvatar2(String title) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast requires the context to be an Activity; results return to that
                        // Activity's onActivityResult, not to this class.
                        Activity activity = (Activity) mContext;
                        if (which == 0) {
                            // A timestamped name makes each capture a new file; the path is kept
                            // in the field because goHandelAvatarFile reads the camera result from
                            // here, not from the result intent.
                            cameraPath = StorageUtils.getPath(mContext) + "avatar_" + System.currentTimeMillis() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
                            activity.startActivityForResult(intent, REQUEST_AVATAR_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, REQUEST_AVATAR_PHOTO);
                        }
                    }
                })
                .show();
    }

    /**
     * 处理选图结果：缩小后显示在 imageView 并存为待上传的头像；uploadNow 为 true 时立即上传
     */
    public void goHandelAvatarFile(ImageView imageView, int requestCode, int resultCode, Intent data,
                                   UploadUserAvatarListener listener, boolean uploadNow) {
        // A cancelled pick returns early and leaves any earlier avatarFile untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        // Camera results use the saved cameraPath and gallery results resolve the returned content
        // URI to a path; any other request code leaves path null and returns.
        if (requestCode == REQUEST_AVATAR_CAMERA) {
            path = cameraPath;
        } else if (requestCode == REQUEST_AVATAR_PHOTO && data != null) {
            path = ImagePathUtil.getPath(mContext, data.getData());
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A null bitmap aborts before the image view or avatarFile changes.
        Bitmap bitmap = Bimp.getSmallBitmap(path);
        if (bitmap == null) {
            return;
        }
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        // The upload file always has the same name, so each new pick overwrites the previous one.
        avatarFile = new File(StorageUtils.getPath(mContext), "avatar_upload.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(avatarFile);
            // Written as JPEG at quality 90; if creating the stream or compressing throws,
            // avatarFile is reset so uploadPhoto does nothing.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            avatarFile = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With uploadNow false, the file waits until the caller invokes uploadPhoto itself.
        if (uploadNow) {
            uploadPhoto(listener, true);
        }
    }

    /**
     * 上传选好的头像(userInfo/m_update_baseinfo 的 avatar 文件)，没有选过头像时不做什么
     */
    public void uploadPhoto(final UploadUserAvatarListener listener, final boolean showToast) {
        // Does nothing when no file was prepared or the file has since been removed from storage.
        if (avatarFile == null || !avatarFile.exists()) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The File object goes into the POST parameters under avatar, while the access token
        // travels in the query string built by ConfigureUtils.getUrl.
        params.put("avatar", avatarFile);
        Map<String, String> query = new HashMap<String, String>();
        query.put("access_token", Variable.SETTING_USER_TOKEN);
        DataRequestUtil.getInstance(mContext).post(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_update_baseinfo", query),
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            // Clearing the file after success stops a second call from uploading
                            // the same image again; on failure or an invalid response it is kept,
                            // so a retry can resend it.
                            avatarFile = null;
                            if (showToast) {
                                CustomToast.showToast(mContext, R.string.upload_avatar_success, 0);
                            }
                            if (listener != null) {
                                listener.uploadUserAvatar();
                            }
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The error toast follows the same showToast flag as the success toast, so
                        // with showToast false failures are silent.
                        if (showToast) {
                            CustomToast.showToast(mContext, R.string.upload_avatar_failed, 0);
                        }
                    }
                }, params);
    }

    // ---------------- 其它入口 ----------------

    public void goRecommendPersonActivity() {
        Go2Util.startDetailActivity(mContext, sign, "RecommendPerson", null, null);
    }

    /**
     * 分享本应用给好友，下载地址为 baseset 的 appDownloadUrl
     */
    public void goRecommendbyShare() {
        Bundle bundle = new Bundle();
        // The label from the package manager serves as both the share title and part of the
        // message; an unset download URL is passed as an empty string.
        String appName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
        bundle.putString("title", appName);
        bundle.putString("content", "推荐你使用" + appName);
        bundle.putString("content_url", ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "appDownloadUrl", ""));
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /**
     * 邀请好友：配置了邀请页(userInfo/inviterUserUrl)时打开，否则分享应用
     */
    public void goInvite() {
        // The invite page is read from api_map, while the other page links in this class come from
        // baseset_map; an empty value falls back to sharing the app.
        String url = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "userInfo/inviterUserUrl", "");
        if (TextUtils.isEmpty(url)) {
            goRecommendbyShare();
        } else {
            Go2Util.goTo(mContext, "", url, null, null);
        }
    }

    /**
     * 到应用市场评分
     */
    public void goScoreAction() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        } else {
            CustomToast.showToast(mContext, "没有找到应用市场", 0);
        }
    }

    /**
     * 用户体验指南：打开 baseset 中 guideUrl 的网页
     */
    public void goGuide() {
        openConfiguredPage("guideUrl");
    }

    /**
     * 关于我们：打开 baseset 中 aboutUsUrl 的网页，没有配置时显示应用名、版本与技术支持
     */
    public void goAboutUs() {
        String url = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "aboutUsUrl", "");
        if (!TextUtils.isEmpty(url)) {
            Go2Util.goTo(mContext, "", url, null, null);
            return;
        }
        String appName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
        // Fallback dialog: the app name and version on the first line, e.g. "AppName V2.3.1", and
        // the technical support text on the second.
        new AlertDialog.Builder(mContext)
                .setTitle("关于我们")
                .setMessage(appName + " V" + Util.getVersionName(mContext) + "\n"
                        + ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "technicalSupport", ""))
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 用户等级说明：打开 baseset 中 userLevelUrl 的网页
     */
    public void goAboutUsForUserLevel() {
        openConfiguredPage("userLevelUrl");
    }

    /**
     * Shared by goGuide and goAboutUsForUserLevel: a missing or empty baseset entry shows a
     * no-content toast instead of opening a page.
     */
    private void openConfiguredPage(String key) {
        String url = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, key, "");
        if (TextUtils.isEmpty(url)) {
            CustomToast.showToast(mContext, "暂无内容", 0);
        } else {
            Go2Util.goTo(mContext, "", url, null, null);
        }
    }

    /**
     * The no-argument form is the user-started check, so it also reports when the app is already
     * up to date or offline.
     */
    public void goCheckUpdate() {
        goCheckUpdate(true);
    }

    /**
     * 检查更新(baseset/check_update，返回 version_code、version、download_url、update_info)；
     * 有新版本时询问是否下载，showLatest 为 true 时已是最新也提示
     */
    public void goCheckUpdate(final boolean showLatest) {
        // The installed version code is appended with &, which relies on getUrl returning a URL
        // that already has a query string.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/check_update") + "&version_code=" + Util.getVersionCode(mContext);
        DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The response is not checked with isHogeValidData; a missing version_code comes
                // back from getJsonValue as an empty string and falls to the default 0, which is
                // never newer than the installed code.
                int code = ConvertUtils.toInt(getJsonValue(response, "version_code"), 0);
                final String downloadUrl = getJsonValue(response, "download_url");
                // The dialog appears only when the server code is strictly greater and a download
                // URL exists: server 12 against installed 11 prompts, while 11 against 11 goes to
                // the up-to-date branch.
                if (code > Util.getVersionCode(mContext) && !TextUtils.isEmpty(downloadUrl)) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("发现新版本 " + getJsonValue(response, "version"))
                            .setMessage(getJsonValue(response, "update_info"))
                            .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download URL is handed to whatever app handles
                                    // ACTION_VIEW for it rather than downloaded inside the app.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            })
                            .setNegativeButton("以后再说", null)
                            .show();
                } else if (showLatest) {
                    CustomToast.showToast(mContext, "已是最新版本", 0);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Checks with showLatest false stay silent on network errors as well as when
                // already current.
                if (showLatest) {
                    CustomToast.showToast(mContext, R.string.error_connection, 0);
                }
            }
        });
    }
}
