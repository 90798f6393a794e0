/*
 * Binds a RadioButton row to a SingleModItemModel: the button's text is the item title and its
 * checked state is the item's checked flag. The model's current modItem is registered in slot 0,
 * so a change to its checked flag, or a whole-object change, marks the view dirty without a new
 * setModel. executeBindings clears the bits under the lock and updates the state, the text and the
 * click listener, each under its own mask. Taps are sent to the model's onClick, which is read at
 * click time.
 */
package ru.selvavio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.quaretia.databinding.LayoutModSingleItemBinding;
import ru.selvavio.BR;

/**
 * Shows model (BR 10) modItem title and observes its checked (BR 3); a click calls model.onClick().
 */
public class LayoutModSingleItemBindingImpl extends LayoutModSingleItemBinding  {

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
    private final android.widget.RadioButton mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1 = new android.view.View.OnClickListener() {
        // With no model set, the tap is ignored.
        @Override
        public void onClick(View v) {
            // model.onClick(), read when clicked
            ru.quaretia.model.SingleModItemModel model = mModel;
            if (model != null) {
                model.onClick();
            }
        }
    };

    /**
     * The root RadioButton is the only bound view, so the array has 1 entry.
     */
    public LayoutModSingleItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LayoutModSingleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot: slot 0 holds model.modItem.
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.RadioButton) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial bits with 0x8; every mask in executeBindings contains
        // 0x8, so the first pass binds everything.
        invalidateAll();
    }

    /**
     * Sets 0x8 alone instead of adding it to the bits, since 0x8 already selects every update.
     */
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
     * Returns false for any id but model, so callers can tell an unknown variable apart.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((ru.quaretia.model.SingleModItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 is in both the 0xf and 0xb masks, so a new model re-registers slot 0 and redraws
     * state and text. A null model leaves the button unchecked with no text.
     */
    @Override
    public void setModel(@Nullable ru.quaretia.model.SingleModItemModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    /**
     * localFieldId 0 is the registered modItem. BR._all sets 0x1 and BR.checked sets 0x4. A change
     * of any other property returns false and starts no pass.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            if (fieldId == BR._all) {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            else if (fieldId == BR.checked) {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ru.quaretia.model.SingleModItemModel model = mModel;
        ru.quaretia.model.ModItem modelModItem = null;
        java.lang.String modelModItemTitle = null;
        boolean modelModItemChecked = false;

        // Example: after a whole-object change, 0x1 is set. Both 0x1 & 0xf and 0x1 & 0xb are
        // nonzero, so state and text are both rewritten.
        if ((dirtyFlags & 0xfL) != 0) {
            if (model != null) {
                // read model.modItem
                modelModItem = model.getModItem();
            }
            // Registering null when there is no item removes the watch on the previous one.
            updateRegistration(0, modelModItem);
            if (modelModItem != null) {
                // read model.modItem.checked
                modelModItemChecked = modelModItem.getChecked();
                // read model.modItem.title
                modelModItemTitle = modelModItem.getTitle();
            }
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView0, modelModItemChecked);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The text was read in the block above; 0xb lies inside 0xf, so it is always set
            // before this runs.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, modelModItemTitle);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Reached only after invalidateAll; data changes leave the listener as it is.
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.modItem
        flag 1 (0x2L): model
        flag 2 (0x4L): model.modItem property 3 (checked)
        flag 3 (0x8L): null
    flag mapping end*/
}
