/*
 * Gives typed, final references to the views of the new_media_layout screen, so callers need no
 * findViewById of their own. Either inflate overload builds the view tree from
 * R.layout.new_media_layout and passes its root to bind. bind looks up each child by id under that
 * root, wraps the view with id top_title in IncludeTopTitleBinding, casts the root to LinearLayout
 * and hands everything to the private constructor. The object holds nothing else, and getRoot
 * returns the root it was built from.
 */
package com.dalrotia.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import jp.wasabeef.richeditor.RichEditor;

/** View binding of res/layout/new_media_layout.xml, in the form Android's build generates. */
public final class NewMediaLayoutBinding implements ViewBinding {
    /**
     * Root of the inflated layout, kept private and exposed only through getRoot; bind casts it to
     * LinearLayout, so the layout's top-level element has to be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds a binding for the top-title part rather than a plain View, so its child views are
     * reached through this object; bind builds it from the view with id top_title.
     */
    @NonNull
    public final IncludeTopTitleBinding topTitle;

    @NonNull
    public final ImageView addPicBg;

    @NonNull
    public final Switch auditSwitch;

    /**
     * btnA to btnX are ImageViews bound to the ids btn_A to btn_X; both the constructor and bind
     * list btnC before btnB, and the two must stay in step.
     */
    @NonNull
    public final ImageView btnA;

    @NonNull
    public final ImageView btnC;

    @NonNull
    public final ImageView btnB;

    @NonNull
    public final ImageView btnD;

    @NonNull
    public final ImageView btnI;

    @NonNull
    public final ImageView btnL;

    @NonNull
    public final ImageView btnM;

    @NonNull
    public final ImageView btnP;

    @NonNull
    public final ImageView btnR;

    @NonNull
    public final ImageView btnS;

    @NonNull
    public final ImageView btnU;

    @NonNull
    public final ImageView btnX;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final TextView columnText;

    @NonNull
    public final LinearLayout commentCheckLayout;

    @NonNull
    public final Switch commentCheckSwitch;

    @NonNull
    public final Switch commentSwitch;

    /**
     * A RichEditor found under id editor; it is the only field whose type is neither an
     * android.widget class nor a binding.
     */
    @NonNull
    public final RichEditor editor;

    @NonNull
    public final EditText editorEt;

    @NonNull
    public final LinearLayout imgBg;

    @NonNull
    public final Switch linkSwitch;

    @NonNull
    public final RadioButton radioNormal;

    @NonNull
    public final LinearLayout scheduleLayout;

    @NonNull
    public final Switch scheduleSwitch;

    @NonNull
    public final ImageView selectWxImage;

    @NonNull
    public final TextView sendTime;

    @NonNull
    public final EditText shortInfo;

    @NonNull
    public final TextView showDate;

    @NonNull
    public final EditText sourceEt;

    @NonNull
    public final EditText titleEt;

    @NonNull
    public final TextView topic;

    @NonNull
    public final EditText urlEdit;

    @NonNull
    public final TextView word;

    @NonNull
    public final LinearLayout zanLayout;

    @NonNull
    public final Switch zanSwitch;

    /**
     * Private, so instances come only from bind, and every argument is stored as given. Many
     * neighbouring parameters share a type, so a swapped pair such as btnB and btnC would still
     * compile and bind the wrong view. Keep this list, the field list and the call in bind in the
     * same order.
     */
    private NewMediaLayoutBinding(@NonNull LinearLayout rootView, @NonNull IncludeTopTitleBinding topTitle, @NonNull ImageView addPicBg, @NonNull Switch auditSwitch, @NonNull ImageView btnA, @NonNull ImageView btnC, @NonNull ImageView btnB, @NonNull ImageView btnD, @NonNull ImageView btnI, @NonNull ImageView btnL, @NonNull ImageView btnM, @NonNull ImageView btnP, @NonNull ImageView btnR, @NonNull ImageView btnS, @NonNull ImageView btnU, @NonNull ImageView btnX, @NonNull Button btnSave, @NonNull Button btnSubmit, @NonNull TextView columnText, @NonNull LinearLayout commentCheckLayout, @NonNull Switch commentCheckSwitch, @NonNull Switch commentSwitch, @NonNull RichEditor editor, @NonNull EditText editorEt, @NonNull LinearLayout imgBg, @NonNull Switch linkSwitch, @NonNull RadioButton radioNormal, @NonNull LinearLayout scheduleLayout, @NonNull Switch scheduleSwitch, @NonNull ImageView selectWxImage, @NonNull TextView sendTime, @NonNull EditText shortInfo, @NonNull TextView showDate, @NonNull EditText sourceEt, @NonNull EditText titleEt, @NonNull TextView topic, @NonNull EditText urlEdit, @NonNull TextView word, @NonNull LinearLayout zanLayout, @NonNull Switch zanSwitch) {
        this.rootView = rootView;
        this.topTitle = topTitle;
        this.addPicBg = addPicBg;
        this.auditSwitch = auditSwitch;
        this.btnA = btnA;
        this.btnC = btnC;
        this.btnB = btnB;
        this.btnD = btnD;
        this.btnI = btnI;
        this.btnL = btnL;
        this.btnM = btnM;
        this.btnP = btnP;
        this.btnR = btnR;
        this.btnS = btnS;
        this.btnU = btnU;
        this.btnX = btnX;
        this.btnSave = btnSave;
        this.btnSubmit = btnSubmit;
        this.columnText = columnText;
        this.commentCheckLayout = commentCheckLayout;
        this.commentCheckSwitch = commentCheckSwitch;
        this.commentSwitch = commentSwitch;
        this.editor = editor;
        this.editorEt = editorEt;
        this.imgBg = imgBg;
        this.linkSwitch = linkSwitch;
        this.radioNormal = radioNormal;
        this.scheduleLayout = scheduleLayout;
        this.scheduleSwitch = scheduleSwitch;
        this.selectWxImage = selectWxImage;
        this.sendTime = sendTime;
        this.shortInfo = shortInfo;
        this.showDate = showDate;
        this.sourceEt = sourceEt;
        this.titleEt = titleEt;
        this.topic = topic;
        this.urlEdit = urlEdit;
        this.word = word;
        this.zanLayout = zanLayout;
        this.zanSwitch = zanSwitch;
    }

    /**
     * Implements ViewBinding.getRoot with the return type narrowed to LinearLayout, so callers get
     * the root without a cast; it is the same object that was passed to bind.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the inflater has no container to build LayoutParams from, and
     * the layout_ attributes on the root element are not applied until the view is added to one.
     */
    @NonNull
    public static NewMediaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater so the root gets LayoutParams of the parent's type, but
     * the inflater is never told to attach it; attaching is done by hand below, only when
     * attachToParent is true.
     */
    @NonNull
    public static NewMediaLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.dalrotia.client.R.layout.new_media_layout, parent, false);
        // When attachToParent is true the parent must not be null, because addView is called on it
        // directly.
        if (attachToParent) parent.addView(root);
        // bind reads the children from the freshly inflated root, so both inflate paths and a
        // direct bind produce the same kind of object.
        return bind(root);
    }

    /**
     * Binds a tree that was inflated elsewhere. rootView must be the root of a new_media_layout
     * tree, because each id is searched for only within rootView's subtree and the first match
     * found is used.
     */
    @NonNull
    public static NewMediaLayoutBinding bind(@NonNull View rootView) {
        // top_title is not stored as a View: the view found under that id goes to
        // IncludeTopTitleBinding.bind, and the field holds the resulting binding.
        IncludeTopTitleBinding topTitle = IncludeTopTitleBinding.bind(rootView.findViewById(com.dalrotia.client.R.id.top_title));
        ImageView addPicBg = rootView.findViewById(com.dalrotia.client.R.id.add_pic_bg);
        Switch auditSwitch = rootView.findViewById(com.dalrotia.client.R.id.audit_switch);
        ImageView btnA = rootView.findViewById(com.dalrotia.client.R.id.btn_A);
        ImageView btnC = rootView.findViewById(com.dalrotia.client.R.id.btn_C);
        ImageView btnB = rootView.findViewById(com.dalrotia.client.R.id.btn_B);
        ImageView btnD = rootView.findViewById(com.dalrotia.client.R.id.btn_D);
        ImageView btnI = rootView.findViewById(com.dalrotia.client.R.id.btn_I);
        ImageView btnL = rootView.findViewById(com.dalrotia.client.R.id.btn_L);
        ImageView btnM = rootView.findViewById(com.dalrotia.client.R.id.btn_M);
        ImageView btnP = rootView.findViewById(com.dalrotia.client.R.id.btn_P);
        ImageView btnR = rootView.findViewById(com.dalrotia.client.R.id.btn_R);
        ImageView btnS = rootView.findViewById(com.dalrotia.client.R.id.btn_S);
        ImageView btnU = rootView.findViewById(com.dalrotia.client.R.id.btn_U);
        ImageView btnX = rootView.findViewById(com.dalrotia.client.R.id.btn_X);
        // btnSave and btnSubmit are typed Button, not ImageView. findViewById's generic result is
        // cast to the declared type of the local variable, so if the layout element has another
        // type, a ClassCastException is thrown here.
        Button btnSave = rootView.findViewById(com.dalrotia.client.R.id.btn_save);
        Button btnSubmit = rootView.findViewById(com.dalrotia.client.R.id.btn_submit);
        TextView columnText = rootView.findViewById(com.dalrotia.client.R.id.column_text);
        LinearLayout commentCheckLayout = rootView.findViewById(com.dalrotia.client.R.id.comment_check_layout);
        Switch commentCheckSwitch = rootView.findViewById(com.dalrotia.client.R.id.comment_check_switch);
        Switch commentSwitch = rootView.findViewById(com.dalrotia.client.R.id.comment_switch);
        RichEditor editor = rootView.findViewById(com.dalrotia.client.R.id.editor);
        EditText editorEt = rootView.findViewById(com.dalrotia.client.R.id.editor_et);
        LinearLayout imgBg = rootView.findViewById(com.dalrotia.client.R.id.img_bg);
        Switch linkSwitch = rootView.findViewById(com.dalrotia.client.R.id.link_switch);
        RadioButton radioNormal = rootView.findViewById(com.dalrotia.client.R.id.radio_normal);
        LinearLayout scheduleLayout = rootView.findViewById(com.dalrotia.client.R.id.schedule_layout);
        Switch scheduleSwitch = rootView.findViewById(com.dalrotia.client.R.id.schedule_switch);
        ImageView selectWxImage = rootView.findViewById(com.dalrotia.client.R.id.select_wx_image);
        TextView sendTime = rootView.findViewById(com.dalrotia.client.R.id.send_time);
        EditText shortInfo = rootView.findViewById(com.dalrotia.client.R.id.short_info);
        TextView showDate = rootView.findViewById(com.dalrotia.client.R.id.show_date);
        EditText sourceEt = rootView.findViewById(com.dalrotia.client.R.id.source_et);
        EditText titleEt = rootView.findViewById(com.dalrotia.client.R.id.title_et);
        TextView topic = rootView.findViewById(com.dalrotia.client.R.id.topic);
        EditText urlEdit = rootView.findViewById(com.dalrotia.client.R.id.url_edit);
        TextView word = rootView.findViewById(com.dalrotia.client.R.id.word);
        LinearLayout zanLayout = rootView.findViewById(com.dalrotia.client.R.id.zan_layout);
        Switch zanSwitch = rootView.findViewById(com.dalrotia.client.R.id.zan_switch);
        // The cast throws ClassCastException if rootView is not a LinearLayout; the arguments
        // follow the constructor's order exactly, including btnC before btnB.
        return new NewMediaLayoutBinding((LinearLayout) rootView, topTitle, addPicBg, auditSwitch, btnA, btnC, btnB, btnD, btnI, btnL, btnM, btnP, btnR, btnS, btnU, btnX, btnSave, btnSubmit, columnText, commentCheckLayout, commentCheckSwitch, commentSwitch, editor, editorEt, imgBg, linkSwitch, radioNormal, scheduleLayout, scheduleSwitch, selectWxImage, sendTime, shortInfo, showDate, sourceEt, titleEt, topic, urlEdit, word, zanLayout, zanSwitch);
    }
}
