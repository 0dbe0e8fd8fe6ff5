/*
 * Shows app modules as a list of groups, each drawn as a grid of icons, with an optional slideshow
 * above the list. getContentView reads display settings from module_data and the template.
 * initViews then builds the list layout, registers this fragment as its load callback and shows
 * slides cached in the database. onStart asks the layout to load until a list response has been
 * handled. onLoadMore fetches the slide and app lists and saves refresh responses in fdb under
 * their request URL. MXUAppAdapter binds each group row and fills its grid through MXUGridAdapter,
 * padding the last row with blank cells.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LifeModuleBean;
import com.zenbefen.android.factory.bean.MXUDataBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.AppsModuleJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MXUAppUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields below are filled in getContentView before initViews uses them, so that order of calls
 * must be kept.
 */
@SuppressWarnings("rawtypes")
public class MXUApps2Fragment extends BaseSimpleFragment implements DataLoadListener {

    /**
     * The same list instance is handed to MXUAppAdapter, so the adapter's clearData and appendData
     * change this field directly.
     */
    private List<LifeModuleBean> items = new ArrayList<>();
    private ListViewLayout listViewLayout;
    private MXUAppAdapter adapter;
    /**
     * Number of grid columns in each group, from configuration with a default of 3; the screen
     * width is divided by it to get each cell's side.
     */
    private int appLines;
    /**
     * Group names and divider lines are shown only when this equals "1".
     */
    private String showModuleSort;
    private int listBackGroundColor;
    /**
     * Fraction of a cell's width used for the icon's side length.
     */
    private float moduleIconPercent;
    private RelativeLayout mContentView;
    private boolean hasModuleCustomization;
    private LinearLayout mux_life_pager_layout;
    /**
     * Slideshow height as a fraction of screen width; getContentView overwrites this default from
     * configuration.
     */
    private float cardScale = (float) 0.506;
    /**
     * Becomes true in the finally block of the first handled list response, and then stops onStart
     * from loading again.
     */
    private boolean dataIsInView = false;
    private View mHeaderView;
    private LayoutInflater mInflater;
    /**
     * Stays null until the cache or the network supplies non-empty slide data.
     */
    private List<MXUDataBean> header_items = null;


    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mInflater = inflater;
        mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        listBackGroundColor = ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff");
        mContentView.setBackgroundColor(listBackGroundColor);
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);
        // Customization is on only when both the template-wide flag and this module's attribute
        // convert to true.
        hasModuleCustomization = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "hasModuleCustomization", "")) && ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showModuleCustomization", ""));
        // Must be set before initViews, because MXUAppAdapter's constructor divides the screen
        // width by it.
        appLines = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/appModelListNumberOfLines", "3"));
        showModuleSort = ConfigureUtils.getMultiValue(module_data, "attrs/showModuleSort", "");
        // Float.parseFloat throws NumberFormatException if the configured value is not numeric.
        moduleIconPercent = Float.parseFloat(ConfigureUtils.getMultiValue(module_data, "attrs/moduleIconPercent", "0.46"));
        cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/slideScale", "0.506"));

        initViews();
        return mContentView;
    }

    private void initViews() {
        // Uses menuActualHeight when it is configured, otherwise menuHeight, otherwise 0.
        int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(menuHight));
        listViewLayout.setBackgroundColor(listBackGroundColor);
        listViewLayout.setListLoadCall(this);
        adapter = new MXUAppAdapter(items);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText(getString(R.string.apps_no_data));
        // Pull gestures are disabled, so loading is started only through firstLoad in onStart.
        listViewLayout.getListView().setPullLoadEnable(false);
        listViewLayout.getListView().setPullRefreshEnable(false);
        initHeader();
        // Index 0 places the list under the views already inside mContentView, such as the loading
        // and failure layouts set up by initBaseViews.
        mContentView.addView(listViewLayout, 0);
        // Slides saved by an earlier network response appear at once, before any request is made.
        getSlideDataFromDB();
    }

    private void initHeader() {
        mHeaderView = mInflater.inflate(R.layout.mxu_slide_header, null);
        mux_life_pager_layout = (LinearLayout) mHeaderView.findViewById(R.id.mux_life_pager_layout);
        listViewLayout.setHeaderView(mHeaderView);
    }

    /**
     * The menu item must be added before super.initActionBar runs; its id 103 is the one
     * onMenuClick handles.
     */
    @Override
    public void initActionBar() {
        if (hasModuleCustomization) {
            TextView textmenu = Util.getNewTextView(mContext);
            textmenu.setText(getString(R.string.apps_custom));
            textmenu.setTextSize(18);
            textmenu.setGravity(Gravity.CENTER_VERTICAL);
            textmenu.setPadding(0, 0, Util.toDip(10), 0);
            textmenu.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
            actionBar.addMenu(103, textmenu, false);
        }
        super.initActionBar();
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case 103:
                // Opens the AppsSort page of the current module, identified by sign.
                Go2Util.goTo(mContext, Go2Util.join(sign, "AppsSort", null), "", "", null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Until a response has been handled, each start shows the request spinner again and
        // reloads, so a failed load is retried when the user comes back.
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            listViewLayout.firstLoad();
        }

        if (mContentView != null) {
            // Skipped when the view has not been created yet.
            ConfigureUtils.addIngoreView(mContentView);
        }
    }


    @SuppressWarnings("deprecation")
    private void getSlideDataFromDB() {
        // The slide URL is the cache key; getSlideData saves network responses under the same key.
        String url = ConfigureUtils.getUrl(api_data, "news_top_pic_find");
        DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            header_items = AppsModuleJsonUtil.getIndexList(bean.getData());
            setSlideData();
        }
    }

    //设置幻灯片的数据
    private void setSlideData() {
        // Rebuilds the slideshow from scratch on every call. With a screen width of 1080 and
        // cardScale 0.506, the view is 1080 by (int)546.48 = 546 pixels.
        if (null != header_items && header_items.size() > 0) {
            mux_life_pager_layout.removeAllViews();
            int tCount = header_items.size();
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < tCount; i++) {
                // Titles follow header_items order, so page pos matches header_items.get(pos) in
                // the image callback.
                titles.add(header_items.get(i).getTitle());
            }
            SlideImageView slideImageView = new SlideImageView(mContext, module_data, (int) (Variable.WIDTH - 0 * Variable.DESITY), (int) ((Variable.WIDTH - 0 * Variable.DESITY) * (cardScale))).setPageIndicator(SlideImageView.CIRCLEPOINT).setTitles(titles).setImages(tCount, new SlideImageView.LoadImageCallback() {
                @Override
                public void loadImage(int pos, SlideImageViewItem slideItem) {
                    // Reads the header_items field each time the callback runs, not a copy taken
                    // when the slideshow was built.
                    initImageView(header_items, pos, slideItem);
                }
            }).show();

            mux_life_pager_layout.addView(slideImageView);
            Util.setVisibility(mux_life_pager_layout, View.VISIBLE);
        }
    }


    /**
     * Loads one slide image at full screen width and slide height, then makes a tap open the
     * entry's module with its id and title, passing the entry's outlink along.
     */
    private void initImageView(final List<MXUDataBean> childs_data, final int pos, SlideImageViewItem slideItem) {
        ImageView imageView = slideItem.getImageView();
        ImageData imgurl = childs_data.get(pos).getIndexpic();
        MXUAppUtils.loadImage(mContext, imgurl, imageView, Variable.WIDTH, (int) ((Variable.WIDTH - 0 * Variable.DESITY) * (cardScale)), 0);
        imageView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The entry is looked up when the tap happens, from the list captured here.
                MXUDataBean bean = childs_data.get(pos);
                if (bean != null) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("id", bean.getId());
                    args.put("title", bean.getTitle());
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", args), "", bean.getOutlink(), null);
                }
            }
        });
    }

    /**
     * Fetches slides from the network. Responses that are empty, "[]", "\"\"" or "null" are
     * ignored and the current slides stay. Other responses are cached before they are parsed, so
     * the next start shows them from the database. Errors are ignored, leaving whatever slides are
     * already shown.
     */
    private void getSlideData() {
        final String url = ConfigureUtils.getUrl(api_data, "news_top_pic_find");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response) && !response.equals("[]") && !response.equals("\"\"") && !response.equalsIgnoreCase("null") && !TextUtils.isEmpty(response)) {
                    Util.save(fdb, DBDetailBean.class, response, url);
                    header_items = AppsModuleJsonUtil.getIndexList(response);
                    setSlideData();
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {

            }
        });
    }

    /**
     * Called by the list layout. A refresh also reloads the slides. The app_list URL carries the
     * version and ad image values, and that full URL is the cache key, so a change in any of those
     * values misses earlier cache entries.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {

        if (isRefresh) {
            getSlideData();
        }

        mRequestLayout.setVisibility(View.GONE);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("version", Util.getVersionName(mContext));
        map.put("debug", Util.getDebug());
        map.put("adimg", mSharedPreferenceService.get("AD_IMG",""));
        final String url = ConfigureUtils.getUrl(api_data, "app_list", map);
        // Cached groups are used only when a refresh finds the list empty, so the first load shows
        // them while the request runs; later refreshes keep the current rows until the response
        // arrives.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<LifeModuleBean> items = null;
                // If parsing the cached copy fails, items stays null and nothing is appended.
                try {
                    items = AppsModuleJsonUtil.getLifeModuleList(bean.getData(), mContext);
                } catch (Exception e) {
                }
                // Cleared before appending, so cached rows replace rows instead of adding to them.
                adapter.clearData();
                if (items != null) {
                    adapter.appendData(items);
                }
                // The displayed refresh time comes from when the cached copy was saved.
                listViewLayout.setRefreshTime(bean.getSave_time());
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mActivity,response)) {
                        if (isRefresh) {
                            // Only refresh responses are written to the cache.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<LifeModuleBean> items = AppsModuleJsonUtil.getLifeModuleList(response, mContext);
                        // An empty parse shows a "no more data" toast when not refreshing; on
                        // refresh the rows already shown, such as cached ones, stay.
                        if (items.size() == 0) {
                            if (!isRefresh)
                                CustomToast.showToast(mContext, getString(R.string.apps_no_more_data), 0);
                        } else {
                            // Only a refresh replaces the adapter's rows, and it stamps the
                            // current time as the refresh time.
                            if (isRefresh) {
                                adapter.clearData();
                                adapter.appendData(items);
                                listViewLayout.setRefreshTime(System.currentTimeMillis() + "");
                            }
                        }
                    } else {
                        // When ValidateHelper rejects the response, the list is emptied.
                        adapter.clearData();
                    }
                } catch (Exception e) {
                } finally {
                    // Runs even when parsing throws, so the list is marked as shown and onStart
                    // does not load again.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // 获取数据失败
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }


    /**
     * Hides the root view when the fragment is not the visible menu page; before the view exists,
     * only the super call runs.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() == null) {
            return;
        }
        getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * One row per LifeModuleBean in the fragment's items list; each row holds a non-scrolling grid
     * of that group's modules.
     */
    private class MXUAppAdapter extends DataListAdapter {
        private List<LifeModuleBean> list;
        private Map<String, MXUGridAdapter> adapter_Map = new HashMap<>();
        private float width;
        private int imgWidth;


        public MXUAppAdapter(List<LifeModuleBean> list) {
            this.list = list;
            // Side length of a square cell, computed once. For example, 1080 / 3 columns gives
            // 360.
            this.width = (Variable.WIDTH / appLines);
        }

        @Override
        public void appendData(ArrayList data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.mxu_list_item, null);
                holder.mList = ((NoScrollGridView) convertView.findViewById(R.id.item_list));
                holder.mName = ((TextView) convertView.findViewById(R.id.item_name));
                holder.mLine1 = convertView.findViewById(R.id.item_list_line1);
                holder.mLine2 = convertView.findViewById(R.id.item_list_line2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mList.setNumColumns(appLines);
            holder.mList.setHorizontalSpacing(2);
            holder.mList.setVerticalSpacing(2);
            holder.mList.setPadding(0, 1, 0, 2);
            // Icon side length. With width 1080, 3 columns and 0.46: 360 * 0.46 = 165.6, cast to
            // 165, minus 2 gives 163.
            imgWidth = (((int) ((Variable.WIDTH / appLines) * moduleIconPercent)) - 2);
            // Visibility is set in both branches because recycled row views may still carry a
            // previous row's state.
            if (!showModuleSort.equals("1")) {
                holder.mName.setVisibility(View.GONE);
                holder.mLine1.setVisibility(View.GONE);
                holder.mLine2.setVisibility(View.GONE);
            } else {
                holder.mName.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
                holder.mName.setVisibility(View.VISIBLE);
                holder.mLine1.setVisibility(View.VISIBLE);
                holder.mLine2.setVisibility(View.VISIBLE);
            }
            holder.mList.setBackgroundColor(0xffdbdbdb);

            final LifeModuleBean bean = list.get(position);
            holder.mName.setText(bean.getName());
            final List<ModuleBean> subs = bean.getModules();
            if (subs != null && subs.size() > 0) {
                holder.mList.setVisibility(View.VISIBLE);
                ArrayList<Map<String, String>> data = new ArrayList<>();
                for (ModuleBean module : subs) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", module.getTitle());
                    // With customization enabled, icon2 is used instead of icon.
                    if (hasModuleCustomization){
                        map.put("img", module.getIcon2());
                    }
                    else{
                        map.put("img", module.getIcon());
                    }
                    data.add(map);
                }
                // pad the last row with empty cells
                int span = subs.size() % appLines;
                if (span != 0) {
                    for (int i = 0; i < appLines - span; i++) {
                        data.add(new HashMap<String, String>());
                    }
                }
                if (data != null && data.size() > 0) {
                    if (adapter_Map != null && adapter_Map.size() > 0 ) {
                        if (adapter_Map.get(position + "") != null) {
                            MXUGridAdapter adpter = adapter_Map.get(position);
                            adpter.update(data);
                        } else {
                            MXUGridAdapter adpter = new MXUGridAdapter(data, width, imgWidth);
                            holder.mList.setAdapter(adpter);
                            adapter_Map.put(position + "", adpter);
                        }
                    } else {
                        MXUGridAdapter adpter = new MXUGridAdapter(data, width, imgWidth);
                        holder.mList.setAdapter(adpter);
                    }
                }

                // The position parameter here is the grid cell, not the row; cells at or past
                // subs.size() are padding and do nothing when tapped.
                holder.mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        if (position < subs.size()) {
                            ModuleBean module = subs.get(position);
                           // Opens the tapped module, passing its outlink.
                           Go2Util.goTo(mContext, Go2Util.join(module.getModule_id(), "", null), module.getOutlink(), "", null);
                        }
                    }
                });
            } else {
                // A group without modules hides its grid but still binds its name.
                holder.mList.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Cached child views of a group row, kept in the row view's tag.
     */
    class ViewHolder {
        NoScrollGridView mList;
        TextView mName;
        View mLine1;
        View mLine2;
    }

    /**
     * Grid cells built from maps with the keys "name" and "img"; cell size and icon size stay
     * fixed for the adapter's lifetime.
     */
    public class MXUGridAdapter extends BaseAdapter {
        private ArrayList<Map<String, String>> data;
        private float width;
        private int imgWidth;

        public MXUGridAdapter(ArrayList<Map<String, String>> data, float width, int imgWidth) {
            this.data = data;
            this.width = width;
            this.imgWidth = imgWidth;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Adds the given cells after the existing ones, then redraws the grid.
         */
        public void update(ArrayList<Map<String, String>> data) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GridViewHolder holder;
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = mInflater.inflate(R.layout.mxu_sub_list_item, null);
                // Colour and sizes are set only at inflation, so a recycled cell keeps the square
                // width-by-width frame and the imgWidth icon set here.
                convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                // The casts require item_ll's parent in the layout to be a RelativeLayout and
                // item_img's parent to be a LinearLayout; otherwise a ClassCastException is
                // thrown.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.item_ll.getLayoutParams();
                params.width = (int) width;
                params.height = (int) width;
                holder.item_ll.setLayoutParams(params);
                holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                android.widget.LinearLayout.LayoutParams imgpar = (android.widget.LinearLayout.LayoutParams) holder.item_img.getLayoutParams();
                imgpar.width = imgWidth;
                imgpar.height = imgWidth;
                holder.item_img.setLayoutParams(imgpar);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            Map<String, String> bean = data.get(position);
            // Padding cells are empty maps, so both lookups return null and the cell is made
            // INVISIBLE, which keeps its space and keeps the grid aligned.
            if (bean != null && (bean.get("img") != null || bean.get("name") != null)) {
                holder.item_img.setVisibility(View.VISIBLE);
                holder.item_name.setVisibility(View.VISIBLE);
                // A null or empty image URL shows the default logo instead of starting a load.
                if (TextUtils.isEmpty(bean.get("img"))) {
                    holder.item_img.setImageResource(R.drawable.default_logo_50);
                } else {
                    ImageLoaderUtil.loadingImg(mContext, bean.get("img"), holder.item_img, ImageLoaderUtil.loading_50, null, true, true, imgWidth, imgWidth);
                }
                holder.item_name.setText(bean.get("name"));
            } else {
                holder.item_img.setVisibility(View.INVISIBLE);
                holder.item_name.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    }

    /**
     * Cached child views of one grid cell, kept in the cell view's tag.
     */
    class GridViewHolder {
        LinearLayout item_ll;
        ImageView item_img;
        TextView item_name;
    }
}
