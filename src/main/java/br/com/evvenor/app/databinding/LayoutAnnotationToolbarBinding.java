/*
 * Binds the layout_annotation_toolbar layout: a FrameLayout root holding three ImageViews and two
 * CardViews. inflate creates the view tree and passes it to bind, which looks up each child by ID
 * and either builds the binding with all five or throws, naming the first ID it could not find.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutAnnotationToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView annotationGift;

  @NonNull
  public final ImageView annotationOpen;

  @NonNull
  public final ImageView annotationShare;

  @NonNull
  public final CardView toolbarRoot;

  @NonNull
  public final CardView toolbarShadow;

  private LayoutAnnotationToolbarBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView annotationGift, @NonNull ImageView annotationOpen,
      @NonNull ImageView annotationShare, @NonNull CardView toolbarRoot,
      @NonNull CardView toolbarShadow) {
    this.rootView = rootView;
    this.annotationGift = annotationGift;
    this.annotationOpen = annotationOpen;
    this.annotationShare = annotationShare;
    this.toolbarRoot = toolbarRoot;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAnnotationToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAnnotationToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout parameters;
    // attachment follows, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_annotation_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAnnotationToolbarBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after any break, it still holds the ID
    // whose lookup failed.
    int id;
    missingId: {
      id = R.id.annotationGift;
      // findChildViewById searches the views below rootView, not rootView itself. The lookups run
      // in this fixed order, so when several views are absent, only the first is reported.
      ImageView annotationGift = ViewBindings.findChildViewById(rootView, id);
      if (annotationGift == null) {
        break missingId;
      }

      id = R.id.annotationOpen;
      ImageView annotationOpen = ViewBindings.findChildViewById(rootView, id);
      if (annotationOpen == null) {
        break missingId;
      }

      id = R.id.annotationShare;
      ImageView annotationShare = ViewBindings.findChildViewById(rootView, id);
      if (annotationShare == null) {
        break missingId;
      }

      id = R.id.toolbarRoot;
      CardView toolbarRoot = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRoot == null) {
        break missingId;
      }

      id = R.id.toolbarShadow;
      CardView toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after every lookup succeeds; a root of another type throws
      // ClassCastException here.
      return new LayoutAnnotationToolbarBinding((FrameLayout) rootView, annotationGift,
          annotationOpen, annotationShare, toolbarRoot, toolbarShadow);
    }
    // Reached only through a break. For example, if annotationGift is found but annotationOpen is
    // absent, id is R.id.annotationOpen and the message ends with that ID's package-qualified
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
