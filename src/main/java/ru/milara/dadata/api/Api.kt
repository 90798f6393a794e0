/*
 * Sends an address-suggestion query to the DaData suggestions service and returns the parsed reply
 * as an RxJava Single. getAddress checks the query, wraps it in a JSON body and passes it to a
 * Retrofit service that uses the shared Http client. The service property is rebuilt on every
 * read, so no service object is kept between calls.
 */
package ru.milara.dadata.api

import com.google.gson.Gson
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import ru.http.Http
import ru.milara.dadata.model.AddressRequest
import ru.milara.dadata.model.AddressResponse

object Api {
    /**
     * Custom getter, so each getAddress call builds a new Retrofit instance and service proxy.
     */
    private val service: DaDataService
        get() = Retrofit.Builder()
            .client(Http.getInstance().client)
            .baseUrl(DaDataService.SERVICE_ANDROID_ENDPOINT)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DaDataService::class.java)


    fun getAddress(token: String, address: String): Single<AddressResponse> {
        // Checked before any request is built, so an overlong query fails at once with
        // IllegalArgumentException.
        require(address.length <= 300) { "Длина запроса (параметр query) — не более 300 символов." }
        val addressRequest = AddressRequest()
        addressRequest.query = address
        // The number of suggestions asked for is fixed here, not taken from the caller.
        addressRequest.count = 20
        val body = RequestBody.create(
            MediaType.parse("application/json"),
            Gson().toJson(addressRequest)
        )
        // The raw token gets the "Token " prefix here, so callers pass only the token itself.
        return service.getAddress("Token $token", body)
    }

    interface DaDataService {

        /**
         * The leading slash makes this path resolve from the root of SERVICE_ANDROID_ENDPOINT.
         */
        @POST("/suggestions/api/4_1/rs/suggest/address")
        @Headers("Content-Type: application/json", "Accept: application/json")
        fun getAddress(
            @Header("Authorization")
            auth: String,
            @Body
            body: RequestBody
        ): Single<AddressResponse>

        companion object {
            const val SERVICE_ANDROID_ENDPOINT = "https://suggestions.dadata.ru"
        }
    }
}
