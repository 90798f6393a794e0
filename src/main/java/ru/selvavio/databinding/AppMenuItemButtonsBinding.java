/*
 * Declares the views and variables of the mods buttons layout: a count label, minus, plus and add
 * buttons, a model and a mods click handler. The setters are abstract and supplied by the
 * implementing subclass. The getters return the last stored values. inflate and bind go through
 * the default DataBindingComponent to produce the concrete binding for this layout.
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
import ru.quaretia.fragments.orders.OrderModsItemClickHandler;
import ru.selvavio.R;

/**
 * Binding for R.layout.app_menu_item_buttons: the count of an item put together with mods, and
 * the button that adds it to the basket.
 */
public abstract class AppMenuItemButtonsBinding extends ViewDataBinding {
  @NonNull
  public final Button modsAdd;

  @NonNull
  public final TextView modsCount;

  @NonNull
  public final Button modsMinus;

  @NonNull
  public final Button modsPlus;

  /**
   * This field is held here so getModel works. Set it only through setModel, so the subclass's
   * observation and dirty flags stay in step with it.
   */
  @Bindable
  protected MenuItemModel mModel;

  /**
   * The implementation reads this field from its click listeners at click time.
   */
  @Bindable
  protected OrderModsItemClickHandler mModsClickHandler;

  /**
   * _localFieldCount is the number of observable slots the subclass watches. The implementation
   * passes 2.
   */
  protected AppMenuItemButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button modsAdd, TextView modsCount, Button modsMinus, Button modsPlus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.modsAdd = modsAdd;
    this.modsCount = modsCount;
    this.modsMinus = modsMinus;
    this.modsPlus = modsPlus;
  }

  public abstract void setModel(@Nullable MenuItemModel model);

  @Nullable
  public MenuItemModel getModel() {
    return mModel;
  }

  public abstract void setModsClickHandler(@Nullable OrderModsItemClickHandler modsClickHandler);

  @Nullable
  public OrderModsItemClickHandler getModsClickHandler() {
    return mModsClickHandler;
  }

  @NonNull
  public static AppMenuItemButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // inflateInternal inflates app_menu_item_buttons and returns the binding registered for that
    // layout, typed as this class.
    return ViewDataBinding.<AppMenuItemButtonsBinding>inflateInternal(inflater, R.layout.app_menu_item_buttons, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static AppMenuItemButtonsBinding bind(@NonNull View view) {
    // Expects a view inflated from app_menu_item_buttons. It uses the default component, like
    // inflate.
    return (AppMenuItemButtonsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.app_menu_item_buttons);
  }
}
