package ru.selvavio.menu

/**
 * Actions of an order row in the history list (bound as clickHandler in
 * fragment_app_orders_history_item).
 */
interface ClickHandler {
    fun onReplyClick(model: OrderModel)
    fun onDeleteClick(model: OrderModel)
}
