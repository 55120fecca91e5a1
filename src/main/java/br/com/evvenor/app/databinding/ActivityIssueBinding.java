/*
 * Binds activity_issue's fifteen views to typed fields for the issue screen: toolbar icons, title
 * texts, the custom pager, a loading overlay and the gift and index bottom sheets. inflate creates
 * the root, optionally attaches it, and passes it to bind. bind resolves every id in the order the
 * constructor takes them and stops at the first missing one, naming it in a NullPointerException.
 * Only bind calls the private constructor, so every instance has all fifteen views set.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;
import br.com.evvenor.app.ui.issue.CustomViewPager;
import br.com.evvenor.app.ui.issue.GiftBottomSheet;
import br.com.evvenor.app.ui.issue.indexBottomSheet.IndexBottomSheet;

/**
 * Typed references to the views of activity_issue. The two bottom sheets sit directly under the
 * CoordinatorLayout root, which their BottomSheetBehavior needs.
 */
public final class ActivityIssueBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView dateTitle;

  /**
   * Typed as the custom sheet class, so the view behind this id must be a GiftBottomSheet. A
   * different view type fails with ClassCastException in bind rather than as a missing id.
   */
  @NonNull
  public final GiftBottomSheet giftBottomSheet;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final IndexBottomSheet indexBottomSheet;

  /**
   * The overlay and its label and progress are looked up separately, so each of the three ids must
   * exist in this layout.
   */
  @NonNull
  public final ConstraintLayout internalLoading;

  @NonNull
  public final TextView internalLoadingLabel;

  @NonNull
  public final ProgressBar internalLoadingProgress;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final ImageView toolbarAvailableOffline;

  @NonNull
  public final ImageView toolbarFavorite;

  @NonNull
  public final ImageView toolbarShare;

  @NonNull
  public final ImageView toolbarShowPages;

  /**
   * Declared as CustomViewPager, so the layout must use that class for this id.
   */
  @NonNull
  public final CustomViewPager viewPager;

  private ActivityIssueBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView back,
      @NonNull TextView dateTitle, @NonNull GiftBottomSheet giftBottomSheet,
      @NonNull LinearLayout header, @NonNull IndexBottomSheet indexBottomSheet,
      @NonNull ConstraintLayout internalLoading, @NonNull TextView internalLoadingLabel,
      @NonNull ProgressBar internalLoadingProgress, @NonNull TextView subTitle,
      @NonNull LinearLayout toolbar, @NonNull ImageView toolbarAvailableOffline,
      @NonNull ImageView toolbarFavorite, @NonNull ImageView toolbarShare,
      @NonNull ImageView toolbarShowPages, @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.back = back;
    this.dateTitle = dateTitle;
    this.giftBottomSheet = giftBottomSheet;
    this.header = header;
    this.indexBottomSheet = indexBottomSheet;
    this.internalLoading = internalLoading;
    this.internalLoadingLabel = internalLoadingLabel;
    this.internalLoadingProgress = internalLoadingProgress;
    this.subTitle = subTitle;
    this.toolbar = toolbar;
    this.toolbarAvailableOffline = toolbarAvailableOffline;
    this.toolbarFavorite = toolbarFavorite;
    this.toolbarShare = toolbarShare;
    this.toolbarShowPages = toolbarShowPages;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. Attaching is done here so that bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.activity_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIssueBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Ids are checked alphabetically, so when several are missing only the first in that order,
    // starting from back, is reported.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.dateTitle;
      TextView dateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateTitle == null) {
        break missingId;
      }

      id = R.id.giftBottomSheet;
      // The generic lookup returns whatever type the assignment needs, so a wrong view type under
      // this id throws ClassCastException on this line.
      GiftBottomSheet giftBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (giftBottomSheet == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.indexBottomSheet;
      // Both sheets' own layouts give their roots this id too. The index sheet comes first in the
      // layout, so the first match is the sheet itself.
      IndexBottomSheet indexBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (indexBottomSheet == null) {
        break missingId;
      }

      id = R.id.internalLoading;
      // The same internalLoading and internalLoadingProgress ids are used in activity_main, but
      // each binding searches only its own root.
      ConstraintLayout internalLoading = ViewBindings.findChildViewById(rootView, id);
      if (internalLoading == null) {
        break missingId;
      }

      id = R.id.internalLoadingLabel;
      TextView internalLoadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (internalLoadingLabel == null) {
        break missingId;
      }

      id = R.id.internalLoadingProgress;
      ProgressBar internalLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (internalLoadingProgress == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarAvailableOffline;
      ImageView toolbarAvailableOffline = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAvailableOffline == null) {
        break missingId;
      }

      id = R.id.toolbarFavorite;
      ImageView toolbarFavorite = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFavorite == null) {
        break missingId;
      }

      id = R.id.toolbarShare;
      ImageView toolbarShare = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShare == null) {
        break missingId;
      }

      id = R.id.toolbarShowPages;
      ImageView toolbarShowPages = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShowPages == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The last lookup. Reaching the constructor means all fifteen ids were found.
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root. Changing the layout's root type breaks bind
      // with a ClassCastException.
      return new ActivityIssueBinding((CoordinatorLayout) rootView, back, dateTitle,
          giftBottomSheet, header, indexBottomSheet, internalLoading, internalLoadingLabel,
          internalLoadingProgress, subTitle, toolbar, toolbarAvailableOffline, toolbarFavorite,
          toolbarShare, toolbarShowPages, viewPager);
    }
    // id still holds the id whose lookup failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
