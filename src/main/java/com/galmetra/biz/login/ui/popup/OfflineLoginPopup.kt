/*
 * A centered popup with cancel and confirm buttons. Both buttons dismiss it, and only confirm then
 * runs the callback passed to showPopupWindow(confirm).
 */
package com.galmetra.biz.login.ui.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import com.galmetra.biz.login.R
import razerdp.basepopup.BasePopupWindow

/**
 * @Description: 没有网络时，与上次登录的账号密码相同可离线登录
 */
class OfflineLoginPopup(context: Context) : BasePopupWindow(context) {
    private var onConfirm: (() -> Unit)? = null

    init {
        setContentView(R.layout.biz_login_offline_popup)
        setPopupGravity(Gravity.CENTER)
        findViewById<View>(R.id.tvOfflineCancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tvOfflineConfirm).setOnClickListener {
            dismiss()
            // Dismiss is called first, so the callback runs after the popup starts closing.
            onConfirm?.invoke()
        }
    }

    fun showPopupWindow(confirm: () -> Unit) {
        // The latest callback replaces any earlier one.
        onConfirm = confirm
        showPopupWindow()
    }
}
