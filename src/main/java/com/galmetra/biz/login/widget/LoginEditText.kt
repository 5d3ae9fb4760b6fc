/*
 * A horizontal row with a single-line EditText that takes the free width, and a hidden TextView
 * for a captcha on its right. The input type comes from android:inputType and the hint from the
 * view's contentDescription, both read once at construction. Callers read and set text, listen for
 * text changes and the Done action, and call showVerifyCode to reveal the captcha, whose click
 * runs the refresh listener.
 */
package com.galmetra.biz.login.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * @Description: 登录输入框：提示文字取自 contentDescription（android:inputType 用于输入框），
 * 需要时右侧显示验证码，点击验证码刷新
 */
class LoginEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val editText = EditText(context)
    private val verifyView = TextView(context)

    val text: String
        get() = editText.text.toString()

    val contentDes: String
        get() = contentDescription?.toString() ?: ""

    init {
        gravity = Gravity.CENTER_VERTICAL
        editText.isSingleLine = true
        // attrs is null when the view is built in code, and a missing attribute yields
        // TYPE_CLASS_TEXT, so both cases give plain text input.
        editText.inputType = attrs?.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType",
            InputType.TYPE_CLASS_TEXT) ?: InputType.TYPE_CLASS_TEXT
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        // contentDescription has already been set from attrs by the View constructor, so it can be
        // read here; later changes to it do not update the hint.
        editText.hint = contentDes
        // Width 0 with weight 1 makes the edit fill whatever space the captcha label leaves.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        verifyView.textSize = 18f
        verifyView.visibility = GONE
        addView(verifyView)
    }

    fun setText(value: String) = editText.setText(value)

    /**
     * Each call adds another watcher instead of replacing the previous one.
     */
    fun setTextChangedListener(listener: (String) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit with the full current text.
            override fun afterTextChanged(s: Editable?) = listener(s.toString())
        })
    }

    fun setActionDoneListener(listener: () -> Unit) {
        // Returns true, consuming the event, only for IME_ACTION_DONE; other actions fall through
        // to default handling.
        editText.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_DONE).also { if (it) listener() }
        }
    }

    fun setVerifyRefreshListener(listener: () -> Unit) = verifyView.setOnClickListener { listener() }

    fun showVerifyCode(code: String) {
        verifyView.text = code
        verifyView.visibility = VISIBLE
    }
}
