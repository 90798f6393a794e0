/*
 * Application-level setup hooks overriding CoreBase. onApplicationCreate configures push
 * notifications and analytics. init installs the font interceptor, initializes the API client and
 * the MENU and BROWSER modules with this app's log, toast and factory implementations, and then
 * resets the menu data observable. The companion broadcasts menu item modifier changes to any
 * receiver registered for its action.
 */
package ru.selvavio

import android.app.Application
import android.content.Intent
import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import ru.garralia.BROWSER
import ru.selvavio.api.SelvaVioApi
import ru.selvavio.browser.BrowserFactory
import ru.selvavio.menu.MenuFactory
import ru.quaretia.MENU
import ru.quaretia.service.ApiService

class Core : CoreBase() {

    companion object {

        const val MENU_ITEM_MODIFICATOR_CHANGED_ACTION = "MENU_ITEM_CHANGED_ACTION"
        const val MENU_ITEM_MODIFICATOR_ID_KEY = "MENU_ITEM_MODIFICATOR_ID_KEY"

        const val MENU_ITEM_ID_KEY = "MENU_ITEM_ID_KEY"

        /**
         * Sends an implicit broadcast with both ids as extras, and a null id arrives as a null
         * extra. Receivers must filter on the action string, whose value differs from the
         * constant's name.
         */
        fun sendMenuItemModificatorChangedBroadcast(itemId: String?, modificatorId: String?) {
            val intent = Intent(MENU_ITEM_MODIFICATOR_CHANGED_ACTION)
            intent.putExtra(MENU_ITEM_ID_KEY, itemId)
            intent.putExtra(MENU_ITEM_MODIFICATOR_ID_KEY, modificatorId)
            App.instance.sendBroadcast(intent)
        }

    }

    override fun onApplicationCreate(application: Application) {

        // When a notification is opened, startSplash is cleared before MainActivity starts, so
        // AppSplashActivity finishes at once instead of routing again if it starts next.
        OneSignal
                .startInit(application)
                .setNotificationOpenedHandler {
                    (App.instance as App).startSplash = false
                    val intent = Intent(
                            application,
                            MainActivity::class.java
                    )
                    // NEW_TASK is needed because the start comes from the application context
                    // rather than an activity; EXCLUDE_FROM_RECENTS keeps the task that this
                    // launch creates out of the recents list.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    application.startActivity(intent)
                }
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init()


        // Creating an extended library configuration.
        val config =
                YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY")
                        .build()
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(application, config)
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(application)

    }

    override fun init(application: Application) {

        // The interceptor only affects activities whose base context is wrapped, as MainActivity
        // does in attachBaseContext. The default font path comes from the app_font string
        // resource.
        ViewPump.init(
                ViewPump
                        .builder()
                        .addInterceptor(
                                CalligraphyInterceptor(
                                        CalligraphyConfig.Builder()
                                                .setDefaultFontPath(application.getString(R.string.app_font))
                                                .setFontAttrId(R.attr.fontPath)
                                                .build()
                                )
                        )
                        .build()
        )

        SelvaVioApi.init(application)

        // Both modules receive fresh AppLog and AppToast Companion instances as their logging and
        // toast implementations, plus a factory from this app.
        MENU.init(
                application,
                AppLog.Companion(),
                AppToast.Companion(),
                MenuFactory()
        )

        BROWSER.init(
                application,
                AppLog.Companion(),
                AppToast.Companion(),
                BrowserFactory()
        )

        ApiService.resetMenuDataObservable()

    }

}
