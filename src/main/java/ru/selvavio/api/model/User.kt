/*
 * A user's profile: device, phone, name, a promo code with its share message, and a bonus balance
 * kept as text.
 */
package ru.selvavio.api.model

class User {
    var deviceId: String? = null
    var phone: String? = null
    var name: String? = null
    var promocode: Promocode? = null
    var bonuses: Bonuses? = null

    class Promocode {
        var code: String? = null
        var shareMessage: String? = null
    }

    class Bonuses {
        var balance: String? = null
    }
}
