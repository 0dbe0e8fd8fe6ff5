/*
 * Binds each row of a list of events for one of two tabs: events the user published, or events the
 * user signed up for. getView reuses a RecordHolder stored as the row's tag, sizes and spaces the
 * row from module_data and the screen width, and fills it from an EventMainBean. The status code
 * ("0", "1" or "2") decides which buttons show and what a click does. A click either opens another
 * page through Go2Util with a Bundle, shows a toast, opens the reused reason dialog, or confirms
 * and sends a cancel request. A successful cancel is reported only by a broadcast with the raw
 * response, not by changing the adapter's items.
 */
package com.zenbefen.android.factory.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows come from the items list kept by DataListAdapter, and every item must be an EventMainBean
 * because getView casts each one.
 */
public class EventMyEventsAdapter extends DataListAdapter{

    private Context mContext;
    private LayoutInflater inflate;
    /**
     * Fixed at construction and read in every getView call to choose which button bar is shown and
     * which bean fields drive the clicks.
     */
    private boolean is_create_activity = true;//是否是我发布的活动的tab
    /**
     * Colour from module_data, used for the status text of each row and for the OK button of the
     * reason dialog.
     */
    private int bntColor;
    /**
     * Set in the constructor but not read by any method here.
     */
    private int tv_color;
    private Activity mActivity;
    private Map<String, String> api_data;
    private Map<String, String> module_data;
    /**
     * Side of the square avatar, one tenth of Variable.WIDTH; for a width of 1080 it is 108.
     */
    private int user_photo_size;
    private String sign;
    /**
     * Side of the square cover image and height of its container, three tenths of Variable.WIDTH;
     * for a width of 1080 it is 324.
     */
    private int index_pic_size;

    /**
     * Content view of the reason dialog, inflated on the first showDialog call and searched again
     * on later calls to update the message.
     */
    private View view;
    /**
     * Single reason dialog shared by all rows; it stays non-null after being dismissed, so later
     * calls only update its text and show it again.
     */
    private Dialog dlg;

    /**
     * mActivity must be a BaseSimpleActivity, because the row click handlers cast it to show
     * toasts; any other Activity causes a ClassCastException on click. inflate is used only by
     * showDialog, while rows are inflated from mContext.
     */
    public EventMyEventsAdapter(Map<String, String> module_data, Map<String, String> api_data, String sign, Context context, Activity act, boolean is_create_activity, LayoutInflater inflate){
        this.mContext = context;
        this.mActivity = act;
        this.inflate = inflate;
        this.is_create_activity = is_create_activity;
        this.module_data = module_data;
        // Both colours are read once here, so a change in module_data after construction does not
        // reach rows already bound.
        bntColor = EventConstants.getButtonBg(module_data);
        tv_color = EventConstants.getTitleColor(module_data);
        this.sign = sign;
        this.api_data = api_data;
        user_photo_size = (int) (Variable.WIDTH * 0.1);
        index_pic_size = (int) (Variable.WIDTH * 0.3);
    }

    @Override
    public void appendData(ArrayList data) {
        super.appendData(data);
    }

    @Override
    public void clearData() {
        super.clearData();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow the order of the list and are not tied to an
        // event.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View-holder pattern: the findViewById lookups run only when a new row is inflated, and a
        // recycled row gets its holder back from the tag.
        RecordHolder holder = null;
        if (convertView == null) {
            holder = new RecordHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with a null parent, so the parent's layout params for the root are not
            // applied.
            convertView = inflater.inflate(R.layout.event_mine_list_item_layout, null);
            holder.event_mine_main_content_layout = (LinearLayout) convertView.findViewById(R.id.event_mine_main_content_layout);
            holder.event_mine_item_head_content_layout = (RelativeLayout) convertView.findViewById(R.id.event_mine_item_head_content_layout);
            holder.event_mine_item_head_img = (CircleImageView) convertView.findViewById(R.id.event_mine_item_head_img);
            holder.event_mine_item_name_tv = (TextView) convertView.findViewById(R.id.event_mine_item_name_tv);
            holder.event_mine_item_time_tv = (TextView) convertView.findViewById(R.id.event_mine_item_time_tv);//活动发布时间
            holder.event_mine_item_status_tv = (TextView) convertView.findViewById(R.id.event_mine_item_status_tv);
            holder.event_mine_item_content_layout = (LinearLayout) convertView.findViewById(R.id.event_mine_item_content_layout);
            holder.event_mine_item_title_tv = (TextView) convertView.findViewById(R.id.event_mine_item_title_tv);
            holder.event_mine_item_content_rl = (RelativeLayout) convertView.findViewById(R.id.event_mine_item_content_rl);
            holder.event_mine_item_content_iv = (ImageView) convertView.findViewById(R.id.event_mine_item_content_iv);
            holder.event_mine_item_content_play_iv = (ImageView) convertView.findViewById(R.id.event_mine_item_content_play_iv);
            holder.event_mine_item_signup_content_rl = (RelativeLayout) convertView.findViewById(R.id.event_mine_item_signup_content_rl);
            holder.event_mine_item_signup_time_tv = (TextView) convertView.findViewById(R.id.event_mine_item_signup_time_tv);//活动举办时间
            holder.event_mine_item_signup_location_tv = (TextView) convertView.findViewById(R.id.event_mine_item_signup_location_tv);
            holder.event_mine_item_signup_people_tv = (TextView) convertView.findViewById(R.id.event_mine_item_signup_people_tv);
            holder.event_mine_item_shenhe_people_tv = (TextView) convertView.findViewById(R.id.event_mine_item_shenhe_people_tv);
            holder.event_mine_item_opre_layout1 = (RelativeLayout) convertView.findViewById(R.id.event_mine_item_opre_layout1);
            holder.event_mine_item_edit_tv = (TextView) convertView.findViewById(R.id.event_mine_item_edit_tv);
            holder.event_mine_item_bottom_divder = convertView.findViewById(R.id.event_mine_item_bottom_divder);
            holder.event_mine_item_opre_layout2 = (RelativeLayout) convertView.findViewById(R.id.event_mine_item_opre_layout2);
            holder.event_mine_item_lookreason_tv = (TextView) convertView.findViewById(R.id.event_mine_item_lookreason_tv);
            holder.event_mine_item_signup_looknamelist_tv = (TextView) convertView.findViewById(R.id.event_mine_item_signup_looknamelist_tv);
            // The tag is what the else branch reads back; a recycled row without this tag would
            // make the cast below fail.
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Every later bind step and every listener created below reads this bean; the listeners
        // capture it as final, so clicks act on the bean bound at that moment.
        final EventMainBean bean = (EventMainBean) items.get(position);

        //设置列表与屏幕边距和item上下边距
        int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
        int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.event_mine_main_content_layout.getLayoutParams();
        if (card_horizontal_space > 0 || card_vertical_space > 0) {
            // Side and top margins are scaled with Util.parseSize320; the bottom margin is always
            // 0, since the gap below a row comes from the divider height instead.
            lp.setMargins(Util.parseSize320(card_horizontal_space), Util.parseSize320(card_vertical_space), Util.parseSize320(card_horizontal_space), 0);
            holder.event_mine_main_content_layout.setLayoutParams(lp);
        }

        LinearLayout.LayoutParams bottomDivider_Lp = (LinearLayout.LayoutParams) holder.event_mine_item_bottom_divder.getLayoutParams();
        // The divider height also takes the vertical space, so a value of 10 gives the same scaled
        // size for the top margin and for the gap.
        if (card_vertical_space > 0) {
            bottomDivider_Lp.height = Util.parseSize320(card_vertical_space);
            holder.event_mine_main_content_layout.setLayoutParams(lp);
        }
        // The first row drops its top margin so the list starts flush with its top edge while
        // keeping the side margins.
        if (position == 0 && card_vertical_space > 0) {
            lp.setMargins(card_horizontal_space, 0, card_horizontal_space, 0);
            holder.event_mine_main_content_layout.setLayoutParams(lp);
        }
        //设置分割线
        if (position == getCount() - 1) {
            holder.event_mine_item_bottom_divder.setVisibility(View.GONE);
        } else {
            holder.event_mine_item_bottom_divder.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.event_mine_item_head_img.getLayoutParams();
        params.height = user_photo_size;
        params.width = user_photo_size;
        // The avatar is forced to a square of user_photo_size and loaded at that size, with a
        // default drawable as the placeholder.
        holder.event_mine_item_head_img.setLayoutParams(params);
        EventCommonUtil.loadImage(mContext, bean.getAvatar(), holder.event_mine_item_head_img, user_photo_size, user_photo_size, R.drawable.event_default_user_2x);
        holder.event_mine_item_name_tv.setText("" + bean.getUsername());
        if (!TextUtils.isEmpty(bean.getCreate_time())) {
            try {
                // create_time holds seconds, so three zeros are appended to get milliseconds:
                // "1500000000" becomes 1500000000000. If the text is not a number, the exception
                // is printed and the time text is left unchanged.
                holder.event_mine_item_time_tv.setText(DataConvertUtil.getRefrshTime(Long.parseLong(bean.getCreate_time() + "000"), "yyyy-MM-dd"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The start field shows the date as month and day followed by the hour and minute; when
        // end_time is empty the two parts are joined with a space. If parsing fails, str stays ""
        // and the field is cleared.
        if (!TextUtils.isEmpty(bean.getStart_time())) {
            String str = "";
            try {
                str = DataConvertUtil.timestampToString(Long.parseLong(bean.getStart_time() + "000"), "MM月dd日") + DataConvertUtil.timestampToString(Long.parseLong(bean.getStart_time() + "000"), "HH:mm");
                if (TextUtils.isEmpty(bean.getEnd_time())) {
                    str = DataConvertUtil.timestampToString(Long.parseLong(bean.getStart_time() + "000"), "MM月dd日") + " " + DataConvertUtil.timestampToString(Long.parseLong(bean.getStart_time() + "000"), "HH:mm");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.event_mine_item_signup_time_tv.setText(str);
        }
        holder.event_mine_item_signup_location_tv.setText(bean.getAct_address());
        // An empty enroll count is shown as zero people signed up, otherwise the count is placed
        // before the same suffix.
        holder.event_mine_item_signup_people_tv.setText(TextUtils.isEmpty(bean.getEnroll_num()) ? "0人已报名" : bean.getEnroll_num() + "人已报名");
        // Only the number part is coloured: for "12" the text is "12人待审核" and the span covers
        // characters 0 to 2. With an empty count the text is not set here.
        if (!TextUtils.isEmpty(bean.getEnroll_not_audit_num())) {
            String str = bean.getEnroll_not_audit_num();
            String txet = str + "人待审核";
            holder.event_mine_item_shenhe_people_tv.setText(SpannableStringUtil.addColor(mContext, txet, 0, str.length(), Color.parseColor("#fab482")));
        }
        bean.getPicList();

        // The cover image and its container share index_pic_size, so the image box is square and
        // the container is exactly as tall as it.
        RelativeLayout.LayoutParams indexLp = (RelativeLayout.LayoutParams) holder.event_mine_item_content_iv.getLayoutParams();
        indexLp.width = index_pic_size;
        indexLp.height = index_pic_size;
        holder.event_mine_item_content_rl.getLayoutParams().height = index_pic_size;
        // The image is loaded only when an index picture is present; otherwise no load is started
        // for this row.
        if (bean.getIndexpic() != null) {
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), holder.event_mine_item_content_iv);
        }
        // With an act_title the two titles are joined directly; without one a fixed tag is placed
        // before the title.
        if (!TextUtils.isEmpty(bean.getAct_title())) {
            holder.event_mine_item_title_tv.setText(bean.getAct_title() + bean.getTitle());
        } else {
            holder.event_mine_item_title_tv.setText("【活动】" + bean.getTitle());
        }
        holder.event_mine_item_status_tv.setTextColor(bntColor);
        // The three action buttons get the same flat background drawable, built each time a row is
        // bound, with 5 passed for each of the four corner arguments.
        holder.event_mine_item_edit_tv.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(Color.parseColor("#f0f0f0"), Color.parseColor("#f0f0f0"), 5, 5, 5, 5));
        holder.event_mine_item_lookreason_tv.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(Color.parseColor("#f0f0f0"), Color.parseColor("#f0f0f0"), 5, 5, 5, 5));
        holder.event_mine_item_signup_looknamelist_tv.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(Color.parseColor("#f0f0f0"), Color.parseColor("#f0f0f0"), 5, 5, 5, 5));
        // Read once for the signed-up branch; the published branch and its click handler call
        // bean.getStatus() again.
        String status = bean.getStatus();
        // Published tab: only the first button bar is shown, and the status text comes from
        // act_status_text when that is not empty.
        if (is_create_activity) {//我发布的活动
            holder.event_mine_item_opre_layout1.setVisibility(View.VISIBLE);
            holder.event_mine_item_opre_layout2.setVisibility(View.GONE);

            if (!Util.isEmpty(bean.getAct_status_text())) {
                holder.event_mine_item_status_tv.setText(bean.getAct_status_text());
            }
            // An approved event ("1") gets a button that opens its sign-up list, keyed by
            // "post_id"; any other status, including empty, gets an edit button keyed by
            // "edit_id".
            if (TextUtils.equals("1", bean.getStatus())) {//已审核通过
                holder.event_mine_item_edit_tv.setText("查看报名");
                holder.event_mine_item_edit_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("post_id", bean.getId());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "EventSignUpNameList", null), "", "", bundle);
                    }
                });
            } else {
                holder.event_mine_item_edit_tv.setText("编辑");
                holder.event_mine_item_edit_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("edit_id", bean.getId());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "EventEdit", null), "", "", b);
                    }
                });
            }

            // Row click by review status: "1" opens the detail page with the bean id, "2" shows
            // the rejection toast, and any other value, empty included, shows the pending toast.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals("1", bean.getStatus())) {//1审核通过的才能跳到详情页，0待审核，2审核不通过
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "EventDetail", null), "", "", bundle);
                    } else if (TextUtils.equals("2", bean.getStatus())) {
                        ((BaseSimpleActivity) mActivity).showToast("抱歉，活动审核未通过，您可以选择其他活动参与报名", 0);
                    } else {
                        ((BaseSimpleActivity) mActivity).showToast("该活动正在审核中，请耐心等候", 0);
                    }

                }
            });
        } else {//我报名的活动
            // Signed-up tab: only the second button bar is shown, and the status text comes from
            // enroll_status_text when that is not empty.
            holder.event_mine_item_opre_layout1.setVisibility(View.GONE);
            holder.event_mine_item_opre_layout2.setVisibility(View.VISIBLE);

            if (!Util.isEmpty(bean.getEnroll_status_text())) {
                holder.event_mine_item_status_tv.setText(bean.getEnroll_status_text());
            }
            // With an empty or unknown status the buttons are cleared, so a recycled row does not
            // keep its previous bean's text or listener.
            holder.event_mine_item_lookreason_tv.setVisibility(View.GONE);
            holder.event_mine_item_signup_looknamelist_tv.setText("");
            holder.event_mine_item_signup_looknamelist_tv.setOnClickListener(null);
            // Status is the enrollment status here: "1" and "0" both offer cancelling, "2" offers
            // the reason and signing up again.
            if (!TextUtils.isEmpty(status)) {
                if (TextUtils.equals("1", status)) {//通过
                    holder.event_mine_item_lookreason_tv.setVisibility(View.GONE);
                    holder.event_mine_item_signup_looknamelist_tv.setText("取消报名");
                    // Cancelling asks for confirmation first, and only the OK callback sends the
                    // request; both EditText callbacks do nothing.
                    holder.event_mine_item_signup_looknamelist_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MMAlert.showAlert(mContext, null, "确认取消吗?", "提示", "确定", "取消", new MMAlert.OnDialogClick() {
                                @Override
                                public void onOkListener(String content) {
                                    // post_id, not the bean id, identifies the event in the cancel
                                    // request.
                                    cancelSignUp(bean.getPost_id());
                                }

                                @Override
                                public void onClickPreListener(EditText et) {

                                }

                                @Override
                                public void onCancelListener(EditText et) {

                                }
                            }, true);
                        }
                    });
                } else if (TextUtils.equals("2", status)) {//拒绝
                    // A rejected enrollment shows the reason button, which opens the shared dialog
                    // with this bean's reason text.
                    holder.event_mine_item_lookreason_tv.setText("查看理由");
                    holder.event_mine_item_lookreason_tv.setVisibility(View.VISIBLE);
                    holder.event_mine_item_lookreason_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(bean);
                        }
                    });

                    // Signing up again opens the sign-up page for the same event, passing post_id
                    // under the key "id".
                    holder.event_mine_item_signup_looknamelist_tv.setText("重新报名");
                    holder.event_mine_item_signup_looknamelist_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.getPost_id());
                            Go2Util.goTo(mContext, Go2Util.join(sign, "EventSignUp", null), "", "", bundle);
                        }
                    });
                } else if (TextUtils.equals("0", status)) {//待审核
                    // Pending enrollment: same cancel flow as the approved case, with the reason
                    // button hidden.
                    holder.event_mine_item_lookreason_tv.setVisibility(View.GONE);
                    holder.event_mine_item_signup_looknamelist_tv.setText("取消报名");
                    holder.event_mine_item_signup_looknamelist_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MMAlert.showAlert(mContext, null, "确认取消吗?", "提示", "确定", "取消", new MMAlert.OnDialogClick() {
                                @Override
                                public void onOkListener(String content) {
                                    cancelSignUp(bean.getPost_id());
                                }

                                @Override
                                public void onClickPreListener(EditText et) {

                                }

                                @Override
                                public void onCancelListener(EditText et) {

                                }
                            }, true);
                        }
                    });
                }
            }

            // In this tab the row click follows post_status, the event's own review status, and
            // opens the detail page with post_id, not the bean id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals("1", bean.getPost_status())) {//1审核通过的才能跳到详情页，0待审核，2审核不通过
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getPost_id());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "EventDetail", null), "", "", bundle);
                    } else if (TextUtils.equals("2", bean.getPost_status())) {
                        ((BaseSimpleActivity) mActivity).showToast("抱歉，活动审核未通过，您可以选择其他活动参与报名", 0);
                    } else {
                        ((BaseSimpleActivity) mActivity).showToast("该活动正在审核中，请耐心等候", 0);
                    }
                }
            });


        }
        return convertView;
    }

    //查看拒绝理由弹出框
    private void showDialog(EventMainBean bean) {
        if (dlg == null) {
            int width = (int) (Variable.WIDTH * 0.65);
            view = inflate.inflate(R.layout.event_myevent_repulse_dialog, null);
            TextView title = (TextView) view.findViewById(R.id.dialog_title);
            TextView inputET = (TextView) view.findViewById(R.id.dialog_msg);
            TextView okBtn = (TextView) view.findViewById(R.id.dialog_ok_btn);
            // The message view is disabled so the reason is shown as read-only text.
            inputET.setEnabled(false);
            inputET.setText(bean.getRepluse_reason());
            title.setText("被拒原因");
            okBtn.setTextColor(bntColor);

            dlg = MMAlert.showAlert(mContext, view, false, width, 0);
            // The OK listener reads the dlg field, which is assigned on the line above, so
            // dismissing works on that same dialog.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
        } else {
            // The message view is looked up again in the saved view so the reason of the bean that
            // was just clicked replaces the old one.
            TextView inputET = (TextView) view.findViewById(R.id.dialog_msg);
            inputET.setText(bean.getRepluse_reason());
            dlg.show();
        }
    }

    /**
     * Holds the views of one inflated row so getView can rebind them without searching the layout
     * again; it is stored as the row view's tag.
     */
    public class RecordHolder {
        private LinearLayout event_mine_main_content_layout;
        private RelativeLayout event_mine_item_head_content_layout;
        private CircleImageView event_mine_item_head_img;
        private TextView event_mine_item_name_tv;
        private TextView event_mine_item_time_tv;
        private TextView event_mine_item_status_tv;
        private LinearLayout event_mine_item_content_layout;
        private TextView event_mine_item_title_tv;
        private RelativeLayout event_mine_item_content_rl;
        private ImageView event_mine_item_content_iv;
        private ImageView event_mine_item_content_play_iv;
        private RelativeLayout event_mine_item_signup_content_rl;
        private TextView event_mine_item_signup_time_tv;
        private TextView event_mine_item_signup_location_tv;
        private TextView event_mine_item_signup_people_tv;
        private TextView event_mine_item_shenhe_people_tv;
        private RelativeLayout event_mine_item_opre_layout1;
        private TextView event_mine_item_edit_tv;

        private View event_mine_item_bottom_divder;
        private RelativeLayout event_mine_item_opre_layout2;
        private TextView event_mine_item_lookreason_tv;
        private TextView event_mine_item_signup_looknamelist_tv;
    }

    //取消报名
    private void cancelSignUp(String post_id) {
        String url = ConfigureUtils.getUrl(api_data, "bbs_enroll_create") + "&post_id=" + post_id + "&op=del";
        // The request helper is taken with the application instance, not the adapter's context.
        DataRequestUtil mDataRequestUtil = DataRequestUtil.getInstance(BaseApplication.getInstance());
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Only a response that ValidateHelper accepts is passed on, as a broadcast with
                // action "Event_Updata" carrying the raw response as "result"; nothing is shown
                // here for a response it rejects.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("Event_Updata");
                        intent.putExtra("result", response);
                        mContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If building or sending the broadcast throws, the same failure toast as a
                        // network error is shown.
                        CustomToast.showToast(mContext, "取消报名失败", 101);
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A request error shows the failure toast, and the list stays as it was.
                CustomToast.showToast(mContext, "取消报名失败", 101);
            }
        });

    }

}
