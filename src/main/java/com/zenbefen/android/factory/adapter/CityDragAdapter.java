/*
 * Binds a grid of weather cities on a drag-sortable screen. Each entry of the inherited tabsList
 * becomes a cell with the city name and the first day's temperature range and icon, and one extra
 * cell after them offers adding a city. getView reads drag state from DragBaseAdapter (isChanged,
 * holdPosition, isItemShow, isVisible, remove_position) to blank cells. Delete taps are not
 * handled here: they are posted to the caller's Handler with the cell position. setShowDelete or
 * append toggles the delete icons and rebinds.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.Weather2AddCityActivity;
import com.zenbefen.android.factory.bean.WeatherDayBean;
import com.zenbefen.android.factory.bean.WeatherNewDataBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.drag.DragBaseAdapter;

import java.util.List;

public class CityDragAdapter extends DragBaseAdapter {

    /**
     * Image area width is the screen width less 100dp, split into three columns. With WIDTH 1080
     * and Util.toDip(100) returning 300, wid is 260 and h is (int)(260 / 0.95) = 273, so the area
     * is a little taller than wide.
     */
    private int wid = (Variable.WIDTH - Util.toDip(100)) / 3;
    private int h = (int) (wid / 0.95);
    private LayoutInflater mInflater;
    private Context mContext;
    private String sign;
    private Handler handler;
    private boolean showDelete;
    private AbsListView.LayoutParams grid_par;
    private String bgImageUrl;

    public CityDragAdapter(Context mContext, LayoutInflater mInflater,
                           List<WeatherNewDataBean> list, String sign, Handler handler) {
        super(mContext, list);
        this.mContext = mContext;
        this.mInflater = mInflater;
        this.sign = sign;
        this.handler = handler;
        // Every grid cell spans a third of the screen width and wraps its content height.
        grid_par = new AbsListView.LayoutParams(Variable.WIDTH / 3,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        // Rebinds the visible cells so the delete icons follow the new flag at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than the city count, because the last position is the add-city cell.
        return (tabsList.size() + 1);
    }

    public List<WeatherNewDataBean> getTabList() {
        return tabsList;
    }

    public void setBgUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    /**
     * Replaces the whole list rather than adding to it, then sets the delete flag, which itself
     * triggers a rebind.
     */
    public void append(List<WeatherNewDataBean> list, boolean showDel) {
        tabsList.clear();
        tabsList.addAll(list);
        setShowDelete(showDel);
        notifyDataSetChanged();
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        // A new view is inflated on every call and converView is not reused, so nothing set below
        // carries over from another position.
        View view = mInflater.inflate(R.layout.weather2_city_item_layout, null);
        TextView mCityNameTV = (TextView) view.findViewById(R.id.life_sort_drag_item_title);
        ImageView mWeatherAddIV = (ImageView) view.findViewById(R.id.city_weather_add_iv);
        RelativeLayout mWeatherRL = (RelativeLayout) view.findViewById(R.id.city_weather_rl);
        ImageView life_sort_drag_item_delete = (ImageView) view.findViewById(R.id.life_sort_drag_item_delete);
        LinearLayout mWeatherLL = (LinearLayout) view.findViewById(R.id.city_weather_ll);
        TextView mTemperatureTV = (TextView) view.findViewById(R.id.city_temperature_tv);
        ImageView mWeatherIV = (ImageView) view.findViewById(R.id.city_weather_iv);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWeatherRL.getLayoutParams();
        lp.width = wid;
        lp.height = h;

        view.setBackgroundResource(0);

        // 赋值
        if (position >= 0 && position < tabsList.size()) {
            final WeatherNewDataBean bean = (WeatherNewDataBean) tabsList.get(position);

            if (!TextUtils.isEmpty(bean.getCity_name())) {
                mCityNameTV.setText(bean.getCity_name());
            }

            // The temperature text comes from the first day only: a min of 3 and a max of 10 shows
            // 3℃~10℃.
            if (bean.getDailyBean() != null) {
                mTemperatureTV.setText(bean.getDailyBean().get(0).getTmpMin() + "℃~"
                        + bean.getDailyBean().get(0).getTmpMax()
                        + "℃");
                if (bean.getDailyBean() != null) {
                    // Icon failures are caught and logged, so a bad icon entry does not stop the
                    // rest of the cell from binding.
                    try {
                        WeatherDayBean dailyBean = bean.getDailyBean().get(0);
                        if (dailyBean.getIcon_d() != null && !TextUtils.isEmpty(dailyBean.getIcon_d().getUrl())) {
                            int orw = dailyBean.getIcon_d().getWidth();
                            int orh = dailyBean.getIcon_d().getHeight();
                            // Requests the icon at 35 by 30 dp, passing the source width and
                            // height and the default sunshine drawable to ImageLoaderUtil.
                            ImageLoaderUtil.loadingImg(mContext, mWeatherIV, ImageLoaderUtil.setImageLoadMap(dailyBean.getIcon_d().getUrl(),
                                    R.drawable.weather2_default_sunshine_2x, false, true, Util.toDip(35), Util.toDip(30), orw, orh), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ThemeUtil.setImageResource(mContext, mWeatherIV, R.drawable.weather2_default_sunshine_2x);
                }
            }
            Util.setVisibility(mWeatherLL, View.VISIBLE);
            Util.setVisibility(mWeatherAddIV, View.GONE);
        } else if (position < getCount()) {
            // Reached only when position equals tabsList.size(), the trailing cell: weather
            // details are hidden and the add icon is shown.
            Util.setVisibility(mWeatherLL, View.GONE);
            Util.setVisibility(mWeatherAddIV, View.VISIBLE);
        } else {
            // Positions at or past getCount() show neither part.
            Util.setVisibility(mWeatherLL, View.GONE);
            Util.setVisibility(mWeatherAddIV, View.GONE);
        }

        // The first two cells have their name label disabled; the branches below may enable it
        // again.
        if (position == 0 || position == 1) {
            mCityNameTV.setEnabled(false);
        }

        // When the inherited isChanged flag is set, isItemShow is false and this is holdPosition,
        // the cell is drawn empty. Clearing isChanged means only the first such bind does this.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            mCityNameTV.setText("");
            mWeatherAddIV.setVisibility(View.INVISIBLE);
            mWeatherRL.setBackgroundColor(0);
            mCityNameTV.setSelected(true);
            mCityNameTV.setEnabled(true);
            isChanged = false;
        }

        // With isVisible false, the cell two before the end of the city list is blanked.
        if (!isVisible && (position == tabsList.size() - 2)) {
            mCityNameTV.setText("");
            mCityNameTV.setSelected(true);
            mCityNameTV.setEnabled(true);
        }

        if (remove_position == position) {
            mCityNameTV.setText("");
        }

        // Rows of three alternate their top padding. Position 4 is in row 1, which is odd, so it
        // gets 8dp, while positions 0 to 2 and 6 to 8 get 10dp.
        if (((position / 3) % 2) == 0) {
            view.setPadding(0, Util.toDip(10), 0, 0);
        } else {
            view.setPadding(0, Util.toDip(8), 0, 0);
        }

        view.setLayoutParams(grid_par);


        // Only the add-city cell opens the city list screen. It forwards the background image URL
        // when one was set via setBgUrl.
        if (position == getCount() - 1) {
            mWeatherAddIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(bgImageUrl)) {
                        bundle.putString("current_bgUrl", bgImageUrl);
                    }
                    Go2Util.startDetailActivityForResult(mContext, sign, "Weather2CityList", null, bundle, 0);
                }
            });
        }

        // The handler receives what DELET_CITY, with the position captured at bind time boxed in obj.
        life_sort_drag_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = Weather2AddCityActivity.DELET_CITY;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });

        // The add-city cell never shows a delete icon; other cells follow showDelete.
        if (position != getCount() - 1) {
            Util.setVisibility(life_sort_drag_item_delete, showDelete ? View.VISIBLE : View.GONE);
        } else {
            Util.setVisibility(life_sort_drag_item_delete, View.GONE);
        }

        return view;
    }
}
