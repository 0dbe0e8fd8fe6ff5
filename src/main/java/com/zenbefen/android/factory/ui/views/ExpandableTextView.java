/*
 * Vertical layout with a content TextView above a toggle TextView. setText lays out the text with
 * no line limit, then on a later pass shows the toggle only when the text runs past mMaxLine
 * lines. Clicking the toggle flips mExpanded, and updateState applies the matching line limit and
 * label. Attributes set the size, colour, spacing, limits, initial state and expand label.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * 可展开收起的文本：超过 maxline 行时只显示 maxline 行，下面显示“展开/收起”，点击切换。
 * 属性见 styleable ExpandableTextView。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private TextView mContentView;
    private TextView mExpandView;
    /**
     * Collapsed line limit; text with more lines than this gets the toggle.
     */
    private int mMaxLine = 3;
    /**
     * Starting state, taken from the expanded attribute; true shows the full text first.
     */
    private boolean mExpanded;
    private String mExpandText;
    private String mCollapseText;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mExpandText = context.getString(R.string.views2_expand);
        mCollapseText = context.getString(R.string.views2_collapse);

        mContentView = new TextView(context);
        mExpandView = new TextView(context);
        mExpandView.setTextColor(0xff3d9ac6);
        mExpandView.setGravity(Gravity.RIGHT);
        // Stays hidden until setText finds the text too long.
        mExpandView.setVisibility(View.GONE);
        mExpandView.setOnClickListener(this);

        float textSize = 14;
        int textColor = 0xff666666;
        float lineSpacing = 0;
        int minLines = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
            // A missing textsize attribute gives -1, which sends the size step below to 14 sp.
            textSize = a.getDimension(R.styleable.ExpandableTextView_textsize, -1);
            textColor = a.getColor(R.styleable.ExpandableTextView_textcolor, textColor);
            lineSpacing = a.getDimension(R.styleable.ExpandableTextView_linespacingextra, 0);
            mMaxLine = a.getInt(R.styleable.ExpandableTextView_maxline, mMaxLine);
            mExpanded = a.getBoolean(R.styleable.ExpandableTextView_expanded, false);
            minLines = a.getInt(R.styleable.ExpandableTextView_minLines, 0);
            String expandText = a.getString(R.styleable.ExpandableTextView_expandtext);
            if (expandText != null) {
                mExpandText = expandText;
            }
            a.recycle();
        }
        // Sizes read from attributes are already in pixels, so they are applied as PX; the
        // fallback uses scaled pixels.
        if (textSize > 0) {
            mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            mContentView.setTextSize(14);
        }
        mContentView.setTextColor(textColor);
        mContentView.setLineSpacing(lineSpacing, 1.0f);
        if (minLines > 0) {
            mContentView.setMinLines(minLines);
        }
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mExpandView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        // 先按全部行数排版，排好后再看是否需要折叠
        mContentView.setMaxLines(Integer.MAX_VALUE);
        mContentView.setText(text);
        // getLineCount is only valid after layout, so the check is posted to run once the new text
        // has been laid out.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                boolean tooLong = mContentView.getLineCount() > mMaxLine;
                mExpandView.setVisibility(tooLong ? View.VISIBLE : View.GONE);
                // Short text keeps the unlimited lines set above, so it needs no limit or label.
                if (tooLong) {
                    updateState();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only reachable while the toggle is visible, which means the text is too long.
        mExpanded = !mExpanded;
        updateState();
    }

    private void updateState() {
        // With mMaxLine 3 and 7 lines of text, collapsed shows 3 lines with the expand label, and
        // expanded shows all 7 with the collapse label.
        mContentView.setMaxLines(mExpanded ? Integer.MAX_VALUE : mMaxLine);
        mExpandView.setText(mExpanded ? mCollapseText : mExpandText);
    }
}
