/*
 * Drives the app's account screens under Robolectric against the server object inherited from
 * AppTest. It covers registering with an SMS code, the register form's input checks, logging in,
 * resetting a password and logging out. The helpers chain together: register() reaches
 * RegisterActivity through LoginActivity, fill() types the form and submits it, and logIn() fills
 * TrueLoginActivity and taps its button. Results are read from toasts, the next started activity,
 * UserInfoManger, the saved userInfo.txt and the server's users, smsCodes, calls and down
 * collections. Checks that depend on a server reply go through waitFor; the ones the app makes on
 * its own input are asserted straight away.
 */
package com.mitanor.goodluck.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mitanor.goodluck.AppTest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.home.HomeActivity;
import com.mitanor.goodluck.main.home.fortune.view.CommonFortuneLoginDialog;
import com.mitanor.goodluck.main.home.mine.MineInfoChangeActivity;
import com.mitanor.goodluck.main.home.mine.MinePersonalDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * An 11-digit number; registerChecksItsInput shows that a 7-digit one is refused as badly
     * formed.
     */
    private static final String PHONE = "13912345678";

    /**
     * The compound input views reuse inner ids such as ed_text and ed_content, so the outer view
     * is looked up first and the inner field is found inside it.
     */
    private static void type(View input, int field, String text) {
        ((EditText) input.findViewById(field)).setText(text);
    }

    private RegisterActivity register() throws Exception {
        // Each activity here is started with an empty Intent, so the screens get no extras unless
        // a test adds them.
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login.findViewById(R.id.tv_register));
        // This only checks that the register link would open RegisterActivity; the next line
        // starts a fresh instance instead of following that intent.
        assertEquals(RegisterActivity.class, nextStartedClass(login));
        return start(RegisterActivity.class, new Intent());
    }

    /** Fills the register form, asking the server for a code when code is null. */
    private void fill(RegisterActivity screen, String phone, String password, String code) throws Exception {
        type(screen.findViewById(R.id.input_mobile), R.id.ed_text, phone);
        type(screen.findViewById(R.id.input_password), R.id.ed_text, password);
        if (code == null) {
            // Tapping tv_code asks the server for a code. The server stores it in smsCodes rather
            // than sending it, so the test waits for that entry and reads the code back from it.
            click(screen.findViewById(R.id.tv_code));
            waitFor(() -> server.smsCodes.containsKey(phone));
            code = server.smsCodes.get(phone);
        }
        // The code field keeps its text in ed_content, not ed_text like the other two inputs.
        type(screen.findViewById(R.id.input_code), R.id.ed_content, code);
        click(screen.findViewById(R.id.tv_login));
    }

    @Test
    public void registerWithTheSmsCodeSavesTheUserAndAsksForTheProfile() throws Exception {
        RegisterActivity screen = register();
        fill(screen, PHONE, "secret1", null);
        // The wait is on the saved file rather than on isLogin, so the assertions below run only
        // once the user has been written to the files dir.
        waitFor(() -> new File(CornApplication.getInstance().getFilesDir(), "userInfo.txt").exists());
        assertTrue(UserInfoManger.getGlobalInstance().isLogin());
        // A freshly registered user has not been through UpdateInfo, so the app goes on to the
        // profile screen instead of home.
        assertEquals(MineInfoChangeActivity.class, nextStartedClass(screen));
    }

    @Test
    public void registerChecksItsInput() throws Exception {
        RegisterActivity screen = register();
        // Each case passes a non-null code so that fill never asks the server for one. The first
        // four messages are asserted at once, so the app must reject these inputs before it makes
        // any request.
        fill(screen, "", "secret1", "1");
        assertEquals("请输入手机号", lastToast());
        fill(screen, "1391234", "secret1", "1");
        assertEquals("手机号格式错误", lastToast());
        fill(screen, PHONE, "", "1");
        assertEquals("请输入密码", lastToast());
        fill(screen, PHONE, "secret1", "");
        assertEquals("请输入验证码", lastToast());
        // The server makes six-digit codes with %06d, so this seven-character value can never
        // match. The rejection comes back from the server, which is why this case waits instead of
        // asserting.
        fill(screen, PHONE, "secret1", "000000x");
        waitFor(() -> "验证码错误".equals(lastToast()));
    }

    @Test
    public void registeringAPhoneTakenMeanwhileSaysSo() throws Exception {
        RegisterActivity screen = register();
        type(screen.findViewById(R.id.input_mobile), R.id.ed_text, PHONE);
        click(screen.findViewById(R.id.tv_code));
        waitFor(() -> server.smsCodes.containsKey(PHONE));
        // The phone gets taken on the server after a code was sent but before the form is
        // submitted, so the Regist route's byPhone check refuses the registration.
        server.register(PHONE, "李", "四", "19800101");
        fill(screen, PHONE, "secret1", server.smsCodes.get(PHONE));
        waitFor(() -> "该手机号已注册".equals(lastToast()));
    }

    /**
     * Returns without waiting for the server, so each caller waits for the outcome it expects.
     */
    private TrueLoginActivity logIn(String phone, String password) throws Exception {
        TrueLoginActivity screen = start(TrueLoginActivity.class, new Intent());
        type(screen.findViewById(R.id.input_mobile), R.id.ed_text, phone);
        type(screen.findViewById(R.id.input_password), R.id.ed_text, password);
        click(screen.findViewById(R.id.login_bt));
        return screen;
    }

    /** Registers through the app, completing no profile; returns the phone. */
    private String registered(String password) throws Exception {
        fill(register(), PHONE, password, null);
        waitFor(() -> UserInfoManger.getGlobalInstance().isLogin());
        return PHONE;
    }

    @Test
    public void logInWithAnIncompleteProfileAsksForIt() throws Exception {
        String phone = registered("secret1");
        TrueLoginActivity screen = logIn(phone, "secret1");
        // The login screen finishes once it has handled the reply; only after that is the next
        // started activity checked.
        waitFor(screen::isFinishing);
        assertEquals(MineInfoChangeActivity.class, nextStartedClass(screen));
    }

    @Test
    public void logInWithACompleteProfileGoesHomeWithItsQuota() throws Exception {
        server.register(PHONE, "王", "五", "19900101");
        // users.get(1) assumes the user just added got id 1. The Login route compares the stored
        // password with the parameter as sent, so storing the MD5 hex makes this login succeed
        // only if the app sends the MD5 of the typed password.
        server.users.get(1).password = md5("secret1");
        TrueLoginActivity screen = logIn(PHONE, "secret1");
        // The wait is for the app's call to /Choose/Index after logging in, and only then is
        // HomeActivity checked as the next screen.
        waitFor(() -> server.calls.contains("/Choose/Index"));
        assertEquals(HomeActivity.class, nextStartedClass(screen));
        waitFor(() -> UserInfoManger.getGlobalInstance().getMaxTimes() == 5);
    }

    private static String md5(String text) {
        StringBuilder hex = new StringBuilder();
        MessageDigest md5;
        try {
            // Every Java platform must provide MD5, so reaching the catch means a broken runtime,
            // and the AssertionError fails the test.
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
        // getBytes uses the platform charset, which gives the same bytes for the ASCII passwords
        // used here.
        for (byte b : md5.digest(text.getBytes())) {
            // Lower-case hex, two digits per byte, so the 16-byte digest gives 32 characters; a
            // negative byte such as -1 prints as ff because Formatter treats a Byte as unsigned
            // for %x.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void logInMistakes() throws Exception {
        // An unknown number makes the server reply with its not-registered failure, and the app
        // answers that with CommonFortuneLoginDialog instead of a toast.
        logIn("13700000000", "secret1");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonFortuneLoginDialog);
        server.register(PHONE, "王", "五", "19900101");
        server.users.get(1).password = md5("secret1");
        logIn(PHONE, "wrong1");
        waitFor(() -> "密码错误".equals(lastToast()));
        // With the login route put in server.down, the app is expected to show its network-timeout
        // toast instead of the password error.
        server.down.add("/Account/Login");
        logIn(PHONE, "secret1");
        waitFor(() -> "网络超时，请稍后再试".equals(lastToast()));
    }

    @Test
    public void resetPasswordWithAnSmsCode() throws Exception {
        server.register(PHONE, "王", "五", "19900101");
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putString("key_type", "logout");
        intent.putExtras(extras);
        // The checks run on the activity that recreate returns, so the single step in
        // layout_container must still be there after the screen is rebuilt from the same intent.
        ForgetPasswordActivity screen = (ForgetPasswordActivity) recreate(start(ForgetPasswordActivity.class, intent));
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.layout_container)).getChildCount());
        type(screen.findViewById(R.id.input_mobile), R.id.ed_text, PHONE);
        click(screen.findViewById(R.id.tv_code));
        waitFor(() -> server.smsCodes.containsKey(PHONE));
        type(screen.findViewById(R.id.input_code), R.id.ed_content, server.smsCodes.get(PHONE));
        click(screen.findViewById(R.id.tv_next_step));
        // btn_sure can be found only once the server has accepted the code and the screen has
        // shown its second step.
        waitFor(() -> screen.findViewById(R.id.btn_sure) != null);
        type(screen.findViewById(R.id.input_password), R.id.ed_text, "newpass1");
        click(screen.findViewById(R.id.btn_sure));
        // The server stores whatever the app sends, so this passes only when the new password
        // arrives as its MD5 hex.
        waitFor(() -> server.users.get(1).password.equals(md5("newpass1")));
        assertTrue(GetUrl.ChangePassword(PHONE, "p", "1").endsWith("&type=3"));
    }

    @Test
    public void savedUserStaysLoggedInAndLogsOut() throws Exception {
        loggedIn();
        Activity home = launchHome();
        click(home.findViewById(R.id.layout_mine));
        // With a saved user, the mine tab hides its login link.
        assertEquals(View.GONE, home.findViewById(R.id.tv_login).getVisibility());
        MinePersonalDataActivity data = start(MinePersonalDataActivity.class, new Intent());
        click(data.findViewById(R.id.btn_logout));
        assertFalse(UserInfoManger.getGlobalInstance().isLogin());
        // Logging out must also delete the saved file; otherwise the user would be read back on
        // the next launch.
        assertFalse(new File(CornApplication.getInstance().getFilesDir(), "userInfo.txt").exists());
        // The home activity started before the logout shows the login link again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_login).getVisibility());
    }
}
