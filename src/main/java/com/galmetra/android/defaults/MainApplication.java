package com.galmetra.android.defaults;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.UserInfoBean;

public class MainApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Utils.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /** 当前登录用户的 id */
    public static String getUserId_2() {
        UserInfoBean userInfo = GlobalData.getInstance().getUserInfo();
        return userInfo == null ? "" : userInfo.getUserId();
    }

    /** 当前登录用户的企业编码 */
    public static String getCorpCode() {
        UserInfoBean userInfo = GlobalData.getInstance().getUserInfo();
        return userInfo == null ? "" : userInfo.getCorpCode();
    }
}
