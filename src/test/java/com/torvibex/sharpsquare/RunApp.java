/*
 * Starts the app from the launcher the way a device would, waits for its start screen to finish
 * loading, then saves a picture of that screen and prints where it went. The test store is
 * installed first, so the start screen has a billing answer to wait for.
 */
package com.torvibex.sharpsquare;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Not a test (its name matches no surefire pattern): starts the app as a device would, from the
 * launcher, lets the start screen settle and saves a screenshot of it.
 * mvn -B test -Dtest=RunApp   (the screenshot: target/start-screen.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        // Runs before the launch, so the start screen finds the test store when it first asks
        // billing.
        AppHost.installStore();
        // The first screen the launcher intent opens. The settle check and the screenshot both
        // read this instance.
        final Activity start = AppHost.startLauncher();
        // the start screen is ready once billing has answered and the progress is gone
        AppHost.settle(() -> start.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        // A -Dscreenshot=path system property overrides where the picture is written.
        File screenshot = AppHost.screenshot(start, System.getProperty("screenshot", "target/start-screen.png"));
        System.out.println("App started: " + start.getClass().getName() + ", screenshot " + screenshot.getAbsolutePath());
    }
}
