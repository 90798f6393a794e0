/*
 * Confirms the SMS code for a phone sign-in and routes the user according to the server's reply.
 * The token and phone arrive as intent extras, survive recreation through the saved state, and the
 * phone is bound into the layout. Pressing the accept button sends the token with the typed code
 * on an IO thread and handles the reply on the main thread. A reply with a user promocode saves
 * the session to AppPrefs and opens the main screen; a reply with only a token opens registration.
 * The pending request is disposed when the activity is destroyed.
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
import androidx.databinding.DataBindingUtil
import com.google.android.material.textfield.TextInputEditText
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ru.brisarex.addTo
import ru.brisarex.getBoolean
import ru.brisarex.getRusPhone
import ru.brisarex.getStringExtra
import ru.brisarex.setLightNavigationBar
import ru.brisarex.views.edittext.afterTextChanged
import ru.selvavio.AppLog
import ru.selvavio.AppPrefs
import ru.selvavio.BR
import ru.selvavio.MainActivity
import ru.selvavio.MainFragment
import ru.selvavio.R
import ru.selvavio.api.SelvaVioApi
import ru.selvavio.api.model.CheckSmsResponse
import ru.selvavio.databinding.ActivitySmsBinding

class SmsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Token sent with the entered code. It is lateinit, so onCreate must assign it before
     * checkCode runs; both restore branches fall back to an empty string.
     */
    private lateinit var mToken: String
    private lateinit var mPhone: String

    private val compositeDisposable = CompositeDisposable()

    companion object {
        private const val TOKEN_KEY = "TOKEN_KEY"
        private const val PHONE_KEY = "PHONE_KEY"

        // Puts the token and phone under the same keys that onCreate reads back on first creation.
        fun startActivity(context: Activity, token: String, phone: String) {
            Intent(context, SmsActivity::class.java).apply {
                putExtra(TOKEN_KEY, token)
                putExtra(PHONE_KEY, phone)
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivitySmsBinding>(this, R.layout.activity_sms)

        if (getBoolean(R.bool.app_windowLightStatusBar))
            setLightNavigationBar(this)

        setSupportActionBar(findViewById(R.id.app_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Extras are read only on first creation. After recreation, the values written in
        // onSaveInstanceState are used instead.
        if (savedInstanceState == null) {
            mToken = intent.getStringExtra(TOKEN_KEY, "") ?: ""
            mPhone = intent.getStringExtra(PHONE_KEY, "") ?: ""
        } else {
            mToken = savedInstanceState.getString(TOKEN_KEY) ?: ""
            mPhone = savedInstanceState.getString(PHONE_KEY) ?: ""
        }

        binding.setVariable(BR.phone, mPhone.getRusPhone("8"))
        // Enables accept only once the code has at least four characters, so "123" leaves it
        // disabled and "1234" enables it. The check runs after every edit.
        findViewById<TextInputEditText>(R.id.code_text)?.afterTextChanged { codeText ->
            findViewById<Button>(R.id.accept_button)?.isEnabled = codeText.length >= 4
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(TOKEN_KEY, mToken)
        outState.putString(PHONE_KEY, mPhone)
    }

    /**
     * Wraps the base context with ViewPump so its interceptors apply to views inflated in this
     * activity.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.accept_button -> checkCode()
        }
    }

    private fun checkCode() {
        val code = findViewById<TextInputEditText>(R.id.code_text).text.toString()
        // The request runs on an IO thread and its result is delivered on the main thread, so the
        // UI and intents below are touched only from the main thread.
        SelvaVioApi.checkSmsCode(mToken, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setLoading(true)
            }
            .subscribe({ response: CheckSmsResponse ->
                setLoading(false)
                // Success needs both no error object and a token. Any other reply shows the
                // server's error message, or a fixed fallback text when the message is absent.
                if (response?.error == null && response.token != null) {
                    // A user with a promocode counts as fully registered: the token, name and
                    // phone are stored and the main screen opens on the bonuses fragment.
                    // Otherwise the token is handed to RegistrationActivity and this screen stays
                    // in the back stack.
                    if (response.user?.promocode?.code != null) {
                        AppPrefs.token = response.token
                        AppPrefs.reg_name = response.user?.name
                        AppPrefs.reg_phone = response.user?.phone
                        Intent(this, MainActivity::class.java).apply {
                            // Starting in a cleared task removes this screen and earlier sign-in
                            // screens, so Back from the main screen cannot return to them.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            putExtra(MainFragment.FRAGMENT_KEY, MainFragment.BONUSES_FRAGMENT_KEY)
                            startActivity(this)
                        }
                        finish()
                    } else
                        RegistrationActivity.startActivity(this, response.token!!)
                } else
                    Toast.makeText(this, response.error?.message ?: "Неизвестная ошибка", Toast.LENGTH_SHORT).show()
            }, { e: Throwable ->
                setLoading(false)
                // Network or parsing failures are only logged; the user sees no message.
                AppLog.e(e)
            })
            .addTo(compositeDisposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops any in-flight request, so its callbacks cannot touch this activity after
        // it is destroyed.
        compositeDisposable.dispose()
    }

    private fun setLoading(b: Boolean) {
    }
}
