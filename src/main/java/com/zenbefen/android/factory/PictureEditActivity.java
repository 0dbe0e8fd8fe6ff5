/*
 * Shows the screenshots whose local paths arrive in the bundle under pictures, stacked vertically,
 * and offers a share button in the action bar. Sharing copies the whole incoming bundle, adds the
 * first picture as pic_path and passes any share_map along to the share page. The share button is
 * added only when there is at least one picture, which keeps the index used in onMenuClick within
 * the list.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SerializableMap;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 截图：显示 bundle 的 pictures（本地路径），导航栏的分享按钮把第一张连同 bundle 里的分享内容
 * （title、content、content_url、pic_url、share_map 等）交给分享页面
 */
public class PictureEditActivity extends BaseSimpleActivity {
    private static final int MENU_SHARE = 1;

    /**
     * Never null after onCreate: anything under pictures that is not an ArrayList gives an empty
     * list.
     */
    private ArrayList<String> mPictures;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_edit_layout);
        actionBar.setTitle(getString(R.string.screens_picture_title));
        mPictures = bundle.getSerializable("pictures") instanceof ArrayList ? (ArrayList<String>) bundle.getSerializable("pictures") : new ArrayList<String>();
        // With no pictures there is no share button, so MENU_SHARE cannot arrive and
        // mPictures.get(0) always finds an entry.
        if (mPictures.size() > 0) {
            actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
        }
        LinearLayout list = (LinearLayout) findViewById(R.id.picture_edit_list);
        for (String picture : mPictures) {
            ImageView image = new ImageView(mContext);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoaderUtil.loadingImg(mContext, picture, image);
            // Each image fills the width and takes its height from the picture, with
            // Util.toDip(10) below it as a gap.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = Util.toDip(10);
            list.addView(image, lp);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        if (mid == MENU_SHARE) {
            // Copying the incoming bundle carries its title, content, content_url and other share
            // values over unchanged.
            Bundle share = new Bundle(bundle);
            share.putString("pic_path", mPictures.get(0));
            // A share_map that is not a SerializableMap is passed as null.
            Map<String, String> shareMap = bundle.getSerializable("share_map") instanceof SerializableMap
                    ? ((SerializableMap) bundle.getSerializable("share_map")).getMap() : null;
            Go2Util.goShareActivity(mContext, sign, share, shareMap);
        }
    }
}
