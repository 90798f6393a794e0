package ru.selvavio.api.model

/**
 * The error object of the backend. Model-based calls read message, raw-JSON calls read errorMsg.
 */
class ApiError {
    var message: String? = null
    var errorMsg: String? = null
}
