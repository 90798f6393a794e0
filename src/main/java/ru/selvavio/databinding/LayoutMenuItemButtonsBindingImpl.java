/*
 * Shows how many of a menu item are in the basket and forwards minus and plus taps. The click
 * listeners are attached once in the constructor and read mModel and mClickHandler at tap time.
 * executeBindings re-reads model.item on each pass, moves the slot-0 observer onto it and writes
 * its ordersCount. Any property change of that item sets the single flag, so the count is redrawn.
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
 * Shows model.item.ordersCount and observes the item (slot 0), so the count follows the basket.
 * The buttons hand model.item to clickHandler.
 */
public class LayoutMenuItemButtonsBindingImpl extends LayoutMenuItemButtonsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public LayoutMenuItemButtonsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: root, minus, count, plus, in that index order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutMenuItemButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot, used for model.item.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[3]
            );
        this.count.setTag(null);
        this.minus.setTag(null);
        this.plus.setTag(null);
        // Attached once here, not in executeBindings, because the lambda reads the fields when
        // tapped.
        this.minus.setOnClickListener(v -> {
            // No handler or no model makes the tap do nothing; the item handed on is whatever
            // model.getItem() returns then, possibly null.
            if (mClickHandler != null && mModel != null) mClickHandler.onMinusClick(mModel.getItem());
        });
        this.plus.setOnClickListener(v -> {
            if (mClickHandler != null && mModel != null) mClickHandler.onPlusClick(mModel.getItem());
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        else if (BR.clickHandler == variableId) {
            setClickHandler((ru.quaretia.fragments.orders.OrderItemClickHandler) variable);
        }
        else {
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
    public void setClickHandler(@Nullable ru.quaretia.fragments.orders.OrderItemClickHandler ClickHandler) {
        // No flag or rebind: nothing shown depends on the handler, and the listeners read it when
        // tapped.
        this.mClickHandler = ClickHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any property of the item may be the count.
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        // Returning true asks the base class for the rebind that the flag set above needs.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Flags are dropped unread, since every pass redoes the whole count.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        ru.quaretia.fragments.MenuItemModel model = mModel;
        ru.quaretia.model.BarMenuItem modelItem = null;
        java.lang.String countText = null;

        // With a null model modelItem stays null, which also clears the observer below.
        if (model != null) {
            // read model.item
            modelItem = model.getItem();
        }
        // Runs on each pass, so when the model changes to one with another item, or to null, the
        // observer follows it and the old item's changes stop reaching this binding.
        updateRegistration(0, modelItem);
        // Worked: an ordersCount of 3 gives "3"; with no model or no item, countText stays null
        // and null is written.
        if (modelItem != null) {
            // read model.item.ordersCount
            countText = java.lang.String.valueOf(modelItem.getOrdersCount());
        }
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.count, countText);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model, or a property of model.item
    flag mapping end*/
}
