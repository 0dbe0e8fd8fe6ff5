/*
 * Renders one page of a module grid as icon-and-name cells, sized from the card width and column
 * count given to the constructor. A ChannelItem cell looks up its module in Variable.mCusAppMap,
 * or the more-link module when its id is "life". A CardPicBean cell carries its own url and title.
 * The red dot depends on three things together: the page flag, the cell being the more-link
 * module, and the "isMoreClick" preference.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

/**
 * 模块翻页卡片一页里的宫格：图标和名称；项是模块(ChannelItem)或图片链接(CardPicBean)
 */
public class CardGrid_8Adapter extends DataListAdapter {
    private Context mContext;
    private int iconSize;
    private int itemHeight;
    //"更多"模块在第一页，未点过时显示小红点
    private boolean isFirstPage;

    public CardGrid_8Adapter(Context context, Map<String, String> module_data, int row, int column, int cardWidth, float moduleIconPercent, int cssid, boolean isFirstPage) {
        mContext = context;
        this.isFirstPage = isFirstPage;
        //图标占格宽的一半，再按 moduleIconPercent 缩放；下面一行名称
        iconSize = (int) (cardWidth / column * 0.5f * moduleIconPercent);
        itemHeight = iconSize + Util.toDip(35);
    }

    /**
     * 一格的高度，翻页卡片按它乘以行数定高
     */
    public int getItemLayoutHeight() {
        return itemHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is inflated with a null parent, so its root params are replaced by list
            // params with the fixed itemHeight.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.card_grid_8_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            ImageView icon = (ImageView) convertView.findViewById(R.id.card_grid_icon);
            // Sizing happens only on inflate; recycled views keep it, which holds because iconSize
            // is fixed for each adapter.
            icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.card_grid_icon);
        TextView title = (TextView) convertView.findViewById(R.id.card_grid_title);
        View dot = convertView.findViewById(R.id.card_grid_dot);

        // Defaults are empty strings, so an unknown item type or a module missing from the map
        // shows a blank name, and an empty url is passed to the loader.
        String iconUrl = "";
        String name = "";
        boolean isMore = false;
        Object object = items.get(position);
        if (object instanceof ChannelItem) {
            String moduleId = ((ChannelItem) object).getModule_id();
            // The id "life" maps to the module configured under Variable.MORE_LINK; other ids are
            // looked up in mCusAppMap and may give null.
            ModuleBean bean = TextUtils.equals("life", moduleId) ? ConfigureUtils.getModuleBeanBySign(Variable.MORE_LINK) : Variable.mCusAppMap.get(moduleId);
            if (bean != null) {
                iconUrl = bean.getIcon();
                name = bean.getTitle();
                // A cell counts as the more module when its module id equals Variable.MORE_LINK.
                isMore = TextUtils.equals(Variable.MORE_LINK, bean.getModule_id());
            }
        } else if (object instanceof CardPicBean) {
            iconUrl = ((CardPicBean) object).getUrl();
            name = ((CardPicBean) object).getTitle();
        }
        title.setText(name);
        ImageLoaderUtil.loadingImg(mContext, iconUrl, icon, ImageLoaderUtil.loading_50, iconSize, iconSize);
        // The preference is read on every bind, so once it becomes true the dot is gone the next
        // time the cell is drawn.
        boolean showDot = isFirstPage && isMore && !SharedPreferenceService.getInstance(mContext).get("isMoreClick", false);
        // Visibility is set in both cases because convertView may be a recycled cell that showed
        // the dot.
        Util.setVisibility(dot, showDot ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
