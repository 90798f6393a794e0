/*
 * Fills the item screen from a MenuItemModel and decides which controls to show. If the model's
 * section has a non-empty mods list, the mods list and mods buttons appear and the count buttons
 * are hidden, and otherwise the reverse. Flag 0 covers the model and both handlers and redraws
 * everything. Flag 1 covers only the favourite text and is set when the item observed in slot 0
 * reports a change. A flag 0 pass re-registers slot 0 to the current item, and every pass then
 * runs all three includes.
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
 * Binds the item screen. An item whose section has mods shows the mods and the mods buttons,
 * any other the count buttons. Observes model.item (slot 0) for its favourite flag.
 */
public class FragmentAppOrderMenuItemInfoBindingImpl extends FragmentAppOrderMenuItemInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The LinearLayout in slot 1 holds the includes in slots 7, 8 and 9, in layout order.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1,
            new String[] {"fragment_menu_item_modifiers", "layout_menu_item_buttons", "app_menu_item_buttons"},
            new int[] {7, 8, 9},
            new int[] {R.layout.fragment_menu_item_modifiers, R.layout.layout_menu_item_buttons, R.layout.app_menu_item_buttons});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public FragmentAppOrderMenuItemInfoBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 10 slots: root 0, LinearLayout 1, image 2, title 3, weight 4, price 5,
        // favourite 6, and the includes 7 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentAppOrderMenuItemInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 means only model.item is observed, in slot 0.
        super(bindingComponent, root, 1
            , (ru.selvavio.databinding.LayoutMenuItemButtonsBinding) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (ru.selvavio.databinding.FragmentMenuItemModifiersBinding) bindings[7]
            , (ru.selvavio.databinding.AppMenuItemButtonsBinding) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // All three includes get this binding as their parent, so their rebind requests come
        // through it.
        setContainedBinding(this.buttons);
        setContainedBinding(this.mods);
        setContainedBinding(this.modsButtons);
        this.favorite.setTag(null);
        this.image.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.price.setTag(null);
        this.title.setTag(null);
        this.weight.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting both flags makes a full refresh rewrite everything, the favourite text
                // included.
                mDirtyFlags = 0x3L;
        }
        buttons.invalidateAll();
        mods.invalidateAll();
        modsButtons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any include counts, because executeBindings runs all three.
        return buttons.hasPendingBindings() || mods.hasPendingBindings() || modsButtons.hasPendingBindings();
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
        this.mModel = Model;
        synchronized(this) {
            // A new model sets both flags, because the favourite text also depends on it through
            // its item.
            mDirtyFlags |= 0x3L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable ru.quaretia.fragments.orders.OrderItemClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // Flag 0 alone already redraws everything, the favourite text included, because the
            // favourite step tests mask 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }

    @Override
    public void setModsClickHandler(@Nullable ru.quaretia.fragments.orders.OrderModsItemClickHandler ModsClickHandler) {
        this.mModsClickHandler = ModsClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.modsClickHandler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // BR._all means the whole object changed. Either it or favorite sets only flag 1, so just
        // the favourite text is redrawn. Any other property returns false and requests nothing.
        if (fieldId == BR._all || fieldId == BR.favorite) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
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
        ru.quaretia.fragments.MenuItemModel model = mModel;
        // The item is read on every pass, because the favourite step needs it even when only flag
        // 1 is set.
        ru.quaretia.model.BarMenuItem modelItem = model != null ? model.getItem() : null;

        if ((dirtyFlags & 0x1L) != 0) {
            // read model.section.mods is not empty
            boolean hasMods = model != null && model.getSection() != null
                    && model.getSection().getMods() != null && !model.getSection().getMods().isEmpty();
            // Re-registered only under flag 0, when the model may have been replaced. A
            // favourite-only pass keeps the current registration.
            updateRegistration(0, modelItem);
            ru.quaretia.common.BindingAdapters.loadImage(this.image, modelItem != null ? modelItem.getBigImgSrc() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, modelItem != null ? modelItem.getTitle() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weight, modelItem != null ? modelItem.getWeight() : null);
            // The price here uses the cost without the count, unlike the basket row, which shows
            // basketCost.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.price, model != null ? model.getBasketCostWithoutCount() : null);
            // Example: a section with two mods gives hasMods true, so mods and modsButtons are
            // VISIBLE and buttons is GONE. A null model, section or mods list, or an empty list,
            // gives the reverse.
            this.mods.getRoot().setVisibility(hasMods ? android.view.View.VISIBLE : android.view.View.GONE);
            this.modsButtons.getRoot().setVisibility(hasMods ? android.view.View.VISIBLE : android.view.View.GONE);
            this.buttons.getRoot().setVisibility(hasMods ? android.view.View.GONE : android.view.View.VISIBLE);
            // All three includes receive the model whether they are shown or hidden.
            this.mods.setModel(model);
            this.buttons.setModel(model);
            this.buttons.setClickHandler(mClickHandler);
            this.modsButtons.setModel(model);
            this.modsButtons.setModsClickHandler(mModsClickHandler);
        }
        // Example: after only a favourite change, dirtyFlags is 0x2. Since 0x2 & 0x1 is zero, the
        // block above is skipped, but 0x2 & 0x3 is not, so only this text changes.
        if ((dirtyFlags & 0x3L) != 0) {
            // read model.item.favorite
            boolean favorite = modelItem != null && modelItem.getFavorite();
            // With no item, favorite is false and the empty-star label is shown.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.favorite, favorite ? "★ В избранном" : "☆ В избранное");
        }
        // The includes run on every pass, including a favourite-only one, so their own pending
        // changes are applied too.
        executeBindingsOn(mods);
        executeBindingsOn(buttons);
        executeBindingsOn(modsButtons);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model, clickHandler, modsClickHandler
        flag 1 (0x2L): model.item.favorite
    flag mapping end*/
}
