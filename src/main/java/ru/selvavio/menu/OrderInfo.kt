/*
 * Holds what the customer enters for an order: contact details, pickup or delivery address,
 * payment choice and comment. It is Serializable so it can be stored in a Bundle, and it is
 * observable for data binding.
 */
package ru.selvavio.menu

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import java.io.Serializable
import ru.selvavio.BR
import ru.selvavio.api.model.PickupPoint

class OrderInfo : BaseObservable(), Serializable {
    var name = ""
    var phone = ""

    var pickup = false
        /**
         * Only pickup notifies data binding when set, so bound views see changes to this field but
         * not to any other field.
         */
        @Bindable get
        set(value) {
            field = value
            notifyPropertyChanged(BR.pickup)
        }

    var pickupPoint: PickupPoint? = null

    /**
     * Cash is the default. The three payment flags are separate, and nothing here keeps exactly
     * one of them true.
     */
    var paymentCash = true
    var paymentCard = false
    var paymentOnline = false

    var street = ""
    var house = ""
    var housing = ""

    var cutlery = ""
    var entrance = ""
    var floor = ""
    var apartment = ""

    var comment = ""
}
