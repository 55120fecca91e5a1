/*
 * Implements the fragment_content binding. It maps the layout's views into an Object array and
 * passes the FrameLayout to the parent constructor. The two included layouts arrive as plain views
 * and are wrapped with their own bind methods. A dirty-flag long, guarded by synchronized(this),
 * tracks whether a rebind is pending. The constructor's invalidateAll sets the flag and requests a
 * rebind, and executeBindings only clears it. setVariable routes a numeric id to setters that only
 * store the value.
 */
package br.com.evvenor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.com.evvenor.app.R;

public class FragmentContentBindingImpl extends FragmentContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // sIncludes is null, so the header and loading strip are found by id like ordinary views
        // and wrapped in the constructor.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.loadingContainer, 2);
        sViewsWithIds.put(R.id.content, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, then header, loadingContainer and content at 1 to 3 as listed
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , bindings[1] != null ? IncludeHeaderContentBinding.bind((android.view.View) bindings[1]) : null
            , bindings[2] != null ? IncludeLoadingStripBinding.bind((android.view.View) bindings[2]) : null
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
                // A nonzero value keeps hasPendingBindings true until executeBindings sets the
                // flags back to 0.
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
        // Ids other than 1 and 2 return false; a value of the wrong type throws ClassCastException
        // at the cast.
        if (1 == variableId) {
            setView((br.com.evvenor.app.ui.content.ContentView) variable);
        }
        else if (2 == variableId) {
            setViewModel((br.com.evvenor.app.ui.content.ContentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setView(@Nullable br.com.evvenor.app.ui.content.ContentView View) {
        // Stores only, with no dirty bit set and no rebind requested.
        this.mView = View;
    }
    @Override
    public void setViewModel(@Nullable br.com.evvenor.app.ui.content.ContentViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (local field count 0), so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding step, because nothing in this layout reads
            // the variables.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
