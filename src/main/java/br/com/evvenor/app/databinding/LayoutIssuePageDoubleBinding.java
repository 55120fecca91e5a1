/*
 * Gives typed access to the layout_issue_page_double layout: a ConstraintLayout root holding a
 * SubsamplingScaleImageView coverImage, an ImageView imageViewHolder, a FrameLayout overlayHolder
 * and a LinearLayout retryButton. Both inflate methods end in bind, which finds each child by id
 * and either returns a filled instance or throws naming the missing view. Fields and ids are the
 * same as in LayoutIssuePageBinding; only layout_issue_page_double is inflated instead.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;
import br.com.evvenor.app.ui.issue.SubsamplingScaleImageView;

public final class LayoutIssuePageDoubleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view under R.id.coverImage must be a SubsamplingScaleImageView, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final SubsamplingScaleImageView coverImage;

  @NonNull
  public final ImageView imageViewHolder;

  @NonNull
  public final FrameLayout overlayHolder;

  @NonNull
  public final LinearLayout retryButton;

  private LayoutIssuePageDoubleBinding(@NonNull ConstraintLayout rootView,
      @NonNull SubsamplingScaleImageView coverImage, @NonNull ImageView imageViewHolder,
      @NonNull FrameLayout overlayHolder, @NonNull LinearLayout retryButton) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.imageViewHolder = imageViewHolder;
    this.overlayHolder = overlayHolder;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIssuePageDoubleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIssuePageDoubleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only lends layout params, and addView attaches when
    // asked, failing with a null parent.
    View root = inflater.inflate(R.layout.layout_issue_page_double, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIssuePageDoubleBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // id is reassigned before each lookup in the order coverImage, imageViewHolder, overlayHolder,
    // retryButton, so a break leaves it naming the first view not found.
    missingId: {
      id = R.id.coverImage;
      SubsamplingScaleImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.imageViewHolder;
      ImageView imageViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHolder == null) {
        break missingId;
      }

      id = R.id.overlayHolder;
      FrameLayout overlayHolder = ViewBindings.findChildViewById(rootView, id);
      if (overlayHolder == null) {
        break missingId;
      }

      id = R.id.retryButton;
      LinearLayout retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new LayoutIssuePageDoubleBinding((ConstraintLayout) rootView, coverImage,
          imageViewHolder, overlayHolder, retryButton);
    }
    // The numeric id becomes a resource name in the form package:id/overlayHolder, so the message
    // names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
