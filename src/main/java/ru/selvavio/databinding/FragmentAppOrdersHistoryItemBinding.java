/*
 * Declares the binding for one entry of the orders history list: text views for title, date,
 * items, state and sum, the reply button, and the order model and click handler behind them. The
 * subclass implements the abstract setters that store the values, and the getters read them back.
 */
package ru.selvavio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import ru.selvavio.menu.ClickHandler;
import ru.selvavio.menu.OrderModel;

/**
 * Binding for R.layout.fragment_app_orders_history_item: one order of the history list.
 */
public abstract class FragmentAppOrdersHistoryItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView orderDate;

  @NonNull
  public final TextView orderItems;

  @NonNull
  public final TextView orderState;

  @NonNull
  public final TextView orderSum;

  @NonNull
  public final TextView orderTitle;

  /**
   * Button whose taps the subclass sends to the click handler together with the bound model.
   */
  @NonNull
  public final Button replyButton;

  /**
   * Order shown by the row; the subclass also watches it for state changes.
   */
  @Bindable
  protected OrderModel mModel;

  /**
   * Handler the reply button calls; the click reads this field when it happens, so the current
   * value is the one used.
   */
  @Bindable
  protected ClickHandler mClickHandler;

  protected FragmentAppOrdersHistoryItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView orderDate, TextView orderItems, TextView orderState,
      TextView orderSum, TextView orderTitle, Button replyButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.orderDate = orderDate;
    this.orderItems = orderItems;
    this.orderState = orderState;
    this.orderSum = orderSum;
    this.orderTitle = orderTitle;
    this.replyButton = replyButton;
  }

  public abstract void setModel(@Nullable OrderModel model);

  @Nullable
  public OrderModel getModel() {
    return mModel;
  }

  public abstract void setClickHandler(@Nullable ClickHandler clickHandler);

  @Nullable
  public ClickHandler getClickHandler() {
    return mClickHandler;
  }
}
