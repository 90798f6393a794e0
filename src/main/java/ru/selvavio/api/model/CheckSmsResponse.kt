/*
 * Reply to a code check: an error, or a token with its user.
 */
package ru.selvavio.api.model

class CheckSmsResponse {
    var error: ApiError? = null
    var token: String? = null
    var user: User? = null
}
