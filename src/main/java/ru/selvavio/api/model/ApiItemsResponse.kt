package ru.selvavio.api.model

/**
 * items holds the values map of each record (objectId, createdAt and updatedAt among them).
 */
class ApiItemsResponse {
    var error: ApiError? = null
    var items: List<HashMap<String, Any?>>? = null
}
