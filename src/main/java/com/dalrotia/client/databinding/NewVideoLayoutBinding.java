// Generated form of Android view binding for layout/new_video_layout.xml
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
import com.android.iplayer.widget.VideoPlayer;
import com.dalrotia.client.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Typed references to the views of new_video_layout. bind checks every view it needs and never
 * builds a partial object: it either returns a binding with all fields set or throws an exception
 * that names the first id it could not find.
 */
public final class NewVideoLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts it to LinearLayout and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addPicBg;

  @NonNull
  public final Switch auditSwitch;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final Button btnUpload;

  @NonNull
  public final TextView columnText;

  @NonNull
  public final LinearLayout commentCheckLayout;

  @NonNull
  public final Switch commentCheckSwitch;

  @NonNull
  public final Switch commentSwitch;

  @NonNull
  public final EditText editorEt;

  @NonNull
  public final EditText etIntro;

  @NonNull
  public final LinearLayout imgBg;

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

  /**
   * Holds a binding of the top-title part, built in bind only after the view with id top_title has
   * been found.
   */
  @NonNull
  public final IncludeTopTitleBinding topTitle;

  @NonNull
  public final TextView topic;

  /**
   * A VideoPlayer from the com.android.iplayer widget package, looked up under id video_player.
   */
  @NonNull
  public final VideoPlayer videoPlayer;

  @NonNull
  public final TextView word;

  @NonNull
  public final LinearLayout zanLayout;

  @NonNull
  public final Switch zanSwitch;

  /**
   * Private, so instances come only from bind. Parameters follow the alphabetical order of the
   * ids, with the top-title binding between titleEt and topic. Several neighbours share a type,
   * such as the three Buttons and the Switches, so the call in bind must keep the same order or
   * views get crossed without a compile error.
   */
  private NewVideoLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView addPicBg, @NonNull Switch auditSwitch, @NonNull Button btnSave, @NonNull Button btnSubmit, @NonNull Button btnUpload, @NonNull TextView columnText, @NonNull LinearLayout commentCheckLayout, @NonNull Switch commentCheckSwitch, @NonNull Switch commentSwitch, @NonNull EditText editorEt, @NonNull EditText etIntro, @NonNull LinearLayout imgBg, @NonNull RadioButton radioNormal, @NonNull LinearLayout scheduleLayout, @NonNull Switch scheduleSwitch, @NonNull ImageView selectWxImage, @NonNull TextView sendTime, @NonNull EditText shortInfo, @NonNull TextView showDate, @NonNull EditText sourceEt, @NonNull EditText titleEt, @NonNull IncludeTopTitleBinding topTitle, @NonNull TextView topic, @NonNull VideoPlayer videoPlayer, @NonNull TextView word, @NonNull LinearLayout zanLayout, @NonNull Switch zanSwitch) {
    this.rootView = rootView;
    this.addPicBg = addPicBg;
    this.auditSwitch = auditSwitch;
    this.btnSave = btnSave;
    this.btnSubmit = btnSubmit;
    this.btnUpload = btnUpload;
    this.columnText = columnText;
    this.commentCheckLayout = commentCheckLayout;
    this.commentCheckSwitch = commentCheckSwitch;
    this.commentSwitch = commentSwitch;
    this.editorEt = editorEt;
    this.etIntro = etIntro;
    this.imgBg = imgBg;
    this.radioNormal = radioNormal;
    this.scheduleLayout = scheduleLayout;
    this.scheduleSwitch = scheduleSwitch;
    this.selectWxImage = selectWxImage;
    this.sendTime = sendTime;
    this.shortInfo = shortInfo;
    this.showDate = showDate;
    this.sourceEt = sourceEt;
    this.titleEt = titleEt;
    this.topTitle = topTitle;
    this.topic = topic;
    this.videoPlayer = videoPlayer;
    this.word = word;
    this.zanLayout = zanLayout;
    this.zanSwitch = zanSwitch;
  }

  /**
   * ViewBinding's getRoot narrowed to LinearLayout; it returns the root that was passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent, so the root's layout_ attributes are not turned into LayoutParams until the view is
   * added to a container.
   */
  @NonNull
  public static NewVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only to build LayoutParams of its type; attaching happens
   * below, and only when attachToParent is true.
   */
  @NonNull
  public static NewVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_video_layout, parent, false);
    // With attachToParent true the parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup is checked in declaration order, and bind returns a binding only after all 27
   * required views are found.
   */
  @NonNull
  public static NewVideoLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that the last id tried can still be read after a
    // break; at that point it holds the id whose lookup just failed.
    int id;
    // The labelled block gives a single exit. Any failed lookup breaks out to the error path,
    // while success returns from inside, so reaching the code after the block means a view was not
    // found.
    missingId: {
      id = R.id.add_pic_bg;
      ImageView addPicBg = rootView.findViewById(id);
      // The first null ends the search and later views are not looked up, so the error names only
      // the earliest absent id in this order.
      if (addPicBg == null) {
        break missingId;
      }

      id = R.id.audit_switch;
      Switch auditSwitch = rootView.findViewById(id);
      if (auditSwitch == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btn_upload;
      Button btnUpload = rootView.findViewById(id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.column_text;
      TextView columnText = rootView.findViewById(id);
      if (columnText == null) {
        break missingId;
      }

      id = R.id.comment_check_layout;
      LinearLayout commentCheckLayout = rootView.findViewById(id);
      if (commentCheckLayout == null) {
        break missingId;
      }

      id = R.id.comment_check_switch;
      Switch commentCheckSwitch = rootView.findViewById(id);
      if (commentCheckSwitch == null) {
        break missingId;
      }

      id = R.id.comment_switch;
      Switch commentSwitch = rootView.findViewById(id);
      if (commentSwitch == null) {
        break missingId;
      }

      id = R.id.editor_et;
      EditText editorEt = rootView.findViewById(id);
      if (editorEt == null) {
        break missingId;
      }

      id = R.id.et_intro;
      EditText etIntro = rootView.findViewById(id);
      if (etIntro == null) {
        break missingId;
      }

      id = R.id.img_bg;
      LinearLayout imgBg = rootView.findViewById(id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.radio_normal;
      RadioButton radioNormal = rootView.findViewById(id);
      if (radioNormal == null) {
        break missingId;
      }

      id = R.id.schedule_layout;
      LinearLayout scheduleLayout = rootView.findViewById(id);
      if (scheduleLayout == null) {
        break missingId;
      }

      id = R.id.schedule_switch;
      Switch scheduleSwitch = rootView.findViewById(id);
      if (scheduleSwitch == null) {
        break missingId;
      }

      id = R.id.select_wx_image;
      ImageView selectWxImage = rootView.findViewById(id);
      if (selectWxImage == null) {
        break missingId;
      }

      id = R.id.send_time;
      TextView sendTime = rootView.findViewById(id);
      if (sendTime == null) {
        break missingId;
      }

      id = R.id.short_info;
      EditText shortInfo = rootView.findViewById(id);
      if (shortInfo == null) {
        break missingId;
      }

      id = R.id.show_date;
      TextView showDate = rootView.findViewById(id);
      if (showDate == null) {
        break missingId;
      }

      id = R.id.source_et;
      EditText sourceEt = rootView.findViewById(id);
      if (sourceEt == null) {
        break missingId;
      }

      id = R.id.title_et;
      EditText titleEt = rootView.findViewById(id);
      if (titleEt == null) {
        break missingId;
      }

      id = R.id.top_title;
      // top_title is fetched as a plain View and checked for null like the others;
      // IncludeTopTitleBinding.bind is called only once that view is known to exist.
      View topTitle = rootView.findViewById(id);
      if (topTitle == null) {
        break missingId;
      }
      IncludeTopTitleBinding binding_topTitle = IncludeTopTitleBinding.bind(topTitle);

      id = R.id.topic;
      TextView topic = rootView.findViewById(id);
      if (topic == null) {
        break missingId;
      }

      id = R.id.video_player;
      VideoPlayer videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.word;
      TextView word = rootView.findViewById(id);
      if (word == null) {
        break missingId;
      }

      id = R.id.zan_layout;
      LinearLayout zanLayout = rootView.findViewById(id);
      if (zanLayout == null) {
        break missingId;
      }

      id = R.id.zan_switch;
      Switch zanSwitch = rootView.findViewById(id);
      if (zanSwitch == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if rootView
      // is not a LinearLayout, a case the null checks do not cover.
      return new NewVideoLayoutBinding((LinearLayout) rootView, addPicBg, auditSwitch, btnSave, btnSubmit, btnUpload, columnText, commentCheckLayout, commentCheckSwitch, commentSwitch, editorEt, etIntro, imgBg, radioNormal, scheduleLayout, scheduleSwitch, selectWxImage, sendTime, shortInfo, showDate, sourceEt, titleEt, binding_topTitle, topic, videoPlayer, word, zanLayout, zanSwitch);
    }
    // getResourceName turns the numeric id into its resource name of the form package:id/entry.
    // For example, a layout with no zan_switch view arrives here with id set to R.id.zan_switch,
    // and the message ends in id/zan_switch.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException, so this method never hands out a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
