/*
 * Drives the real login, registration, password-reset and profile screens under Robolectric
 * against a BackendServer started fresh for each test, so accounts and SMS codes never carry over
 * between tests. Clicks return at once while the screens' requests complete later, and waitFor
 * bridges the two by idling the main looper until a condition holds. Each test uses its own phone
 * number. Tests that leave a code countdown running set isStop before they end.
 */
package com.belnomex.bevatingting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.function.UserManageController;
import com.belnomex.standin.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Login, register, reset password and the child's profile against the back end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        BackendServer.useFor(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 20 ms and idles the main looper between checks so that posted callbacks and UI
     * updates run. The assertion fails once 40 s pass without the condition holding. The condition
     * is checked before the first idle, so a condition that is already true returns at once.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000; // a download step may wait out a 30 s network timeout
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String requestCode(Activity a, String phone) throws Exception {
        // Remembers the previous code so that a repeated request for the same phone waits for a
        // new code rather than the old one. For a phone that was never sent a code, before is
        // null.
        String before = server.lastCode(phone);
        type(a, R.id.ed_phone, phone);
        a.findViewById(R.id.btn_getcode).performClick();
        waitFor(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(before));
        return server.lastCode(phone);
    }

    /** Registers through the screen; returns the activity (its countdown is stopped). */
    private RegisterActivity register(String phone, String password, String code) throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A null code means the code the server just issued is typed. Any other value, such as a
        // wrong code, is typed as given.
        String issued = requestCode(a, phone);
        type(a, R.id.ed_code, code == null ? issued : code);
        type(a, R.id.ed_pwd, password);
        a.findViewById(R.id.btn_register).performClick();
        // Either outcome ends the wait: the success popup, or the button becoming clickable again
        // after a refused request.
        waitFor(() -> a.oneButtonPopupWindow != null || a.findViewById(R.id.btn_register).isClickable());
        a.isStop = true;
        return a;
    }

    /** Opens the sign-in screen, fills both fields and taps sign in. */
    private LoginActivity tapLogin(String phone, String password) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.ed_phone, phone);
        type(a, R.id.ed_pwd, password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    /** Signs in through the screen; returns the result popup's title. */
    private String login(String phone, String password) throws Exception {
        LoginActivity a = tapLogin(phone, password);
        // Both success and failure end in the no-button popup, so its title tells which one
        // happened.
        waitFor(() -> a.noButtonPopupWindow != null);
        return a.noButtonPopupWindow.tvTitle.getText().toString();
    }

    @Test
    public void leavingWhileSigningInShowsNoResultPopup() throws Exception {
        LoginActivity a = tapLogin("13800000000", "123456");
        // Back is pressed before the sign-in reply is handled. When the button is clickable again
        // the request has finished, and no result popup may have appeared.
        a.onBackPressed();
        waitFor(() -> a.findViewById(R.id.btn_login).isClickable());
        assertNull(a.noButtonPopupWindow);
    }

    @Test
    public void registeredPhoneSignsInWithItsPasswordOnly() throws Exception {
        RegisterActivity r = register("13800000001", "abc123", null);
        assertEquals("注册成功", r.oneButtonPopupWindow.tvTitle.getText().toString());
        r.oneButtonPopupWindow.button.performClick();
        // Tapping the success popup's button must start the profile screen next.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());

        // A wrong password must fail first, which shows that only the right one works. The
        // successful login then has to leave the app signed in.
        assertEquals("登录失败", login("13800000001", "wrong99"));
        assertEquals("登录成功", login("13800000001", "abc123"));
        assertTrue(new UserManageController().isLogin());
    }

    @Test
    public void aRegisteredAccountsProfileIsOnTheBackEnd() throws Exception {
        RegisterActivity r = register("13912345678", "abc123", null);
        r.oneButtonPopupWindow.button.performClick();
        // The profile screen is built from the intent the register popup started, so it receives
        // the same extras.
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
        type(u, R.id.edt_userInfo_nick, "朵朵");
        u.findViewById(R.id.btn_userInfo_save).performClick();
        // Each poll signs in again on a new LoginActivity until the saved nick shows up in the
        // cached child info.
        waitFor(() -> login("13912345678", "abc123").equals("登录成功") && "朵朵".equals(new UserManageController().getCacheChildInfo().getNick()));
    }

    @Test
    public void wrongOrExpiredSmsCodeIsRefused() throws Exception {
        // 000000 is typed instead of the issued code, so registration must be refused with no
        // popup and the button label unchanged.
        RegisterActivity r = register("13800000002", "abc123", "000000");
        assertNull(r.oneButtonPopupWindow);
        assertEquals("注册", ((android.widget.Button) r.findViewById(R.id.btn_register)).getText().toString());
        r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(r, R.id.ed_code, requestCode(r, "13800000002"));
        type(r, R.id.ed_pwd, "abc123");
        // Moves the server clock ahead one hour (3,600,000 ms) between requesting the code and
        // using it, so the code has expired.
        server.advanceClock(3600000);
        r.findViewById(R.id.btn_register).performClick();
        // A final copy for the lambda, because r is reassigned above and so cannot be captured.
        RegisterActivity expired = r;
        waitFor(() -> expired.findViewById(R.id.btn_register).isClickable());
        r.isStop = true;
        assertNull(r.oneButtonPopupWindow);
        // Neither attempt created the account, so signing in must fail.
        assertEquals("登录失败", login("13800000002", "abc123"));
    }

    @Test
    public void resetChangesThePassword() throws Exception {
        register("13800000003", "abc123", null);
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        String code = requestCode(a, "13800000003");
        type(a, R.id.ed_code, code);
        type(a, R.id.ed_pwd, "newpw9");
        a.findViewById(R.id.btn_register).performClick();
        // The reset screen finishes itself on success. After that, the old password must fail and
        // the new one must succeed.
        waitFor(a::isFinishing);
        assertEquals("登录失败", login("13800000003", "abc123"));
        assertEquals("登录成功", login("13800000003", "newpw9"));
    }

    @Test
    public void fieldsAreCheckedBeforeAnyRequest() throws Exception {
        // The password is six characters only when its spaces count and four without them. The
        // screen must reject it as too short.
        tapLogin("13800000004", " ab12 ");
        // Checked without waitFor, so the validation toast must appear on the click itself, before
        // any request.
        assertEquals("密码不得少于6位，请重输", ShadowToast.getTextOfLatestToast());

        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An 11-digit number that the screen must refuse as malformed, both when getting a code
        // and when registering.
        type(r, R.id.ed_phone, "12800000000");
        r.findViewById(R.id.btn_getcode).performClick();
        assertEquals("手机号格式有误，请重输", ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.btn_register).performClick();
        assertEquals("手机号格式有误，请重输", ShadowToast.getTextOfLatestToast());
        type(r, R.id.ed_phone, "13800000004");
        r.findViewById(R.id.btn_getcode).performClick();
        // A three-digit code fails the six-digit rule.
        type(r, R.id.ed_code, "123");
        r.findViewById(R.id.btn_register).performClick();
        assertEquals("验证码为6位，请重输", ShadowToast.getTextOfLatestToast());
        r.isStop = true;
    }

    @Test
    public void codeButtonCountsDown() throws Exception {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        requestCode(r, "13800000005");
        android.widget.Button b = (android.widget.Button) r.findViewById(R.id.btn_getcode);
        // After a successful request the button shows the countdown label and stays disabled.
        waitFor(() -> b.getText().toString().equals("59秒后获取"));
        assertFalse(b.isEnabled());
        // Setting secondsLeft to 0 skips the rest of the countdown, so the button re-enables and
        // its label is restored without waiting.
        r.secondsLeft = 0;
        waitFor(b::isEnabled);
        assertEquals("获取验证码", b.getText().toString());
        r.isStop = true;
    }

    @Test
    public void profileIsKeptAndSignOutForgetsIt() throws Exception {
        register("13800000006", "abc123", null);
        login("13800000006", "abc123");
        // Both profile screens are opened with the type extra set to 3.
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class,
                new android.content.Intent().putExtra("type", 3)).setup().get();
        type(u, R.id.edt_userInfo_nick, "豆豆");
        u.findViewById(R.id.rb_userInfo_boy).performClick();
        u.findViewById(R.id.btn_userInfo_save).performClick();
        // Checked right after the click without waitFor, so saving must update the cached child
        // info at once.
        assertEquals("豆豆", new UserManageController().getCacheChildInfo().getNick());
        assertEquals("male", new UserManageController().getCacheChildInfo().getGender());
        u = Robolectric.buildActivity(UserInfoActivity.class, new android.content.Intent().putExtra("type", 3)).setup().get();
        // Signing out must clear both the login state and the cached child info.
        u.findViewById(R.id.btn_userInfo_logout).performClick();
        assertFalse(new UserManageController().isLogin());
        assertNull(new UserManageController().getCacheChildInfo());
    }
}
