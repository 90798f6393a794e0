/*
 * Binding base with three layout variables, the ModSection, the BarMenuItem it belongs to and a
 * basket flag, each set through an abstract setter the subclass implements; inflate builds the
 * view from R.layout.layout_mod_section.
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
import ru.quaretia.model.BarMenuItem;
import ru.quaretia.model.ModSection;

/**
 * Binding for R.layout.layout_mod_section: a section title and the rows of its modifiers.
 */
public abstract class LayoutModSectionBinding extends ViewDataBinding {
  @Bindable
  protected ModSection mModSection;

  /**
   * Null until setItem.
   */
  @Bindable
  protected BarMenuItem mItem;

  /**
   * A primitive, so it reads false until setIsBasket is called, while the two object variables
   * read null.
   */
  @Bindable
  protected boolean mIsBasket;

  protected LayoutModSectionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setModSection(@Nullable ModSection modSection);

  @Nullable
  public ModSection getModSection() {
    return mModSection;
  }

  public abstract void setItem(@Nullable BarMenuItem item);

  @Nullable
  public BarMenuItem getItem() {
    return mItem;
  }

  public abstract void setIsBasket(boolean isBasket);

  public boolean getIsBasket() {
    return mIsBasket;
  }

  @NonNull
  public static LayoutModSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; attachToRoot works as in LayoutInflater.inflate.
    return ViewDataBinding.<LayoutModSectionBinding>inflateInternal(inflater, R.layout.layout_mod_section, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
