/*
 * Gives typed access to the layout_search_query layout: a LinearLayout root with a DateRangeFilter
 * from the app's filter package, a searchButton LinearLayout, a searchClear ImageView, a
 * searchQuery EditText and a searchResults FrameLayout. The inflate methods hand the inflated root
 * to bind. bind resolves all five children by id in declaration order and throws on the first one
 * it cannot find.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;
import br.com.evvenor.app.ui.edition.filter.DateRangeFilter;

public final class LayoutSearchQueryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Custom view type; the layout must declare this id on a DateRangeFilter or the typed lookup
   * fails with ClassCastException.
   */
  @NonNull
  public final DateRangeFilter dateFilter;

  @NonNull
  public final LinearLayout searchButton;

  @NonNull
  public final ImageView searchClear;

  @NonNull
  public final EditText searchQuery;

  @NonNull
  public final FrameLayout searchResults;

  private LayoutSearchQueryBinding(@NonNull LinearLayout rootView,
      @NonNull DateRangeFilter dateFilter, @NonNull LinearLayout searchButton,
      @NonNull ImageView searchClear, @NonNull EditText searchQuery,
      @NonNull FrameLayout searchResults) {
    this.rootView = rootView;
    this.dateFilter = dateFilter;
    this.searchButton = searchButton;
    this.searchClear = searchClear;
    this.searchQuery = searchQuery;
    this.searchResults = searchResults;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attachToParent only controls the addView below, which throws if parent
    // is null.
    View root = inflater.inflate(R.layout.layout_search_query, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchQueryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block exits by return on success; any break falls through to the throw with id holding
    // the id just tried, e.g. searchQuery when dateFilter, searchButton and searchClear were found
    // but searchQuery was not.
    missingId: {
      id = R.id.dateFilter;
      DateRangeFilter dateFilter = ViewBindings.findChildViewById(rootView, id);
      if (dateFilter == null) {
        break missingId;
      }

      id = R.id.searchButton;
      LinearLayout searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchClear;
      ImageView searchClear = ViewBindings.findChildViewById(rootView, id);
      if (searchClear == null) {
        break missingId;
      }

      id = R.id.searchQuery;
      EditText searchQuery = ViewBindings.findChildViewById(rootView, id);
      if (searchQuery == null) {
        break missingId;
      }

      id = R.id.searchResults;
      FrameLayout searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      // The root is cast only after all five children are found, so a wrong root type surfaces as
      // ClassCastException here rather than as a missing id.
      return new LayoutSearchQueryBinding((LinearLayout) rootView, dateFilter, searchButton,
          searchClear, searchQuery, searchResults);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
