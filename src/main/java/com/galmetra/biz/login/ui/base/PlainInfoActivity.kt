/*
 * Shows scrollable text: the activity title, then every intent extra as a "key: value" line with
 * keys sorted. Nested Bundles are flattened recursively with their own keys sorted, and the parent
 * key is not printed. With no extras, only the title appears.
 */
package com.galmetra.biz.login.ui.base

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * @Description: 只展示传入数据的简单页面：标题和每一项 extra
 */
open class PlainInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = StringBuilder(title).append('\n')
        intent.extras?.let { appendBundle(text, it) }
        setContentView(ScrollView(this).apply {
            addView(TextView(this@PlainInfoActivity).apply {
                setPadding(32, 32, 32, 32)
                this.text = text
            })
        })
    }

    @Suppress("DEPRECATION")
    private fun appendBundle(text: StringBuilder, bundle: Bundle) {
        for (key in bundle.keySet().sorted()) {
            val value = bundle.get(key)
            // For example, extras {a:1, b:{c:2}} print "a: 1" then "c: 2", and the key b itself is
            // dropped.
            if (value is Bundle) appendBundle(text, value) else text.append(key).append(": ").append(value).append('\n')
        }
    }
}
