/*
 * Runs its own test class through JUnitCore, so the Robolectric runner builds the Android sandbox
 * before launch executes. launch starts the server, builds the login screen and walks its view
 * tree, printing the visible texts and edit fields.
 */
package com.welroto.onelasttime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the stub server, launches UserLoginActivity in Robolectric, the app's host, and
 * prints what the first screen shows. Run it with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Exits with 0 only if launch passed and with 1 otherwise, including when the server or
        // the activity failed.
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StubServer.start();
        System.out.println("Server: " + System.getProperty("onelasttime.server"));
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so returning here prints only what the screen
        // shows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText extends TextView, so it is tested first to print as [hint: text].
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
