// Generated form of Android view binding for layout/minewen_activity.xml
package com.dalrotia.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dalrotia.client.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Keeps typed references to minewen_activity: the rvMenu list, the srl SmartRefreshLayout and the
 * included title bar, held as its own IncludeTopTitleBinding rather than as a plain view.
 */
public final class MinewenActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMenu;

  @NonNull
  public final SmartRefreshLayout srl;

  /**
   * A nested binding: fields such as topTitle.title reach views inside the include.
   */
  @NonNull
  public final IncludeTopTitleBinding topTitle;

  private MinewenActivityBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvMenu, @NonNull SmartRefreshLayout srl, @NonNull IncludeTopTitleBinding topTitle) {
    this.rootView = rootView;
    this.rvMenu = rvMenu;
    this.srl = srl;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MinewenActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MinewenActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.minewen_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MinewenActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_menu;
      RecyclerView rvMenu = rootView.findViewById(id);
      if (rvMenu == null) {
        break missingId;
      }

      id = R.id.srl;
      SmartRefreshLayout srl = rootView.findViewById(id);
      if (srl == null) {
        break missingId;
      }

      // The include's id top_title names the included layout's root view, so it is found as a
      // plain View and then handed to IncludeTopTitleBinding.bind.
      id = R.id.top_title;
      View topTitle = rootView.findViewById(id);
      if (topTitle == null) {
        break missingId;
      }
      // If this nested bind throws, the error names the missing id inside the title bar, and this
      // method never reaches its own constructor.
      IncludeTopTitleBinding binding_topTitle = IncludeTopTitleBinding.bind(topTitle);

      // Views from the include and from this layout are joined only here, after all three lookups
      // have succeeded.
      return new MinewenActivityBinding((LinearLayout) rootView, rvMenu, srl, binding_topTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
