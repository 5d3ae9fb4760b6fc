/*
 * Drives the login screens end to end under Robolectric against a local test server that is
 * started before each test and stopped after it. Shared preferences and the click timing are reset
 * first, so no test inherits consent, remembered credentials or click timing. Each test builds
 * LoginActivity from an intent carrying a LoginIntentBean, whose type picks the flow, then types
 * into LoginEditText fields and clicks views. `started` follows where the activity went by
 * draining the application's started-activity queue until the wanted class appears. Server
 * replies, toasts, dialogs and countdowns are awaited with waitFor or by advancing the main
 * looper.
 */
package com.galmetra.android.defaults;

import static com.galmetra.android.defaults.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmetra.biz.login.R;
import com.galmetra.biz.login.mvp.model.bean.LoginIntentBean;
import com.galmetra.biz.login.ui.DebugEnvActivity;
import com.galmetra.biz.login.ui.DoubleCheckPhoneActivity;
import com.galmetra.biz.login.ui.FastLoginActivity;
import com.galmetra.biz.login.ui.LoginActivity;
import com.galmetra.biz.login.ui.LoginOverrideActivity;
import com.galmetra.biz.login.ui.LoginWxBindActivity;
import com.galmetra.biz.login.ui.MeLinkMobileActivity;
import com.galmetra.biz.login.ui.ModifyPasswordActivity;
import com.galmetra.biz.login.ui.ResetPasswordActivity;
import com.galmetra.biz.login.widget.LoginEditText;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.ui.TbcWebActivity;
import com.galmetra.lib.base.utils.FastClickUtil;
import com.galmetra.lib.base.utils.TbcSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import stub.wechat.WxAuthApi;

/** The login jobs against the stand-in server, started from the launcher or as LoginActivity's callers start it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The wx user the wx API reports as signed in by default. Its ids sign in as account U1001.
     * tearDown restores it because one test switches to another user.
     */
    private static final WxAuthApi.WxUser BOUND_WX =
            new WxAuthApi.WxUser("wx_open_zhangsan", "wx_union_zhangsan", "张三", "");

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TbcSPUtils.getSP().clear();
        // The click throttle keeps its last click time in a static long. Zeroing it through
        // reflection means one test's click timing cannot affect the next. The setup fails if the
        // field is renamed.
        Field lastClick = FastClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
        WxAuthApi.setSignedInUser(BOUND_WX);
    }

    /** The start command of the README: prints the visible texts of the screen that opens and saves a PNG of it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp")
    public void launcherOpensLoginFormWithPrivacyPopup() throws Exception {
        // With no user, Index finishes at once and queues a LoginActivity intent of type NORMAL.
        assertTrue(Robolectric.buildActivity(IndexActivity.class).setup().get().isFinishing());
        Intent intent = started(LoginActivity.class);
        assertEquals(LoginIntentBean.Type.NORMAL,
                ((LoginIntentBean) intent.getParcelableExtra("login_intent_login_data")).getType());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Idling runs the work the activity posted during setup, and that is when the privacy
        // popup appears.
        shadowOf(Looper.getMainLooper()).idle();
        // The corp field is hidden but already holds the default corp code that `bean` also uses.
        assertEquals(View.GONE, edit(login, R.id.leLoginCorp).getVisibility());
        assertEquals("kingmed", edit(login, R.id.leLoginCorp).getText());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        printAndSave(login.getWindow().getDecorView(), content.getRootView());

        long now = System.currentTimeMillis();
        // A down and up at (1, 1) of the popup's root, near its top-left corner, leave the popup
        // showing, so such a tap does not dismiss it.
        content.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        content.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());

        TextView tips = content.findViewById(R.id.tvPrivacyPolicyTips);
        Spanned text = (Spanned) tips.getText();
        // The first clickable span in the tips opens the web screen on the privacy policy address.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tips);
        assertTrue(started(TbcWebActivity.class).getStringExtra(TbcWebActivity.EXTRA_URL).contains("login/privacyPolicy"));

        // Agreeing stores the consent flag and registers the wx API, the same state agree() sets
        // up directly.
        content.findViewById(R.id.tvPrivacyPolicyAgree).performClick();
        assertTrue(TbcSPUtils.getSP().getBoolean("agreed_privacy_policy"));
        assertTrue(WxAuthApi.isRegistered(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void disagreeingWithThePrivacyPolicyExits() {
        LoginActivity login = startLogin(bean(LoginIntentBean.Type.NORMAL));
        shadowOf(Looper.getMainLooper()).idle();
        View disagree = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvPrivacyPolicyDisagree);
        // The replacement manager turns System.exit into a SecurityException, so the test JVM
        // survives the disagree path. checkPermission is left empty so every other check passes,
        // including restoring the old manager.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            disagree.performClick();
            fail("the app did not exit");
        } catch (SecurityException expected) {
            // The login screen is already finishing by the time exit is attempted.
            assertTrue(login.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
        // Refusing stores no consent flag.
        assertFalse(TbcSPUtils.getSP().getBoolean("agreed_privacy_policy"));
    }

    @Test
    public void loginOpensIndexAndTheNextStartFillsInTheRememberedCredentials() {
        agree();
        LoginActivity login = startLogin(bean(LoginIntentBean.Type.NORMAL));
        fill(login, "zhangsan", "123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The Index intent is built into a real activity to check that it shows the signed-in
        // user's display name.
        Activity index = Robolectric.buildActivity(IndexActivity.class, started(IndexActivity.class)).setup().get();
        assertTrue(login.isFinishing());
        assertTrue(texts(index.getWindow().getDecorView()).contains("张三"));
        LoginActivity next = startLogin(bean(LoginIntentBean.Type.NORMAL));
        // Without the remember box, the next start fills in only the login name.
        assertEquals("zhangsan", edit(next, R.id.leLoginName).getText());
        assertEquals("", edit(next, R.id.leLoginPassword).getText());

        fill(next, "zhangsan", "123456");
        ((CheckBox) next.findViewById(R.id.cbLoginRememberPw)).setChecked(true);
        next.findViewById(R.id.btnLogin).performClick();
        started(IndexActivity.class);
        LoginActivity third = startLogin(bean(LoginIntentBean.Type.NORMAL));
        // With remember checked, the next start comes up with the box checked and the password
        // filled.
        assertTrue(((CheckBox) third.findViewById(R.id.cbLoginRememberPw)).isChecked());
        assertEquals("123456", edit(third, R.id.leLoginPassword).getText());
    }

    @Test
    public void anAdShowsAfterLoginAndLeadsToItsContentOrTheIndex() {
        agree();
        LoginActivity login = startLogin(bean(LoginIntentBean.Type.NORMAL));
        fill(login, "lisi", "123456");
        login.findViewById(R.id.btnLogin).performClick();
        // For this user the server offers an ad, which shows on the login screen after login
        // instead of leading straight to Index.
        waitFor(() -> login.findViewById(R.id.adLoginLayout).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.ivLoginAdImg).performClick();
        Intent content = started(TbcWebActivity.class);
        assertEquals("安全生产月", content.getStringExtra(TbcWebActivity.EXTRA_TITLE));
        assertTrue(login.isFinishing());

        LoginIntentBean ad = bean(LoginIntentBean.Type.ADVERTISE);
        // The ad image address comes from the content address by swapping one path part. An
        // ADVERTISE start then shows the ad layout at once.
        ad.setAdImageUrl(content.getStringExtra(TbcWebActivity.EXTRA_URL).replace("adContent", "adImage"));
        LoginActivity skipped = startLogin(ad);
        assertEquals(View.VISIBLE, skipped.findViewById(R.id.adLoginLayout).getVisibility());
        skipped.findViewById(R.id.tvLoginAdSkip).performClick();
        started(IndexActivity.class);
        LoginActivity waited = startLogin(ad);
        // Left alone, the ad leads to Index within three seconds of looper time, the same end the
        // skip button reaches at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        started(IndexActivity.class);
        assertTrue(waited.isFinishing());
    }

    @Test
    public void aBlankFieldIsNotSentAndWrongPasswordsBringTheVerifyCode() {
        agree();
        LoginActivity login = startLogin(bean(LoginIntentBean.Type.NORMAL));
        fill(login, "zhangsan", "");
        login.findViewById(R.id.btnLogin).performClick();
        // A blank password is refused with a toast, and the button stays enabled for the next try.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());

        // the blank try reached no server: only the second wrong password brings the verify code
        LoginEditText verify = edit(login, R.id.leLoginVerify);
        fill(login, "zhangsan", "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitToast("用户名或密码错误");
        // The verify field stays hidden after the first wrong password; the second brings it.
        assertEquals(View.GONE, verify.getVisibility());
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> verify.getVisibility() == View.VISIBLE);
        String first = verifyCode(verify);
        // The field's second child shows the code, and clicking it fetches a new one. So the test
        // waits until the shown text changes.
        verify.getChildAt(1).performClick();
        waitFor(() -> !verifyCode(verify).equals(first));

        fill(login, "zhangsan", "123456");
        // The replaced code fails with a toast even with the right password. The code now shown
        // lets the login through.
        verify.setText(first);
        login.findViewById(R.id.btnLogin).performClick();
        waitToast("验证码错误");
        verify.setText(verifyCode(verify));
        login.findViewById(R.id.btnLogin).performClick();
        started(IndexActivity.class);
    }

    @Test
    public void serverCodesLeadWhereLoginActivitySendsThem() {
        agree();
        LoginActivity login = startLogin(bean(LoginIntentBean.Type.NORMAL));
        fill(login, "wangwu", "123456");
        // Each of these users gets a server code that sends LoginActivity to a different screen,
        // with the login name or phone passed along as an extra.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("wangwu", started(ModifyPasswordActivity.class).getStringExtra("data_name_modify_pwd_login_name"));
        fill(login, "zhaoliu", "123456");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("13900000004", started(DoubleCheckPhoneActivity.class).getStringExtra("data_name_double_check_phone"));
        fill(login, "sunqi", "123456");
        login.findViewById(R.id.btnLogin).performClick();
        started(LoginOverrideActivity.class);

        fill(login, "lisi", "");
        login.findViewById(R.id.ivLoginWechat).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // With BOUND_WX signed in and this user typed, the wx icon ends in an alert that the wx
        // account is bound to another account.
        assertEquals("该微信已绑定其他账号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        WxAuthApi.setSignedInUser(new WxAuthApi.WxUser("wx_open_new", "wx_union_new", "新用户", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.ivLoginWechat).performClick();
        // An unbound wx user goes to the bind screen, and the extra carries that user's info,
        // including its union id.
        assertTrue(started(LoginWxBindActivity.class).getStringExtra("data_name_login_wx_user_info").contains("wx_union_new"));
    }

    @Test
    public void offlineTheLastUsersCredentialsOfferTheOfflinePopup() {
        agree();
        TestSupport.signIn("U1001", "zhangsan", "123456");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // signIn records U1001 with this password as the last user. The null network info then
        // puts the activity on its offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = startLogin(bean(LoginIntentBean.Type.NORMAL));
        fill(login, "zhangsan", "654321");
        login.findViewById(R.id.btnLogin).performClick();
        // Offline, a different password for the last user gets its own toast.
        assertEquals(login.getString(R.string.biz_login_pwd_not_same_as_last), ShadowToast.getTextOfLatestToast());
        fill(login, "lisi", "123456");
        login.findViewById(R.id.btnLogin).performClick();
        // A user who never signed in on this device gets a different toast.
        assertEquals(login.getString(R.string.biz_login_first_and_have_no_network), ShadowToast.getTextOfLatestToast());

        fill(login, "zhangsan", "123456");
        login.findViewById(R.id.btnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The exact last credentials open the offline popup, and its confirm leads to Index.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvOfflineConfirm).performClick();
        started(IndexActivity.class);
    }

    @Test
    public void theIconsAndLinksOpenTheirScreens() {
        agree();
        LoginActivity login = startLogin(bean(LoginIntentBean.Type.NORMAL));
        fill(login, "zhangsan", "123456");
        login.findViewById(R.id.ivLoginPhone).performClick();
        Bundle phone = started(MeLinkMobileActivity.class).getBundleExtra("login_intent_me_link_mobile_or_sms_code_sign_in_data");
        // The phone icon passes the corp code and the typed login name to the mobile screen in a
        // bundle.
        assertEquals("kingmed", phone.getString("data_name_modify_pwd_corp_code"));
        assertEquals("zhangsan", phone.getString("data_name_modify_pwd_login_name"));
        login.findViewById(R.id.tvLoginResetPw).performClick();
        Bundle reset = started(ResetPasswordActivity.class).getBundleExtra("login_intent_pwd_data");
        assertEquals("zhangsan", reset.getString("data_name_modify_pwd_login_name"));
        login.findViewById(R.id.tvLoginFast).performClick();
        // The fast login link passes check type 1.
        assertEquals(1, started(FastLoginActivity.class).getIntExtra("login_check_type", -1));

        login.findViewById(R.id.ivLoginWechat).performClick();
        started(IndexActivity.class);
        // With BOUND_WX signed in, the wx icon logs straight in as U1001.
        assertEquals("U1001", GlobalData.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void ipconfigOpensDebugEnvWhoseAnswerFillsTheFields() {
        agree();
        TestSupport.signIn("U1001", "zhangsan", "123456");
        LoginActivity login = startLogin(bean(LoginIntentBean.Type.NORMAL));
        edit(login, R.id.leLoginName).setText("ipconfig");
        // Typing the name alone, with no click, opens the debug environment screen.
        Intent request = started(DebugEnvActivity.class);
        DebugEnvActivity env = Robolectric.buildActivity(DebugEnvActivity.class, request).setup().get();
        ((EditText) env.findViewById(R.id.etDebugCorpCode)).setText("testcorp");
        ((EditText) env.findViewById(R.id.etDebugLoginName)).setText("tester");
        ((EditText) env.findViewById(R.id.etDebugPassword)).setText("pw");
        env.findViewById(R.id.btnDebugEnvOk).performClick();
        // receiveResult hands the debug screen's result back to the login screen, which copies
        // corp, name and password into its fields.
        shadowOf(login).receiveResult(request, shadowOf(env).getResultCode(), shadowOf(env).getResultIntent());
        assertEquals("testcorp", edit(login, R.id.leLoginCorp).getText());
        assertEquals("tester", edit(login, R.id.leLoginName).getText());
        assertEquals("pw", edit(login, R.id.leLoginPassword).getText());

        edit(login, R.id.leLoginName).setText("ipconfig");
        shadowOf(login).receiveResult(started(DebugEnvActivity.class), Activity.RESULT_CANCELED, null);
        // A cancelled result leaves the signed-in user's name in the field, not the name the debug
        // screen filled in before.
        assertEquals("zhangsan", edit(login, R.id.leLoginName).getText());
    }

    @Test
    public void autoTypesShowTheLaunchImageAndLogIn() {
        // No agree() here: every auto type shows the launch layout and reaches Index as U1001
        // without stored consent.
        LoginIntentBean normal = bean(LoginIntentBean.Type.AUTO_NORMAL);
        normal.setLoginName("zhangsan");
        normal.setPassword("123456");
        LoginIntentBean sso = bean(LoginIntentBean.Type.AUTO_SSO);
        sso.setLoginName("zhangsan");
        sso.setSign("sso-sign-zhangsan");
        LoginIntentBean wx = bean(LoginIntentBean.Type.AUTO_WX);
        wx.setOpenId(BOUND_WX.openId);
        wx.setUnionId(BOUND_WX.unionId);
        LoginIntentBean phone = bean(LoginIntentBean.Type.AUTO_PHONE_CODE);
        phone.setPhone("13800000001");
        phone.setPhoneValidateCode("246810");
        // Each bean carries what its flow needs: name and password, name and sign, wx ids, or
        // phone and code.
        for (LoginIntentBean auto : new LoginIntentBean[]{normal, sso, wx, phone}) {
            LoginActivity login = startLogin(auto);
            assertEquals(View.VISIBLE, login.findViewById(R.id.autoLoginLayout).getVisibility());
            started(IndexActivity.class);
            assertEquals(auto.getType() + " signs in", "U1001", GlobalData.getInstance().getUserInfo().getUserId());
            // Clearing the user info makes each pass prove its own sign-in instead of reusing the
            // one before.
            GlobalData.getInstance().setUserInfo(null);
        }
    }

    @Test
    public void aFailedAutoLoginFallsBackToTheFormWithTheMessage() {
        agree();
        LoginIntentBean sso = bean(LoginIntentBean.Type.AUTO_SSO);
        sso.setLoginName("zhangsan");
        sso.setSign("forged");
        // A forged sign fails the check. The activity shows the message and swaps the launch
        // layout for the manual form.
        LoginActivity login = startLogin(sso);
        waitToast("单点登录验证失败");
        assertEquals(View.VISIBLE, login.findViewById(R.id.manualLoginLayout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.autoLoginLayout).getVisibility());
    }

    @Test
    public void backAsksWhetherToExit() {
        agree();
        LoginActivity login = startLogin(bean(LoginIntentBean.Type.NORMAL));
        login.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出应用吗？", shadowOf(dialog).getMessage().toString());
        // Back opens a confirm dialog instead of finishing the activity.
        assertFalse(login.isFinishing());
    }

    /**
     * Stores the consent the popup's agree button would store and initialises the third-party
     * SDKs, the state the first test checks after agreeing.
     */
    private static void agree() {
        TbcSPUtils.getSP().put("agreed_privacy_policy", true);
        MainApplication.init3rdSDK();
    }

    private static LoginIntentBean bean(LoginIntentBean.Type type) {
        LoginIntentBean bean = new LoginIntentBean();
        bean.setType(type);
        bean.setCorpCode("kingmed");
        return bean;
    }

    private static LoginActivity startLogin(LoginIntentBean bean) {
        // The extra key is the one the launcher's own intent carries in the first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("login_intent_login_data", bean);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static LoginEditText edit(Activity activity, int id) {
        // The generic findViewById casts to LoginEditText, so the id must name a view of that
        // type.
        return activity.findViewById(id);
    }

    private static void fill(Activity activity, String loginName, String password) {
        edit(activity, R.id.leLoginName).setText(loginName);
        edit(activity, R.id.leLoginPassword).setText(password);
    }

    private static String verifyCode(LoginEditText verify) {
        // The code is the text of the verify field's second child.
        return ((TextView) verify.getChildAt(1)).getText().toString();
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until an activity of the class is started and returns its intent (others started meanwhile are passed over). */
    private static Intent started(Class<? extends Activity> activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so intents for other classes
            // are consumed and lost. Intents without a component are skipped.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            TextView text = (TextView) view;
            // Depth-first walk: each shown TextView, EditTexts included, adds its text, or its
            // hint in brackets when the text is empty.
            out.append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]").append('\n');
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static void printAndSave(View screen, View popup) throws Exception {
        System.out.println("Visible texts of the start screen:\n" + texts(screen) + texts(popup));
        // The bitmap has the activity's size. The popup is drawn at the canvas origin, so it lands
        // at the top-left whatever its place on screen. Real pixels need the NATIVE graphics mode
        // set on the calling test.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        popup.draw(canvas);
        // The path is relative to the working directory, and the folder must already exist there
        // or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
    }
}
