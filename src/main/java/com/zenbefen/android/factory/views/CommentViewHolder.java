/*
 * Plain holder for the views of one comment row. initView methods find the views and store them
 * here, and setData reads them back when the row is rebound. The fields are package-private, and
 * any field no initView assigns stays null, which is why setData null-checks some of them.
 */
package com.zenbefen.android.factory.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.makeramen.roundedimageview.RoundedImageView;

public class CommentViewHolder {
    RelativeLayout comment_item1_main_rl;
    RoundedImageView comment4Header;
    View comment4BottomLine;
    View comment2BottomLine;
    RoundedImageView comment2Header;
    RelativeLayout comment2Rl;
    RelativeLayout comment4Rl;
    LinearLayout commentItemLayout;
    TextView commentItemName;
    TextView commentItemTime;
    TextView comment_item_floor;
    CircleImageView commentAvatar;
    TextView commentItemContent;
    TextView commentItemAddress;

    //评论展示
    LinearLayout commentBottomLayout;
    /**
     * setData disables this once the user has liked the comment, while keeping it clickable.
     */
    LinearLayout commentZanLl;
    TextView commentZanNum;
    ImageView commentZanImg;
    ImageView commentCommentImg;
    TextView commentCommentNum;
    //预览
    LinearLayout commentItemPreLl;
    TextView commentItemPreContent;
    TextView commentItemPreName;
    TextView commentItemPreTime;
    ImageView commentItemPreArrow;
    RelativeLayout commentContentLayout;
    View h_line_cb;
}
