package com.welvitec.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The README's start command: launches StartActivity as the launcher does, lets the program run, and prints each
 * screen it reaches with the texts on it and every toast. Not a test (surefire's default names skip it).
 */
public class RunProgram extends AppTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("backend: " + System.getProperty("app.baseUrl"));
        Activity screen = launchApp();
        show(screen);
        ShadowApplication shadow = shadowOf(app);
        String lastToast = null;
        for (long quiet = 0; quiet < 8000; quiet += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (toast() != null && !toast().equals(lastToast)) {
                lastToast = toast();
                System.out.println("toast: " + lastToast);
            }
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(cls, next).setup().get();
                show(screen);
                quiet = 0;
            }
        }
        System.out.println("reached: " + screen.getClass().getSimpleName());
    }

    private static void show(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + a.getClass().getName());
        System.out.println("  shows: " + screenText(a.getWindow().getDecorView()));
    }
}
