/*
 * Binds one basket row. The item title and model.basketCost go into two TextViews, and the same
 * model plus the click handler are pushed into the included mods and buttons bindings. One dirty
 * flag covers both variables, so setting either rewrites the whole row. Nothing is observed here,
 * so a change inside the model alone does not redraw the title or price. Each pass then runs the
 * includes' pending bindings, so the whole row is current after one executeBindings call.
 */
package ru.selvavio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.selvavio.BR;
import ru.selvavio.R;

/**
 * Shows the row's title and model.basketCost (the row's cost with its count); model goes on to the
 * mods and, with clickHandler, to the buttons.
 */
public class FragmentAppBasketMenuItemBindingImpl extends FragmentAppBasketMenuItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root (slot 0) holds the includes in slots 3 and 4, in layout order.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"fragment_menu_item_modifiers", "layout_menu_item_buttons"},
            new int[] {3, 4},
            new int[] {R.layout.fragment_menu_item_modifiers, R.layout.layout_menu_item_buttons});
        sViewsWithIds = null;
    }

    public FragmentAppBasketMenuItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 5 slots: root 0, title 1, price 2, mods 3 and buttons 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentAppBasketMenuItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, so no observable is registered in this binding.
        super(bindingComponent, root, 0
            , (ru.selvavio.databinding.LayoutMenuItemButtonsBinding) bindings[4]
            , (ru.selvavio.databinding.FragmentMenuItemModifiersBinding) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // setContainedBinding makes this binding the parent of each include, so their rebind
        // requests go through this one.
        setContainedBinding(this.buttons);
        setContainedBinding(this.mods);
        this.price.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The includes are invalidated too, so a full refresh redraws them even when their own
        // state is clean.
        buttons.invalidateAll();
        mods.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include counts, because executeBindings runs the includes as part
        // of this pass.
        return buttons.hasPendingBindings() || mods.hasPendingBindings();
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
        // The model is not registered as an observable, so only calling this setter again
        // refreshes the title and price.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable ru.quaretia.fragments.orders.OrderItemClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        // The handler shares flag 0 with the model. Changing it therefore also rewrites the title
        // and price and sets the model on both includes again.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no local fields, no change notification ever arrives here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ru.quaretia.fragments.MenuItemModel model = mModel;

        // Only a new model or handler is bound again; a pass started by an include skips this.
        if ((dirtyFlags & 0x1L) != 0) {
            // read model.item.title, model.basketCost
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, model != null ? model.getItem().getTitle() : null);
            // A null model clears both texts, and null is then handed down to the includes.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.price, model != null ? model.getBasketCost() : null);
            this.mods.setModel(model);
            this.buttons.setModel(model);
            this.buttons.setClickHandler(mClickHandler);
        }
        // These run even when flag 0 was clear, so pending changes inside the includes are applied
        // in the same pass.
        executeBindingsOn(mods);
        executeBindingsOn(buttons);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model, clickHandler
    flag mapping end*/
}
