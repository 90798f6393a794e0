/*
 * A notice's title and description text, kept Serializable.
 */
package ru.selvavio.api.model

import java.io.Serializable

class NotifyInfo : Serializable {
    var title: String? = null
    var desc: String? = null
}
