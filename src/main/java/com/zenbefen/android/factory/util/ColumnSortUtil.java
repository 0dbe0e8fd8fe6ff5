/*
 * Stores column tags in a FinalDb table scoped by the sign given at construction: bulk reads and
 * deletes filter on sign, and most saves stamp beans with it. getComparedList2 merges a network
 * column list into the stored rows when sorting is on, then returns the selected rows read back
 * from the database. Two string flags drive selection: subscribe "1" marks a subscribed column or
 * search keyword, and is_dy "0" marks a hidden column. A row counts as selected when is_dy is not
 * '0' or subscribe is '1'. Lookups by id, keyword or name return the first match or null.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.factory.bean.TagBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class ColumnSortUtil implements IColumnSortUtil{

    private void logInfo(String msg) {
        Log.i("ivy", msg);
    }

    private void logError(String msg) {
        Log.e("ivy", msg);
    }

    private FinalDb fdb;
    private String sign;


    public ColumnSortUtil(FinalDb fdb, String sign) {
        this.fdb = fdb;
        this.sign = sign;
    }

    //转义单引号，防止拼接的查询条件被篡改
    private static String sqlEscape(String value) {
        // Doubles single quotes so a value stays one string literal in the WHERE text, e.g. a'b
        // becomes a''b; null passes through.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 判断列表是否为空
     */
    public boolean isListEmpty(List<TagBean> netlist) {
        return netlist == null || netlist.size() == 0;
    }


    @Override
    public List<TagBean> getComparedList2(ArrayList<TagBean> list, int isOpenSort, TagBean localTagBean, String subscribeSign) {

        // When isOpenSort is not 1 the network list is returned unchanged and the database is not
        // touched.
        List<TagBean> newList = list;
        if (1 == isOpenSort) {

            // An empty network list falls back to the stored selection.
            if (isListEmpty(list)) {
                newList = getSelectedTags();
            } else {
                List<TagBean> dblist = getAllTags();
                // With nothing stored for this sign the network list is saved as is.
                if (isListEmpty(dblist)) {
                    saveAllColumn(list);
                    newList = getSelectedTags();
                } else {
                    // Stored rows for this sign are deleted and rewritten in their stored order
                    // from dblist, so network entries already known keep the user's order.
                    deleteAllColumn();
                    List<TagBean> newAllList = new ArrayList<>();
                    TagBean tagBean;
                    for (TagBean dbtagBean : dblist) {
                        // For each stored column the inner scan stops at the first network entry
                        // with a matching id: it keeps the network entry with its stored sign and
                        // subscribe state, while a stored subscribed column is kept when no
                        // network entry matches.
                        found:
                        for (Iterator<TagBean> iterator = list.iterator(); iterator.hasNext(); ) {
                            tagBean = iterator.next();
                            if (TextUtils.equals(tagBean.getId(), dbtagBean.getId())) {
                                //将网络数据跟已保存的数据栏目保持一致
                                tagBean.setSign(dbtagBean.getSign());
                                tagBean.setIs_dy(dbtagBean.getIs_dy());
                                tagBean.setSubscribe(dbtagBean.getSubscribe());
                                newAllList.add(tagBean);
                                saveColumn(tagBean);
                                break found;
                            } else {
                                if (!iterator.hasNext() && "1".equals(dbtagBean.getSubscribe())) {
                                    newAllList.add(dbtagBean);
                                    saveColumn(dbtagBean);
                                    break found;
                                }
                            }
                        }
                    }
                    // Matched entries are dropped from the network list; what remains is new
                    // columns, saved after the known ones with the current sign.
                    list.removeAll(newAllList);
                    for (TagBean tagBean2 : list) {
                        //保存剩余的网络栏目
                        tagBean2.setSign(sign);
                        saveColumn(tagBean2);
                    }
                    newAllList.addAll(list);
                    // The result is read back from the database, so it holds only selected rows.
                    newList = getSelectedTags();
                }
            }
        }
        return newList;
    }

    @Override
    public void updateColumn(TagBean bean) {
        try {
            fdb.update(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateAllColumn(List<TagBean> list) {
        //全删除再保存
        deleteAllColumn();
        for (TagBean bean : list) {
            // Save order follows the list order, and every row is stamped with this sign.
            bean.setSign(sign);
            saveColumn(bean);
        }
    }

    @Override
    public void saveColumn(TagBean tagBean) {
        try {
            fdb.save(tagBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveAllColumn(List<TagBean> list) {
        for (TagBean bean : list) {
            //防止重复转载
            bean.setSign(sign);
            // Any row with the same id is deleted first, whatever its sign, so an id is never
            // stored twice.
            fdb.deleteByWhere(TagBean.class, "id='" + sqlEscape(bean.getId()) + "'");
            saveColumn(bean);
        }
    }


    @Override
    public void deleteColumn(TagBean bean) {
        fdb.deleteByWhere(TagBean.class, "id='" + sqlEscape(bean.getId()) + "'");
    }

    @Override
    public void deleteAllColumn() {
        // Only rows for this sign are removed.
        fdb.deleteByWhere(TagBean.class, "sign='" + sign + "'");
    }

    //收藏栏目
    @Override
    public void saveSubscribeColumn(String id, String name) {
        // A new id is saved as subscribed with this sign; an existing row gets is_dy "1" and is
        // deleted and saved again, keeping its subscribe value.
        TagBean bean = getColumnById(id);
        if (bean == null) {
            bean = new TagBean();
            bean.setSign(sign);
            bean.setId(id);
            bean.setName(name);
            bean.setSubscribe("1"); //收藏标志
        } else {
            //先删除再保存避免重复
            bean.setIs_dy("1");
            deleteColumn(bean);
        }
        saveColumn(bean);
    }

    //搜索关键字订阅
    @Override
    public void saveSearcheColumn(String keyword) {
        TagBean bean;
        bean = new TagBean();
        bean.setName(keyword);
        bean.setKeyword(keyword);
        bean.setSubscribe("1"); //收藏标志
        // Using the keyword as id lets getColumnById and isSubscribed find search subscriptions.
        bean.setId(keyword);    //用关键字作id
        bean.setSign(sign);
        saveColumn(bean);

    }

    @Override
    public void deleteSubscribeColumn(String id) {
        TagBean bean = getColumnById(id);
        if (bean != null) {
            // A shown column stays stored but becomes hidden and unsubscribed; any other row is
            // deleted.
            if (TextUtils.equals("1", bean.getIs_dy())) {
                bean.setIs_dy("0");
                bean.setSubscribe("");
                updateColumn(bean);
            } else {
                deleteColumn(bean);
            }
        }
    }

    @Override
    public void deleteSearchColumn(String keyword) {
        try {
            fdb.deleteByWhere(TagBean.class, "keyword='" + sqlEscape(keyword) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TagBean getColumnById(String id) {
        TagBean bean = null;
        // A null or empty id returns null without querying.
        if (!TextUtils.isEmpty(id)) {
            List<TagBean> list = fdb.findAllByWhere(TagBean.class, "id='" + sqlEscape(id) + "'");
            if (list != null && list.size() > 0) {
                bean = list.get(0);
            }
        }

        return bean;
    }

    @Override
    public TagBean getColumnByKeyword(String keyword) {
        List<TagBean> list = fdb.findAllByWhere(TagBean.class, "keyword='" + sqlEscape(keyword) + "'");
        return (null == list || list.size() == 0) ? null : list.get(0);
    }

    @Override
    public boolean isSubscribed(String id) {
        TagBean bean = getColumnById(id);
        // Either flag set to "1" counts as subscribed.
        return bean != null && (TextUtils.equals("1", bean.getSubscribe()) || TextUtils.equals("1", bean.getIs_dy()));
    }

    @Override
    public boolean isSubscribeColumn(TagBean bean) {
        if (bean == null) {
            return false;
        }
        return "1".equals(bean.getSubscribe());
    }

    @Override
    public List<TagBean> getHideColumns() {
        // Only rows explicitly marked is_dy '0' are returned.
        return fdb.findAllByWhere(TagBean.class, "is_dy='0' and sign='" + sign + "'");
    }


    @Override
    public List<TagBean> getAllTags() {
        return fdb.findAllByWhere(TagBean.class, "sign='" + sign + "'");
    }

    @Override
    public List<TagBean> getSelectedTags() {
        return fdb.findAllByWhere(TagBean.class, "(is_dy!='0' or subscribe =='1') and sign='" + sign + "'");
    }

    @Override
    public TagBean findColumnByName(String name) {
        TagBean bean = null;
        if (!TextUtils.isEmpty(name)) {
            // keyword is null excludes search-keyword rows, so only real columns match by name.
            List<TagBean> list = fdb.findAllByWhere(TagBean.class, "name='" + sqlEscape(name) + "' and keyword is null");
            if (list != null && list.size() > 0) {
                bean = list.get(0);
            }
        }
        return bean;
    }
}
