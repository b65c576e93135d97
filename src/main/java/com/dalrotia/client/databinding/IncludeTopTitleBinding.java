// Generated form of Android view binding for layout/include_top_title.xml
package com.dalrotia.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalrotia.client.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Keeps typed references to the title bar layout include_top_title: a back image, the pro_back
 * frame and the title text. MinewenActivityBinding and NewImagsLayoutBinding bind it through their
 * top_title include.
 */
public final class IncludeTopTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final FrameLayout proBack;

  @NonNull
  public final TextView title;

  private IncludeTopTitleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgBack, @NonNull FrameLayout proBack, @NonNull TextView title) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.proBack = proBack;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTopTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives this layout's RelativeLayout root; any attaching
    // happens afterwards by hand.
    View root = inflater.inflate(R.layout.include_top_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also called with the included view of a larger layout, so rootView here is the include's root,
   * not the whole screen, and the ids are looked up only beneath it.
   */
  @NonNull
  public static IncludeTopTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_back;
      ImageView imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.pro_back;
      FrameLayout proBack = rootView.findViewById(id);
      if (proBack == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, the root type of include_top_title, or the cast throws.
      return new IncludeTopTitleBinding((RelativeLayout) rootView, imgBack, proBack, title);
    }
    // When this runs inside a nested bind, the exception passes straight out of the enclosing
    // layout's bind, naming img_back, pro_back or title rather than top_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
