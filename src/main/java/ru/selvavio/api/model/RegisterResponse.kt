/*
 * Reply to registration: an error, or the user; hello_bonuses stays untyped.
 */
package ru.selvavio.api.model

class RegisterResponse {
    var error: ApiError? = null
    var user: User? = null
    var hello_bonuses: Any? = null
}
