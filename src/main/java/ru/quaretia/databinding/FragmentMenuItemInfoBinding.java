/*
 * Keeps the MenuItemModel of the item screen and exposes its photo view; the subclass implements
 * setModel and rebinds.
 */
package ru.quaretia.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import ru.quaretia.fragments.MenuItemModel;

/**
 * Binding for R.layout.fragment_menu_item_info: the picture, title, weight and price of an item.
 */
public abstract class FragmentMenuItemInfoBinding extends ViewDataBinding {
  /**
   * Public so callers holding the binding can reach the photo directly; the subclass passes the
   * view bound at index 1.
   */
  @NonNull
  public final ImageView ivPhoto;

  /**
   * Null until setModel.
   */
  @Bindable
  protected MenuItemModel mModel;

  protected FragmentMenuItemInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPhoto = ivPhoto;
  }

  public abstract void setModel(@Nullable MenuItemModel model);

  @Nullable
  public MenuItemModel getModel() {
    return mModel;
  }
}
