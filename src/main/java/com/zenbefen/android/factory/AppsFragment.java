/*
 * Shows app modules in groups: each group has an optional title and a grid of module icons, and
 * tapping an icon opens that module. getContentView reads the layout settings from module_data and
 * template_map, builds a ListViewLayout with this fragment as its load listener, and attaches an
 * AppsListAdapter backed by the items field. onStart asks for a first load until a response has
 * been shown once. onLoadMore builds the app_list URL, shows the cached copy on a refresh of an
 * empty list, and then replaces or extends the groups from the network response. The settings must
 * be read before the adapter is built, because its constructor and getView divide by appLines.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LifeModuleBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.AppsModuleJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFragment extends BaseSimpleFragment implements DataLoadListener {
    private ListViewLayout listViewLayout;
    /**
     * Set to true in the finally block of every successful response, even when parsing threw or
     * the data was invalid. Once it is true, onStart stops starting a first load. An error
     * response leaves it false, so the next onStart tries again.
     */
    private boolean dataIsInView = false;
    private AppsListAdapter adapter;
    /**
     * The same list object is handed to AppsListAdapter, so the adapter's clearData and appendData
     * change this field. The local items variables in onLoadMore shadow it.
     */
    private List<LifeModuleBean> items = new ArrayList<LifeModuleBean>();
    private LayoutInflater mInflater;
    /**
     * Number of grid columns per group, read from attrs/appModelListNumberOfLines (default "4").
     * It divides both the adapter's spacing width and imgWidth.
     */
    private int appLines;
    /**
     * Only the exact value "1" shows group titles; the empty default hides them.
     */
    private String showModuleSort;
    private boolean hasModuleCustomization;
    /**
     * Share of one column's width given to the side of each square icon; the default is 0.46.
     */
    private float moduleIconPercent;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Kept because AppsListAdapter.getView inflates its rows with this inflater.
        mInflater = inflater;
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);

        // Both flags must convert to true, the template-wide one and this module's own. A missing
        // key falls back to "". When true, the action bar gets the custom menu and the grids show
        // getIcon2 instead of getIcon.
        hasModuleCustomization = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "hasModuleCustomization", "")) &&
                ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showModuleCustomization", ""));
        appLines = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/appModelListNumberOfLines", "4"));
        showModuleSort = ConfigureUtils.getMultiValue(module_data, "attrs/showModuleSort", "");
        // Float.parseFloat throws NumberFormatException if the configured value is not a number,
        // and that would fail the creation of the content view.
        moduleIconPercent = Float.parseFloat(ConfigureUtils.getMultiValue(module_data, "attrs/moduleIconPercent", "0.46"));

        // menuActualHeight is used if it is present; otherwise menuHeight, then 0.
        int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(menuHight));
        listViewLayout.setListLoadCall(this);

        // Built only after appLines has been read, because the constructor divides by it.
        adapter = new AppsListAdapter(items);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText(getString(R.string.apps_no_data));
        // Loading more by pulling is turned off, so the list is filled by refreshes.
        listViewLayout.getListView().setPullLoadEnable(false);

        // Index 0 puts the list first among the RelativeLayout's children, so it draws beneath the
        // views that initBaseViews set up.
        mContentView.addView(listViewLayout, 0);
        return mContentView;
    }

    @Override
    public void initActionBar() {
        if (hasModuleCustomization) {
            TextView textmenu = Util.getNewTextView(mContext);
            textmenu.setText(getString(R.string.apps_custom));
            textmenu.setTextSize(18);
            textmenu.setGravity(Gravity.CENTER_VERTICAL);
            textmenu.setPadding(0, 0, Util.toDip(10), 0);
            textmenu.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
            // Menu id 103 is the id that onMenuClick handles. It is added only when customization
            // is enabled.
            actionBar.addMenu(103, textmenu, false);
        }
        super.initActionBar();
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case 103:
                // Opens this module's AppsSort page, joined onto the module sign.
                Go2Util.goTo(mContext, Go2Util.join(sign, "AppsSort", null), "", "", null);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading view is shown and the failure view hidden before firstLoad, so a retry after
        // a failed load starts from the loading state.
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            listViewLayout.firstLoad();
        }
        if (null != mContentView) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        mRequestLayout.setVisibility(View.GONE);
        final DataListAdapter adapter = xListLayout.getAdapter();
        HashMap<String, String> map = new HashMap<>();
        // Version code, version name, the debug flag and the stored AD_IMG value go into the
        // query. The resulting URL is both the request and the cache key.
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("version", Util.getVersionName(mContext));
        map.put("debug", Util.getDebug());
        map.put("adimg", mSharedPreferenceService.get("AD_IMG", ""));
        final String url = ConfigureUtils.getUrl(api_data, "app_list", map);

        // On a refresh of an empty list, the copy last saved under this URL is shown at once while
        // the network request runs. If that cached data fails to parse, items stays empty and an
        // empty list is passed to appendData.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<LifeModuleBean> items = new ArrayList<LifeModuleBean>();
                try {
                    items = AppsModuleJsonUtil.getLifeModuleList(bean.getData(), mContext);
                } catch (Exception e) {
                }
                adapter.clearData();
                adapter.appendData(items);
                listViewLayout.setRefreshTime(bean.getSave_time());
            }
        }

        // On success with valid data, a refresh first saves the raw response under the URL, before
        // parsing. An empty parse result leaves the current rows in place, including rows taken
        // from the cache; only load-more shows the no-more-data toast. A non-empty result clears
        // the rows first on a refresh, then appends. Invalid data clears the list. Parse
        // exceptions are swallowed, and the finally block always calls showData.
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<LifeModuleBean> items = AppsModuleJsonUtil.getLifeModuleList(response, mContext);
                        if (items.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, getString(R.string.apps_no_more_data), 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                listViewLayout.setRefreshTime("" + System.currentTimeMillis());
                            }
                            adapter.appendData(items);
                        }
                    } else {
                        adapter.clearData();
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
                // dataIsInView is not set here, so the first load is tried again on the next
                // onStart.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * Binds one row per LifeModuleBean group, and builds a fresh SimpleAdapter-backed grid of that
     * group's modules on every bind.
     */
    private class AppsListAdapter extends DataListAdapter {
        private List<LifeModuleBean> list;
        private int imgWidth;
        private float width;

        public AppsListAdapter(List<LifeModuleBean> list) {
            this.list = list;
            // The width is computed once per adapter. For example, with WIDTH 1080, DESITY 3 and
            // appLines 4, it is (1080 - 612) / 4 = 117. getView then uses 58 as the horizontal
            // spacing and 29 as the left and right padding.
            width = (Variable.WIDTH - 204 * Variable.DESITY) / appLines;
        }

        @Override
        public void appendData(ArrayList list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            // The superclass is cleared as well as the shared list, and since that list is the
            // fragment's items field, items is emptied too.
            super.clearData();
            this.list.clear();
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
                convertView = mInflater.inflate(R.layout.life_list_item, null);
                holder.mList = (NoScrollGridView) convertView.findViewById(R.id.item_list);
                holder.mName = (TextView) convertView.findViewById(R.id.item_name);
                holder.mLine1 = convertView.findViewById(R.id.item_list_line1);
                holder.mLine2 = convertView.findViewById(R.id.item_list_line2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Columns, spacing and padding are set again on every bind because rows are recycled.
            holder.mList.setNumColumns(appLines);
            holder.mList.setHorizontalSpacing((int) width / 2);
            holder.mList.setPadding((int) width / 4, Util.toDip(10), (int) width / 4, Util.toDip(10));

            // Stored in a field so that setViewImage can read it when the grid binds its cells.
            // For example, WIDTH 1080, appLines 4 and 0.46 give 1080 / 4 * 0.46 = 124.2, which
            // becomes 124 px squares.
            imgWidth = (int) (Variable.WIDTH / appLines * moduleIconPercent);
            // With any value other than "1", the title and both line views are hidden. With "1",
            // the title is shown and gets the listBackground color, whose default here is
            // "#eeeeee".
            if (!showModuleSort.equals("1")) {
                holder.mName.setVisibility(View.GONE);
                holder.mLine1.setVisibility(View.GONE);
                holder.mLine2.setVisibility(View.GONE);
            } else {
                holder.mName.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
            }
            holder.mList.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            final LifeModuleBean bean = list.get(position);
            holder.mName.setText(bean.getName());
            // The grid's data keeps the order of subs, so a grid position indexes subs directly in
            // the click listener.
            final List<ModuleBean> subs = bean.getModules();

            if (subs != null && subs.size() > 0) {
                holder.mList.setVisibility(View.VISIBLE);
                ArrayList<Map<String, String>> data = new ArrayList<>();
                for (ModuleBean module : subs) {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", module.getTitle());
                    if (hasModuleCustomization) {
                        map.put("img", module.getIcon2());
                    } else {
                        map.put("img", module.getIcon());
                    }
                    data.add(map);
                }
                // Overriding setViewImage replaces SimpleAdapter's own image binding. Each "img"
                // value is loaded through ImageLoaderUtil into a square of imgWidth pixels.
                SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.life_sub_list_item, new String[]{"name", "img"}, new int[]{R.id.item_name, R.id.item_img}) {
                    @Override
                    public void setViewImage(ImageView v, String value) {
                        // The cast needs the icon view in life_sub_list_item to sit inside a
                        // LinearLayout.
                        LinearLayout.LayoutParams imgpar = (LinearLayout.LayoutParams) v.getLayoutParams();
                        imgpar.width = imgWidth;
                        imgpar.height = imgWidth;
                        v.setLayoutParams(imgpar);
                        ImageLoaderUtil.loadingImg(mContext, value, v, imgpar.width, imgpar.width);
                    }
                };
                holder.mList.setAdapter(adapter);

                holder.mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        ModuleBean module = subs.get(position);
                        // Opens the module by its module id and passes its outlink along.
                        Go2Util.goTo(mContext, Go2Util.join(module.getModule_id(), "", null), module.getOutlink(), "", null);
                    }
                });
            } else {
                // A group with no modules keeps its title but hides the grid.
                holder.mList.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Row views cached in the row's tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView mName;
        View mLine1, mLine2;
        NoScrollGridView mList;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // The whole root view is shown or hidden along with the fragment's menu visibility. The
        // view is checked for null because this can be called before a view exists.
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }
}
