/*
 * Reply to send_sms_code: an error or a token.
 */
package ru.selvavio.api.model

class SmsCodeResponse {
    var error: ApiError? = null
    var token: String? = null
}
