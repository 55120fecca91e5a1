/*
 * Gives typed access to the layout_issue_gift_bottomsheet layout, a LinearLayout root holding two
 * TextViews, issueGiftEmail and issueGiftWhatsapp. Both inflate methods end in bind, which takes
 * the root as indexBottomSheet and finds the two text views by id. indexBottomSheet and getRoot
 * therefore return one and the same view.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutIssueGiftBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout indexBottomSheet;

  @NonNull
  public final TextView issueGiftEmail;

  @NonNull
  public final TextView issueGiftWhatsapp;

  private LayoutIssueGiftBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout indexBottomSheet, @NonNull TextView issueGiftEmail,
      @NonNull TextView issueGiftWhatsapp) {
    this.rootView = rootView;
    this.indexBottomSheet = indexBottomSheet;
    this.issueGiftEmail = issueGiftEmail;
    this.issueGiftWhatsapp = issueGiftWhatsapp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIssueGiftBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIssueGiftBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so parent only lends layout params; addView attaches on request and throws
    // for a null parent.
    View root = inflater.inflate(R.layout.layout_issue_gift_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIssueGiftBottomsheetBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      // Cast instead of searched, so indexBottomSheet is never reported missing; a root of another
      // type throws ClassCastException before any lookup.
      LinearLayout indexBottomSheet = (LinearLayout) rootView;

      // id is set before each lookup, so after a break it names the missing view, with
      // issueGiftEmail checked first, then issueGiftWhatsapp.
      id = R.id.issueGiftEmail;
      TextView issueGiftEmail = ViewBindings.findChildViewById(rootView, id);
      if (issueGiftEmail == null) {
        break missingId;
      }

      id = R.id.issueGiftWhatsapp;
      TextView issueGiftWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (issueGiftWhatsapp == null) {
        break missingId;
      }

      return new LayoutIssueGiftBottomsheetBinding((LinearLayout) rootView, indexBottomSheet,
          issueGiftEmail, issueGiftWhatsapp);
    }
    // The message carries the resource name, in the form package:id/issueGiftEmail, rather than
    // the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
