/*
 * The order body posted by SelvaVioApi.sendOrders, where Gson writes each field under its own
 * name. Non-null fields default to empty strings or zero, so unset ones are still sent. Null
 * fields are left out, as Gson skips nulls by default.
 */
package ru.selvavio.api.model

import java.io.Serializable

/**
 * type: 1 = pickup, 0 = delivery. orderCost is the raw basket total; delivery, bonuses and coupon
 * are sent apart.
 */
class SendOrderRequest : Serializable {
    var token: String? = null
    var name: String = ""
    var phone: String? = null
    var city: String = ""
    var location: String = ""
    var street: String? = null
    var home: String = ""
    var housing: String = ""
    var entrance: String = ""
    var floor: String = ""
    var apart: String = ""
    var point: String? = null
    var pointId: String? = null
    var type: Int = 0
    var comment: String = ""
    var payment: String? = null
    var paymentType: String? = null
    var bonusesMinus: Double = 0.0
    var orderCost: Double = 0.0
    var deliveryCost: Double = 0.0
    var product: ArrayList<String> = ArrayList()
    /**
     * Each line carries its mods nested as OrderItems.
     */
    var items: ArrayList<OrderItem> = ArrayList()
    var couponName: String? = null
    var couponDiscount: Double = 0.0
}
