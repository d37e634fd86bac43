package com.norranix.listenme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.norranix.listenme.app.BaseApplication;
import com.norranix.listenme.core.ActionCallBackListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server, started on the port that the
 * BASEURL setting names, and makes the device's app folders, which Android would make.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String FILES = "/data/data/com.norranix.listenme/files/";
    public static final String CACHE = "/data/data/com.norranix.listenme/cache/";
    /** a 1x1 PNG */
    protected static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
    /** what the recorder would have written */
    protected static final byte[] VOICE = "AMR voice bytes".getBytes();
    protected static StubServer server;
    protected BaseApplication app;
    /** code and message of the last call() that failed */
    protected static String failure;

    @Before
    public void startServer() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        new File(FILES).mkdirs();
        new File(CACHE).mkdirs();
        if (server == null) {
            server = StubServer.start(Uri.parse(app.getString(R.string.BASEURL)).getPort());
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Runs the main looper, where the HTTP answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier done) {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 500 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    /** Makes one core call and waits for it: the data on success, null on failure (see failure). */
    @SuppressWarnings("unchecked")
    protected static <T> T call(Consumer<ActionCallBackListener<T>> action) {
        Object[] out = new Object[2];
        action.accept(new ActionCallBackListener<T>() {
            @Override public void onSuccess(T Data) { out[0] = Data; out[1] = "ok"; }
            @Override public void onFailure(String errorCode, String message) { failure = errorCode + " " + message; out[1] = "fail"; }
        });
        waitFor(() -> out[1] != null);
        return (T) out[0];
    }

    /** The next Activity that the screen, or the app's context, asked Android to start. */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Puts a recording under that name in the app's files folder, as the recorder would; gives the name. */
    protected static String voice(String name) {
        try {
            Files.write(new File(FILES + name).toPath(), VOICE);
        } catch (IOException e) { throw new RuntimeException(e); }
        return name;
    }

    /** Starts the Activity that the intent names, as Android would. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }
}
