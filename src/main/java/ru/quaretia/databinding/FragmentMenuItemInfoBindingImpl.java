/*
 * Fills the item screen from a MenuItemModel: the big picture through BindingAdapters.loadImage
 * into ivPhoto, then the title, the weight and the one-portion cost into three TextViews. setModel
 * and invalidateAll set bits in mDirtyFlags and request a rebind; executeBindings takes the bits
 * and writes all four views at once. No model property is observed, so a changed cost shows only
 * after setModel or invalidateAll.
 */
package ru.quaretia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Shows model (BR 10): the item's big picture, title, weight and the price of one.
 */
public class FragmentMenuItemInfoBindingImpl extends FragmentMenuItemInfoBinding  {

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
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public FragmentMenuItemInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers 5 bound views by index: 0 the root, 1 the photo, 2 to 4 the title,
        // weight and cost texts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentMenuItemInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The photo view goes to the base class, which keeps it in the public ivPhoto field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.ivPhoto.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x2, so the first pass runs before
        // any model is set.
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
            // False means this layout has no variable with that id.
            return variableSet;
    }

    @Override
    public void setModel(@Nullable ru.quaretia.fragments.MenuItemModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // ORed in, so a pending 0x2 is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(ru.quaretia.BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields are registered, so this has nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Read and cleared under the lock; a setModel during the pass sets a new bit for the
            // next pass.
            mDirtyFlags = 0;
        }
        ru.quaretia.fragments.MenuItemModel model = mModel;
        java.lang.String modelItemBigImgSrc = null;
        java.lang.String modelItemTitle = null;
        java.lang.String modelItemWeight = null;
        java.lang.String modelBasketCostWithoutCount = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null model all four values stay null, which clears the picture and the three
            // texts.
            if (model != null) {
                // read model.item.bigImgSrc, title, weight and model.basketCostWithoutCount
                modelItemBigImgSrc = model.getItem().getBigImgSrc();
                modelItemTitle = model.getItem().getTitle();
                modelItemWeight = model.getItem().getWeight();
                // The model builds this as getCostWithRub(item.calcFullCostWithoutCount()), so it
                // is computed anew on each pass.
                modelBasketCostWithoutCount = model.getBasketCostWithoutCount();
            }
            ru.quaretia.common.BindingAdapters.loadImage(this.ivPhoto, modelItemBigImgSrc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelItemTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelItemWeight);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelBasketCostWithoutCount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
