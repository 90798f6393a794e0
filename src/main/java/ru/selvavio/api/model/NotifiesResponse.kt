/*
 * Two server notices: a welcome and a registration-success message.
 */
package ru.selvavio.api.model

class NotifiesResponse {
    var welcome: NotifyInfo? = null
    var regSuccess: NotifyInfo? = null
}
