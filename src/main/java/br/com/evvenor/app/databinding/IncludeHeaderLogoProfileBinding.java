/*
 * Gives typed access to the include_header_logo_profile layout: a FrameLayout root with a logo, a
 * profile frame and two profile views whose names mark logged-in and logged-out states.
 * FragmentEditionBinding and FragmentHomeBinding call bind on the root of their included header,
 * so a missing id here makes their bind fail too. Nothing here chooses which profile view is
 * shown, and both must exist in the layout.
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

public final class IncludeHeaderLogoProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final FrameLayout profile;

  @NonNull
  public final TextView profileLogged;

  @NonNull
  public final ImageView profileNotLogged;

  private IncludeHeaderLogoProfileBinding(@NonNull FrameLayout rootView, @NonNull ImageView logo,
      @NonNull FrameLayout profile, @NonNull TextView profileLogged,
      @NonNull ImageView profileNotLogged) {
    this.rootView = rootView;
    this.logo = logo;
    this.profile = profile;
    this.profileLogged = profileLogged;
    this.profileNotLogged = profileNotLogged;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeHeaderLogoProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeHeaderLogoProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand only when asked, so the root handed to bind is always
    // this layout's FrameLayout and not parent.
    View root = inflater.inflate(R.layout.include_header_logo_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeHeaderLogoProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.profile;
      FrameLayout profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      // The resource ids use underscores (profile_logged and profile_not_logged), while the fields
      // use camel case. The error message reports the resource name, so it shows the underscore
      // form.
      id = R.id.profile_logged;
      TextView profileLogged = ViewBindings.findChildViewById(rootView, id);
      if (profileLogged == null) {
        break missingId;
      }

      id = R.id.profile_not_logged;
      ImageView profileNotLogged = ViewBindings.findChildViewById(rootView, id);
      if (profileNotLogged == null) {
        break missingId;
      }

      return new IncludeHeaderLogoProfileBinding((FrameLayout) rootView, logo, profile,
          profileLogged, profileNotLogged);
    }
    // getResourceName gives the full package-qualified name of whichever id was current at the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
