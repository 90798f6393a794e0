package ru.selvavio.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Calendar

class Order {
    @SerializedName("id")
    @Expose
    var id: String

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

    @SerializedName("user_id")
    @Expose
    var userId: Any? = null

    init {
        // Order id is the current time in whole seconds
        val orderId = Calendar.getInstance().timeInMillis.toDouble() / 1000.0
        // toInt drops the fraction: 1234567890123 ms becomes 1234567890.123 s, giving id
        // "1234567890". Two orders made within the same second share an id.
        id = orderId.toInt().toString()
    }
}
