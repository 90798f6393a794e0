/*
 * Routes the user at startup: to MainActivity if the bonuses step was skipped, to LoginActivity
 * when no token is stored, and otherwise it fetches user info and picks one of the two from the
 * profile. A shared flag on App, cleared by the notification-open handler in Core, makes this
 * activity close once without routing.
 */
package ru.selvavio

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.selvavio.api.SelvaVioApi
import ru.selvavio.bonuses.LoginActivity

class AppSplashActivity : AppCompatActivity(){

    /**
     * Holds the in-flight user info request so onDestroy can dispose it and the callbacks do not
     * run for a destroyed activity.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        
        super.onCreate(savedInstanceState)

        // Launched from a notification: skip the splash once
        if(!(App.instance as App).startSplash) {
            (App.instance as App).startSplash = true
            // The flag is reset first, so only this one launch is skipped and the next start of
            // the splash routes normally.
            finish()
            return
        }

        // The skip choice wins over login state, so neither the token check nor the network call
        // happens then.
        if(AppPrefs.bonusesSkippedByUser) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else if(AppPrefs.token == null) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            loadUserInfo()
        }
        
    }

    private fun loadUserInfo() {

        // The !! relies on this method being reached only from the else branch in onCreate, where
        // token is non-null. The request runs on the io scheduler and results come back on the
        // main thread, where the callbacks can start activities.
        disposable = SelvaVioApi.userInfo(AppPrefs.token!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            setLoading(false)
                            // A user counts as authorized only when user exists and deviceId,
                            // phone and promocode.code are all non-null. For example, a profile
                            // with a phone but no promocode yields false and goes to login.
                            val authorized =
                                    response.user?.let {
                                        it.deviceId != null &&
                                        it.phone != null &&
                                        it.promocode?.code != null
                                    } ?: false
                            if(!authorized) {
                                startActivity(Intent(this, LoginActivity::class.java))
                                finish()
                            } else {
                                startActivity(Intent(this, MainActivity::class.java))
                                finish()
                            }
                        },
                        { e ->
                            setLoading(false)
                            // A failed request sends the user to MainActivity rather than to
                            // login, and the error is logged after finishing.
                            startActivity(Intent(this, MainActivity::class.java))
                            finish()
                            AppLog.e(e)
                        }
                )

    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    private fun setLoading(b: Boolean) {

    }

}
