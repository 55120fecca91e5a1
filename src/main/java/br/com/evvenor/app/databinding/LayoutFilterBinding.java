/*
 * Gives typed access to the layout_filter layout, a HorizontalScrollView root that wraps a
 * LinearLayout container. Both inflate methods end in bind, which finds the container by id and
 * reuses the root itself as scrollView. As a result, scrollView and getRoot return one and the
 * same object.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutFilterBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final HorizontalScrollView scrollView;

  private LayoutFilterBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout container, @NonNull HorizontalScrollView scrollView) {
    this.rootView = rootView;
    this.container = container;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so parent only lends layout params; addView attaches when asked and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFilterBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // Only container is searched, so a break here always reports R.id.container.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The scroll view is the root, cast rather than looked up, so it can never be reported
      // missing; a root of another type throws ClassCastException instead.
      HorizontalScrollView scrollView = (HorizontalScrollView) rootView;

      return new LayoutFilterBinding((HorizontalScrollView) rootView, container, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
