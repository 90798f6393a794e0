/*
 * Runs a registration screen: it takes a token passed in through the launching Intent and asks for
 * a required name, an optional promo code of up to six uppercase characters, and consent to a
 * privacy policy. Reactive streams on the name field and the consent checkbox enable the done
 * button, and a tap on it sends the token, name and promo code to SelvaVioApi.register. On success
 * the token and user data go to AppPrefs, a notify request supplies the text for a confirmation
 * dialog, and closing that dialog restarts MainActivity on the bonuses fragment. All subscriptions
 * share one CompositeDisposable, which is cleared in onDestroy.
 */
package ru.selvavio.bonuses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView

import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import ru.brisarex.setLightNavigationBar
import ru.brisarex.getBoolean
import ru.brisarex.dip2px
import ru.brisarex.getStringExtra
import ru.brisarex.views.edittext.TextView.setTextViewHTML
import ru.braretro.AppAlertDialogFragment
import ru.selvavio.App
import ru.selvavio.AppLog
import ru.selvavio.AppPrefs
import ru.selvavio.MainActivity
import ru.selvavio.MainFragment
import ru.selvavio.R
import ru.selvavio.api.SelvaVioApi
import ru.selvavio.api.model.RegisterResponse
import ru.selvavio.browser.AppBrowserActivity
import ru.selvavio.common.AppTextInputEditText
import ru.selvavio.common.CalligraphyTextInputLayout

class RegistrationActivity : AppCompatActivity(), View.OnClickListener, AppAlertDialogFragment.OnAppDialogListener {

    /**
     * Holds every subscription passed to addToDisposable, so that one dispose call in onDestroy
     * stops all view-touching callbacks together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Token sent with the register request and written to AppPrefs only after a successful
     * response. It survives activity recreation through onSaveInstanceState under the same key.
     */
    private lateinit var mToken: String

    companion object {

        /**
         * The same key names the Intent extra and the saved-state entry.
         */
        private const val TOKEN_KEY = "TOKEN_KEY"

        fun startActivity(context: Activity, token: String) {
            val intent = Intent(context, RegistrationActivity::class.java).apply {
                putExtra(TOKEN_KEY, token)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_registration)
        val windowLightStatusBar = getBoolean(R.bool.app_windowLightStatusBar)
        if (windowLightStatusBar) {
            setLightNavigationBar()
        }
        val toolbar = findViewById<Toolbar>(R.id.app_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        val promocodeEditText = findViewById<AppTextInputEditText>(R.id.promocode_text)
        // Filters run in order: AllCaps uppercases the input, then LengthFilter keeps at most 6
        // characters. For example, pasting "abcdefgh" into the empty field gives "ABCDEF".
        promocodeEditText.filters = arrayOf(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(6)
        )
        // On a first launch the token comes from the extra, and after recreation it comes from the
        // saved bundle. A missing value falls back to an empty string, so mToken is assigned on
        // every path before register reads it.
        mToken = if (savedInstanceState == null) intent.getStringExtra(TOKEN_KEY, "") ?: ""
        else savedInstanceState.getString(TOKEN_KEY, "") ?: ""

        val confidentialityText = "Я принимаю условия " +
            "<a href='https://app.example/admin_fp/privacy.php'>политики конфиденциальности</a>"
        // The URL of a tapped link in the checkbox label is opened in AppBrowserActivity with an
        // empty title argument.
        findViewById<CheckBox>(R.id.confidentiality_check).setTextViewHTML(confidentialityText) { url ->
            AppBrowserActivity.startActivity(this, "", url)
        }

        // Must come after setContentView, because init looks up views by id.
        init()

        // Adds 16dp, converted to pixels by dip2px, to the checkbox's left padding and keeps the
        // other sides. The views are inflated fresh in each onCreate, so the extra padding does
        // not build up across recreations.
        findViewById<CheckBox>(R.id.confidentiality_check).setPadding(
            findViewById<CheckBox>(R.id.confidentiality_check).paddingLeft
                    + dip2px(16, App.instance),
            findViewById<CheckBox>(R.id.confidentiality_check).paddingTop,
            findViewById<CheckBox>(R.id.confidentiality_check).paddingRight,
            findViewById<CheckBox>(R.id.confidentiality_check).paddingBottom
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(TOKEN_KEY, mToken)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so that ViewPump interceptors apply to views inflated by this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Makes the toolbar's up arrow act like the system back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun init() {
        // skip(1) drops the value textChanges emits on subscription, so no error shows before the
        // user types. doOnNext clears the error at once on every keystroke, and debounce waits for
        // 1000 ms of quiet before validating. For example, typing "Ann" quickly leads to one
        // check, one second after the last key.
        val nameObservable = RxTextView.textChanges(findViewById<TextInputEditText>(R.id.name_text))
            .skip(1)
            .doOnNext {
                findViewById<CalligraphyTextInputLayout>(R.id.name_layout)
                    .isErrorEnabled = false
            }
            .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .map {
                var isValidated = true
                if (it.isEmpty()) {
                    findViewById<CalligraphyTextInputLayout>(R.id.name_layout)
                        .isErrorEnabled = true
                    findViewById<CalligraphyTextInputLayout>(R.id.name_layout)
                        .error = "Обязательное поле"
                    isValidated = false
                }
                return@map isValidated
            }

        // Emits the current checked state as soon as it is subscribed, then again on each toggle.
        val checkObservable = RxCompoundButton.checkedChanges(findViewById<CheckBox>(R.id.confidentiality_check))

        // The done button is enabled only while every source reports true
        addToDisposable(
            Observable.combineLatest<Boolean, Boolean>(
                listOf(nameObservable, checkObservable)
            ) { values -> values.all { it as Boolean } }
                .subscribe({
                    // combineLatest waits for a value from each source, and the name stream skips
                    // its first value. This callback therefore first runs after the first
                    // debounced name edit. Until then the button keeps the enabled state the
                    // layout gave it.
                    findViewById<Button>(R.id.done_button).run {
                        isEnabled = (it)
                    }
                }, {
                    // An error ends the combined stream, so after this the button state is no
                    // longer updated.
                    AppLog.e(it)
                })
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ru.xzive.foodplace.R.id.done_button -> {
                register()
            }
        }
    }

    private fun register() {
        // The name is read straight from the field at tap time, not from the validation stream.
        // The promo code may be empty.
        val name = findViewById<TextInputEditText>(R.id.name_text).text.toString()
        val promo = findViewById<AppTextInputEditText>(R.id.promocode_text).text.toString()
        // The request runs on the io scheduler, and its result is delivered on the main thread.
        addToDisposable(
            SelvaVioApi.register(mToken, name, promo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    setLoading(true)
                }
                .subscribe({ it: RegisterResponse? ->
                    when {
                        // Counts as success only when a response exists, carries no error and
                        // includes a user. Only this branch persists the token, and showNotify
                        // then makes a second request.
                        it != null && it.error == null && it.user != null -> {
                            AppPrefs.token = mToken
                            AppPrefs.reg_name = it.user?.name
                            AppPrefs.reg_phone = it.user?.phone
                            showNotify(it)
                        }
                        else -> {
                            setLoading(false)
                            // Shows the server's error message if there is one, and a fixed
                            // fallback text otherwise.
                            val message = it?.error?.message ?: "Неизвестная ошибка"
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                        }

                    }
                }, {
                    // Transport or parsing failures are only logged; no toast is shown.
                    setLoading(false)
                    AppLog.e(it)
                })
        )
    }

    override fun onDialogPositiveClick(id: String, args: Bundle?, view: View) {

    }

    override fun onDialogDismiss(id: String, args: Bundle?) {
        (supportFragmentManager?.findFragmentByTag(id) as DialogFragment?)?.run {
            dismiss()
        }
        finish()
        val intent = Intent(this, MainActivity::class.java).apply {
            // Clearing the task removes this screen and every earlier activity, so MainActivity
            // becomes the only one left.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Carries the dialog's args, such as the welcome payload, into MainActivity. The
            // fallback dialog passes none.
            args?.let(this::putExtras)
            putExtra(MainFragment.FRAGMENT_KEY, MainFragment.BONUSES_FRAGMENT_KEY)
        }
        startActivity(intent)
    }

    private fun showNotify(registerResponse: RegisterResponse) {
        addToDisposable(
            SelvaVioApi.getNotifies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setLoading(false)
                    // The welcome payload is forwarded only when the register response had
                    // hello_bonuses. Otherwise args is null and MainActivity gets only the
                    // fragment key.
                    val args = if (registerResponse.hello_bonuses != null) {
                        Bundle().apply {
                            putSerializable(BonusesFragment.ARG_WELCOME, it?.welcome)
                        }
                    } else null
                    AppAlertDialogFragment
                        .newInstance(
                            "dialog",
                            it?.regSuccess?.title,
                            it?.regSuccess?.desc,
                            "OK",
                            args
                        )
                        .show(supportFragmentManager, "dialog")

                }, {
                    // If fetching notifies fails, registration has still been saved, so a fixed
                    // congratulation dialog is shown without args.
                    setLoading(false)
                    AppAlertDialogFragment
                        .newInstance(
                            "dialog",
                            "Поздравляем!",
                            "Вы успешно зарегистрировались в бонусной программе лояльности foodplace2!",
                            "OK"
                        )
                        .show(supportFragmentManager, "dialog")
                })
        )
    }

    private fun setLoading(isLoading: Boolean) {

    }

    private fun addToDisposable(disposable: Disposable?) {
        // Null disposables are ignored.
        if (disposable != null) {
            compositeDisposable.add(disposable)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this call, any disposable added to the composite is disposed at once rather than
        // kept.
        compositeDisposable.dispose()
    }
}
