/*
 * Binding base for one text line of the basket's modifiers: the layout's single variable is a
 * String, set through the subclass's setText, and inflate builds the view from
 * R.layout.layout_mod_item_basket.
 */
package ru.quaretia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.quaretia.R;

/**
 * Binding for R.layout.layout_mod_item_basket: one line of chosen modifiers in the basket.
 */
public abstract class LayoutModItemBasketBinding extends ViewDataBinding {
  /**
   * Null until setText is called; getText returns it unchanged.
   */
  @Bindable
  protected String mText;

  protected LayoutModItemBasketBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }

  @NonNull
  public static LayoutModItemBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; with attachToRoot false the view is not added to root.
    return ViewDataBinding.<LayoutModItemBasketBinding>inflateInternal(inflater, R.layout.layout_mod_item_basket, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
