/*
 * Turns the backend's api.php actions into Retrofit calls that return RxJava Singles, plus
 * blocking record helpers. init has to run first: it reads the address from resources and builds
 * the service, and until then touching url or service throws UninitializedPropertyAccessException.
 * Most wrappers just hand back the service's Single for the caller to subscribe to. save, delete
 * and find instead block in records, which turns a server error into NotReportException and a
 * missing item list into an empty one. ParseQuery and SongsApi reach the server through find, save
 * and delete.
 */
package ru.selvavio.api

import android.app.Application
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.brisarex.exceptions.NotReportException
import ru.http.Http
import ru.selvavio.R
import ru.selvavio.api.model.ApiItem
import ru.selvavio.api.model.ApiItemRequest
import ru.selvavio.api.model.ApiItemsResponse
import ru.selvavio.api.model.CheckSmsResponse
import ru.selvavio.api.model.CouponResponse
import ru.selvavio.api.model.Location
import ru.selvavio.api.model.MenuDeliveryResponse
import ru.selvavio.api.model.NotifiesResponse
import ru.selvavio.api.model.OrdersResponse
import ru.selvavio.api.model.PickupPoint
import ru.selvavio.api.model.RegisterResponse
import ru.selvavio.api.model.SendOrderRequest
import ru.selvavio.api.model.SendOrderResponse
import ru.selvavio.api.model.ShareResponse
import ru.selvavio.api.model.SmsCodeResponse
import ru.selvavio.api.model.TableResponse
import ru.selvavio.api.model.TablesResponse
import ru.selvavio.api.model.UserInfoResponse

/**
 * The app's backend. Every call goes to the selvavio_api address with the query action=<name>:
 * GET with query parameters, or POST with a JSON body for orders and records.
 */
object SelvaVioApi {
    interface Service {
        @GET("api.php?action=user_info")
        fun userInfo(@Query("token") token: String): Single<UserInfoResponse>

        @GET("api.php?action=send_sms_code")
        fun sendSmsCode(@Query("phone") phone: String?, @Query("deviceId") deviceId: String): Single<SmsCodeResponse>

        @GET("api.php?action=check_sms_code")
        fun checkSmsCode(@Query("token") token: String, @Query("code") code: String): Single<CheckSmsResponse>

        @GET("api.php?action=register")
        fun register(@Query("token") token: String, @Query("name") name: String, @Query("promo") promo: String): Single<RegisterResponse>

        @GET("api.php?action=notifies")
        fun getNotifies(): Single<NotifiesResponse>

        @GET("api.php?action=share_text")
        fun getShareText(): Single<ShareResponse>

        @GET("api.php?action=orders_statuses")
        fun getOrdersStatuses(@Query("ids") ids: String): Single<OrdersResponse>

        @GET("api.php?action=pickup_points")
        fun getPickupPoints(): Single<List<PickupPoint>>

        /**
         * cost is sent through its string form, so a cost of 1500 goes out as cost=1500.0.
         */
        @GET("api.php?action=check_coupon")
        fun checkCoupon(@Query("coupon") coupon: String, @Query("cost") cost: Double): Single<CouponResponse>

        @GET("api.php?action=locations")
        fun getLocations(): Single<List<Location>>

        @GET("api.php?action=menu_delivery")
        fun getMenuDelivery(@Query("token") token: String?): Single<MenuDeliveryResponse>

        /**
         * The Gson converter writes the body, so the request's field names become its JSON keys.
         */
        @POST("api.php?action=send_orders")
        fun sendOrders(@Body request: SendOrderRequest): Single<SendOrderResponse>

        @GET("api.php?action=change_table")
        fun changeTable(@Query("deviceId") deviceId: String, @Query("tableNum") tableNum: String): Single<TableResponse>

        @GET("api.php?action=disconnect_device")
        fun disconnectDevice(@Query("deviceId") deviceId: String, @Query("tableNum") tableNum: String): Single<TablesResponse>

        @GET("api.php?action=dj_disconnect_device")
        fun djDisconnectDevice(@Query("deviceId") deviceId: String): Single<TablesResponse>

        @POST("api.php?action=save_item")
        fun save(@Body request: ApiItemRequest): Single<ApiItemsResponse>

        @POST("api.php?action=delete_item")
        fun delete(@Body request: ApiItemRequest): Single<ApiItemsResponse>

        @POST("api.php?action=find_items")
        fun find(@Body request: ApiItemRequest): Single<ApiItemsResponse>
    }

    /**
     * The full api.php address from resources; apiUrl hands it to code that builds its own
     * requests, such as NotificationsApi.
     */
    private lateinit var url: String
    /**
     * The Retrofit proxy for Service; each wrapper below delegates to it.
     */
    private lateinit var service: Service

    fun init(application: Application) {
        // Example: an address ending in a/b/api.php gives the base a/b/, and each path
        // api.php?action=x resolves back to a/b/api.php?action=x.
        url = application.getString(R.string.selvavio_api)
        // Retrofit needs a base URL ending with "/", so the paths above name api.php again.
        // Numbers in record values come back as Long where they are whole.
        service = Retrofit.Builder()
            .client(Http.getInstance().client)
            .baseUrl(url.substringBeforeLast('/') + "/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()))
            .build()
            .create(Service::class.java)
    }

    fun apiUrl(): String = url

    /**
     * With this call adapter factory the Singles are cold and run on the subscribing thread:
     * nothing is sent until a subscribe, and each subscription sends its own request.
     */
    fun userInfo(token: String) = service.userInfo(token)

    fun sendSmsCode(phone: String?, deviceId: String) = service.sendSmsCode(phone, deviceId)

    fun checkSmsCode(token: String, code: String) = service.checkSmsCode(token, code)

    fun register(token: String, name: String, promo: String) = service.register(token, name, promo)

    fun getNotifies() = service.getNotifies()

    fun getShareText() = service.getShareText()

    /** The ids go comma-separated; none gives an empty list. */
    fun getOrdersStatuses(vararg orderIds: String) = service.getOrdersStatuses(orderIds.joinToString(","))

    /**
     * A getter, so each read builds a fresh Single rather than reusing one.
     */
    val pickupPoints: Single<List<PickupPoint>>
        get() = service.getPickupPoints()

    fun checkCoupon(coupon: String, cost: Double) = service.checkCoupon(coupon, cost)

    fun getLocations() = service.getLocations()

    fun getMenuDelivery(token: String?) = service.getMenuDelivery(token)

    fun sendOrders(request: SendOrderRequest) = service.sendOrders(request)

    fun changeTable(deviceId: String, tableNum: String) = service.changeTable(deviceId, tableNum)

    fun disconnectDevice(deviceId: String, tableNum: String) = service.disconnectDevice(deviceId, tableNum)

    fun djDisconnectDevice(deviceId: String) = service.djDisconnectDevice(deviceId)

    /** Blocks; the record takes back the objectId and dates the server gave it. */
    fun save(item: ApiItem) {
        // Only the first returned record is merged. putAll overwrites the keys the server sent and
        // keeps the rest, and an empty reply leaves the item as it was.
        records(service.save(ApiItemRequest(item.className, item.values))).firstOrNull()?.let { item.values.putAll(it) }
    }

    fun delete(item: ApiItem) {
        // The reply's records are discarded; the call matters for its error check, which throws if
        // the server refused.
        records(service.delete(ApiItemRequest(item.className, item.values)))
    }

    /** The values of every record of the class that holds all the given pairs. */
    fun find(className: String, where: Map<String, String>): List<HashMap<String, Any?>> =
        records(service.find(ApiItemRequest(className, where)))

    private fun records(call: Single<ApiItemsResponse>): List<HashMap<String, Any?>> {
        // blockingGet waits on the calling thread, and rethrows a failed request as an exception.
        val response = call.blockingGet()
        // An error beats any items: its message, or "error" when it has none, becomes the
        // NotReportException's message.
        response.error?.let { throw NotReportException(it.message ?: "error") }
        // No error and no items gives an empty list, so find returns nothing and save merges
        // nothing.
        return response.items ?: listOf()
    }
}
