/*
 * Gives typed access to the fragment_profile layout, a ConstraintLayout root holding a single
 * ProfileMenu view. The inflate overloads create the view tree and pass it to bind. bind finds the
 * menu by id and throws a NullPointerException naming profileMenu if it is absent.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;
import br.com.evvenor.app.ui.menu.ProfileMenu;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id and cast to ProfileMenu. A view with that id but another type makes the assignment
   * in bind throw ClassCastException.
   */
  @NonNull
  public final ProfileMenu profileMenu;

  private FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProfileMenu profileMenu) {
    this.rootView = rootView;
    this.profileMenu = profileMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached. When attaching is asked for, it is done by hand, so the returned
    // root is the layout's own view and not parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.profileMenu;
      ProfileMenu profileMenu = ViewBindings.findChildViewById(rootView, id);
      if (profileMenu == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after the menu is found, so a root of another
      // type fails with ClassCastException and not the missing-id error.
      return new FragmentProfileBinding((ConstraintLayout) rootView, profileMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
