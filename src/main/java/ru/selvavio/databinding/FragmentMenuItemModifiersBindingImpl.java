/*
 * Hands a MenuItemModel's section, item and basket flag to BindingAdapters.bindModsData, which
 * fills the root LinearLayout. Setting the model or invalidating sets the single bit and schedules
 * a pass. The pass clears the bit and calls the adapter again whenever the model is non-null.
 * Nothing inside the model is observed here.
 */
package ru.selvavio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.selvavio.BR;

/**
 * Fills the root with BindingAdapters.bindModsData(section, item, isBasket) each time a model is
 * set; the mod rows observe their own mods.
 */
public class FragmentMenuItemModifiersBindingImpl extends FragmentMenuItemModifiersBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentMenuItemModifiersBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the root LinearLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private FragmentMenuItemModifiersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, so no property change reaches onFieldChange.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit covers the model and everything.
                mDirtyFlags = 0x1L;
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
        if (BR.model == variableId) {
            setModel((ru.quaretia.fragments.MenuItemModel) variable);
        }
        else {
            // Only model is declared, so any other id is refused with false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable ru.quaretia.fragments.MenuItemModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false: nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared without being read, since with a single bit any pass means the
        // model or everything changed.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        ru.quaretia.fragments.MenuItemModel model = mModel;

        // With a null model the adapter is not called and the root is left as it is.
        if (model != null) {
            // section="@{model.section}" item="@{model.item}" isBasket="@{model.isBasket}"
            ru.quaretia.common.BindingAdapters.bindModsData(this.mboundView0, model.getSection(), model.getItem(), model.isBasket());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
    flag mapping end*/
}
