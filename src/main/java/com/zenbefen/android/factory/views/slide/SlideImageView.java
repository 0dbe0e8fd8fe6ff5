/*
 * Builds a self-scrolling image carousel: a RelativeLayout that wraps an inflated layout with a
 * SlideViewPager, a fading title TextSwitcher, a row of page indicators and a page-number counter.
 * The module_data map supplies sliderStyle, a string from "1" to "6" or another value, which
 * decides title colour, layout rules and indicator style. Callers call setImages (and optionally
 * setTitles, setPageIndicator, setScollTime) and then show(), which builds the indicators, title
 * layout and adapter and starts a Timer that advances the pager on the UI thread. The adapter
 * reports an endless page count for more than one image and maps positions back with modulo, while
 * onPageSelected keeps currentPos, the title and the indicator in step. destoryView stops the
 * timer and drops the pages.
 */
package com.zenbefen.android.factory.views.slide;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.util.ViewPagerScroller;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.slide.transforms.DefaultTransformer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The instance is its own pager listener; initBaseView registers it so page changes reach
 * onPageSelected.
 */
public class SlideImageView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private View slideView;    //获取slidView

    private View title_line;

    /**
     * Raw pager position, which can grow far past the image count because the adapter reports
     * Integer.MAX_VALUE pages; readers reduce it with % mCount or % views.size().
     */
    private int currentPos = 0;                // 当前view position

    private SlideViewPager viewPager;
    private RelativeLayout titlelayout;    //标题的背景

    private TextView slider_num_page;    //显示第几页
    private TextView slider_num_count;    //图片总数
    private RelativeLayout slider_num_layout;

    private TextSwitcher titleView;                // 标题
    private ViewGroup indicator_layout;            // 显示当前页面的指示器
    private Timer timer;

    private OnPageSelectListener pageSelectListener;

    private List<View> views;
    // With exactly two images, a second set of pages so neighbouring positions never share a view.
    private List<View> spareViews;
    /**
     * Image count passed to setImages, later reset by removeItemImage; above 1 it turns on endless
     * paging and the auto-scroll timer.
     */
    private int mCount;
    private List<String> titles;

    /**
     * Auto-scroll interval in milliseconds; setPageStart only schedules the timer when this is
     * above zero.
     */
    private int scollTime = 5000;    // 切图片的时间间隔
    private boolean isFontBold = false;            // 是否加粗

    private String sliderStyle = "";

    /**
     * Values for indicatorStyle; initPageIndicator switches on DASHPOINT, UNDERLINEPOINT and
     * SUZHOULINEPOINT, and every other value falls to the dot drawables.
     */
    public static final int CIRCLEPOINT = 0;
    public static final int DASHPOINT = 1;
    public static final int UNDERLINEPOINT = 2;
    public static final int YOUKULINEPOINT = 3;
    public static final int SUZHOULINEPOINT = 4;
    public static final int JICHU2STYLE = 5;
    public static final int WUXISTYlE = 6;
    /**
     * -1 means no style chosen; changPinctureText then hides the indicator row unless
     * initPageIndicator forced a style for sliderStyle "2", "3" or "4".
     */
    private int indicatorStyle = -1;
    /**
     * Sizes from the constructor, used directly as layout sizes for the pager, the pages and the
     * title overlay.
     */
    private int width;
    private int height;
    private boolean showTitle;
    /**
     * Colour of the selected indicator; initPageIndicator fills it from the template main colour
     * when empty, and styles "2" and "3" overwrite it with white.
     */
    private String cursor_color;

    private int textColor;

    /**
     * 设置指示器位置的枚举类型
     * @see #setPageIndicatorAlign(PageIndicatorAlign)
     */
    public static enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    //指示样式默认颜色
    private String cursor_color_def = "#50f5f5f5";

    private Context mContext;

    /**
     * Order matters: textColor gets its white default before initModuleData may replace it, and
     * initModuleData must run before initBaseView, which reads sliderStyle. Each instance is also
     * added to Variable.SLIDE_LAYOUT_LIST.
     */
    public SlideImageView(Context context, Map<String, String> module_data, int w, int h) {
        super(context);
        mContext = context;
        this.module_data = module_data;
        textColor=Color.WHITE;
        width = w;
        height = h;
        initModuleData();
        initBaseView();
        Variable.SLIDE_LAYOUT_LIST.add(this);
    }

    /**
     * May be null; initModuleData then leaves the defaults: showTitle false, sliderStyle empty and
     * isFontBold false.
     */
    private Map<String, String> module_data;

    private void initModuleData() {
        if (module_data != null) {
            // The default "1" shows titles when the key is absent.
            showTitle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1"));
            sliderStyle = ConfigureUtils.getMultiValue(module_data, "attrs/sliderStyle", "0");
            // Style "1" colours titles with the template main colour and style "5" uses grey;
            // other styles keep white.
            if(TextUtils.equals("1", sliderStyle)){
                textColor=ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"colorScheme/main","#ffffff");
            }
            if(TextUtils.equals("5", sliderStyle)){
                textColor= 0XFF999999;
            }

            isFontBold = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/slideTitleBold", "0"));
        }
    }

    @SuppressLint("InflateParams")
    private void initBaseView() {
        // Inflated with a null parent, so the root's XML layout params are not applied; addView
        // below gives it default params.
        slideView = LayoutInflater.from(getContext()).inflate(R.layout.slider_image_view, null);
        viewPager = (SlideViewPager) slideView.findViewById(R.id.viewpager);
        titlelayout = (RelativeLayout) slideView.findViewById(R.id.slider_title_layout);
        title_line = slideView.findViewById(R.id.slider_title_line);
        titleView = (TextSwitcher) slideView.findViewById(R.id.slider_title);
        indicator_layout = (ViewGroup) slideView.findViewById(R.id.indicator_layout);

        slider_num_layout = (RelativeLayout) slideView.findViewById(R.id.slider_num_layout);
        slider_num_count = (TextView) slideView.findViewById(R.id.slider_num_count);
        slider_num_page = (TextView) slideView.findViewById(R.id.slider_num_page);

        // Style "5" shows the page counter, coloured from button_backgroundcolor with the template
        // main colour and then #999999 as fallbacks, and makes the pager 20dp taller than height.
        if ("5".equals(sliderStyle)){
            slider_num_page.setTextColor(ConfigureUtils.getMultiColor(module_data,"attrs/button_backgroundcolor",
                    ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "colorScheme/main", "#999999")));
            slider_num_layout.setVisibility(View.VISIBLE);
            viewPager.setLayoutParams(new LayoutParams(width, height + Util.toDip(20)));
        } else {
            // For other styles the title is pinned left. The cast needs the title's parent in the
            // XML to be a RelativeLayout.
            LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleView.setLayoutParams(lp);
            viewPager.setLayoutParams(new LayoutParams(width, height));
        }
        viewPager.setOnPageChangeListener(this);
        viewPager.setPageTransformer(true, new DefaultTransformer());

        addView(slideView);

        // Runs after addView, and depends on the fields initModuleData set, because the factory
        // reads textColor, isFontBold and sliderStyle.
        initTextSwitcher();

        initViewPagerScroll();
    }

    /**
     * ViewSwitcher.setFactory creates its two child views at once, so the factory's settings apply
     * to both TextViews that setText alternates between.
     */
    private void initTextSwitcher() {
        if (titleView != null) {
            final FrameLayout.LayoutParams title_tvpar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            titleView.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView tv = Util.getNewTextView(getContext());
                    tv.setSingleLine(true);
                    tv.setTextColor(textColor);
                    tv.setTextSize(15f);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    if (isFontBold) {
                        tv.getPaint().setFakeBoldText(true);
                    }
                    // Style "4" centres the title text; other styles keep it left and vertically
                    // centred.
                    if ("4".equals(sliderStyle)) {
                        tv.setGravity(Gravity.CENTER);
                    }else{
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                    }

                    tv.setLayoutParams(title_tvpar);
                    return tv;
                }
            });

            // Platform fade animations play each time setText swaps the visible TextView.
            Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);

            titleView.setInAnimation(in);
            titleView.setOutAnimation(out);
        }
    }

    public ViewPager getPager() {
        return viewPager;
    }

    /**
     * Reduces the raw pager position to an image index. For example, pager item 1000000003 with 4
     * views gives 3. It returns 0 before setImages or after destoryView.
     */
    public int getCurrentPos() {
        if (viewPager == null || views == null || views.size() <= 0) {
            return 0;
        }

        return viewPager.getCurrentItem() % views.size();
    }

    /**
     * Always stops any running timer first, so repeated calls never stack timers. The first tick
     * comes after scollTime and then every scollTime, so with 5000 the first advance is at 5 s.
     */
    public SlideImageView setPageStart() {
        if (mCount > 1 && scollTime > 0) {
            setPageStop();
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new MyTimeTask(), scollTime, scollTime);
            }
        }
        return this;
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled and setPageStart builds
     * a new one.
     */
    public SlideImageView setPageStop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        return this;
    }

    /**
     * Stops the timer before clearing views. A tick already posted then finds views null and skips
     * its step.
     */
    public void destoryView() {
        setPageStop();        // 解除定时器
        viewPager.setOnPageChangeListener(null);
        pageSelectListener = null;
        viewPager.setAdapter(null);
        if (views != null) {
            views.clear();
            views = null;
        }
    }

    /**
     * 设置指示器位置
     * @param align 指示器位置枚举变量
     * @see PageIndicatorAlign
     */
    public SlideImageView setPageIndicatorAlign(PageIndicatorAlign align) {
        // Casting to LayoutParams needs indicator_layout to sit in a RelativeLayout.
        LayoutParams layoutParams = (LayoutParams) indicator_layout.getLayoutParams();
        // In RelativeLayout rules, TRUE turns an alignment on and 0 turns it off. All three
        // are written each time, so only the chosen alignment stays active.
        layoutParams.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        indicator_layout.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * TimerTask.run executes on the Timer's own thread, so the page change is posted to the UI
     * thread. This needs the constructor's context to be an Activity, because the cast fails
     * otherwise.
     */
    private class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (views != null && views.size() > 0) {
                        // Smooth-scrolls to the next raw position; onPageSelected then stores the
                        // new currentPos, so each tick moves one page further along the endless
                        // adapter.
                        viewPager.setCurrentItem(currentPos + 1, true);
                    }
                }
            });
        }
    }

    /**
     * Only read by setPageStart, so a timer already running keeps its old interval until it is
     * started again.
     */
    public SlideImageView setScollTime(int time) {
        this.scollTime = time;
        return this;
    }

    /**
     * Overrides the module's shouldShowSlideTitle; initTitleLayout reads it only during show().
     */
    public SlideImageView setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }


    /**
     * After this call titles is never empty. Null becomes a one-item list of "", and an empty list
     * passed in is itself given that item.
     */
    public SlideImageView setTitles(List<String> titles) {
        if (titles == null) {
            titles = new ArrayList<>();
        }

        if (titles.size() == 0) {
            titles.add("");
        }

        this.titles = titles;

        return this;
    }

    public List<String> getTitles() {
        return this.titles;
    }

    /**
     * Called by setImages once per page built, with the image index and the item to fill.
     */
    public interface LoadImageCallback {
        public void loadImage(int position, SlideImageViewItem childView);
    }

    /**
     * count 0 leaves views empty. count 2 builds four items: i = 0,1,2,3 gives image indexes
     * 0,1,0,1, with the first two going to views and the last two to spareViews. Items are sized
     * width by width, while height goes to the item constructor.
     */
    public SlideImageView setImages(int count, LoadImageCallback callback) {
        this.mCount = count;
        views = new ArrayList<View>();
        spareViews = count == 2 ? new ArrayList<View>() : null;

        for (int i = 0; i < (count == 2 ? 4 : count); i++) {
            SlideImageViewItem slidItem = new SlideImageViewItem(getContext(), module_data, height);
            slidItem.setLayoutParams(new LayoutParams(width, width));
            // i % count maps the spare pages of a two-image slider back to their image index.
            callback.loadImage(i % count, slidItem);
            (i < count ? views : spareViews).add(slidItem);
        }

        return this;
    }

    /**
     * Rebuilds the indicator row and resets mCount to the new size. notifyDataSetChanged makes the
     * adapter re-read getCount, which switches between 1 and Integer.MAX_VALUE as mCount crosses
     * 1.
     */
    public SlideImageView removeItemImage(View view) {
        if (views != null) {
            views.remove(view);
            mCount = views.size();
            initPageIndicator();
        }

        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Must be set before show(); initPageIndicator overrides it for sliderStyle "2", "3" and "4".
     */
    public SlideImageView setPageIndicator(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        return this;
    }

    /**
     * Needs setImages with a count above zero first, because changPinctureText takes currentPos %
     * mCount. The indicators are built before changPinctureText paints them, and currentPos is
     * reset to 0 to match the new adapter's first item.
     */
    public SlideImageView show() {
        currentPos = 0;
        initPageIndicator();// 初始化小圆点标记
        initTitleLayout();  // 初始化标题布局
        viewPager.setAdapter(new ViewPagerAdapter());
        changPinctureText();
        viewPager.setId(1);
        setPageStart();
        return this;
    }

    /**
     * Applies per-style layout rules to the title bar, title text and indicator row. The first
     * branch runs only when titles are shown and present; otherwise only the indicator alignment
     * changes and the title text is hidden.
     */
    @SuppressLint("NewApi")
    private void initTitleLayout() {
        if (showTitle && titles != null && titles.size() > 0) {
            Util.setVisibility(titleView, View.VISIBLE);
            if (TextUtils.equals("1", sliderStyle)) {
                // Style "1" puts the title bar under the pager on a white background, with the
                // indicator on the right.
                LayoutParams par = (LayoutParams) titlelayout.getLayoutParams();
                par.addRule(RelativeLayout.BELOW, R.id.viewpager);
                titlelayout.setLayoutParams(par);
                titlelayout.setBackgroundColor(0xffffffff);
                setPageIndicatorAlign(PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            } else if (TextUtils.equals("2", sliderStyle)) {
                // Style "2" hides the title text but keeps the transparent bar, so only the
                // centred indicator shows.
                Util.setVisibility(titleView, View.GONE);
                titlelayout.setBackgroundColor(Color.TRANSPARENT);
                setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
            } else if (TextUtils.equals("3", sliderStyle)) {
                // Style "3" gives the title full width and 40dp height, shows the divider line and
                // puts the indicator below it. The bar covers the whole slider, bottom-aligned,
                // with the gradient background.
                Util.setVisibility(title_line, View.VISIBLE);
                LayoutParams titlepar = (LayoutParams) titleView.getLayoutParams();
                titlepar.width = LayoutParams.MATCH_PARENT;
                titlepar.height = Util.toDip(40);
                removeRule(titlepar,RelativeLayout.LEFT_OF);
                titlepar.setMargins(Util.toDip(10), 0, Util.toDip(10), 0);
                titleView.setLayoutParams(titlepar);

                LayoutParams indicator_layoutpar = (LayoutParams) indicator_layout.getLayoutParams();
                removeRule(indicator_layoutpar, RelativeLayout.CENTER_VERTICAL);
                indicator_layoutpar.addRule(RelativeLayout.BELOW, title_line.getId());
                indicator_layoutpar.setMargins(Util.toDip(10), 0, Util.toDip(10), 0);
                indicator_layout.setLayoutParams(indicator_layoutpar);

                LayoutParams par = (LayoutParams) titlelayout.getLayoutParams();
                par.width = width;
                par.height = height;
                titlelayout.setLayoutParams(par);
                titlelayout.setGravity(Gravity.BOTTOM);
                titlelayout.setBackgroundResource(R.drawable.slide_item_title_bg);
                setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
            } else if (TextUtils.equals("4", sliderStyle)) {
                // Style "4" lays out like "3" without the line, with the indicator directly under
                // the centred title. initPageIndicator already forced SUZHOULINEPOINT for this
                // style, so setPageIndicator below keeps the same value.
                Util.setVisibility(title_line, View.GONE);
                LayoutParams titlepar = (LayoutParams) titleView.getLayoutParams();
                titlepar.width = LayoutParams.MATCH_PARENT;
                titlepar.height = Util.toDip(40);
                removeRule(titlepar,RelativeLayout.LEFT_OF);
                titlepar.addRule(CENTER_HORIZONTAL);
                titlepar.setMargins(Util.toDip(10), 0, Util.toDip(10), 0);
                titleView.setLayoutParams(titlepar);

                LayoutParams indicator_layoutpar = (LayoutParams) indicator_layout.getLayoutParams();
                removeRule(indicator_layoutpar, RelativeLayout.CENTER_VERTICAL);
                indicator_layoutpar.addRule(RelativeLayout.BELOW, titleView.getId());
                indicator_layoutpar.setMargins(0,0,0,0);
                indicator_layout.setLayoutParams(indicator_layoutpar);

                LayoutParams par = (LayoutParams) titlelayout.getLayoutParams();
                par.width = width;
                par.height = height;
                titlelayout.setLayoutParams(par);
                titlelayout.setGravity(Gravity.BOTTOM);
                setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
                setPageIndicator(SUZHOULINEPOINT);

            } else if (TextUtils.equals("5", sliderStyle)) {
                // Style "5" never shows the indicator row. With a single title the text takes the
                // full width and the page counter is hidden.
                indicator_layout.setVisibility(View.GONE);
                if (titles.size() == 1) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                    lp.width = LayoutParams.MATCH_PARENT;
                    titleView.setLayoutParams(lp);
                    Util.setVisibility(slider_num_layout,View.GONE);
                }
                LayoutParams par = (LayoutParams) titlelayout.getLayoutParams();
                par.height = Util.toDip(40);
                par.leftMargin = Util.toDip(8);
                par.rightMargin = Util.toDip(8);
                titlelayout.setLayoutParams(par);
                titlelayout.setBackgroundResource(R.drawable.slide_5_bg);

            } else {
                // The remaining styles make the title bar an overlay the size of the slider, with
                // its content at the bottom and the indicator on the right.
                LayoutParams par = (LayoutParams) titlelayout.getLayoutParams();
                par.width = width;
                par.height = height;
                titlelayout.setLayoutParams(par);
                titlelayout.setGravity(Gravity.BOTTOM);
                titlelayout.setBackgroundResource(R.drawable.slide_item_title_bg);
                setPageIndicatorAlign(PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            }
        } else {
            // With no title shown, style "4" still stacks the full-size overlay and centred line
            // indicator, style "6" centres the indicator, and all others put it on the right.
            if(TextUtils.equals("4", sliderStyle)) {
                LayoutParams indicator_layoutpar = (LayoutParams) indicator_layout.getLayoutParams();
                removeRule(indicator_layoutpar, RelativeLayout.CENTER_VERTICAL);
                indicator_layoutpar.addRule(RelativeLayout.BELOW, titleView.getId());
                indicator_layoutpar.setMargins(0,0,0,0);
                indicator_layout.setLayoutParams(indicator_layoutpar);
                LayoutParams par = (LayoutParams) titlelayout.getLayoutParams();
                par.width = width;
                par.height = height;
                titlelayout.setLayoutParams(par);
                titlelayout.setGravity(Gravity.BOTTOM);
                setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
                setPageIndicator(SUZHOULINEPOINT);
            }else if (TextUtils.equals("6", sliderStyle)) {
                setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
            } else {
                setPageIndicatorAlign(PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            }
            Util.setVisibility(titleView, View.GONE);
        }
    }

    /**
     * RelativeLayout.LayoutParams.removeRule exists from API 17. Older versions get the rule set
     * to 0, which disables it.
     */
    @TargetApi(17)
    private void removeRule(LayoutParams lp,int rule){
        if (Build.VERSION.SDK_INT >= 17) {
            lp.removeRule(rule);
        }else{
            lp.addRule(rule,0);
        }

    }
    /**
     * Also applied to the inflated child.
     */
    @Override
    public void setVisibility(int visibility) {
        if (slideView != null) {
            slideView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    public void setTitlelayoutBackground(int backgorund) {
        if (titlelayout != null) {
            titlelayout.setBackgroundColor(backgorund);
        }
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller with ViewPagerScroller, so smooth
     * scrolls from setCurrentItem use that scroller. If the field is missing or not writable, the
     * error is only printed and the pager keeps its own scroller.
     */
    private void initViewPagerScroll() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * position is the raw pager position; the listener gets it modulo the view count, so 4 images
     * and position 6 report 2.
     */
    @Override
    public void onPageSelected(int position) {
        currentPos = position;
        changPinctureText();
        if (pageSelectListener != null && views != null) {
            pageSelectListener.onPageSelect(position % views.size());
        }
    }

    public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    /**
     * One indicator per entry in views, indexed by image; initPageIndicator clears and rebuilds
     * it.
     */
    private ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();            // 所有小圆点
    /**
     * Index 0 is the unselected look and index 1 the selected one. Either may be an Integer
     * resource id or a Drawable, and both are handled where they are applied.
     */
    private Object[] page_indicatorId;

    /**
     * Default indicators are 6dp by 6dp dots. Style "3" divides the width less 20dp among the
     * views; for example width 720, 40 px for 20dp and 4 views give bars 170 px wide.
     */
    private void initPageIndicator() {
        int indicatorwidth = Util.toDip(6);
        int indicatorheight = Util.toDip(6);
        if(TextUtils.isEmpty(cursor_color)){
            cursor_color =ConfigureUtils.getMultiValue(ConfigureUtils.template_map,"colorScheme/main","#2f8dd4");
        }

        if (TextUtils.equals("2", sliderStyle)) {
            indicatorStyle = UNDERLINEPOINT;
            cursor_color = "#ffffff";
            cursor_color_def = "#c0c0c0";
        } else if (TextUtils.equals("3", sliderStyle)) {
            // The zero check keeps the division from dividing by zero when there are no images.
            if (views.size() == 0) {
                indicatorwidth = width - Util.dip2px(20.0F);
            } else {
                indicatorwidth = (width - Util.dip2px(20.0F)) / views.size();
            }
            indicatorStyle = UNDERLINEPOINT;
            cursor_color = "#ffffff";
            cursor_color_def = "#00000000";
        }else if (TextUtils.equals("4", sliderStyle)) {
            indicatorStyle = SUZHOULINEPOINT;
        }
        switch (indicatorStyle) {
            case DASHPOINT:
                indicatorwidth = Util.toDip(15);
                indicatorheight = Util.toDip(2);
                page_indicatorId = new Object[]{SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color_def)),
                        SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color))};
                break;
            case UNDERLINEPOINT:
                indicatorheight = Util.toDip(1);
                page_indicatorId = new Object[]{SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color_def)),
                        SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color))};
                break;
            case SUZHOULINEPOINT:
                //苏州风格导航指示器
                if(views.size() == 0){
                    indicatorwidth = width;
                }else{
                    indicatorwidth = width/views.size();
                }
                indicatorheight = Util.toDip(2);

                cursor_color_def = "#00000000";
                page_indicatorId = new Object[]{SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color_def)),
                        SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color))};
                break;
            default:
                page_indicatorId = new Object[]{SlideIndicatorDrawable.getDotDrawable(Color.parseColor(cursor_color_def)),
                        SlideIndicatorDrawable.getDotDrawable(Color.parseColor(cursor_color))};
                break;
        }
        indicator_layout.removeAllViews();
        mPointViews.clear();
        // 绘制所有小圆点
        if (views != null) {
            for (int count = 0; count < views.size(); count++) {
                ImageView pointView = new ImageView(getContext());
                LinearLayout.LayoutParams pointpar = new LinearLayout.LayoutParams(indicatorwidth, indicatorheight);
                // Styles "3" and "4" get no side margins, so their bars tile the row edge to edge.
                if (!TextUtils.equals("3", sliderStyle) && !TextUtils.equals("4", sliderStyle)) {
                    pointpar.leftMargin = Util.toDip(3);
                    pointpar.rightMargin = Util.toDip(3);
                }

                Object page_indicator;
                // The first indicator starts selected, matching show() resetting currentPos to 0.
                if (mPointViews.isEmpty()) {
                    page_indicator = page_indicatorId[1];
                } else {
                    page_indicator = page_indicatorId[0];
                }

                if (page_indicator instanceof Integer) {
                    pointView.setImageResource((Integer) page_indicator);
                } else if (page_indicator instanceof Drawable) {
                    pointView.setBackgroundDrawable((Drawable) page_indicator);
                }

                mPointViews.add(pointView);
                indicator_layout.addView(pointView, pointpar);
            }
        }
    }

    /**
     * Maps currentPos to an image index, picks that title (empty when titles is shorter, e.g.
     * mCount 3, two titles, pos 2 gives ""), and updates either the "5"-style counter or the
     * indicator row.
     */
    private void changPinctureText() {
        int pos = 0;

        // The % result is negative only when currentPos is; such values fall back to index 0.
        if (currentPos % mCount < 0) {
            pos = 0;
        } else {
            pos = currentPos % mCount;
        }
        if (titles != null && titleView != null) {
            titleView.setText(pos >= titles.size() ? "" : titles.get(pos));
            if ("5".equals(sliderStyle) && titles.size() == 1) {
                if (titleView.getCurrentView() instanceof TextView) {
                    ((TextView) titleView.getCurrentView()).setGravity(Gravity.CENTER);
                }
            }

        }
        if ("5".equals(sliderStyle)) {
            // Counter reads as a 1-based page out of mCount, for example "3" of "4" when pos is 2.
            slider_num_page.setText("" + (pos + 1));
            slider_num_count.setText("" + mCount);
        } else {
            // The indicator row shows only with more than one image and a chosen style.
            if(mCount > 1&&indicatorStyle != -1){
                Util.setVisibility(indicator_layout,View.VISIBLE);
                // Each pass marks pos selected and marks i unselected unless it equals pos, so
                // afterwards exactly pos is highlighted. This needs pos to be a valid index into
                // mPointViews, so mCount must not exceed views.size().
                for (int i = 0; i < mPointViews.size(); i++) {
                    if (page_indicatorId[1] instanceof Integer) {
                        mPointViews.get(pos).setImageResource((Integer) page_indicatorId[1]);
                    } else if (page_indicatorId[1] instanceof Drawable) {
                        mPointViews.get(pos).setBackgroundDrawable((Drawable) page_indicatorId[1]);
                    }

                    if (pos != i) {
                        if (page_indicatorId[0] instanceof Integer) {
                            mPointViews.get(i).setImageResource((Integer) page_indicatorId[0]);
                        } else if (page_indicatorId[0] instanceof Drawable) {
                            mPointViews.get(i).setBackgroundDrawable((Drawable) page_indicatorId[0]);
                        }
                    }
                }
            }else{
                Util.setVisibility(indicator_layout, View.GONE);
            }
        }

    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages let the pager scroll forward without end; with one image or
            // none it reports a single page.
            return mCount > 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent, so a reused page is detached before being added.
            // Any exception is printed and the page is still returned.
            try {
                View v = pageView(position);
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                container.addView(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // pageView gives the same object on both calls, so isViewFromObject matches the page
            // that was added.
            return pageView(position);
        }

        /**
         * Traced for two images: positions 0 and 1 use views[0] and views[1], 2 and 3 use
         * spareViews[0] and spareViews[1], and 4 starts over. Other counts use views[position %
         * size].
         */
        private View pageView(int position) {
            int i = position % views.size();
            if (spareViews != null && views.size() == 2 && position % 4 >= 2) {
                return spareViews.get(i);
            }
            return views.get(i);
        }
    }

}
