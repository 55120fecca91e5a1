/*
 * Binds layout_edition_my_editions, a ScrollView root that wraps a LinearLayout found by the ID
 * main. inflate creates the view and passes it to bind, which throws when main cannot be found and
 * otherwise returns a binding holding the scroll view and that layout.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutEditionMyEditionsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout main;

  private LayoutEditionMyEditionsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.main = main;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditionMyEditionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditionMyEditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent only supplies layout parameters; the root is attached afterwards,
    // and only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_edition_my_editions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditionMyEditionsBinding bind(@NonNull View rootView) {
    // With a single lookup, id can only hold R.id.main when the break runs, so the error message
    // always names that resource.
    int id;
    missingId: {
      id = R.id.main;
      LinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      // The ScrollView cast runs after the lookup and throws ClassCastException for a root of
      // another type.
      return new LayoutEditionMyEditionsBinding((ScrollView) rootView, main);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
