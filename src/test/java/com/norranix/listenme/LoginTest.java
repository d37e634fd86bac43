/*
 * Drives the sign-in screens under Robolectric: Weibo and phone sign-in through SinaLoginActivity,
 * guest mode, password login, registration, and password reset by a phone code. The Weibo profile
 * a test needs is set in weibo.* system properties before the screen is used, and they are cleared
 * after each test. Results are checked on screen through the button labels the screens rewrite,
 * and also through the core actions, the saved token preference and the intents the screens start.
 */
package com.norranix.listenme;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norranix.listenme.app.LoginActivity;
import com.norranix.listenme.app.MainActivity;
import com.norranix.listenme.app.RegeditActivity;
import com.norranix.listenme.app.ResetPasswordActivity;
import com.norranix.listenme.app.SinaLoginActivity;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.core.ActionCallBackListener;
import com.norranix.listenme.core.TokenAction;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.norranix.listenme.model.UserInfoModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 3 to 8: Weibo and phone sign-in, guest mode, password login, register, reset password. */
public class LoginTest extends AppTestBase {
    /**
     * Reads saved preferences, such as the token the sign-in screens store.
     */
    private final BaseUtils mBU = new BaseUtils();

    @After
    public void clearWeibo() {
        // Clears every weibo property any test here may set, so no later test sees them.
        for (String k : new String[]{"uid", "phone", "name", "gender", "avatar"}) System.clearProperty("weibo." + k);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A core call that answers a String (see call). */
    private static String ask(Consumer<ActionCallBackListener<String>> action) {
        // Only pins the answer type to String, so the lambdas that use it need no type witness.
        return call(action);
    }

    /** Taps the field (which restores the button's label), then the button: the label right after. */
    private static String tap(Activity a, int field, int button) {
        a.findViewById(field).performClick();
        a.findViewById(button).performClick();
        return label(a, button);
    }

    /** Taps a sign-in button on SinaLoginActivity and waits out its pause: the intent for MainActivity. */
    private Intent signIn(int button) {
        SinaLoginActivity sina = Robolectric.buildActivity(SinaLoginActivity.class).setup().get();
        sina.findViewById(button).performClick();
        // The token preference turning non-empty marks the sign-in as done.
        waitFor(() -> !mBU.getShareP("token", app).isEmpty());
        // Running the looper for 1.1 s then lets the screen's delay pass before it starts
        // MainActivity.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent main = nextStarted(sina);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The intent carries the same user id the app now holds.
        assertEquals(app.getUserid(), main.getStringExtra("userid"));
        return main;
    }

    @Test
    public void weiboSignInRegistersAndCopiesProfile() throws Exception {
        UserInfoActionImpl action = new UserInfoActionImpl(app);
        String base = app.getString(R.string.BASEURL);
        // A seed user uploads a PNG, so the Weibo avatar URL points at a real file under
        // upload/img.
        String seedId = ask(l -> action.addNewUser("13900000030", "seedpwd", "13900000030", l));
        File png = new File(FILES + "seed.png");
        Files.write(png.toPath(), PNG);
        assertNotNull(ask(l -> action.updataUser(seedId, png.getPath(), "useravatar", "seed.png", l)));

        System.setProperty("weibo.uid", "5003003003");
        System.setProperty("weibo.name", "听风");
        // Gender f is expected to be stored as the female sex label.
        System.setProperty("weibo.gender", "f");
        System.setProperty("weibo.avatar", base + "upload/img/seed.png");
        String id = signIn(R.id.sinalogin_weibologin).getStringExtra("userid");
        // The Weibo uid becomes the user name, and the saved token is that uid as well.
        assertEquals(id, ask(l -> action.queryByUserName("5003003003", l)));
        assertNotEquals("0", id);
        assertEquals("5003003003", mBU.getShareP("token", app));

        // the profile is copied after MainActivity opens
        UserInfoModel[] u = new UserInfoModel[1];
        // Polls until avatar and sex are set and the nick is no longer the uid. The array lets the
        // lambda hand out the last answer.
        waitFor(() -> !(u[0] = call(l -> action.queryByUserId(id, "1", "15", l))).getUserAvatar().isEmpty()
                && !u[0].getUserSex().isEmpty() && !u[0].getUserNick().equals("5003003003"));
        assertEquals("听风", u[0].getUserNick());
        assertEquals("女", u[0].getUserSex());
        // The stored avatar name is served under upload/img with the same bytes as the seed image.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "upload/img/" + u[0].getUserAvatar()).openConnection();
        assertEquals(200, c.getResponseCode());
        assertArrayEquals(PNG, c.getInputStream().readAllBytes());
    }

    @Test
    public void phoneSignInRegistersAndLogsIn() {
        // Phone sign-in registers the phone as the user name and saves it as the token.
        System.setProperty("weibo.phone", "13900000040");
        String id = signIn(R.id.sinalogin_phonelogin).getStringExtra("userid");
        assertNotEquals("0", id);
        assertEquals(id, ask(l -> new UserInfoActionImpl(app).queryByUserName("13900000040", l)));
        assertEquals("13900000040", mBU.getShareP("token", app));
    }

    @Test
    public void guestLooksAroundButMustLoginToRecord() {
        SinaLoginActivity sina = Robolectric.buildActivity(SinaLoginActivity.class).setup().get();
        // Both look-around buttons, on the Weibo screen and on the login screen, start
        // MainActivity.
        sina.findViewById(R.id.sinalogin_looklook).performClick();
        Intent intent = nextStarted(sina);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_looklook).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        MainActivity main = open(MainActivity.class, intent);
        // A guest holds the user id 0.
        assertEquals("0", app.getUserid());
        // A guest's down on the fab brings up the login-first snackbar and keeps the recording
        // panel hidden.
        main.findViewById(R.id.fab).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TextView[] bar = new TextView[1];
        waitFor(() -> (bar[0] = main.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text)) != null);
        assertEquals("请先登录，再继续", bar[0].getText().toString());
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.home_rll_say).getVisibility());
    }

    @Test
    public void passwordLoginChecksFormatAndSavesToken() {
        String id = ask(l -> new UserInfoActionImpl(app).addNewUser("13900000060", "secret6", "13900000060", l));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A 7-digit phone fails the phone rule before the password is looked at.
        type(a, R.id.login_username, "1390000");
        type(a, R.id.login_userpwd, "secret6");
        assertEquals("手机号码格式不正确！", tap(a, R.id.login_username, R.id.login_ok));
        type(a, R.id.login_username, "13900000060");
        // Five characters fail the 6 to 18 character password rule.
        type(a, R.id.login_userpwd, "12345");
        assertEquals("密码格式为6-18位,非中文！", tap(a, R.id.login_userpwd, R.id.login_ok));
        // A well-formed but wrong password goes through the login call, and its label arrives
        // later, so it is waited for.
        type(a, R.id.login_userpwd, "wrong66");
        tap(a, R.id.login_userpwd, R.id.login_ok);
        waitFor(() -> label(a, R.id.login_ok).equals("用户名或密码错误."));

        type(a, R.id.login_userpwd, "secret6");
        tap(a, R.id.login_userpwd, R.id.login_ok);
        Intent main = nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(id, main.getStringExtra("userid"));
        // The saved token maps back through TokenAction to the same id the intent carried.
        waitFor(() -> !mBU.getShareP("token", app).isEmpty());
        assertEquals(id, ask(l -> new TokenAction(app).queryByIs(mBU.getShareP("token", app), l)));
    }

    @Test
    public void registerByPhoneCode() {
        UserInfoActionImpl action = new UserInfoActionImpl(app);
        // The number is registered beforehand, so once the code request is answered the register
        // button refuses it.
        ask(l -> action.addNewUser("13900000070", "secret7", "13900000070", l));
        RegeditActivity old = Robolectric.buildActivity(RegeditActivity.class).setup().get();
        type(old, R.id.reg_username, "13900000070");
        type(old, R.id.reg_userpwd, "secret7");
        type(old, R.id.reg_number, "123456");
        old.findViewById(R.id.reg_getnumber).performClick();
        // Waits until a code has been issued for the number, which means the code request went
        // out.
        waitFor(() -> server.lastCode("13900000070") != null);
        assertEquals("手机号已注册！", tap(old, R.id.reg_number, R.id.reg_regbut));

        RegeditActivity reg = Robolectric.buildActivity(RegeditActivity.class).setup().get();
        type(reg, R.id.reg_username, "13900000071");
        type(reg, R.id.reg_userpwd, "secret7");
        // A wrong code comes first, so the code error label must appear before the real code is
        // tried.
        type(reg, R.id.reg_number, "000000");
        reg.findViewById(R.id.reg_getnumber).performClick();
        // until the code request's answer ("0": not registered) is in, the screen says 已注册
        waitFor(() -> !tap(reg, R.id.reg_number, R.id.reg_regbut).equals("手机号已注册！"));
        waitFor(() -> label(reg, R.id.reg_regbut).equals("验证码错误！"));
        // Entering the code that was actually sent completes registration, and one more click
        // closes the screen.
        type(reg, R.id.reg_number, server.lastCode("13900000071"));
        tap(reg, R.id.reg_number, R.id.reg_regbut);
        waitFor(() -> label(reg, R.id.reg_regbut).equals("注册成功！点击登陆！"));
        reg.findViewById(R.id.reg_regbut).performClick();
        assertTrue(reg.isFinishing());

        // The new account's id matches the one that logging in with the chosen password answers.
        String id = ask(l -> action.queryByUserName("13900000071", l));
        assertEquals(id, ask(l -> action.loginUser("13900000071", "secret7", l)));
    }

    @Test
    public void resetPasswordByPhoneCode() {
        UserInfoActionImpl action = new UserInfoActionImpl(app);
        String id = ask(l -> action.addNewUser("13900000080", "oldpwd8", "13900000080", l));
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // A number with no account is refused at the code request itself.
        type(a, R.id.rspw_username, "13900000089");
        type(a, R.id.rspw_userpwd, "newpwd8");
        a.findViewById(R.id.rspw_getnumber).performClick();
        waitFor(() -> label(a, R.id.rspw_regbut).equals("手机号不存在！"));

        type(a, R.id.rspw_username, "13900000080");
        a.findViewById(R.id.rspw_getnumber).performClick();
        waitFor(() -> server.lastCode("13900000080") != null);
        // Types the code issued for the real number.
        type(a, R.id.rspw_number, server.lastCode("13900000080"));
        // the code request's answer (the user's id) is not shown, and until it is in a tap does
        // nothing: tap until the screen answers (each later tap sets the same password)
        Button b = a.findViewById(R.id.rspw_regbut);
        // The success label the loop below waits for.
        String done = "修改成功！点击登陆！";
        waitFor(() -> {
            if (!b.getText().toString().equals(done)) b.performClick();
            return b.getText().toString().equals(done);
        });
        // The new password logs in. The old one answers null and leaves a failure, which is
        // cleared first so the one checked must be fresh.
        assertEquals(id, ask(l -> action.loginUser("13900000080", "newpwd8", l)));
        failure = null;
        assertNull(ask(l -> action.loginUser("13900000080", "oldpwd8", l)));
        assertNotNull(failure);
    }
}
