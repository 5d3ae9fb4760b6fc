/*
 * Shows a confirm dialog. The positive button exits the whole app through AppUtils.exitApp, and
 * the negative button only dismisses it.
 */
package com.galmetra.lib.base.utils

import android.app.AlertDialog
import android.content.Context
import com.blankj.utilcode.util.AppUtils

/**
 * @Description: 通用对话框
 */
object DialogUtils {

    /** 确认后退出应用 */
    fun showAppExitDialog(context: Context) {
        AlertDialog.Builder(context)
            .setMessage("确定退出应用吗？")
            .setPositiveButton("退出") { _, _ -> AppUtils.exitApp() }
            .setNegativeButton("取消", null)
            .show()
    }
}
