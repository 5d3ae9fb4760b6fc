/*
 * One shared instance downloads a URL on a new thread into a fixed file, tbc_welcome.jpg, in the
 * image directory, replacing the previous image. isImageReady is cleared when each download starts
 * and set once the copy finishes without an IOException.
 */
package com.galmetra.biz.login.utils

import android.util.Log
import com.galmetra.lib.base.constant.CommonConstant
import java.io.File
import java.io.IOException
import java.net.URL

/**
 * @Description: 把广告图下载到 TBC_IMG_DIR/tbc_welcome.jpg，完成后 isImageReady 为 true
 */
class ImageDownloadUtil private constructor() {

    /**
     * Volatile because the download thread writes it while other threads read it.
     */
    @Volatile
    var isImageReady = false
        private set

    fun download(url: String) {
        isImageReady = false
        Thread {
            try {
                val file = File(CommonConstant.TBC_IMG_DIR, "tbc_welcome.jpg")
                // Creates the image directory on first use; if the directory already exists, this
                // does nothing.
                file.parentFile?.mkdirs()
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                isImageReady = true
            } catch (e: IOException) {
                Log.w("ImageDownloadUtil", "download failed: $url", e)
            }
        }.start()
    }

    companion object {
        private val instance = ImageDownloadUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
