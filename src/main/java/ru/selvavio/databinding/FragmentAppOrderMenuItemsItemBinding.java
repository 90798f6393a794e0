/*
 * Declares the binding for one item row of an order menu: the row's views, taken from the inflated
 * layout, plus the model and click handler the row shows. The view fields are set once in the
 * constructor. The two variables are stored here but change only through the abstract setters,
 * whose subclass also schedules the rebind. inflate and bind both build an instance with the
 * default binding component.
 */
package ru.selvavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Binding for R.layout.fragment_app_order_menu_items_item, a row of a section's items with the
 * included layout_menu_item_buttons.
 */
public abstract class FragmentAppOrderMenuItemsItemBinding extends ViewDataBinding {
  /**
   * The included buttons' own binding, not a View; the subclass forwards this row's model and
   * click handler to it.
   */
  @NonNull
  public final LayoutMenuItemButtonsBinding buttons;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView weight;

  /**
   * Last model given to setModel; the getter returns it at once, even before the rebind that uses
   * it has run.
   */
  @Bindable
  protected MenuItemModel mModel;

  /**
   * Last handler given to setClickHandler; like the model, it is read back directly by the getter.
   */
  @Bindable
  protected OrderItemClickHandler mClickHandler;

  /**
   * Receives views already located by the subclass and stores each one once; _localFieldCount is
   * passed on unchanged to the base class.
   */
  protected FragmentAppOrderMenuItemsItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutMenuItemButtonsBinding buttons, ImageView image, TextView price,
      TextView title, TextView weight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttons = buttons;
    this.image = image;
    this.price = price;
    this.title = title;
    this.weight = weight;
  }

  /**
   * Implemented by the subclass, which also marks the row dirty and requests a rebind.
   */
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

  /**
   * Inflates the row layout. With attachToRoot false, root only supplies layout params and the new
   * view is not added to it.
   */
  @NonNull
  public static FragmentAppOrderMenuItemsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentAppOrderMenuItemsItemBinding>inflateInternal(inflater, R.layout.fragment_app_order_menu_items_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout; the cast assumes the view came from
   * fragment_app_order_menu_items_item.
   */
  public static FragmentAppOrderMenuItemsItemBinding bind(@NonNull View view) {
    return (FragmentAppOrderMenuItemsItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_app_order_menu_items_item);
  }
}
