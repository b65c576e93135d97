/*
 * Base row view for community chat lists. The constructor stores the context, sets the default
 * audio animation frames and inflates the layout chosen by getResId. setData records the bean and
 * the user id from getUserId, binds avatar and nickname, then attaches listeners. Subclasses
 * supply the layout and user id and add their own fields, while the helpers compute a time label,
 * sized image URLs and audio setup from the current bean. setParams and setAdapter provide the
 * sign, API data and adapter that the listeners use for navigation and refresh.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.CommunityChatBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.Map;

public abstract class CommunityChatBaseItemView extends RelativeLayout {

    protected BaseSimpleRecycleAdapter mBaseAdapter;
    protected String sign;
    protected Map<String, String> api_data;
    protected String user_id;
    protected Context mContext;
    protected CommunityChatBean bean;
    protected int[] res;

    public CommunityChatBaseItemView(Context context) {
        super(context);
        // Three animation frames for the audio bubble; subclasses may overwrite the entries after
        // this constructor returns.
        res = new int[]{R.drawable.community_noti_audio_right_1, R.drawable.community_noti_audio_right_2, R.drawable.community_noti_audio_right_3x};
        mContext = context;
        // initView runs inside this constructor, so getResId is called before any subclass field
        // is initialized and must not depend on one.
        initView();
    }

    protected void initView() {
        View view = LayoutInflater.from(mContext).inflate(getResId(), null);
        addView(view);
    }

    protected abstract int getResId();

    protected abstract String getUserId();

    public void setAdapter(BaseSimpleRecycleAdapter mAdapter) {
        this.mBaseAdapter = mAdapter;
    }

    public void setParams(String sign, Map<String, String> api_data) {
        this.sign = sign;
        this.api_data = api_data;
    }

    public void setData(RVBaseViewHolder holder, CommunityChatBean bean) {
        this.bean = bean;
        // bean is stored before getUserId runs, because subclasses read the user id from the
        // current bean.
        this.user_id = getUserId();
        // 头像
        holder.setImageView(R.id.community_chat_avatar, bean.getAvatar(), Util.toDip(40), Util.toDip(40), R.drawable.user_default_icon);
        // 名字
        holder.setTextView(R.id.community_chat_nickname, bean.getNickname());
        // Listeners are attached here, before subclasses finish their own binding in their
        // overridden setData.
        setListeners(holder, bean);
    }

    protected String getDeltaTime() {
        String timeLabel = "";
        // Times are seconds since the epoch, stored as strings. A label appears only when the
        // previous message time is known and this message came more than 120 seconds later: 1000
        // then 1200 gives a gap of 200 and a label. Otherwise the result is empty.
        if (!TextUtils.isEmpty(bean.getLastSendTime())) {
            Long lastSend = Long.parseLong(bean.getLastSendTime());
            Long sendTime = Long.parseLong(bean.getSend_time());
            Long deltaValue = sendTime - lastSend;
            if (deltaValue > 2 * 60) {
                String lastSendStr = DataConvertUtil.timestampToString(Long.parseLong(bean.getLastSendTime()) * 1000, "MM月dd日");
                String sendTimeStr = DataConvertUtil.timestampToString(Long.parseLong(bean.getSend_time()) * 1000, "MM月dd日");
                // Within the same month and day only the clock time is shown; across days the date
                // is prefixed.
                if (TextUtils.equals(lastSendStr, sendTimeStr)) {
                    timeLabel = DataConvertUtil.timestampToString(Long.parseLong(bean.getSend_time()) * 1000, "HH:mm");
                } else {
                    timeLabel = DataConvertUtil.timestampToString(Long.parseLong(bean.getSend_time()) * 1000, "MM月dd日 HH:mm");
                }
            }
        }

        return timeLabel;
    }

    protected String getImageUrl(String url) {
        // URLs carrying the size placeholder go through the image loader's map-based sizing, and
        // other URLs get width and height from Util. Both paths target 135 by 75 dp.
        if (!TextUtils.isEmpty(url) && url.contains("{$hgPicSizeStart}")) {
            Map<String, String> map = ImageLoaderUtil.setImageLoadMap(url, ImageLoaderUtil.loading_50, Util.toDip(135), Util.toDip(75), Util.toDip(135), Util.toDip
                    (75));
            return ImageLoaderUtil.getImageUrlByWidthHeight(map, Util.toDip(135), Util.toDip(75));
        } else {
            return Util.getImageUrlByWidthHeight(url, Util.toDip(135), Util.toDip(75));
        }
    }

    protected void playAudio(RVBaseViewHolder holder) {
        CommunityAudioViewLayout audioViewLayout = holder.retrieveView(R.id.bubble_audio);
        // Passes res, so frames replaced by a subclass take effect here.
        audioViewLayout.setResIds(res);
        audioViewLayout.setAudioBackground(0);
        audioViewLayout.registerReceiver();
        audioViewLayout.setAudioUrl(bean.getAudio());
        audioViewLayout.resetViewSize(Util.toDip(30), Util.toDip(22));
    }

    protected void setListeners(RVBaseViewHolder holder, final CommunityChatBean bean) {
        ImageView otherImageView = holder.retrieveView(R.id.community_chat_other_image);
        if (otherImageView != null) {
            otherImageView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Bundle bundle = new Bundle();
                    // Opens the ImageViewer route with the first image, so rows that have this
                    // view need at least one entry in imgs.
                    bundle.putString("url", bean.getImgs().get(0));
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), null, null, bundle);
                }
            });
        }

        ImageView avatar = holder.retrieveView(R.id.community_chat_avatar);
        // The avatar opens a home page only when a user id is known; with an empty id no listener
        // is set.
        if (avatar != null && !TextUtils.isEmpty(user_id)) {
            avatar.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", user_id);
                    CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
                }
            });
        }
    }

}
