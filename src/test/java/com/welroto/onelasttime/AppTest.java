/*
 * Base class for the app's Robolectric tests. Before each test it starts a StubServer into the
 * shared static field and routes AsyncTask work to a paused executor, so HTTP calls run only
 * inside answer(). Subclasses call launch or login to seed UserPrefs, call answer() after any
 * action that sends a request, and read any shown message with snackbar.
 */
package com.welroto.onelasttime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import backend.StubServer;

import com.welroto.onelasttime.util.UserPrefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The app on Robolectric against the stub server; the app's HTTP tasks run when answer() says. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer stub;
    private final PausedExecutorService tasks = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        stub = StubServer.start();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // The support library's singleton outlives Robolectric's reset: drop the last test's receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Lets the app's HTTP tasks reach the stub and delivers their answers on the main looper. */
    protected void answer() {
        do {
            // Idles the main looper so pending posts and task results are delivered, then runs
            // every queued background task. It repeats until a pass runs no tasks, because
            // handling one answer may start another request.
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.runAll() > 0);
    }

    /** MessageActivity for a logged-in user, its first answers delivered. */
    protected MessageActivity launch(String phone) {
        login("Ivy", phone);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        answer();
        return activity;
    }

    protected static void login(String name, String phone) {
        new UserPrefs(RuntimeEnvironment.getApplication()).saveLogin(name, phone);
    }

    protected static String snackbar(Activity activity) {
        // Idling first lets a snackbar posted by the last action attach before its text view is
        // looked up; a null result means no snackbar is showing.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
