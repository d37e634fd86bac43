package com.norranix.listenme;

import android.content.Intent;

import com.norranix.listenme.app.MainActivity;
import com.norranix.listenme.app.SinaLoginActivity;
import com.norranix.listenme.app.SplashActivity;
import com.norranix.listenme.app.WelcomActivity;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.core.TokenAction;
import com.norranix.listenme.core.UserInfoActionImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Jobs 1, 2 and 21: the launcher's routing, the first-run welcome, push and analytics at start. */
public class AppStartTest extends AppTestBase {
    private final BaseUtils mBU = new BaseUtils();

    /** Starts the launcher activity as Android would and says which screen it opens. */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().get();
        // it waits 2 s of the device's clock, counted from the start or from the server's answer: let that clock run
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return splash.isFinishing();
        });
        Intent next = nextStarted(splash);
        System.out.println("SplashActivity opens " + next.getComponent().getShortClassName() + " " + next.getExtras());
        return next;
    }

    @Test
    public void firstRunShowsWelcomeOnce() {
        Intent intent = launch();
        assertEquals(WelcomActivity.class.getName(), intent.getComponent().getClassName());
        WelcomActivity welcom = open(WelcomActivity.class, intent);
        welcom.findViewById(R.id.welcom_root).performClick();
        assertEquals(SinaLoginActivity.class.getName(), nextStarted(welcom).getComponent().getClassName());
        // no token yet: the next start skips the welcome and asks for a login
        assertEquals(SinaLoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void savedTokenOpensMainWithItsUser() {
        mBU.setShareP("firsrun", "false", app);
        String id = call(l -> new UserInfoActionImpl(app).addNewUser("13800000001", "secret1", "13800000001", l));
        String token = call(l -> new TokenAction(app).add(id, l));
        mBU.setShareP("token", token, app);
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(id, main.getStringExtra("userid"));
        assertEquals(id, app.getUserid());

        mBU.setShareP("token", "no-such-token", app);
        assertEquals(SinaLoginActivity.class.getName(), launch().getComponent().getClassName());
    }
}
