/*
 * Fetches a special-topic page's data with DataRequestUtil and hands results back only as Handler
 * messages. getSpecialDeatail requests the detail and parses it with parseDetail. getSpecialList
 * builds a paged content url and, on the first load, sends any FinalDb cache entry stored under
 * that url. It then asks the network and caches fresh non-empty pages except when loading more.
 * Both parsers fill beans field by field through BaseJsonUtil; getImgUrl joins the image parts,
 * and parseSummary serves both the detail's summaries and its slides.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专题页的数据：专题详情（api "special_detail"）和按栏目分组的内容（api "special_content"），
 * 结果发给页面的 handler：2000 详情（SpecialSlideBean），4000 内容（List&lt;SpecialContent&gt;，arg1 为请求方式，
 * arg2 为 1 时是缓存），1000 内容为空（arg1 为请求方式），5000 首次加载内容为空，3000 失败
 */
public class SpecialProcessor {
    public static final int MSG_EMPTY = 1000;
    public static final int MSG_DETAIL = 2000;
    public static final int MSG_FAILURE = 3000;
    public static final int MSG_LIST = 4000;
    public static final int MSG_FIRST_EMPTY = 5000;
    // 每页条数
    private static final int COUNT = 15;

    private String id;
    private Handler handler;
    private FinalDb fdb;
    private Map<String, String> api_data;
    /**
     * Used only to tell the list view to show its data state when a request returns no items.
     */
    private ListViewLayout listViewLayout;
    private DataRequestUtil mDataRequestUtil;

    public SpecialProcessor(Context context, String id, Handler handler, FinalDb fdb, Map<String, String> api_data, ListViewLayout listViewLayout) {
        this.id = id;
        this.handler = handler;
        this.fdb = fdb;
        this.api_data = api_data;
        this.listViewLayout = listViewLayout;
        mDataRequestUtil = DataRequestUtil.getInstance(context);
    }

    /**
     * 专题详情：{"list": [专题], "slideImgs": [幻灯片]}
     */
    public void getSpecialDeatail() {
        // The configured url is followed directly by "&id=", so it is expected to end in a query
        // already.
        String url = ConfigureUtils.getUrl(api_data, "special_detail") + "&id=" + id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                SpecialSlideBean bean = parseDetail(response);
                // A parse failure is reported the same way as a network error.
                if (bean == null) {
                    handler.sendEmptyMessage(MSG_FAILURE);
                } else {
                    handler.sendMessage(handler.obtainMessage(MSG_DETAIL, bean));
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                handler.sendEmptyMessage(MSG_FAILURE);
            }
        });
    }

    /**
     * @param mode           0 首次加载（先给缓存），1 下拉刷新，2 加载更多，3 失败后重试
     * @param offset         已有的条数（或栏目数）
     * @param limitColumnNum 为 1 时按栏目分页（offset 为栏目数）
     */
    public void getSpecialList(final int mode, int offset, int limitColumnNum) {
        // For example, offset 30 with limitColumnNum 1 gives
        // "...&count=15&offset=30&column_offset=30", and any other limitColumnNum leaves out
        // column_offset; the whole url is also the cache key.
        final String url = ConfigureUtils.getUrl(api_data, "special_content") + "&id=" + id + "&count=" + COUNT + "&offset=" + offset
                + (limitColumnNum == 1 ? "&column_offset=" + offset : "");
        // Only the first load reads the cache, and only a non-empty cached list is sent, with arg2
        // set to 1; the network request below runs either way.
        if (mode == 0) {
            DBListBean cache = Util.find(fdb, DBListBean.class, url);
            if (cache != null) {
                List<SpecialContent> list = parseList(cache.getData());
                if (!list.isEmpty()) {
                    handler.sendMessage(handler.obtainMessage(MSG_LIST, mode, 1, list));
                }
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                List<SpecialContent> list = parseList(response);
                // An empty or unparseable response counts as empty: the first load sends 5000 and
                // other modes send 1000, both with the mode in arg1, and nothing is cached.
                if (list.isEmpty()) {
                    listViewLayout.showData(true);
                    handler.sendMessage(handler.obtainMessage(mode == 0 ? MSG_FIRST_EMPTY : MSG_EMPTY, mode, 0));
                    return;
                }
                // Load-more pages are not cached, so the url-keyed cache holds only pages fetched
                // by the other modes.
                if (mode != 2) {
                    Util.save(fdb, DBListBean.class, response, url);
                }
                // arg2 0 marks network data, unlike the cached send above.
                handler.sendMessage(handler.obtainMessage(MSG_LIST, mode, 0, list));
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Failure messages carry no arg1, unlike the list and empty messages.
                handler.sendEmptyMessage(MSG_FAILURE);
            }
        });
    }

    private SpecialSlideBean parseDetail(String json) {
        try {
            // Trimmed first so leading or trailing whitespace does not fail JSONObject; any
            // exception below makes the whole detail null.
            JSONObject obj = new JSONObject(json.trim());
            SpecialSlideBean bean = new SpecialSlideBean();
            List<SpecialBean> list = new ArrayList<SpecialBean>();
            JSONArray array = obj.optJSONArray("list");
            // A missing "list" array gives an empty list instead of failing.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SpecialBean special = new SpecialBean();
                special.setId(BaseJsonUtil.parseJsonBykey(item, "id"));
                special.setTitle(BaseJsonUtil.parseJsonBykey(item, "title"));
                special.setBrief(BaseJsonUtil.parseJsonBykey(item, "brief"));
                special.setContent_url(BaseJsonUtil.parseJsonBykey(item, "content_url"));
                special.setImgUrl(getImgUrl(item.optJSONObject("indexpic")));
                JSONArray summary = item.optJSONArray("summary");
                if (summary != null) {
                    // Summaries are stored on the bean as an array; items without "summary" leave
                    // it unset.
                    special.setSummary(parseSummary(summary).toArray(new Summary[0]));
                }
                list.add(special);
            }
            bean.setList(list);
            JSONArray slides = obj.optJSONArray("slideImgs");
            // Missing slides become an empty list, not null.
            bean.setSlideImgs(slides == null ? new ArrayList<Summary>() : parseSummary(slides));
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 导读或幻灯片：标题、内容(图片地址或导读文字)、去处
    private List<Summary> parseSummary(JSONArray array) throws Exception {
        List<Summary> list = new ArrayList<Summary>();
        for (int i = 0; i < array.length(); i++) {
            // A non-object entry throws here, and parseDetail then returns null for the whole
            // response.
            JSONObject item = array.getJSONObject(i);
            Summary summary = new Summary();
            summary.setId(BaseJsonUtil.parseJsonBykey(item, "id"));
            summary.setTitle(BaseJsonUtil.parseJsonBykey(item, "title"));
            JSONObject img = item.optJSONObject("indexpic");
            // Items with an indexpic object get its joined image url as content; the others fall
            // back to the "content" text.
            summary.setContent(img != null ? getImgUrl(img) : BaseJsonUtil.parseJsonBykey(item, "content"));
            summary.setModuleId(BaseJsonUtil.parseJsonBykey(item, "module_id"));
            summary.setOutLink(BaseJsonUtil.parseJsonBykey(item, "outlink"));
            list.add(summary);
        }
        return list;
    }

    /**
     * 内容：数组，或带 "list" 数组的对象；每条带所属栏目 column_name、column_id
     */
    private List<SpecialContent> parseList(String json) {
        List<SpecialContent> list = new ArrayList<SpecialContent>();
        // Empty or null input gives an empty list, which getSpecialList treats as no content.
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            String text = json.trim();
            // The first character after trimming picks the shape: "{" means an object whose "list"
            // array is read, and anything else is parsed as an array.
            JSONArray array = text.startsWith("{") ? new JSONObject(text).getJSONArray("list") : new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SpecialContent content = new SpecialContent();
                content.setId(BaseJsonUtil.parseJsonBykey(item, "id"));
                content.setContent_id(BaseJsonUtil.parseJsonBykey(item, "content_id"));
                content.setTitle(BaseJsonUtil.parseJsonBykey(item, "title"));
                content.setBrief(BaseJsonUtil.parseJsonBykey(item, "brief"));
                content.setContent_fromid(BaseJsonUtil.parseJsonBykey(item, "content_fromid"));
                content.setModule_id(BaseJsonUtil.parseJsonBykey(item, "module_id"));
                content.setOutlink(BaseJsonUtil.parseJsonBykey(item, "outlink"));
                content.setCssid(BaseJsonUtil.parseJsonBykey(item, "cssid"));
                // 没有栏目的内容归在 "null" 下，页面不显示栏目名
                String column = BaseJsonUtil.parseJsonBykey(item, "column_name");
                content.setSpecialContentColumn(TextUtils.isEmpty(column) ? "null" : column);
                content.setColumnId(BaseJsonUtil.parseJsonBykey(item, "column_id"));
                content.setColumn_num(BaseJsonUtil.parseJsonBykey(item, "column_num"));
                content.setImgUrl(getImgUrl(item.optJSONObject("indexpic")));
                JSONArray childs = item.optJSONArray("childs_data");
                if (childs != null) {
                    List<String> urls = new ArrayList<String>();
                    for (int j = 0; j < childs.length(); j++) {
                        // Each child adds one url; a child that is not an object adds "" through
                        // getImgUrl's null check.
                        urls.add(getImgUrl(childs.optJSONObject(j)));
                    }
                    content.setChild_datas(urls);
                }
                list.add(content);
            }
        } catch (Exception e) {
            // On a parse error the items already parsed are still returned, so a bad entry cuts
            // the list short instead of emptying it.
            e.printStackTrace();
        }
        return list;
    }

    // 图片地址 = host + dir + filepath + filename
    private String getImgUrl(JSONObject img) {
        // A missing image gives an empty string.
        if (img == null) {
            return "";
        }
        // The parts are joined with no separators, so any slashes must be in the values; for
        // example, "h/" + "d/" + "p/" + "f.jpg" gives "h/d/p/f.jpg".
        return BaseJsonUtil.parseJsonBykey(img, "host") + BaseJsonUtil.parseJsonBykey(img, "dir")
                + BaseJsonUtil.parseJsonBykey(img, "filepath") + BaseJsonUtil.parseJsonBykey(img, "filename");
    }
}
