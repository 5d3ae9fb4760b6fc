/*
 * Defines both sides of the login screen. The presenter offers one entry point per login method,
 * and the view receives each outcome through its callbacks. Requests flow from the view to the
 * presenter, and results come back only through View methods, so a view implementation must handle
 * success, override, necessary-data, captcha and failure callbacks.
 */
package com.galmetra.biz.login.mvp.contract

import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.biz.login.mvp.model.bean.RequestLoginV4Bean
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo

/**
 * @Description: 登录页的契约
 */
interface LoginContract {

    interface View {
        fun loginResult()
        fun loginOverrideResult()
        fun loginNecessaryDataResult(necessaryData: NecessaryDataBean)
        fun refreshValidateCodeResult(validateCode: String)
        /**
         * loginCheckType is the integer taken from the fast-login reply, passed through unchanged.
         */
        fun fastLoginResult(loginCheckType: Int)
        /**
         * The original credentials and flags come back with the error so the view can retry or
         * reroute. isFromFastLogin is true only for fast-login failures, and wxLoginUserInfo is
         * non-null only for WeChat login.
         */
        fun loginFailureResult(throwable: Throwable, corpCode: String, loginName: String, password: String,
                               wxLoginUserInfo: WxLoginUserInfo?, isAuto: Boolean, isFromFastLogin: Boolean)
        fun resetButton()
    }

    interface Presenter {
        /**
         * type defaults to the normal login and the phone fields to empty strings, so a plain
         * password login can omit all three.
         */
        fun login(corpCode: String, loginName: String, password: String, verifyCode: String,
                  enableSaveLoginTime: Boolean, showLoading: Boolean,
                  type: RequestLoginV4Bean.LoginType = RequestLoginV4Bean.LoginType.LOGIN_TYPE_NORMAL,
                  phone: String = "", phoneValidateCode: String = "")
        fun ssoLogin(corpCode: String, loginName: String, sign: String, timestamp: String)
        fun wxLogin(corpCode: String, loginName: String, wxLoginUserInfo: WxLoginUserInfo, isAuto: Boolean)
        fun fastLogin(corpCode: String, loginName: String, password: String, verifyCode: String, isFromLogin: Boolean)
        fun refreshValidateCode(accessLoginId: String)
    }
}
