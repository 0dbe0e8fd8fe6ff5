/*
 * Row style 9, and owner of NEWS_MAPPING, the data mapping shared by the other picture-list
 * styles. The row inflates item_view_9 and sizes its picture at 3/10 of the screen width with a
 * 4:3 ratio. NEWS_MAPPING reads each field from a NewsBean when given one and otherwise treats the
 * object as a SpecialContent. Fields that exist only on NewsBean, such as user, comment count,
 * source, time and video, come back as an empty string or "0" for a SpecialContent.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

/**
 * 新闻列表的默认样式：左边标题、简介和时间，右边一张小图
 */
public class ItemView9 extends BaseItemView {

    public ItemView9(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        cssid = "9";
        mapping = NEWS_MAPPING;
        // placeIndexpic is not assigned here, unlike the styles that reuse this mapping.
        addView(LayoutInflater.from(context).inflate(R.layout.item_view_9, null));
    }

    public static ItemView9 getInstance(Context context) {
        return new ItemView9(context);
    }

    @Override
    public void setImageSize() {
        // 小图占屏宽的 3/10，宽高比 4:3
        defaultImgWidthRadio = 4 / 3f;
        index_pic_width = (int) (Variable.WIDTH * 0.3);
        // Example: Variable.WIDTH 1080 gives a 324 by 243 picture.
        index_pic_height = (int) (index_pic_width / defaultImgWidthRadio);
    }

    /**
     * 列表数据给列表项的取值：新闻列表的 NewsBean，或专题栏目里的 SpecialContent
     */
    public static final ViewDataMapping NEWS_MAPPING = new ViewDataMapping() {
        // Cast helpers that return null for any other type, letting each getter choose its source
        // with a null check.
        private NewsBean news(Object data) {
            return data instanceof NewsBean ? (NewsBean) data : null;
        }

        private SpecialContent special(Object data) {
            return data instanceof SpecialContent ? (SpecialContent) data : null;
        }

        @Override
        public String getId(Object data) {
            // Anything that is not a NewsBean is read as a SpecialContent.
            return news(data) != null ? news(data).getId() : special(data).getId();
        }

        @Override
        public String getTitle(Object data) {
            return news(data) != null ? news(data).getTitle() : special(data).getTitle();
        }

        @Override
        public String getBrief(Object data) {
            return news(data) != null ? news(data).getBrief() : special(data).getBrief();
        }

        @Override
        public String getTime(Object data) {
            if (news(data) == null) {
                return "";
            }
            String stamp = news(data).getPublish_time_stamp();
            // The stamp wins when it is non-empty after ConvertUtils.toString; for example, a
            // stamp of "" falls back to publish_time.
            return ConvertUtils.toString(stamp).length() > 0 ? stamp : news(data).getPublish_time();
        }

        @Override
        public String getUname(Object data) {
            return news(data) != null ? news(data).getPublish_user() : "";
        }

        @Override
        public String getCommentNum(Object data) {
            return news(data) != null ? news(data).getComment_num() : "";
        }

        @Override
        public String getClickNum(Object data) {
            // This mapping never supplies a click count.
            return "";
        }

        @Override
        public String getSource(Object data) {
            return news(data) != null ? news(data).getSource() : "";
        }

        @Override
        public ImageData getImg(Object data) {
            String url = news(data) != null ? news(data).getImgUrl() : special(data).getImgUrl();
            // A missing or empty address gives null, not an ImageData with an empty url.
            if (ConvertUtils.toString(url).length() == 0) {
                return null;
            }
            ImageData img = new ImageData();
            img.url = url;
            return img;
        }

        @Override
        public String getModuleid(Object data) {
            return news(data) != null ? news(data).getModule_id() : special(data).getModule_id();
        }

        @Override
        public String getIs_have_content_tuji(Object data) {
            List<String> childs = news(data) != null ? news(data).getChild_datas() : special(data).getChild_datas();
            // Returns "1" when the child list has at least one entry, and "0" when it is null or
            // empty.
            return childs != null && !childs.isEmpty() ? "1" : "0";
        }

        @Override
        public String getIs_have_content_video(Object data) {
            // A NewsBean with a non-empty video gives "1"; a SpecialContent always gives "0".
            return news(data) != null && ConvertUtils.toString(news(data).getVideo()).length() > 0 ? "1" : "0";
        }

        @Override
        public String getConent_fromid(Object data) {
            return news(data) != null ? news(data).getContent_fromid() : special(data).getContent_fromid();
        }

        @Override
        public String getOutlink(Object data) {
            return news(data) != null ? news(data).getOutlink() : special(data).getOutlink();
        }
    };
}
