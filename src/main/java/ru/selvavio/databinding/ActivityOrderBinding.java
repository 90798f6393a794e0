/*
 * Declares the binding for the order screen: one final reference for each widget in
 * R.layout.activity_order, plus the OrderInfo item those widgets show. The static inflate methods
 * build the view tree from that layout, and the bind methods attach to a view that has already
 * been inflated. Each overload without a component argument passes DataBindingUtil's default
 * component to the deprecated overload that takes one. The constructor only stores the views it is
 * given, so the concrete subclass decides which view fills which field and how setItem pushes the
 * item into them.
 */
package ru.selvavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import ru.selvavio.R;
import ru.selvavio.common.AppTextInputEditText;
import ru.selvavio.menu.OrderInfo;

public abstract class ActivityOrderBinding extends ViewDataBinding {
  @NonNull
  public final Barrier addressGroup;

  @NonNull
  public final AppCompatImageView addressImageView;

  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final AppTextInputEditText apartment;

  @NonNull
  public final View appToolbar;

  @NonNull
  public final TextInputEditText commentEditText;

  @NonNull
  public final AppCompatImageView commentImageView;

  @NonNull
  public final TextView commentTextView;

  @NonNull
  public final AppCompatButton couponButton;

  @NonNull
  public final AppCompatTextView couponDescription;

  @NonNull
  public final AppCompatImageView couponImageView;

  @NonNull
  public final TextInputEditText couponText;

  @NonNull
  public final TextView couponTextView;

  @NonNull
  public final AppCompatTextView doOrderLine1;

  @NonNull
  public final AppCompatTextView doOrderLine2;

  @NonNull
  public final ConstraintLayout doOrderView;

  @NonNull
  public final AppTextInputEditText entrance;

  @NonNull
  public final AppTextInputEditText floor;

  @NonNull
  public final AppTextInputEditText house;

  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final AppCompatImageView nameImageView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final AppCompatRadioButton paymentCardRadioButton;

  @NonNull
  public final AppCompatRadioButton paymentCashRadioButton;

  @NonNull
  public final RadioGroup paymentRadioGroup;

  @NonNull
  public final TextView paymentTextView;

  @NonNull
  public final Group paymentTypeGroup;

  @NonNull
  public final TextInputEditText phone;

  @NonNull
  public final AppCompatImageView phoneImageView;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final Switch pickupCheckBox;

  @NonNull
  public final AppCompatImageView pickupImageView;

  @NonNull
  public final TextView pickupTextView;

  @NonNull
  public final AppCompatSpinner pointsSpinner;

  @NonNull
  public final AutoCompleteTextView streetView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final View toolbarShadow;

  @Bindable
  protected OrderInfo mItem;

  /**
   * Stores every view exactly as passed. _localFieldCount tells ViewDataBinding how many
   * observable slots the subclass will register. Many parameters share a type, so swapping two
   * arguments would still compile and would silently wire the wrong widget to a field.
   */
  protected ActivityOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier addressGroup, AppCompatImageView addressImageView, TextView addressTextView,
      AppTextInputEditText apartment, View appToolbar, TextInputEditText commentEditText,
      AppCompatImageView commentImageView, TextView commentTextView, AppCompatButton couponButton,
      AppCompatTextView couponDescription, AppCompatImageView couponImageView,
      TextInputEditText couponText, TextView couponTextView, AppCompatTextView doOrderLine1,
      AppCompatTextView doOrderLine2, ConstraintLayout doOrderView, AppTextInputEditText entrance,
      AppTextInputEditText floor, AppTextInputEditText house, TextInputEditText nameEditText,
      AppCompatImageView nameImageView, TextView nameTextView,
      AppCompatRadioButton paymentCardRadioButton, AppCompatRadioButton paymentCashRadioButton,
      RadioGroup paymentRadioGroup, TextView paymentTextView, Group paymentTypeGroup,
      TextInputEditText phone, AppCompatImageView phoneImageView, TextView phoneTextView,
      Switch pickupCheckBox, AppCompatImageView pickupImageView, TextView pickupTextView,
      AppCompatSpinner pointsSpinner, AutoCompleteTextView streetView,
      SwipeRefreshLayout swipeRefresh, View toolbarShadow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressGroup = addressGroup;
    this.addressImageView = addressImageView;
    this.addressTextView = addressTextView;
    this.apartment = apartment;
    this.appToolbar = appToolbar;
    this.commentEditText = commentEditText;
    this.commentImageView = commentImageView;
    this.commentTextView = commentTextView;
    this.couponButton = couponButton;
    this.couponDescription = couponDescription;
    this.couponImageView = couponImageView;
    this.couponText = couponText;
    this.couponTextView = couponTextView;
    this.doOrderLine1 = doOrderLine1;
    this.doOrderLine2 = doOrderLine2;
    this.doOrderView = doOrderView;
    this.entrance = entrance;
    this.floor = floor;
    this.house = house;
    this.nameEditText = nameEditText;
    this.nameImageView = nameImageView;
    this.nameTextView = nameTextView;
    this.paymentCardRadioButton = paymentCardRadioButton;
    this.paymentCashRadioButton = paymentCashRadioButton;
    this.paymentRadioGroup = paymentRadioGroup;
    this.paymentTextView = paymentTextView;
    this.paymentTypeGroup = paymentTypeGroup;
    this.phone = phone;
    this.phoneImageView = phoneImageView;
    this.phoneTextView = phoneTextView;
    this.pickupCheckBox = pickupCheckBox;
    this.pickupImageView = pickupImageView;
    this.pickupTextView = pickupTextView;
    this.pointsSpinner = pointsSpinner;
    this.streetView = streetView;
    this.swipeRefresh = swipeRefresh;
    this.toolbarShadow = toolbarShadow;
  }

  /**
   * Abstract so the subclass can register the item for change callbacks and schedule a rebind
   * before returning; null is accepted and clears the item.
   */
  public abstract void setItem(@Nullable OrderInfo Item);

  @Nullable
  public OrderInfo getItem() {
    return mItem;
  }

  /**
   * Inflates under root and attaches the result only when attachToRoot is true. The work is done
   * by the deprecated overload below, using the process-wide default component.
   */
  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates the layout id and builds the binding for it; the explicit type
   * argument makes the result an ActivityOrderBinding without a cast.
   */
  @NonNull
  @Deprecated
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOrderBinding>inflateInternal(inflater, R.layout.activity_order, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must put the returned root view
   * into a hierarchy itself, for example as the activity content.
   */
  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument overload, but with root fixed to null and attachToRoot fixed to
   * false.
   */
  @NonNull
  @Deprecated
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityOrderBinding>inflateInternal(inflater, R.layout.activity_order, null, false, component);
  }

  /**
   * Binds to a view already inflated from R.layout.activity_order, using the default component.
   */
  public static ActivityOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns the base ViewDataBinding type, which is why the result is cast to
    // this class.
    return (ActivityOrderBinding)bind(component, view, R.layout.activity_order);
  }
}
