/*
 * Declares the bonuses screen binding: toolbar, balance and promo code texts, register button and
 * share icon, with a user and a registered switch as its variables. The subclass implements the
 * setters and turns the two values into texts and visibility; the getters return what was last
 * set.
 */
package ru.selvavio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import ru.selvavio.api.model.User;

/**
 * Binding for R.layout.fragment_bonuses. A registered user sees the balance and the promo code; an
 * unregistered one sees the register button.
 */
public abstract class FragmentBonusesBinding extends ViewDataBinding {
  /**
   * The toolbar and share icon carry no bound values; they are exposed so the screen can set them
   * up itself.
   */
  @NonNull
  public final Toolbar appToolbar;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView promocodeText;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final ImageView shareButton;

  /**
   * Last user set; the subclass reads its bonuses and promocode from it.
   */
  @Bindable
  protected User mUser;

  /**
   * Primitive, so it is false until setRegistered is called, and the subclass's first pass then
   * shows the register button.
   */
  @Bindable
  protected boolean mRegistered;

  protected FragmentBonusesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar appToolbar, TextView balanceText, TextView promocodeText, Button registerButton,
      ImageView shareButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appToolbar = appToolbar;
    this.balanceText = balanceText;
    this.promocodeText = promocodeText;
    this.registerButton = registerButton;
    this.shareButton = shareButton;
  }

  public abstract void setUser(@Nullable User user);

  @Nullable
  public User getUser() {
    return mUser;
  }

  public abstract void setRegistered(boolean registered);

  public boolean getRegistered() {
    return mRegistered;
  }
}
