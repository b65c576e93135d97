/*
 * Shows a chat as rows of two kinds, with the kind chosen per row by apply_id. Each bind hands the
 * row the send time of the row above it. Older pages go in at the front, so the list stays oldest
 * first, and the two id getters give the ends of the loaded range.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.CommunityChatBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.CommunityChatBaseItemView;
import com.zenbefen.android.factory.views.CommunityChatItemView2;
import com.zenbefen.android.factory.views.CommunityChatItemView3;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.List;
import java.util.Map;

/** A chat's rows, oldest first: friend requests (CommunityChatItemView2) and messages (CommunityChatItemView3). */
public class CommunityChatAdapter extends BaseSimpleRecycleAdapter<CommunityChatBean> {
    private static final int TYPE_APPLY = 2;
    private static final int TYPE_MESSAGE = 3;
    private final Context mContext;
    private final String sign;
    private final Map<String, String> api_data;

    public CommunityChatAdapter(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
        // api_data is read once here and handed to every row view.
        this.api_data = ConfigureUtils.getApiData(sign);
    }

    @Override
    public int getItemViewType(int position) {
        // A row with an empty or null apply_id is a message; any other row is a friend request.
        return TextUtils.isEmpty(items.get(position).getApply_id()) ? TYPE_MESSAGE : TYPE_APPLY;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommunityChatBaseItemView view = viewType == TYPE_APPLY
                ? CommunityChatItemView2.getInstance(mContext) : CommunityChatItemView3.getInstance(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each row view gets this adapter and the module's sign and api_data once, when it is
        // created.
        view.setAdapter(this);
        view.setParams(sign, api_data);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        CommunityChatBean bean = items.get(position);
        // The first row gets null, and every other row gets the send_time of the row above it.
        bean.setLastSendTime(position > 0 ? items.get(position - 1).getSend_time() : null);
        ((CommunityChatBaseItemView) holder.itemView).setData(holder, bean);
    }

    /** Older rows, put before the ones shown. */
    public void appendHistoryData(List<CommunityChatBean> data) {
        items.addAll(0, data);
        // A full refresh rebinds every row, so the row that was first gets its lastSendTime set
        // again.
        notifyDataSetChanged();
    }

    /** The id of the newest row shown. */
    public String getNewestMessageId() {
        // An empty list gives "", and so does getOldestMessageId.
        return items.isEmpty() ? "" : items.get(items.size() - 1).getId();
    }

    /** The id of the oldest row shown (the last one loaded going back). */
    public String getOldestMessageId() {
        return items.isEmpty() ? "" : items.get(0).getId();
    }
}
