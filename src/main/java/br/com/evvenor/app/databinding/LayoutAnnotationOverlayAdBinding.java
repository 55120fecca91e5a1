/*
 * Gives typed access to the layout_annotation_overlay_ad layout: a FrameLayout that serves as the
 * tile, with an icon, a label and a main text inside it. inflate builds the tree, and bind looks
 * up the three inner views in order, failing with a NullPointerException for the first missing
 * one. The tile itself is not looked up but taken from the root.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutAnnotationOverlayAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView adIcon;

  @NonNull
  public final TextView adLabel;

  @NonNull
  public final TextView adMainText;

  /**
   * Holds the same object as rootView, so adTile and getRoot return one FrameLayout.
   */
  @NonNull
  public final FrameLayout adTile;

  private LayoutAnnotationOverlayAdBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView adIcon, @NonNull TextView adLabel, @NonNull TextView adMainText,
      @NonNull FrameLayout adTile) {
    this.rootView = rootView;
    this.adIcon = adIcon;
    this.adLabel = adLabel;
    this.adMainText = adMainText;
    this.adTile = adTile;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAnnotationOverlayAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAnnotationOverlayAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_annotation_overlay_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAnnotationOverlayAdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The resource ids use underscores (ad_icon, ad_label and ad_main_text). An absent label
      // therefore gives an error whose id ends in id/ad_label.
      id = R.id.ad_icon;
      ImageView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      id = R.id.ad_label;
      TextView adLabel = ViewBindings.findChildViewById(rootView, id);
      if (adLabel == null) {
        break missingId;
      }

      id = R.id.ad_main_text;
      TextView adMainText = ViewBindings.findChildViewById(rootView, id);
      if (adMainText == null) {
        break missingId;
      }

      // adTile comes from casting the root instead of from a lookup, since the id search only
      // visits views below the root. A root that is not a FrameLayout throws ClassCastException
      // here.
      FrameLayout adTile = (FrameLayout) rootView;

      return new LayoutAnnotationOverlayAdBinding((FrameLayout) rootView, adIcon, adLabel,
          adMainText, adTile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
