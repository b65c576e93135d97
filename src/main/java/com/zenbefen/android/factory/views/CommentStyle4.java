/*
 * Renders one comment row in the fourth style. The constructor inflates the row layout, and
 * initView binds the extra header, container and bottom-line views into the shared
 * CommentViewHolder. setData then fills name, time, reply preview, floor, avatar, like state and
 * divider from a CommentBean, reading the headSize and like drawables that setSize and
 * setItemIcons assign. Like state comes from support records looked up by sign, comment id and the
 * current or anonymous user id.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Map;

public class CommentStyle4 extends CommentBaseView {

    public CommentStyle4(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.comment_item_style4, null);
        addView(view);
    }

    @Override
    public void initView(CommentViewHolder holder, View convertView) {
        super.initView(holder, convertView);
        holder.comment4Rl = (RelativeLayout) convertView.findViewById(R.id.comment4_rl);
        holder.comment4Header = (RoundedImageView) convertView.findViewById(R.id.comment4_header);
        holder.comment4BottomLine = convertView.findViewById(R.id.comment4_bottom_line);
    }

    @Override
    public void setData(CommentViewHolder holder, CommentBean bean, int adapterCount, int position) {
        // username is filled only when the nickname is empty, so the nickname wins whenever it is
        // present.
        String username = "";
        if (!Util.isEmpty(bean.getNickName())) {
            Util.setText(holder.commentItemName, bean.getNickName());
        } else {
            username = bean.getUserName();
            Util.setText(holder.commentItemName, username);
        }
        String pub_time = "";
        if (!Util.isEmpty(bean.getPubTime())) {
            // pubTime holds seconds as a string; appending "000" multiplies it by 1000 to get
            // milliseconds, so "1500" becomes 1500000 before formatting. An empty pubTime leaves
            // the time text blank.
            pub_time = DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy-MM-dd HH:mm");
        }
        Util.setText(holder.commentItemTime, pub_time);

        // A reply needs both the quoted content and the quoted author. With either one missing,
        // the row falls back to plain content and hides the preview.
        if (!TextUtils.isEmpty(bean.getOri_content()) && !TextUtils.isEmpty(bean.getOri_username())) {
            StringBuilder builder = new StringBuilder();
            // Builds the main line as a gray 回复 label, the quoted author in blue-gray, then ':'
            // and this comment's own content, with null or empty content becoming an empty string.
            builder.append("<html><font color='#7b7c7f'>回复</font><font color='#697d9f'>").append(bean.getOri_username()).append("</font>").append("<font color='#7b7c7f'>").append(":").append(TextUtils.isEmpty(
                    bean.getContent()) ? "" : bean.getContent()).append("</font></html>");

            holder.commentItemContent.setText(Html.fromHtml(builder.toString()));

            builder = new StringBuilder();
            // The preview box shows the quoted comment itself as author, colon and original
            // content, in the same two colors.
            builder.append("<html><font color='#697d9f'>").append(bean.getOri_username()).append("</font>").append("<font color='#7b7c7f'>:").append(bean.getOri_content()).append("</font></html>");
            holder.commentItemPreContent.setText(Html.fromHtml(builder.toString()));

            Util.setVisibility(holder.commentItemPreLl, View.VISIBLE);
            Util.setVisibility(holder.commentItemPreArrow, View.VISIBLE);
        } else {
            String content = bean.getContent();
            if (Util.isEmpty(content)) {
                content = "";
            }
            Util.setText(holder.commentItemContent, content);
            Util.setVisibility(holder.commentItemPreLl, View.GONE);
            Util.setVisibility(holder.commentItemPreArrow, View.GONE);
        }
        if (holder.comment_item_floor != null) {
            // The floor number gets the 楼 suffix, so floor 3 reads 3楼.
            holder.comment_item_floor.setText(bean.getFloor() + "楼");
        }
        if (holder.comment4Header != null) {
            // The header is forced to a square of headSize pixels, the same size passed to the
            // image loader, with the style's default header as placeholder and as fallback when
            // there is no avatar.
            holder.comment4Header.getLayoutParams().width = headSize;
            holder.comment4Header.getLayoutParams().height = headSize;
            if (!Util.isEmpty(bean.getAvatar())) {
                ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), holder.comment4Header, R.drawable.comment_item_style4_default_header, headSize, headSize);
            } else {
                ThemeUtil.setImageResource(mContext, holder.comment4Header, R.drawable.comment_item_style4_default_header);
            }
        }

        // Runs after the reply branch, so whenever ori_content is non-empty the arrow ends up
        // hidden, even when that branch had just shown it.
        if (!Util.isEmpty(bean.getOri_content())) {
            Util.setVisibility(holder.commentItemPreArrow, View.GONE);
        }

        // With likes turned off, the whole bottom bar is hidden and the support lookup is skipped.
        if (!showZan) {
            Util.setVisibility(holder.commentBottomLayout, View.GONE);
        } else {
            Util.setVisibility(holder.commentBottomLayout, View.VISIBLE);
            Util.setVisibility(holder.commentZanLl, View.VISIBLE);
            Util.setVisibility(holder.commentZanImg, View.VISIBLE);
            Util.setVisibility(holder.commentZanNum, View.VISIBLE);
            ArrayList<SupportBean> supportDbDAta;
            // An empty user token means the viewer is not logged in, so the like record is looked
            // up under the anonymous user id instead of the real one.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                supportDbDAta = SupportUtil.getUnLoginSupportDate(fdb, sign, bean.getId(), Variable.ANONYMITY_SETTING_USER_ID);
            } else {
                supportDbDAta = SupportUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
            }
            if (holder.commentZanNum != null) {
                // Any stored record means this user already liked the comment: the pressed icon is
                // shown and the like area is disabled but left clickable. Otherwise the area is
                // enabled with the normal icon.
                if (supportDbDAta != null && supportDbDAta.size() > 0) {
                    holder.commentZanLl.setEnabled(false);
                    holder.commentZanLl.setClickable(true);
                    ThemeUtil.setImageResource(mContext, holder.commentZanImg, zan_pressed);
                    holder.commentZanNum.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.commentZanLl.setEnabled(true);
                    holder.commentZanLl.setClickable(true);
                    ThemeUtil.setImageResource(mContext, holder.commentZanImg, zan_common);
                    holder.commentZanNum.setTextColor(Color.parseColor("#999999"));
                }

                // An empty like count is shown as 0.
                String useful = "0";
                if (!Util.isEmpty(bean.getUseful())) {
                    useful = bean.getUseful();
                }
                Util.setText(holder.commentZanNum, useful);
            }
        }

        // The divider is hidden under the last row, and INVISIBLE keeps its space in the layout.
        // With 3 rows, positions 0 and 1 show it and position 2 does not; a single row hides it. A
        // position outside 0 to adapterCount-1 leaves it as it was.
        if (adapterCount == 1) {
            holder.comment4BottomLine.setVisibility(View.INVISIBLE);
        } else {
            if (position == 0) {
                holder.comment4BottomLine.setVisibility(View.VISIBLE);
            }
            if (position > 0 && position < adapterCount - 1) {
                holder.comment4BottomLine.setVisibility(View.VISIBLE);
            }
            if (position == adapterCount - 1) {
                holder.comment4BottomLine.setVisibility(View.INVISIBLE);
            }
        }

        Util.setVisibility(holder.commentItemLayout, View.VISIBLE);
    }

    @Override
    public void setModuleData(Map<String, String> module_data) {
        super.setModuleData(module_data);
    }

    @Override
    public void setListener(CommentViewHolder holder, CommentBean commentBean) {
        super.setListener(holder, commentBean);
    }

    @Override
    public void setSize() {
        super.setSize();
        // If Variable.WIDTH is 1080, this gives (int) 115.236, which is 115.
        headSize = (int) (Variable.WIDTH * 0.1067);//16/150
    }

    @Override
    public void setItemIcons() {
        super.setItemIcons();
        // These resource ids are the two icons setData chooses between for a liked and a
        // not-yet-liked comment.
        zan_pressed = R.drawable.comment_base_like_active_style4;
        zan_common = R.drawable.comment_base_like_style4;
    }
}
