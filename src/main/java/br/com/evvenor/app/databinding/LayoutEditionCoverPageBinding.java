/*
 * Binds the layout_edition_cover_page layout, a LinearLayout root with four required children:
 * three ImageViews and one TextView. inflate builds the view tree and delegates to bind, which
 * resolves each child by ID before constructing the binding, so a returned instance never holds a
 * missing view.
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

public final class LayoutEditionCoverPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView issueSaveButton;

  private LayoutEditionCoverPageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView coverImage, @NonNull TextView dateLabel, @NonNull ImageView imageView2,
      @NonNull ImageView issueSaveButton) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.dateLabel = dateLabel;
    this.imageView2 = imageView2;
    this.issueSaveButton = issueSaveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditionCoverPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditionCoverPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take the parent's layout parameters without being attached; the
    // addView below attaches it and throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.layout_edition_cover_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditionCoverPageBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks straight out of this block to the throw, leaving id at the resource
    // that was not found.
    missingId: {
      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.issueSaveButton;
      ImageView issueSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (issueSaveButton == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all four lookups, so a wrongly typed root fails with
      // ClassCastException only once every child exists.
      return new LayoutEditionCoverPageBinding((LinearLayout) rootView, coverImage, dateLabel,
          imageView2, issueSaveButton);
    }
    // For example, if coverImage is found but dateLabel is not, id is R.id.dateLabel, and the
    // exception reads "Missing required view with ID: " plus its package-qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
