/*
 * Inflates or binds activity_content and exposes its views as typed fields. inflate always
 * inflates without attaching, adds the root itself when asked, and then hands the root to bind.
 * bind looks up each required id in a fixed order and wraps the two included layouts in their own
 * bindings. The first missing id stops the lookups and is reported by resource name in a
 * NullPointerException.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

/**
 * Typed references to the views of activity_content. header and loadingContainer wrap included
 * layouts in their own bindings rather than holding plain views.
 */
public final class ActivityContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  /**
   * Holds the included layout's binding, so its inner views are reached through header rather than
   * by id from this class.
   */
  @NonNull
  public final IncludeHeaderContentBinding header;

  @NonNull
  public final IncludeLoadingStripBinding loadingContainer;

  private ActivityContentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
      @NonNull IncludeHeaderContentBinding header,
      @NonNull IncludeLoadingStripBinding loadingContainer) {
    this.rootView = rootView;
    this.content = content;
    this.header = header;
    this.loadingContainer = loadingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, not parent. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labelled block with id still holding the id that was
    // missing, so one error path below serves every view.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The view found under the header id is the included layout's root, and its own binding
      // resolves the views inside it.
      IncludeHeaderContentBinding headerBinding = IncludeHeaderContentBinding.bind(header);

      id = R.id.loadingContainer;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }
      // Same as header: a missing view inside the included strip fails in
      // IncludeLoadingStripBinding.bind, not here.
      IncludeLoadingStripBinding loadingContainerBinding = IncludeLoadingStripBinding.bind(loadingContainer);

      // The cast requires the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException instead of the missing-id error.
      return new ActivityContentBinding((LinearLayout) rootView, content, headerBinding,
          loadingContainerBinding);
    }
    // getResourceName gives the full package:type/entry name, so the message names the exact id
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
