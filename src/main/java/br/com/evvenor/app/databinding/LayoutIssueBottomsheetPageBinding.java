/*
 * Gives typed access to the layout_issue_bottomsheet_page layout: a LinearLayout root with three
 * ImageViews, border, coverImage and mark, plus a TextView label. Both inflate methods end in
 * bind, which looks up the four children by id. bind either returns a fully filled instance or
 * throws naming the first view it could not find, so no field is null in a built instance.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutIssueBottomsheetPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView border;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView mark;

  private LayoutIssueBottomsheetPageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView border, @NonNull ImageView coverImage, @NonNull TextView label,
      @NonNull ImageView mark) {
    this.rootView = rootView;
    this.border = border;
    this.coverImage = coverImage;
    this.label = label;
    this.mark = mark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIssueBottomsheetPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIssueBottomsheetPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only gives layout params, and addView below attaches
    // when asked, which throws if parent is null.
    View root = inflater.inflate(R.layout.layout_issue_bottomsheet_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIssueBottomsheetPageBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // Lookups run border, coverImage, label, mark; id tracks the current one, so with several
    // missing the earliest in that order is the one reported.
    missingId: {
      id = R.id.border;
      ImageView border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.mark;
      ImageView mark = ViewBindings.findChildViewById(rootView, id);
      if (mark == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, only after all four
      // lookups succeed.
      return new LayoutIssueBottomsheetPageBinding((LinearLayout) rootView, border, coverImage,
          label, mark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
