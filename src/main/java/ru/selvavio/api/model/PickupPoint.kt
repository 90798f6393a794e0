/*
 * A pickup point; a null name prints as an empty string.
 */
package ru.selvavio.api.model

import java.io.Serializable

class PickupPoint : Serializable {
    var id: String? = null
    var name: String? = null

    /** The spinner shows this. */
    override fun toString(): String = name ?: ""
}
