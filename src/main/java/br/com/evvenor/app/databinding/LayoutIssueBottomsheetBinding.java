/*
 * Gives typed access to the layout_issue_bottomsheet layout, a LinearLayout root holding a
 * RecyclerView and two TextView tabs, tabCadernos and tabPaginas. Both inflate methods end in
 * bind, which builds the instance from the root and three child lookups by id. The root also fills
 * indexBottomSheet, so that field and getRoot point to the same object.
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

public final class LayoutIssueBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, so changes made through either reference affect one view.
   */
  @NonNull
  public final LinearLayout indexBottomSheet;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tabCadernos;

  @NonNull
  public final TextView tabPaginas;

  private LayoutIssueBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout indexBottomSheet, @NonNull RecyclerView recyclerView,
      @NonNull TextView tabCadernos, @NonNull TextView tabPaginas) {
    this.rootView = rootView;
    this.indexBottomSheet = indexBottomSheet;
    this.recyclerView = recyclerView;
    this.tabCadernos = tabCadernos;
    this.tabPaginas = tabPaginas;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIssueBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIssueBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so parent only gives layout params; addView attaches on request and throws
    // if parent is null then.
    View root = inflater.inflate(R.layout.layout_issue_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIssueBottomsheetBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      // The root is cast, not searched for, so indexBottomSheet can never be the missing view; a
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout indexBottomSheet = (LinearLayout) rootView;

      // id is set before each lookup, so a break leaves it naming the first child not found,
      // checked in the order recyclerView, tabCadernos, tabPaginas.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabCadernos;
      TextView tabCadernos = ViewBindings.findChildViewById(rootView, id);
      if (tabCadernos == null) {
        break missingId;
      }

      id = R.id.tabPaginas;
      TextView tabPaginas = ViewBindings.findChildViewById(rootView, id);
      if (tabPaginas == null) {
        break missingId;
      }

      return new LayoutIssueBottomsheetBinding((LinearLayout) rootView, indexBottomSheet,
          recyclerView, tabCadernos, tabPaginas);
    }
    // getResourceName gives the id's full name, in the form package:id/tabPaginas, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
