/*
 * One ordered line: item id, external id, amount, and nested mods of the same shape.
 */
package ru.selvavio.api.model

import java.io.Serializable

class OrderItem : Serializable {
    var id: String = ""
    var external_id: String? = null
    var amount: Int = 0
    var mods: ArrayList<OrderItem>? = null
}
