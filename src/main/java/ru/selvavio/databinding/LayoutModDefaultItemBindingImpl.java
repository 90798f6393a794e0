/*
 * Binds one row with a title, a count and minus/plus buttons to a DefaultModItemModel and a click
 * handler. Setters and field-change callbacks only set bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits under the object lock and updates only the
 * views whose mask matches. The model's modItem is observed in slot 0, so a count change redraws
 * just the count text. The button listeners are attached on the full pass that invalidateAll
 * triggers, and they read the handler and model only at click time.
 */
package ru.selvavio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.quaretia.databinding.LayoutModDefaultItemBinding;
import ru.selvavio.BR;

/**
 * Shows model (BR 10) modItem title and observes its count (BR 5). Minus and plus call
 * clickHandler (BR 4) with model.modItem.
 */
public class LayoutModDefaultItemBindingImpl extends LayoutModDefaultItemBinding  {

    /**
     * Both are null, which tells mapBindings there are no included layouts and no id-only views to
     * collect.
     */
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
    // listeners
    private final android.view.View.OnClickListener mCallback1 = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // clickHandler.onMinus(model.modItem), read when clicked
            ru.quaretia.model.OnDefaultModsClickListener clickHandler = mClickHandler;
            ru.quaretia.model.DefaultModItemModel model = mModel;
            if (clickHandler != null && model != null) {
                clickHandler.onMinus(model.getModItem());
            }
        }
    };
    /**
     * Works like mCallback1 but calls onPlus; both pass the ModItem the model holds at click time,
     * not the one last drawn.
     */
    private final android.view.View.OnClickListener mCallback2 = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // clickHandler.onPlus(model.modItem), read when clicked
            ru.quaretia.model.OnDefaultModsClickListener clickHandler = mClickHandler;
            ru.quaretia.model.DefaultModItemModel model = mModel;
            if (clickHandler != null && model != null) {
                clickHandler.onPlus(model.getModItem());
            }
        }
    };

    /**
     * Collects the 5 views of the layout into an array; index 0 is the root and index 1 the title,
     * and the other three go to the base class.
     */
    public LayoutModDefaultItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutModDefaultItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot: slot 0 holds model.modItem.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.modCount.setTag(null);
        this.modMinus.setTag(null);
        this.modPlus.setTag(null);
        setRootTag(root);
        // Schedules the first full binding pass; without it the texts stay unset and the buttons
        // have no listeners.
        invalidateAll();
    }

    /**
     * Replaces the bits with 0x10 alone instead of adding to them, because every mask in
     * executeBindings contains 0x10. This also overwrites the all-ones value from the field
     * initializer.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set; this binding has no child bindings to ask.
     */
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
     * Returns false for ids other than model and clickHandler, so the caller can tell the variable
     * does not belong here. A value of the wrong type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((ru.quaretia.model.DefaultModItemModel) variable);
        }
        else if (BR.clickHandler == variableId) {
            setClickHandler((ru.quaretia.model.OnDefaultModsClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 makes the next pass re-read modItem, move the slot-0 registration to it and redraw
     * both texts.
     */
    @Override
    public void setModel(@Nullable ru.quaretia.model.DefaultModItemModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    /**
     * Sets no dirty bit and asks for no rebind, because nothing on screen depends on the handler
     * and the listeners read mClickHandler at click time. The 0x4 bit is therefore never set.
     */
    @Override
    public void setClickHandler(@Nullable ru.quaretia.model.OnDefaultModsClickListener ClickHandler) {
        this.mClickHandler = ClickHandler;
        notifyPropertyChanged(BR.clickHandler);
    }

    /**
     * Called for changes on slot 0, the current modItem. A whole-object change (BR._all) sets 0x1,
     * which redraws count and title. A count change sets 0x8, which only the count mask 0x1b
     * contains. Any other property, title included, returns false and causes no pass.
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
            else if (fieldId == BR.count) {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock means a change that arrives while views are
        // being updated sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ru.quaretia.model.DefaultModItemModel model = mModel;
        ru.quaretia.model.ModItem modelModItem = null;
        java.lang.String modelModItemTitle = null;
        java.lang.String modelModItemCount = null;

        // Example: a count change leaves 0x8. Since 0x8 & 0x1b is nonzero the count text is
        // rebuilt, and since 0x8 & 0x13 is zero the title is left alone. Because 0x13 lies inside
        // 0x1b, the title is always read here whenever the next block needs it.
        if ((dirtyFlags & 0x1bL) != 0) {
            if (model != null) {
                // read model.modItem
                modelModItem = model.getModItem();
            }
            // Runs even when modItem is null, which drops the old registration so a replaced
            // item's changes stop reaching onFieldChange.
            updateRegistration(0, modelModItem);
            if (modelModItem != null) {
                // read String.valueOf(model.modItem.count)
                modelModItemCount = java.lang.String.valueOf(modelModItem.getCount());
                // read model.modItem.title
                modelModItemTitle = modelModItem.getTitle();
            }
            // With no model or no modItem, the count text is set to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.modCount, modelModItemCount);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelModItemTitle);
        }
        // Only invalidateAll sets 0x10, so listeners are attached on the first pass and after an
        // explicit invalidation, never for data changes.
        if ((dirtyFlags & 0x10L) != 0) {
            this.modMinus.setOnClickListener(mCallback1);
            this.modPlus.setOnClickListener(mCallback2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.modItem
        flag 1 (0x2L): model
        flag 2 (0x4L): clickHandler
        flag 3 (0x8L): model.modItem property 5 (count)
        flag 4 (0x10L): null
    flag mapping end*/
}
