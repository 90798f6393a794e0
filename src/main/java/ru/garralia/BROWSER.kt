package ru.garralia

import android.app.Application
import ru.brisarex.interfaces.ILog
import ru.brisarex.interfaces.IToast

/**
 * The browser module's entry point: the app hands in its application, log and toast adapters and
 * the factory of its WebViewClient.
 */
object BROWSER {
    lateinit var application: Application
    lateinit var log: ILog
    lateinit var toast: IToast
    private lateinit var factory: IBrowserFactory

    fun init(application: Application, log: ILog, toast: IToast, factory: IBrowserFactory) {
        this.application = application
        this.log = log
        this.toast = toast
        this.factory = factory
    }

    fun getFactory(): IBrowserFactory = factory
}
