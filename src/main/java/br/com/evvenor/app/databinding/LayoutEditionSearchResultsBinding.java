/*
 * Gives typed access to the views of the layout_edition_search_results layout: a LinearLayout root
 * holding a filter container, a RecyclerView and a result count label. Callers either inflate the
 * layout through one of the two inflate methods or pass an already inflated root to bind. Both
 * paths end in bind, which looks up each child by id and builds the instance.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutEditionSearchResultsBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the same view object bind was given, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView resultCountLabel;

  private LayoutEditionSearchResultsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout filterContainer, @NonNull RecyclerView recyclerView,
      @NonNull TextView resultCountLabel) {
    this.rootView = rootView;
    this.filterContainer = filterContainer;
    this.recyclerView = recyclerView;
    this.resultCountLabel = resultCountLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditionSearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached and without layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditionSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params here.
    // Attaching happens through addView below, and a true attachToParent with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.layout_edition_search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditionSearchResultsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // id always holds the last id tried, so after a break it names the missing child. Lookups go
    // filterContainer, recyclerView, resultCountLabel, so when several are missing the earliest in
    // that order is the one reported.
    missingId: {
      id = R.id.filterContainer;
      LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.resultCountLabel;
      TextView resultCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (resultCountLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a LinearLayout.
      return new LayoutEditionSearchResultsBinding((LinearLayout) rootView, filterContainer,
          recyclerView, resultCountLabel);
    }
    // getResourceName turns the numeric id into a name in the form package:id/recyclerView, so the
    // message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
