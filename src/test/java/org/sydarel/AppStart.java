/*
 * Walks the app from its launcher screen the way a user would see it start. A login is saved
 * first, then each screen the previous one started is built from its intent and set up, for at
 * most three screens. After a pause on each, print writes that screen's visible view tree to
 * standard output, with class names, resource ids, texts and hints.
 */
package org.sydarel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sydarel.mvp.presenter.activity.LaunchActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: boots the real CloudApplication against the server replacement,
 * saves the login of a server user, launches LaunchActivity and prints what the screens it goes on
 * to (the main screen) show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Saved before LaunchActivity is built, so its setup already finds a logged-in user.
        TestServer.loginAs("13800000000", "USER");
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("server " + System.getProperty("sydarel.baseUrl"));
        // follows the screens the app opens by itself from the launcher
        for (int i = 0; activity != null && i < 3; i++) {
            // lets the screen's calls answer (the main screen loads once the storage keys arrive)
            long settled = System.currentTimeMillis() + 2000;
            // The condition depends only on the clock and turns true after two seconds, so here
            // waitFor serves as a fixed pause rather than a check on the screen.
            TestServer.waitFor(() -> System.currentTimeMillis() > settled);
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "");
            // getNextStartedActivity consumes the recorded intent; a null ends the walk early.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The next screen gets the started intent itself, so its extras reach it as they would
            // from a real start.
            activity = next == null ? null
                    : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /**
     * Prints one line per view, depth first, each child indented two spaces more than its parent.
     * A view that is not VISIBLE is skipped along with its whole subtree.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        // Only ids above this bound are looked up by entry name; views with NO_ID or a lower id
        // print their class alone.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The hint is appended only when one is set; the text is always quoted, even when it
            // is empty.
            line += " \"" + textView.getText() + "\"" + (textView.getHint() != null ? " hint=\"" + textView.getHint() + "\"" : "");
        }
        System.out.println(indent + line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
