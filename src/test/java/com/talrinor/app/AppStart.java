/*
 * Starts the company server on the port named by the "port" system property (0 when it is unset),
 * with its answers read from stubs/server/data, then builds the launcher under Robolectric. The
 * test follows the first activity the launcher started and builds that screen from the same
 * intent. It walks the screen's view tree and prints every visible text view that has an id. The
 * server is stopped only at the end, so an exception on the way leaves it running.
 */
package com.talrinor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CompanyServer;

/**
 * The README's start command: the company-server stand-in on 127.0.0.1, then the launcher under
 * Robolectric; prints the screen the launcher opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CompanyServer server = new CompanyServer(Integer.getInteger("port", 0), new File("stubs/server/data"));
        server.start();
        System.out.println("company server at " + server.getBaseUrl());
        GuardTrackerActivity launcher = Robolectric.buildActivity(GuardTrackerActivity.class).setup().get();
        // The launcher must have started an activity during setup; otherwise next is null and
        // reading its component throws.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Building the screen from the launcher's own intent gives it the same extras the real
        // start would carry.
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("screen: " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // A hidden or gone view returns before the recursion below, so its whole subtree is
        // skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            TextView text = (TextView) view;
            // Edit fields also print their hint in parentheses, e.g. "  name:  (Full name)" for an
            // empty field; other text views print only their text.
            String hint = text instanceof EditText && text.getHint() != null ? " (" + text.getHint() + ")" : "";
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": " + text.getText() + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
