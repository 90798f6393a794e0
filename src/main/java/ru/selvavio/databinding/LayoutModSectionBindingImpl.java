/*
 * Binds a section block: a title TextView and a LinearLayout whose rows
 * BindingAdapters.bindSingleModItemsData builds from the section, the menu item and the basket
 * flag. Each of the three setters sets its own dirty bit and requests a rebind. Nothing is
 * observed, so only these setters or invalidateAll cause a redraw. executeBindings takes and
 * clears the bits under the lock, rewrites the title when the section changed, and calls the
 * adapter when any bit is set.
 */
package ru.selvavio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.quaretia.databinding.LayoutModSectionBinding;
import ru.selvavio.BR;

/**
 * Shows modSection (BR 9) title and hands modSection, item (BR 8) and isBasket (BR 7) to
 * BindingAdapters.bindSingleModItemsData, which fills the rows.
 */
public class LayoutModSectionBindingImpl extends LayoutModSectionBinding  {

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
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    /**
     * There are three bound views, in this order in the array: the root, the title and the row
     * container.
     */
    public LayoutModSectionBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutModSectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 0 observable slots, so a title changed inside the same ModSection object is
        // not shown until setModSection or invalidateAll runs again.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones bits with 0x8, which both masks contain. The first pass
        // therefore writes the title and fills the rows with whatever is set, which may be null
        // sections and a false flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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

    /**
     * isBasket arrives boxed, so passing null for it throws NullPointerException on unboxing; a
     * value of the wrong type for any id throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.modSection == variableId) {
            setModSection((ru.quaretia.model.ModSection) variable);
        }
        else if (BR.item == variableId) {
            setItem((ru.quaretia.model.BarMenuItem) variable);
        }
        else if (BR.isBasket == variableId) {
            setIsBasket((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModSection(@Nullable ru.quaretia.model.ModSection ModSection) {
        this.mModSection = ModSection;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.modSection);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable ru.quaretia.model.BarMenuItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    /**
     * Bit 0x4 only reaches the row container, not the title.
     */
    @Override
    public void setIsBasket(boolean IsBasket) {
        this.mIsBasket = IsBasket;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isBasket);
        super.requestRebind();
    }

    /**
     * Always false, because with no observed slots no field change can reach this binding.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, and each value is read once, so the title
        // step and the adapter call see the same values.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ru.quaretia.model.ModSection modSection = mModSection;
        ru.quaretia.model.BarMenuItem item = mItem;
        boolean isBasket = mIsBasket;
        java.lang.String modSectionTitle = null;

        // Example: setItem alone leaves 0x2. Since 0x2 & 0x9 is zero the title stays, and since
        // 0x2 & 0xf is nonzero the rows are rebuilt with the new item.
        if ((dirtyFlags & 0x9L) != 0) {
            if (modSection != null) {
                // read modSection.title
                modSectionTitle = modSection.getTitle();
            }
            // A null section sets the title to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modSectionTitle);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Called with all three current values whenever any one of them changes, nulls
            // included.
            ru.quaretia.common.BindingAdapters.bindSingleModItemsData(this.mboundView2, modSection, item, isBasket);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): modSection
        flag 1 (0x2L): item
        flag 2 (0x4L): isBasket
        flag 3 (0x8L): null
    flag mapping end*/
}
