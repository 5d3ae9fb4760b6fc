/*
 * Runs every login method. login, ssoLogin and wxLogin each build a LoginService request and hand
 * it to signIn. fastLogin and refreshValidateCode subscribe directly and report a single value
 * read from JSON. signIn stores the user, tells the view, syncs the remembered-password key, then
 * either reports an override or chains into requestNecessaryData. Every subscription uses
 * RxJavaUtil.applySchedulers and calls the view through view?, so results that arrive after the
 * view is cleared are dropped.
 */
package com.galmetra.biz.login.mvp.presenter

import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager
import com.galmetra.android.defaults.app.utils.RxJavaUtil
import com.galmetra.biz.login.mvp.contract.LoginContract
import com.galmetra.biz.login.mvp.model.api.LoginService
import com.galmetra.biz.login.mvp.model.bean.LoginUserBean
import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.galmetra.biz.login.mvp.model.bean.RequestLoginV4Bean
import com.galmetra.biz.login.mvp.model.bean.WxLoginUserInfo
import com.galmetra.biz.login.utils.ImageDownloadUtil
import com.galmetra.biz.login.utils.SessionUtil
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.net.exception.ExceptionHandle
import com.galmetra.lib.base.utils.TbcSPUtils
import rx.Observable

/**
 * @Description: 登录：各种登录方式的请求，结果交给页面
 */
class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    /**
     * Lazy, so the service is looked up from ServiceManager only when the first request is made.
     */
    private val service: LoginService by lazy { ServiceManager.getService(LoginService::class.java) }

    /** 自动登录（enableSaveLoginTime）失败时页面退回登录表单 */
    override fun login(corpCode: String, loginName: String, password: String, verifyCode: String,
                       enableSaveLoginTime: Boolean, showLoading: Boolean, type: RequestLoginV4Bean.LoginType,
                       phone: String, phoneValidateCode: String) {
        // Also sends the device session id. enableSaveLoginTime becomes signIn's isAuto flag,
        // which only reaches the view on failure.
        signIn(service.login(corpCode, loginName, password, verifyCode, type.value, phone, phoneValidateCode,
            SessionUtil.getAccessLoginId()), corpCode, loginName, password, null, enableSaveLoginTime)
    }

    override fun ssoLogin(corpCode: String, loginName: String, sign: String, timestamp: String) {
        // SSO has no password, so an empty string is stored as the user's password, and isAuto is
        // always true.
        signIn(service.ssoLogin(corpCode, loginName, sign, timestamp), corpCode, loginName, "", null, true)
    }

    override fun wxLogin(corpCode: String, loginName: String, wxLoginUserInfo: WxLoginUserInfo, isAuto: Boolean) {
        // The WeChat info is passed to signIn so a failure callback can hand it back to the view.
        signIn(service.wxLogin(corpCode, loginName, wxLoginUserInfo.openId, wxLoginUserInfo.unionId,
            wxLoginUserInfo.nickName, wxLoginUserInfo.headImgUrl), corpCode, loginName, "", wxLoginUserInfo, isAuto)
    }

    override fun fastLogin(corpCode: String, loginName: String, password: String, verifyCode: String, isFromLogin: Boolean) {
        // The result is the integer under loginCheckType. Failure is reported with isFromFastLogin
        // true and no WeChat info.
        service.fastLogin(corpCode, loginName, password, verifyCode, SessionUtil.getAccessLoginId())
            .compose(RxJavaUtil.applySchedulers())
            .subscribe({ view?.fastLoginResult(it.get("loginCheckType").asInt) }, {
                view?.loginFailureResult(ExceptionHandle.handleException(it), corpCode, loginName, password, null, false, true)
            })
    }

    override fun refreshValidateCode(accessLoginId: String) {
        service.refreshValidateCode(accessLoginId)
            .compose(RxJavaUtil.applySchedulers())
            .subscribe({ view?.refreshValidateCodeResult(it.get("validateCode").asString) }, {
                // A captcha refresh has no credentials, so its failure reports empty strings and
                // both flags false.
                view?.loginFailureResult(ExceptionHandle.handleException(it), "", "", "", null, false, false)
            })
    }

    /** 登录成功：保存用户（记住密码时另存明文密码），再取必要数据 */
    private fun signIn(request: Observable<LoginUserBean>, corpCode: String, loginName: String, password: String,
                       wxLoginUserInfo: WxLoginUserInfo?, isAuto: Boolean) {
        // The user is saved to GlobalData before the view is notified. The password is stored as
        // entered, which is empty for SSO and WeChat.
        request.compose(RxJavaUtil.applySchedulers()).subscribe({ user ->
            GlobalData.getInstance().userInfo = UserInfoBean(user.userId, user.userName, user.loginName, user.corpCode, password)
            view?.loginResult()
            // With the remember_password flag set, the entered password is written under
            // plaintext_password; otherwise that key is removed, so it tracks the latest
            // successful sign-in.
            if (TbcSPUtils.getSP().getBoolean("remember_password", false)) {
                TbcSPUtils.getSP().put("plaintext_password", password)
            } else {
                TbcSPUtils.getSP().remove("plaintext_password")
            }
            // An override result skips the necessary-data request, so loginNecessaryDataResult is
            // not called on that path.
            if (user.override) view?.loginOverrideResult() else requestNecessaryData(user.userId)
        }, {
            // The error is normalized by ExceptionHandle, so the view may receive an ApiException
            // carrying a server code and captcha.
            view?.loginFailureResult(ExceptionHandle.handleException(it), corpCode, loginName, password, wxLoginUserInfo, isAuto, false)
        })
    }

    private fun requestNecessaryData(userId: String) {
        // On failure the view still gets an empty NecessaryDataBean, so the flow after login
        // continues without ad data.
        service.necessaryData(userId).compose(RxJavaUtil.applySchedulers()).subscribe({
            // The ad image downloads on a background thread, and only when a URL is present; the
            // view is notified without waiting for it.
            if (it.adImageUrl.isNotEmpty()) ImageDownloadUtil.getInstance().download(it.adImageUrl)
            view?.loginNecessaryDataResult(it)
        }, { view?.loginNecessaryDataResult(NecessaryDataBean()) })
    }
}
