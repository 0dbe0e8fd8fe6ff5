/*
 * Renders one comment row. setComment fills the avatar, name, time, body, an optional quoted
 * original comment, and the reply and praise counts, and it reads a local FinalDb to show whether
 * the current or anonymous user has already praised the comment. Callers set the bundle, report
 * list and close flag before setComment, because initComment and the click handlers read those
 * fields. A reply tap copies the comment's id and member id into the shared bundle and opens the
 * comment screen. When isExistReport is 1, tapping the row opens a dialog offering reply or
 * report; a report may pass through login, then a reason picker, then a network request whose
 * result is toasted.
 */
package com.zenbefen.android.factory.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListNewItemLayout extends FrameLayout {

    @InjectByName
    private LinearLayout comment_layout;
    @InjectByName
    private RelativeLayout comment_zan_rl;
    @InjectByName
    private LinearLayout comment_item_layout;
    @InjectByName
    private LinearLayout comment_item_pre_ll;
    @InjectByName
    private TextView comment_item_name;//评论人的名字
    @InjectByName
    private TextView comment_item_time;//评论的时间
    @InjectByName
    private TextView comment_item_content;//评论内容
    @InjectByName
    private TextView comment_item_pre_content;
    @InjectByName
    private TextView comment_item_pre_name;
    @InjectByName
    private TextView comment_comment_num;//点评的数量

    @InjectByName
    private TextView comment_zan_num;//评论里面的赞
    @InjectByName
    private ImageView comment_comment_img;//点评按钮
    @InjectByName
    private ImageView comment_zan_img;//点赞图标
    @InjectByName
    private CircleImageView comment_avatar;//评论人的头像
    @InjectByName
    private View h_line_cb;
    @InjectByName
    private ImageView comment_item_pre_arrow;

    /**
     * Kept for inflating layouts, loading images, showing dialogs and toasts, and building the
     * report request.
     */
    private Context context;
    /**
     * Square avatar size in pixels, computed once in initSize and passed to the image loader so
     * the bitmap matches the view.
     */
    private int headSize;//头像的大小
    /**
     * May stay null, so each call site checks it before forwarding praise or reply taps.
     */
    private ICommentItemClickListener mListener;

    /**
     * Replaced on every setComment and read later by the click handlers, so a recycled row always
     * acts on the comment it currently shows.
     */
    private CommentBean bean;

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.comment_list_item_layout, null);
        // Fills the annotated view fields from the inflated layout; it must run before initSize,
        // which dereferences comment_avatar.
        Injection.init(this, view);
        initSize();
        addView(view);
        setBackgroundColor(Color.WHITE);
        // At construction isColseOther still holds its initial false, so the listeners are
        // attached here; a later setCloseOther only changes what initComment shows.
        if (!isColseOther) {
            setLisentens();
        }
    }

    private void initSize() {
        // Ties the avatar to screen width, e.g. a width of 750 gives (int) 80.025 = 80 pixels for
        // both sides.
        headSize = (int) (Variable.WIDTH * 0.1067);
        comment_avatar.getLayoutParams().width = headSize;
        comment_avatar.getLayoutParams().height = headSize;
    }

    /**
     * Set only by changeToNight; the action dialog and the report reason dialog read it to pick
     * their night styling.
     */
    private boolean isNight = false;

    public void hideZanView() {
        Util.setVisibility(comment_zan_rl, View.GONE);
    }

    /**
     * 切换夜间模式
     */
    public void changeToNight() {
        // initComment later overwrites comment_zan_num's color with the praised or unpraised
        // color, so binding a comment after this call replaces the night color on that count.
        isNight = true;
        setBackgroundResource(R.color.night_bg_color);
        comment_zan_num.setTextColor(0xff888888);
        comment_comment_num.setTextColor(0xff888888);
        comment_zan_num.setTextColor(0xff888888);
        comment_item_name.setTextColor(0xff666666);
        comment_item_time.setTextColor(0xff999999);
        comment_item_pre_content.setTextColor(0xff999999);
        comment_item_pre_name.setTextColor(0xff999999);
        comment_item_content.setTextColor(0xff999999);
        h_line_cb.setBackgroundResource(R.color.night_line_color);
    }

    /**
     * Page parameters supplied by the host; createComment writes the reply keys into it and
     * sendReport reads the content ids from it, so both depend on setBundle having been called.
     */
    private Bundle bundle;
    private String sign;

    /**
     * A null bean is stored but the views are left untouched and keep whatever the row showed
     * before.
     */
    public void setComment(CommentBean bean, FinalDb fdb, String sign) {
        this.bean = bean;
        this.sign = sign;
        if (bean != null) {
            initComment(fdb, sign);
        }
    }


    /**
     * When true, initComment hides both the reply area and the praise area.
     */
    private boolean isColseOther = false;

    /**
     * Reason labels for the picker, built lazily from report_list on the first report and reused
     * afterwards.
     */
    private String[] items;
    private ArrayList<ReasonBean> report_list;
    /**
     * A value of 1 makes a row tap open the reply or report dialog, and it also hides the
     * reply-count area.
     */
    private int isExistReport;

    public void setReportList(ArrayList<ReasonBean> report_list, int isExistReport) {
        this.report_list = report_list;
        this.isExistReport = isExistReport;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setCloseOther(boolean isCloseOther) {
        isColseOther = isCloseOther;
    }

    private void setLisentens() {

        comment_zan_rl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (mListener != null) {
                    mListener.onPraiseAction();
                }
            }
        });

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Row taps do nothing unless reporting is enabled for this list.
                if (isExistReport == 1) {
                    onCommentItemClick(bean);
                }
            }
        });

        comment_comment_img.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // Navigation happens only when a bundle was set, but the listener is notified
                // either way.
                createComment(bean.getId(), bean.getMemberId());
                if (mListener != null) {
                    mListener.onReplyAction();
                }
            }
        });

        comment_comment_num.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                createComment(bean.getId(), bean.getMemberId());
                if (mListener != null) {
                    mListener.onReplyAction();
                }
            }
        });

    }


    public CommentListNewItemLayout(Context context) {
        super(context);
        init(context);
    }

    public CommentListNewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentListNewItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TextView getCommentZan() {
        return comment_zan_num;
    }

    public LinearLayout getComment_layout() {
        return comment_layout;
    }

    public ImageView getZanImage() {
        return comment_zan_img;
    }


    /**
     * Chooses a fallback for each empty field: the default avatar, the user name when there is no
     * nickname, an empty time and body, and "0" for the counts.
     */
    private void initComment(FinalDb fdb, String sign) {
        if (!Util.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(context, bean.getAvatar(), comment_avatar, R.drawable.comment_user_default, headSize, headSize);
        } else {
            ThemeUtil.setImageResource(context, comment_avatar, R.drawable.comment_user_default);
        }
        if (!Util.isEmpty(bean.getNickName())) {
            comment_item_name.setText(bean.getNickName());
        } else {
            comment_item_name.setText(bean.getUserName());
        }
        // The server time is in seconds, so three zeros are appended to get milliseconds, e.g.
        // "1500000000" becomes 1500000000000 before formatting.
        comment_item_time.setText(Util.isEmpty(bean.getPubTime()) ? "" : DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy-MM-dd HH:mm"));
        comment_item_content.setText(Util.isEmpty(bean.getContent()) ? "" : bean.getContent());
        // The quote block and its arrow appear only when there is original content; the quoted
        // author's name is shown only when it is non-empty.
        if (!Util.isEmpty(bean.getOri_content())) {
            comment_item_pre_content.setText(bean.getOri_content());

            if (!TextUtils.isEmpty(bean.getOri_username())) {
                comment_item_pre_name.setText(bean.getOri_username());
                Util.setVisibility(comment_item_pre_name, View.VISIBLE);
            } else {
                Util.setVisibility(comment_item_pre_name, View.GONE);
            }
            Util.setVisibility(comment_item_pre_ll, View.VISIBLE);
            Util.setVisibility(comment_item_pre_arrow, View.VISIBLE);
        } else {
            Util.setVisibility(comment_item_pre_ll, View.GONE);
            Util.setVisibility(comment_item_pre_arrow, View.GONE);
        }

		/* 获取回复数量 点赞数量 */
        if (isColseOther) {
            Util.setVisibility(comment_item_layout, View.GONE);
            Util.setVisibility(comment_zan_rl, View.GONE);
        } else {
            Util.setVisibility(comment_zan_rl, View.VISIBLE);
            comment_comment_num.setText(Util.isEmpty(bean.getReplyNum()) ? "0" : bean.getReplyNum());
            comment_zan_num.setText(Util.isEmpty(bean.getUseful()) ? "0" : bean.getUseful());
            ArrayList<SupportBean> zanNum;
            // An empty token means no one is logged in, so praise records are looked up under the
            // anonymous user id instead of the account id.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                zanNum = SupportUtil.getUnLoginSupportDate(fdb, sign, bean.getId(), Variable.ANONYMITY_SETTING_USER_ID);
            } else {
                zanNum = SupportUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
            }
            if (zanNum != null && zanNum.size() > 0) {
                // An already-praised comment gets a disabled but still clickable praise area, the
                // active icon and the highlight color; otherwise the area is enabled with the
                // plain icon and grey text.
                comment_zan_rl.setEnabled(false);
                comment_zan_rl.setClickable(true);
                ThemeUtil.setImageResource(context, comment_zan_img, R.drawable.comment_base_like_active);
                comment_zan_num.setTextColor(Color.parseColor("#ef4850"));
            } else {
                comment_zan_rl.setEnabled(true);
                comment_zan_rl.setClickable(true);
                ThemeUtil.setImageResource(context, comment_zan_img, R.drawable.comment_base_like);
                comment_zan_num.setTextColor(Color.parseColor("#999999"));
            }
            if (isExistReport == 1) {
                Util.setVisibility(comment_item_layout, View.GONE);
                // The cast assumes comment_zan_num sits in a RelativeLayout. With the reply area
                // hidden, the count is pinned to the parent's right edge.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) comment_zan_num.getLayoutParams();
                if (lp != null) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    comment_zan_num.setLayoutParams(lp);
                }
            } else {
                Util.setVisibility(comment_item_layout, View.VISIBLE);
            }
        }
    }

    /**
     * Returns without showing anything when no reasons were supplied.
     */
    private void showReportDailog(final String tableName, final String userId, final String comment_id) {
        if (report_list == null || report_list.size() == 0) return;
        // Filled only while null, so the labels keep the reasons from the first call even if
        // setReportList later swaps the list.
        if (items == null) {
            items = new String[report_list.size()];
            int l = report_list.size();
            for (int i = 0; i < l; i++) {
                items[i] = report_list.get(i).getReason();
            }
        }

        MMAlert.showAlert(context, context.getString(R.string.comment_reason_report), items, null, new MMAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                // Only indexes inside the reason list send a report; any other value closes the
                // picker with no request.
                if (whichButton < report_list.size()) {
                    sendReport(tableName, userId, report_list.get(whichButton).getReason_id(), comment_id);
                }
            }
        }, null, isNight);
    }

    /**
     * Writes is_reply, uid_reply and fid into the shared bundle, overwriting the values from any
     * earlier reply, then opens the comment screen for this sign. Without a bundle it does
     * nothing.
     */
    public void createComment(String fid, String uid_reply) {
        if (bundle != null) {
            bundle.putInt("is_reply", 1);
            bundle.putString("uid_reply", uid_reply);
            bundle.putString("fid", fid);
            Go2Util.goToComment(context, sign, true, bundle);
        }
    }

    /**
     * Builds a small action dialog, 90% of the screen width, from its own layout. Reply delegates
     * to createComment, and report may first require login.
     */
    private void onCommentItemClick(final CommentBean bean) {

        View childView = LayoutInflater.from(context).inflate(R.layout.comment_item_dialog, null);
        // This local refers to the dialog's container and shadows the field of the same name, so
        // night styling here affects only the dialog.
        final LinearLayout comment_item_layout = (LinearLayout) childView.findViewById(R.id.comment_item_layout);
        final LinearLayout replay_layout = (LinearLayout) childView.findViewById(R.id.replay_layout);
        final LinearLayout report_layout = (LinearLayout) childView.findViewById(R.id.report_layout);
        final TextView report_text = (TextView) childView.findViewById(R.id.report_text);
        final TextView replay_text = (TextView) childView.findViewById(R.id.replay_text);
        final Dialog dialog = MMAlert.showAlert(context, childView, true, (int) (Variable.WIDTH * 0.9), 0);
        if (isNight) {
            comment_item_layout.setBackgroundResource(R.color.night_bg_color);
            replay_text.setTextColor(getResources().getColor(R.color.night_text_color));
            report_text.setTextColor(getResources().getColor(R.color.night_text_color));
        }
        replay_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View paramView) {
                createComment(bean.getId(), bean.getMemberId());
                dialog.dismiss();
            }
        });
        report_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // A logged-out user is sent to login first; the reason picker appears and the
                // action dialog closes only after login succeeds.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(context).goLogin(sign, new ILoginListener() {

                        @Override
                        public void onLoginSuccess(Context mContext) {
                            showReportDailog(bean.getTablename(), bean.getMemberId(), bean.getId());
                            dialog.dismiss();
                        }
                    });
                } else {
                    showReportDailog(bean.getTablename(), bean.getMemberId(), bean.getId());
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Copies the page ids from the bundle, adds the comment, reported user, reason and token, and
     * issues the comment/comment_report request. cmid is sent only when non-empty.
     */
    private void sendReport(String tableName, String userId, String reasonId, String comment_id) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", bundle.getString("cid"));
        map.put("contentid", bundle.getString("contentid"));
        map.put("content_id", bundle.getString("content_id"));
        map.put("mod_uniqueid", bundle.getString("mod_uniqueid"));
        map.put("app_uniqueid", bundle.getString("app_uniqueid"));
        if (!TextUtils.isEmpty(bundle.getString("cmid"))) {
            map.put("cmid", bundle.getString("cmid"));
        }
        if (!TextUtils.isEmpty(bundle.getString("cid"))) {
            map.put("cid", bundle.getString("cid"));
        }
        map.put("column_id", bundle.getString("column_id"));
        map.put("tablename", tableName);
        map.put("comment_id", comment_id);
        map.put("user_id", userId);
        map.put("reason_id", reasonId);
        map.put("access_token", Variable.SETTING_USER_TOKEN);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_report", map);
        DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // The server's "result" text is shown as a toast; a response that fails validation
                // or JSON parsing shows nothing.
                if (ValidateHelper.isValidData(context, response)) {
                    String result;
                    try {
                        result = JsonUtil.parseJsonBykey(new JSONObject(response), "result");
                        CustomToast.showToast(context, result, 0);
                    } catch (JSONException e) {
                    }

                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // A transport failure always shows the fixed report-failed message.
                CustomToast.showToast(context, context.getString(R.string.comment_report_failed), 0);

            }
        });
    }

    /**
     * Callbacks for row actions; this class calls onPraiseAction on a praise tap and onReplyAction
     * after a reply-icon or reply-count tap.
     */
    public interface ICommentItemClickListener {
        public void onReplyAction();

        public void onReportAction();

        public void onPraiseAction();
    }

    public void setCommentItemListner(ICommentItemClickListener mListener) {
        this.mListener = mListener;
    }
}
