/*
 * Binds the layout_sections layout, a ConstraintLayout holding menuHeader, menuHeaderDiv, a
 * menuScroll with menuContent, menuFooter, subMenuContent, the profile container with
 * profileLogged and profileNotLogged, a back button, a title, a loading ProgressBar and an error
 * block with its title and retry text. bind checks fifteen child ids one after another and stops
 * at the first absent one, throwing with its resource name. menuRoot, the one public view field
 * not looked up, is the root itself.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class LayoutSectionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * Nested ConstraintLayout found by id; it is a separate view from both the root and menuRoot.
   */
  @NonNull
  public final ConstraintLayout error;

  @NonNull
  public final TextView errorRetry;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearLayout menuContent;

  @NonNull
  public final FrameLayout menuFooter;

  @NonNull
  public final FrameLayout menuHeader;

  @NonNull
  public final FrameLayout menuHeaderDiv;

  /**
   * Same object as rootView and getRoot(); it is assigned from the cast root, not searched for, so
   * it is never the reported missing view.
   */
  @NonNull
  public final ConstraintLayout menuRoot;

  @NonNull
  public final ScrollView menuScroll;

  @NonNull
  public final FrameLayout profile;

  @NonNull
  public final TextView profileLogged;

  @NonNull
  public final ImageView profileNotLogged;

  @NonNull
  public final FrameLayout subMenuContent;

  @NonNull
  public final TextView title;

  private LayoutSectionsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ConstraintLayout error, @NonNull TextView errorRetry, @NonNull TextView errorTitle,
      @NonNull ProgressBar loading, @NonNull LinearLayout menuContent,
      @NonNull FrameLayout menuFooter, @NonNull FrameLayout menuHeader,
      @NonNull FrameLayout menuHeaderDiv, @NonNull ConstraintLayout menuRoot,
      @NonNull ScrollView menuScroll, @NonNull FrameLayout profile, @NonNull TextView profileLogged,
      @NonNull ImageView profileNotLogged, @NonNull FrameLayout subMenuContent,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.error = error;
    this.errorRetry = errorRetry;
    this.errorTitle = errorTitle;
    this.loading = loading;
    this.menuContent = menuContent;
    this.menuFooter = menuFooter;
    this.menuHeader = menuHeader;
    this.menuHeaderDiv = menuHeaderDiv;
    this.menuRoot = menuRoot;
    this.menuScroll = menuScroll;
    this.profile = profile;
    this.profileLogged = profileLogged;
    this.profileNotLogged = profileNotLogged;
    this.subMenuContent = subMenuContent;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so parent only lends layout params; the flag triggers
    // addView afterwards, and true with a null parent throws there.
    View root = inflater.inflate(R.layout.layout_sections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSectionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and each writes id first, so the message names the earliest
    // missing view: with back and error present but error_retry absent, it names error_retry even
    // if later views are absent too.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.error;
      ConstraintLayout error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      // Some ids use underscores while their fields use camelCase; the id in R, not the field
      // name, is what the layout must declare.
      id = R.id.error_retry;
      TextView errorRetry = ViewBindings.findChildViewById(rootView, id);
      if (errorRetry == null) {
        break missingId;
      }

      id = R.id.error_title;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.menuContent;
      LinearLayout menuContent = ViewBindings.findChildViewById(rootView, id);
      if (menuContent == null) {
        break missingId;
      }

      id = R.id.menuFooter;
      FrameLayout menuFooter = ViewBindings.findChildViewById(rootView, id);
      if (menuFooter == null) {
        break missingId;
      }

      id = R.id.menuHeader;
      FrameLayout menuHeader = ViewBindings.findChildViewById(rootView, id);
      if (menuHeader == null) {
        break missingId;
      }

      id = R.id.menuHeaderDiv;
      FrameLayout menuHeaderDiv = ViewBindings.findChildViewById(rootView, id);
      if (menuHeaderDiv == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException even when menuScroll or a later view is also
      // missing. id is not updated, yet it still holds menuHeaderDiv's id, and menuScroll
      // overwrites it before the next break.
      ConstraintLayout menuRoot = (ConstraintLayout) rootView;

      id = R.id.menuScroll;
      ScrollView menuScroll = ViewBindings.findChildViewById(rootView, id);
      if (menuScroll == null) {
        break missingId;
      }

      id = R.id.profile;
      FrameLayout profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.profile_logged;
      TextView profileLogged = ViewBindings.findChildViewById(rootView, id);
      if (profileLogged == null) {
        break missingId;
      }

      id = R.id.profile_not_logged;
      ImageView profileNotLogged = ViewBindings.findChildViewById(rootView, id);
      if (profileNotLogged == null) {
        break missingId;
      }

      id = R.id.subMenuContent;
      FrameLayout subMenuContent = ViewBindings.findChildViewById(rootView, id);
      if (subMenuContent == null) {
        break missingId;
      }

      // This id comes from the Material Components R class rather than the app's, so the layout's
      // title view must carry that library's id, and a missing title is reported under the
      // library's resource name.
      id = com.google.android.material.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; swapping two of the same type, such as
      // menuFooter and menuHeader, would still compile but bind the wrong views.
      return new LayoutSectionsBinding((ConstraintLayout) rootView, back, error, errorRetry, errorTitle, loading, menuContent, menuFooter, menuHeader, menuHeaderDiv, menuRoot, menuScroll, profile, profileLogged, profileNotLogged, subMenuContent, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
