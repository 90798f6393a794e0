/*
 * Declares the item screen's views and variables: picture, title, weight, price and favourite
 * texts, plus three included bindings for mods, count buttons and mods buttons. The model and the
 * two click handlers go through abstract setters. The subclass implements these setters and pushes
 * the values into the includes. The getters return the stored values, and inflate and bind create
 * or attach the concrete binding with the default component.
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
import ru.quaretia.fragments.orders.OrderModsItemClickHandler;
import ru.selvavio.R;

/**
 * Binding for R.layout.fragment_app_order_menu_item_info, the item screen: picture, texts, the
 * favourite toggle, the mods and either the count buttons or, for an item with mods, the mods
 * buttons.
 */
public abstract class FragmentAppOrderMenuItemInfoBinding extends ViewDataBinding {
  @NonNull
  public final LayoutMenuItemButtonsBinding buttons;

  /**
   * This is a plain TextView. The subclass writes its text from the item's favourite flag.
   */
  @NonNull
  public final TextView favorite;

  @NonNull
  public final ImageView image;

  /**
   * Shown only when the model's section has mods. The subclass switches its visibility.
   */
  @NonNull
  public final FragmentMenuItemModifiersBinding mods;

  /**
   * Shown together with mods, and in place of buttons, when the section has mods.
   */
  @NonNull
  public final AppMenuItemButtonsBinding modsButtons;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView weight;

  @Bindable
  protected MenuItemModel mModel;

  /**
   * The subclass hands this to the count buttons include.
   */
  @Bindable
  protected OrderItemClickHandler mClickHandler;

  /**
   * The subclass hands this to the mods buttons include.
   */
  @Bindable
  protected OrderModsItemClickHandler mModsClickHandler;

  /**
   * The parameters follow the field names in alphabetical order, not the layout's slot order. The
   * subclass maps each slot to its parameter.
   */
  protected FragmentAppOrderMenuItemInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutMenuItemButtonsBinding buttons, TextView favorite,
      ImageView image, FragmentMenuItemModifiersBinding mods,
      AppMenuItemButtonsBinding modsButtons, TextView price, TextView title, TextView weight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttons = buttons;
    this.favorite = favorite;
    this.image = image;
    this.mods = mods;
    this.modsButtons = modsButtons;
    this.price = price;
    this.title = title;
    this.weight = weight;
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

  public abstract void setModsClickHandler(@Nullable OrderModsItemClickHandler modsClickHandler);

  @Nullable
  public OrderModsItemClickHandler getModsClickHandler() {
    return mModsClickHandler;
  }

  @NonNull
  public static FragmentAppOrderMenuItemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates fragment_app_order_menu_item_info and returns the binding registered for it, typed
    // as this class.
    return ViewDataBinding.<FragmentAppOrderMenuItemInfoBinding>inflateInternal(inflater, R.layout.fragment_app_order_menu_item_info, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAppOrderMenuItemInfoBinding bind(@NonNull View view) {
    // Expects a view inflated from fragment_app_order_menu_item_info.
    return (FragmentAppOrderMenuItemInfoBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_app_order_menu_item_info);
  }
}
