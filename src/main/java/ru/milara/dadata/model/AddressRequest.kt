package ru.milara.dadata.model

class AddressRequest {
    var query: String? = null
    var count: Int = 0
}
