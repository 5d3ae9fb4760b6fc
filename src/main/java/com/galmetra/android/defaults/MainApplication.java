/*
 * Application set-up. It stores itself as the process-wide Context, initialises the utility and
 * component libraries, and registers the login and child components with CC. Third-party SDKs
 * start only once the stored privacy flag is true. The static helpers read the current user from
 * GlobalData and return an empty string when nobody is signed in.
 */
package com.galmetra.android.defaults;

import android.app.Application;
import android.content.Context;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.Utils;
import com.galmetra.android.defaults.component.ChildComponent;
import com.galmetra.android.defaults.component.LoginComponent;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.UserInfoBean;
import com.galmetra.lib.base.utils.TbcSPUtils;
import com.liulishuo.filedownloader.FileDownloader;

import stub.wechat.WxAuthApi;

public class MainApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getContext() is non-null for everything started below, including
        // init3rdSDK.
        context = this;
        Utils.init(this);
        CC.init(this);
        CC.registerComponent(new LoginComponent());
        CC.registerComponent(new ChildComponent());
        // Until consent is stored the SDKs stay off; init3rdSDK is public static, so it can also
        // be called after onCreate.
        if (TbcSPUtils.getSP().getBoolean("agreed_privacy_policy", false)) {
            init3rdSDK();
        }
    }

    /** 第三方 SDK：同意隐私政策后才初始化（之后每次启动时） */
    public static void init3rdSDK() {
        WxAuthApi.registerApp(context);
        // The cast relies on context holding the Application set in onCreate.
        FileDownloader.setupOnApplicationOnCreate((Application) context);
    }

    public static Context getContext() {
        return context;
    }

    /** 当前登录用户的 id */
    public static String getCurrentUserId() {
        UserInfoBean userInfo = GlobalData.getInstance().getUserInfo();
        return userInfo == null ? "" : userInfo.getUserId();
    }

    /** 当前登录用户的企业编码 */
    public static String getCorpCode() {
        UserInfoBean userInfo = GlobalData.getInstance().getUserInfo();
        return userInfo == null ? "" : userInfo.getCorpCode();
    }
}
