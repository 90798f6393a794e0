/*
 * Fills one gallery cell from a MenuItemModel: the item's preview picture goes through
 * BindingAdapters.loadImage and its title into a TextView. setModel and invalidateAll only set
 * bits in mDirtyFlags and request a rebind; executeBindings later takes those bits and writes the
 * views. Nothing in the model is observed, so the views change only after one of those two calls.
 */
package ru.quaretia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Shows model (BR 10): the item's preview picture and its title.
 */
public class FragmentGalleryItemsItemBindingImpl extends FragmentGalleryItemsItemBinding  {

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
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public FragmentGalleryItemsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the layout's 3 bound views by index: 0 the LinearLayout root, 1 the
        // image, 2 the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentGalleryItemsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones start value of mDirtyFlags with 0x2, so the first pass binds
        // even with no model yet and shows empty views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        if (ru.quaretia.BR.model == variableId) {
            setModel((ru.quaretia.fragments.MenuItemModel) variable);
        }
        else {
            variableSet = false;
        }
            // False tells the caller this layout has no variable with that id.
            return variableSet;
    }

    @Override
    public void setModel(@Nullable ru.quaretia.fragments.MenuItemModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // ORed in, so a pending 0x2 from invalidateAll is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(ru.quaretia.BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers zero local fields, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taken and cleared under the lock, so a setModel during this pass leaves a new bit
            // for the next one.
            mDirtyFlags = 0;
        }
        ru.quaretia.fragments.MenuItemModel model = mModel;
        java.lang.String modelItemPreviewImgSrc = null;
        java.lang.String modelItemTitle = null;

        // Either bit counts; e.g. right after construction 0x2 & 0x3 = 0x2, which is nonzero, so
        // the views are set.
        if ((dirtyFlags & 0x3L) != 0) {
            if (model != null) {
                // read model.item.previewImgSrc, model.item.title
                modelItemPreviewImgSrc = model.getItem().getPreviewImgSrc();
                modelItemTitle = model.getItem().getTitle();
            }
            ru.quaretia.common.BindingAdapters.loadImage(this.mboundView1, modelItemPreviewImgSrc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelItemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
