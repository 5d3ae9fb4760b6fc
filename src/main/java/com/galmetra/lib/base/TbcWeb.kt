/*
 * Context extension that opens TbcWebActivity with the given title and URL as extras.
 */
package com.galmetra.lib.base

import android.content.Context
import android.content.Intent
import com.galmetra.lib.base.ui.TbcWebActivity

/** 打开网页 */
fun Context.intent2TbcWeb(title: String, url: String) {
    startActivity(Intent(this, TbcWebActivity::class.java)
        .putExtra(TbcWebActivity.EXTRA_TITLE, title)
        .putExtra(TbcWebActivity.EXTRA_URL, url)
        .addFlags(if (this is android.app.Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
}
