/*
 * Stand-in for the WeChat sign-in SDK (README, "Stand-ins"): an app registers itself, then an
 * authorisation request is answered with the WeChat user signed in on this device, which is set
 * here (a bound seed user of stubs/data/login.json by default).
 */
package stub.wechat;

import android.content.Context;

public final class WxAuthApi {

    /** The signed-in WeChat user as the SDK hands it over after the user agrees. */
    public static final class WxUser {
        public final String openId;
        public final String unionId;
        public final String nickName;
        public final String headImgUrl;

        public WxUser(String openId, String unionId, String nickName, String headImgUrl) {
            this.openId = openId;
            this.unionId = unionId;
            this.nickName = nickName;
            this.headImgUrl = headImgUrl;
        }
    }

    private static volatile Context registeredApp;
    private static volatile WxUser signedInUser =
            new WxUser("wx_open_zhangsan", "wx_union_zhangsan", "张三", "");

    private WxAuthApi() {
    }

    public static void registerApp(Context context) {
        registeredApp = context.getApplicationContext();
    }

    public static boolean isRegistered(Context context) {
        return registeredApp != null && registeredApp == context.getApplicationContext();
    }

    public static void setSignedInUser(WxUser user) {
        signedInUser = user;
    }

    /** The signed-in user, or null when this app has not registered. */
    public static WxUser authorize(Context context) {
        return isRegistered(context) ? signedInUser : null;
    }
}
