/*
 * Binding base for a counted modifier row: it holds a DefaultModItemModel and an
 * OnDefaultModsClickListener as layout variables and exposes the count text and the minus and plus
 * buttons. The subclass implements both setters, and inflate builds the row from
 * R.layout.layout_mod_default_item.
 */
package ru.quaretia.databinding;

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

import ru.quaretia.R;
import ru.quaretia.model.DefaultModItemModel;
import ru.quaretia.model.OnDefaultModsClickListener;

/**
 * Binding for R.layout.layout_mod_default_item: one counted modifier with minus and plus.
 */
public abstract class LayoutModDefaultItemBinding extends ViewDataBinding {
  /**
   * The three public views are handed in by the subclass, so code holding the binding can reach
   * them without lookups.
   */
  @NonNull
  public final TextView modCount;

  @NonNull
  public final Button modMinus;

  @NonNull
  public final Button modPlus;

  @Bindable
  protected DefaultModItemModel mModel;

  /**
   * Null until setClickHandler; getClickHandler returns the stored value.
   */
  @Bindable
  protected OnDefaultModsClickListener mClickHandler;

  protected LayoutModDefaultItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView modCount, Button modMinus, Button modPlus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.modCount = modCount;
    this.modMinus = modMinus;
    this.modPlus = modPlus;
  }

  public abstract void setModel(@Nullable DefaultModItemModel model);

  @Nullable
  public DefaultModItemModel getModel() {
    return mModel;
  }

  public abstract void setClickHandler(@Nullable OnDefaultModsClickListener clickHandler);

  @Nullable
  public OnDefaultModsClickListener getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static LayoutModDefaultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; attachToRoot works as in LayoutInflater.inflate.
    return ViewDataBinding.<LayoutModDefaultItemBinding>inflateInternal(inflater, R.layout.layout_mod_default_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
