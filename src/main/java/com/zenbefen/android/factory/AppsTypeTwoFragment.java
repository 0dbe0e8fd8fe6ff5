/*
 * Shows the app_list modules as a two-column grid, where each list row holds two tiles, each with
 * a square icon and a "#"-prefixed title, and tapping a tile opens its module. Loading follows the
 * same path as AppsFragment: onStart asks for a first load until a response has been shown, and
 * onLoadMore shows the cached copy on a refresh of an empty list, then requests the network.
 * Responses are parsed by JsonUtil.parseModule into a flat ModuleBean list held only by
 * AppsTypeTwoAdapter. The adapter maps row n to the modules at indexes 2n and 2n+1.
 */
package com.zenbefen.android.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppsTypeTwoFragment extends BaseSimpleFragment implements DataLoadListener {
    ListViewLayout listViewLayout;
    /**
     * Set true in the finally block of every successful response, so an error response makes the
     * next onStart retry the first load.
     */
    private boolean dataIsInView = false;
    private AppsTypeTwoAdapter adapter;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);
        // Both views start hidden, and onStart shows the request view again while no data is in
        // view.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        // The variant with 0 and 50dp is used only when the main UI is tabbed and this module is
        // not a "more" module. Any other case uses the two-argument constructor.
        if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {
            listViewLayout = new ListViewLayout(mContext, null, 0, Util.toDip(50));
        } else {
            listViewLayout = new ListViewLayout(mContext, null);
        }
        listViewLayout.setListLoadCall(this);
        adapter = new AppsTypeTwoAdapter();
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText(getString(R.string.apps_no_data));
        // Loading more by pulling is turned off, so only refreshes fill the list.
        listViewLayout.getListView().setPullLoadEnable(false);
        mContentView.addView(listViewLayout, 0);
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
    protected void initActionBar() {
        // Menu id 1 is added with an icon before super.initActionBar runs.
        actionBar.addMenu(1, R.drawable.app2_navbar_icon_top);
        super.initActionBar();
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        mRequestLayout.setVisibility(View.GONE);
        final DataListAdapter adapter = xListLayout.getAdapter();
        HashMap<String, String> map = new HashMap<>();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("version", Util.getVersionName(mContext));
        map.put("debug", Util.getDebug());
        map.put("adimg", mSharedPreferenceService.get("AD_IMG", ""));
        // The same query parameters as AppsFragment. The URL also serves as the cache key for
        // Util.find and Util.save.
        final String url = ConfigureUtils.getUrl(api_data, "app_list", map);

        // On a refresh of an empty list, the cached copy for this URL is shown first. If it fails
        // to parse, nothing is appended.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                // Stays null if the cached data cannot be parsed. The list is then cleared,
                // nothing is appended, and the cache's save time is still shown as the refresh
                // time.
                ArrayList<ModuleBean> items = null;
                try {
                    items = JsonUtil.parseModule(bean.getData());
                } catch (Exception e) {
                }
                adapter.clearData();
                if (items != null) {
                    adapter.appendData(items);
                }
                listViewLayout.setRefreshTime(bean.getSave_time());
            }
        }

        // A valid refresh saves the raw response before parsing it. An empty result keeps the
        // current rows, including those from the cache, and only load-more shows the toast. A
        // non-empty result replaces the rows on a refresh or appends on a load-more. Invalid data
        // empties the list. Exceptions are swallowed, and the finally block always shows the data.
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<ModuleBean> items = JsonUtil.parseModule(response);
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
                // dataIsInView stays false here, so the next onStart starts a first load again.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * Holds its own flat module list, separate from the fragment, with two modules per list row.
     */
    class AppsTypeTwoAdapter extends DataListAdapter {
        private List<ModuleBean> list = new ArrayList<ModuleBean>();
        /**
         * The tile side is half the screen width left after 3dp. For example, with WIDTH 1080 and
         * 3dp = 9px, it is (1080 - 9) / 2 = 535 px.
         */
        private int width = (Variable.WIDTH - Util.toDip(3)) / 2;

        public AppsTypeTwoAdapter() {
        }

        @Override
        public void appendData(ArrayList list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            super.clearData();
            this.list.clear();
        }

        // two modules per row
        @Override
        public int getCount() {
            // Rows are the module count divided by two, rounded up. For example, 5 modules give 2
            // + 1 = 3 rows, and 4 give 2.
            return list == null ? 0 : list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.grtn_list_item, null);

                holder.grtn_item_layout_1 = (RelativeLayout) convertView.findViewById(R.id.grtn_item_layout_1);
                holder.grtn_img_1 = (ImageView) convertView.findViewById(R.id.grtn_img_1);
                holder.grtn_column_1 = (TextView) convertView.findViewById(R.id.grtn_column_1);

                holder.grtn_item_layout_2 = (RelativeLayout) convertView.findViewById(R.id.grtn_item_layout_2);
                holder.grtn_img_2 = (ImageView) convertView.findViewById(R.id.grtn_img_2);
                holder.grtn_column_2 = (TextView) convertView.findViewById(R.id.grtn_column_2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row 2 shows modules 4 and 5. The first module of a row always exists, because
            // getCount rounds up.
            int index = position * 2;
            final ModuleBean bean1 = list.get(index);
            holder.grtn_column_1.setText("#" + bean1.getTitle());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.grtn_img_1.getLayoutParams();
            // The icon is resized only when it already has layout params. It is loaded at the same
            // square size either way.
            if (params != null) {
                params.width = width;
                params.height = width;
                holder.grtn_img_1.setLayoutParams(params);
            }
            ImageLoaderUtil.loadingImg(mContext, bean1.getIcon(), holder.grtn_img_1, width, width);
            // The second tile is filled only when a module exists for it. On the last row of an
            // odd count, it is set INVISIBLE rather than GONE, so its space is kept and the first
            // tile stays half-width.
            if (index + 1 < list.size()) {
                Util.setVisibility(holder.grtn_item_layout_2, View.VISIBLE);
                final ModuleBean bean2 = list.get(index + 1);
                holder.grtn_column_2.setText("#" + bean2.getTitle());
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.grtn_img_2.getLayoutParams();
                if (params2 != null) {
                    params2.width = width;
                    params2.height = width;
                    holder.grtn_img_2.setLayoutParams(params2);
                }
                ImageLoaderUtil.loadingImg(mContext, bean2.getIcon(), holder.grtn_img_2, width, width);
                // A new listener is attached on every bind, because a recycled row would otherwise
                // keep opening its previous module.
                holder.grtn_item_layout_2.setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        Go2Util.goTo(mContext, Go2Util.join(bean2.getModule_id(), "", null), bean2.getOutlink(), "", null);
                    }
                });
            } else {
                // A row reused from a full row keeps its old second-tile content, which is only
                // hidden here.
                Util.setVisibility(holder.grtn_item_layout_2, View.INVISIBLE);
            }

            // The first tile's listener is also replaced on each bind, for the same recycling
            // reason.
            holder.grtn_item_layout_1.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Go2Util.goTo(mContext, Go2Util.join(bean1.getModule_id(), "", null), bean1.getOutlink(), "", null);
                }
            });

            return convertView;
        }

        /**
         * Views for both tiles, cached in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            ImageView grtn_img_1, grtn_img_2;
            TextView grtn_column_1, grtn_column_2;
            RelativeLayout grtn_item_layout_1, grtn_item_layout_2;
        }
    }

}
