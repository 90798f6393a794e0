/*
 * Declares the binding for the modifiers list of a menu item. Its only variable is a
 * MenuItemModel, and it has no public view fields. The subclass implements setModel and fills the
 * root from the model; inflate and bind create an instance with the default binding component.
 */
package ru.selvavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.quaretia.fragments.MenuItemModel;
import ru.selvavio.R;

/**
 * Binding for R.layout.fragment_menu_item_modifiers: the mod sections of model's section for
 * model's item.
 */
public abstract class FragmentMenuItemModifiersBinding extends ViewDataBinding {
  /**
   * Last model set; the getter returns it even before the rebind that uses it.
   */
  @Bindable
  protected MenuItemModel mModel;

  /**
   * No view arguments: the list rows are built by the subclass's adapter call, so only the root is
   * needed.
   */
  protected FragmentMenuItemModifiersBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable MenuItemModel model);

  @Nullable
  public MenuItemModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentMenuItemModifiersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the modifiers layout; with attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<FragmentMenuItemModifiersBinding>inflateInternal(inflater, R.layout.fragment_menu_item_modifiers, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMenuItemModifiersBinding bind(@NonNull View view) {
    return (FragmentMenuItemModifiersBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_menu_item_modifiers);
  }
}
