/*
 * Incoming chat message row. It swaps the base audio frames for the left-side set, widens the
 * bubble area to screen width minus 60 dp, and replaces name and avatar with the sender's. It
 * shows a time label when getDeltaTime returns one. setType picks the content by mtype: "2" shows
 * the first image, "3" shows an audio bubble with its duration, and anything else shows text. A
 * click on the row starts audio playback when the audio bubble is visible.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommunityChatBean;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

public class CommunityChatItemView3 extends CommunityChatBaseItemView {

    public CommunityChatItemView3(Context context) {
        super(context);
        // Overwrites the array the base constructor created for this instance, so playAudio uses
        // these frames.
        res[0] = R.drawable.community_noti_audio_left_1;
        res[1] = R.drawable.community_noti_audio_left_2;
        res[2] = R.drawable.community_noti_audio_left_3x;
    }

    @Override
    protected int getResId() {
        return R.layout.community_chat_item3;
    }

    @Override
    protected String getUserId() {
        return bean.getUser_id();
    }

    public static CommunityChatItemView3 getInstance(Context context) {
        return new CommunityChatItemView3(context);
    }

    @Override
    public void setData(RVBaseViewHolder holder, CommunityChatBean bean) {
        super.setData(holder, bean);
        RelativeLayout layout = holder.retrieveView(R.id.community_chat_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH - Util.toDip(60), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        // 名字
        holder.setTextView(R.id.community_chat_nickname, bean.getSend_uname());

        // Replaces the nickname and avatar the base setData just set with the sender fields; this
        // avatar call passes no default drawable.
        holder.setImageView(R.id.community_chat_avatar, bean.getSend_uavatar(), Util.toDip(40), Util.toDip(40));

        setType(holder, bean.getMtype());
        // Hiding the time view on an empty label matters because a rebound row could otherwise
        // keep a previous row's label.
        if (!TextUtils.isEmpty(getDeltaTime())) {
            // 时间
            holder.setTextView(R.id.community_chat_time, getDeltaTime());
            Util.setVisibility(holder.retrieveView(R.id.community_chat_time), VISIBLE);
        } else {
            Util.setVisibility(holder.retrieveView(R.id.community_chat_time), GONE);
        }

    }

    private void setType(RVBaseViewHolder holder, String type) {
        // Each branch sets all three content views, so a rebound row does not keep the previous
        // message type visible.
        if (TextUtils.equals("2", type)) {
            Util.setVisibility(holder.retrieveView(R.id.community_chat_other_msg_layout), GONE);
            Util.setVisibility(holder.retrieveView(R.id.community_chat_other_audio), GONE);
            Util.setVisibility(holder.retrieveView(R.id.community_chat_other_image), VISIBLE);
            // Size 0 by 0 is passed here; the URL itself is already sized by getImageUrl.
            holder.setImageView(R.id.community_chat_other_image, getImageUrl(bean.getImgs().get(0)), 0, 0);
        } else if (TextUtils.equals("3", type)) {
            Util.setVisibility(holder.retrieveView(R.id.community_chat_other_msg_layout), GONE);
            Util.setVisibility(holder.retrieveView(R.id.community_chat_other_audio), VISIBLE);
            Util.setVisibility(holder.retrieveView(R.id.community_chat_other_image), GONE);
            // The duration is shown with a trailing double quote, so 12 becomes 12".
            holder.setTextView(R.id.community_chat_other_audio_duration, bean.getAudio_duration() + "\"");
            playAudio(holder);
        } else {
            Util.setVisibility(holder.retrieveView(R.id.community_chat_other_msg_layout), VISIBLE);
            Util.setVisibility(holder.retrieveView(R.id.community_chat_other_audio), GONE);
            Util.setVisibility(holder.retrieveView(R.id.community_chat_other_image), GONE);
            TextView bubbleTextView = holder.retrieveView(R.id.community_chat_other_msg);
            bubbleTextView.setText(bean.getMessage());
        }
    }

    @Override
    protected void setListeners(RVBaseViewHolder holder, CommunityChatBean bean) {
        super.setListeners(holder, bean);
        // Sets the click on this view rather than on a child, and forwards it to the audio bubble
        // only when that bubble is visible.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityAudioViewLayout audioViewLayout = holder.retrieveView(R.id.bubble_audio);
                if (audioViewLayout != null && audioViewLayout.getVisibility() == VISIBLE) {
                    audioViewLayout.setPlayClick();
                }
            }
        });
    }
}
