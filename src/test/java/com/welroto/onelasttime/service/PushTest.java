/*
 * Checks push handling under Robolectric: GCM registration, sent once, from MessageActivity
 * through GcmIntentService, and a push delivered through PushListenerService with the app in front
 * or in the background. Each test first signs a user in through AppTest's launch or login, and
 * pushes arrive by starting the listener service with an intent.
 */
package com.welroto.onelasttime.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.welroto.onelasttime.AppTest;
import com.welroto.onelasttime.MessageActivity;
import com.welroto.onelasttime.R;
import com.welroto.onelasttime.util.UserPrefs;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Extras carry the push data and "from" the sender; idling the main looper runs what the
     * service posted to the main thread before the caller asserts.
     */
    private void push(String text) {
        Intent intent = new Intent(app, PushListenerService.class).putExtra("from", "sender")
                .putExtra("text", text).putExtra("name", "Ned").putExtra("number", "9300000009")
                .putExtra("timestamp", "2026-12-15 10:00:00");
        Robolectric.buildService(PushListenerService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationSendsTokenOnce() {
        MessageActivity activity = launch("9300000001");
        // Robolectric only records started services, so the test takes the recorded "register"
        // intent and runs GcmIntentService's onHandleIntent on it directly.
        Intent register = shadowOf(activity).getNextStartedService();
        assertEquals("register", register.getStringExtra("key"));
        Robolectric.buildIntentService(GcmIntentService.class, register).create().get().onHandleIntent(register);
        assertNotNull(stub.token("9300000001"));
        assertTrue(new UserPrefs(app).isGcmTokenRegistered());

        // With the registered flag already set, a second run under a new number must send no
        // token, which is what "once" in the test name means.
        new UserPrefs(app).savePhone("9300000002");
        Robolectric.buildIntentService(GcmIntentService.class, register).create().get().onHandleIntent(register);
        assertNull(stub.token("9300000002"));
    }

    @Test
    public void pushInFrontAddsReceivedRow() {
        MessageActivity activity = launch("9300000003");
        ListView received = (ListView) activity.findViewById(R.id.listViewReceived);
        // Counted before the push, so the check holds whatever rows the launch loaded.
        int rows = received.getAdapter().getCount();
        push("Still thinking of you.");
        assertEquals(rows + 1, received.getAdapter().getCount());
    }

    @Test
    public void pushInBackgroundNotifiesAndOpensReceivedTab() {
        login("Max", "9300000004");
        // A cached-importance entry for the app's own package makes it look backgrounded, so the
        // push should notify instead of adding a row.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        process.pkgList = new String[] {app.getPackageName()};
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        push("Good luck out there.");
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(R.drawable.logo64, notification.getSmallIcon().getResId());
        assertEquals("Good luck out there.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The intent saved in the notification's PendingIntent is replayed into a fresh activity,
        // which must show page 1 of the pager.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
