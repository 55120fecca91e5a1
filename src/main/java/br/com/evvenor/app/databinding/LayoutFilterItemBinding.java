/*
 * Gives typed access to the layout_filter_item layout: a ConstraintLayout root with a label
 * TextView and a labelBackground ImageView. Both inflate methods end in bind, which looks up the
 * two children by id and fails on the first missing one. Fields are final and set once in the
 * private constructor, which only bind calls.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutFilterItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView labelBackground;

  private LayoutFilterItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label,
      @NonNull ImageView labelBackground) {
    this.rootView = rootView;
    this.label = label;
    this.labelBackground = labelBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false, so parent only supplies layout params; addView below does the
    // attaching and throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.layout_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFilterItemBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // label is checked before labelBackground, so when both are missing the message names label.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.labelBackground;
      ImageView labelBackground = ViewBindings.findChildViewById(rootView, id);
      if (labelBackground == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a ConstraintLayout.
      return new LayoutFilterItemBinding((ConstraintLayout) rootView, label, labelBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
