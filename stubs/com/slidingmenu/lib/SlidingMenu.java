// Stand-in for the SlidingMenu library: a menu (and a secondary menu on the right) lying behind the
// content, which slides aside to show it; shows, hides and toggles by call or by a sideways drag.
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    /** 菜单在内容左边 */
    public static final int LEFT = 0;
    /** 菜单在内容右边 */
    public static final int RIGHT = 1;

    /** 只在靠菜单一侧的边缘拖动才拉出菜单 */
    public static final int TOUCHMODE_MARGIN = 0;
    /** 内容上任意位置都可拖出菜单 */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final int SHOWING_CONTENT = 0;
    private static final int SHOWING_MENU = 1;
    private static final int SHOWING_SECONDARY = 2;

    private final FrameLayout mMenuFrame;
    private final FrameLayout mSecondaryFrame;
    private final FrameLayout mContentFrame;
    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;
    private final int mMarginWidth;

    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private int mSecondaryOffset;
    private float mScrollScale = 0.33f;
    private boolean mFadeEnabled = true;
    private float mFadeDegree = 0.33f;
    private int mShadowWidth;
    private Drawable mSecondaryShadow;

    private int mShowing = SHOWING_CONTENT;
    private ValueAnimator mAnimator;

    private final java.util.List<View> mIgnoredViews = new java.util.ArrayList<View>();
    private float mDownX, mDownY;
    private boolean mDragging;
    private int mDragTarget;

    public SlidingMenu(Context context) {
        super(context);
        mMenuFrame = new FrameLayout(context);
        mSecondaryFrame = new FrameLayout(context);
        mContentFrame = new FrameLayout(context);
        mMenuFrame.setVisibility(INVISIBLE);
        mSecondaryFrame.setVisibility(INVISIBLE);
        addView(mMenuFrame);
        addView(mSecondaryFrame);
        addView(mContentFrame);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** 把 activity 现有的内容移进来，自己放到内容的位置 */
    public void attachToActivity(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            mContentFrame.addView(child);
        }
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        mContentFrame.removeAllViews();
        mContentFrame.addView(view);
    }

    public View getContent() {
        return mContentFrame.getChildCount() > 0 ? mContentFrame.getChildAt(0) : null;
    }

    public void setMenu(int layoutId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, mMenuFrame, false));
    }

    public void setMenu(View view) {
        mMenuFrame.removeAllViews();
        mMenuFrame.addView(view);
    }

    public void setSecondaryMenu(int layoutId) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutId, mSecondaryFrame, false));
    }

    /** 第二菜单总在内容右边 */
    public void setSecondaryMenu(View view) {
        // In the SlidingMenu library the secondary menu is used only in LEFT_RIGHT mode. In this
        // stub it can be shown or dragged out from the right edge in any mode.
        mSecondaryFrame.removeAllViews();
        mSecondaryFrame.addView(view);
    }

    /** LEFT 或 RIGHT：主菜单在哪一边 */
    public void setMode(int mode) {
        // Unlike the SlidingMenu library, which throws IllegalStateException for a mode other than
        // LEFT, RIGHT or LEFT_RIGHT, this stub stores any int unchecked and has no LEFT_RIGHT
        // mode.
        mMode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public int getTouchModeAbove() {
        return mTouchModeAbove;
    }

    /** 主菜单打开时内容留在屏幕上的宽度 */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
    }

    /** 第二菜单打开时内容留在屏幕上的宽度 */
    public void setBehindSecondaryOffset(int offset) {
        mSecondaryOffset = offset;
        requestLayout();
    }

    /** 打开时菜单随内容移动的比例，0 不动，1 与内容同速 */
    public void setBehindScrollScale(float scale) {
        mScrollScale = scale;
    }

    public void setSecondaryShadowDrawable(int resId) {
        mSecondaryShadow = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidth(int width) {
        mShadowWidth = width;
        invalidate();
    }

    /** 打开过程中菜单由暗变亮 */
    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    /** 菜单刚露出时的暗度，0 到 1 */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public boolean isMenuShowing() {
        return mShowing != SHOWING_CONTENT;
    }

    public boolean isSecondaryMenuShowing() {
        return mShowing == SHOWING_SECONDARY;
    }

    public void showMenu() {
        show(SHOWING_MENU);
    }

    public void showSecondaryMenu() {
        show(SHOWING_SECONDARY);
    }

    public void showContent() {
        show(SHOWING_CONTENT);
    }

    /** 有菜单打开时收起，否则打开主菜单 */
    public void toggle() {
        show(isMenuShowing() ? SHOWING_CONTENT : SHOWING_MENU);
    }

    private void show(int showing) {
        mShowing = showing;
        if (showing != SHOWING_CONTENT) {
            mMenuFrame.setVisibility(showing == SHOWING_MENU ? VISIBLE : INVISIBLE);
            mSecondaryFrame.setVisibility(showing == SHOWING_SECONDARY ? VISIBLE : INVISIBLE);
        }
        animateTo(targetX(showing));
    }

    /** 内容要移到的横向位置 */
    private float targetX(int showing) {
        if (showing == SHOWING_MENU) {
            int width = getWidth() - mBehindOffset;
            return mMode == LEFT ? width : -width;
        } else if (showing == SHOWING_SECONDARY) {
            return -(getWidth() - mSecondaryOffset);
        }
        return 0;
    }

    private void animateTo(float x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (getWidth() == 0) {
            // 还没排版，onLayout 时直接放到位
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mContentFrame.getTranslationX(), x);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveContent((Float) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1f && mShowing == SHOWING_CONTENT) {
                    mMenuFrame.setVisibility(INVISIBLE);
                    mSecondaryFrame.setVisibility(INVISIBLE);
                }
            }
        });
        mAnimator.start();
    }

    /** 内容移到 x，露出的菜单按比例跟着移动 */
    private void moveContent(float x) {
        mContentFrame.setTranslationX(x);
        View menu = mShowing == SHOWING_SECONDARY || (mDragging && mDragTarget == SHOWING_SECONDARY)
                ? mSecondaryFrame : mMenuFrame;
        float width = menu.getWidth();
        if (width > 0) {
            float open = Math.min(1f, Math.abs(x) / width);
            menu.setTranslationX((1 - open) * mScrollScale * width * (x > 0 ? -1 : 1));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mContentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
        mMenuFrame.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), h);
        mSecondaryFrame.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mSecondaryOffset), MeasureSpec.EXACTLY), h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        mContentFrame.layout(0, 0, width, height);
        if (mMode == LEFT) {
            mMenuFrame.layout(0, 0, mMenuFrame.getMeasuredWidth(), height);
        } else {
            mMenuFrame.layout(width - mMenuFrame.getMeasuredWidth(), 0, width, height);
        }
        mSecondaryFrame.layout(width - mSecondaryFrame.getMeasuredWidth(), 0, width, height);
        if (changed && (mAnimator == null || !mAnimator.isRunning()) && !mDragging) {
            moveContent(targetX(mShowing));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = mContentFrame.getTranslationX();
        if (x == 0) {
            return;
        }
        int width = getWidth();
        // 露出的菜单上盖一层随打开程度变淡的黑色
        View menu = x < 0 && mSecondaryFrame.getVisibility() == VISIBLE ? mSecondaryFrame : mMenuFrame;
        if (mFadeEnabled && menu.getWidth() > 0) {
            float open = Math.min(1f, Math.abs(x) / menu.getWidth());
            mFadePaint.setColor(Color.argb((int) (mFadeDegree * (1 - open) * 255), 0, 0, 0));
            if (x > 0) {
                canvas.drawRect(0, 0, x, getHeight(), mFadePaint);
            } else {
                canvas.drawRect(width + x, 0, width, getHeight(), mFadePaint);
            }
        }
        // 右边菜单露出时，内容右缘外画阴影
        if (x < 0 && mSecondaryShadow != null && mShadowWidth > 0) {
            int edge = (int) (width + x);
            mSecondaryShadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
            mSecondaryShadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // 菜单打开时，按在露出的内容上就由这里处理（点一下收起）
                return isMenuShowing() && onContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDrag(ev)) {
                    float full = targetXForDrag();
                    float dx = ev.getX() - mDownX;
                    moveContent(full > 0 ? Math.max(0, Math.min(full, dx)) : Math.min(0, Math.max(full, dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // 拉出超过一半就打开，否则弹回
                    boolean open = Math.abs(mContentFrame.getTranslationX()) > Math.abs(targetXForDrag()) / 2;
                    show(open ? mDragTarget : SHOWING_CONTENT);
                } else if (isMenuShowing()) {
                    showContent();
                }
                return true;
            default:
                return true;
        }
    }

    /** 内容显示时，横向拖过一小段且有对应的菜单就开始拖出菜单 */
    /** 按在这些视图上的拖动不拉出菜单（它们自己要横向滑动） */
    public void addIgnoredView(View view) {
        mIgnoredViews.add(view);
    }

    public void removeIgnoredView(View view) {
        mIgnoredViews.remove(view);
    }

    private boolean onIgnoredView(float x, float y) {
        int[] self = new int[2];
        int[] other = new int[2];
        getLocationOnScreen(self);
        for (View view : mIgnoredViews) {
            view.getLocationOnScreen(other);
            float left = self[0] + x - other[0];
            float top = self[1] + y - other[1];
            if (view.isShown() && left >= 0 && top >= 0 && left < view.getWidth() && top < view.getHeight()) {
                return true;
            }
        }
        return false;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (!isMenuShowing() && !onIgnoredView(mDownX, mDownY) && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragTarget = dragTarget(dx);
            if (mDragTarget != SHOWING_CONTENT) {
                mDragging = true;
                (mDragTarget == SHOWING_SECONDARY ? mSecondaryFrame : mMenuFrame).setVisibility(VISIBLE);
                return true;
            }
        }
        return false;
    }

    private float targetXForDrag() {
        return targetX(mDragTarget);
    }

    /** 拖动方向对应的菜单；TOUCHMODE_MARGIN 时须从那一侧的边缘起拖 */
    private int dragTarget(float dx) {
        int width = getWidth();
        if (dx > 0 && mMode == LEFT && mMenuFrame.getChildCount() > 0) {
            return mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownX < mMarginWidth ? SHOWING_MENU : SHOWING_CONTENT;
        }
        if (dx < 0) {
            boolean fromEdge = mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownX > width - mMarginWidth;
            if (fromEdge && mSecondaryFrame.getChildCount() > 0) {
                return SHOWING_SECONDARY;
            }
            if (fromEdge && mMode == RIGHT && mMenuFrame.getChildCount() > 0) {
                return SHOWING_MENU;
            }
        }
        return SHOWING_CONTENT;
    }

    /** x 是否落在移开后的内容上 */
    private boolean onContent(float x) {
        float tx = mContentFrame.getTranslationX();
        return tx > 0 ? x >= tx : x <= getWidth() + tx;
    }
}
