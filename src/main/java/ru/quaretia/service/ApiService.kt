/*
 * Loads the menu from a JSON cache and then from a remote endpoint, and publishes it through two
 * BehaviorSubjects. The first call to either getter starts loading, under a lock. The cached copy
 * is published first. The network result then tags each item and modificator with its section,
 * overwrites the cache and is published again. Each publish also replaces one database
 * subscription that writes basket counts and favorite flags into the same menu objects and
 * re-emits them on the basket subject.
 */
package ru.quaretia.service

import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.Date
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import ru.brisarex.LocaleUtils
import ru.brisarex.interfaces.IApp
import ru.brisarex.safelyDispose
import ru.http.Http
import ru.quaretia.App
import ru.quaretia.MENU
import ru.quaretia.R
import ru.quaretia.common.getChildrenRecursive
import ru.quaretia.common.getItemsRecursive
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.MenuData

object ApiService {
    interface MenuApi {
        /**
         * Defaults send the current locale and the current time in milliseconds, so every request
         * URL differs.
         */
        @GET("api.php?action=menu")
        fun getMenuData(@Query("lang") lang: String = LocaleUtils.currentLocationName(MENU.application), @Query("_") time: Long = Date().time): Single<MenuData>

        companion object {
            // Drops the last path segment of the resource string and appends "/", since Retrofit
            // requires base URLs to end with a slash.
            val SERVICE_ANDROID_ENDPOINT = File(App.getInstance().getString(R.string.selvavio_api)).parent + "/"
        }
    }

    private var subscriber: Disposable? = null

    var menuData: MenuData? = null
        private set

    private fun getBaseRetrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
            .apply{ client(Http.getInstance().client) }
            .baseUrl(MenuApi.SERVICE_ANDROID_ENDPOINT)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }

    private fun getGsonRetrofitBuilder(): Retrofit.Builder {
        return getBaseRetrofitBuilder().addConverterFactory(GsonConverterFactory.create())
    }

    /**
     * Each access builds a new Retrofit instance and service proxy.
     */
    private val gsonService: MenuApi
        get() = getGsonRetrofitBuilder().build().create(MenuApi::class.java)

    /**
     * Raw menu, replayed to late subscribers; the basket subject carries the same objects after
     * counts and flags are written.
     */
    private val apiDataSubject: BehaviorSubject<MenuData> = BehaviorSubject.create()
    private val basketDataSubject: BehaviorSubject<MenuData> = BehaviorSubject.create()

    private fun resetBasket(menuData: MenuData) {
        // Disposing first keeps a single database subscription, bound to the latest menu only.
        subscriber?.safelyDispose()

        subscriber = Flowable.combineLatest(
            MENU.db.basketItemDao().getAllFlowable(),
            MENU.db.favoriteItemDao().allFlowable,
            BiFunction<List<BarMenuItem>, List<BarMenuItem>, Pair<List<BarMenuItem>, List<BarMenuItem>>> { basketItems: List<BarMenuItem>, favoriteItems: List<BarMenuItem> -> Pair(basketItems, favoriteItems) })
            .subscribeOn(Schedulers.io())
            .subscribe({
                val (basketItems, favoriteItems) = it
                // Reruns over every item whenever either table emits. Basket rows must match both
                // id and externalId; favorites match id only. Rows with counts 0 and 2 give 1 + 2
                // = 3.
                val itemsList = menuData.getItemsRecursive()
                itemsList.forEach { item ->
                    // basket entries without an explicit count are counted as one
                    item.ordersCount = basketItems.filter { basketItem -> basketItem.id == item.id && basketItem.externalId == item.externalId }.sumBy { basketItem -> if (basketItem.ordersCount == 0) 1 else basketItem.ordersCount }
                    (item.modificators ?: listOf()).forEach { modificator ->
                        modificator.ordersCount = basketItems.filter { basketItem -> basketItem.id == modificator.id && basketItem.externalId == modificator.externalId }.sumBy { basketItem -> if (basketItem.ordersCount == 0) 1 else basketItem.ordersCount }
                    }
                    item.favorite = favoriteItems.any { fi -> fi.id == item.id }
                }
                // Emits the same mutated instance, not a copy.
                basketDataSubject.onNext(menuData)
            }, {
            })
    }

    /**
     * Network and mapping errors are swallowed, leaving the last published menu in place.
     */
    fun loadOnlineData(): Disposable = fetchMenuData()
        .map {
            // Copies section name, id and title down to items. Modificators are also flagged and
            // inherit their parent's images.
            it.sections?.getChildrenRecursive(1)?.forEach { section ->
                section.items.forEach { item ->
                    item.sectionName = section.name
                    item.sectionId = section.id
                    item.sectionTitle = section.title
                    (item.modificators ?: listOf()).forEach { modificator ->
                        modificator.sectionName = section.name
                        modificator.sectionId = section.id
                        modificator.sectionTitle = section.title
                        modificator.isModificator = true
                        modificator.previewImgSrc = item.previewImgSrc
                        modificator.bigImgSrc = item.bigImgSrc
                    }
                }
            }
            return@map it
        }
        .subscribeOn(Schedulers.io())
        .subscribe({
            // Saved before publishing, so the cache holds the section-tagged data.
            saveMenuDataToDisk(it)
            apiDataSubject.onNext(it)
            menuData = it
            resetBasket(it)
        }, {

        })

    private var menuInitialized: Boolean = false
    fun resetMenuDataObservable() {
        val app = App.getInstance() as IApp
        // Single.just evaluates the disk read on the calling thread before subscribeOn applies. A
        // throw there is caught below and falls back to the network alone.
        app.addToDisposable( try {
            loadMenuDataFromDiskObservable()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    apiDataSubject.onNext(it)
                    menuData = it
                    resetBasket(it)
                    // The network fetch starts only after the cached copy is published, so the
                    // fresh menu replaces it.
                    loadOnlineData()
                }, {
                })
        } catch (ex: Throwable) {
            loadOnlineData()
        })
        // Guarded only through the synchronized getters.
        menuInitialized = true
    }

    private fun loadMenuDataFromDiskObservable(): Single<MenuData> = Single.just(loadMenuDataFromDisk())

    private fun loadMenuDataFromDisk(): MenuData {
        // A missing or unparsable cache yields an empty MenuData, which is still published before
        // the network result.
        val cached = CacheStore.readValue("MenuData", null)
        return if (cached != null) {
            try {
                Gson().fromJson(cached, MenuData::class.java)
            } catch (ex: Throwable) {
                MenuData()
            }
        } else {
            MenuData()
        }
    }

    internal fun saveMenuDataToDisk(data: MenuData) {
        // Same key as the read above.
        CacheStore.setValue("MenuData", Gson().toJson(data))
    }

    private fun fetchMenuData(): Single<MenuData> {
        return gsonService.getMenuData()
    }

    /**
     * Locking on the object means only the first caller of either getter starts loading.
     */
    fun getBasketDataObservable(): BehaviorSubject<MenuData> {
        synchronized(this) {
            if (!menuInitialized) {
                resetMenuDataObservable()
            }
            return basketDataSubject
        }
    }

    fun getApiDataObservable(): BehaviorSubject<MenuData> {
        synchronized(this) {
            if (!menuInitialized) {
                resetMenuDataObservable()
            }
            return apiDataSubject
        }
    }
}
