/*
 * Registers payment orders and fetches extended order status from a payment gateway, with every
 * argument sent as a GET query parameter. The public methods check or fill in arguments and
 * forward them to the Retrofit Service. The service getter rebuilds Retrofit from Service.endPoint
 * on each access, so a new endPoint value applies to the next call.
 */
package ru.milara.sberbank

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import ru.http.Http
import ru.milara.sberbank.model.OrderStatusExtendedResponse
import ru.milara.sberbank.model.RegisterOrderResponse

object SberBankApi {
    /**
     * Rebuilt on every read rather than cached, which is what lets endPoint changes take effect.
     */
    private val service: Service
        get() = Retrofit.Builder()
            .client(Http.getInstance().client)
            .baseUrl(Service.endPoint	)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Service::class.java)

    fun registerOrder(
        amount: Int,
        orderNumber: String, token: String? = null,
        userName: String? = null, password: String? = null,
        description: String? = null, returnUrl: String
    ): Single<RegisterOrderResponse> {
        // Exactly one way to authenticate is allowed: a token, or a userName. Only userName is
        // checked on this side, so a password given without a userName passes. Example: token="t"
        // with userName="u" fails the second check.
        if (token == null && userName == null) {
            throw IllegalArgumentException("необходимо задать token или username и password")
        }
        if (token != null && userName != null) {
            throw IllegalArgumentException("необходимо задать token ИЛИ username и password")
        }
        return service.registerOrder(
            amount,
            orderNumber,
            token,
            userName, password, description, returnUrl
        )
    }

    fun getOrderStatusExtended(
        userName: String, password: String, orderNumber: String
    ): Single<OrderStatusExtendedResponse> {

        return service.getOrderStatusExtended(
            userName, password,
            orderId = null,
            orderNumber = orderNumber
        )
    }

    interface Service {
        @GET("rest/register.do?currency=643&language=ru")
        fun registerOrder(
            @Query("amount") amount: Int,
            @Query("orderNumber") orderNumber: String,
            @Query("token") token: String?,
            @Query("userName") userName: String?,
            @Query("password") password: String?,
            @Query("description") description: String?,
            @Query("returnUrl") returnUrl: String
        ): Single<RegisterOrderResponse>

        @GET("rest/getOrderStatusExtended.do?currency=643&language=ru")
        fun getOrderStatusExtended(
            @Query("userName") userName: String,
            @Query("password") password: String,
            @Query("orderId") orderId: String?,
            @Query("orderNumber") orderNumber: String
        ): Single<OrderStatusExtendedResponse>



        companion object {
            private val ENDPOINT = "https://securepayments.sberbank.ru/payment/"
            private val TEST_ENDPOINT ="https://3dsec.sberbank.ru/payment/"
            // Mutable and read on each service access. The relative paths have no leading slash,
            // so they resolve under the payment/ segment of this URL.
            var endPoint =ENDPOINT
        }
    }


}
