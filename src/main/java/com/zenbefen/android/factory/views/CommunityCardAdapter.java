/*
 * Shows community posts as cards in two sections, hot posts first and essence posts second.
 * appendData takes a batch whose element 0 is the hot list and element 1 the essence list, then
 * recomputes the section sizes and refreshes the list. getView maps each list position to a
 * section and a bean. bindView then rebuilds the row's LinearLayout as an optional section header,
 * the post view chosen by addContentView, and an optional footer. The footer opens the post list
 * screen, with a flag added for the essence section.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * 圈子帖子列表(卡片形式)封装类
 */
public class CommunityCardAdapter extends DataListAdapter {

    /**
     * Collects every batch passed to appendData; getView does not read it and reads hotList and
     * goodList instead.
     */
    private ArrayList<ArrayList<CommunityDataBean>> list = new ArrayList<ArrayList<CommunityDataBean>>();
    /**
     * Holds the sections from the latest batch only: each appendData call replaces both lists
     * rather than adding to them.
     */
    private ArrayList<CommunityDataBean> hotList = new ArrayList<>();
    private ArrayList<CommunityDataBean> goodList = new ArrayList<>();
    private Context mContext;
    private Map<String, String> module_data;
    /**
     * Read from module_data under "sign" with an empty default, and joined into the navigation
     * target that both footers use.
     */
    private String sign;
    /**
     * getCount reports total_count, so the list shows exactly hot_size + good_size rows.
     */
    private int hot_size, good_size, total_count;

    public CommunityCardAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
        this.sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
    }

    public int getCount() {
        return total_count;
    }

    @Override
    public void appendData(ArrayList data) {
        list.addAll(data);
        // The batch must hold at least two elements, each an ArrayList; a shorter batch throws
        // IndexOutOfBoundsException.
        hotList = (ArrayList<CommunityDataBean>) data.get(0);
        goodList = (ArrayList<CommunityDataBean>) data.get(1);
        // Sizes are recomputed before notifyDataSetChanged so that the list reads the new total
        // from getCount.
        getTotal();
        notifyDataSetChanged();
    }

    private void getTotal() {
        hot_size = 0;
        good_size = 0;
        // A null list counts as zero rows, and an empty ArrayList prints as "[]", so an empty
        // section also gives zero.
        if (hotList != null && !TextUtils.equals(hotList.toString(), "[]")) {
            hot_size = hotList.size();
        }
        if (goodList != null && !TextUtils.equals(goodList.toString(), "[]")) {
            good_size = goodList.size();
        }
        total_count = hot_size + good_size;

    }

    @Override
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The outer holder lives in convertView's tag and the item holder in the inner layout's
        // tag, so a recycled row rebinds the same CommunityItemViewHolder.
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.community_card_content_layout, null);
            vh.linearLayout = (LinearLayout) convertView.findViewById(R.id.card_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        CommunityItemViewHolder listHolder = null;
        if (vh.linearLayout.getTag() == null) {
            listHolder = new CommunityItemViewHolder();
            vh.linearLayout.setTag(listHolder);
        } else {
            listHolder = (CommunityItemViewHolder) vh.linearLayout.getTag();
        }
        CommunityDataBean bean = null;
        boolean istitle = false;
        boolean isfooter = false;
        // index marks the section, 0 for hot and 1 for essence, and it selects the header text and
        // the footer action.
        int index = -1;
        //hotList加载
        if (hot_size > 0 && (position < hot_size)) {
            // Positions 0 to hot_size-1 are hot posts; the first takes the header and the last the
            // footer, so a single hot post has both on position 0.
            index = 0;
            if (position == 0) istitle = true;
            if (position == (hot_size - 1)) isfooter = true;
            if (hotList != null) {
                bean = hotList.get(position);
            }
            //goodList加载
        } else if (good_size > 0 && position < total_count) {
            // Later positions are offset by hot_size: with 3 hot and 2 essence posts, position 3
            // is goodList[0] with the header and position 4 is goodList[1] with the footer.
            index = 1;
            if (position == hot_size) istitle = true;
            if (position == (total_count - 1)) isfooter = true;
            if (goodList != null) {
                bean = goodList.get(position - hot_size);
            }
        }

        if (bean != null) {
            // Each bind rebuilds the card, so the views of the previous card are removed first;
            // otherwise a reused row would stack old headers, contents and footers.
            vh.linearLayout.removeAllViews();
            bindView(istitle, isfooter, index, vh, listHolder, position, bean);
        }
        return convertView;
    }


    class ViewHolder {
        LinearLayout linearLayout;

    }

    private void bindView(boolean istitle, boolean isfooter, int index, ViewHolder vh,
                          CommunityItemViewHolder listHolder, int position, CommunityDataBean bean) {
        LinearLayout layout = vh.linearLayout;
        if (istitle) {
            //加载头部布局
            addHeaderView(layout, index);
        }

        //加载内容布局
        addContentView(layout, listHolder, bean);

        if (isfooter) {
            //加载底部布局
            addFooterView(layout, index);
        }

    }

    private void addHeaderView(LinearLayout layout, int index) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.community_card_title_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.card_title_text);
        if (index == 0) {
            textView.setText("热帖");
        } else if (index == 1) {
            textView.setText("精华帖");
        }
        layout.addView(view);
    }

    private void addContentView(LinearLayout layout, CommunityItemViewHolder listHolder, CommunityDataBean bean) {
        CommunityBaseItemView baseView = null;
        // Both values fall back to 0. When css_id is 0, is_activity picks the view: 1 gives the
        // type 3 view, 2 the type 6 view, and any other value the type 0 view.
        int cssId = ConvertUtils.toInt(bean.getCss_id(), 0);
        int activity_type = ConvertUtils.toInt(bean.getIs_activity(), 0);
        switch (cssId) {
            case 0:
                switch (activity_type) {
                    case 1:
                        baseView = new CommunityItemView3(mContext);
                        break;
                    case 2:
                        baseView = new CommunityItemView6(mContext);

                        break;
                    case 0:
                        baseView = new CommunityItemView0(mContext);
                        break;
                    default:
                        baseView = new CommunityItemView0(mContext);
                        break;
                }
                break;
            case 1:
                // 无图
                baseView = new CommunityItemView1(mContext);
                break;
            case 2:
                // 展示一张图(大图)
                baseView = new CommunityItemView2(mContext);
                break;
            case 3:
                baseView = new CommunityItemView3(mContext);
                break;
            case 4:
                baseView = new CommunityItemView4(mContext);
                break;
            case 5:
                baseView = new CommunityItemView5(mContext);
                break;
            case 6:
                // 列表类型6
                baseView = new CommunityItemView6(mContext);
                break;
            default:
                // 默认类型
                baseView = new CommunityItemView0(mContext);
                break;
        }

        if (baseView != null && bean != null) {
            // setImageSize must run before initView, because type 0 sizes its picture slots from
            // indexpic_h in initView; initView searches the new item view itself, so the holder
            // fields point into this card.
            baseView.setModuleData(module_data);
            baseView.setImageSize();
            baseView.initView(listHolder, baseView, true);
            baseView.setData(listHolder, bean);
            baseView.setListener(listHolder, bean, true);
            layout.addView(baseView);
        }
    }

    /**
     * position is the section index: 0 opens the post list plainly, 1 adds isGoodPost=true, and
     * any other value leaves the footer with no click action.
     */
    private void addFooterView(LinearLayout layout, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.community_card_footer_layout, null);
        layout.addView(view);
        if (position == 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityPostList", null), "", "", bundle);
                }
            });
            //goodlist
        } else if (position == 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    //记录是精华帖
                    bundle.putBoolean("isGoodPost", true);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityPostList", null), "", "", bundle);
                }
            });
        }
    }
}
