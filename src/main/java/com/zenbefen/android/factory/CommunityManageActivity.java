/*
 * Shows a moderation menu for one community post and sends the chosen action through
 * CommunityRequestUtil. onCreate reads the target id, author, forum, review status, reply flag and
 * the current top/essence/hot flags from the bundle, widens the window, then calls initViews and
 * setListener. initViews picks which buttons show from status and manageReply. The top, essence
 * and hot buttons send the opposite of the flag they were opened with, pass and return send a
 * review code, delete asks for confirmation first, and gag forwards the author data to another
 * page. Each action closes the menu with goBackT2B.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.CommunityRequestUtil;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.widget.MMAlert;

public class CommunityManageActivity extends BaseActivity {

    /**
     * Action buttons; initViews shows or hides them by status, so a listener can exist on a button
     * the user never sees.
     */
    private TextView manage_button_top, manage_button_essence, manage_button_hot,
            manage_button_pass, manage_button_delete, manage_button_gad, manage_button_cancel,
            manage_button_callback;
    /**
     * Separator views paired with the buttons; each is hidden or shown together with its button.
     */
    private View top_view, essence_view, hot_view, pass_view, callback_view, delete_view;
    private RelativeLayout manage_main;
    private LinearLayout manage_layout;
    /**
     * id_2 holds the bundle's "id" value and is the target of every request sent from this menu;
     * status selects the button set in initViews.
     */
    private String id_2, userId, forum_id, status;
    /**
     * Set once in onCreate and never changed here, so a toggle request always sends the inverse of
     * the value the menu was opened with.
     */
    private boolean isTop = false, isEssence = false, isHot = false;
    /**
     * Also passed unchanged to the delete request.
     */
    private int manageReply;//是否管理回复 1：是管理回复
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews, because ThemeUtil.setBackground there receives mContext.
        mContext = CommunityManageActivity.this;
        setContentView(R.layout.community_manage);
        id_2 = bundle.getString("id");
        userId = bundle.getString("userId");
        forum_id = bundle.getString("forum_id");
        manageReply = bundle.getInt("isDeleteReplyPost");
        // initViews calls status.equals without a null check, so the launching code must put
        // "status" in the bundle.
        status = bundle.getString("status");
        username = bundle.getString("username");
        // The flags arrive as strings and are turned into booleans here; they decide both the
        // button labels and the values the toggles send.
        isTop = ConvertUtils.toBoolean(bundle.getString("top"));
        isEssence = ConvertUtils.toBoolean(bundle.getString("essence"));
        isHot = ConvertUtils.toBoolean(bundle.getString("hot"));
        setFullScreen();
        // Must run before setListener, which attaches listeners to the fields found here.
        initViews();
        setListener();
    }

    private void initViews() {
        manage_button_top = (TextView) findViewById(R.id.manage_button_top);
        top_view = findViewById(R.id.manage_top_view);
        manage_button_essence = (TextView) findViewById(R.id.manage_button_essence);
        essence_view = findViewById(R.id.manage_essence_view);
        manage_button_hot = (TextView) findViewById(R.id.manage_button_hot);
        hot_view = findViewById(R.id.manage_hot_view);
        manage_main = (RelativeLayout) findViewById(R.id.manage_main);
        manage_layout = (LinearLayout) findViewById(R.id.manage_layout);
        manage_button_pass = (TextView) findViewById(R.id.manage_button_pass);
        manage_button_delete = (TextView) findViewById(R.id.manage_button_delete);
        manage_button_gad = (TextView) findViewById(R.id.manage_button_gad);
        manage_button_cancel = (TextView) findViewById(R.id.manage_button_cancel);
        manage_button_callback = (TextView) findViewById(R.id.manage_button_callback);
        pass_view = findViewById(R.id.manage_pass_view);
        callback_view = findViewById(R.id.manage_callback_view);
        delete_view = findViewById(R.id.manage_delete_view);

        // Three cases: "1" hides pass and shows either the flag buttons or, when manageReply is 1,
        // only the non-flag actions; "2" shows pass but hides return; any other value shows both
        // pass and return. Example: status "1", manageReply 0, isTop true shows the top button
        // with the cancel-pin label.
        if (status.equals("1")) {
            Util.setVisibility(manage_button_pass, View.GONE);
            Util.setVisibility(pass_view, View.GONE);
            if (manageReply == 1) {
                funchtionForSetVisibility();
                // In reply mode the return button gets the top-rounded background that the other
                // branches give to the pass button.
                ThemeUtil.setBackground(mContext, manage_button_callback, R.drawable.round_background_white_top);
            } else {
                Util.setVisibility(manage_button_top, View.VISIBLE);
                Util.setVisibility(top_view, View.VISIBLE);
                Util.setVisibility(manage_button_essence, View.VISIBLE);
                Util.setVisibility(essence_view, View.VISIBLE);
                Util.setVisibility(manage_button_hot, View.VISIBLE);
                Util.setVisibility(hot_view, View.VISIBLE);
                // Each label names the action a tap will perform, so a post already pinned shows
                // the cancel label, matching the "0" its listener sends.
                if (isTop) {
                    manage_button_top.setText("取消置顶");
                } else {
                    manage_button_top.setText("置顶");
                }
                if (isEssence) {
                    manage_button_essence.setText("取消精华");
                } else {
                    manage_button_essence.setText("设为精华");
                }
                if (isHot) {
                    manage_button_hot.setText("取消热帖");
                } else {
                    manage_button_hot.setText("设为热帖");
                }
            }
        } else if (status.equals("2")) {
            funchtionForSetVisibility();
            Util.setVisibility(manage_button_pass, View.VISIBLE);
            ThemeUtil.setBackground(mContext, manage_button_pass, R.drawable.round_background_white_top);
            Util.setVisibility(manage_button_callback, View.GONE);
            Util.setVisibility(callback_view, View.GONE);
        } else {
            funchtionForSetVisibility();
            Util.setVisibility(manage_button_pass, View.VISIBLE);
            ThemeUtil.setBackground(mContext, manage_button_pass, R.drawable.round_background_white_top);
            Util.setVisibility(manage_button_callback, View.VISIBLE);
            Util.setVisibility(callback_view, View.VISIBLE);
        }
    }

    /**
     * Hides the three flag buttons and their separators; shared by reply mode and by every status
     * other than "1".
     */
    private void funchtionForSetVisibility() {
        Util.setVisibility(manage_button_top, View.GONE);
        Util.setVisibility(top_view, View.GONE);
        Util.setVisibility(manage_button_essence, View.GONE);
        Util.setVisibility(essence_view, View.GONE);
        Util.setVisibility(manage_button_hot, View.GONE);
        Util.setVisibility(hot_view, View.GONE);
    }

    /**
     * Registers a click handler on every button and on the outer area; each handler reads the
     * fields set in onCreate.
     */
    private void setListener() {
        /**
         * 置顶
         */
        manage_button_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String statusValue;
                // Inverts the launch flag: isTop true sends "0" to unpin, false sends "1" to pin.
                if (isTop) {
                    statusValue = "0";
                } else {
                    statusValue = "1";
                }
                // The request is started and the menu closes at once; nothing here waits for or
                // checks the server's answer.
                CommunityRequestUtil.setPostStatus(mContext, api_data, id_2, "is_top", statusValue);
                goBackT2B();
            }
        });

        /**
         * 精华
         */
        manage_button_essence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String statusValue;
                if (isEssence) {
                    statusValue = "0";
                } else {
                    statusValue = "1";
                }
                CommunityRequestUtil.setPostStatus(mContext, api_data, id_2, "is_essence", statusValue);
                goBackT2B();
            }
        });

        /**
         * 热帖
         */
        manage_button_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String statusValue;
                if (isHot) {
                    statusValue = "0";
                } else {
                    statusValue = "1";
                }
                CommunityRequestUtil.setPostStatus(mContext, api_data, id_2, "is_hot", statusValue);
                goBackT2B();
            }
        });

        /**
         * 点击外部关闭掉窗口
         */
        manage_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackT2B();

            }
        });

        /**
         * 取消
         */
        manage_button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                goBackT2B();
            }
        });


        /**
         * 通过
         */
        manage_button_pass.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View paramView) {
                // "1" is the review code sent for pass; the return button below sends "2" through
                // the same call.
                CommunityRequestUtil.manageAction(mContext, api_data, "1", id_2);
                goBackT2B();
            }
        });

        /**
         * 打回
         */
        manage_button_callback.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                CommunityRequestUtil.manageAction(mContext, api_data, "2", id_2);
                goBackT2B();
            }
        });

        /**
         * 删除
         */
        manage_button_delete.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View paramView) {
                // The button list is made invisible rather than closed, so only the dialog shows;
                // both dialog outcomes then close the menu.
                Util.setVisibility(manage_layout, View.INVISIBLE);
                deleteDialog();
            }
        });

        /**
         * 禁言
         */
        manage_button_gad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes into the same bundle object read in onCreate, so the gag page receives
                // every key from the launch as well as these three.
                bundle.putString("userId", userId);
                bundle.putString("forum_id", forum_id);
                bundle.putString("username", username);
                // The target page is addressed by joining sign with "CommunityGag".
                Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityGag", null), "", "", bundle);
                goBackT2B();
            }
        });
    }

    /**
     * 删除帖子确认框
     */
    protected void deleteDialog() {
        // Confirmation dialog: OK sends the delete request and closes, cancel only closes.
        MMAlert.showAlert(mContext, null, "确定删除该帖子?", "提示", null, null, new MMAlert.OnDialogClick() {

            @Override
            public void onOkListener(String content) {
                // manageReply goes with the delete so the request carries the same reply flag the
                // menu was opened with.
                CommunityRequestUtil.detelePostAction(mContext, api_data, id_2, manageReply);
                goBackT2B();
            }

            @Override
            public void onCancelListener(EditText et) {
                goBackT2B();
            }

            // Required by the interface; no action.
            @Override
            public void onClickPreListener(EditText et) {
            }
        }, false);
    }

    /**
     * 使窗口宽度铺满屏幕
     */
    private void setFullScreen() {
        WindowManager manager = this.getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Only the width is changed, to the display width; the height keeps whatever the window
        // attributes already held.
        lp.width = display.getWidth();
        this.getWindow().setAttributes(lp);
    }

}
