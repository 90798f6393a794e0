/*
 * Binds the bonuses screen to a User and a registered switch. Each setter sets its own bit (0x1
 * user, 0x2 registered) and requests a rebind. invalidateAll sets 0x4, which both masks in
 * executeBindings include. So a new user rewrites only balance and promo code, a new registered
 * value only flips visibility, and a full pass does both. Nothing is observed, so changes inside a
 * User object are not picked up until setUser or invalidateAll runs again.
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
 * Shows user (BR 21) balance and promo code; registered (BR 18) switches between the bonus card
 * and the register button.
 */
public class FragmentBonusesBindingImpl extends FragmentBonusesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no bound values are found by id: the toolbar goes to slot 5 and the
        // share icon to slot 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_toolbar, 5);
        sViewsWithIds.put(R.id.share_button, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public FragmentBonusesBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: root, card layout, balance, promo code, register button, toolbar, share icon,
        // in that index order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentBonusesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[6]
            );
        this.balanceText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Layout whose visibility follows registered; it is kept here because the base class has
        // no field for it.
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.promocodeText.setTag(null);
        this.registerButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x4 lies in both 0x5 and 0x6, so the next pass sets
                // texts and visibility.
                mDirtyFlags = 0x4L;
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
        if (BR.user == variableId) {
            setUser((ru.selvavio.api.model.User) variable);
        }
        else if (BR.registered == variableId) {
            // Expects a Boolean; the cast unboxes it, so passing null throws NullPointerException.
            setRegistered((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable ru.selvavio.api.model.User User) {
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    public void setRegistered(boolean Registered) {
        this.mRegistered = Registered;
        synchronized(this) {
            // Its own bit, so flipping registered does not re-read the user's texts.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.registered);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed slots, so nothing to mark.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags in one locked step, so a setter racing the pass keeps its
            // bit.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ru.selvavio.api.model.User user = mUser;
        boolean registered = mRegistered;
        java.lang.String userBonusesBalance = null;
        java.lang.String userPromocodeCode = null;

        // 0x5 is user or all. Worked: setUser alone gives 0x1, and 0x1 & 0x5 is 1, so the texts
        // are rewritten; 0x1 & 0x6 is 0, so visibility is left alone.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null user, or a user without bonuses or promocode, leaves the matching text null,
            // which is still written to the view.
            if (user != null) {
                // read user.bonuses.balance
                if (user.getBonuses() != null) {
                    userBonusesBalance = user.getBonuses().getBalance();
                }
                // read user.promocode.code
                if (user.getPromocode() != null) {
                    userPromocodeCode = user.getPromocode().getCode();
                }
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.balanceText, userBonusesBalance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.promocodeText, userPromocodeCode);
        }
        // 0x6 is registered or all. True shows the card and hides the register button, false does
        // the opposite, so exactly one of the two is visible.
        if ((dirtyFlags & 0x6L) != 0) {
            // read registered ? View.VISIBLE : View.GONE
            this.mboundView1.setVisibility(registered ? android.view.View.VISIBLE : android.view.View.GONE);
            this.registerButton.setVisibility(registered ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): registered
        flag 2 (0x4L): null
    flag mapping end*/
}
