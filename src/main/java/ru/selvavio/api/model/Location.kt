/*
 * A delivery location by id and name, with its delivery terms.
 */
package ru.selvavio.api.model

class Location {
    var id: String? = null
    var name: String? = null
    var terms: Terms? = null

    class Terms {
        var deliveryFree: Double? = null
        var deliveryCost: Double? = null
    }
}
