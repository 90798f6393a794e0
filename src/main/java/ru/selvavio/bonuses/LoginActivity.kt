/*
 * Lets the user enter a phone number to log into the bonus system, or skip login and go on to
 * MainActivity. onCreate first asks for READ_PHONE_STATE. It then chooses plain or advanced mode
 * from saved state or the launch intent, and wires the phone field so the login button is enabled
 * only for numbers that match phonePattern. A login click calls SelvaVioApi.sendSmsCode off the
 * main thread and opens SmsActivity when a token comes back. Denying the permission sends the user
 * back to MainActivity.
 */
package ru.selvavio.bonuses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_login.*
import ru.brisarex.DeviceUtils
import ru.brisarex.getBoolean
import ru.brisarex.getRusPhone
import ru.brisarex.setLightNavigationBar
import ru.brisarex.views.edittext.afterTextChanged
import ru.brisarex.views.edittext.setPhoneMask
import ru.selvavio.App
import ru.selvavio.AppLog
import ru.selvavio.AppPrefs
import ru.selvavio.MainActivity
import ru.selvavio.R
import ru.selvavio.api.SelvaVioApi

class LoginActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        const val ADVANCED_VIEW_KEY = "ADVANCED_VIEW_KEY"

        /**
         * Opens the screen in advanced mode, with up navigation on and both skip buttons hidden.
         */
        fun startAdvanced(context: Activity) {
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                putExtra(ADVANCED_VIEW_KEY, true)
            })
        }

        /**
         * Allows an optional prefix (8, or one to three digits with an optional +), then digit
         * groups of 3-3-3-2-2 with optional spaces, dashes or brackets, so "8 (912) 345-67-89"
         * matches. The ^ and $ anchors make find() require the whole text to match.
         */
        val phonePattern: Pattern = Pattern.compile("^(8|\\+?\\d{1,3})?[ -]?\\(?(\\d{3})\\)?[ -]?(\\d{3})[ -]?(\\d{2})[ -]?(\\d{2})\$")
    }

    /**
     * True in advanced mode. onSaveInstanceState keeps it when the activity is recreated.
     */
    private var mIsAdvancedView = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        if (getBoolean(R.bool.app_windowLightStatusBar)) {
            setLightNavigationBar()
        }

        setSupportActionBar(findViewById(R.id.app_toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        checkPermissions()

        // Saved state takes priority over the intent. A non-null bundle always yields a value
        // (false if the key is absent), so the intent extra is read only on first creation, and it
        // defaults to false.
        mIsAdvancedView = savedInstanceState?.getBoolean(ADVANCED_VIEW_KEY, false)
                ?: if (intent.hasExtra(ADVANCED_VIEW_KEY)) {
                    intent.getBooleanExtra(ADVANCED_VIEW_KEY, false)
                } else {
                    false
                }

        supportActionBar?.setDisplayHomeAsUpEnabled(mIsAdvancedView)
        skip_main.visibility = if (mIsAdvancedView) View.GONE else View.VISIBLE
        skip_adv.visibility = if (mIsAdvancedView) View.GONE else View.VISIBLE

        findViewById<TextInputEditText>(R.id.phone)?.setPhoneMask(
                fontRes = R.font.regular,
                textSizeRes = R.dimen.login_edit_textSize,
                prefix = "8",
                hintColor = -1,
                showHint = false
        )

        // Checked again after each edit, so the button stays disabled until the text fully matches
        // phonePattern.
        findViewById<TextInputEditText>(R.id.phone)?.afterTextChanged { phone_text -> findViewById<Button>(R.id.login_button)?.apply { isEnabled = phonePattern.matcher(phone_text).find() } }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(ADVANCED_VIEW_KEY, mIsAdvancedView)
    }

    /**
     * Wraps the base context with ViewPump so that its inflation interceptors apply to this
     * activity's views.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ru.xzive.foodplace.R.id.login_button -> sendSms()
            ru.xzive.foodplace.R.id.skip_main -> {
                // Records the skip before finishing, then opens MainActivity. Both skip buttons do
                // the same thing.
                AppPrefs.bonusesSkippedByUser = true
                finish()
                startActivity(Intent(this, MainActivity::class.java))
            }
            ru.xzive.foodplace.R.id.skip_adv -> {
                AppPrefs.bonusesSkippedByUser = true
                finish()
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
    }

    private fun sendSms() {
        // The text goes through getRusPhone here and again with "8" for the request. SmsActivity
        // receives the first form.
        val phone = findViewById<TextInputEditText>(R.id.phone)?.text?.toString()?.getRusPhone()!!
        val deviceId = DeviceUtils.getDeviceId(App.instance, "no_permission")

        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // toast and the activity start below run on the UI thread.
        SelvaVioApi.sendSmsCode(phone.getRusPhone("8"), deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe({ setLoading(true) })
                .subscribe({
                    setLoading(false)
                    // A response counts as success only when it has no error and a non-null token.
                    // Otherwise the server's message is shown, or a fixed fallback text if there
                    // is none.
                    if (it?.error != null || it.token == null) {
                        Toast.makeText(this, it?.error?.message ?: "Неизвестная ошибка", Toast.LENGTH_SHORT).show()
                    } else {
                        SmsActivity.startActivity(this, it.token!!, phone)
                    }
                }, {
                    // Errors from the stream are only logged, and no toast is shown.
                    setLoading(false)
                    AppLog.e(it)
                })
    }

    private fun checkPermissions() {
        Dexter.withActivity(this).withPermission(android.Manifest.permission.READ_PHONE_STATE).withListener(object : PermissionListener {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
            }

            // A denial closes this screen and restarts MainActivity in a cleared task, so back
            // cannot return here.
            override fun onPermissionDenied(response: PermissionDeniedResponse) {
                Toast.makeText(App.instance, "Для регистрации в бонусной системе необходимы права на чтение идентификатора телефона", Toast.LENGTH_SHORT).show()
                finish()
                startActivity(Intent(this@LoginActivity, MainActivity::class.java).let { intent -> intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK; intent })
            }

            // Shows the explanation toast, then continues the request so the system dialog still
            // appears.
            override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                Toast.makeText(App.instance, "Для регистрации в бонусной системе необходимы права на чтение идентификатора телефона", Toast.LENGTH_SHORT).show()
                token?.continuePermissionRequest()
            }
        }).check()
    }

    private fun setLoading(isLoading: Boolean) {
    }

}
