/*
 * Binds the layout_annotation_overlay_tile_ad layout, whose root view is itself the tile, so
 * getRoot and the tile field return one object. Callers either inflate, which hands the new view
 * to bind, or pass an existing root straight to bind.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.evvenor.app.R;

public final class LayoutAnnotationOverlayTileAdBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View tile;

  private LayoutAnnotationOverlayTileAdBinding(@NonNull View rootView, @NonNull View tile) {
    this.rootView = rootView;
    this.tile = tile;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAnnotationOverlayTileAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAnnotationOverlayTileAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent here only supplies the root's layout parameters; attaching happens next, so
    // parent must be non-null whenever attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.layout_annotation_overlay_tile_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAnnotationOverlayTileAdBinding bind(@NonNull View rootView) {
    // Because no child lookup follows, this check is the only thing that stops a null root from
    // being stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutAnnotationOverlayTileAdBinding(rootView, rootView);
  }
}
