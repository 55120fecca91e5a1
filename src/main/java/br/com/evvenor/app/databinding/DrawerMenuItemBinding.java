/*
 * Wraps the drawer_menu_item layout with view binding. inflate creates the layout, adds it to a
 * parent if asked, and passes the root to bind. bind looks up three child views by id and stores
 * them together with the root, cast to ConstraintLayout. If a child is missing, binding stops with
 * a NullPointerException that names that child's resource id.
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

public final class DrawerMenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView exitText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private DrawerMenuItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView exitText,
      @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.exitText = exitText;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand, so the inflated view itself is
    // returned as root; attachToParent true with a null parent throws at parent.addView.
    View root = inflater.inflate(R.layout.drawer_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMenuItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.exitText;
      // The lookups run in the order exitText, icon, text, and the message names the first missing
      // one; for example, if exitText is present and icon is absent, id still holds R.id.icon at
      // the break.
      TextView exitText = ViewBindings.findChildViewById(rootView, id);
      if (exitText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a ConstraintLayout.
      return new DrawerMenuItemBinding((ConstraintLayout) rootView, exitText, icon, text);
    }
    // Reached only through a break, with id holding the last id tried; getResourceName throws
    // Resources.NotFoundException for an id it cannot resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
