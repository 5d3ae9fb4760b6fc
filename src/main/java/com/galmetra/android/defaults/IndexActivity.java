/*
 * Entry screen. It reads the signed-in user from GlobalData. With no user it opens LoginActivity
 * with a NORMAL login request and closes itself; otherwise it shows the user's name and login name
 * in a padded text view built in code.
 */
package com.galmetra.android.defaults;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.biz.login.mvp.model.bean.LoginIntentBean;
import com.galmetra.biz.login.ui.LoginActivity;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.UserInfoBean;

/**
 * 启动页即首页：未登录时打开登录页，已登录时显示当前用户
 */
public class IndexActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null user means nobody is signed in.
        UserInfoBean user = GlobalData.getInstance().getUserInfo();
        if (user == null) {
            LoginIntentBean bean = new LoginIntentBean();
            bean.setType(LoginIntentBean.Type.NORMAL);
            startActivity(new Intent(this, LoginActivity.class).putExtra("login_intent_login_data", bean));
            // finish() takes this screen off the stack so Back from the login page does not come
            // here, and return skips building the view.
            finish();
            return;
        }
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(getString(R.string.index_signed_in_user, user.getUserName(), user.getLoginName()));
        setContentView(textView);
    }
}
