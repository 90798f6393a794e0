/*
 * Declares the binding for the minus, count and plus controls of a menu item, with the item's
 * model and an order click handler as variables. The subclass implements the setters, shows the
 * count and wires both buttons to the handler. The binding can be inflated alone or used as an
 * include, as the order menu row does.
 */
package ru.selvavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Binding for R.layout.layout_menu_item_buttons: minus, the count of the item in the basket, plus.
 */
public abstract class LayoutMenuItemButtonsBinding extends ViewDataBinding {
  /**
   * Shows the item's ordersCount as text; the subclass writes it on each pass.
   */
  @NonNull
  public final TextView count;

  @NonNull
  public final Button minus;

  @NonNull
  public final Button plus;

  /**
   * Last model set; its item supplies the count and is passed to the handler on each tap.
   */
  @Bindable
  protected MenuItemModel mModel;

  /**
   * Handler the buttons call; the subclass reads this field when a button is pressed, so it may be
   * replaced at any time.
   */
  @Bindable
  protected OrderItemClickHandler mClickHandler;

  /**
   * Stores the three views located by the subclass; _localFieldCount is passed on to the base
   * class.
   */
  protected LayoutMenuItemButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView count, Button minus, Button plus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.count = count;
    this.minus = minus;
    this.plus = plus;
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
  public static LayoutMenuItemButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the buttons layout alone; with attachToRoot false, root only supplies layout
    // params.
    return ViewDataBinding.<LayoutMenuItemButtonsBinding>inflateInternal(inflater, R.layout.layout_menu_item_buttons, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutMenuItemButtonsBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout; the cast assumes it came from
    // layout_menu_item_buttons.
    return (LayoutMenuItemButtonsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_menu_item_buttons);
  }
}
