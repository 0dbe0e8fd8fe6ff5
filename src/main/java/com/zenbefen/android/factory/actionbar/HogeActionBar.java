/*
 * Builds the top bar from the actionbar layout in three areas: a left container for the back
 * button and extra views, a title area, and a right menu container. The title area shows either
 * the text title or a single custom title view. Views in the side containers carry their id as a
 * tag and are found again by it, so setting the back button or adding a menu with an id already in
 * use replaces the old view. Back and menu clicks go through the private onMenuClick to one
 * listener, and a click on the title scrolls a registered list to its first row. A divider and a
 * progress bar can be shown, hidden and coloured.
 */
package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.util.Util;

/**
 * 页面顶部的导航栏：左边返回按钮（菜单 id -2），中间标题，右边菜单按钮；
 * 点击返回或菜单时回调 OnMenuClickListener.onMenuClick(id, view)
 */
public class HogeActionBar extends RelativeLayout {
    // 返回按钮的菜单 id
    public static final int BACK_ID = -2;
    // 导航栏高度（dip）
    private static final int HEIGHT_DIP = 45;

    /**
     * Receives the menu id (BACK_ID for the back button) and the clicked view.
     */
    public interface OnMenuClickListener {
        void onMenuClick(int mid, View v);
    }

    private RelativeLayout mTitleLayout;
    private TextView mTitleTextView;
    // 自定义的标题控件
    private View mTitleView;
    // 带下拉箭头的标题
    private TextView mDropTitle;
    /**
     * Index into the four compound drawables; defaults to 2 (right) until setDrawablePosition is
     * called.
     */
    private int mDrawablePosition = 2;
    private LinearLayout mLeftLayout;
    private LinearLayout mMenuLayout;
    private View mDivider;
    private ProgressBar mProgressBar;
    // 点标题时回到顶部的列表
    private View mListView;
    private OnMenuClickListener mOnMenuClickListener;

    public HogeActionBar(Context context) {
        super(context);
        // attachToRoot is true, so the layout's children become children of this bar, and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.actionbar, this, true);
        // 默认的背景，页面再按模板设颜色和透明度（getBackground().setAlpha）
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        mTitleLayout = (RelativeLayout) findViewById(R.id.actionbar_title_layout);
        mTitleTextView = (TextView) findViewById(R.id.actionbar_title);
        mLeftLayout = (LinearLayout) findViewById(R.id.actionbar_home);
        mMenuLayout = (LinearLayout) findViewById(R.id.actionbar_actions);
        mDivider = findViewById(R.id.actionbar_divider);
        mProgressBar = (ProgressBar) findViewById(R.id.actionbar_progress);
        mTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only AbsListView subclasses are scrolled; any other view set through
                // setListView, or null, makes the click do nothing.
                if (mListView instanceof AbsListView) {
                    ((AbsListView) mListView).setSelection(0);
                }
            }
        });
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mOnMenuClickListener = listener;
    }

    private void onMenuClick(int mid, View v) {
        // Clicks made before a listener is set are dropped.
        if (mOnMenuClickListener != null) {
            mOnMenuClickListener.onMenuClick(mid, v);
        }
    }

    // 导航栏高度（像素）
    public int getActionBarHeight() {
        // Used as both width and height of the back button and of resized menu buttons, so those
        // buttons are square.
        return Util.toDip(HEIGHT_DIP);
    }

    // ---------------- 标题 ----------------

    public void setTitle(String title) {
        // Calling setTitle after removeTitleViews shows the text again, because mTitleView is null
        // by then.
        mTitleTextView.setText(title);
        // 有自定义标题控件时文字标题不显示
        mTitleTextView.setVisibility(mTitleView == null ? VISIBLE : GONE);
    }

    public void setTitleColor(int color) {
        mTitleTextView.setTextColor(color);
        // The drop-down title is a separate TextView and needs its own colour; when there is none,
        // only the text title changes.
        if (mDropTitle != null) {
            mDropTitle.setTextColor(color);
        }
    }

    // 文字标题
    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    // 自定义的标题控件，没有时为 null
    public View getTitleView() {
        return mTitleView;
    }

    /**
     * 用自定义控件代替文字标题；控件带 RelativeLayout 的布局参数时按它摆放，否则居中
     */
    public void setTitleView(View view) {
        // Removing first keeps at most one custom view in the title layout and also clears the
        // text and drop titles, so passing null leaves the bar with no title.
        removeTitleViews();
        mTitleView = view;
        if (view == null) {
            return;
        }
        // A view can have only one parent, and addView throws otherwise, so it is first detached
        // from any earlier parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        RelativeLayout.LayoutParams lp;
        // The caller's RelativeLayout rules are kept; other layout param types are replaced
        // because the title layout is a RelativeLayout.
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        } else {
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
        }
        mTitleLayout.addView(view, lp);
    }

    // 去掉标题（文字和自定义控件）
    public void removeTitleViews() {
        if (mTitleView != null) {
            mTitleLayout.removeView(mTitleView);
            mTitleView = null;
        }
        // mDropTitle is cleared even when the drop title was the custom view, so setTitleColor and
        // setDrawablePosition stop touching it.
        mDropTitle = null;
        mTitleTextView.setText("");
        mTitleTextView.setVisibility(GONE);
    }

    // Gravity.LEFT、CENTER、RIGHT
    public void setTitleGravity(int gravity) {
        // CENTER_VERTICAL is OR'd in so the title stays vertically centred whatever horizontal
        // gravity is passed.
        mTitleLayout.setGravity(gravity | Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleTextView.getLayoutParams();
        // Only Gravity.CENTER keeps the text centred in the whole bar. Other values remove
        // CENTER_IN_PARENT (addRule with 0) and keep only vertical centring, so the layout gravity
        // sets the horizontal place.
        if (gravity == Gravity.CENTER) {
            lp.addRule(CENTER_IN_PARENT);
        } else {
            lp.addRule(CENTER_IN_PARENT, 0);
            lp.addRule(CENTER_VERTICAL);
        }
        mTitleTextView.setLayoutParams(lp);
    }

    // 标题改变后重新布局
    public void update() {
        requestLayout();
        invalidate();
    }

    /**
     * 带下拉箭头的标题，返回标题控件
     */
    public TextView setDropTitle(String title) {
        TextView drop = new TextView(getContext());
        drop.setSingleLine(true);
        drop.setEllipsize(TextUtils.TruncateAt.END);
        drop.setGravity(Gravity.CENTER);
        drop.setTextSize(18);
        // Starts with the text title's current colour, so it matches a colour set before it was
        // created.
        drop.setTextColor(mTitleTextView.getCurrentTextColor());
        drop.setText(title);
        // setTitleView clears mDropTitle through removeTitleViews, so mDropTitle must be assigned
        // after this call.
        setTitleView(drop);
        mDropTitle = drop;
        return drop;
    }

    public TextView getDropTitle() {
        return mDropTitle;
    }

    /**
     * 下拉箭头在标题的位置：0 左，1 上，2 右，3 下
     */
    public void setDrawablePosition(int position) {
        mDrawablePosition = position;
        if (mDropTitle == null) {
            return;
        }
        Drawable arrow = null;
        // Takes the last non-null compound drawable, which is whichever arrow the caller set,
        // wherever it currently sits.
        for (Drawable d : mDropTitle.getCompoundDrawables()) {
            if (d != null) {
                arrow = d;
            }
        }
        Drawable[] ds = new Drawable[4];
        // The arrow goes only at the new index and the other three sides become null; a position
        // outside 0–3 throws on the array access. With no drop title, only the position is stored.
        ds[mDrawablePosition] = arrow;
        mDropTitle.setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], ds[2], ds[3]);
    }

    // 点击标题时滚动到顶部的列表
    public void setListView(View listView) {
        mListView = listView;
    }

    // ---------------- 左侧 ----------------

    // 返回按钮图片
    public void setBackView(int resId) {
        ImageView back = new ImageView(getContext());
        back.setImageResource(resId);
        back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Adds 10 dip of padding on each side inside the square button.
        int padding = Util.toDip(10);
        back.setPadding(padding, padding, padding, padding);
        back.setLayoutParams(new LinearLayout.LayoutParams(getActionBarHeight(), getActionBarHeight()));
        setBackView(back);
    }

    // 自定义返回按钮，点击回调菜单 id -2
    public void setBackView(View view) {
        // The back button is found by its BACK_ID tag, so calling setBackView again replaces it
        // instead of adding a second one.
        View old = mLeftLayout.findViewWithTag(BACK_ID);
        if (old != null) {
            mLeftLayout.removeView(old);
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setTag(BACK_ID);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick(BACK_ID, v);
            }
        });
        // Index 0 keeps the back button first, left of any views added through addLeftView.
        mLeftLayout.addView(view, 0);
    }

    /**
     * Sets the tag but no click listener. An older view with the same id is not removed, so two
     * views can share an id.
     */
    public void addLeftView(int id, View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setTag(id);
        mLeftLayout.addView(view);
    }

    public void removeAllLeftView() {
        // Also removes the back button, since it lives in the same container.
        mLeftLayout.removeAllViews();
    }

    // ---------------- 右侧菜单 ----------------

    // 图片菜单按钮，返回这个按钮(调用方据它换图)
    public ImageView addMenu(int id, int resId) {
        ImageView menu = new ImageView(getContext());
        menu.setImageResource(resId);
        menu.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Delegates to the resizing overload, so the image button is made square at bar height.
        addMenu(id, menu);
        return menu;
    }

    // 菜单按钮统一大小
    public void addMenu(int id, View view) {
        addMenu(id, view, true);
    }

    /**
     * 添加菜单按钮，同 id 的旧按钮被替换；resize 为 false 时保留控件自己的大小
     */
    public void addMenu(final int id, View view, boolean resize) {
        // Removing the old button with the same id keeps one button per id. The new one is
        // appended at the end, so replacing a button moves it to the right end.
        removeMenu(id);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (resize) {
            int padding = Util.toDip(10);
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(new LinearLayout.LayoutParams(getActionBarHeight(), getActionBarHeight()));
        } else if (!(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        view.setTag(id);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick(id, v);
            }
        });
        mMenuLayout.addView(view);
    }

    public void removeMenu(int id) {
        // findViewWithTag compares the boxed id with equals; an id with no button is ignored.
        View menu = mMenuLayout.findViewWithTag(id);
        if (menu != null) {
            mMenuLayout.removeView(menu);
        }
    }

    // ---------------- 分隔线 ----------------

    public void hideDivider() {
        // Same effect as setDividerVisible(false).
        mDivider.setVisibility(GONE);
    }

    public void setDividerVisible(boolean visible) {
        mDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    // ---------------- 上传进度 ----------------

    // 进度条使用的颜色，并回到 0
    public void initProgressBar(int color) {
        // A ClipDrawable clipped from the left makes the colour fill grow left to right with
        // progress. The bar starts hidden at 0 until setProgress shows it.
        mProgressBar.setProgressDrawable(new ClipDrawable(new ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL));
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(GONE);
    }

    // 显示上传进度（0-100）
    public void setProgress(int progress) {
        // Each call makes the bar visible again, even after hideProgress.
        mProgressBar.setVisibility(VISIBLE);
        mProgressBar.setProgress(progress);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(GONE);
    }
}
