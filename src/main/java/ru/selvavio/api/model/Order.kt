/*
 * Maps one order record from JSON with Gson, binding each property to its JSON key through
 * SerializedName. Expose marks the fields that a Gson set up to honour that annotation will
 * include. Every field is nullable, so a reply that omits a key leaves that property null.
 */
package ru.selvavio.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Order {
    /** The server's order id, or null when the reply carries none (OrderActivity then falls back). */
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("order_content")
    @Expose
    var orderContent: String? = null

    @SerializedName("totalCost")
    @Expose
    var totalCost: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("client_name")
    @Expose
    var clientName: String? = null

    @SerializedName("client_phone")
    @Expose
    var clientPhone: String? = null

    @SerializedName("client_comment")
    @Expose
    var clientComment: String? = null

    @SerializedName("payment")
    @Expose
    var payment: String? = null

    @SerializedName("create_date")
    @Expose
    var createDate: String? = null

    /**
     * Typed Any? so it accepts whatever JSON type the reply sends for this key.
     */
    @SerializedName("user_id")
    @Expose
    var userId: Any? = null
}
