/*
 * Binds layout_edition_my_editions_favorites, a LinearLayout root holding a DateRangeFilter, a
 * RecyclerView, a LinearLayout of edit actions, two ImageViews and four TextViews. inflate
 * produces the view tree and hands it to bind. bind finds the nine children by ID in a fixed order
 * and constructs the binding only when every one is present. LayoutEditionMyEditionsOfflineBinding
 * in this package resolves the same nine IDs with the same view types, but from a different
 * layout.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;
import br.com.evvenor.app.ui.edition.filter.DateRangeFilter;

public final class LayoutEditionMyEditionsFavoritesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DateRangeFilter dateFilter;

  @NonNull
  public final LinearLayout editActions;

  @NonNull
  public final ImageView editButton;

  @NonNull
  public final TextView editCancel;

  @NonNull
  public final TextView editRemove;

  @NonNull
  public final ImageView filterButton;

  @NonNull
  public final TextView offlineCountLabel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView2;

  /**
   * Private, so instances come only from bind, after each of the nine views has been found.
   */
  private LayoutEditionMyEditionsFavoritesBinding(@NonNull LinearLayout rootView,
      @NonNull DateRangeFilter dateFilter, @NonNull LinearLayout editActions,
      @NonNull ImageView editButton, @NonNull TextView editCancel, @NonNull TextView editRemove,
      @NonNull ImageView filterButton, @NonNull TextView offlineCountLabel,
      @NonNull RecyclerView recyclerView, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.dateFilter = dateFilter;
    this.editActions = editActions;
    this.editButton = editButton;
    this.editCancel = editCancel;
    this.editRemove = editRemove;
    this.filterButton = filterButton;
    this.offlineCountLabel = offlineCountLabel;
    this.recyclerView = recyclerView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditionMyEditionsFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditionMyEditionsFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching layout parameters; the root is
    // attached by addView below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_edition_my_editions_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditionMyEditionsFavoritesBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when a break leaves the block it names the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.dateFilter;
      // The view type comes from the assignment target. If the view with this ID is not a
      // DateRangeFilter, the implicit cast throws ClassCastException rather than breaking to the
      // missing-view error.
      DateRangeFilter dateFilter = ViewBindings.findChildViewById(rootView, id);
      if (dateFilter == null) {
        break missingId;
      }

      id = R.id.editActions;
      LinearLayout editActions = ViewBindings.findChildViewById(rootView, id);
      if (editActions == null) {
        break missingId;
      }

      id = R.id.editButton;
      ImageView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.editCancel;
      TextView editCancel = ViewBindings.findChildViewById(rootView, id);
      if (editCancel == null) {
        break missingId;
      }

      id = R.id.editRemove;
      TextView editRemove = ViewBindings.findChildViewById(rootView, id);
      if (editRemove == null) {
        break missingId;
      }

      id = R.id.filterButton;
      ImageView filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.offlineCountLabel;
      TextView offlineCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (offlineCountLabel == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The LinearLayout cast of the root runs only after all nine lookups succeed, and throws
      // ClassCastException for any other root type.
      return new LayoutEditionMyEditionsFavoritesBinding((LinearLayout) rootView, dateFilter,
          editActions, editButton, editCancel, editRemove, filterButton, offlineCountLabel,
          recyclerView, textView2);
    }
    // For example, if the first seven views are present but recyclerView is missing, id is
    // R.id.recyclerView and the NullPointerException message is "Missing required view with ID: "
    // followed by that ID's package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
