package com.norranix.listenme;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norranix.listenme.app.AboutActivity;
import com.norranix.listenme.app.InputActivity;
import com.norranix.listenme.app.MainActivity;
import com.norranix.listenme.app.PullBugActivity;
import com.norranix.listenme.app.ResetActivity;
import com.norranix.listenme.app.SinaLoginActivity;
import com.norranix.listenme.app.UserInfoActivity;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.norranix.listenme.model.UserInfoModel;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15 to 19: the drawer and menus, profile settings, editing one field, feedback, about. */
public class ProfileTest extends AppTestBase {

    private String newUser(String phone, String nick) {
        String id = call(l -> new UserInfoActionImpl(app).addNewUser(phone, "secret1", phone, l));
        set(id, "userNick", nick);
        return id;
    }

    /** Changes one field of the user on the server, as the core does. */
    private String set(String id, String key, String value) {
        return call(l -> new UserInfoActionImpl(app).updataUser(id, "", key, value, l));
    }

    private UserInfoModel user(String id) {
        return call(l -> new UserInfoActionImpl(app).queryByUserId(id, "1", "15", l));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the clock run until the screen shows a Snackbar with this text. */
    private static void snack(Activity a, String text) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            TextView bar = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            return bar != null && bar.getText().toString().equals(text);
        });
    }

    /** Picks a drawer item and returns the screen it started. */
    private static Intent drawer(MainActivity main, int item, Class<?> screen) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        Intent next = nextStarted(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void drawerMenusAndBackKey() {
        String id = newUser("13900000015", "小明");
        app.setUserid(id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        TextView nick = nav.getHeaderView(0).findViewById(R.id.nav_usernick);
        waitFor(() -> nick.getText().toString().equals("小明"));
        assertEquals(id, drawer(main, R.id.nav_my, UserInfoActivity.class).getStringExtra("userid"));
        drawer(main, R.id.nav_reset, ResetActivity.class);
        drawer(main, R.id.nav_pullbug, PullBugActivity.class);
        drawer(main, R.id.nav_share, AboutActivity.class);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.toolar_my));
        Intent my = nextStarted(main);
        assertEquals(UserInfoActivity.class.getName(), my.getComponent().getClassName());
        assertEquals(id, my.getStringExtra("userid"));
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_send));
        snack(main, "确定要退出应用?");

        // a guest: no profile, settings ask for a login; the back key asks before leaving
        app.setUserid("0");
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView guestNav = guest.findViewById(R.id.nav_view);
        assertEquals("未登录", ((TextView) guestNav.getHeaderView(0).findViewById(R.id.nav_usernick)).getText().toString());
        guest.onNavigationItemSelected(guestNav.getMenu().findItem(R.id.nav_reset));
        snack(guest, "请先登录，再继续");
        assertNull(shadowOf(guest).getNextStartedActivity());
        assertFalse(guest.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        snack(guest, "确定要退出应用?");
    }

    @Test
    public void profileSettingsLoadEditAvatarClearAndSignOut() throws Exception {
        String id = newUser("13900000016", "小红");
        set(id, "sex", "女");
        set(id, "useryears", "20");
        app.setUserid(id);
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        waitFor(() -> text(reset, R.id.reset_edtxt_nick).equals("小红"));
        assertEquals("小红", text(reset, R.id.userinfo_reset_txt_username));
        assertEquals("女", text(reset, R.id.reset_edtxt_sex));
        assertEquals("20", text(reset, R.id.reset_edtxt_years));

        // the nick edited in InputActivity comes back
        reset.findViewById(R.id.reset_edtxt_nick).performClick();
        Intent edit = shadowOf(reset).getNextStartedActivityForResult().intent;
        assertEquals("nick", edit.getStringExtra("type"));
        shadowOf(reset).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("type", "nick").putExtra("data", "小红红"));
        assertEquals("小红红", text(reset, R.id.reset_edtxt_nick));
        assertEquals("小红红", text(reset, R.id.userinfo_reset_txt_username));

        // the avatar tapped in the picker is uploaded
        File pic = new File(Environment.getExternalStorageDirectory() + "/ImageSelector/Pictures/me.png");
        pic.getParentFile().mkdirs();
        Files.write(pic.toPath(), PNG);
        reset.findViewById(R.id.userinfo_reset_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(reset).getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);
        ImageSelectorActivity picker = open(ImageSelectorActivity.class, pick.intent);
        ArrayList<View> images = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(images, pic.getPath(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        images.get(0).performClick();
        shadowOf(reset).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        UserInfoModel[] u = new UserInfoModel[1];
        waitFor(() -> !(u[0] = user(id)).getUserAvatar().isEmpty());
        try (InputStream in = new URL(app.getString(R.string.BASEURL) + "upload/img/" + u[0].getUserAvatar()).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }

        // clear the cache
        File old = new File(CACHE, "old16.png");
        Files.write(old.toPath(), PNG);
        reset.findViewById(R.id.reset_btn_clear).performClick();
        snack(reset, "缓存清除完成！");
        assertFalse(old.exists());

        // sign out
        BaseUtils bu = new BaseUtils();
        bu.setShareP("token", "t16", app);
        reset.findViewById(R.id.reset_btn_out).performClick();
        assertEquals("", bu.getShareP("token", app));
        assertEquals("0", app.getUserid());
        assertEquals(SinaLoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
    }

    /** Saves the field and checks that the screen hands back the value with its type. */
    private static String save(InputActivity input, String type) {
        input.onOptionsItemSelected(new RoboMenuItem(R.id.toolar_save));
        waitFor(input::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals(type, shadowOf(input).getResultIntent().getStringExtra("type"));
        return shadowOf(input).getResultIntent().getStringExtra("data");
    }

    @Test
    public void editOneFieldSavesIt() {
        String id = newUser("13900000017", "旧名");
        app.setUserid(id);
        InputActivity input = open(InputActivity.class, new Intent().putExtra("type", "nick").putExtra("data", "旧名"));
        EditText ed = input.findViewById(R.id.input_ed);
        assertEquals("旧名", ed.getText().toString());
        ed.setText("新名");
        assertEquals("新名", save(input, "nick"));
        assertEquals("新名", user(id).getUserNick());

        input = open(InputActivity.class, new Intent().putExtra("type", "sex").putExtra("data", "男"));
        assertEquals("男", save(input, "sex")); // untouched, the current value stays
        input = open(InputActivity.class, new Intent().putExtra("type", "sex").putExtra("data", "男"));
        input.findViewById(R.id.radiowoman).performClick();
        assertEquals("女", save(input, "sex"));
        assertEquals("女", user(id).getUserSex());
    }

    @Test
    public void feedbackIsSentOnlyWhenBothFieldsAreFilled() {
        PullBugActivity bug = Robolectric.buildActivity(PullBugActivity.class).setup().get();
        EditText mail = bug.findViewById(R.id.pullbug_ed_email);
        TextView ok = bug.findViewById(R.id.pullbug_btn_ok);
        String before = ok.getText().toString();
        int sent = server.outbox().size();
        mail.setText("fan@mail.example");
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ok.getText().toString());

        ((EditText) bug.findViewById(R.id.pullbug_ed_remark)).setText("希望能加上夜间模式");
        ok.performClick();
        waitFor(() -> ok.getText().toString().equals("非常感谢您的建议！"));
        List<String> out = server.outbox();
        assertEquals(sent + 1, out.size());
        assertTrue(out.get(sent), out.get(sent).contains("希望能加上夜间模式"));
    }

    @Test
    public void aboutShowsTheAboutText() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertFalse(text(about, R.id.about_text).isEmpty());
        assertEquals(about.getString(R.string.about_text), text(about, R.id.about_text));
    }
}
