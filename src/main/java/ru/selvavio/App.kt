/*
 * Application class that sets up crash reporting, a shared core component and the job scheduler,
 * and exposes itself as a process-wide Context through the companion's instance. Startup runs in
 * two stages: attachBaseContext initialises ACRA and then the core, and onCreate then notifies the
 * core and creates the JobManager. Each core and job call is wrapped so that any Throwable is
 * logged through AppLog.e and startup continues.
 */
package ru.selvavio

import android.content.Context
import android.content.res.Configuration
import androidx.multidex.MultiDexApplication
import com.evernote.android.job.JobManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.acra.ACRA
import org.acra.annotation.AcraCore
import org.acra.annotation.AcraHttpSender
import org.acra.annotation.AcraLimiter
import org.acra.annotation.AcraToast
import org.acra.data.StringFormat
import org.acra.sender.HttpSender
import ru.brisarex.interfaces.IApp

@AcraCore(buildConfigClass = BuildConfig::class, reportFormat = StringFormat.KEY_VALUE_LIST)
@AcraHttpSender(httpMethod = HttpSender.Method.POST,
        uri = "https://reports.example/acra.php?email=user@example.com&token=TOKEN_PLACEHOLDER&key=KEY_PLACEHOLDER&")
@AcraLimiter
@AcraToast(resText = R.string.oops)
class App : MultiDexApplication(), IApp {

    companion object {
        val instance: Context get() = app
        private var app: App = App()
    }

    init {
        // the most recently constructed application becomes the shared instance
        app = this
    }

    var startSplash = true
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // ACRA is set up here, before onCreate, so crashes in the later startup steps can be
        // reported; the check skips it inside ACRA's own sender process.
        if (!ACRA.isACRASenderServiceProcess()) ACRA.init(this)
        try {
            CoreFactory.getCoreBase().init(this)
        } catch (e: Throwable) {
            AppLog.e(this, e)
        }
    }

    override fun onCreate() {
        super.onCreate()

        try {
            CoreFactory.getCoreBase().onApplicationCreate(this)
        } catch (e: Throwable) {
            AppLog.e(this, e)
        }

        try {
            JobManager.create(this)
        } catch (e: Throwable) {
            AppLog.e(this, e)
        }
    }

    private var compositeDisposable = CompositeDisposable()
    /**
     * A null disposable is ignored; every added one is held until onTerminate disposes them all
     * together.
     */
    override fun addToDisposable(d: Disposable?) {
        d?.let {
            compositeDisposable.add(d)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        compositeDisposable.dispose()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        try {
            CoreFactory.getCoreBase().onConfigurationChanged(this, newConfig)
        } catch (e: Throwable) {
            AppLog.e(this, e)
        }
    }
}
