/*
 * Binding base whose one layout variable is a SingleModItemModel for its row; the subclass
 * implements setModel and schedules the rebind, and inflate builds the row from
 * R.layout.layout_mod_single_item.
 */
package ru.quaretia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.quaretia.R;
import ru.quaretia.model.SingleModItemModel;

/**
 * Binding for R.layout.layout_mod_single_item: one modifier of a "single" section.
 */
public abstract class LayoutModSingleItemBinding extends ViewDataBinding {
  /**
   * Null until setModel; getModel returns it as stored.
   */
  @Bindable
  protected SingleModItemModel mModel;

  protected LayoutModSingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModel(@Nullable SingleModItemModel model);

  @Nullable
  public SingleModItemModel getModel() {
    return mModel;
  }

  @NonNull
  public static LayoutModSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; attachToRoot works as in LayoutInflater.inflate.
    return ViewDataBinding.<LayoutModSingleItemBinding>inflateInternal(inflater, R.layout.layout_mod_single_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
