package ru.milara.sberbank.model

/**
 * The gateway's answer to getOrderStatusExtended.do: the order's number, status (0 = registered,
 * not paid), action code, amount in kopecks and currency, or an error code and message.
 */
class OrderStatusExtendedResponse {
    var errorCode: String? = null
    var errorMessage: String? = null
    var orderNumber: String? = null
    var orderStatus: Int? = null
    var actionCode: Int? = null
    var actionCodeDescription: String? = null
    var amount: Long? = null
    var currency: String? = null
}
