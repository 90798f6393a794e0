/*
 * Fills an order menu item row from a MenuItemModel and keeps the included minus/count/plus
 * buttons in step with it. Each setter stores its variable, sets the single dirty bit and requests
 * a rebind. executeBindings then copies the bit out under the lock, writes the picture, title,
 * weight and price, and forwards model and handler to the buttons. The buttons are a contained
 * binding, so invalidation, pending checks and every pass also cover them. mDirtyFlags is the
 * shared state: setters and invalidateAll write it under synchronized(this), and executeBindings
 * clears it.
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
 * Shows the item's picture, title, weight and price; model and clickHandler go on to the included
 * buttons, which show the count.
 */
public class FragmentAppOrderMenuItemsItemBindingImpl extends FragmentAppOrderMenuItemsItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root (slot 0) holds the include in slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Slot 5 of the bindings array will hold a LayoutMenuItemButtonsBinding rather than a
        // View, which is why the constructor casts bindings[5] to that type.
        sIncludes.setIncludes(0,
            new String[] {"layout_menu_item_buttons"},
            new int[] {5},
            new int[] {R.layout.layout_menu_item_buttons});
        sViewsWithIds = null;
    }

    public FragmentAppOrderMenuItemsItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks 6 slots (root, image, title, weight, price, buttons) and returns them
        // as the array the private constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentAppOrderMenuItemsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots: this row watches nothing inside the model; only the buttons' own
        // slot does.
        super(bindingComponent, root, 0
            , (ru.selvavio.databinding.LayoutMenuItemButtonsBinding) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Links the buttons to this binding, so a rebind they request is run as part of this row's
        // pass.
        setContainedBinding(this.buttons);
        this.image.setTag(null);
        this.price.setTag(null);
        this.title.setTag(null);
        this.weight.setTag(null);
        // Stores this binding on the root so bind(view) and DataBindingUtil.getBinding return it
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since the one flag already covers every binding in this
                // row.
                mDirtyFlags = 0x1L;
        }
        // Keeps the included buttons in the same refresh; without it their count would not be
        // redrawn with the row.
        buttons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the buttons counts as pending for the row too.
        return buttons.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes variables set by id; it returns false for ids this layout does not declare, so
        // callers can tell the variable was not used.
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
        // The field is written before the flag, so the pass that sees the flag reads this model.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        // Only schedules the pass; executeBindings, not this setter, touches the views.
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable ru.quaretia.fragments.orders.OrderItemClickHandler ClickHandler) {
        // Shares flag 0x1 with model, so a new handler rebinds the whole row, including the texts
        // and image.
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false: with no observed slots there is nothing to mark.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags in one locked step, so a setter running during this pass
            // leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ru.quaretia.fragments.MenuItemModel model = mModel;
        ru.quaretia.model.BarMenuItem modelItem = null;
        java.lang.String priceText = null;

        // Only a new model or handler is bound again; a pass started by the buttons skips this.
        if ((dirtyFlags & 0x1L) != 0) {
            // With a null model, modelItem and priceText stay null, so the texts and image are
            // bound with null and the buttons get a null model.
            if (model != null) {
                // read model.item
                modelItem = model.getItem();
                // read model.basketCostWithoutCount
                priceText = model.getBasketCostWithoutCount();
            }
            // The picture comes from the item's preview source through the project's loadImage
            // adapter; null when there is no item.
            ru.quaretia.common.BindingAdapters.loadImage(this.image, modelItem != null ? modelItem.getPreviewImgSrc() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, modelItem != null ? modelItem.getTitle() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weight, modelItem != null ? modelItem.getWeight() : null);
            // The price is model.basketCostWithoutCount, read from the model itself and not from
            // the item.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.price, priceText);
            // These setters set the buttons' own dirty flag and request their rebind, which the
            // call below then runs.
            this.buttons.setModel(model);
            this.buttons.setClickHandler(mClickHandler);
        }
        // Runs the buttons' pending pass now, on every row pass, even when flag 0x1 was clear.
        executeBindingsOn(buttons);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model, clickHandler
    flag mapping end*/
}
