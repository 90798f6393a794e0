/*
 * Reply to a sent order: its id, number and timer.
 */
package ru.quaretia.model

class OrderResponse {
    var order_id: String? = null
    var order_number: String? = null
    var timer: Long? = null
}
