/*
 * Binds comment beans from the inherited items list to CommentListNewItemLayout rows.
 * setBundleData builds a Bundle that describes the owning content. Each getView then hands that
 * bundle, the close-other flag and the sign to the row before the comment itself. So these setters
 * should run before the list is shown, or be followed by a refresh.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.views.CommentListNewItemLayout;

import net.tsz.afinal.db.FinalDb;

/**
 * 详情页里的评论列表：每行一个 CommentListNewItemLayout，回复、举报用 setBundleData 给的内容信息
 */
public class NewCommentListAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private FinalDb fdb;
    private Bundle bundle;
    // true 时隐藏每条评论的回复和赞
    private boolean isCloseOther = false;

    /**
     * 评论的赞、回复、举报请求由每行自己发，dataRequestUtil 不在这里用
     */
    public NewCommentListAdapter(Context context, DataRequestUtil dataRequestUtil, String sign, FinalDb fdb) {
        this.mContext = context;
        this.sign = sign;
        this.fdb = fdb;
    }

    /**
     * 评论所属的内容：回复、举报时带上
     */
    public void setBundleData(String sign, String cmid, String content_id, String mod_uniqueid, String app_uniqueid,
                              String column_id, String column_name, String cid) {
        this.sign = sign;
        // A fresh Bundle is built on each call, so keys from an earlier call do not carry over.
        // Until this runs, bundle is null and rows receive null.
        bundle = new Bundle();
        bundle.putString("cmid", cmid);
        bundle.putString("content_id", content_id);
        // The content id is stored under both key spellings, content_id and contentid.
        bundle.putString("contentid", content_id);
        bundle.putString("mod_uniqueid", mod_uniqueid);
        bundle.putString("app_uniqueid", app_uniqueid);
        bundle.putString("column_id", column_id);
        bundle.putString("column_name", column_name);
        bundle.putString("cid", cid);
    }

    public void setCloseOther(boolean isCloseOther) {
        this.isCloseOther = isCloseOther;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentListNewItemLayout itemLayout;
        if (convertView == null) {
            itemLayout = new CommentListNewItemLayout(mContext);
            convertView = itemLayout;
        } else {
            itemLayout = (CommentListNewItemLayout) convertView;
        }
        // Bundle and flag are applied again on every bind, because a recycled row keeps whatever
        // the previous position set.
        itemLayout.setBundle(bundle);
        itemLayout.setCloseOther(isCloseOther);
        itemLayout.setComment((CommentBean) items.get(position), fdb, sign);
        return convertView;
    }
}
