/*
 * Gives typed access to the fragment_sections layout, a ConstraintLayout root with one
 * SectionsMenu view. Callers get an instance from inflate, which builds the tree and calls bind,
 * or they call bind on a root they already have. bind fails with a NullPointerException naming
 * sectionsMenu when that view is absent.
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
import br.com.evvenor.app.ui.menu.SectionsMenu;

public final class FragmentSectionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SectionsMenu sectionsMenu;

  private FragmentSectionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SectionsMenu sectionsMenu) {
    this.rootView = rootView;
    this.sectionsMenu = sectionsMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. With attachToParent true, parent must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_sections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, since the constructor call casts it. Any other type
   * throws ClassCastException after the menu has been found.
   */
  @NonNull
  public static FragmentSectionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.sectionsMenu;
      SectionsMenu sectionsMenu = ViewBindings.findChildViewById(rootView, id);
      if (sectionsMenu == null) {
        break missingId;
      }

      return new FragmentSectionsBinding((ConstraintLayout) rootView, sectionsMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
