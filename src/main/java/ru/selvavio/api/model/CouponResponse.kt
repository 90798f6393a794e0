package ru.selvavio.api.model

/**
 * discount is a fraction (0..1); text describes the coupon or why it was refused.
 */
class CouponResponse {
    var error: ApiError? = null
    var discount: Double? = null
    var text: String? = null
}
