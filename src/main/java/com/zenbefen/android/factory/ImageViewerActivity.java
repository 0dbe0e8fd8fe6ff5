/*
 * Shows images full screen in a swipeable pager on a black background, with an "n/total" label
 * centred near the bottom. onCreate takes the URLs from the bundle: the "urls" array, else a
 * single "url", else none. It then clamps the start position, builds every view in code and keeps
 * the label in step through a page-change listener. The inner adapter makes one ImageView per
 * page, loads it through ImageLoaderUtil and closes the screen when the image is tapped.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * 看大图：bundle 的 "urls"(String[]) 从 "position" 开始左右翻看，或只看 "url" 一张（可为本地路径）；
 * 下方显示第几张，点图片关闭
 */
public class ImageViewerActivity extends BaseActivity {
    /**
     * Set once in onCreate and read by both the adapter and showIndex; it is never null after that
     * but may be empty.
     */
    private String[] mUrls;
    private TextView mIndexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object urls = bundle.getSerializable("urls");
        if (urls instanceof String[]) {
            mUrls = (String[]) urls;
        } else if (!TextUtils.isEmpty(bundle.getString("url"))) {
            mUrls = new String[]{bundle.getString("url")};
        } else {
            mUrls = new String[0];
        }
        // Clamps the start page into range. With 3 URLs and position 7, min(7, 2) gives 2. With no
        // URLs, min(p, -1) is at most -1 and max lifts it to 0.
        int position = Math.max(0, Math.min(bundle.getInt("position", 0), mUrls.length - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new ImagePagerAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIndexView = new TextView(this);
        mIndexView.setTextColor(Color.WHITE);
        mIndexView.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = Util.toDip(20);
        root.addView(mIndexView, lp);
        setContentView(root);

        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(position);
        // Sets the label for the starting page directly instead of relying on the listener for it.
        showIndex(position);
    }

    // 第几张/共几张，只有一张时不显示
    private void showIndex(int position) {
        mIndexView.setText((position + 1) + "/" + mUrls.length);
        // With one image or none the label is hidden, so text such as "1/0" for an empty list
        // never shows.
        mIndexView.setVisibility(mUrls.length > 1 ? View.VISIBLE : View.GONE);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, the same object instantiateItem
            // returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoaderUtil.loadingImg(mContext, mUrls[position], image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any image leaves the viewer through the base class's goBack.
                    goBack();
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
