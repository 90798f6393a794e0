/*
 * Renders one past order and keeps its state text live. setModel registers the order in observable
 * slot 0 and sets flag 0x1. A later state change arrives through onFieldChange as flag 0x4, and a
 * change of the whole object as 0x1. executeBindings splits its work by mask: 0x9 rewrites title,
 * date, sum, items and the state colours, 0xd rewrites the state text, and 0x8, set only by
 * invalidateAll, attaches the reply listener. The listener reads handler and model when clicked,
 * so replacing either needs no rebind.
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
 * Shows model (BR 10) and observes its state (BR 19), so the countdown text follows each
 * notifyPropertyChanged(19). The repeat button calls clickHandler (BR 4) with the bound model.
 */
public class FragmentAppOrdersHistoryItemBindingImpl extends FragmentAppOrdersHistoryItemBinding  {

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
    // listeners
    private final android.view.View.OnClickListener mCallback1 = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // clickHandler.onReplyClick(model), read when clicked
            ru.selvavio.menu.ClickHandler clickHandler = mClickHandler;
            // A null handler makes the tap do nothing; the model is passed on as it is, null
            // included.
            if (clickHandler != null) {
                clickHandler.onReplyClick(mModel);
            }
        }
    };

    public FragmentAppOrdersHistoryItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: root layout, title, state, date, items, sum, reply button, in that index order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentAppOrdersHistoryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot: slot 0 holds the model.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[6]
            );
        // The root LinearLayout has no public field; here it is used only to clear its tag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.orderDate.setTag(null);
        this.orderItems.setTag(null);
        this.orderState.setTag(null);
        this.orderSum.setTag(null);
        this.orderTitle.setTag(null);
        this.replyButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the all bit. It lies inside both 0x9 and 0xd and is the only bit that
                // attaches the listener, so the next pass rebinds every view.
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
        // There are no included bindings, so only this binding's own flags count.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((ru.selvavio.menu.OrderModel) variable);
        }
        else if (BR.clickHandler == variableId) {
            setClickHandler((ru.selvavio.menu.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable ru.selvavio.menu.OrderModel Model) {
        // Moves the slot-0 observer from the previous order to Model; a null Model leaves the slot
        // watching nothing.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable ru.selvavio.menu.ClickHandler ClickHandler) {
        // No flag or rebind: the handler is never shown, and mCallback1 reads mClickHandler at the
        // moment of the click.
        this.mClickHandler = ClickHandler;
        notifyPropertyChanged(BR.clickHandler);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot, the model.
        if (localFieldId == 0) {
            // A change of the whole object (BR._all) redraws everything the model feeds, through
            // flag 0x1.
            if (fieldId == BR._all) {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            else if (fieldId == BR.state) {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        // Other properties of the order return false and cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a change arriving mid-pass waits for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ru.selvavio.menu.OrderModel model = mModel;
        java.lang.CharSequence modelTitle = null;
        java.lang.CharSequence modelDate = null;
        java.lang.CharSequence modelSum = null;
        java.lang.CharSequence modelItemsInfo = null;
        java.lang.CharSequence modelState = null;
        android.graphics.drawable.Drawable modelStateBackground = null;
        // With a null model the 0x9 block still runs and writes this 0 colour along with null
        // texts and background.
        int modelStateTextColor = 0;

        // 0xd is model, state or all. Worked: after setModel dirtyFlags is 0x1, which passes both
        // 0xd and 0x9, so every getter is read; after a state change it is 0x4, which passes 0xd
        // only, so just getState runs.
        if ((dirtyFlags & 0xdL) != 0) {
            if (model != null) {
                // read model.state
                modelState = model.getState();
                if ((dirtyFlags & 0x9L) != 0) {
                    modelTitle = model.getTitle();
                    modelDate = model.getDate();
                    modelSum = model.getSum();
                    modelItemsInfo = model.getItemsInfo();
                    modelStateBackground = model.getStateBackground();
                    modelStateTextColor = model.getStateTextColor();
                }
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderDate, modelDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderItems, modelItemsInfo);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.orderState, modelStateBackground);
            this.orderState.setTextColor(modelStateTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderSum, modelSum);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderTitle, modelTitle);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Written whenever model, state or all is dirty; a null model writes null here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderState, modelState);
        }
        // Reached only after invalidateAll, so the listener is attached on full invalidation and
        // not on model changes.
        if ((dirtyFlags & 0x8L) != 0) {
            this.replyButton.setOnClickListener(mCallback1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): clickHandler
        flag 2 (0x4L): model property 19 (state)
        flag 3 (0x8L): null
    flag mapping end*/
}
