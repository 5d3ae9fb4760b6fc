/*
 * Shows a centred privacy consent popup whose scrollable text is one span chain, with clickable
 * privacy policy and user agreement links in its first and last lines. The init block sets the
 * layout and gravity, then calls init() to fill the text and wire the buttons, then turns off
 * outside dismissal. Disagree exits the app. Agree starts the third-party SDKs, stores true under
 * agreed_privacy_policy, and dismisses the popup. Both showing and dismissing use a scale
 * animation from the centre.
 */
package com.galmetra.android.defaults.uc.ui.popup

import android.content.Context
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.galmetra.android.defaults.MainApplication
import com.galmetra.android.defaults.R
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.base.utils.FastClickUtil
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.lib.base.utils.WebUrlUtils

import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.ScaleConfig

/**
 * @Description: 隐私政策弹窗
 */
class PrivacyPolicyPopup(context: Context) : BasePopupWindow(context) {
    init {
        // init() reads contentView and finds views inside it, so the layout must be set before
        // init() runs.
        setContentView(R.layout.privacy_policy_popup_layout)
        setPopupGravity(Gravity.CENTER)
        init()
        // A tap outside the popup does not close it, so the user has to answer through the two
        // buttons.
        setOutSideDismiss(false)
    }

    private fun init() {
        contentView.apply {
            // Leaves 360dp of screen height for the rest of the popup. For example, a 2000px
            // screen at density 3 gives 2000 - 1080 = 920px for the text.
            findViewById<TextView>(R.id.tvPrivacyPolicyTips).maxHeight =
                ScreenUtils.getScreenHeight() - SizeUtils.dp2px(360f)
            // LinkMovementMethod makes taps reach the ClickableSpans, and because it is a
            // scrolling movement method it also lets text taller than maxHeight scroll.
            findViewById<TextView>(R.id.tvPrivacyPolicyTips).movementMethod =
                LinkMovementMethod.getInstance()
            // The text is built in this order: a header line with both links, a blank line, five
            // statement lines (the first one filled with the app name), a blank line, then a
            // bottom line with both links again.
            findViewById<TextView>(R.id.tvPrivacyPolicyTips).text =
                SpanUtils().appendPrivacyPolicyClickableSpanLine(
                    ResUtils.getString(
                        R.string.privacy_policy_header_prefix_str,
                        ResUtils.getString(R.string.app_name)
                    ),
                    ResUtils.getString(R.string.privacy_policy_header_suffix_str)
                ).appendLine()
                    .appendLine(
                        ResUtils.getString(
                            R.string.privacy_policy_first_statement,
                            ResUtils.getString(R.string.app_name)
                        )
                    )
                    .appendLine(ResUtils.getString(R.string.privacy_policy_second_statement))
                    .appendLine(ResUtils.getString(R.string.privacy_policy_third_statement))
                    .appendLine(ResUtils.getString(R.string.privacy_policy_fourth_statement))
                    .appendLine(ResUtils.getString(R.string.privacy_policy_fifth_statement))
                    .appendLine().appendPrivacyPolicyClickableSpanLine(
                        ResUtils.getString(R.string.privacy_policy_bottom_prefix_str),
                        ResUtils.getString(R.string.privacy_policy_bottom_suffix_str)
                    ).create()

            findViewById<TextView>(R.id.tvPrivacyPolicyDisagree).setOnClickListener {
                AppUtils.exitApp()
            }

            findViewById<TextView>(R.id.tvPrivacyPolicyAgree).setOnClickListener {
                // The SDKs start before the consent flag is written. Then the popup is dismissed
                // through dismiss(), which plays the scale-out animation.
                MainApplication.init3rdSDK()
                TbcSPUtils.getSP().put("agreed_privacy_policy", true)
                dismiss()
            }
        }
    }

    /**
     * 准备弹出
     */
    override fun onCreateShowAnimation(): Animation? {
        // Scales in from the popup's centre.
        return AnimationHelper.asAnimation()
            .withScale(ScaleConfig.CENTER)
            .toShow()
    }

    /**
     * 准备消失
     */
    override fun onCreateDismissAnimation(): Animation? {
        return AnimationHelper.asAnimation()
            .withScale(ScaleConfig.CENTER)
            .toDismiss()
    }

    /**
     * 追加“隐私政策”和“服务协议”两个链接，前后可带文字
     */
    private fun SpanUtils.appendPrivacyPolicyClickableSpanLine(prefixStr: String? = null, suffixStr: String? = null): SpanUtils {
        // A null prefix or suffix is skipped. The line then reads prefix, privacy link, the "and"
        // string, agreement link, suffix.
        if (prefixStr != null) {
            this.append(prefixStr)
        }
        // The third argument is a fixed title handed to intent2TbcWeb together with the URL. Both
        // URLs are derived from the app name string.
        appendLinkClickableSpanLine(
            this,
            ResUtils.getString(R.string.privacy_policy),
            WebUrlUtils.getPrivacyPolicyURL(ResUtils.getString(R.string.app_name)),
            "隐私政策"
        )
        append(ResUtils.getString(R.string.and))
        appendLinkClickableSpanLine(
            this,
            ResUtils.getString(R.string.user_agreement),
            WebUrlUtils.getUserAgreementURL(ResUtils.getString(R.string.app_name)),
            "示例学苑服务协议"
        )
        if (suffixStr != null) {
            this.append(suffixStr)
        }
        return this
    }

    /**
     * 添加超链接点击事件
     */
    private fun appendLinkClickableSpanLine(
        spanUtils: SpanUtils,
        title: String,
        url: String,
        webTitle: String
    ): SpanUtils {
        // In SpanUtils, the colour and click span set right after append() apply to the text just
        // appended, so only the link title is styled.
        spanUtils.append(title)
        spanUtils.setForegroundColor(ResUtils.getColor(R.color.blue_link))
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // A tap that FastClickUtil counts as too quick after the last one is ignored, so
                // repeated taps do not open the page several times.
                if (FastClickUtil.isFastClick()) {
                    return
                }
                context.intent2TbcWeb(
                    webTitle,
                    url
                )
            }

            // super applies the default link look first. The colour is then set again and the
            // underline removed, so links show in plain blue.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ResUtils.getColor(R.color.blue_link)
                ds.isUnderlineText = false
            }
        })
        return spanUtils
    }

}
