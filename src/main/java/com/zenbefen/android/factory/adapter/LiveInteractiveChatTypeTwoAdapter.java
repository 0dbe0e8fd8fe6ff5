/*
 * Shows chat messages in interactive live: each row binds avatar, name, time, optional text, the
 * first image and an optional voice clip. The adapter keeps the playback state itself
 * (playPosition and isPause), turns taps on a clip into handler messages carrying the URL in obj
 * and the row in arg1, then redraws so labels follow. When a clip ends, the page calls
 * setPlayState with that row to return it to idle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveInteractiveMessageBean;
import com.zenbefen.android.factory.fragment.LiveInteractiveChatTypeTwoFragment;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewHolder;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * 互动直播聊天室的消息列表：头像、昵称、时间、文字、第一张图片、语音。
 * 点语音由页面的 handler 播放(STATE_PLAY，arg1 为行号)，正在放的再点暂停，暂停的再点继续
 */
public class LiveInteractiveChatTypeTwoAdapter extends DataListAdapter {
    private Context mContext;
    private Handler mHandler;
    private String sign;
    // 正在播放语音的行，-1 为没有
    private int playPosition = -1;
    /**
     * Meaningful only while playPosition is not -1.
     */
    private boolean isPause = false;

    public LiveInteractiveChatTypeTwoAdapter(Context context, Handler handler, String sign) {
        this.mContext = context;
        this.mHandler = handler;
        this.sign = sign;
    }

    /**
     * 这一行的语音放完了
     */
    public void setPlayState(int position) {
        // Ignored for any row other than the one playing, so an end notice for an earlier clip
        // cannot reset the current one.
        if (playPosition == position) {
            playPosition = -1;
            isPause = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_interactive_chat_item, null);
        }
        ImageView avatar = ViewHolder.getView(convertView, R.id.live_chat_item_avatar);
        TextView name = ViewHolder.getView(convertView, R.id.live_chat_item_name);
        TextView time = ViewHolder.getView(convertView, R.id.live_chat_item_time);
        TextView message = ViewHolder.getView(convertView, R.id.live_chat_item_message);
        ImageView img = ViewHolder.getView(convertView, R.id.live_chat_item_img);
        TextView audio = ViewHolder.getView(convertView, R.id.live_chat_item_audio);

        final LiveInteractiveMessageBean bean = (LiveInteractiveMessageBean) items.get(position);
        name.setText(bean.getSend_uname());
        time.setText(bean.getSend_time());
        ImageLoaderUtil.loadingImg(mContext, bean.getSend_uavatar(), avatar, R.drawable.live_avatar_bg);

        Util.setVisibility(message, TextUtils.isEmpty(bean.getMessage()) ? View.GONE : View.VISIBLE);
        message.setText(bean.getMessage());

        // Only the first image is shown, at 120 by 90 through Util.toDip; a null or empty list
        // hides the image view.
        if (bean.getImgs() != null && bean.getImgs().size() > 0) {
            img.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, bean.getImgs().get(0), img, Util.toDip(120), Util.toDip(90));
        } else {
            img.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(bean.getAudio_url())) {
            audio.setVisibility(View.GONE);
        } else {
            audio.setVisibility(View.VISIBLE);
            // The duration gets a trailing double-quote mark, e.g. "12" shows as 12"; with no
            // duration only the label and a space remain.
            String duration = TextUtils.isEmpty(bean.getAudio_duration()) ? "" : bean.getAudio_duration() + "\"";
            if (playPosition == position) {
                audio.setText(mContext.getString(isPause ? R.string.live_chat_audio_paused : R.string.live_chat_audio_playing) + " " + duration);
            } else {
                audio.setText(mContext.getString(R.string.live_chat_audio_play) + " " + duration);
            }
            audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = bean.getAudio_url();
                    msg.arg1 = position;
                    // Three-way toggle: tapping a new row sends STATE_PLAY and makes it current,
                    // tapping the playing row sends STATE_PAUSE, tapping the paused row sends
                    // STATE_PLAYING. E.g. from idle, tapping row 3 plays it, tapping row 3 again
                    // pauses it, and tapping row 5 plays row 5 while row 3 reverts to the play
                    // label.
                    if (playPosition != position) {
                        msg.what = LiveInteractiveChatTypeTwoFragment.STATE_PLAY;
                        playPosition = position;
                        isPause = false;
                    } else if (isPause) {
                        msg.what = LiveInteractiveChatTypeTwoFragment.STATE_PLAYING;
                        isPause = false;
                    } else {
                        msg.what = LiveInteractiveChatTypeTwoFragment.STATE_PAUSE;
                        isPause = true;
                    }
                    // The redraw after sending updates both the tapped row and any row that lost
                    // playback.
                    mHandler.sendMessage(msg);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
}
