/*
 * Binds the profile menu layout: a LinearLayout root holding the back ImageView and the
 * menuContent LinearLayout. The inflate overloads inflate the layout detached, attach it only when
 * asked, and pass the root to bind. bind resolves both children by id and builds the binding, or
 * throws naming the first id it could not find.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

/**
 * Typed references to the back button and the item list of the profile menu.
 */
public final class LayoutMenuProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout menuContent;

  private LayoutMenuProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout menuContent) {
    this.rootView = rootView;
    this.back = back;
    this.menuContent = menuContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate. The view gets the parent's layout params but is
    // added below only when asked, so callers passing true must give a non-null parent.
    View root = inflater.inflate(R.layout.layout_menu_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, back then menuContent. The first one missing leaves the block
    // with its own id still in id.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.menuContent;
      LinearLayout menuContent = ViewBindings.findChildViewById(rootView, id);
      if (menuContent == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a LinearLayout, as the field type requires.
      return new LayoutMenuProfileBinding((LinearLayout) rootView, back, menuContent);
    }
    // Only one missing view is reported even when both are absent, because the search stops at the
    // first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
