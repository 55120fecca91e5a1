/*
 * Binds the fragment_content layout through data binding. It exposes a FrameLayout and two nested
 * bindings for included layouts, a header and a loading strip, plus ContentView and
 * ContentViewModel variables. The inflate and bind overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take one. Those call ViewDataBinding
 * with R.layout.fragment_content. A subclass supplies the views and nested bindings through the
 * protected constructor and implements the setters.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.evvenor.app.R;
import br.com.evvenor.app.ui.content.ContentView;
import br.com.evvenor.app.ui.content.ContentViewModel;

public abstract class FragmentContentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  /**
   * A binding object of its own rather than a view, so the header's views are reached as
   * header.field.
   */
  @NonNull
  public final IncludeHeaderContentBinding header;

  @NonNull
  public final IncludeLoadingStripBinding loadingContainer;

  @Bindable
  protected ContentView mView;

  @Bindable
  protected ContentViewModel mViewModel;

  protected FragmentContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout content, IncludeHeaderContentBinding header,
      IncludeLoadingStripBinding loadingContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.header = header;
    this.loadingContainer = loadingContainer;
  }

  public abstract void setView(@Nullable ContentView view);

  @Nullable
  public ContentView getView() {
    return mView;
  }

  public abstract void setViewModel(@Nullable ContentViewModel viewModel);

  @Nullable
  public ContentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root.
    return ViewDataBinding.<FragmentContentBinding>inflateInternal(inflater, R.layout.fragment_content, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false, so the caller must add the returned root to a hierarchy.
    return ViewDataBinding.<FragmentContentBinding>inflateInternal(inflater, R.layout.fragment_content, null, false, component);
  }

  public static FragmentContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from fragment_content.
    return (FragmentContentBinding)bind(component, view, R.layout.fragment_content);
  }
}
