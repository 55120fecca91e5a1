/*
 * Binds activity_main's views to typed fields: the bottom navigation menu, a loading overlay with
 * its label and progress bar, and the tab config snackbar overlay with its custom SnackbarView.
 * inflate produces the root and passes it to bind. bind resolves the six ids in a fixed order and
 * fails on the first missing one with a NullPointerException that names it. A view of the wrong
 * class under a known id fails with a ClassCastException.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;
import br.com.evvenor.app.ui.tabConfig.SnackbarView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Typed references to the views of activity_main: the bottom menu, the tab config snackbar and
 * the loading overlay.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The layout must supply a material BottomNavigationView under this id.
   */
  @NonNull
  public final BottomNavigationView bottomMenu;

  @NonNull
  public final ConstraintLayout internalLoading;

  /**
   * This layout uses its own label id, unlike activity_issue, so the two screens' labels are
   * separate fields.
   */
  @NonNull
  public final TextView internalLoadingLabelMain;

  @NonNull
  public final ProgressBar internalLoadingProgress;

  @NonNull
  public final ConstraintLayout snackbarOverlay;

  /**
   * Must be the app's SnackbarView class. Its parent overlay is bound separately under
   * snackbarOverlay.
   */
  @NonNull
  public final SnackbarView snackbarView;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomMenu, @NonNull ConstraintLayout internalLoading,
      @NonNull TextView internalLoadingLabelMain, @NonNull ProgressBar internalLoadingProgress,
      @NonNull ConstraintLayout snackbarOverlay, @NonNull SnackbarView snackbarView) {
    this.rootView = rootView;
    this.bottomMenu = bottomMenu;
    this.internalLoading = internalLoading;
    this.internalLoadingLabelMain = internalLoadingLabelMain;
    this.internalLoadingProgress = internalLoadingProgress;
    this.snackbarOverlay = snackbarOverlay;
    this.snackbarView = snackbarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then attaches by hand, so the returned binding is rooted at the
    // layout's own ConstraintLayout, not at parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order is alphabetical by id. When several views are missing, the first in that
    // order, starting from bottomMenu, is the one named.
    missingId: {
      id = R.id.bottomMenu;
      BottomNavigationView bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.internalLoading;
      ConstraintLayout internalLoading = ViewBindings.findChildViewById(rootView, id);
      if (internalLoading == null) {
        break missingId;
      }

      // This id differs from activity_issue's internalLoadingLabel, so renaming either one changes
      // only its own binding.
      id = R.id.internalLoadingLabelMain;
      TextView internalLoadingLabelMain = ViewBindings.findChildViewById(rootView, id);
      if (internalLoadingLabelMain == null) {
        break missingId;
      }

      id = R.id.internalLoadingProgress;
      ProgressBar internalLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (internalLoadingProgress == null) {
        break missingId;
      }

      id = R.id.snackbarOverlay;
      ConstraintLayout snackbarOverlay = ViewBindings.findChildViewById(rootView, id);
      if (snackbarOverlay == null) {
        break missingId;
      }

      id = R.id.snackbarView;
      // The generic lookup casts to SnackbarView on assignment, so a plain view under this id
      // throws here.
      SnackbarView snackbarView = ViewBindings.findChildViewById(rootView, id);
      if (snackbarView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, or bind throws ClassCastException after all
      // lookups succeed.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomMenu, internalLoading,
          internalLoadingLabelMain, internalLoadingProgress, snackbarOverlay, snackbarView);
    }
    // id still holds the failed lookup, so the exception names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
