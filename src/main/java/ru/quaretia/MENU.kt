package ru.quaretia

import android.app.Application
import androidx.room.Room
import ru.brisarex.interfaces.ILog
import ru.brisarex.interfaces.IToast
import ru.quaretia.db.MenuDatabase

/**
 * The menu module's entry: the app hands in its Application, log, toast and screen factory.
 */
object MENU {
    lateinit var application: Application
    lateinit var log: ILog
    lateinit var toast: IToast
    lateinit var factory: IMenuFactory
    lateinit var db: MenuDatabase

    fun init(application: Application, log: ILog, toast: IToast, factory: IMenuFactory) {
        this.application = application
        this.log = log
        this.toast = toast
        this.factory = factory
        db = Room.databaseBuilder(application, MenuDatabase::class.java, "quaretia.db").build()
    }
}
