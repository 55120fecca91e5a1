/*
 * Binds the activity_tab_config layout to code through data binding. It holds final references to
 * seven of the layout's views and two bindable variables, a TabConfigView and a
 * TabConfigViewModel. Each inflate and bind overload without a component passes
 * DataBindingUtil.getDefaultComponent() to the overload that takes one. That overload calls
 * ViewDataBinding with R.layout.activity_tab_config. A subclass supplies the views through the
 * protected constructor and implements both setters.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.evvenor.app.R;
import br.com.evvenor.app.ui.tabConfig.TabConfigView;
import br.com.evvenor.app.ui.tabConfig.TabConfigViewModel;

public abstract class ActivityTabConfigBinding extends ViewDataBinding {
  @NonNull
  public final ImageView close;

  @NonNull
  public final RadioButton radioEdition;

  @NonNull
  public final RadioButton radioHome;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final LinearLayout tabEdition;

  @NonNull
  public final LinearLayout tabHome;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only a subclass setView writes this field, and getView returns it unchanged, so it stays null
   * until a view is set.
   */
  @Bindable
  protected TabConfigView mView;

  @Bindable
  protected TabConfigViewModel mViewModel;

  /**
   * The views arrive already looked up from the inflated layout, and the constructor only stores
   * them; _localFieldCount is passed to ViewDataBinding, which uses it to size its observed-field
   * tracking.
   */
  protected ActivityTabConfigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView close, RadioButton radioEdition, RadioButton radioHome, TextView subtitle,
      LinearLayout tabEdition, LinearLayout tabHome, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.radioEdition = radioEdition;
    this.radioHome = radioHome;
    this.subtitle = subtitle;
    this.tabEdition = tabEdition;
    this.tabHome = tabHome;
    this.toolbar = toolbar;
  }

  public abstract void setView(@Nullable TabConfigView view);

  @Nullable
  public TabConfigView getView() {
    return mView;
  }

  public abstract void setViewModel(@Nullable TabConfigViewModel viewModel);

  @Nullable
  public TabConfigViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityTabConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTabConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with a null component the
    // library falls back to its own default handling.
    return ViewDataBinding.<ActivityTabConfigBinding>inflateInternal(inflater, R.layout.activity_tab_config, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTabConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTabConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is inflated without a parent and the caller has
    // to add it to a hierarchy.
    return ViewDataBinding.<ActivityTabConfigBinding>inflateInternal(inflater, R.layout.activity_tab_config, null, false, component);
  }

  public static ActivityTabConfigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTabConfigBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view came from activity_tab_config; ViewDataBinding.bind
    // resolves the binding class from that layout id.
    return (ActivityTabConfigBinding)bind(component, view, R.layout.activity_tab_config);
  }
}
