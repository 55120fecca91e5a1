/*
 * Holds typed references to the views of the fragment_edition layout, so callers reach them
 * without their own id lookups. An instance comes from one of the inflate overloads, which inflate
 * the layout and pass its root to bind, or from calling bind directly on a root that is already
 * inflated. bind looks up each required id below the root in a fixed order and builds a nested
 * IncludeHeaderLogoProfileBinding for the header. It throws a NullPointerException naming the
 * first id it cannot find. Once built, every field is final and points into the same view tree
 * that getRoot returns.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;
import br.com.evvenor.app.ui.edition.search.SearchBottomSheet;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentEditionBinding implements ViewBinding {
  /**
   * The layout's top-level view. It is typed as CoordinatorLayout because bind casts the root to
   * that type, and it is the same object that menuRoot holds.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout authError;

  @NonNull
  public final ConstraintLayout connectionError;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ConstraintLayout edition;

  /**
   * Wraps the included header as its own binding instead of a plain view, so its inner logo and
   * profile views are reached through this nested object.
   */
  @NonNull
  public final IncludeHeaderLogoProfileBinding header;

  @NonNull
  public final ImageView imageView;

  /**
   * This progress bar sits directly in this layout, unlike the home layout, which reaches its bar
   * through an IncludeLoadingStripBinding.
   */
  @NonNull
  public final LinearProgressIndicator loading;

  @NonNull
  public final LinearLayout loginLink;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final FrameLayout menuHeaderDiv;

  /**
   * Refers to the root view itself, so this field and getRoot return the same CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout menuRoot;

  @NonNull
  public final FrameLayout searchBackground;

  @NonNull
  public final SearchBottomSheet searchBottomSheet;

  @NonNull
  public final FrameLayout searchButton;

  @NonNull
  public final TextView subscribeButton;

  @NonNull
  public final LinearLayoutCompat tabLastEditions;

  @NonNull
  public final ImageView tabLastEditionsLine;

  @NonNull
  public final LinearLayoutCompat tabMyEditions;

  @NonNull
  public final ImageView tabMyEditionsLine;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  /**
   * Private, so instances come only from bind, which has already found every argument. The
   * constructor itself checks nothing.
   */
  private FragmentEditionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout authError, @NonNull ConstraintLayout connectionError,
      @NonNull FrameLayout content, @NonNull ConstraintLayout edition,
      @NonNull IncludeHeaderLogoProfileBinding header, @NonNull ImageView imageView,
      @NonNull LinearProgressIndicator loading, @NonNull LinearLayout loginLink,
      @NonNull ConstraintLayout main, @NonNull LinearLayout mainView,
      @NonNull FrameLayout menuHeaderDiv, @NonNull CoordinatorLayout menuRoot,
      @NonNull FrameLayout searchBackground, @NonNull SearchBottomSheet searchBottomSheet,
      @NonNull FrameLayout searchButton, @NonNull TextView subscribeButton,
      @NonNull LinearLayoutCompat tabLastEditions, @NonNull ImageView tabLastEditionsLine,
      @NonNull LinearLayoutCompat tabMyEditions, @NonNull ImageView tabMyEditionsLine,
      @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5,
      @NonNull TextView textView6) {
    this.rootView = rootView;
    this.authError = authError;
    this.connectionError = connectionError;
    this.content = content;
    this.edition = edition;
    this.header = header;
    this.imageView = imageView;
    this.loading = loading;
    this.loginLink = loginLink;
    this.main = main;
    this.mainView = mainView;
    this.menuHeaderDiv = menuHeaderDiv;
    this.menuRoot = menuRoot;
    this.searchBackground = searchBackground;
    this.searchBottomSheet = searchBottomSheet;
    this.searchButton = searchButton;
    this.subscribeButton = subscribeButton;
    this.tabLastEditions = tabLastEditions;
    this.tabLastEditionsLine = tabLastEditionsLine;
    this.tabMyEditions = tabMyEditions;
    this.tabMyEditionsLine = tabMyEditionsLine;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
  }

  /**
   * Returns the same root that bind received, cast to CoordinatorLayout. Apart from the final view
   * fields, the binding keeps no state.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no parent's layout params can be applied to the root, and the root
   * comes back detached. The caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentEditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With attachToParent true and a null
   * parent, the addView call throws a NullPointerException.
   */
  @NonNull
  public static FragmentEditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false still lets the inflater build layout params from parent, but
    // it returns the layout's own root and not parent. Attaching is done by hand below, so root is
    // always the view handed to bind.
    View root = inflater.inflate(R.layout.fragment_edition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws after the root has already been added
    // to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the required ids. The root must also be a
   * CoordinatorLayout, or the casts throw ClassCastException.
   */
  @NonNull
  public static FragmentEditionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets each failed lookup jump out with id still holding the id that failed,
    // so one throw after the block serves every check. Lookups run in a fixed order, and the first
    // missing id is the one reported: if both searchButton and textView6 are absent, the message
    // names searchButton.
    missingId: {
      // findChildViewById searches the views below rootView, not rootView itself. Its generic
      // result is cast to the declared local type, so a view with this id but another type throws
      // ClassCastException.
      id = R.id.authError;
      ConstraintLayout authError = ViewBindings.findChildViewById(rootView, id);
      if (authError == null) {
        break missingId;
      }

      id = R.id.connectionError;
      ConstraintLayout connectionError = ViewBindings.findChildViewById(rootView, id);
      if (connectionError == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.edition;
      ConstraintLayout edition = ViewBindings.findChildViewById(rootView, id);
      if (edition == null) {
        break missingId;
      }

      // The header is an included layout: this lookup finds its root by id, and the nested bind
      // below maps that root's children.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // If the included header lacks one of its own views, this nested bind throws its own
      // NullPointerException naming that inner id, such as logo. The exception leaves this method
      // directly, not through the missingId break.
      IncludeHeaderLogoProfileBinding headerBinding = IncludeHeaderLogoProfileBinding.bind(header);

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearProgressIndicator loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loginLink;
      LinearLayout loginLink = ViewBindings.findChildViewById(rootView, id);
      if (loginLink == null) {
        break missingId;
      }

      id = R.id.main;
      ConstraintLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.mainView;
      LinearLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.menuHeaderDiv;
      FrameLayout menuHeaderDiv = ViewBindings.findChildViewById(rootView, id);
      if (menuHeaderDiv == null) {
        break missingId;
      }

      // menuRoot is taken by casting the root instead of by lookup, since the search above never
      // visits the root itself. A root that is not a CoordinatorLayout throws ClassCastException
      // here, before the remaining ids are checked.
      CoordinatorLayout menuRoot = (CoordinatorLayout) rootView;

      id = R.id.searchBackground;
      FrameLayout searchBackground = ViewBindings.findChildViewById(rootView, id);
      if (searchBackground == null) {
        break missingId;
      }

      // The SearchBottomSheet is found by id like any other view, and nothing in this binding
      // configures it.
      id = R.id.searchBottomSheet;
      SearchBottomSheet searchBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (searchBottomSheet == null) {
        break missingId;
      }

      id = R.id.searchButton;
      FrameLayout searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      TextView subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.tabLastEditions;
      LinearLayoutCompat tabLastEditions = ViewBindings.findChildViewById(rootView, id);
      if (tabLastEditions == null) {
        break missingId;
      }

      id = R.id.tabLastEditionsLine;
      ImageView tabLastEditionsLine = ViewBindings.findChildViewById(rootView, id);
      if (tabLastEditionsLine == null) {
        break missingId;
      }

      id = R.id.tabMyEditions;
      LinearLayoutCompat tabMyEditions = ViewBindings.findChildViewById(rootView, id);
      if (tabMyEditions == null) {
        break missingId;
      }

      id = R.id.tabMyEditionsLine;
      ImageView tabMyEditionsLine = ViewBindings.findChildViewById(rootView, id);
      if (tabMyEditionsLine == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. Arguments follow the constructor's order, and
      // the same rootView object is passed both as the root and as menuRoot.
      return new FragmentEditionBinding((CoordinatorLayout) rootView, authError, connectionError,
          content, edition, headerBinding, imageView, loading, loginLink, main, mainView,
          menuHeaderDiv, menuRoot, searchBackground, searchBottomSheet, searchButton,
          subscribeButton, tabLastEditions, tabLastEditionsLine, tabMyEditions, tabMyEditionsLine,
          textView3, textView4, textView5, textView6);
    }
    // The name has the form package:id/entry, for example "br.com.evvenor.app:id/loginLink".
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined to the resource name from the line above. Because the
    // exception is unchecked, both inflate overloads fail the same way when a view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
