/*
 * Gives typed access to the fragment_home layout, whose ConstraintLayout root holds a header, a
 * frame meant for a web view and a loading strip. The inflate overloads build the view tree and
 * hand it to bind, which looks up each id below the root. bind wraps the two included layouts in
 * their own bindings, IncludeHeaderLogoProfileBinding and IncludeLoadingStripBinding. A failed
 * lookup stops bind with a NullPointerException naming the missing id.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeHeaderLogoProfileBinding header;

  @NonNull
  public final FrameLayout homeWebviewHolder;

  /**
   * The progress bar is reached as loadingContainer.loading, through the nested binding, and is
   * not a field of this class.
   */
  @NonNull
  public final IncludeLoadingStripBinding loadingContainer;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeHeaderLogoProfileBinding header, @NonNull FrameLayout homeWebviewHolder,
      @NonNull IncludeLoadingStripBinding loadingContainer) {
    this.rootView = rootView;
    this.header = header;
    this.homeWebviewHolder = homeWebviewHolder;
    this.loadingContainer = loadingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind always receives the layout's own root. With
    // attachToParent true and a null parent, the call fails at addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      IncludeHeaderLogoProfileBinding headerBinding = IncludeHeaderLogoProfileBinding.bind(header);

      id = R.id.homeWebviewHolder;
      FrameLayout homeWebviewHolder = ViewBindings.findChildViewById(rootView, id);
      if (homeWebviewHolder == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }
      // Nested binds can throw for their own inner ids. For example, a loading strip without its
      // loading view fails inside IncludeLoadingStripBinding.bind, and the message names loading,
      // not loadingContainer.
      IncludeLoadingStripBinding loadingContainerBinding = IncludeLoadingStripBinding.bind(loadingContainer);

      return new FragmentHomeBinding((ConstraintLayout) rootView, headerBinding, homeWebviewHolder,
          loadingContainerBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
