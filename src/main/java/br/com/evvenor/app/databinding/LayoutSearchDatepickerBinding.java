/*
 * Gives typed access to the layout_search_datepicker layout: a ConstraintLayout root holding a
 * nested internalLoading ConstraintLayout with its label, a search AppCompatButton and a
 * selectedDate TextView. Both inflate methods feed the inflated root into bind. bind looks up the
 * four children in a fixed order and either builds the binding or throws naming the first one
 * absent.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutSearchDatepickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested container found by id under the root, distinct from the root itself.
   */
  @NonNull
  public final ConstraintLayout internalLoading;

  @NonNull
  public final TextView internalLoadingLabel;

  @NonNull
  public final AppCompatButton search;

  @NonNull
  public final TextView selectedDate;

  private LayoutSearchDatepickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout internalLoading, @NonNull TextView internalLoadingLabel,
      @NonNull AppCompatButton search, @NonNull TextView selectedDate) {
    this.rootView = rootView;
    this.internalLoading = internalLoading;
    this.internalLoadingLabel = internalLoadingLabel;
    this.search = search;
    this.selectedDate = selectedDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchDatepickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false so parent only provides layout params; attachment is done by addView,
   * which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static LayoutSearchDatepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_search_datepicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchDatepickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so the throw below reports the first missing
    // view: with internalLoading and internalLoadingLabel present but search absent, the message
    // names search's resource.
    missingId: {
      id = R.id.internalLoading;
      // findChildViewById returns the type asked for; a view with this id of another class fails
      // with ClassCastException rather than taking the missing-id path.
      ConstraintLayout internalLoading = ViewBindings.findChildViewById(rootView, id);
      if (internalLoading == null) {
        break missingId;
      }

      id = R.id.internalLoadingLabel;
      TextView internalLoadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (internalLoadingLabel == null) {
        break missingId;
      }

      id = R.id.search;
      AppCompatButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.selectedDate;
      TextView selectedDate = ViewBindings.findChildViewById(rootView, id);
      if (selectedDate == null) {
        break missingId;
      }

      return new LayoutSearchDatepickerBinding((ConstraintLayout) rootView, internalLoading,
          internalLoadingLabel, search, selectedDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
