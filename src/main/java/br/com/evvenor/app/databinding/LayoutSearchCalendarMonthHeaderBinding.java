/*
 * Wraps the layout_search_calendar_month_header layout, whose root is itself a TextView, so no
 * child lookup is needed and bind never reports a missing id.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.evvenor.app.R;

public final class LayoutSearchCalendarMonthHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView exFourHeaderText;

  private LayoutSearchCalendarMonthHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView exFourHeaderText) {
    this.rootView = rootView;
    this.exFourHeaderText = exFourHeaderText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchCalendarMonthHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchCalendarMonthHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_search_calendar_month_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchCalendarMonthHeaderBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so a null root is rejected here with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The header text is the root view; exFourHeaderText and getRoot() return the same object, and
    // a root of another type fails here with ClassCastException.
    TextView exFourHeaderText = (TextView) rootView;

    return new LayoutSearchCalendarMonthHeaderBinding((TextView) rootView, exFourHeaderText);
  }
}
