package ru.selvavio.api.model

/**
 * discount is a fraction (0..1) of the basket cost.
 */
class MenuDeliveryResponse {
    var discount: Double? = null
}
