/*
 * Builds styled text: coloured ranges, icons inserted into text or laid over characters with
 * ImageSpan, and post titles with badge icons before and after. Each icon replaces one placeholder
 * character, so any index passed in must fall inside the string.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.garriza.android.xigotv.R;

/**
 * 带颜色、图标的文字
 */
public class SpannableStringUtil {

    /**
     * 主题已删除时显示的灰色提示
     */
    public static SpannableString showNoTheme(Context context) {
        // The range 0..7 covers all seven characters of the prompt.
        return addColor(context, "该主题已被删除", 0, 7, Color.parseColor("#999999"));
    }

    public static SpannableString addColor(Context context, String text, int start, int end, int color) {
        SpannableString ss = new SpannableString(text);
        // The range must satisfy 0 <= start <= end <= text.length(), or setSpan throws
        // IndexOutOfBoundsException.
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 在 text 的 index 处空一格后接上图标(图标大小由调用方 setBounds 决定)
     */
    public static SpannableString addDrawable(Context context, String text, int index, Drawable drawable) {
        // Two spaces are inserted and the image covers the second one. Text "ab" with index 1
        // becomes "a  b" and the span covers position 2, so a plain space separates "a" from the
        // icon. index must lie within 0..text.length().
        SpannableString ss = new SpannableString(text.substring(0, index) + "  " + text.substring(index));
        ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), index + 1, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 用图标资源盖住 text 中 start 到 end 的文字(调用方在该处留出空格)
     */
    public static SpannableString addDrawable(Context context, String text, int start, int resId, int end) {
        SpannableString ss = new SpannableString(text);
        Drawable drawable = context.getResources().getDrawable(resId);
        // Intrinsic size is used, so the icon is not scaled to the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 帖子标题：前面依次加置顶、精华、热门标识，后面加图片、视频标识
     */
    public static void setIdentification(Context context, TextView textView, String title, boolean isPicture, boolean isVideo,
                                         boolean isJing, boolean isRe, boolean isDing) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The text size in pixels sets the icon height, so badges match the line.
        int size = (int) textView.getTextSize();
        if (isDing) {
            appendIcon(context, ssb, R.drawable.community_puretext_ding, size);
        }
        if (isJing) {
            appendIcon(context, ssb, R.drawable.community_puretext_jing, size);
        }
        if (isRe) {
            appendIcon(context, ssb, R.drawable.community_puretext_re, size);
        }
        ssb.append(title == null ? "" : title);
        if (isPicture) {
            // This space separates the trailing icons from the title.
            ssb.append(" ");
            appendIcon(context, ssb, R.drawable.community_post_edit_camera, size);
        }
        if (isVideo) {
            ssb.append(" ");
            appendIcon(context, ssb, R.drawable.community_post_buttom_video, size);
        }
        textView.setText(ssb);
    }

    // 图标按文字高度缩放，后跟一个空格
    private static void appendIcon(Context context, SpannableStringBuilder ssb, int resId, int size) {
        Drawable drawable = context.getResources().getDrawable(resId);
        int h = drawable.getIntrinsicHeight();
        // Width keeps the aspect ratio: a 40x20 icon with text size 30 becomes 60x30. An icon with
        // no intrinsic height is drawn square.
        int w = h > 0 ? drawable.getIntrinsicWidth() * size / h : size;
        drawable.setBounds(0, 0, w, size);
        int start = ssb.length();
        // The "i" is the placeholder that the image replaces, and the space after it gaps the next
        // badge or the title.
        ssb.append("i ");
        ssb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
