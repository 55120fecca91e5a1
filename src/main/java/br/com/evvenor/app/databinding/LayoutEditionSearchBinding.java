/*
 * Binds layout_edition_search, a LinearLayout root holding two TextViews and a FrameLayout. The
 * root itself also serves as indexBottomSheet, so that field and getRoot return the same object,
 * and bind looks up only the three children.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutEditionSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout indexBottomSheet;

  @NonNull
  public final TextView tabDate;

  @NonNull
  public final TextView tabQuery;

  @NonNull
  public final FrameLayout viewHolder;

  private LayoutEditionSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout indexBottomSheet, @NonNull TextView tabDate, @NonNull TextView tabQuery,
      @NonNull FrameLayout viewHolder) {
    this.rootView = rootView;
    this.indexBottomSheet = indexBottomSheet;
    this.tabDate = tabDate;
    this.tabQuery = tabQuery;
    this.viewHolder = viewHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditionSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditionSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives the root matching layout parameters without attaching it; the
    // addView below throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_edition_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditionSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // indexBottomSheet comes from casting the root rather than from a lookup, because
      // findChildViewById searches only below rootView. A root that is not a LinearLayout throws
      // ClassCastException here, before any child is checked.
      LinearLayout indexBottomSheet = (LinearLayout) rootView;

      id = R.id.tabDate;
      TextView tabDate = ViewBindings.findChildViewById(rootView, id);
      if (tabDate == null) {
        break missingId;
      }

      id = R.id.tabQuery;
      TextView tabQuery = ViewBindings.findChildViewById(rootView, id);
      if (tabQuery == null) {
        break missingId;
      }

      id = R.id.viewHolder;
      FrameLayout viewHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewHolder == null) {
        break missingId;
      }

      // rootView is cast again, so indexBottomSheet and the stored root are the same instance.
      return new LayoutEditionSearchBinding((LinearLayout) rootView, indexBottomSheet, tabDate,
          tabQuery, viewHolder);
    }
    // For example, if tabDate is found but tabQuery is absent, id is R.id.tabQuery and the message
    // ends with its package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
