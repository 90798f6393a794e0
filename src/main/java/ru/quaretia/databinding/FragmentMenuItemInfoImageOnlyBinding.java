/*
 * Keeps the MenuItemModel of a screen that shows only the item's big picture and exposes that
 * picture's view; the subclass implements setModel.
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
 * Binding for R.layout.fragment_menu_item_info_image_only: the item's big picture alone.
 */
public abstract class FragmentMenuItemInfoImageOnlyBinding extends ViewDataBinding {
  /**
   * Public for callers holding the binding; the subclass passes the view bound at index 1.
   */
  @NonNull
  public final ImageView ivPhoto;

  /**
   * Null until setModel.
   */
  @Bindable
  protected MenuItemModel mModel;

  protected FragmentMenuItemInfoImageOnlyBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
