package ru.selvavio.api.model

/**
 * Body of the record calls: the values to save, the record to delete (its objectId), or the
 * pairs a find must match.
 */
class ApiItemRequest(val classname: String, val values: Map<String, Any?>)
