package ru.milara.dadata.model

import com.google.gson.annotations.SerializedName

/**
 * DaData's answer: {"suggestions": [{"data": {"street": ...}}]}.
 */
class AddressResponse {
    @SerializedName("suggestions")
    var addressSuggestions: List<Suggestion>? = null

    class Suggestion {
        @SerializedName("data")
        var address: Address? = null
    }

    class Address {
        var street: String? = null
    }
}
