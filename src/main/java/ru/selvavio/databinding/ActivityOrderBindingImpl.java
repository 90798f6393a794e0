/*
 * Connects the order form views to one OrderInfo item in both directions. Setting the item, or a
 * change reported by it, ORs bits into mDirtyFlags and requests a rebind. executeBindings then
 * takes and clears those bits under the lock and refreshes only the groups they select:
 * pickup-driven visibility and the pickup switch, then the text and payment fields, and on a first
 * pass the listeners as well. Each listener reads its view back and calls the matching setter on
 * mItem, and does nothing while no item is set.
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

public class ActivityOrderBindingImpl extends ActivityOrderBinding  {

    /**
     * Null because the layout has no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array for views that are only referenced, not
        // bound. This fills slots 15 to 39, and the constructor reads them back at those same
        // indices.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_toolbar, 15);
        sViewsWithIds.put(R.id.toolbar_shadow, 16);
        sViewsWithIds.put(ru.xzive.foodplace.R.id.swipe_refresh, 17);
        sViewsWithIds.put(R.id.name_ImageView, 18);
        sViewsWithIds.put(R.id.name_TextView, 19);
        sViewsWithIds.put(R.id.phone_ImageView, 20);
        sViewsWithIds.put(R.id.phone_TextView, 21);
        sViewsWithIds.put(R.id.pickup_ImageView, 22);
        sViewsWithIds.put(R.id.pickup_TextView, 23);
        sViewsWithIds.put(ru.xzive.foodplace.R.id.points_spinner, 24);
        sViewsWithIds.put(R.id.address_ImageView, 25);
        sViewsWithIds.put(R.id.address_group, 26);
        sViewsWithIds.put(R.id.payment_type_group, 27);
        sViewsWithIds.put(R.id.payment_TextView, 28);
        sViewsWithIds.put(R.id.payment_radioGroup, 29);
        sViewsWithIds.put(R.id.coupon_ImageView, 30);
        sViewsWithIds.put(R.id.coupon_TextView, 31);
        sViewsWithIds.put(ru.xzive.foodplace.R.id.coupon_text, 32);
        sViewsWithIds.put(ru.xzive.foodplace.R.id.coupon_button, 33);
        sViewsWithIds.put(ru.xzive.foodplace.R.id.coupon_description, 34);
        sViewsWithIds.put(R.id.comment_ImageView, 35);
        sViewsWithIds.put(R.id.comment_TextView, 36);
        sViewsWithIds.put(ru.xzive.foodplace.R.id.do_order_view, 37);
        sViewsWithIds.put(ru.xzive.foodplace.R.id.do_order_line1, 38);
        sViewsWithIds.put(ru.xzive.foodplace.R.id.do_order_line2, 39);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Group in slot 4 is shown only when pickup is true; the group in slot 5 follows the opposite
     * rule.
     */
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView4;
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView5;

    public ActivityOrderBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 40-slot array. Slots 0 to 14 come from the layout's
        // binding tags and slots 15 to 39 from sViewsWithIds. The private constructor then casts
        // each slot to its field's type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    private ActivityOrderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count because only the item is observed, in slot 0. This
        // matches updateRegistration(0, ...) in setItem and case 0 in onFieldChange. Each bindings
        // index must hold a view of the cast type, otherwise construction throws
        // ClassCastException.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Barrier) bindings[26]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
            , (android.widget.TextView) bindings[6]
            , (ru.selvavio.common.AppTextInputEditText) bindings[9]
            , (android.view.View) bindings[15]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (androidx.appcompat.widget.AppCompatButton) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[30]
            , (com.google.android.material.textfield.TextInputEditText) bindings[32]
            , (android.widget.TextView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[38]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[39]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[37]
            , (ru.selvavio.common.AppTextInputEditText) bindings[10]
            , (ru.selvavio.common.AppTextInputEditText) bindings[11]
            , (ru.selvavio.common.AppTextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[13]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[12]
            , (android.widget.RadioGroup) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (androidx.constraintlayout.widget.Group) bindings[27]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Switch) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[24]
            , (android.widget.AutoCompleteTextView) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[17]
            , (android.view.View) bindings[16]
            );
        // Clears the tag on each of the 15 bound views in slots 0 to 14, which are the tags
        // mapBindings used to locate them.
        this.addressTextView.setTag(null);
        this.apartment.setTag(null);
        this.commentEditText.setTag(null);
        this.entrance.setTag(null);
        this.floor.setTag(null);
        this.house.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.Group) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.constraintlayout.widget.Group) bindings[5];
        this.mboundView5.setTag(null);
        this.nameEditText.setTag(null);
        this.paymentCardRadioButton.setTag(null);
        this.paymentCashRadioButton.setTag(null);
        this.phone.setTag(null);
        this.pickupCheckBox.setTag(null);
        this.streetView.setTag(null);
        // The listener fields and mDirtyFlags were initialised right after super returned, before
        // these statements ran. The listeners therefore exist before any binding pass, and
        // invalidateAll replaces the all-ones starting value of mDirtyFlags with 0x4.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings instead of running it here, so several changes made in a row
        // are applied in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit, including the first-pass 0x4, has not yet been consumed by
        // executeBindings.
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
        if (BR.item == variableId) {
            setItem((ru.selvavio.menu.OrderInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable ru.selvavio.menu.OrderInfo Item) {
        // Moves the slot-0 change listener from the previous item to the new one before mItem
        // changes, so callbacks from the old item stop reaching onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 makes the next pass re-read every item property, not just pickup.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes callbacks by registration slot. Slot 0 is the item; any other slot is reported as
        // unhandled.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((ru.selvavio.menu.OrderInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(ru.selvavio.menu.OrderInfo Item, int fieldId) {
        // BR._all means the whole item changed and marks 0x1 for a full re-read. BR.pickup marks
        // only 0x2, which refreshes the pickup-driven views without rewriting the text fields.
        // Returning true asks for a rebind; any other property id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.pickup) {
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
        // Copies and clears the flags under the same lock the setters use. A change that arrives
        // during this pass then sets fresh bits for the next rebind instead of being wiped by this
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mItem once, so every value below comes from the same item.
        ru.selvavio.menu.OrderInfo Item = mItem;
        java.lang.String itemPhone = null;
        java.lang.String itemApartment = null;
        boolean itemPaymentCard = false;
        java.lang.String itemEntrance = null;
        java.lang.String itemStreet = null;
        java.lang.String itemComment = null;
        int androidxDatabindingViewDataBindingSafeUnboxItemPickupViewGONEViewVISIBLE = 0;
        java.lang.String itemFloor = null;
        boolean itemPaymentCash = false;
        boolean itemPickup = false;
        java.lang.String itemName = null;
        java.lang.String itemHouse = null;
        int androidxDatabindingViewDataBindingSafeUnboxItemPickupViewVISIBLEViewGONE = 0;

        // 0x7 covers a new item, a pickup change and the first pass; the values computed in this
        // block are needed only in those cases.
        if ((dirtyFlags & 0x7L) != 0) {


            // Properties other than pickup are re-read only for a new item or the first pass,
            // never on a pickup-only change.
            if ((dirtyFlags & 0x5L) != 0) {

                // With no item, every value keeps its default: null for strings and false for
                // booleans.
                if (Item != null) {
                    // read item.phone
                    itemPhone = Item.getPhone();
                    // read item.apartment
                    itemApartment = Item.getApartment();
                    // read item.paymentCard
                    itemPaymentCard = Item.getPaymentCard();
                    // read item.entrance
                    itemEntrance = Item.getEntrance();
                    // read item.street
                    itemStreet = Item.getStreet();
                    // read item.comment
                    itemComment = Item.getComment();
                    // read item.floor
                    itemFloor = Item.getFloor();
                    // read item.paymentCash
                    itemPaymentCash = Item.getPaymentCash();
                    // read item.name
                    itemName = Item.getName();
                    // read item.house
                    itemHouse = Item.getHouse();
                }
            }
            // Pickup is read outside the 0x5 check because a pickup-only change, 0x2, still needs
            // its value.
            if (Item != null) {
                // read item.pickup
                itemPickup = Item.getPickup();
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(itemPickup) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // read item.pickup ? View.GONE : View.VISIBLE
                androidxDatabindingViewDataBindingSafeUnboxItemPickupViewGONEViewVISIBLE = ((itemPickup) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.pickup ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxItemPickupViewVISIBLEViewGONE = ((itemPickup) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // When pickup is true, addressTextView, streetView and the group in slot 5 are hidden and
        // the group in slot 4 is shown. When pickup is false, including when no item is set, the
        // reverse applies. The switch is checked from the same value.
        if ((dirtyFlags & 0x7L) != 0) {

            this.addressTextView.setVisibility(androidxDatabindingViewDataBindingSafeUnboxItemPickupViewGONEViewVISIBLE);
            this.mboundView4.setVisibility(androidxDatabindingViewDataBindingSafeUnboxItemPickupViewVISIBLEViewGONE);
            this.mboundView5.setVisibility(androidxDatabindingViewDataBindingSafeUnboxItemPickupViewGONEViewVISIBLE);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.pickupCheckBox, itemPickup);
            this.streetView.setVisibility(androidxDatabindingViewDataBindingSafeUnboxItemPickupViewGONEViewVISIBLE);
        }
        // Runs on 0x1 or 0x4. On a first pass with a null item, the text fields receive null text
        // and both payment buttons are unchecked.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.apartment, itemApartment);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentEditText, itemComment);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.entrance, itemEntrance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floor, itemFloor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.house, itemHouse);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameEditText, itemName);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.paymentCardRadioButton, itemPaymentCard);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.paymentCashRadioButton, itemPaymentCash);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phone, itemPhone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.streetView, itemStreet);
        }
        // Listeners are attached only when 0x4 is set, which means at construction and after
        // invalidateAll. Each view gets only its inverse listener declared below; the before, on
        // and after text callbacks are passed as null.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.apartment, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, apartmentandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.commentEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, commentEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.entrance, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, entranceandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.floor, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, floorandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.house, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, houseandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.paymentCardRadioButton, (android.widget.CompoundButton.OnCheckedChangeListener)null, paymentCardRadioButtonandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.paymentCashRadioButton, (android.widget.CompoundButton.OnCheckedChangeListener)null, paymentCashRadioButtonandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.pickupCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, pickupCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.streetView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, streetViewandroidTextAttrChanged);
        }
    }
    /**
     * Copies the apartment text back into the item after each edit. While mItem is null the edit
     * is not stored anywhere.
     */
    private androidx.databinding.InverseBindingListener apartmentandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.apartment
            //         is item.setApartment((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(apartment);
            // item
            ru.selvavio.menu.OrderInfo item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                // Uses the text as read from the view at this moment, which is not necessarily the
                // value last pushed by executeBindings.
                item.setApartment(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Writes the comment text back into item.comment; this listener is skipped when no item is
     * set.
     */
    private androidx.databinding.InverseBindingListener commentEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.comment
            //         is item.setComment((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(commentEditText);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            ru.selvavio.menu.OrderInfo item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setComment(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Writes the entrance text back into item.entrance; nothing happens while mItem is null.
     */
    private androidx.databinding.InverseBindingListener entranceandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.entrance
            //         is item.setEntrance((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(entrance);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            ru.selvavio.menu.OrderInfo item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setEntrance(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Writes the floor text into item.floor as a String; no numeric parsing happens here.
     */
    private androidx.databinding.InverseBindingListener floorandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.floor
            //         is item.setFloor((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floor);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            ru.selvavio.menu.OrderInfo item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setFloor(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Writes the house text back into item.house when an item is set.
     */
    private androidx.databinding.InverseBindingListener houseandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.house
            //         is item.setHouse((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(house);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            ru.selvavio.menu.OrderInfo item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setHouse(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Writes the name text back into item.name; edits made while mItem is null are not kept.
     */
    private androidx.databinding.InverseBindingListener nameEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.name
            //         is item.setName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nameEditText);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            ru.selvavio.menu.OrderInfo item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setName(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Card and cash are stored as two separate booleans. Each button has its own listener and
     * writes only its own flag, so this one updates paymentCard alone.
     */
    private androidx.databinding.InverseBindingListener paymentCardRadioButtonandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.paymentCard
            //         is item.setPaymentCard((boolean) callbackArg_0)
            boolean callbackArg0 = paymentCardRadioButton.isChecked();
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            ru.selvavio.menu.OrderInfo item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setPaymentCard(((boolean) (callbackArg0)));
            }
        }
    };
    /**
     * Writes only item.paymentCash from the cash button's checked state; paymentCard is left to
     * the card button's listener.
     */
    private androidx.databinding.InverseBindingListener paymentCashRadioButtonandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.paymentCash
            //         is item.setPaymentCash((boolean) callbackArg_0)
            boolean callbackArg0 = paymentCashRadioButton.isChecked();
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            ru.selvavio.menu.OrderInfo item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setPaymentCash(((boolean) (callbackArg0)));
            }
        }
    };
    /**
     * Writes the phone text back into item.phone unchanged; no formatting or validation is applied
     * here.
     */
    private androidx.databinding.InverseBindingListener phoneandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.phone
            //         is item.setPhone((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phone);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            ru.selvavio.menu.OrderInfo item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setPhone(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Writes the switch state into item.pickup. If OrderInfo reports that change as BR.pickup,
     * onChangeItem sets 0x2 and the next pass switches between the address views and the group in
     * slot 4.
     */
    private androidx.databinding.InverseBindingListener pickupCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.pickup
            //         is item.setPickup((boolean) callbackArg_0)
            boolean callbackArg0 = pickupCheckBox.isChecked();
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            ru.selvavio.menu.OrderInfo item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setPickup(((boolean) (callbackArg0)));
            }
        }
    };
    /**
     * Writes the street text into item.street, whether it was typed or picked from the view's
     * suggestions.
     */
    private androidx.databinding.InverseBindingListener streetViewandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.street
            //         is item.setStreet((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(streetView);
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item
            ru.selvavio.menu.OrderInfo item = mItem;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                item.setStreet(((java.lang.String) (callbackArg0)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): item property 17
        flag 2 (0x4L): initial binding, listeners
        flag 3 (0x8L): item.pickup false
        flag 4 (0x10L): item.pickup true
        flag 5 (0x20L): item.pickup false
        flag 6 (0x40L): item.pickup true
    flag mapping end*/
}
