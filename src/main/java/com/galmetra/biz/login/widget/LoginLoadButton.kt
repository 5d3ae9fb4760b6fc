/*
 * A text button that, on a click while enabled, disables itself, shows a loading label and then
 * runs the listener. reset re-enables it and restores the text it had at construction.
 */
package com.galmetra.biz.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * @Description: 登录按钮：点击后显示“登录中…”并不可再点，reset 恢复
 */
class LoginLoadButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Captured after the superclass constructor applied the XML attributes, so it holds the
     * layout's text.
     */
    private val label: CharSequence = text
    private var listener: (() -> Unit)? = null

    init {
        gravity = Gravity.CENTER
        setOnClickListener {
            if (isEnabled) {
                isEnabled = false
                text = "登录中…"
                listener?.invoke()
            }
        }
    }

    fun setEnable(enable: Boolean) {
        // Only toggles enabled and leaves any loading label in place, unlike reset.
        isEnabled = enable
    }

    fun setListenner(listener: () -> Unit) {
        this.listener = listener
    }

    fun reset() {
        isEnabled = true
        text = label
    }
}
