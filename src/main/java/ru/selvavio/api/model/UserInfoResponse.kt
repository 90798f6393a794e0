/*
 * Reply to user_info: an error, or the user the token belongs to.
 */
package ru.selvavio.api.model

class UserInfoResponse {
    var error: ApiError? = null
    var user: User? = null
}
