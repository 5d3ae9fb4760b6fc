/*
 * CC component named child_provide with one action. That action opens ResetPasswordActivity with
 * the login_intent_pwd_data bundle passed through and answers success; any other action gets an
 * error result.
 */
package com.galmetra.android.defaults.component;

import android.content.Intent;
import android.os.Bundle;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.galmetra.biz.login.ui.ResetPasswordActivity;

/**
 * 账号相关页面：重置密码前核对账号
 */
public class ChildComponent implements IComponent {

    @Override
    public String getName() {
        return "child_provide";
    }

    @Override
    public boolean onCall(CC cc) {
        if ("child_intent_reset_pw_check_account_provide".equals(cc.getActionName())) {
            LoginComponent.start(cc.getContext(), new Intent(cc.getContext(), ResetPasswordActivity.class)
                    .putExtra("login_intent_pwd_data", cc.<Bundle>getParamItem("login_intent_pwd_data")));
            CC.sendCCResult(cc.getCallId(), CCResult.success());
        } else {
            CC.sendCCResult(cc.getCallId(), CCResult.error("unknown action " + cc.getActionName()));
        }
        // false tells CC the result was already sent above, so it does not wait for a later one.
        return false;
    }
}
