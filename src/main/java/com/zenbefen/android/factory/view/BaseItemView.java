/*
 * Binds one list entry to a view holder. initView finds the child views by id, stores them in a
 * ListViewHolder and installs a click handler. resetView reads layout and style settings from the
 * list style, module and template maps into fields. setData then fills the holder from the item
 * through the ViewDataMapping. setData checks flags such as showBrief, showTime and
 * cornerPicLocationInt that resetView sets, so setCssid, setModuleData and resetView must run
 * first for them to apply. setMapping must come before setData or a click, because both use
 * mapping with no null check.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

@SuppressLint("NewApi")
public class BaseItemView extends FrameLayout implements IBaseList {
    protected Context context;

    /**
     * The item last bound by setData. setType, setType1, setVideoType and the click handler all
     * read this field, so they act on the latest bound item.
     */
    protected Object data;
    /**
     * The whole list given to setList. setListener passes it on in the navigation Bundle under
     * "list".
     */
    protected ArrayList items;

    protected ViewDataMapping mapping;
    protected String cssid;
    /**
     * Style settings for this list and for its module. Lookups pass listStyle_data first with a
     * cssid-prefixed key and module_data second with an attrs key.
     */
    protected Map<String, String> listStyle_data;
    protected Map<String, String> module_data;
    /**
     * Starts at 1 and nothing in this class changes it, so the author is filled whenever author_tv
     * exists.
     */
    protected int showAuthor = 1;

    /**
     * Set by initView. setData reads the read state from it and setListener saves into it.
     */
    protected FinalDb fdb;

    /**
     * Only this constructor sets the default title color and placeholder; all three store context,
     * which setData, getConfigColor and setListener rely on.
     */
    public BaseItemView(Context context) {
        super(context);
        this.context = context;
        default_title_color = "#222222";
        placeIndexpic = R.drawable.default_logo_50;
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public BaseItemView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    @Override
    public void setList(ArrayList itemList) {
        this.items = itemList;
    }

    @Override
    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    @Override
    public void setParams(int width) {
    }


    /**
     * A view id missing from the layout leaves that holder field null. title_color starts as the
     * layout's own color, so unread titles use it until resetView replaces it with the configured
     * color.
     */
    @Override
    public void initView(final ListViewHolder holder, View v, FinalDb fdb) {
        this.fdb = fdb;
        holder.title_tv = (TextView) v.findViewById(R.id.title_tv);
        if (holder.title_tv != null) {
            title_color = holder.title_tv.getCurrentTextColor();
        }
        holder.brief_tv = (TextView) v.findViewById(R.id.brief_tv);
        holder.mark_icon = (ImageView) v.findViewById(R.id.mark_icon);
        holder.mark_tuji_icon = (ImageView) v.findViewById(R.id.mark_tuji_icon);
        holder.mark_video_icon = (ImageView) v.findViewById(R.id.mark_video_icon);
        holder.time_tv = (TextView) v.findViewById(R.id.time_tv);
        holder.source_tv = (TextView) v.findViewById(R.id.source_tv);
        holder.author_tv = (TextView) v.findViewById(R.id.author_tv);
        holder.comment_num_tv = (TextView) v.findViewById(R.id.comment_num_tv);
        holder.comment_tv = (TextView) v.findViewById(R.id.comment_tv);
        holder.click_num_tv = (TextView) v.findViewById(R.id.click_num_tv);
        holder.click_tv = (TextView) v.findViewById(R.id.click_tv);
        holder.index_img = (ImageView) v.findViewById(R.id.index_img);
        holder.content_layout = (LinearLayout) v.findViewById(R.id.content_layout);
        holder.play_img = (ImageView) v.findViewById(R.id.play_img);
        holder.img_type_tv = (TextView) v.findViewById(R.id.img_type_tv);
        holder.index_layout = (RelativeLayout) v.findViewById(R.id.index_layout);

        // The handler reads the data field when clicked, so it acts on the item bound at that
        // moment, not the one present when initView ran.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setListener(holder);
            }
        });
    }


    /**
     * If DataConvertUtil throws NumberFormatException, the raw string is returned unchanged.
     */
    protected String getFormatTime(String time) {
        try {
            time = DataConvertUtil.formatTime(time, "yyyy-MM-dd");
        } catch (NumberFormatException e) {
        }
        return time;
    }


    @Override
    public void setData(ListViewHolder holder, Object data) {
        this.data = data;
        // Queried once per bind with the item id, so fdb (from initView) and mapping must already
        // be set.
        boolean isReaded = ReadedUtil.isReaded(fdb, mapping.getId(data));

        if (holder.mark_icon != null) {
            setType(holder);
        }

        if (holder.img_type_tv != null) {
            setType1(holder);
        }
        if (holder.play_img != null) {
            setVideoType(holder);
        }

        if (holder.title_tv != null) {
            // setText skips empty text, so an item with no title keeps whatever text the reused
            // view last showed.
            setText(holder.title_tv, mapping.getTitle(data));
            if (isReaded) {
                holder.title_tv.setTextColor(context.getResources().getColor(R.color.list_item_after_click));
            } else {
                holder.title_tv.setTextColor(title_color);
            }

        }

        // Filled only when the brief is enabled and the title is not centered (textAlign 1), the
        // same test resetView uses to hide brief_tv.
        if (holder.brief_tv != null && showBrief == 1 && textAlign != 1) {

            if (!TextUtils.isEmpty(mapping.getBrief(data))) {
                holder.brief_tv.setText(mapping.getBrief(data));
                setViewVisibility(holder.brief_tv, View.VISIBLE);
            } else {
                setViewVisibility(holder.brief_tv, View.GONE);
            }

            if (isReaded) {
                holder.brief_tv.setTextColor(context.getResources().getColor(R.color.list_item_after_click));
            } else {
                holder.brief_tv.setTextColor(brief_color);
            }
        }

        if (holder.time_tv != null && showTime == 1) {
            setText(holder.time_tv, getFormatTime(mapping.getTime(data)));
        }

        if (holder.author_tv != null && showAuthor == 1) {
            setText(holder.author_tv, mapping.getUname(data));
        }


        // Empty or "0" counts hide both the number and its label. For example, "12" shows both and
        // "0" hides both. Null views are ignored by setText and setViewVisibility.
        if (showComment == 1 && !TextUtils.isEmpty(mapping.getCommentNum(data)) && !TextUtils.equals("0", mapping.getCommentNum(data))) {
            setText(holder.comment_num_tv, mapping.getCommentNum(data));
            setViewVisibility(holder.comment_num_tv, View.VISIBLE);
            setViewVisibility(holder.comment_tv, View.VISIBLE);
        } else {
            setViewVisibility(holder.comment_num_tv, View.GONE);
            setViewVisibility(holder.comment_tv, View.GONE);
        }

        if (showClick == 1 && !TextUtils.isEmpty(mapping.getClickNum(data)) && !TextUtils.equals("0", mapping.getClickNum(data))) {
            setText(holder.click_num_tv, mapping.getClickNum(data));
            setViewVisibility(holder.click_num_tv, View.VISIBLE);
            setViewVisibility(holder.click_tv, View.VISIBLE);
        } else {
            setViewVisibility(holder.click_num_tv, View.GONE);
            setViewVisibility(holder.click_tv, View.GONE);
        }

        // Unlike time and author, the source row is also hidden per item when the item has no
        // source text.
        if (showSource == 1 && !TextUtils.isEmpty(mapping.getSource(data))) {
            setText(holder.source_tv, mapping.getSource(data));
            setViewVisibility(holder.source_tv, View.VISIBLE);
        } else {
            setViewVisibility(holder.source_tv, View.GONE);
        }

        // Without an image the placeholder drawable is shown. Loading uses the width and height
        // computed in resetView, which are 0 if resetView has not sized the image.
        final ImageData imgData = mapping.getImg(data);
        if (holder.index_img != null) {
            if (imgData != null) {
                ImageLoaderUtil.loadingImg(context, imgData.url, holder.index_img, placeIndexpic, index_pic_width, index_pic_height);
            } else {
                holder.index_img.setImageResource(placeIndexpic);
            }
        }
    }

    @Override
    public void setMapping(ViewDataMapping mapping) {
        this.mapping = mapping;
    }

    @Override
    public void setModuleData(Map<String, String> module_data, Map<String, String> listData) {
        this.module_data = module_data;
        this.listStyle_data = listData;
    }


    /**
     * Empty size, spacing or line count leaves that setting as it is, while the color is always
     * applied. The spacing value is scaled by Util.parseSize320 and added as extra line spacing
     * with multiplier 1.0.
     */
    public void initText(TextView mText, String textSize, int color, String mClip, String lines) {
        if (!TextUtils.isEmpty(textSize)) {
            mText.setTextSize(ConvertUtils.toInt(textSize));
        }
        mText.setTextColor(color);
        if (!TextUtils.isEmpty(lines)) {
            mText.setMaxLines(ConvertUtils.toInt(lines));
        }
        if (!TextUtils.isEmpty(mClip)) {
            mText.setLineSpacing(Util.parseSize320(ConvertUtils.toInt(mClip)), 1.0f);
        }
    }


    /**
     * 减少setVisibility的调用
     *
     * @param view
     * @param visibility
     */
    public void setViewVisibility(View view, int visibility) {
        // Null views are ignored, so callers can pass holder fields that the layout lacks.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 减少settext 的调用
     *
     * @param view
     * @param data
     */
    public void setText(TextView view, String data) {
        // Null or empty text leaves the view's current text in place instead of clearing it.
        if (view != null && !TextUtils.isEmpty(data)) {
            view.setText(data);
        }
    }


    /**
     * Stays null under the two constructors that take attributes.
     */
    protected String default_title_color;
    protected String default_brief_color = "#cccccc";
    /**
     * Color for unread titles: first the layout's color from initView, then the configured one
     * from resetView.
     */
    protected int title_color;
    /**
     * Set only by resetView when the brief is shown; until then it is 0, which is transparent.
     */
    protected int brief_color;
    /**
     * 1 centers the content vertically and suppresses the brief in both resetView and setData.
     */
    protected int textAlign;
    protected int showBrief;
    /**
     * -1 is the value kept when no spaceBriefToTitle setting exists.
     */
    protected int spaceBriefToTitle = -1;
    protected int showTime;
    private int showSource;
    protected int showComment;
    protected int showClick;
    protected int placeIndexpic;

    /**
     * Pixel values from resetView, each scaled by Util.parseSize320: outer margins of the card and
     * inner padding.
     */
    protected int outSideDistance;
    protected int outTopDistance;
    protected int sideDistance;
    protected int topDistance;
    protected int default_sideDistance = 10;
    protected int default_topDistance = 10;
    protected int default_out_topDiatance = Variable.Card_Vertical_Space;

    protected int default_showBrief = 0;

    /**
     * Position of play_img over the image: 1 top-left, 2 bottom-left, 3 center, 4 top-right, 5
     * bottom-right. resetView hides play_img for 6 (the start value) or any other value.
     * setVideoType still shows it for vod items unless the value is 6, and with 6 setType shows
     * the video mark in mark_icon instead.
     */
    protected int cornerPicLocationInt = 6;
    /**
     * resetView divides the fallback image width by this to get the height; this class never
     * assigns it.
     */
    protected float defaultImgWidthRadio;
    protected int index_pic_width;
    protected int index_pic_height;
    protected int default_showTime = 0;
    protected int default_out_sideDiatance = Variable.Card_Horizontal_Space;

    /**
     * Looks in list style and module data first (key prefixed with cssid), then falls back to the
     * template map. An empty result from the first lookup counts as missing.
     */
    // 只按一个配置项取值（瀑布流的列表项重写为只用默认值）
    public String getConfigData(String key, String d_value) {
        // Uses one key for both list style and module lookups, and d_value as the template
        // fallback.
        return getConfigData(key, key, d_value);
    }

    /**
     * Example: with cssid "a", key "titleFontColor" and data key "attrs/titleColor", the first
     * lookup tries "a/titleFontColor" and "attrs/titleColor". Only if that gives empty text is
     * template_map asked for "titleFontColor", with templateKey as the last argument, which
     * callers use as the default value.
     */
    public String getConfigData(String listStyle_key, String data_key, String templateKey) {
        String value = ConfigureUtils.getMultiValue(listStyle_data, module_data, cssid + "/" + listStyle_key, data_key, "");
        if (TextUtils.isEmpty(value)) {
            value = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, listStyle_key, templateKey);
        }
        return value;
    }

    /**
     * A value that is not a plain integer, such as "12px", throws NumberFormatException and gives
     * 0, not the templateKey default.
     */
    public int getConfigNum(String listStyle_key, String data_key, int templateKey) {
        int value = 0;
        try {
            value = Integer.parseInt(getConfigData(listStyle_key, data_key, String.valueOf(templateKey)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Any parse failure, such as an empty string or "red1", gives Color.BLACK rather than the
     * default color.
     */
    public int getConfigColor(String listStyle_key, String key, String templateKey) {
        int value = Color.BLACK;
        try {
            value = Color.parseColor(getConfigData(listStyle_key, key, templateKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void resetView(ListViewHolder holder, BaseItemView baseItemView) {
        if (module_data != null || listStyle_data != null) {
            // Child 0 is the card content: outer distances become its margins and inner distances
            // its padding.
            if (baseItemView.getChildCount() > 0) {
                View v = baseItemView.getChildAt(0);
                outSideDistance = Util.parseSize320(ConfigureUtils.getMultiNum(listStyle_data, module_data, cssid + "/contentOutSideDistance", "attrs/card_horizontal_space", Variable.Card_Horizontal_Space));
                outTopDistance = Util.parseSize320(ConfigureUtils.getMultiNum(listStyle_data, module_data, cssid + "/contentOutTopDistance", "attrs/card_vertical_space", default_out_topDiatance));
                sideDistance = Util.parseSize320(ConfigureUtils.getMultiNum(listStyle_data, ConfigureUtils.template_map, cssid + "/contentSideDistance", "contentSideDistance", default_sideDistance));
                topDistance = Util.parseSize320(ConfigureUtils.getMultiNum(listStyle_data, ConfigureUtils.template_map, cssid + "/contentTopDistance", "contentTopDistance", default_topDistance));
                int bgcolor = ConfigureUtils.getMultiColor(listStyle_data, module_data, cssid + "/contentBgColor", "attrs/card_color", Variable.Card_Color);
                FrameLayout.LayoutParams params = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Bottom margin is 0, so the gap between cards comes only from each card's top
                // margin.
                params.setMargins(outSideDistance, outTopDistance, outSideDistance, 0);
                v.setLayoutParams(params);
                v.setPadding(sideDistance, topDistance, sideDistance, topDistance);
                if (baseItemView.getChildCount() > 1) {
                    holder.bottom_line = baseItemView.getChildAt(1);
                    if (holder.bottom_line != null) {
                        String color = ConfigureUtils.getMultiValue(listStyle_data, ConfigureUtils.template_map, cssid + "/contentLineColor", "contentLineColor", "");
                        // With no vertical gap between cards, the divider is always shown and
                        // falls back to Variable.DividerColor. With a gap, it is shown only when a
                        // color is configured.
                        if (outTopDistance == 0) {
                            if (TextUtils.isEmpty(color)) {
                                color = Variable.DividerColor;
                            }
                            setViewVisibility(holder.bottom_line, View.VISIBLE);
                            holder.bottom_line.setBackgroundColor(Color.parseColor(color));
                        } else {
                            if (!TextUtils.isEmpty(color)) {
                                setViewVisibility(holder.bottom_line, View.VISIBLE);
                                holder.bottom_line.setBackgroundColor(Color.parseColor(color));
                            } else {
                                setViewVisibility(holder.bottom_line, View.GONE);
                            }
                        }
                        // One pixel tall and inset to the card's inner width. For example, WIDTH
                        // 720, side 20 and outer 10 give 720 - 40 - 20 = 660 pixels wide, with a
                        // margin of 30 on each side.
                        LayoutParams params1 = new LayoutParams(Variable.WIDTH - sideDistance * 2 - outSideDistance * 2, 1);
                        params1.setMargins(sideDistance + outSideDistance, 0, sideDistance + outSideDistance, 0);
                        params1.gravity = Gravity.BOTTOM;
                        holder.bottom_line.setLayoutParams(params1);
                    }
                }
                v.setBackgroundColor(bgcolor);
            }
            if (holder.title_tv != null) {
                title_color = getConfigColor("titleFontColor", "attrs/titleColor", default_title_color);
                initText(holder.title_tv, getConfigData("titleFontSize", "attrs/titleTextSize", ""), title_color, getConfigData("titleLineDistance", "attrs/titleTextLeading", ""), getConfigData("titleLineNum", "attrs/titleLines", ""));

            }

            if (holder.content_layout != null) {
                // Read only when content_layout exists, so without it textAlign keeps its previous
                // value (0 at first), and the brief is not suppressed.
                textAlign = ConfigureUtils.getMultiNum(listStyle_data, ConfigureUtils.template_map, cssid + "/titleAlign", "titleAlign", 0);
                if (textAlign == 1) {
                    ViewGroup.LayoutParams lp = holder.content_layout.getLayoutParams();
                    // The centering rule applies only when content_layout's parent is a
                    // RelativeLayout; its gravity is set either way.
                    if (lp != null && lp instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) lp;
                        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_VERTICAL);
                        holder.content_layout.setLayoutParams(lp1);
                    }
                    holder.content_layout.setGravity(Gravity.CENTER_VERTICAL);
                }
            }


            if (holder.brief_tv != null) {
                // Brief settings (color, size, spacing, lines) are read only when the brief will
                // be shown.
                showBrief = ConfigureUtils.getMultiNum(listStyle_data, ConfigureUtils.template_map, cssid + "/showBrief", "showBrief", default_showBrief);
                if (showBrief == 1 && textAlign != 1) {
                    setViewVisibility(holder.brief_tv, View.VISIBLE);
                    brief_color = getConfigColor("briefFontColor", "attrs/briefColor", default_brief_color);
                    String lines = getConfigData("briefLineNum", "attrs/briefLines", "");
                    initText(holder.brief_tv, getConfigData("briefFontSize", "attrs/briefTextSize", ""), brief_color, getConfigData("briefLineDistance", "attrs/briefTextLeading", ""), lines);
                } else {
                    setViewVisibility(holder.brief_tv, View.GONE);
                }
            }

            spaceBriefToTitle = ConfigureUtils.getMultiNum(listStyle_data, ConfigureUtils.template_map, cssid + "/spaceBriefToTitle", "spaceBriefToTitle", -1);

            if (holder.index_img != null) {
                String imgWidthRadio = ConfigureUtils.getMultiValue(listStyle_data, ConfigureUtils.template_map, cssid + "/imageWidthAsScreenRatio", "imageWidthAsScreenRatio", "");
                String imgHeightRadio = ConfigureUtils.getMultiValue(listStyle_data, ConfigureUtils.template_map, cssid + "/imageHeightAsWidthRatio", "imageHeightAsWidthRatio", "");
                // Width is a fraction of the screen width, and height is that width divided by the
                // second ratio. For example, 0.3 of 720 gives 216, and ratio 1.5 gives a height of
                // 144. Without a width ratio, the height uses the width left from an earlier call.
                if (!TextUtils.isEmpty(imgWidthRadio)) {
                    index_pic_width = (int) (ConvertUtils.toFloat(imgWidthRadio) * Variable.WIDTH);
                }
                if (!TextUtils.isEmpty(imgHeightRadio)) {
                    index_pic_height = (int) (index_pic_width / ConvertUtils.toFloat(imgHeightRadio));
                }

                // If either size is still 0, the image takes the card's inner width (660 with the
                // numbers above) and its height from defaultImgWidthRadio.
                if (index_pic_height == 0 || index_pic_width == 0) {
                    index_pic_width = Variable.WIDTH - sideDistance * 2 - outSideDistance * 2;
                    index_pic_height = (int) (index_pic_width / defaultImgWidthRadio);
                }
                // Requires index_img to sit in a RelativeLayout, or the cast throws
                // ClassCastException.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.index_img.getLayoutParams();
                lp.width = index_pic_width;
                lp.height = index_pic_height;

                holder.index_img.setLayoutParams(lp);
            }

            if (holder.play_img != null) {
                // The current position is the fallback, so it is 6 until a setting replaces it.
                cornerPicLocationInt = ConfigureUtils.getMultiNum(listStyle_data, ConfigureUtils.template_map, cssid + "/logoImageAlign", "logoImageAlign", cornerPicLocationInt);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.play_img.getLayoutParams();
                // Cases 1 to 5 pin play_img to a corner or the center; every other value hides it
                // here.
                switch (cornerPicLocationInt) {
                    case 1:
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        holder.play_img.setLayoutParams(lp);
                        break;
                    case 2:
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        holder.play_img.setLayoutParams(lp);
                        break;
                    case 3:
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.play_img.setLayoutParams(lp);
                        break;
                    case 4:
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        holder.play_img.setLayoutParams(lp);
                        break;
                    case 5:
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        holder.play_img.setLayoutParams(lp);
                        break;
                    default:
                        setViewVisibility(holder.play_img, View.GONE);
                        break;
                }
            }
            if (holder.source_tv != null) {
                // Source, date and click counts default to hidden (0), while comment counts
                // default to shown (1).
                showSource = ConfigureUtils.getMultiNum(listStyle_data, ConfigureUtils.template_map, cssid + "/showSource", "showSource", 0);
                setViewVisibility(holder.source_tv, showSource == 1 ? View.VISIBLE : View.GONE);
            }

            if (holder.time_tv != null) {
                showTime = ConfigureUtils.getMultiNum(listStyle_data, ConfigureUtils.template_map, cssid + "/showDate", "showDate", default_showTime);
                setViewVisibility(holder.time_tv, showTime == 1 ? View.VISIBLE : View.GONE);
            }

            if (holder.comment_num_tv != null) {
                showComment = ConfigureUtils.getMultiNum(listStyle_data, ConfigureUtils.template_map, cssid + "/showCommentsNum", "showCommentsNum", 1);
                setViewVisibility(holder.comment_num_tv, showComment == 1 ? View.VISIBLE : View.GONE);
                setViewVisibility(holder.comment_tv, showComment == 1 ? View.VISIBLE : View.GONE);
            }

            if (holder.click_num_tv != null) {
                showClick = ConfigureUtils.getMultiNum(listStyle_data, ConfigureUtils.template_map, cssid + "/showClickNum", "showClickNum", 0);
                setViewVisibility(holder.click_num_tv, showClick == 1 ? View.VISIBLE : View.GONE);
                setViewVisibility(holder.click_tv, showClick == 1 ? View.VISIBLE : View.GONE);
            }

        }

    }

    /**
     * Runs from setData only when play_img exists, and shows the play mark only for module ids
     * starting with "vod".
     */
    private void setVideoType(ListViewHolder holder) {
        // position 6 means the video mark is shown by mark_icon instead of play_img
        if (mapping.getModuleid(data).startsWith("vod") && !(cornerPicLocationInt == 6)) {
            setViewVisibility(holder.play_img, View.VISIBLE);
        } else {
            setViewVisibility(holder.play_img, View.GONE);
        }
    }

    /**
     * Checks the module id prefixes in order. "vod" uses mark_icon only when cornerPicLocationInt
     * is 6; "vote" hides it; "tuji" and "special" show their drawables. Any other id, including
     * "vod" with another position, hides mark_icon. "news" ids also toggle mark_tuji_icon and
     * mark_video_icon on flags equal to "1".
     */
    private void setType(ListViewHolder holder) {
        String bundle_id = mapping.getModuleid(data);
        if (bundle_id.startsWith("vod") && cornerPicLocationInt == 6) {
            setViewVisibility(holder.mark_icon, View.VISIBLE);
            holder.mark_icon.setImageResource(R.drawable.default_list_video);
        } else if (bundle_id.startsWith("vote")) {
            setViewVisibility(holder.mark_icon, View.GONE);
        } else if (bundle_id.startsWith("tuji")) {
            setViewVisibility(holder.mark_icon, View.VISIBLE);
            holder.mark_icon.setImageResource(R.drawable.default_list_pic);
        } else if (bundle_id.startsWith("special")) {
            setViewVisibility(holder.mark_icon, View.VISIBLE);
            holder.mark_icon.setImageResource(R.drawable.default_list_special);
        } else {
            setViewVisibility(holder.mark_icon, View.GONE);
            if (bundle_id.startsWith("news")) {
                if (TextUtils.equals("1", mapping.getIs_have_content_tuji(data))) {
                    setViewVisibility(holder.mark_tuji_icon, View.VISIBLE);
                } else {
                    setViewVisibility(holder.mark_tuji_icon, View.GONE);
                }
                if (TextUtils.equals("1", mapping.getIs_have_content_video(data))) {
                    setViewVisibility(holder.mark_video_icon, View.VISIBLE);
                } else {
                    setViewVisibility(holder.mark_video_icon, View.GONE);
                }
            }

        }
    }

    /**
     * Uses the same prefixes as setType but writes a fixed text label to img_type_tv for "vote",
     * "tuji" and "special". "vod" and all other ids hide it.
     */
    private void setType1(ListViewHolder holder) {
        String bundle_id = mapping.getModuleid(data);

        if (bundle_id.startsWith("vote")) {
            setViewVisibility(holder.img_type_tv, View.VISIBLE);
            holder.img_type_tv.setText("投票");
        } else if (bundle_id.startsWith("tuji")) {
            setViewVisibility(holder.img_type_tv, View.VISIBLE);
            holder.img_type_tv.setText("图集");
        } else if (bundle_id.startsWith("special")) {
            setViewVisibility(holder.img_type_tv, View.VISIBLE);
            holder.img_type_tv.setText("专题");
        } else {
            setViewVisibility(holder.img_type_tv, View.GONE);
        }
    }

    @Override
    public void setImageSize() {
    }

    @Override
    public void setListener(ListViewHolder holder) {
        Map<String, String> base_data = new HashMap<>();
        base_data.put("id", mapping.getId(data));
        base_data.put("title", mapping.getTitle(data));
        base_data.put("content_fromid", mapping.getConent_fromid(data));
        Bundle b = new Bundle();
        b.putParcelableArrayList("list", items);
        Go2Util.goTo(context, Go2Util.join(mapping.getModuleid(data), "", base_data), mapping.getOutlink(data), "", b);

        ReadedUtil.saveReaded(fdb, mapping.getModuleid(data), mapping.getId(data));

        // Greys the text at once rather than waiting for the next bind.
        holder.title_tv.setTextColor(context.getResources().getColor(R.color.list_item_after_click));
        if (holder.brief_tv != null) {
            holder.brief_tv.setTextColor(context.getResources().getColor(R.color.list_item_after_click));
        }
    }


}
