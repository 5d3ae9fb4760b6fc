/*
 * Base for login screens that pairs each activity with a presenter. onCreate sets layoutId,
 * creates the presenter, attaches this activity as its view, then runs initImmersionBar and
 * initData in that order. onDestroy detaches the view so that late network callbacks see null. The
 * class also offers toasts, the captcha display helper and navigation to the index, override,
 * password-change and phone double-check screens.
 */
package com.galmetra.biz.login.ui.base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.billy.cc.core.component.CC
import com.galmetra.biz.login.R
import com.galmetra.biz.login.mvp.presenter.BasePresenter
import com.galmetra.biz.login.ui.DoubleCheckPhoneActivity
import com.galmetra.biz.login.ui.LoginOverrideActivity
import com.galmetra.biz.login.ui.ModifyPasswordActivity
import com.galmetra.biz.login.widget.LoginEditText

/**
 * @Description: 登录模块页面的基类：布局、Presenter 和共用的跳转
 */
abstract class BaseLoginActivity<P : BasePresenter<*>> : AppCompatActivity() {

    /**
     * Set in onCreate before initData runs, so subclasses can use it from initData onward but not
     * from createPresenter.
     */
    protected lateinit var mPresenter: P

    abstract fun layoutId(): Int

    abstract fun createPresenter(): P

    abstract fun initImmersionBar()

    abstract fun initData()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        mPresenter = createPresenter()
        (mPresenter as BasePresenter<Any>).view = this
        initImmersionBar()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the view turns the presenter's view? calls into no-ops after destruction.
        mPresenter.view = null
    }

    fun getMContext(): Context = this

    fun showToast(resId: Int) = showToast(getString(resId))

    fun showToast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    fun intent2IndexActivity() {
        // Opens the index through the CC component call biz_login_provider with action
        // login_intent_index, then finishes this screen.
        CC.obtainBuilder("biz_login_provider").setActionName("login_intent_index").setContext(this).build().call()
        finish()
    }

    fun intent2OverrideActivity() {
        startActivity(Intent(this, LoginOverrideActivity::class.java))
    }

    /**
     * The password-change and double-check screens share the data_name_modify_pwd_* keys for
     * company, login name and password.
     */
    fun intent2ModifyPasswordActivity(corpCode: String, loginName: String, password: String) {
        startActivity(Intent(this, ModifyPasswordActivity::class.java)
            .putExtra("data_name_modify_pwd_corp_code", corpCode)
            .putExtra("data_name_modify_pwd_login_name", loginName)
            .putExtra("data_name_modify_pwd_password", password))
    }

    /**
     * Adds the phone, the fast-login flag and the verify code on top of the shared credential
     * keys.
     */
    fun intent2DoubleCheckPhone(phone: String, corpCode: String, loginName: String, password: String,
                                isFromFastLogin: Boolean, verifyCode: String) {
        startActivity(Intent(this, DoubleCheckPhoneActivity::class.java)
            .putExtra("data_name_double_check_phone", phone)
            .putExtra("data_name_modify_pwd_corp_code", corpCode)
            .putExtra("data_name_modify_pwd_login_name", loginName)
            .putExtra("data_name_modify_pwd_password", password)
            .putExtra("data_name_double_check_from_fast_login", isFromFastLogin)
            .putExtra("data_name_double_check_verify_code", verifyCode))
    }

    /** 微信已绑定其他账号 */
    fun getBindErrorPopup(): AlertDialog = AlertDialog.Builder(this)
        .setMessage(R.string.biz_login_wx_bind_error)
        .setPositiveButton(R.string.biz_login_ok, null)
        .create()

    /** 显示服务器要求的验证码 */
    fun randomVerificationImg(validateCode: String, verifyEdit: LoginEditText) {
        // Unhides the verify field, then puts the server-supplied code in its right-hand label.
        verifyEdit.visibility = View.VISIBLE
        verifyEdit.showVerifyCode(validateCode)
    }

    /**
     * Back press is routed to onBackPressedSupport, so subclasses override that single hook; by
     * default it only finishes.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = onBackPressedSupport()

    open fun onBackPressedSupport() = finish()
}
