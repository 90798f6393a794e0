/*
 * Declares the one variable of a menu group tile, a SectionItem. The setter is abstract and the
 * getter returns the stored item. There are no inflate or bind helpers, so the concrete binding is
 * reached some other way.
 */
package ru.selvavio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import ru.quaretia.model.SectionItem;

/**
 * Binding for R.layout.fragment_app_menu_groups_item: one tile of the top menu groups.
 */
public abstract class FragmentAppMenuGroupsItemBinding extends ViewDataBinding {
  @Bindable
  protected SectionItem mItem;

  protected FragmentAppMenuGroupsItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable SectionItem item);

  @Nullable
  public SectionItem getItem() {
    return mItem;
  }
}
