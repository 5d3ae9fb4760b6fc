/*
 * Runs the login screen and, on creation, picks one of three layouts: an auto-login splash, the
 * manual form, or an advert page. The choice comes from the type in the launch intent's
 * LoginIntentBean. Manual input is checked locally first. When online it goes to LoginPresenter;
 * when offline it is matched against the last stored user. The presenter answers through the
 * LoginContract.View callbacks implemented here, and failure codes route to follow-up screens or
 * back to the manual form. A shared Handler times the advert's exit, and a local broadcast
 * receiver turns WeChat bind callbacks into wxLogin calls; onDestroy releases both.
 */
package com.galmetra.biz.login.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.galmetra.biz.login.R
import com.galmetra.biz.login.constant.LoginConstants
import com.galmetra.biz.login.mvp.contract.LoginContract
import com.galmetra.biz.login.mvp.model.bean.LoginIntentBean
import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.biz.login.mvp.model.bean.RequestLoginV4Bean
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo
import com.galmetra.biz.login.mvp.presenter.LoginPresenter
import com.galmetra.biz.login.ui.base.BaseLoginActivity
import com.galmetra.biz.login.ui.popup.OfflineLoginPopup
import com.galmetra.biz.login.utils.ImageDownloadUtil
import com.galmetra.biz.login.utils.SessionUtil
import com.galmetra.biz.login.widget.LoginEditText
import com.galmetra.biz.login.widget.LoginLoadButton
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.constant.CommonConstant
import com.galmetra.lib.base.constant.LoginBizConstant
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.base.net.exception.ApiException
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.utils.DialogUtils
import com.galmetra.lib.base.utils.FastClickUtil
import com.galmetra.lib.base.utils.FunctionName
import com.galmetra.lib.base.utils.FunctionReleaseUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.TbcEncryptUtils
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.lib.base.utils.WebUrlUtils
import java.io.File

/**
 * mPresenter comes from BaseLoginActivity through createPresenter; the presenter reports back by
 * calling the overridden View methods below.
 */
class LoginActivity: BaseLoginActivity<LoginPresenter>(), LoginContract.View {
    /**
     * Login name to put back when the debug environment screen is cancelled; set from the stored
     * user and just before the debug trigger word is written.
     */
    private var tempLoginName = ""
    /**
     * Null when the intent lacks this extra; initData then skips every branch and no layout is
     * made visible.
     */
    private val loginIntentBean by lazy { intent.getParcelableExtra<LoginIntentBean>("login_intent_login_data") }
    private val offlineLoginPopup: OfflineLoginPopup by lazy { OfflineLoginPopup(getMContext()) }
    private val wxBroadcastReceiver: WXBroadcastReceiver by lazy { WXBroadcastReceiver() }
    /**
     * Read only once per activity instance, so the checkbox value saved in loginResult is only
     * picked up when this is next read.
     */
    private val isRememberPassword by lazy { loadRememberPassword() }
    /**
     * Order matters: checkEditInputHasBlank stops at the first empty entry, so an empty corp code
     * is reported before name, and name before password. The verify field is checked separately.
     */
    private val editArray: ArrayList<LoginEditText> by lazy {
        arrayListOf<LoginEditText>(findViewById(R.id.leLoginCorp), findViewById(R.id.leLoginName), findViewById(R.id.leLoginPassword))
    }
    private val launchImg: Drawable by lazy { loadLaunchImg() }

    /**
     * onDestroy also touches this, so the Handler is created there even if no advert was ever
     * shown.
     */
    private val skipHandler: Handler by lazy { createSkipHandler() }

    override fun layoutId(): Int = R.layout.biz_login_login_activity

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    /**
     * Left empty because each view mode sets its own system bar style when initData chooses it.
     */
    override fun initImmersionBar() {
    }

    override fun initData() {
        loginIntentBean?.run {
            when (type){
                LoginIntentBean.Type.AUTO_SSO -> {
                    initAutoLoginView()
                    // SSO values from the intent go straight to the presenter; no form input is
                    // involved.
                    mPresenter.ssoLogin(corpCode, loginName, sign, timestamp)
                }
                LoginIntentBean.Type.AUTO_WX -> {
                    initAutoLoginView()
                    // Corp code and login name are empty here; only the intent's WeChat identity
                    // is sent. The trailing flag is true here, while the broadcast receiver passes
                    // false.
                    mPresenter.wxLogin("", "", WxLoginUserInfo(openId, unionId, nickName, headImgUrl), true)
                }
                LoginIntentBean.Type.AUTO_PHONE_CODE -> {
                    initAutoLoginView()
                    // Password and verify code stay empty because the phone number and its code
                    // authenticate. showLoading is false since the splash is already covering the
                    // screen.
                    mPresenter.login(corpCode, "", "", "", enableSaveLoginTime = true, showLoading = false, type = RequestLoginV4Bean.LoginType.LOGIN_TYPE_AUTO_BY_PHONE_CODE, phone = phone, phoneValidateCode = phoneValidateCode)
                }
                LoginIntentBean.Type.AUTO_NORMAL -> {
                    initAutoLoginView()
                    mPresenter.login(corpCode, loginName, password, "", enableSaveLoginTime = true, showLoading = true)
                }
                LoginIntentBean.Type.ADVERTISE -> {
                    // The first constructor argument is null; initAdView only reads the image URL,
                    // content URL and title.
                    initAdView(NecessaryDataBean(
                        null,
                        adImageUrl,
                        adContentUrl,
                        adContentTitle
                    ))
                }
                LoginIntentBean.Type.NORMAL -> initNormalLoginView()
                // An unset type shows nothing and starts no login.
                null -> {

                }
            }
        }
    }

    private fun initAutoLoginView() {
        // The status bar is hidden so the launch image fills the screen.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init()

        findViewById<ImageView>(R.id.ivAutoLoginLaunch).setImageDrawable(launchImg)

        // Only one of the two layouts is shown at a time.
        findViewById<RelativeLayout>(R.id.autoLoginLayout).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.manualLoginLayout).visibility = View.GONE
    }

    /**
     * Also reached from loginFailureResult after an auto login fails, so the whole form setup,
     * including listener and receiver registration, can run after the splash.
     */
    private fun initNormalLoginView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init()

        findViewById<RelativeLayout>(R.id.autoLoginLayout).visibility = View.GONE
        findViewById<ScrollView>(R.id.manualLoginLayout).visibility = View.VISIBLE

        // Multiplying by white tints the indeterminate spinner drawable.
        findViewById<ProgressBar>(R.id.pgLogin).indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)

        // 企业编码固定时隐藏企业编码输入框
        if ("kingmed".isNotEmpty()){
            // The field stays hidden but still holds the fixed code. Login, fast login,
            // reset-password and phone sign-in all read leLoginCorp.text, so they still receive
            // it.
            findViewById<LoginEditText>(R.id.leLoginCorp).visibility = View.GONE
            findViewById<LoginEditText>(R.id.leLoginCorp).setText("kingmed")
        }
        // Typing the trigger word opens DebugEnvActivity through debugEnvLauncher. Its result then
        // fills the fields or restores tempLoginName.
        findViewById<LoginEditText>(R.id.leLoginName).setTextChangedListener {
            if (it == "ipconfig") {
                //这里使用activity-result代替startActivityForResult
                debugEnvLauncher.launch(Intent(this, DebugEnvActivity::class.java))
            }
        }
        // The keyboard's done action takes the same path as the login button.
        findViewById<LoginEditText>(R.id.leLoginPassword).setActionDoneListener {
            goToLogin()
        }

        // Uses the session's access login id; the new code comes back through
        // refreshValidateCodeResult.
        findViewById<LoginEditText>(R.id.leLoginVerify).setVerifyRefreshListener {
            mPresenter.refreshValidateCode(SessionUtil.getAccessLoginId())
        }

        findViewById<CheckBox>(R.id.cbLoginRememberPw).isChecked = isRememberPassword

        findViewById<TextView>(R.id.tvLoginResetPw).setOnClickListener {
            // The reset-password flow is opened through a CC component call and gets the current
            // corp code and name in a bundle.
            val builder = CC.obtainBuilder("child_provide").setActionName("child_intent_reset_pw_check_account_provide")
                    .setContext(getMContext())
            val bundle = Bundle()
            bundle.run {
                putString("data_name_modify_pwd_corp_code", findViewById<LoginEditText>(R.id.leLoginCorp).text)
                putString("data_name_modify_pwd_login_name", findViewById<LoginEditText>(R.id.leLoginName).text)
            }

            builder.addParam("login_intent_pwd_data", bundle).build().call()
        }

        findViewById<LoginLoadButton>(R.id.btnLogin).setEnable(true)
        findViewById<LoginLoadButton>(R.id.btnLogin).setListenner {
            // The spinner waits 500 ms and then fades in over 500 ms, so a quick failure that
            // calls resetButton hides it before it shows. resetButton sets alpha back to 0 at
            // once.
            findViewById<ProgressBar>(R.id.pgLogin).animate()
                .setStartDelay(500)
                .setDuration(500).alpha(1f).start()
            //login
            goToLogin()
        }

        //快速登录
        findViewById<TextView>(R.id.tvLoginFast).setOnClickListener {
            // Only validation is needed here; fast login never put the login button into its
            // loading state, so nothing is reset.
            if (checkEditInputHasBlank()) return@setOnClickListener
            mPresenter.fastLogin(findViewById<LoginEditText>(R.id.leLoginCorp).text, findViewById<LoginEditText>(R.id.leLoginName).text,
                findViewById<LoginEditText>(R.id.leLoginPassword).text,
                findViewById<LoginEditText>(R.id.leLoginVerify).text,
                isFromLogin = true)
        }

        findViewById<ImageView>(R.id.ivLoginWechat).apply {
            // Shown only when the release switch for WeChat login is on.
            visibility = if (FunctionReleaseUtils.isReleaseFunction(FunctionName.WECHAT_LOGIN)) View.VISIBLE else View.GONE
            setOnClickListener {
                // Repeated taps within FastClickUtil's window are ignored so the WeChat flow opens
                // only once.
                if (FastClickUtil.isFastClick()) return@setOnClickListener
                CC.obtainBuilder("biz_login_provider").setActionName("login_intent_wx_login").setContext(getMContext()).build().call()
            }
        }

        findViewById<ImageView>(R.id.ivLoginPhone).setOnClickListener {
            val intent = Intent(this, MeLinkMobileActivity::class.java)
            val bundle = Bundle()
            bundle.run {
                putString("data_name_modify_pwd_corp_code", findViewById<LoginEditText>(R.id.leLoginCorp).text)
                putString("data_name_modify_pwd_login_name", findViewById<LoginEditText>(R.id.leLoginName).text)
                // The type value tells MeLinkMobileActivity to run in SMS-code sign-in mode rather
                // than its other modes.
                putInt("data_name_me_link_mobile_or_sms_code_sign_in_type_or_change_email_address", LoginBizConstant.ModifyActivityType.ACTIVITY_SMS_CODE_SIGN_IN_TYPE.value)
            }
            intent.putExtra("login_intent_me_link_mobile_or_sms_code_sign_in_data", bundle)

            startActivity(intent)
        }

        //隐私政策点击绑定
        findViewById<TextView>(R.id.tvLoginPrivacyPolicy).run {
            // Without LinkMovementMethod, taps would not reach the ClickableSpan added below.
            movementMethod = LinkMovementMethod.getInstance()
            // The app name is fetched with a synchronous component call and decides which
            // agreement URL is built.
            val appName: String = CC.obtainBuilder("biz_login_provider").setActionName("login_get_app_name").build()
                .call().getDataItemWithNoKey()
            val userAgreementText = "登录即表明同意"
            val subText = "《域学馆服务协议》"
            val userAgreementUrl = WebUrlUtils.getUserAgreementURL(appName)
            val splitUserAgreement = SpanUtils().append(userAgreementText)
            // Final text is the plain prefix followed by the clickable agreement title.
            text = appendLinkClickableSpanLine(splitUserAgreement, subText, userAgreementUrl).create()
        }

        // Runs after the name field's listener is registered, so the prefilled name also passes
        // through that listener.
        showLastLoginInfo()

        // The popup keeps showing on each manual-view setup until a successful login stores
        // agreed_privacy_policy as true in loginResult.
        if (TbcSPUtils.getSP().getBoolean("agreed_privacy_policy", false).not()) {
            CC.obtainBuilder("biz_login_provider").setActionName("login_privacy_popup")
                .setContext(getMContext())
                .build()
                .call()
        }

        // Registered only in this manual-view path; the WeChat button's flow reports back through
        // this broadcast.
        LocalBroadcastManager.getInstance(getMContext()).registerReceiver(wxBroadcastReceiver, IntentFilter("WX_CALLBACK_ONBIND"))
    }

    /**
     * When FastClickUtil.isFastClick() reports true, saves the typed name and writes the trigger
     * word. That fires the name listener, which opens the debug screen; a cancel restores the
     * saved name.
     */
    private fun initNormalLoginViewDebugClick(view: View?) {
        if (FastClickUtil.isFastClick()) {
            tempLoginName = findViewById<LoginEditText>(R.id.leLoginName).text
            findViewById<LoginEditText>(R.id.leLoginName).setText("ipconfig")
        }

    }

    @Suppress("UNUSED_PARAMETER")
    private fun showPrivacyPopup(view: View?) {
        CC.obtainBuilder("biz_login_provider").setActionName("login_privacy_popup")
            .setContext(getMContext())
            .build()
            .call()
    }

    /**
     * Validates the form, then logs in online, or offline with the stored user, and resets the
     * button on every path that does not reach the presenter.
     */
    private fun goToLogin() {
        if (checkEditInputHasBlank()) {
            // Clears the button's loading state that its click listener started.
            resetButton()
            return
        }
        //登录检查离线模式
        val corpCode = findViewById<LoginEditText>(R.id.leLoginCorp).text
        val loginName = findViewById<LoginEditText>(R.id.leLoginName).text
        val password = findViewById<LoginEditText>(R.id.leLoginPassword).text
        if (NetworkUtils.isConnected()) {
            // Manual online login passes enableSaveLoginTime false, unlike the auto paths in
            // initData, and includes the verify code.
            mPresenter.login(findViewById<LoginEditText>(R.id.leLoginCorp).text, findViewById<LoginEditText>(R.id.leLoginName).text,
                findViewById<LoginEditText>(R.id.leLoginPassword).text,
                findViewById<LoginEditText>(R.id.leLoginVerify).text,
                enableSaveLoginTime = false,showLoading = true)

        } else {
            // Offline path: login is only offered when corp code and name both match the last
            // stored user and the password matches too.
            val userInfo = GlobalData.getInstance().userInfo
            if (ObjectUtils.isNotEmpty(userInfo)) {
                val ologinName = userInfo?.loginName
                val ocorpCode = userInfo?.corpCode
                // A missing stored password becomes an empty string. An empty typed password was
                // already rejected above, so this case always shows the password-mismatch toast.
                val opassword = userInfo?.password ?: ""
                if (corpCode == ocorpCode && loginName == ologinName) {
                    if (password == opassword) {
                        // The offline component is only opened after the user confirms the popup.
                        offlineLoginPopup.showPopupWindow {
                            CC.obtainBuilder("biz_login_provider").setActionName("login_intent_offline")
                                .setContext(getMContext()).build().call()
                        }
                    } else {
                        showToast(R.string.biz_login_pwd_not_same_as_last)
                    }
                } else {
                    showToast(R.string.biz_login_first_and_have_no_network)
                }
            } else {
                showToast(R.string.biz_login_first_and_have_no_network)
            }
            // Runs on every offline outcome, including while the popup is still waiting for the
            // user.
            resetButton()
        }
    }


    override fun loginResult() {
        // Persisted only after a successful login, so a failed attempt never changes the
        // remember-password setting.
        TbcSPUtils.getSP().put("remember_password", findViewById<CheckBox>(R.id.cbLoginRememberPw).isChecked)
        TbcSPUtils.getSP().put("agreed_privacy_policy", true)
    }

    override fun loginOverrideResult() {
        intent2OverrideActivity()
    }

    override fun loginNecessaryDataResult(necessaryData: NecessaryDataBean) {
        // A non-empty advert image URL shows the advert page first; otherwise the index screen
        // opens at once.
        if (necessaryData.adImageUrl.isNotEmpty()) {
            //有广告
            initAdView(necessaryData)
        } else {
            intent2IndexActivity()
        }
    }

    override fun refreshValidateCodeResult(validateCode: String) {
        val leLoginVerify = findViewById<LoginEditText>(R.id.leLoginVerify)
        // Redraws the verification image on the verify field from the plain code string.
        randomVerificationImg(validateCode, leLoginVerify)
    }

    override fun fastLoginResult(loginCheckType: Int) {
        if (CommonConstant.getDebugMode()) {
            Log.d("fastLoginResult", "loginCheckType:$loginCheckType")
        }
        // The check type is forwarded unchanged to the fast-login component, which decides the
        // next step.
        CC.obtainBuilder("biz_login_provider").setActionName("login_intent_fast_login")
            .setContext(getMContext())
            .setParamWithNoKey(loginCheckType)
            .build().call()

    }

    override fun loginFailureResult(throwable: Throwable, corpCode: String, loginName: String, password: String, wxLoginUserInfo: WxLoginUserInfo?, isAuto: Boolean, isFromFastLogin: Boolean) {
        // Auto logins never put the manual button into loading, so only manual attempts reset it.
        if (!isAuto) {
            resetButton()
        }
        // The user-facing message is worked out up front and used by the fallback branches.
        val msg = ExceptionHandle.handleMessage(throwable)

        if (throwable is ApiException) {
            if (LoginBizConstant.DEBUG_DOUBLE_VERIFY) {
                Log.d("loginFailureResult：", "code:" + throwable.code + "---corpCoe:" + corpCode + "---loginName:" + loginName)
            }
            // Each server code routes to its own follow-up; codes not listed fall through to the
            // generic toast branch.
            when (throwable.code) {
                20001 -> {
                    // Opens the password change screen with the credentials just tried.
                    intent2ModifyPasswordActivity(corpCode, loginName, password)
                }

                20002 -> {
                    // An auto login switches to the manual form first, so the form is behind the
                    // bind error popup.
                    if (isAuto) {
                        initNormalLoginView()
                    }
                    getBindErrorPopup().show()
                }

                20003 -> {//微信未绑定
                    // The WeChat identity travels as JSON alongside the corp code and name just
                    // tried.
                    val intent = Intent(this, LoginWxBindActivity::class.java)
                    intent.putExtra("data_name_login_corp_code", corpCode)
                    intent.putExtra("data_name_login_login_name", loginName)
                    intent.putExtra("data_name_login_wx_user_info", GsonUtils.toJson(wxLoginUserInfo))
                    startActivity(intent)

                    if (isAuto) {
                        initNormalLoginView()
                    }
                }
                2011 -> {
                    // For this code the message carries the encoded phone number; an empty message
                    // means no number, so only a toast is shown.
                    if (throwable.message.isNullOrEmpty()) {
                        showToast(getString(R.string.biz_login_double_verify_no_telephone_number_found))
                    } else {
                        throwable.message?.let {
                            // The decoded phone number, credentials, fast-login flag and current
                            // verify text are passed to the double-check phone flow.
                            intent2DoubleCheckPhone(
                                TbcEncryptUtils.decode(
                                    it
                                ),
                                corpCode,
                                loginName,
                                password,
                                isFromFastLogin,
                                findViewById<LoginEditText>(R.id.leLoginVerify).text)
                            if (LoginBizConstant.DEBUG_DOUBLE_VERIFY) {
                                Log.d("loginFailureResult", "login msg" + TbcEncryptUtils.decode(it))
                            }
                        }
                    }
                }
                else -> {
                    // Any other server code drops an auto login back to the manual form before
                    // reporting.
                    if (isAuto) {
                        initNormalLoginView()
                    }
                    //需要刷新异常码
                    throwable.verifyCode?.takeIf { it.isNotEmpty() }?.let {
                        // The server sends the new code encoded; it is decoded before the image is
                        // redrawn so the next attempt uses a fresh code.
                        val trueVerifiCode = TbcEncryptUtils.decode(it)
                        randomVerificationImg(trueVerifiCode, findViewById(R.id.leLoginVerify))
                    }
                    showToast(msg)
                }
            }
        } else {
            // Non-server errors, such as network failures, only get the handled message as a
            // toast.
            if (isAuto) {
                initNormalLoginView()
            }
            showToast(msg)
        }
    }

    /**
     * 检查编辑框中输入
     */
    private fun checkEditInputHasBlank(): Boolean {
        // Holds the blank field's description; an empty value means no blank field was found.
        var hasBlank = ""
        // The verify field only counts while it is visible.
        if (findViewById<LoginEditText>(R.id.leLoginVerify).visibility == View.VISIBLE && findViewById<LoginEditText>(R.id.leLoginVerify).text.isEmpty()) {
            hasBlank = findViewById<LoginEditText>(R.id.leLoginVerify).contentDes
        }

        // This loop can overwrite the verify field's description. For example, with both verify
        // and password empty, the password's description is the one shown.
        for (editText in editArray) {
            if (editText.text.isEmpty()) {
                hasBlank = editText.contentDes
                break
            }
        }
        if (hasBlank.isNotEmpty()) showToast(hasBlank)
        // True makes callers abort before any presenter call.
        return hasBlank.isNotEmpty()
    }

    override fun resetButton() {
        //重置登录按钮
        findViewById<LoginLoadButton>(R.id.btnLogin).reset()
        findViewById<ProgressBar>(R.id.pgLogin).animate()
            .setStartDelay(0)
            .setDuration(0).alpha(0f).start()
    }

    /**
     * 创建并显示广告
     *
     * @param necessaryData NecessaryData
     */
    private fun initAdView(necessaryData: NecessaryDataBean) {
        // Both login layouts are hidden so only the advert is visible.
        findViewById<RelativeLayout>(R.id.autoLoginLayout).visibility = View.GONE
        findViewById<ScrollView>(R.id.manualLoginLayout).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.adLoginLayout).visibility = View.VISIBLE

        // Hides every system bar for a full-screen advert.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init()

        val file = File(CommonConstant.TBC_IMG_DIR, "tbc_welcome.jpg")
        // A downloaded local image is preferred when the downloader reports it ready and the file
        // exists. Caches are skipped so a replaced file with the same name is read again;
        // otherwise the image loads from the URL.
        if (ImageDownloadUtil.getInstance().isImageReady && file.exists()) {
            Glide.with(getMContext()).load(file).apply {
                skipMemoryCache(true)
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }.into(findViewById<ImageView>(R.id.ivLoginAdImg))
        } else {
            Glide.with(getMContext()).load(necessaryData.adImageUrl).into(findViewById<ImageView>(R.id.ivLoginAdImg))
        }

        findViewById<ImageView>(R.id.ivLoginAdImg).setOnClickListener {
            // Taps do nothing when there is no content URL, and the 3-second timer keeps running.
            if (necessaryData.adContentUrl.isNotEmpty()) {
                // The pending auto-skip is cancelled first so the index screen does not open on
                // top of the advert content.
                skipHandler.removeCallbacksAndMessages(null)

                CC.obtainBuilder("biz_login_provider").setActionName("login_intent_ad_content")
                    .setContext(getMContext())
                    .setParams(mutableMapOf("data_name_login_ad_content_url" to necessaryData.adContentUrl, "data_name_login_ad_content_title" to necessaryData.adContentTitle))
                    .build()
                    .call()

                // The login screen is closed after the advert content opens.
                this.finish()
            }
        }

        findViewById<TextView>(R.id.tvLoginAdSkip).setOnClickListener {
            // Cancelling the timer stops the index screen from opening a second time when the 3
            // seconds pass.
            skipHandler.removeCallbacksAndMessages(null)
            intent2IndexActivity()
        }
        // 广告展示3秒后自动进入首页
        skipHandler.postDelayed({
            // Fires after 3000 ms unless a tap, the skip button or onDestroy has removed the
            // callback.
            intent2IndexActivity()
        }, 3000L)

    }

    /**
     * Created as a property initializer because the Activity Result API needs registration before
     * the activity reaches STARTED.
     */
    private val debugEnvLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 处理返回数据
        if (it.resultCode == RESULT_OK) {
            it.data?.apply {
                // Missing extras become empty strings, so the fields are cleared rather than left
                // with stale text.
                findViewById<LoginEditText>(R.id.leLoginCorp).setText(getStringExtra("corpCode") ?: "")
                findViewById<LoginEditText>(R.id.leLoginName).setText(getStringExtra("loginName") ?: "")
                findViewById<LoginEditText>(R.id.leLoginPassword).setText(getStringExtra("password") ?: "")
            }
        } else if (it.resultCode == RESULT_CANCELED) {
            // A cancelled debug screen puts back the name that the trigger word replaced.
            findViewById<LoginEditText>(R.id.leLoginName).setText(tempLoginName)
        }
    }

    /**
     * Inner class so it can read the form fields and mPresenter of this activity.
     */
    inner class WXBroadcastReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "WX_CALLBACK_ONBIND") {
                // Uses the corp code and name currently in the form together with the WeChat
                // identity from the broadcast; missing extras become empty strings.
                mPresenter.wxLogin(findViewById<LoginEditText>(R.id.leLoginCorp).text, findViewById<LoginEditText>(R.id.leLoginName).text,
                    WxLoginUserInfo(
                            intent.getStringExtra(LoginConstants.WX_OPENID) ?: "",
                            intent.getStringExtra(LoginConstants.WX_UNIONID) ?: "",
                            intent.getStringExtra(LoginConstants.WX_NICKNAME) ?: "",
                            intent.getStringExtra(LoginConstants.WX_HEADIMGURL) ?: ""),
                    false)
            }
        }
    }

    private fun showLastLoginInfo() {
        // Nothing is prefilled when no user has been stored.
        GlobalData.getInstance().userInfo?.let {
            if ("kingmed".isEmpty()){
                // The corp field is only filled when no fixed corp code is set; otherwise
                // initNormalLoginView has already put the fixed code there.
                findViewById<LoginEditText>(R.id.leLoginCorp).setText(it.corpCode)
            }
            findViewById<LoginEditText>(R.id.leLoginName).setText(it.loginName)
            // Keeps the restore value in step with the prefilled name.
            tempLoginName = it.loginName

            val plaintextPassword = TbcSPUtils.getSP().getString("plaintext_password")
            // The password is only restored when one was saved and remember-password was on when
            // isRememberPassword was first read.
            if (plaintextPassword.isNotEmpty() && isRememberPassword) {
                findViewById<LoginEditText>(R.id.leLoginPassword).setText(plaintextPassword)
            }
        }
    }

    private fun loadLaunchImg(): Drawable {
        val launchImg = resources.getDrawable(R.mipmap.launch_bg)

        return launchImg
    }

    private fun loadRememberPassword(): Boolean {
        return TbcSPUtils.getSP().getBoolean("remember_password", false)
    }

    private fun createSkipHandler(): Handler {
        // The no-argument Handler binds to the calling thread's Looper; the first access here
        // happens on the UI thread.
        return Handler()
    }

    /**
     * 添加链接可点击的SpanLine
     */
    private fun appendLinkClickableSpanLine(spanUtils: SpanUtils, title: String, url: String): SpanUtils {
        // SpanUtils applies the following style calls to this most recent append, so only the
        // title becomes coloured and clickable.
        spanUtils.append(title)
        spanUtils.setForegroundColor(ResUtils.getColor(R.color.blue_link))
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Guards against opening the web page twice on rapid taps.
                if (FastClickUtil.isFastClick()) return
                this@LoginActivity.intent2TbcWeb("域学馆服务协议", url)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Sets the link paint to a fixed colour and removes the default link underline.
                ds.color = Color.parseColor("#FEA100")
                ds.isUnderlineText = false
            }
        })
        return spanUtils
    }

    override fun onBackPressedSupport() {
        // Back press opens the app exit dialog instead of just closing this screen.
        DialogUtils.showAppExitDialog(getMContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending advert skip so it cannot start the index screen after this activity is
        // gone.
        skipHandler.removeCallbacksAndMessages(null)
        // Stops WeChat bind broadcasts from reaching a destroyed activity.
        LocalBroadcastManager.getInstance(getMContext()).unregisterReceiver(wxBroadcastReceiver)
    }

}
