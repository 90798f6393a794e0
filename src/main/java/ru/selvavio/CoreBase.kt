package ru.selvavio

import android.app.Application
import android.content.res.Configuration

/**
 * The application's callbacks that App hands on to the core.
 */
abstract class CoreBase {

    abstract fun init(application: Application)

    abstract fun onApplicationCreate(application: Application)

    open fun onConfigurationChanged(application: Application, newConfig: Configuration?) {}
}
