/*
 * Shows one weather index as a bottom-anchored popup built from four intent extras: a name code, a
 * hint, a description and an image URL. onCreate sets the entry animation, inflates the layout,
 * resizes the window, reads the extras, looks up the views and then fills them, so getIntentData
 * must run before showDataToViews. An image URL takes precedence; without one, the name code picks
 * a title and a built-in icon. goBack closes the popup with a slide-down exit.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

public class Weather2IndexActivity extends BaseActivity {

    private TextView mNameTv;
    private TextView mHintTv;
    private TextView mDesTv;
    private ImageView mImageIv;

    private String mName;
    private String mHint;
    private String mDes;
    private String mImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry animation is set before the content is inflated.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.weather2_index_layout);
        setFullScreen();
        getIntentData();
        initViews();
        showDataToViews();
    }

    private void setFullScreen() {
        // Only the width (Variable.WIDTH) and the bottom gravity change; the window height keeps
        // its existing value.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Variable.WIDTH;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mName = intent.getStringExtra("name");
        mHint = intent.getStringExtra("hint");
        mDes = intent.getStringExtra("des");
        mImgUrl = intent.getStringExtra("img");
    }

    private void initViews() {
        mNameTv = findViewById(R.id.weather_index_name);
        mHintTv = findViewById(R.id.weather_index_hint);
        mDesTv = findViewById(R.id.weather_index_des);
        mImageIv = findViewById(R.id.weather_index_img);
    }

    private void showDataToViews() {
        // Missing extras leave whatever text the layout already holds.
        if (mHint != null) {
            mHintTv.setText(mHint);
        }

        if (mDes != null) {
            mDesTv.setText(mDes);
        }

        // When a URL is present, the name code is not checked and mNameTv is not set in this
        // method.
        if (!TextUtils.isEmpty(mImgUrl)) {
            ImageLoaderUtil.loadingImg(mContext, mImgUrl, mImageIv, R.drawable.weather2_icon_loading);
        } else if (TextUtils.equals(mName, "0")) {
            mNameTv.setText("穿衣指数");
            ThemeUtil.setImageResource(mContext, mImageIv, R.drawable.weather2_index_shirt_2x);
        } else if (TextUtils.equals(mName, "1")) {
            mNameTv.setText("洗车指数");
            ThemeUtil.setImageResource(mContext, mImageIv, R.drawable.weather2_index_car_washing_2x);
        } else if (TextUtils.equals(mName, "5")) {
            mNameTv.setText("出行指数");
            ThemeUtil.setImageResource(mContext, mImageIv, R.drawable.weather2_index_traffic_2x);
        } else if (TextUtils.equals(mName, "4")) {
            mNameTv.setText("运动指数");
            ThemeUtil.setImageResource(mContext, mImageIv, R.drawable.weather2_index_sports_2x);
        } else if (TextUtils.equals(mName, "2")) {
            mNameTv.setText("感冒指数");
            ThemeUtil.setImageResource(mContext, mImageIv, R.drawable.weather2_index_capsule_2x);
        } else if (TextUtils.equals(mName, "3")) {
            mNameTv.setText("紫外线指数");
            ThemeUtil.setImageResource(mContext, mImageIv, R.drawable.weather2_index_sunshine_2x);
        }
    }

    @Override
    public void goBack() {
        // The exit animation is overridden right after finish, so the popup slides out at the
        // bottom.
        finish();
        overridePendingTransition(R.anim.slide_null, R.anim.anim_bottom_out);
    }

}
