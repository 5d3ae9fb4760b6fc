/*
 * CC component named biz_login_provider that serves calls from the login module. onCall picks the
 * handler by action name and builds a result, success unless a case replaces it. It sends that
 * result at once before returning false. start() launches screens from any Context.
 */
package com.galmetra.android.defaults.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.galmetra.android.defaults.IndexActivity;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.uc.ui.popup.PrivacyPolicyPopup;
import com.galmetra.biz.login.constant.LoginConstants;
import com.galmetra.biz.login.ui.FastLoginActivity;
import com.galmetra.lib.base.TbcWebKt;

import stub.wechat.WxAuthApi;

/**
 * 登录模块调用的应用功能：隐私政策弹窗、应用名、微信登录、进入首页、广告内容和快速登录页
 */
public class LoginComponent implements IComponent {

    @Override
    public String getName() {
        return "biz_login_provider";
    }

    @Override
    public boolean onCall(CC cc) {
        Context context = cc.getContext();
        // Default result. Only the WeChat case and unknown actions replace it with an error, and
        // the app-name case replaces it with a value.
        CCResult result = CCResult.success();
        switch (cc.getActionName()) {
            case "login_privacy_popup":
                new PrivacyPolicyPopup(context).showPopupWindow();
                break;
            case "login_get_app_name":
                result = CCResult.successWithNoKey(context.getString(R.string.app_name));
                break;
            case "login_intent_wx_login":
                // A null user means the auth API is not ready, for example before init3rdSDK has
                // registered it.
                WxAuthApi.WxUser user = WxAuthApi.authorize(context);
                if (user == null) {
                    result = CCResult.error("微信未初始化");
                    break;
                }
                // The WeChat profile goes out as a local broadcast under WX_CALLBACK_ONBIND, so
                // only receivers in this process get it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("WX_CALLBACK_ONBIND")
                        .putExtra(LoginConstants.WX_OPENID, user.openId)
                        .putExtra(LoginConstants.WX_UNIONID, user.unionId)
                        .putExtra(LoginConstants.WX_NICKNAME, user.nickName)
                        .putExtra(LoginConstants.WX_HEADIMGURL, user.headImgUrl));
                break;
            case "login_intent_index":
            // The normal and offline entries both land on IndexActivity.
            case "login_intent_offline":
                start(context, new Intent(context, IndexActivity.class));
                break;
            case "login_intent_ad_content":
                TbcWebKt.intent2TbcWeb(context, cc.<String>getParamItem("data_name_login_ad_content_title"),
                        cc.<String>getParamItem("data_name_login_ad_content_url"));
                break;
            case "login_intent_fast_login":
                // The check type is read from the call's no-key parameter as an Integer.
                start(context, new Intent(context, FastLoginActivity.class)
                        .putExtra("login_check_type", cc.<Integer>getParamItemWithNoKey()));
                break;
            default:
                result = CCResult.error("unknown action " + cc.getActionName());
        }
        CC.sendCCResult(cc.getCallId(), result);
        return false;
    }

    static void start(Context context, Intent intent) {
        // A non-Activity Context, such as the Application, needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity; an Activity keeps the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
