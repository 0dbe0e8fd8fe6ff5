/*
 * Supplies list rows for video items and opens a detail screen when a row is tapped. Each row
 * shows a thumbnail, title and publish time, plus play and comment counts when allowed. Items
 * build up through appendData and are removed by clearData. getView inflates a row only for a new
 * view, caches its children in a ViewHolder, then binds the bean at that position. Options come
 * from module_data at different times: the count flags once in the constructor, the time flag each
 * time a row is created, and the detail type on each click.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodNewSingleListAdapter extends DataListAdapter {
    private Context mContext;
    /**
     * Backing list for getCount, getSize and getView; starts empty.
     */
    private List<VodBean> items = new ArrayList<VodBean>();
    private Map<String, String> module_data;
    private boolean showVodCommentNum;
    private boolean showVodPayNum;

    public VodNewSingleListAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
        // Both count flags fall back to "1" when their key is absent. They are read only here, so
        // later config changes do not apply to this adapter.
        this.showVodCommentNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showVodCommentNum", "1"));
        this.showVodPayNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showVodPayNum", "1"));
    }

    @Override
    public void appendData(ArrayList appendItem) {
        // Elements must be VodBean objects, because getView reads them as that type. The notify
        // call makes the list redraw with the new rows.
        items.addAll(appendItem);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void clearData() {
        // Unlike appendData, this does not call notifyDataSetChanged, so the caller must refresh
        // the list after clearing it.
        items.clear();
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root's layout attributes are not applied
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_detail_typetwo_list_item, null);
            viewHolder.vod_newdetail_list_item_image = (ImageView) convertView.findViewById(R.id.vod_newdetail_list_item_image);
            viewHolder.vod_newdetail_list_right_image = (GifView) convertView.findViewById(R.id.vod_newdetail_list_right_image);
            viewHolder.vod_newdetail_list_item_title = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item_title);

            viewHolder.vod_newdetail_list_item_playnum = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item_playnum);
            viewHolder.vod_newdetail_list_item_commentnum = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item_commentnum);

            viewHolder.vod_newdetail_list_item_commentnum_img = (ImageView) convertView.findViewById(R.id.vod_newdetail_list_item_commentnum_img);
            viewHolder.vod_newdetail_list_item_playnum_img = (ImageView) convertView.findViewById(R.id.vod_newdetail_list_item_playnum_img);
            viewHolder.vod_newdetail_list_item_time = (TextView) convertView.findViewById(R.id.vod_newdetail_list_item_time);
            // Whether the time is shown is decided once per inflated row from "attrs/showTime"
            // (default "1"). When hidden it is INVISIBLE, so its space in the row is kept.
            Util.setVisibility(viewHolder.vod_newdetail_list_item_time, ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showTime", "1")) ? View.VISIBLE : View.INVISIBLE);
            viewHolder.vod_newdetail_list_right_image.setShowDimension(Util.dip2px(36), Util.dip2px(36));
            viewHolder.vod_newdetail_list_right_image.setGifImageType(GifView.GifImageType.COVER);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final VodBean bean = items.get(position);
        // For a null bean no field is rebound. The click listener below checks for null as well
        // and then does nothing.
        if (bean != null) {
            viewHolder.vod_newdetail_list_item_title.setText(bean.getTitle());
            viewHolder.vod_newdetail_list_item_time.setText(bean.getPublish_time());

            // A count and its icon are visible only when its flag is on and the value is neither
            // empty nor "0". For example, comment_num "12" shows both, and "0" or "" hides both.
            Util.setVisibility(viewHolder.vod_newdetail_list_item_commentnum_img, showVodCommentNum && !TextUtils.isEmpty(bean.getComment_num()) && !TextUtils.equals("0", bean.getComment_num()) ? View.VISIBLE : View.GONE);
            Util.setVisibility(viewHolder.vod_newdetail_list_item_commentnum, showVodCommentNum && !TextUtils.isEmpty(bean.getComment_num()) && !TextUtils.equals("0", bean.getComment_num()) ? View.VISIBLE : View.GONE);
            Util.setVisibility(viewHolder.vod_newdetail_list_item_playnum_img, showVodPayNum && !TextUtils.isEmpty(bean.getClick_num()) && !TextUtils.equals("0", bean.getClick_num()) ? View.VISIBLE : View.GONE);
            Util.setVisibility(viewHolder.vod_newdetail_list_item_playnum, showVodPayNum && !TextUtils.isEmpty(bean.getClick_num()) && !TextUtils.equals("0", bean.getClick_num()) ? View.VISIBLE : View.GONE);

            // The text is set only when the count is visible. A hidden count may keep older text,
            // but GONE keeps it off screen.
            if (showVodPayNum && !TextUtils.isEmpty(bean.getClick_num()) && !TextUtils.equals("0", bean.getClick_num())) {
                viewHolder.vod_newdetail_list_item_playnum.setText(bean.getClick_num());
            }
            if (showVodCommentNum && !TextUtils.isEmpty(bean.getComment_num()) && !TextUtils.equals("0", bean.getComment_num())) {
                viewHolder.vod_newdetail_list_item_commentnum.setText(bean.getComment_num());
            }

            // The thumbnail is requested at Util.toDip(78) by Util.toDip(58).
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), viewHolder.vod_newdetail_list_item_image, Util.toDip(78), Util.toDip(58));
            SharedPreferenceService.getInstance(mContext).get("vod_play_program", "");
        }

        // A new listener is attached on every bind, so a recycled row opens the bean now at this
        // position.
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                String sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
                if (bean != null) {
                    String className = null;
                    // "attrs/vod_thirdDetail_type" picks the detail screen. "2" gives
                    // VodPlayDetailInfo and "3" gives VideoDetail; any other value, including
                    // absent, gives VodDetailsTypeTwoPlayer.
                    if (TextUtils.equals("2", ConfigureUtils.getMultiValue(module_data, "attrs/vod_thirdDetail_type", ""))) {
                        className = "VodPlayDetailInfo";
                    } else if (TextUtils.equals("3", ConfigureUtils.getMultiValue(module_data, "attrs/vod_thirdDetail_type", ""))) {
                        className = "VideoDetail";
                    } else {
                        className = "VodDetailsTypeTwoPlayer";
                    }
                    // goTo receives the sign joined with the class name, the bean's outlink, and
                    // the "go/" entry named by VodUtil.getDetailName. It also gets a bundle built
                    // from the bean.
                    Go2Util.goTo(mContext, Go2Util.join(sign, className, null), bean.getOutlink(),
                            ConfigureUtils.getMultiValue(module_data, "go/" + VodUtil.getDetailName(module_data), ""), VodUtil.getBundle(bean));
                }
            }
        });

        return convertView;
    }


    /**
     * Holds a row's child views so findViewById runs only when that row is inflated.
     */
    static class ViewHolder {
        private ImageView vod_newdetail_list_item_image;//image
        private GifView vod_newdetail_list_right_image;//image
        private TextView vod_newdetail_list_item_playnum;//playnum
        private TextView vod_newdetail_list_item_commentnum;//commentnum
        private TextView vod_newdetail_list_item_title;//title
        private TextView vod_newdetail_list_item_time;//time
        private ImageView vod_newdetail_list_item_commentnum_img;//commentnum icon
        private ImageView vod_newdetail_list_item_playnum_img;//playnum icon
    }


}
