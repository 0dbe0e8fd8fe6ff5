/*
 * Sets images, backgrounds and state selectors on views. They come from app resources, from images
 * packed in assets, or from shapes built in code. getAssetsDrawable returns null for a missing or
 * undecodable asset, and setAssetsDrawable and setTabSelector each handle that null in their own
 * way. Selectors come from getButtonSelector, where the order of the states decides which image
 * shows.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 界面的图片、背景、选择器：资源图与 assets 中打包的菜单图、字体
 */
public class ThemeUtil {

    /**
     * Does nothing when imageView is null; setBackground below does the same when view is null.
     */
    public static void setImageResource(Context context, ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public static void setBackground(Context context, View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setDrawableLeft(Context context, TextView textView, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // intrinsic size first; without them the icon would have zero size. textView is not
        // null-checked here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 应用带了字体(fonts/hogefont.ttf)时用它显示
     */
    public static void setTextFont(Context context, TextView textView) {
        // Reads the global Variable.HAS_NEW_FONT and loads the typeface from assets again on every
        // call.
        if (Variable.HAS_NEW_FONT) {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/hogefont.ttf"));
        }
    }

    /**
     * 用 assets 中的图片作 view 的背景(type 为 0)或 ImageView 的图(type 为 1)
     */
    public static void setAssetsDrawable(Context context, View view, String fileName, int type) {
        Drawable drawable = getAssetsDrawable(context, fileName);
        if (drawable == null) {
            return;
        }
        // Only type 1 on an ImageView sets the image. Any other type, or type 1 on a view that is
        // not an ImageView, sets the background. A missing asset leaves the view unchanged.
        if (type == 1 && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 菜单图标：assets 中的 menu_模块id.png(普通)与 menu_模块id_press.png(选中)，没有时用默认图标
     */
    public static void setTabSelector(Context context, ImageView imageView, String id) {
        // For id 12 the files are menu_12.png and menu_12_press.png.
        Drawable normal = getAssetsDrawable(context, "menu_" + id + ".png");
        Drawable press = getAssetsDrawable(context, "menu_" + id + "_press.png");
        if (normal == null) {
            normal = context.getResources().getDrawable(R.drawable.default_logo_50);
        }
        // Without a pressed image no selector is built, so the icon looks the same in every state.
        if (press == null) {
            imageView.setImageDrawable(normal);
            return;
        }
        imageView.setImageDrawable(getButtonSelector(press, normal, true));
    }

    /**
     * 按下时用 pressed，平时用 normal
     */
    public static StateListDrawable getButtonSelector(Drawable pressed, Drawable normal) {
        return getButtonSelector(pressed, normal, false);
    }

    /**
     * withSelected 为 true 时选中/勾选状态也用 pressed
     */
    public static StateListDrawable getButtonSelector(Drawable pressed, Drawable normal, boolean withSelected) {
        // StateListDrawable uses the first state set that matches. Pressed, selected and checked
        // are therefore added before the empty set, which matches every state. If the empty set
        // came first, normal would always show.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        if (withSelected) {
            drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
            drawable.addState(new int[]{android.R.attr.state_checked}, pressed);
        }
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * 透明底、color 色细边框，radius 圆角
     */
    public static GradientDrawable getDrawableOfStroke(int color, int radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);
        gd.setStroke(1, color);
        // The fill is fully transparent, so only the 1-pixel border is drawn.
        gd.setColor(0x00000000);
        return gd;
    }

    /**
     * 纯色圆角背景
     */
    public static void setSolideBg(View view, int color, int radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);
        gd.setColor(color);
        view.setBackgroundDrawable(gd);
    }

    /**
     * 描边圆角背景
     */
    public static void setStrokeBg(View view, int color, int radius) {
        GradientDrawable gd = getDrawableOfStroke(color, radius);
        // Replaces the 1-pixel stroke from getDrawableOfStroke with one of width Util.toDip(1), in
        // the same color.
        gd.setStroke(Util.toDip(1), color);
        view.setBackgroundDrawable(gd);
    }

    private static Drawable getAssetsDrawable(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // decodeStream returns null for data it cannot decode. That gives a null drawable,
            // just as a missing file (IOException) does. The stream is closed in finally either
            // way.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
