/*
 * Implements the activity_tab_config binding. It maps the layout's views into an Object array,
 * passes them to the parent constructor, and keeps a dirty-flag long under synchronized(this) to
 * record whether a rebind is pending. The constructor ends with invalidateAll, which sets the
 * flags and calls requestRebind. executeBindings then only clears the flags, because no expression
 * here reads the two variables. setVariable routes a numeric variable id to setView or
 * setViewModel, and both of those only store the value.
 */
package br.com.evvenor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.com.evvenor.app.R;

public class ActivityTabConfigBindingImpl extends ActivityTabConfigBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // sViewsWithIds gives each view id its index in the bindings array. Index 0 is the root,
        // so the seven views take indexes 1 to 7, and mapBindings is told to allocate 8 slots.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.close, 2);
        sViewsWithIds.put(R.id.subtitle, 3);
        sViewsWithIds.put(R.id.tabEdition, 4);
        sViewsWithIds.put(R.id.radio_edition, 5);
        sViewsWithIds.put(R.id.tabHome, 6);
        sViewsWithIds.put(R.id.radio_home, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityTabConfigBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills the array from sViewsWithIds; for
        // example R.id.toolbar lands at index 1, which the private constructor casts to Toolbar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityTabConfigBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // setRootTag(root) then stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true until executeBindings
                // sets the flags back to 0.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 1 or 2 leaves variableSet false, so the caller learns that this layout
        // has no such variable; a value of the wrong type throws ClassCastException at the cast.
        if (1 == variableId) {
            setView((br.com.evvenor.app.ui.tabConfig.TabConfigView) variable);
        }
        else if (2 == variableId) {
            setViewModel((br.com.evvenor.app.ui.tabConfig.TabConfigViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setView(@Nullable br.com.evvenor.app.ui.tabConfig.TabConfigView View) {
        // Only stores the reference: no dirty bit is set and no rebind is requested, so a new
        // value does not cause executeBindings to run.
        this.mView = View;
    }
    @Override
    public void setViewModel(@Nullable br.com.evvenor.app.ui.tabConfig.TabConfigViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so no change is ever
        // handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the only work, after which hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
