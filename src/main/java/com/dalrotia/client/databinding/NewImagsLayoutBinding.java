// Generated form of Android view binding for layout/new_imags_layout.xml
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
import com.dalrotia.client.R;
import com.dalrotia.client.widget.AudioPlayerView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Keeps typed references to the form layout new_imags_layout: title, source, short info, editor
 * and url text fields, an image list and image background, an audio-choosing button with an
 * AudioPlayerView and a delete image, several Switch toggles with their layouts, date and time
 * labels, save and submit buttons, and the included title bar. bind fills every field or throws,
 * so none is null.
 */
public final class NewImagsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addExpenseDetailButton;

  @NonNull
  public final ImageView addPicBg;

  @NonNull
  public final AudioPlayerView audioPlayer;

  @NonNull
  public final Switch auditSwitch;

  @NonNull
  public final Button btnChooseAudio;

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

  @NonNull
  public final ImageView deleteMusic;

  @NonNull
  public final EditText editorEt;

  @NonNull
  public final LinearLayout imgBg;

  @NonNull
  public final LinearLayout imgList;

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

  /**
   * Held as a nested binding, so the title bar's own views are reached through topTitle.
   */
  @NonNull
  public final IncludeTopTitleBinding topTitle;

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
   * Only bind calls this constructor, passing the views in the same order as its lookups; callers
   * never build the binding directly.
   */
  private NewImagsLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button addExpenseDetailButton, @NonNull ImageView addPicBg, @NonNull AudioPlayerView audioPlayer, @NonNull Switch auditSwitch, @NonNull Button btnChooseAudio, @NonNull Button btnSave, @NonNull Button btnSubmit, @NonNull TextView columnText, @NonNull LinearLayout commentCheckLayout, @NonNull Switch commentCheckSwitch, @NonNull Switch commentSwitch, @NonNull ImageView deleteMusic, @NonNull EditText editorEt, @NonNull LinearLayout imgBg, @NonNull LinearLayout imgList, @NonNull Switch linkSwitch, @NonNull RadioButton radioNormal, @NonNull LinearLayout scheduleLayout, @NonNull Switch scheduleSwitch, @NonNull ImageView selectWxImage, @NonNull TextView sendTime, @NonNull EditText shortInfo, @NonNull TextView showDate, @NonNull EditText sourceEt, @NonNull EditText titleEt, @NonNull IncludeTopTitleBinding topTitle, @NonNull TextView topic, @NonNull EditText urlEdit, @NonNull TextView word, @NonNull LinearLayout zanLayout, @NonNull Switch zanSwitch) {
    this.rootView = rootView;
    this.addExpenseDetailButton = addExpenseDetailButton;
    this.addPicBg = addPicBg;
    this.audioPlayer = audioPlayer;
    this.auditSwitch = auditSwitch;
    this.btnChooseAudio = btnChooseAudio;
    this.btnSave = btnSave;
    this.btnSubmit = btnSubmit;
    this.columnText = columnText;
    this.commentCheckLayout = commentCheckLayout;
    this.commentCheckSwitch = commentCheckSwitch;
    this.commentSwitch = commentSwitch;
    this.deleteMusic = deleteMusic;
    this.editorEt = editorEt;
    this.imgBg = imgBg;
    this.imgList = imgList;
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
    this.topTitle = topTitle;
    this.topic = topic;
    this.urlEdit = urlEdit;
    this.word = word;
    this.zanLayout = zanLayout;
    this.zanSwitch = zanSwitch;
  }

  /**
   * The root is typed LinearLayout, so a caller can use that layout's methods on getRoot() with no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The one-argument inflate is what BaseActivity.inflate resolves when an activity passes only
   * its LayoutInflater; it inflates without a parent.
   */
  @NonNull
  public static NewImagsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The three-argument inflate matches the LayoutInflater, ViewGroup and boolean types that
   * BaseActivity.inflate looks up when BaseFragment passes its container and false.
   */
  @NonNull
  public static NewImagsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, since attaching here would make
    // inflate return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.new_imags_layout, parent, false);
    if (attachToParent) {
      // Attached by hand after inflation; a null parent with true throws NullPointerException
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewImagsLayoutBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that the error path after it can still read it.
    int id;
    // The lookups run in the order of the id names, add_expense_detail_button through zan_switch,
    // and the first one that fails breaks out of this block with id still set to it.
    missingId: {
      id = R.id.add_expense_detail_button;
      // findViewById searches the whole tree under rootView, so a view nested deep in the form is
      // still found by its id alone.
      Button addExpenseDetailButton = rootView.findViewById(id);
      if (addExpenseDetailButton == null) {
        break missingId;
      }

      id = R.id.add_pic_bg;
      ImageView addPicBg = rootView.findViewById(id);
      if (addPicBg == null) {
        break missingId;
      }

      id = R.id.audio_player;
      // The lookup is typed to AudioPlayerView, a widget of this app, so a view of another class
      // under audio_player throws ClassCastException at this assignment.
      AudioPlayerView audioPlayer = rootView.findViewById(id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.audit_switch;
      // Switch here is the framework android.widget.Switch, as imported; each switch view in the
      // layout must be that class or a subclass.
      Switch auditSwitch = rootView.findViewById(id);
      if (auditSwitch == null) {
        break missingId;
      }

      id = R.id.btn_choose_audio;
      Button btnChooseAudio = rootView.findViewById(id);
      if (btnChooseAudio == null) {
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

      id = R.id.delete_music;
      ImageView deleteMusic = rootView.findViewById(id);
      if (deleteMusic == null) {
        break missingId;
      }

      id = R.id.editor_et;
      EditText editorEt = rootView.findViewById(id);
      if (editorEt == null) {
        break missingId;
      }

      id = R.id.img_bg;
      LinearLayout imgBg = rootView.findViewById(id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.img_list;
      LinearLayout imgList = rootView.findViewById(id);
      if (imgList == null) {
        break missingId;
      }

      id = R.id.link_switch;
      Switch linkSwitch = rootView.findViewById(id);
      if (linkSwitch == null) {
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

      // top_title is the id of the include, so this lookup returns the included title bar's root
      // as a plain View.
      id = R.id.top_title;
      View topTitle = rootView.findViewById(id);
      if (topTitle == null) {
        break missingId;
      }
      // The nested bind checks img_back, pro_back and title inside the include; if one is missing,
      // its own NullPointerException leaves this method before topic is looked up.
      IncludeTopTitleBinding binding_topTitle = IncludeTopTitleBinding.bind(topTitle);

      // The lookups resume after the include with topic, so id is reassigned and the error path
      // still reports the right view.
      id = R.id.topic;
      TextView topic = rootView.findViewById(id);
      if (topic == null) {
        break missingId;
      }

      id = R.id.url_edit;
      EditText urlEdit = rootView.findViewById(id);
      if (urlEdit == null) {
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

      // Reached only when every lookup succeeded; the root cast assumes the layout's root is a
      // LinearLayout.
      return new NewImagsLayoutBinding((LinearLayout) rootView, addExpenseDetailButton, addPicBg, audioPlayer, auditSwitch, btnChooseAudio, btnSave, btnSubmit, columnText, commentCheckLayout, commentCheckSwitch, commentSwitch, deleteMusic, editorEt, imgBg, imgList, linkSwitch, radioNormal, scheduleLayout, scheduleSwitch, selectWxImage, sendTime, shortInfo, showDate, sourceEt, titleEt, binding_topTitle, topic, urlEdit, word, zanLayout, zanSwitch);
    }
    // Example: with send_time and zan_switch both absent, the block breaks at send_time, so the
    // message names send_time, and zan_switch is not reported until send_time exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
