/*
 * Shows the bonus screen: the toolbar, the share and register buttons, and the user data bound
 * into the layout. onStart fetches user info on an IO thread with the saved token and binds the
 * result on the main thread, and onStop disposes of that request. A reply with an error or with no
 * user clears the saved token, switches the layout to its unregistered state and hides the QR menu
 * item. A welcome notice passed in the arguments is shown once as a dialog, and only when a token
 * exists.
 */
package ru.selvavio.bonuses

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import ru.braretro.AppAlertDialogFragment
import ru.braretro.BaseFragment
import ru.selvavio.AppLog
import ru.selvavio.AppPrefs
import ru.selvavio.R
import ru.selvavio.api.SelvaVioApi
import ru.selvavio.api.model.NotifyInfo
import ru.selvavio.databinding.FragmentBonusesBinding

class BonusesFragment() : BaseFragment(), AppAlertDialogFragment.OnAppDialogListener {
    private var mBinding: FragmentBonusesBinding? = null

    private var qrMenuItem: MenuItem? = null

    private var welcome: NotifyInfo? = null

    private var infoDisposable: Disposable? = null

    private fun restoreState() {
        // This runs on every resume, so the toolbar is set as the action bar again each time. The
        // host must be an AppCompatActivity, because the cast is unchecked.
        val toolbar = view?.findViewById(R.id.app_toolbar) as Toolbar?
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        if (toolbar != null) {
            // The title view is looked up by android.R.id.title inside the toolbar; if there is
            // none, the title is left unchanged.
            val text = toolbar.findViewById(android.R.id.title) as TextView?
            text?.text = "Бонусы"
        }
        supportActionBar?.setIcon(R.drawable.ic_bar_bonuses_active)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        restoreState()
    }

    override var fragmentTitle: String? = null
        // This always returns this fixed text; the value stored by the setter is not read
        // here.
        get() = "Мои бонусы"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This call is needed so that onCreateOptionsMenu is invoked for this fragment.
        setHasOptionsMenu(true)

        if (arguments != null) {
            welcome = arguments!!.getSerializable(ARG_WELCOME) as NotifyInfo?
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops the items already in the menu, so only this fragment's menu is
        // shown.
        menu.clear()
        inflater.inflate(R.menu.app_bonuses_menu, menu)

        // This is kept so that loadInfo can show or hide the item later; it stays null until the
        // menu is created, and until then the visibility updates do nothing.
        qrMenuItem = menu.findItem(R.id.qr_code)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.info) {
            showInfoWindow()
            return true
        }

        if (item.itemId == R.id.qr_code) {
            val activity = activity
            if (activity != null)
                // The balance text is converted to a Double; "150" gives 150.0, while a missing or
                // non-numeric balance gives 0.0.
                QrActivity.startActivity(activity, mBinding?.user?.bonuses?.balance?.toDoubleOrNull() ?: 0.0)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun showInfoWindow() {
        val activity = activity
        if (activity != null)
            // The title is empty, and the page address ends with the query string from
            // AppPrefs.getHttpParams.
            BonusesInfoActivity.startActivity(activity, "", "https://bonuses.example/admin_fp/frames/win-bonuses.php?" + AppPrefs.getHttpParams())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_bonuses, container, false)
        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the presence of a token decides this; loadInfo may later set it back to false.
        mBinding?.registered = AppPrefs.token != null
        
        val share = requireView().findViewById<ImageView>(R.id.share_button)
        if (share != null)
            // throttleFirst passes the first tap and ignores any further taps within one second,
            // so a quick burst of taps opens the share sheet once.
            RxView.clicks(share)
                    .map(AnyToUnit)
                    ?.throttleFirst(1, TimeUnit.SECONDS)
                    ?.subscribe(object : Consumer<Unit> {
                        @Throws(Exception::class)
                        override fun accept(aVoid: Unit) {
                            val sendIntent = Intent()
                            sendIntent.action = Intent.ACTION_SEND
                            sendIntent.putExtra(Intent.EXTRA_TEXT, getShareText())
                            sendIntent.type = "text/plain"
                            startActivity(sendIntent)
                        }
                    })

        val login = requireView().findViewById<Button>(R.id.register_button)
        if (login != null)
            RxView.clicks(login)
                    .map(AnyToUnit)
                    ?.throttleFirst(1, TimeUnit.SECONDS)
                    ?.subscribe(object : Consumer<Unit> {
                        @Throws(Exception::class)
                        override fun accept(aVoid: Unit) {
                            val activity = activity
                            if (activity != null)
                                LoginActivity.startAdvanced(activity)
                        }
                    })
    }

    private fun getShareText(): String {
        // The server's share message is used when the bound user has one; otherwise the text is
        // built from the current text of the promo-code view.
        return mBinding?.user?.promocode?.shareMessage
            ?: "Воспользуйся моим промо: ${requireView().findViewById<TextView>(R.id.promocode_text)?.text} " +
                "и заказывай еду со скидкой в приложении Yum Spot. Ссылка для скачивания https://app.example/fp"
    }

    override fun onStart() {
        super.onStart()
        loadInfo()
    }

    override fun onStop() {
        super.onStop()
        // onStart loads the info again
        infoDisposable?.dispose()
    }

    private fun loadInfo() {
        // Without a token, nothing is requested and the welcome dialog is not shown either.
        if (AppPrefs.token == null) return

        showNotify()

        infoDisposable = SelvaVioApi.userInfo(AppPrefs.token!!)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { setLoading(true) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    setLoading(false)
                    // Success needs both no error and a non-null user; any other reply is treated
                    // as a signed-out session.
                    if (response.error == null && response.user != null) {
                        mBinding?.setUser(response.user)
                        qrMenuItem?.isVisible = true
                    } else {
                        // Clearing the token makes later loadInfo calls return early until a new
                        // token is saved.
                        AppPrefs.token = null
                        mBinding?.setRegistered(false)
                        qrMenuItem?.isVisible = false
                    }
                }, { e ->
                    setLoading(false)
                    // A failed request is only logged, so the token and the current layout stay as
                    // they were.
                    AppLog.e(e)
                })
    }

    private fun setLoading(progress: Boolean) {

    }

    override fun onDialogPositiveClick(tag: String, data: Bundle?, view: View) {}

    override fun onDialogDismiss(tag: String, data: Bundle?) {
        // The dialog is looked up in the child fragment manager by its tag, which matches the
        // "dialog" tag used in showNotify.
        val fragment: DialogFragment? = childFragmentManager.findFragmentByTag(tag) as DialogFragment?
        fragment?.dismiss()
    }

    private fun showNotify() {
        val welcome = this.welcome
        if  (welcome != null) {
            val dialog = AppAlertDialogFragment.newInstance(
                    "dialog", welcome.title, welcome.desc, "OK")
            dialog.show(childFragmentManager, "dialog")
            // Clearing the field stops later onStart calls on this instance from showing the
            // dialog again.
            this.welcome = null
        }
    }

    companion object {
        const val ARG_WELCOME = "BonusesFragment.ARG_WELCOME"

        /**
         * args may carry a NotifyInfo under ARG_WELCOME, which onCreate reads as the welcome
         * notice.
         */
        fun createInstance(args: Bundle?) : Fragment {
            val fragment = BonusesFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
