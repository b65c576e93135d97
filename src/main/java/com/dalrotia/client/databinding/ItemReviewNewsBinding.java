// Generated form of Android view binding for layout/item_review_news.xml
package com.dalrotia.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalrotia.client.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Keeps typed references to one row of item_review_news: a selectIcon image and the viewItem
 * container inside a LinearLayout root. As with the other bindings, bind sets every field, so none
 * is null.
 */
public final class ItemReviewNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView selectIcon;

  @NonNull
  public final LinearLayout viewItem;

  private ItemReviewNewsBinding(@NonNull LinearLayout rootView, @NonNull ImageView selectIcon, @NonNull LinearLayout viewItem) {
    this.rootView = rootView;
    this.selectIcon = selectIcon;
    this.viewItem = viewItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReviewNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReviewNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Given a parent and false, the row gets parent-typed layout params without being added, which
    // suits a container that adds its children itself.
    View root = inflater.inflate(R.layout.item_review_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReviewNewsBinding bind(@NonNull View rootView) {
    int id;
    // Two lookups run in order, select_icon then view_item; if both are absent the error names
    // select_icon, since the first break ends the block.
    missingId: {
      id = R.id.select_icon;
      ImageView selectIcon = rootView.findViewById(id);
      if (selectIcon == null) {
        break missingId;
      }

      id = R.id.view_item;
      LinearLayout viewItem = rootView.findViewById(id);
      if (viewItem == null) {
        break missingId;
      }

      return new ItemReviewNewsBinding((LinearLayout) rootView, selectIcon, viewItem);
    }
    // getResourceName needs id to be a resource of this app; here it is always one of the two R.id
    // values set above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
