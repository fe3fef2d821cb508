/*
 * Builds each activity from the intent that started it, gives the activity time to run, prints its
 * visible texts, then takes the application's next started intent, until none is left. The first
 * intent names EntryActivity directly. The finally block stops the server even when a screen fails
 * to build.
 */
package com.fenronix.one;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenronix.one.activity.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

/**
 * README's start command (mvn -B -q test -Dtest=StartApp): the replacement server on a free loopback port, the app
 * pointed at it, EntryActivity launched, then each started activity, printed with its texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StartApp {
    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        System.setProperty("fenronix.server", server.url());
        try {
            Intent next = new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class);
            while (next != null) {
                // The component's class is loaded by name and must be an Activity, or asSubclass
                // throws ClassCastException; setup runs the lifecycle through resume.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // Five seconds of the app's time, for its requests and timers
                for (int i = 0; i < 50; i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                List<String> texts = new ArrayList<String>();
                // Starting from the decor view covers the whole window.
                collect(activity.getWindow().getDecorView(), texts);
                System.out.println("== " + activity.getClass().getName());
                for (String text : texts) {
                    System.out.println("   " + text);
                }
                // Intents with no component are skipped, because the loop needs a class name to
                // build the activity.
                do {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                } while (next != null && next.getComponent() == null);
            }
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A text view adds its text, or its hint in brackets when the text is empty, so empty
            // fields still show what they ask for; a view with neither adds nothing.
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
