package ru.milara.sberbank.model

/**
 * The gateway's answer to register.do: the bank's order id and the payment form's URL, or an
 * error code and message.
 */
class RegisterOrderResponse {
    var orderId: String? = null
    var formUrl: String? = null
    var errorCode: String? = null
    var errorMessage: String? = null
}
