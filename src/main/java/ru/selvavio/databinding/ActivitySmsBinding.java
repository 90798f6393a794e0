/*
 * An abstract view binding whose generated subclass supplies the four views and implements
 * setPhone. The view fields are final and non-null, set once in the constructor.
 */
package ru.selvavio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Binding for R.layout.activity_sms. The phone the code was sent to is shown above the code field.
 */
public abstract class ActivitySmsBinding extends ViewDataBinding {
  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Toolbar appToolbar;

  @NonNull
  public final TextInputEditText codeText;

  @NonNull
  public final TextView phoneText;

  /**
   * Holds the phone that getPhone reads back; null until a value is stored.
   */
  @Bindable
  protected String mPhone;

  /**
   * _localFieldCount is the number of observable fields the binding watches, passed straight on to
   * ViewDataBinding.
   */
  protected ActivitySmsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button acceptButton, Toolbar appToolbar, TextInputEditText codeText, TextView phoneText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.appToolbar = appToolbar;
    this.codeText = codeText;
    this.phoneText = phoneText;
  }

  /**
   * Left to the generated subclass; getPhone only returns mPhone, so a subclass must store the
   * value there for it to read back.
   */
  public abstract void setPhone(@Nullable String phone);

  @Nullable
  public String getPhone() {
    return mPhone;
  }
}
