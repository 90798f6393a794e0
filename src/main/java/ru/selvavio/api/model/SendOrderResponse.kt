package ru.selvavio.api.model

/**
 * status is "success" when the order was taken; timer is in seconds.
 */
class SendOrderResponse {
    var error: ApiError? = null
    var status: String? = null
    var order: Order? = null
    var timer: Long? = null
}
