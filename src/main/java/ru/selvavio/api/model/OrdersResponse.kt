/*
 * Order statuses as id and status pairs; items is null if absent.
 */
package ru.selvavio.api.model

class OrdersResponse {
    var items: List<OrderStatus>? = null

    class OrderStatus {
        var id: String? = null
        var status: String? = null
    }
}
