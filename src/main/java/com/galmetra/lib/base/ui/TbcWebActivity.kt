/*
 * Shows a title TextView above a WebView that fills the rest of the screen. Both values come from
 * the two extras named in the companion object.
 */
package com.galmetra.lib.base.ui

import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * @Description: 网页：标题和页面
 */
class TbcWebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@TbcWebActivity).apply {
                textSize = 18f
                setPadding(32, 32, 32, 32)
                text = intent.getStringExtra(EXTRA_TITLE)
            })
            // -1 is MATCH_PARENT for both width and height.
            addView(webView, LinearLayout.LayoutParams(-1, -1))
        })
        // A missing URL extra is replaced by an empty string, so loadUrl is never given null.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    companion object {
        const val EXTRA_TITLE = "tbc_web_title"
        const val EXTRA_URL = "tbc_web_url"
    }
}
