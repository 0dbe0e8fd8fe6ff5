/*
 * Builds an emoji picker inside a given tool view: a ViewPager of grids plus a row of
 * page-indicator dots. The constructor creates one grid and one dot per page. Page changes repaint
 * the dots so only the current one uses the pressed image. Each grid holds up to PAGE_SIZE
 * characters made from consecutive code points, followed by the DELETE entry. Taps are reported to
 * the listener set with setFaceOpreateListener and are ignored while none is set.
 */
package com.zenbefen.android.factory.views.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：在 toolView 里放分页的表情格子（每页 20 个加一个删除键）和页码点，
 * 点表情回调 onFaceSelected(表情字符)，点删除键回调 onFaceDeleted()
 */
public class EmojiSelectFaceHelper {
    private static final int PAGE_SIZE = 20;
    private static final int FIRST_EMOJI = 0x1F600;
    private static final int EMOJI_COUNT = 80;
    private static final String DELETE = "\u232B";
    private Context mContext;
    private LinearLayout mIndexLayout;
    private OnFaceOprateListener mOnFaceOprateListener;

    public EmojiSelectFaceHelper(Context context, View toolView) {
        mContext = context;
        // The layout is inflated only when the pager is missing, and in that case toolView must be
        // a ViewGroup.
        if (toolView.findViewById(R.id.emoji_pager) == null) {
            LayoutInflater.from(context).inflate(R.layout.emoji_tool, (ViewGroup) toolView, true);
        }
        ViewPager pager = (ViewPager) toolView.findViewById(R.id.emoji_pager);
        mIndexLayout = (LinearLayout) toolView.findViewById(R.id.emoji_index_layout);
        List<View> pages = new ArrayList<View>();
        // Rounded-up division: (80 + 19) / 20 gives 4 pages. A count not divisible by 20 would get
        // a partly filled last page.
        int pageCount = (EMOJI_COUNT + PAGE_SIZE - 1) / PAGE_SIZE;
        for (int i = 0; i < pageCount; i++) {
            pages.add(getPageView(i));
            ImageView dot = new ImageView(context);
            dot.setPadding(6, 0, 6, 0);
            mIndexLayout.addView(dot);
        }
        pager.setAdapter(new MyPagerAdapter(pages));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndex(position);
            }
        });
        // Marks the first dot, since onPageSelected does not fire for the initial page.
        selectIndex(0);
    }

    private View getPageView(int page) {
        final List<String> faces = new ArrayList<String>();
        // Page 2 covers indexes 40 to 59. The min keeps the last page from running past
        // EMOJI_COUNT.
        for (int i = page * PAGE_SIZE; i < Math.min(EMOJI_COUNT, (page + 1) * PAGE_SIZE); i++) {
            // Character.toChars returns a surrogate pair for code points above the basic plane, so
            // each face is a two-char String.
            faces.add(new String(Character.toChars(FIRST_EMOJI + i)));
        }
        // DELETE is always the last entry, which is how the click handler tells it apart.
        faces.add(DELETE);
        GridView gridView = (GridView) LayoutInflater.from(mContext).inflate(R.layout.emoji_gridview, null);
        gridView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.emoji_item, R.id.emoji_item_text, faces));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnFaceOprateListener == null) {
                    return;
                }
                // Here this is position 20 on every page, since 80 faces fill four pages exactly.
                if (position == faces.size() - 1) {
                    mOnFaceOprateListener.onFaceDeleted();
                } else {
                    mOnFaceOprateListener.onFaceSelected(faces.get(position));
                }
            }
        });
        return gridView;
    }

    private void selectIndex(int position) {
        for (int i = 0; i < mIndexLayout.getChildCount(); i++) {
            ((ImageView) mIndexLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.emoji_index_prs : R.drawable.emoji_index_nor);
        }
    }

    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        mOnFaceOprateListener = listener;
    }

    public interface OnFaceOprateListener {
        void onFaceSelected(String spanEmojiStr);

        void onFaceDeleted();
    }
}
