/*
 * Wraps the layout_search_calendar_month_legend layout and exposes only its LinearLayout root; no
 * child views are bound, so bind only checks and casts the root.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.evvenor.app.R;

public final class LayoutSearchCalendarMonthLegendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutSearchCalendarMonthLegendBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchCalendarMonthLegendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchCalendarMonthLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by addView only when attachToParent is true;
    // passing true with a null parent throws there.
    View root = inflater.inflate(R.layout.layout_search_calendar_month_legend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchCalendarMonthLegendBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new LayoutSearchCalendarMonthLegendBinding((LinearLayout) rootView);
  }
}
