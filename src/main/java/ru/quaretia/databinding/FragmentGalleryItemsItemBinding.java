/*
 * Keeps the MenuItemModel of one gallery cell; the subclass implements setModel and schedules the
 * rebind, and getModel only reads the stored field.
 */
package ru.quaretia.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import ru.quaretia.fragments.MenuItemModel;

/**
 * Binding for R.layout.fragment_gallery_items_item: a picture cell of a gallery section.
 */
public abstract class FragmentGalleryItemsItemBinding extends ViewDataBinding {
  /**
   * Null until setModel stores a model; getModel returns it as stored.
   */
  @Bindable
  protected MenuItemModel mModel;

  protected FragmentGalleryItemsItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable MenuItemModel model);

  @Nullable
  public MenuItemModel getModel() {
    return mModel;
  }
}
