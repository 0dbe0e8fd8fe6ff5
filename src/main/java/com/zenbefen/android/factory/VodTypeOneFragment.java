/*
 * Shows a header carousel of media items and, below it, a grid of three items per row, each loaded
 * from a module URL. onStart calls loadHeader, which fills the carousel from the URL-keyed cache
 * in fdb and then from the network; setHeader then calls the list layout's firstLoad. onLoadMore,
 * registered as the list's load callback, fills MyAdapter the same way, cache first and then
 * network. header_items is shared by the carousel's image callback, the arrow Handler and the
 * error path of loadHeader, and dataIsInView stops later onStart calls from reloading once a grid
 * response has been handled.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;
import com.zenbefen.android.factory.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements DataLoadListener so the list layout can call onLoadMore, and ModuleBackEvent through
 * goBack.
 */
public class VodTypeOneFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    private RelativeLayout mContentView;
    private ListViewLayout listViewLayout;
    /**
     * Read once in getContentView; decides whether the grid's time labels are shown when a row
     * view is first inflated.
     */
    private boolean showTime;
    private SlideImageView slideImageView;
    private ImageView leftBtn, rightBtn;
    /**
     * Set to true in the finally block of the grid's network success handler, even when the
     * response was invalid or empty; while false, each onStart starts loading again.
     */
    private boolean dataIsInView = false;
    /**
     * Replaced by both the cached and the network header load; read when a slide binds its image
     * and by the arrow handler as the upper bound.
     */
    private ArrayList<VodBean> header_items;

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        // The "1" default means times are shown unless the module config turns them off.
        showTime = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showTime", "1"));
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ""));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);

        // Prefers menuActualHeight, falls back to menuHeight and then to 0, and converts the
        // result with Util.toDip before giving it to the list layout.
        int menuHeight = Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0)));
        listViewLayout = new ListViewLayout(mContext, null, 0, menuHeight);
        View headerview = inflater.inflate(R.layout.vod_header, null);
        RelativeLayout vod_header_slidelayout = (RelativeLayout) headerview.findViewById(R.id.vod_header_slidelayout);
        // Carousel is screen width by half screen width, the same size setHeader asks the image
        // loader for.
        slideImageView = new SlideImageView(mContext, module_data, Variable.WIDTH, Variable.WIDTH / 2).setPageIndicator(SlideImageView.CIRCLEPOINT);
        leftBtn = (ImageView) headerview.findViewById(R.id.vod_header_left_btn);
        rightBtn = (ImageView) headerview.findViewById(R.id.vod_header_right_btn);
        vod_header_slidelayout.addView(slideImageView);
        listViewLayout.getListView().addHeaderView(headerview);
        listViewLayout.setListLoadCall(this);
        listViewLayout.setAdapter(new MyAdapter());
        listViewLayout.setEmptyText("无相关数据");
        // Pull-up loading is off, so the grid fills only through first load and refresh; the "no
        // more data" toast in onLoadMore fires only on non-refresh calls.
        listViewLayout.getListView().setPullLoadEnable(false);
        // Index 0 puts the list beneath the layout's other children, so views already in
        // main_layout draw over it.
        mContentView.addView(listViewLayout, 0);
        // Must run after leftBtn and rightBtn are looked up above, or their setOnClickListener
        // calls would hit null.
        setListener();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Until the grid has had a network response, returning to the fragment shows the loading
        // view and restarts the whole chain from the header.
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            loadHeader();
        }
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    protected void setListener() {
        // A retry after failure reruns the header load, which in turn leads to the grid load.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadHeader();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });

        // The arrows post message 0 or 1 to the handler below instead of moving the pager
        // themselves.
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(0);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        final DataListAdapter adapter = xListLayout.getAdapter();
        // The cache is keyed by URL; a hit replaces the adapter's items and hides the loading
        // views before the request returns.
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            try {
                ArrayList<VodBean> newItems = VodJsonParse.getVodList(bean.getData());
                // clearData does not notify the list; the appendData right after it does, so the
                // list redraws once.
                adapter.clearData();
                adapter.appendData(newItems);
            } catch (Exception e) {
            } finally {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    // Returning inside the try still runs the finally block, so an invalid
                    // response also sets dataIsInView and shows the list.
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        return;
                    }
                    if (isRefresh) {

                        // The cache is written only on refresh calls, so the stored copy is always
                        // a first-page response.
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    ArrayList<VodBean> newItems = VodJsonParse.getVodList(response);
                    // On refresh an empty response keeps whatever items are shown, including
                    // cached ones; on a non-refresh call it shows a toast instead.
                    if (newItems.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, "没有更多数据", 0);
                        }
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                            // The refresh time is passed as epoch milliseconds in string form.
                            listViewLayout.setRefreshTime(System.currentTimeMillis() + "");
                        }
                        adapter.appendData(newItems);
                    }
                } catch (Exception e) {
                } finally {
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Only reports the error; items from the cache, if any, stay in the grid.
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    @Override
    public void goBack() {

    }

    // 0: previous slide, 1: next slide
    final Handler handler = new Handler() {
        // Pages the carousel one slide for the arrow buttons, clamped to the ends.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:

                    // Slide 0 has no previous slide, so a back tap there does nothing.
                    if (slideImageView.getCurrentPos() > 0) {
                        slideImageView.getPager().setCurrentItem(slideImageView.getCurrentPos() - 1);
                    }
                    break;
                case 1:
                    // header_items may still be null if an arrow is tapped before any header load
                    // finished; with 5 items, forward works only while the position is below 4.
                    if (header_items != null && slideImageView.getCurrentPos() < header_items.size() - 1) {
                        slideImageView.getPager().setCurrentItem(slideImageView.getCurrentPos() + 1);
                    }
                    break;

                default:
                    break;
            }

            // Passes the message on to the base Handler after the switch.
            super.handleMessage(msg);
        }
    };

    /**
     * Loads the carousel items the same way as the grid, cache first and then network, but always
     * caches the network response. Every path that reaches setHeader also calls firstLoad, so the
     * grid load follows the header load.
     */
    public void loadHeader() {

        final String url = ConfigureUtils.getUrl(api_data, "column");
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            try {
                header_items = VodJsonParse.getVodDetailList(bean.getData());
                // A cache hit already calls setHeader and so firstLoad, so the grid can start
                // before the network header returns.
                setHeader();
            } catch (Exception e) {
            } finally {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        return;
                    }

                    // The raw response is cached before parsing, so a response that fails to parse
                    // is still stored.
                    Util.save(fdb, DBListBean.class, response, url);

                    header_items = VodJsonParse.getVodDetailList(response);

                    setHeader();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {

                ValidateHelper.showFailureError(mActivity, error);
                mRequestLayout.setVisibility(View.GONE);
                // The failure view appears only when no header items are known from the cache or
                // an earlier load; otherwise the grid still gets its first load.
                if (header_items == null || header_items.size() == 0) {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                } else {
                    listViewLayout.firstLoad();
                }
            }
        });
    }

    /**
     * Builds one title per header item, hands the count and an image callback to the carousel,
     * then starts the grid load.
     */
    private void setHeader() {

        // A null or empty list skips the carousel, but firstLoad below still runs, so the grid
        // loads anyway.
        if (header_items != null && header_items.size() > 0) {
            ArrayList<String> titles = new ArrayList<String>();
            for (VodBean bean : header_items) {
                String time = "";
                try {
                    // The update time is in seconds and is multiplied by 1000 for Date, e.g.
                    // "1500" becomes 1500000 ms; a null or non-numeric value throws, and the title
                    // is left without a time.
                    time = mContext.getResources().getString(R.string.vod_updateto) + new SimpleDateFormat("MM月dd日").format(new Date(Long.parseLong(bean.getContent_update_time()) * 1000));
                } catch (Exception e) {
                }
                // Title is the name inside 《》 followed by the optional update text.
                titles.add("《" + bean.getName() + "》" + time);
            }
            // Only the count is passed; images are bound later by the callback, which reads
            // header_items at that moment, so a list replaced by a later load is the one indexed.
            slideImageView.setTitles(titles).setImages(header_items.size(), new SlideImageView.LoadImageCallback() {

                @Override
                public void loadImage(int pos, SlideImageViewItem slideItem) {

                    ImageView imageView = slideItem.getImageView();
                    ImageLoaderUtil.loadingImg(mContext, header_items.get(pos).getIcon(), imageView, ImageLoaderUtil.loading_400, Variable.WIDTH, Variable.WIDTH / 2);
                    // The bean is stored as the view's tag so goDetail can recover it on tap.
                    imageView.setTag(header_items.get(pos));
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goDetail(v);
                        }
                    });
                }
            }).show();
        }

        listViewLayout.firstLoad();
    }

    /**
     * Opens a carousel item. Audio items go to "VodDetailsTypeThree". Video items without a module id
     * go to the configured detail page. Those with a module id are handed to
     * VodUtil.goVodPlayDetail.
     */
    private void goDetail(View v) {
        VodBean bean = (VodBean) v.getTag();
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getId());
        map.put("name", bean.getName());
        // TextUtils.equals tolerates null, so an item with no is_audio value takes the non-audio
        // branch.
        if (TextUtils.equals("1", bean.getIs_audio())) {
            Go2Util.goTo(mContext, Go2Util.join(sign, "VodDetailsTypeThree", map), bean.getOutlink(),
                    ConfigureUtils.getMultiValue(module_data, "go/VodTypeOne", ""), null);
        } else {
            if (Util.isEmpty(bean.getModule_id())) {
                Go2Util.goTo(mContext, Go2Util.join(sign, VodUtil.getDetailName(module_data), map), bean.getOutlink(),
                        ConfigureUtils.getMultiValue(module_data, "go/VodTypeOne", ""), null);
            } else {
                VodUtil.goVodPlayDetail(mContext, bean, module_data);
            }
        }
    }

    /**
     * Opens a grid item. Unlike goDetail there is no module-id branch, and the page name is joined
     * with module_data's "sign" rather than the sign field.
     */
    private void goVodDetail(VodBean bean) {
        Map<String, String> args = new HashMap<>();
        args.put("id", bean.getId());
        args.put("name", bean.getName());
        if (bean.getIs_audio().equals("1")) {
            Go2Util.goTo(mContext, Go2Util.join(module_data.get("sign"), "VodDetailsTypeThree", args), bean.getOutlink(),
                    ConfigureUtils.getMultiValue(module_data, "go/VodTypeOne", ""), null);
        } else {
            Go2Util.goTo(mContext, Go2Util.join(module_data.get("sign"), VodUtil.getDetailName(module_data), args), bean.getOutlink(),
                    ConfigureUtils.getMultiValue(module_data, "go/VodTypeOne", ""), null);
        }
    }

    private class MyAdapter extends DataListAdapter {
        /**
         * Flat item list; row r shows items 3r, 3r+1 and 3r+2.
         */
        private ArrayList<VodBean> items = new ArrayList<VodBean>();

        @SuppressWarnings("unchecked")
        @Override
        public void appendData(ArrayList data) {

            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            // Does not notify the list; callers follow it with appendData, which does.
            items.clear();
        }

        // three items per row
        @Override
        public int getCount() {
            // Rounds up: 7 items give 3 rows and 6 give 2. With 0 items, (−1)/3 truncates to 0, so
            // one row is reported and its item lookup in getView throws and is caught there.
            return (items.size() - 1) / 3 + 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows hold up to three items, so there is no single item per position; taps are
            // handled by per-cell listeners instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position itself serves as the id.
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_list_item, null);
                holder.mLayout01 = (LinearLayout) convertView.findViewById(R.id.item_layout01);
                holder.mLayout02 = (LinearLayout) convertView.findViewById(R.id.item_layout02);
                holder.mLayout03 = (LinearLayout) convertView.findViewById(R.id.item_layout03);
                holder.mImage01 = (ImageView) convertView.findViewById(R.id.item_img01);
                holder.mImage02 = (ImageView) convertView.findViewById(R.id.item_img02);
                holder.mImage03 = (ImageView) convertView.findViewById(R.id.item_img03);
                holder.mName01 = (TextView) convertView.findViewById(R.id.item_name01);
                holder.mName02 = (TextView) convertView.findViewById(R.id.item_name02);
                holder.mName03 = (TextView) convertView.findViewById(R.id.item_name03);
                holder.mTime01 = (TextView) convertView.findViewById(R.id.item_time01);
                holder.mTime02 = (TextView) convertView.findViewById(R.id.item_time02);
                holder.mTime03 = (TextView) convertView.findViewById(R.id.item_time03);
                // Time visibility is set only when a row is inflated; showTime does not change
                // after getContentView, so recycled rows stay correct.
                if (!showTime) {
                    Util.setVisibility(holder.mTime01, View.INVISIBLE);
                    Util.setVisibility(holder.mTime02, View.INVISIBLE);
                    Util.setVisibility(holder.mTime03, View.INVISIBLE);
                } else {
                    Util.setVisibility(holder.mTime01, View.VISIBLE);
                    Util.setVisibility(holder.mTime02, View.VISIBLE);
                    Util.setVisibility(holder.mTime03, View.VISIBLE);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 2, for example, uses items 6, 7 and 8.
            final int index01 = position * 3, index02 = position * 3 + 1, index03 = position * 3 + 2;
            // Three equal cells after subtracting Util.toDip(50) of spacing: if WIDTH were 1080
            // and toDip(50) returned 150, width is 930 / 3 = 310 and height (int)(310 * 0.67) =
            // 207. The >> 0 leaves the value unchanged.
            int width = ((Variable.WIDTH - Util.toDip(50)) / 3) >> 0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width * 0.67));
            holder.mImage01.setLayoutParams(params);
            holder.mImage02.setLayoutParams(params);
            holder.mImage03.setLayoutParams(params);
            try {
                // items.size() / 3 is the index of a partly filled last row: with 8 items row 2
                // shows items 6 and 7 and hides the third cell, and with 7 items it shows only
                // item 6. When the count is a multiple of 3 the last row is size/3 − 1 and goes to
                // the else branch.
                if (position == items.size() / 3) {
                    if (items.size() % 3 == 0) {
                        VodBean bean01 = items.get(index01);
                        VodBean bean02 = items.get(index02);
                        VodBean bean03 = items.get(index03);
                        holder.mName01.setText(bean01.getName());
                        holder.mName02.setText(bean02.getName());
                        holder.mName03.setText(bean03.getName());
                        try {
                            // The date text is built only if parsing succeeds; on failure the
                            // TextView keeps whatever text it already had.
                            holder.mTime01.setText(mContext.getResources().getString(R.string.vod_updateto) + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean01.getContent_update_time()) * 1000)));
                        } catch (Exception e) {
                        }
                        try {
                            holder.mTime02.setText(mContext.getResources().getString(R.string.vod_updateto) + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean02.getContent_update_time()) * 1000)));
                        } catch (Exception e) {
                        }
                        try {
                            holder.mTime03.setText(mContext.getResources().getString(R.string.vod_updateto) + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean03.getContent_update_time()) * 1000)));
                        } catch (Exception e) {
                        }
                        ImageLoaderUtil.loadingImg(mContext, bean01.getIcon(), holder.mImage01, width, (int) (width * 0.67));
                        ImageLoaderUtil.loadingImg(mContext, bean02.getIcon(), holder.mImage02, width, (int) (width * 0.67));
                        ImageLoaderUtil.loadingImg(mContext, bean03.getIcon(), holder.mImage03, width, (int) (width * 0.67));
                    } else if (items.size() % 3 == 2) {
                        VodBean bean01 = items.get(index01);
                        VodBean bean02 = items.get(index02);
                        holder.mName01.setText(bean01.getName());
                        holder.mName02.setText(bean02.getName());
                        // Hides the unused third cell; the full-row branch sets the cells visible
                        // again because row views are recycled.
                        holder.mLayout03.setVisibility(View.INVISIBLE);
                        try {
                            holder.mTime01.setText(mContext.getResources().getString(R.string.vod_updateto) + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean01.getContent_update_time()) * 1000)));
                        } catch (Exception e) {
                        }
                        try {
                            holder.mTime02.setText(mContext.getResources().getString(R.string.vod_updateto) + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean02.getContent_update_time()) * 1000)));
                        } catch (Exception e) {
                        }
                        ImageLoaderUtil.loadingImg(mContext, bean01.getIcon(), holder.mImage01, width, (int) (width * 0.67));
                        ImageLoaderUtil.loadingImg(mContext, bean02.getIcon(), holder.mImage02, width, (int) (width * 0.67));
                    } else {
                        VodBean bean01 = items.get(index01);
                        holder.mName01.setText(bean01.getName());
                        holder.mLayout03.setVisibility(View.INVISIBLE);
                        holder.mLayout02.setVisibility(View.INVISIBLE);
                        try {
                            holder.mTime01.setText(mContext.getResources().getString(R.string.vod_updateto) + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean01.getContent_update_time()) * 1000)));
                        } catch (Exception e) {
                        }
                        ImageLoaderUtil.loadingImg(mContext, bean01.getIcon(), holder.mImage01, width, (int) (width * 0.67));
                    }
                } else {
                    // Restores cells that an earlier partial last row may have hidden in this
                    // recycled view.
                    holder.mLayout03.setVisibility(View.VISIBLE);
                    holder.mLayout02.setVisibility(View.VISIBLE);
                    VodBean bean01 = items.get(index01);
                    VodBean bean02 = items.get(index02);
                    VodBean bean03 = items.get(index03);
                    holder.mName01.setText(bean01.getName());
                    holder.mName02.setText(bean02.getName());
                    holder.mName03.setText(bean03.getName());
                    try {
                        holder.mTime01.setText(mContext.getResources().getString(R.string.vod_updateto) + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean01.getContent_update_time()) * 1000)));
                    } catch (Exception e) {
                    }
                    try {
                        holder.mTime02.setText(mContext.getResources().getString(R.string.vod_updateto) + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean02.getContent_update_time()) * 1000)));
                    } catch (Exception e) {
                    }
                    try {
                        holder.mTime03.setText(mContext.getResources().getString(R.string.vod_updateto) + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean03.getContent_update_time()) * 1000)));
                    } catch (Exception e) {
                    }
                    ImageLoaderUtil.loadingImg(mContext, bean01.getIcon(), holder.mImage01, width, (int) (width * 0.67));
                    ImageLoaderUtil.loadingImg(mContext, bean02.getIcon(), holder.mImage02, width, (int) (width * 0.67));
                    ImageLoaderUtil.loadingImg(mContext, bean03.getIcon(), holder.mImage03, width, (int) (width * 0.67));
                }
                // Listeners are set again on every bind so they capture this row's indexes; the
                // item is looked up when the cell is tapped.
                holder.mLayout01.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VodBean bean01 = items.get(index01);
                        goVodDetail(bean01);
                    }
                });
                holder.mLayout02.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VodBean bean02 = items.get(index02);
                        goVodDetail(bean02);
                    }
                });
                holder.mLayout03.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VodBean bean03 = items.get(index03);
                        goVodDetail(bean03);
                    }
                });
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    /**
     * Kept as the row view's tag so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        LinearLayout mLayout01, mLayout02, mLayout03;
        ImageView mImage01, mImage02, mImage03;
        TextView mName01, mName02, mName03;
        TextView mTime01, mTime02, mTime03;
    }
}
