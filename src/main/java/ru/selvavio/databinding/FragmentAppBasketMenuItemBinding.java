/*
 * Declares the basket row's views and variables: title and price texts plus two included bindings,
 * one for the chosen mods and one for the count buttons. The included bindings are exposed as
 * fields so callers can reach their views. The model and click handler go through abstract setters
 * that the subclass implements, and the getters return the stored values. inflate and bind create
 * or attach the concrete binding with the default component.
 */
package ru.selvavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.quaretia.fragments.MenuItemModel;
import ru.quaretia.fragments.orders.OrderItemClickHandler;
import ru.selvavio.R;

/**
 * Binding for R.layout.fragment_app_basket_menu_item, a basket row with its chosen mods
 * (fragment_menu_item_modifiers) and the count buttons (layout_menu_item_buttons).
 */
public abstract class FragmentAppBasketMenuItemBinding extends ViewDataBinding {
  /**
   * This is an included binding, not a view. Its root sits inside this row, and it is run from
   * this binding's passes.
   */
  @NonNull
  public final LayoutMenuItemButtonsBinding buttons;

  @NonNull
  public final FragmentMenuItemModifiersBinding mods;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView title;

  /**
   * The same model is shown here and handed down to both includes by the subclass.
   */
  @Bindable
  protected MenuItemModel mModel;

  /**
   * The subclass only passes this on to buttons. The row binds no listener of its own.
   */
  @Bindable
  protected OrderItemClickHandler mClickHandler;

  /**
   * mapBindings has already created the included bindings by the time they arrive here, and they
   * are kept as final fields.
   */
  protected FragmentAppBasketMenuItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutMenuItemButtonsBinding buttons,
      FragmentMenuItemModifiersBinding mods, TextView price, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttons = buttons;
    this.mods = mods;
    this.price = price;
    this.title = title;
  }

  public abstract void setModel(@Nullable MenuItemModel model);

  @Nullable
  public MenuItemModel getModel() {
    return mModel;
  }

  public abstract void setClickHandler(@Nullable OrderItemClickHandler clickHandler);

  @Nullable
  public OrderItemClickHandler getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static FragmentAppBasketMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates fragment_app_basket_menu_item and returns the binding registered for it, typed as
    // this class.
    return ViewDataBinding.<FragmentAppBasketMenuItemBinding>inflateInternal(inflater, R.layout.fragment_app_basket_menu_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAppBasketMenuItemBinding bind(@NonNull View view) {
    // Expects a view inflated from fragment_app_basket_menu_item.
    return (FragmentAppBasketMenuItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_app_basket_menu_item);
  }
}
