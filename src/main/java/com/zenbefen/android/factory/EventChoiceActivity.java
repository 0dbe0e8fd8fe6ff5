/*
 * Editor for one single-choice (type 0) or multiple-choice (type 1) question, made of a title
 * field and a variable list of option rows. brief_list is the live model, and each row is an
 * EditText whose watcher writes its text back into brief_list at that row's index. Because of
 * this, adding or deleting an option rebuilds every row from the list so the indices stay aligned.
 * An incoming bean with a title prefills the form; otherwise two empty rows are shown. The 完成 menu
 * validates the input and returns a fresh EventOptionBean with RESULT_OK, while the back key
 * leaves through goBackFI_SR without setting a result here.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.EventOptionBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EventChoiceActivity extends BaseSimpleActivity {

    private int type;//0为单选题 1为多选
    private LinearLayout choice_child_ll;
    private EditText input_text;
    /**
     * Menu id that links the 完成 view added in initMyActionBar to its branch in onMenuClick.
     */
    private final int CONFIRM = 9;
    /**
     * Stays -1 until getBundleData sets 100 for types 0 and 1; it caps the title and drives the
     * at-limit toast.
     */
    private int maxLength = -1;
    /**
     * True only when the incoming bean has a non-empty title; it is returned with the result under
     * EventConstants.UPDATE.
     */
    private boolean is_update = false;
    private LinearLayout choice_ll;
    private TextView choice_add_tv;
    /**
     * Replaced in getBundleData by the parcelable from the bundle, which may be null.
     */
    private EventOptionBean bean = new EventOptionBean();
    /**
     * Option texts in row order; after addViews2Layout it is the very list object passed in, so
     * row edits land in that object.
     */
    private List<String> brief_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_settings_describeinfo_layout);
        initView();
        initMyActionBar();
        getBundleData();
        setListener();

    }

    private void initView() {
        input_text = (EditText) findViewById(R.id.input_text);
        choice_ll = (LinearLayout) findViewById(R.id.choice_ll);
        choice_child_ll = (LinearLayout) findViewById(R.id.choice_child_ll);
        choice_add_tv = (TextView) findViewById(R.id.choice_add_tv);
        Drawable d = getResources().getDrawable(R.drawable.event_add_choice);
        // Draws the add icon at two thirds of its natural size, e.g. 48x48 becomes 32x32.
        d.setBounds(0, 0, d.getIntrinsicWidth()*2 / 3, d.getIntrinsicHeight()*2 / 3);
        choice_add_tv.setCompoundDrawables(d, null, null, null);
        choice_add_tv.setText(" 增加选项");
        input_text.setHintTextColor(0xffe9e9e9);
    }

    private void getBundleData() {
        type = bundle.getInt(EventConstants.TYPE, 0);
        bean = bundle.getParcelable(EventConstants.CHOICE_BEAN);
        if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
            is_update = false;
        } else {
            is_update = true;
        }
        // Minimum title height scales with Variable.WIDTH, e.g. 1080 / 3.6 = 300.
        input_text.setMinHeight((int) (Variable.WIDTH/ 3.6));
        // Two blank options for a new question, the fewest the confirm check accepts.
        List<String> temp_list = new ArrayList<>();
        temp_list.add("");
        temp_list.add("");
        switch (type) {
            case 0:
                maxLength = 100;
                actionBar.setTitle("单选");
                input_text.setHint("输入单选标题（限" + maxLength + "字）");
                if (!is_update) {
                    addViews2Layout(temp_list);
                } else {
                    input_text.setText(bean.getTitle());
                    if (!TextUtils.isEmpty(bean.getTitle())) {
                        input_text.setSelection(bean.getTitle().length());
                    }
                    // An update whose option list is null or empty adds no rows.
                    if (bean.getSingle_options() != null && bean.getSingle_options().size() > 0) {
                        addViews2Layout(bean.getSingle_options());
                    }
                }
                break;
            case 1:
                maxLength = 100;
                actionBar.setTitle("多选");
                input_text.setHint("输入多选标题（限" + maxLength + "字）");
                if (!is_update) {
                    addViews2Layout(temp_list);
                } else {
                    input_text.setText(bean.getTitle());
                    if (!TextUtils.isEmpty(bean.getTitle())) {
                        input_text.setSelection(bean.getTitle().length());
                    }
                    if (bean.getMuilt_options() != null && bean.getMuilt_options().size() > 0) {
                        addViews2Layout(bean.getMuilt_options());
                    }
                }
                break;
            default:
                break;
        }
        // Applied after the switch so the cap matches the maxLength chosen for the type.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        input_text.setFilters(filters);

    }

    private void addViews2Layout(List<String> list) {
        addViews2Layout(list, false);
    }


    /**
     * Clears and recreates every row from list. Rows are deletable only when there are more than
     * two, so deleting never goes below two rows, and only the last row takes focus, and only when
     * last_has_focus is set.
     */
    private void addViews2Layout(final List<String> list, final boolean last_has_focus) {
        brief_list = list;
        if (choice_child_ll.getChildCount() > 0) {
            choice_child_ll.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            // The index passed is the current child count, which equals i because the layout was
            // just emptied.
            addView2Index(list.get(i), choice_child_ll.getChildCount(), list.size() > 2, (i == list.size() - 1 && last_has_focus) ? true : false);
        }
        Util.setVisibility(choice_child_ll, View.VISIBLE);
        Util.setVisibility(choice_ll, View.VISIBLE);
    }

    /**
     * Both listeners capture index, which is why any change in row count must go through a full
     * rebuild.
     */
    private void addView2Index(String brief, final int index, boolean canDelete, boolean has_focus) {
        View view = mLayoutInflater.inflate(R.layout.event_settings_choice_item, null);
        EditText editText = (EditText) view.findViewById(R.id.choice_brief);
        ImageView delete = (ImageView) view.findViewById(R.id.choice_delete);
        editText.setHint("选项" + (index + 1));
        // Text is set before the watcher is attached, so prefilling does not write back into
        // brief_list.
        editText.setText(brief);
        // Each option is capped at 15 characters, and the watcher below toasts when that cap is
        // reached.
        InputFilter[] filters = {new InputFilter.LengthFilter(15)};
        editText.setFilters(filters);
        if (canDelete) {
            ThemeUtil.setImageResource(mContext, delete, R.drawable.event_settings_delete_red);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.hideSoftInput(v);
                    // E.g. deleting row 1 of [a, b, c] leaves [a, c]; the rebuild then shows two
                    // grey rows that cannot be deleted.
                    brief_list.remove(index);
                    addViews2Layout(brief_list);
                }
            });
        } else {
            ThemeUtil.setImageResource(mContext, delete, R.drawable.event_settings_delete_grey);
        }
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Swaps the element at this row's index for the current text, keeping brief_list
                // in step with the row.
                brief_list.remove(index);
                brief_list.add(index, s.toString());
                if (s.length() == 15) {
                    CustomToast.showToast(mContext, "选项描述字数已达15(不能超过15字)", 100);
                }
            }
        });
        choice_child_ll.addView(view);
        // Used for a newly added row so typing can start without tapping it.
        if (has_focus) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }



    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case CONFIRM:
                String title = input_text.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    CustomToast.showToast(mContext, "标题不能为空", 100);
                    break;
                }
                List<String> conetnList = new ArrayList<>();

                // Non-empty options go into both the list and the set, so a smaller set means
                // duplicates. E.g. [a, , a] gives two options but a set of one, so the repeat
                // toast shows, while [a, ] gives one option and fails the at-least-two check.
                // Matching is exact, so "a" and "a " differ.
                HashSet set = new HashSet();
                for (int i = 0; i < brief_list.size(); i++) {
                    if (!TextUtils.isEmpty(brief_list.get(i))) {
                        conetnList.add(brief_list.get(i));
                        set.add(brief_list.get(i));
                    }
                }
                if (conetnList.size() < 2) {
                    CustomToast.showToast(mContext, "请设置至少2个答案选项", 100);
                    break;
                }
                if (set.size() != conetnList.size()) {
                    CustomToast.showToast(mContext, "选项重复", 100);
                    break;
                }

                // A new bean is built rather than editing the incoming one, and only the list that
                // matches type is set.
                EventOptionBean bean = new EventOptionBean();
                bean.setTitle(title);
                if (type == 0) {
                    bean.setSingle_options(conetnList);
                } else if (type == 1) {
                    bean.setMuilt_options(conetnList);
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean(EventConstants.UPDATE, is_update);
                bundle.putParcelable(EventConstants.CHOICE_BEAN, bean);
                intent.putExtras(bundle);
                // The caller receives the bean together with whether it edits an existing
                // question.
                setResult(RESULT_OK, intent);
                goBackFI_SR();
                break;
            default:
                break;
        }
    }

    private void setListener() {
        choice_add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Util.hideSoftInput(v);
                // Appends a blank option and rebuilds with focus on it; going from two rows to
                // three makes every row deletable.
                brief_list.add("");
                addViews2Layout(brief_list, true);

            }

        });
        input_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires when the title reaches exactly maxLength, which the length filter keeps it
                // from passing.
                if (s.length() == maxLength) {
                    CustomToast.showToast(mContext, "选项标题字数已达" + maxLength + "(不能超过" + maxLength + "字)", 100);
                }
            }
        });
    }

    private void initMyActionBar() {
        TextView confirm = Util.getNewTextView(mContext);
        confirm.setText("完成");
        confirm.setGravity(Gravity.CENTER_VERTICAL);// 设置menu的字体为垂直居中
        confirm.setPadding(0, 0, Util.toDip(15), 0);// 设置内边距，右边15dp
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);// 设置字体大小为15sp
        confirm.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));// 设置导航标题颜色，默认白色
        // Registered under CONFIRM, which onMenuClick matches to run validation.
        actionBar.addMenu(CONFIRM, confirm, false);

        TextView cancel = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams cancel_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancel_params.setMargins(Util.toDip(15), 0, 0, 0);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setLayoutParams(cancel_params);
        cancel.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        // Left views are cleared first so the 取消 text replaces the default back view.
        actionBar.removeAllLeftView();
        actionBar.setBackView(cancel);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackFI_SR();
        }
        // True is returned for every key code, so all key presses are reported as handled, not
        // only back.
        return true;
    }

}
