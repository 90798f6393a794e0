/*
 * Builds the others tab, which resets the action bar title and icon on every resume and sends taps
 * on five text rows through one click handler. The feedback, info and payment rows open an in-app
 * browser fragment on a server page that carries the saved HTTP parameters. The like row hands a
 * fixed page to an external viewer. The share row fetches share text through RxJava before opening
 * the system share sheet, and that pending request lives in a CompositeDisposable that is disposed
 * with the fragment.
 */
package ru.selvavio

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ru.braretro.BaseFragment
import ru.selvavio.api.SelvaVioApi
import ru.selvavio.api.model.ShareResponse
import ru.selvavio.browser.OthersBrowserFragment

class OthersFragment : BaseFragment(), View.OnClickListener {
    /**
     * Holds the share request subscriptions. Disposing it in onDestroy drops a response that
     * arrives after the fragment is gone, so no share intent is started from a destroyed fragment.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * Runs from onResume rather than once at creation, so the bar's title and icon come back when
     * the user returns here from a browser fragment on the back stack. The casts assume the host
     * is an AppCompatActivity.
     */
    private fun restoreState() =
        setSupportActionBarText("Ещё").also {
            setSupportActionIcon(R.drawable.ic_bar_other_active)
            supportActionBar?.setIcon(R.drawable.ic_bar_other_active)
            (activity as AppCompatActivity).supportActionBar?.setHomeButtonEnabled(false)
            (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }


    override fun onResume() {
        super.onResume()
        restoreState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_others, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment itself is the listener for all five rows, so onClick tells them apart by
        // view id.
        requireView()
                .findViewById<AppCompatTextView>(R.id.tvFeedback)
                .setOnClickListener(this)
        requireView()
                .findViewById<AppCompatTextView>(R.id.tvInfo)
                .setOnClickListener(this)
        requireView()
                .findViewById<AppCompatTextView>(R.id.tvPayment)
                .setOnClickListener(this)
        requireView()
                .findViewById<AppCompatTextView>(R.id.tvLike)
                .setOnClickListener(this)
        requireView()
                .findViewById<AppCompatTextView>(R.id.tvShare)
                .setOnClickListener(this)
    }


    override fun onClick(view: View?) {
        // Inserted as the whole query part after the '?' of each of the three page addresses.
        val params = AppPrefs.getHttpParams()
        val url =
            when (view?.id) {
                ru.xzive.foodplace.R.id.tvFeedback -> "https://menu-host.example/admin_fp/frames/feedback.php?$params"
                ru.xzive.foodplace.R.id.tvInfo -> "https://menu-host.example/admin_fp/frames/about.php?$params"
                ru.xzive.foodplace.R.id.tvPayment -> "https://menu-host.example/admin_fp/frames/payment_info.php?$params"
                else -> null
            }


        // A non-null url means one of the three page rows was tapped. The row's own label becomes
        // the browser fragment's title, and the back stack entry named after the view id lets Back
        // return to this list.
        if (url != null) {
            val text = (view as TextView).text
            fragmentManager
                ?.beginTransaction()
                ?.replace(R.id.fragment_container, OthersBrowserFragment.newInstance(text.toString(), url))
                ?.addToBackStack("${view.id}")
                ?.commit()
        } else {
           // Share and like do not open a page in the fragment container: share waits for text
           // from the server, and like opens its address outside the app.
           when (view?.id) {
                ru.xzive.foodplace.R.id.tvShare -> {
                    shareInfo()
                }
                ru.xzive.foodplace.R.id.tvLike -> {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://menu-host.example/admin_fp/app.php"))
                    startActivity(intent)
                }
            }
        }
    }

    private fun addToDisposable(disposable: Disposable?) {
        if (disposable != null) compositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }


    private fun shareInfo() {
        val shareDisposable = SelvaVioApi.getShareText()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { shareResponse: ShareResponse ->
                            val sendIntent = Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(Intent.EXTRA_TEXT, shareResponse.share_text)
                                type = "text/plain"
                            }
                            startActivity(sendIntent)
                        },
                        { e: Throwable ->
                           AppLog.e(activity, e)
                       }
                )
        addToDisposable(shareDisposable)
    }

}
