/*
 * Enables JavaScript and DOM storage at construction and installs a WebViewClient whose
 * onPageFinished calls the one registered callback, if any. A new listener replaces the old one. A
 * listener set after a page has finished gets no call for that page.
 */
package zhao.fenbei.ceshi.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/** A web view with JavaScript on, that tells when a page has finished loading. */
@SuppressLint("SetJavaScriptEnabled")
class ProgressWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private var pageFinished: (() -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                pageFinished?.invoke()
            }
        }
    }

    fun setOnPageFinishedListener(listener: () -> Unit) {
        pageFinished = listener
    }
}
