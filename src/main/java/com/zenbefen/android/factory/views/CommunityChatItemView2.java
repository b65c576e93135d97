/*
 * Friend-request row that adds the request text and a state label to the base avatar and name, and
 * wires tap and long-press actions. For another user's pending request (status "1"), the label
 * becomes an accept button. Tapping it calls processApply, then marks the bean status "2" and
 * refreshes the adapter. A long press asks whether to delete the request and, on confirmation,
 * calls deleteApply and removes the bean from the adapter.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommunityChatBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.CommunityAttentionUtil;
import com.zenbefen.android.factory.util.CommunityBackgroundUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.widget.CustomDialog;

public class CommunityChatItemView2 extends CommunityChatBaseItemView {

    public CommunityChatItemView2(Context context) {
        super(context);
    }

    @Override
    protected int getResId() {
        return R.layout.community_chat_item2;
    }

    @Override
    protected String getUserId() {
        // The requesting user's id, which the base class uses for the avatar's home-page link.
        return bean.getUser_id();
    }

    public static CommunityChatItemView2 getInstance(Context context) {
        return new CommunityChatItemView2(context);
    }

    @Override
    public void setData(RVBaseViewHolder holder, CommunityChatBean bean) {
        super.setData(holder, bean);
        holder.setTextView(R.id.community_chat_msg, bean.getText());
        TextView state = holder.retrieveView(R.id.community_chat_state);
        // Requests sent by the logged-in user show the server's status text on a transparent
        // background, whatever the status.
        if (TextUtils.equals(bean.getUser_id(), Variable.SETTING_USER_ID)) {
            state.setText(bean.getStatus_text());
            state.setBackgroundColor(Color.TRANSPARENT);
        } else {
            if (TextUtils.equals(bean.getStatus(), "1")) {
                state.setText("接受");
                // The accept button is a rounded fill in the configured scheme color, falling back
                // to #ffffff, with a 5 dp radius.
                state.setBackgroundDrawable(CommunityBackgroundUtil.getSolidRoundDrawable(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#ffffff"), Util.toDip(5)));
            } else {
                state.setText(bean.getStatus_text());
                state.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    protected void setListeners(RVBaseViewHolder holder, final CommunityChatBean bean) {
        super.setListeners(holder, bean);
        // The listener is attached to the state view, which shows 接受.
        TextView state = holder.retrieveView(R.id.community_chat_state);
        if (state != null) {
            // The listener is replaced on every bind and captures that bind's bean.
            state.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Acts only on another user's request with status "1", the rows that show
                    // 接受.
                    if (!TextUtils.equals(bean.getUser_id(), Variable.SETTING_USER_ID) && TextUtils.equals(bean.getStatus(), "1")) {
                        CommunityAttentionUtil.processApply(mContext, api_data, bean.getUser_id(), new CommunityAttentionUtil.ICommunityAttentionListener() {
                            @Override
                            public void goNext() {
                                // Status "2" makes the next bind show status_text instead of the
                                // button, since the button requires "1".
                                bean.setStatus("2");
                                if (mBaseAdapter != null) {
                                    mBaseAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            });
        }
        // The long press is set on the whole row and returns true, so the press is consumed.
        holder.itemView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitle("是否删除好友申请？");
                dialog.addButton("确定", new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        // The request is deleted by apply_id, not by user id. The row is removed
                        // from the adapter only after the callback.
                        CommunityAttentionUtil.deleteApply(mContext, api_data, bean.getApply_id(), new CommunityAttentionUtil.ICommunityAttentionListener() {
                            @Override
                            public void goNext() {
                                if (mBaseAdapter != null) {
                                    mBaseAdapter.deleteItemData(bean);
                                }
                            }
                        });
                    }
                }).addButton("取消", null).show();
                return true;
            }
        });
    }
}
