/*
 * Plays one video full screen in landscape: onCreate sets up the window and fills the
 * VideoViewLayout with the bundle's size ratio, title and url, and this activity registers itself
 * as the layout's listener. Each lifecycle callback is passed to the layout after the super call,
 * so the player follows the screen's lifecycle. When the layout asks for a new url, it is loaded
 * back into the same layout. Screenshots from the player are handed to the picture-edit page.
 */
package com.zenbefen.android.factory;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.ArrayList;

/**
 * 视频播放：横屏全屏播放 bundle 的 url（ratio_width、ratio_height 为视频宽高比，title 为标题），返回时关闭
 */
public class VideoPlayerActivity extends BaseActivity implements VideoViewLayout.VideoLayoutListener {
    private VideoViewLayout mVideoViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and the full-screen flag are set before the layout is inflated, so the first
        // layout pass is already landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_player_layout);
        mVideoViewLayout = (VideoViewLayout) findViewById(R.id.video_view);
        // The ratio strings from the caller's bundle go through ConvertUtils.toInt, and
        // Variable.WIDTH is the width the layout sizes from. The chain ends in
        // onOrientationLandscape so the layout matches the orientation forced above.
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ConvertUtils.toInt(bundle.getString("ratio_width")),
                ConvertUtils.toInt(bundle.getString("ratio_height")), Variable.WIDTH)
                .setProgramName(bundle.getString("title"))
                .setOnVideoLayoutListener(this)
                .onOrientationLandscape();
        // The url is set only after the layout has its size data, title and listener.
        mVideoViewLayout.setVideoUrl(bundle.getString("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoViewLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoViewLayout.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVideoViewLayout.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoViewLayout.onDestroy();
    }

    // 播放器的返回、全屏按钮都关闭页面
    @Override
    public void back() {
        goBack();
    }

    @Override
    public void fullScreen() {
        goBack();
    }

    @Override
    public void download() {
    }

    @Override
    public void next() {
    }

    @Override
    public String sendDanmu() {
        // Returns null because this screen supplies no danmu text.
        return null;
    }

    @Override
    public void loadVideoUrl(String url) {
        // A url the layout asks for is loaded into the same layout; nothing else in the activity
        // changes.
        mVideoViewLayout.setVideoUrl(url);
    }

    // 截图交给图片页面
    @Override
    public void newShare(ArrayList<String> pics) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pictures", pics);
        // The screenshot paths travel as the serializable "pictures" extra, and the page is opened
        // under this page's sign.
        Go2Util.startDetailActivity(mContext, sign, "PictureEdit", null, bundle);
    }
}
