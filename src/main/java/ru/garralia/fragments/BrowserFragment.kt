/*
 * Shows a web page inside a fragment. It takes its start URL from the arguments or from saved
 * state. The page is loaded either through Http's cached fetch or straight into the WebView, with
 * stored form values added as a query string. setCurrentUrl records each visited URL in a private
 * history list, onRefresh picks the loading path, and onBackPressed walks popups, then WebView
 * history, then that list. Page file-input requests go to a system picker, and the result is
 * returned through the callback stored in mUploadMessage.
 */
package ru.garralia.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.core.util.Pair
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.io.IOException
import java.net.URLEncoder

import ru.garralia.App
import ru.garralia.BROWSER
import ru.garralia.BrowserWebChromeClient
import ru.garralia.BrowserWebViewClient
import ru.garralia.HtmlOutInterface
import ru.garralia.R
import ru.brisarex.AppWebView
import ru.brisarex.ReourcesUtils
import ru.braretro.BaseFragment
import ru.braretro.IBackButtonSupportFragment
import ru.http.Http

open class BrowserFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, IHtmlOutInterface, BrowserWebViewClient.IBrowserClientListener, IBackButtonSupportFragment {
    /**
     * Current page URL; it only changes through setCurrentUrl, which ignores null and empty
     * values.
     */
    private var url: String? = null
    /**
     * Start URL from the arguments; navigation never changes it, and getTargetUrlHost reads its
     * host.
     */
    private var mOriginalUrl : String? = null
    /**
     * Pending file chooser callback, held between onShowFileChooser and onActivityResult and
     * cleared once it is answered.
     */
    private var mUploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Visited URLs in order, with no two equal neighbours; onBackPressed drops two entries because
     * loadUrl adds the target back.
     */
    private val mCachedHistory = ArrayList<String>()
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private lateinit var mWebViewContainer: ViewGroup
    lateinit var mWebView: AppWebView
    private var popupWebView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = this.arguments
        if (arguments != null){
            mOriginalUrl = arguments.getString(URL_KEY, "")
        }

        // Saved state takes priority over the arguments, so after recreation the last URL set is
        // reloaded rather than the start URL. When both are missing, url stays null and onRefresh
        // does nothing.
        val bundle = savedInstanceState ?: arguments ?: Bundle()

        val origUrl = bundle.getString(URL_KEY, "")
        setCurrentUrl(origUrl)

        setHasOptionsMenu(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) return
        if (null == mUploadMessage) return

        var result: Uri? = null
        // A cancelled pick or one without data still answers the page, with null, so its file
        // input is not left waiting.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.data

        }
        if (result != null) {
            mUploadMessage?.onReceiveValue(arrayOf(result))
        } else {
            mUploadMessage?.onReceiveValue(null)
        }
        // Clearing the callback makes any later result fail the null check above.
        mUploadMessage = null
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        // Cancel a pending chooser before starting a new one
        if (mUploadMessage != null) {
            // The old callback is answered with null before it is replaced.
            mUploadMessage?.onReceiveValue(null)
            mUploadMessage = null
        }

        mUploadMessage = filePathCallback
        val intent: Intent?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = fileChooserParams?.createIntent()
        } else {
            intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                // On releases before Lollipop there are no chooser params, so a generic
                // openable-content picker is built instead.
                type = "file/*"
            }
        }
        try {
            startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            mUploadMessage = null
            Toast.makeText(activity!!.applicationContext, "Cannot Open File Chooser", Toast.LENGTH_LONG).show()
            // Returning false tells the WebView that no chooser was shown; the callback is dropped
            // without being answered.
            return false
        }

        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val state = Bundle()
        // Only the URL is saved; the WebView's own back/forward list is not kept across
        // recreation.
        state.putString(URL_KEY, url)
        outState.putAll(state)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is emptied, so this screen shows no option items even though it asked for a
        // menu.
        menu.clear()
        return
    }

    protected open fun getViewResId(): Int{
        return R.layout.fragment_web_reservation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(getViewResId(), container, false)!!

        // This container also becomes the parent of popup web views, through
        // getPopupWebViewContainer.
        mWebViewContainer = view.findViewById<View>(R.id.webview_frame) as ViewGroup
        //register swipe
        mSwipeRefreshLayout = view.findViewById(R.id.refresh)
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout!!.setOnRefreshListener(this)
            // The swipe gesture is turned off; the layout is only used to show the spinner driven
            // by setLoading.
            mSwipeRefreshLayout!!.isEnabled = false
        }

        //load page

        mWebView = view.findViewById<AppWebView>(R.id.webview)

        mWebView.setBackgroundColor(
            ReourcesUtils.getColor(context, getWebViewBackgroundColorResId()))

        // A blank transparent page is shown until onActivityCreated triggers the first real load.
        loadEmptyPage()
        initWebViewSettings()

        CookieManager.getInstance().setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        }

        return view
    }

    private fun initWebViewSettings() {

        val webSettings = mWebView.settings
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCachePath(context.cacheDir.path)
        // The WebView skips its HTTP cache; when usingCache() is true, caching comes from
        // Http.loadWithCache instead.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.javaScriptCanOpenWindowsAutomatically = true //for window.open
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.allowFileAccessFromFileURLs = false
            webSettings.allowUniversalAccessFromFileURLs = false
        }
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setEnableSmoothTransition(true)
        webSettings.setSupportZoom(true)
        webSettings.javaScriptEnabled = true
        // Page JavaScript gets a bridge named HtmlOutInterface, built around this fragment.
        mWebView.addJavascriptInterface(HtmlOutInterface(this), "HtmlOutInterface")
        mWebView.webViewClient  =
            BROWSER.getFactory().newBrowserWebViewClient(this)
        mWebView.webChromeClient = BrowserWebChromeClient(this)
    }

    override fun setLoading(loading: Boolean) {
        try {
            val activity = activity ?: return

            if (mSwipeRefreshLayout != null) {
                // The change is posted to the view's thread, because Http callbacks call
                // setLoading and may not run on the main thread.
                mSwipeRefreshLayout!!.post { mSwipeRefreshLayout!!.isRefreshing = loading }
            }
        } catch (e: Throwable) {
            Log.e("TAG", e.toString())
        }
    }

    override fun loadEmptyPage() {
        mWebView.loadData("<html><head></head><body style=\"background-color: transparent;\"></body></html>", "text/html", "UTF-8")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first load runs here, after onCreateView has created mWebView.
        onRefresh()
    }

    override fun onRefresh() {
        if (url == null || url == "") return
        if (usingCache()) {
            loadWithCache(this.url!!)
        } else {
            setLoading(true)
            var formValues = getFormValues()
            if (!TextUtils.isEmpty(formValues)){
                if(url!!.contains("?")){
                    formValues = "&$formValues"

                }else
                    formValues = "?$formValues"
            }

            this.mWebView.loadUrl(url!! + formValues)
        }
    }

    override fun loadUrl(url: String?) {
        if (url == null || url == "") return
        // The URL is recorded first, so onRefresh reads it from this.url.
        setCurrentUrl(url)
        onRefresh()
   }

    private fun loadWithCache(url: String?) {
        if (url == null || url == "") return
        setLoading(true)

        Http.getInstance().loadWithCache(
            this.context,
            url,
            object: Http.PageLoadCallback {

                // The handler is bound to the main looper so that WebView calls made from the
                // callback run on the UI thread.
                var mainHandler: Handler = Handler(context.mainLooper)

                override fun onFailure(e: IOException) {
                    setLoading(false)
                    mainHandler.post { Log.e("TAG", e.toString()) }
                }
                override fun onResponse(page: String) {
                    setLoading(false)
                    mainHandler.post(object: Runnable{
                        override fun run() {
                            // Using the page URL as base lets relative links and resources in the
                            // fetched HTML resolve against the real site.
                            mWebView.loadDataWithBaseURL(url, page, "text/html", "UTF-8", null)
                        }
                    })
                }
            })
    }

    override fun setCurrentUrl(url: String?) {
        if (url != null && url != "") {
            this.url = url
            // Skipping a URL equal to the last entry keeps refreshes and restores from stacking
            // duplicates.
            if (mCachedHistory.size == 0 || mCachedHistory[mCachedHistory.size - 1] != url) {
                mCachedHistory.add(url)
            }

        }
    }

    /**
     * Subclasses return false to load straight into the WebView, with saved form values appended.
     */
    protected open fun usingCache(): Boolean {
        return true
    }

    protected fun getUrl():String?{
        return this.url
    }
    private fun getFormValues():String{
        val preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
        // Returns the string written by saveFormValues, or empty when nothing is stored.
        return preferences.getString("ReserveValues", "") ?: ""
    }

    override fun createPopupWebView(): WebView {
        popupWebView = WebView(context)
        return popupWebView!!
    }

    override fun getPopupWebView(): WebView? {
        return popupWebView
    }

    override fun setPopupWebView(webView: WebView) {
        this.popupWebView = webView
    }

    override fun getPopupWebViewContainer(): ViewGroup {
        return mWebViewContainer
    }

    override fun getTargetUrlHost(): String {
        // Uses the start URL, not the current one, and returns an empty string when the URL has no
        // host.
        val uri = Uri.parse(mOriginalUrl)
        return uri.host ?: ""
    }

    override fun getUniqueName(): String {
        return "WebReservationFragment"
    }

    override fun saveFormValues(data: List<Pair<String, String>>) {
        val preference = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
        val sb = StringBuilder()
        data.forEach {
            // Each pair becomes "&key=value" with both parts URL-encoded; for example ("name","A
            // B") gives "&name=A+B".
            sb.append(String.format("&%s=%s", URLEncoder.encode(it.first, "UTF-8"), URLEncoder.encode(it.second, "UTF-8")))
        }
        preference.edit().putString("ReserveValues", sb.toString()).apply()
    }

    override fun getContext(): Context {
        // Returns the hosting activity as the context used by the web view code above.
        return activity as Context
    }

    override fun onBackPressed(): Boolean {

        // An open popup takes the back press first: it goes back within the popup, or else the
        // popup is hidden, removed, destroyed and forgotten. Either way the press is consumed.
        if (popupWebView != null) {
            if (popupWebView!!.canGoBack()) {
                popupWebView!!.goBack()
            } else {
                popupWebView!!.visibility = View.GONE
                mWebViewContainer.removeView(popupWebView)
                popupWebView!!.destroy()
                popupWebView = null
            }
            return true
        }

        //check back history
        val backForwardList = SparseArray<Parcelable?>()
        // Fills the array with the WebView's saved view state; the branch below also requires that
        // array to hold more than one entry.
        mWebView.saveHierarchyState(backForwardList)

        if (mWebView.canGoBack() && backForwardList.size() > 1) {
            mWebView.goBack()
            return true
        } else if (usingCache() && this.mCachedHistory.size > 1) {
            val s = mCachedHistory[mCachedHistory.size - 2]
            this.mCachedHistory.removeAt(mCachedHistory.size - 1)
            this.mCachedHistory.removeAt(mCachedHistory.size - 1)
            loadUrl(s)
            return true
        }

        // Returning false lets the host handle the back press, for example by closing the screen.
        return false
    }

    protected open fun getWebViewBackgroundColorResId() : Int{
        return android.R.color.transparent
    }
    companion object {
        const val URL_KEY = "URL_KEY"
        /**
         * Matched in onActivityResult to recognise the chooser's result.
         */
        private const val FILE_CHOOSER_REQUEST_CODE = 1

        /**
         * A null title or URL is simply left out of the arguments; without a URL the fragment
         * loads nothing but the blank page.
         */
        fun newInstance(title: String?, url: String?): BrowserFragment {
            val args = Bundle()
            if (url != null) {
                args.putString(URL_KEY, url)
            }
            if (title != null) {
                args.putString(BaseFragment.TITLE_KEY, title)
            }

            val fragment = BrowserFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
