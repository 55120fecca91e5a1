/*
 * Binds the layout_tabconfigsnackbar layout, a CardView whose children are a snackbar_icon
 * ImageView, a snackbar_title TextView and a textView7 TextView. The snackbar field is the root
 * itself, so bind only looks up the three children by id and throws naming the first one missing.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutTabconfigsnackbarBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView and getRoot(), kept as its own field.
   */
  @NonNull
  public final CardView snackbar;

  @NonNull
  public final ImageView snackbarIcon;

  @NonNull
  public final TextView snackbarTitle;

  @NonNull
  public final TextView textView7;

  private LayoutTabconfigsnackbarBinding(@NonNull CardView rootView, @NonNull CardView snackbar,
      @NonNull ImageView snackbarIcon, @NonNull TextView snackbarTitle, @NonNull TextView textView7) {
    this.rootView = rootView;
    this.snackbar = snackbar;
    this.snackbarIcon = snackbarIcon;
    this.snackbarTitle = snackbarTitle;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTabconfigsnackbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabconfigsnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attachToParent decides the addView below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_tabconfigsnackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabconfigsnackbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Taken from the cast root before id is ever set; it needs no missing check, and a root that
      // is not a CardView throws ClassCastException here before any lookup.
      CardView snackbar = (CardView) rootView;

      // id is assigned before every break, so the throw always reports the child just looked up,
      // e.g. snackbar_title if the icon was found but the title was not.
      id = R.id.snackbar_icon;
      ImageView snackbarIcon = ViewBindings.findChildViewById(rootView, id);
      if (snackbarIcon == null) {
        break missingId;
      }

      id = R.id.snackbar_title;
      TextView snackbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (snackbarTitle == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      return new LayoutTabconfigsnackbarBinding((CardView) rootView, snackbar, snackbarIcon,
          snackbarTitle, textView7);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
