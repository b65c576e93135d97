// Generated form of Android view binding for layout/activity_publish_main.xml
package com.dalrotia.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalrotia.client.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Keeps typed references to the views of activity_publish_main: a container frame and two tabs,
 * home and audit, each with its own icon and label. Instances come only through bind, which checks
 * every view, so no field is ever null.
 */
public final class ActivityPublishMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearLayout tabAudit;

  @NonNull
  public final LinearLayout tabHome;

  @NonNull
  public final ImageView ivAudit;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final TextView tvAudit;

  @NonNull
  public final TextView tvHome;

  private ActivityPublishMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flContainer, @NonNull LinearLayout tabAudit, @NonNull LinearLayout tabHome, @NonNull ImageView ivAudit, @NonNull ImageView ivHome, @NonNull TextView tvAudit, @NonNull TextView tvHome) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.tabAudit = tabAudit;
    this.tabHome = tabHome;
    this.ivAudit = ivAudit;
    this.ivHome = ivHome;
    this.tvAudit = tvAudit;
    this.tvHome = tvHome;
  }

  /**
   * The covariant return type exposes the root as a LinearLayout, so callers can use its methods
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This one-argument form is the signature BaseActivity.inflate finds when it is given only a
   * LayoutInflater; with no parent, the root's XML layout params are not applied.
   */
  @NonNull
  public static ActivityPublishMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublishMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when attachToParent is true, because attaching through
    // the inflater would return parent instead of the layout root that bind needs; the addView
    // below attaches by hand.
    View root = inflater.inflate(R.layout.activity_publish_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublishMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out leaves id naming the first view that
    // was not found.
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.tab_audit;
      LinearLayout tabAudit = rootView.findViewById(id);
      if (tabAudit == null) {
        break missingId;
      }

      id = R.id.tab_home;
      LinearLayout tabHome = rootView.findViewById(id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.iv_audit;
      ImageView ivAudit = rootView.findViewById(id);
      if (ivAudit == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = rootView.findViewById(id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.tv_audit;
      TextView tvAudit = rootView.findViewById(id);
      if (tvAudit == null) {
        break missingId;
      }

      id = R.id.tv_home;
      TextView tvHome = rootView.findViewById(id);
      if (tvHome == null) {
        break missingId;
      }

      return new ActivityPublishMainBinding((LinearLayout) rootView, flContainer, tabAudit, tabHome, ivAudit, ivHome, tvAudit, tvHome);
    }
    // Reached only through a break; for a missing tab_home the message ends with the full resource
    // name, such as com.dalrotia.client:id/tab_home.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
