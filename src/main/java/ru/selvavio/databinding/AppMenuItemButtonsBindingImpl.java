/*
 * Drives the mods buttons. Minus and plus pass the model's item to the click handler, add calls
 * onModsAdd, and the count and add labels come from the model. The model is observed in slot 0 and
 * its item in slot 1, so a property change on either sets the single dirty flag and redraws every
 * view. The listeners read the click handler live, so changing it needs no rebind. Each
 * executeBindings pass re-registers slot 1 to whatever model.getItem returns at that moment.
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
 * Shows model.count (in the basket: model.item.ordersCount) and "Добавить" with
 * model.modsBasketCost; the add button is hidden in the basket. Observes model (slot 0) and
 * model.item (slot 1).
 */
public class AppMenuItemButtonsBindingImpl extends AppMenuItemButtonsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public AppMenuItemButtonsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 5 slots: root 0, minus 1, count 2, plus 3 and add 4. The root slot is not
        // otherwise used here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AppMenuItemButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: the model in slot 0 and model.item in slot 1, both attached through
        // updateRegistration.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[3]
            );
        this.modsAdd.setTag(null);
        this.modsCount.setTag(null);
        this.modsMinus.setTag(null);
        this.modsPlus.setTag(null);
        // The listeners read mModsClickHandler and mModel when tapped, not when attached. If
        // either is null, a tap does nothing.
        this.modsMinus.setOnClickListener(v -> {
            if (mModsClickHandler != null && mModel != null) mModsClickHandler.onModsMinusClick(mModel.getItem());
        });
        this.modsPlus.setOnClickListener(v -> {
            if (mModsClickHandler != null && mModel != null) mModsClickHandler.onModsPlusClick(mModel.getItem());
        });
        this.modsAdd.setOnClickListener(v -> {
            // Add needs only the handler, because onModsAdd takes no item.
            if (mModsClickHandler != null) mModsClickHandler.onModsAdd();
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
        else if (BR.modsClickHandler == variableId) {
            setModsClickHandler((ru.quaretia.fragments.orders.OrderModsItemClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable ru.quaretia.fragments.MenuItemModel Model) {
        // Registering before the field is stored moves the observer from the old model to the new
        // one. Passing null just drops the old one.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setModsClickHandler(@Nullable ru.quaretia.fragments.orders.OrderModsItemClickHandler ModsClickHandler) {
        // This sets no dirty flag and requests no rebind, because only the click listeners read
        // this field and they read it at tap time.
        this.mModsClickHandler = ModsClickHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // count, modsBasketCost or ordersCount: every view is read again.
        synchronized(this) {
                // Every property change on either watched object, whatever localFieldId or fieldId
                // it carries, sets flag 0. Returning true makes the base class request a rebind.
                mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared without being read, because flag 0 is the only flag and every
            // pass rewrites all views anyway.
            mDirtyFlags = 0;
        }
        ru.quaretia.fragments.MenuItemModel model = mModel;
        ru.quaretia.model.BarMenuItem modelItem = null;
        boolean modelIsBasket = false;
        java.lang.String countText = null;
        java.lang.String addText = null;

        // Example: in the basket with ordersCount 3, the count shows "3" and add is hidden.
        // Outside the basket with count 1, the count shows "1" and add shows the label followed by
        // modsBasketCost. With a null model, both texts become null and add stays visible.
        if (model != null) {
            // read model.item
            modelItem = model.getItem();
            // read model.isBasket
            modelIsBasket = model.isBasket();
            // read model.isBasket ? model.item.ordersCount : model.count
            countText = java.lang.String.valueOf(modelIsBasket ? modelItem.getOrdersCount() : model.getCount());
            // read "Добавить " + model.modsBasketCost
            addText = "Добавить " + model.getModsBasketCost();
        }
        // Re-registered on every pass so slot 1 follows the current item. A null item leaves slot
        // 1 unobserved.
        updateRegistration(1, modelItem);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.modsCount, countText);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.modsAdd, addText);
        // The add button is only offered outside the basket. In the basket, the count itself comes
        // from the item's ordersCount.
        this.modsAdd.setVisibility(modelIsBasket ? android.view.View.GONE : android.view.View.VISIBLE);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model, or a property of model or model.item
    flag mapping end*/
}
