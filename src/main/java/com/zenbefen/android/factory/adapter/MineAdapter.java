/*
 * Builds the module grid on the "mine" page in code: each cell is a FrameLayout holding an icon
 * above a title, plus a small red dot pinned top-right. The dot is shown only on the cell whose
 * module_id is pinglun, when commentNum is positive and differs from what preferences record as
 * already seen. Placeholder cells with id -1 and title "null" render blank. Items arrive through
 * appentItem and the count through setCommentNum.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.MineForWXFragment;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

/**
 * “我的”页的模块宫格：图标加名称；评论（pinglun）有新评论时右上角显示红点
 */
public class MineAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Number of grid columns; it must be positive because getView divides the screen width by it.
     */
    private int mColumn;
    private int commentNum;
    private ArrayList<ModuleBean> items = new ArrayList<ModuleBean>();

    public MineAdapter(Context context, int column) {
        mContext = context;
        mColumn = column;
    }

    public void setCommentNum(int commentNum) {
        // Does not redraw; the dot reflects the new count on the next getView, e.g. after
        // notifyDataSetChanged.
        this.commentNum = commentNum;
    }

    /**
     * Appends to the existing cells; list must not be null.
     */
    public void appentItem(ArrayList<ModuleBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ModuleBean getItem(int position) {
        return items.get(position);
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
            FrameLayout frame = new FrameLayout(mContext);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // Cell height is one column's share of the screen width, e.g. a WIDTH of 1080 with 4
            // columns gives 270.
            int size = Variable.WIDTH / mColumn;
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            holder.icon = new ImageView(mContext);
            layout.addView(holder.icon, new LinearLayout.LayoutParams(Util.toDip(30), Util.toDip(30)));
            holder.title = new TextView(mContext);
            holder.title.setTextSize(13);
            holder.title.setTextColor(0xff333333);
            holder.title.setPadding(0, Util.toDip(8), 0, 0);
            layout.addView(holder.title);
            frame.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The dot is an 8 by 8 red oval, placed 12 down from the top and 20 in from the right
            // edge.
            holder.dot = new View(mContext);
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(0xffff3b30);
            holder.dot.setBackgroundDrawable(red);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.toDip(8), Util.toDip(8), Gravity.TOP | Gravity.RIGHT);
            lp.setMargins(0, Util.toDip(12), Util.toDip(20), 0);
            frame.addView(holder.dot, lp);
            convertView = frame;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ModuleBean bean = getItem(position);
        // 补位的空格子（id -1，title "null"）什么都不显示
        if ("-1".equals(bean.getId()) && "null".equals(bean.getTitle())) {
            // Every holder view is cleared so a recycled cell does not keep an earlier module's
            // icon, title or dot.
            holder.icon.setImageDrawable(null);
            holder.title.setText("");
            holder.dot.setVisibility(View.GONE);
            return convertView;
        }
        holder.title.setText(bean.getTitle());
        ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), holder.icon);
        holder.dot.setVisibility(TextUtils.equals("pinglun", bean.getModule_id()) && hasNewComment() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    // 有评论，且用户还没看过这么多条
    private boolean hasNewComment() {
        SharedPreferenceService sp = SharedPreferenceService.getInstance(mContext);
        // The dot stays hidden only when the checked flag is true and the stored count equals
        // commentNum: a stored 5 with commentNum 5 hides it, commentNum 6 or an unset flag shows
        // it, and commentNum 0 always hides it.
        return commentNum > 0 && !(sp.get(MineForWXFragment.NEW_COMMENT_CHECKED, false)
                && sp.get(MineForWXFragment.NEW_COMMENT_NUM, 0) == commentNum);
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        View dot;
    }
}
