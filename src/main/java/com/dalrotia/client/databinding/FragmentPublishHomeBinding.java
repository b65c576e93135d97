// Generated form of Android view binding for layout/fragment_publish_home.xml
package com.dalrotia.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dalrotia.client.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Keeps typed references to the views of fragment_publish_home, whose root is a NestedScrollView:
 * three LinearLayout entries for album, new media and video, a back image, an avatar, the
 * rvPublished list and three labels. bind fills every field or throws, so none is null.
 */
public final class FragmentPublishHomeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout clAlbum;

  @NonNull
  public final LinearLayout clNewMedia;

  @NonNull
  public final LinearLayout clVideo;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final RecyclerView rvPublished;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvDraft;

  @NonNull
  public final TextView tvUserName;

  private FragmentPublishHomeBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout clAlbum, @NonNull LinearLayout clNewMedia, @NonNull LinearLayout clVideo, @NonNull ImageView imgBack, @NonNull ImageView ivAvatar, @NonNull RecyclerView rvPublished, @NonNull TextView tvAll, @NonNull TextView tvDraft, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.clAlbum = clAlbum;
    this.clNewMedia = clNewMedia;
    this.clVideo = clVideo;
    this.imgBack = imgBack;
    this.ivAvatar = ivAvatar;
    this.rvPublished = rvPublished;
    this.tvAll = tvAll;
    this.tvDraft = tvDraft;
    this.tvUserName = tvUserName;
  }

  /**
   * Typed as NestedScrollView, the layout root, which BaseFragment.onCreateView returns directly
   * as the fragment's view.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPublishHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * This three-argument form is the one BaseActivity.inflate looks up by the LayoutInflater,
   * ViewGroup and boolean parameter types; BaseFragment passes its container and false.
   */
  @NonNull
  public static FragmentPublishHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never attaching lets the root take layout params matching parent's
    // type; attaching through the inflater would instead return parent, which the cast in bind
    // would reject.
    View root = inflater.inflate(R.layout.fragment_publish_home, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPublishHomeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call; id always holds the
    // id of the lookup in progress.
    missingId: {
      id = R.id.cl_album;
      LinearLayout clAlbum = rootView.findViewById(id);
      if (clAlbum == null) {
        break missingId;
      }

      id = R.id.cl_new_media;
      LinearLayout clNewMedia = rootView.findViewById(id);
      if (clNewMedia == null) {
        break missingId;
      }

      id = R.id.cl_video;
      LinearLayout clVideo = rootView.findViewById(id);
      if (clVideo == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.rv_published;
      RecyclerView rvPublished = rootView.findViewById(id);
      if (rvPublished == null) {
        break missingId;
      }

      id = R.id.tv_all;
      TextView tvAll = rootView.findViewById(id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_draft;
      TextView tvDraft = rootView.findViewById(id);
      if (tvDraft == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      // The cast holds because the layout's root is a NestedScrollView; binding a view of another
      // type throws ClassCastException.
      return new FragmentPublishHomeBinding((NestedScrollView) rootView, clAlbum, clNewMedia, clVideo, imgBack, ivAvatar, rvPublished, tvAll, tvDraft, tvUserName);
    }
    // Example: if rv_published is absent but the views before it exist, id was last set to
    // R.id.rv_published and the exception names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
