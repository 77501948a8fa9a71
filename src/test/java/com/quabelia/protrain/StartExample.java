package com.quabelia.protrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quabelia.protrain.newchanges.HomeScrnActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the backend runs, the app starts from its launcher, a promoter logs in and
 * the home screen shows. Prints the texts of each screen and saves screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /**
     * Runs before each test, so every test starts with the backend up.
     */
    @Before
    public void startBackend() throws Exception {
        AppDriver.start();
    }

    @Test
    public void startLogInAndSeeHome() throws Exception {
        // The launcher's screen is only a way in; the assertion applies to the screen it starts
        // next.
        Activity screen = AppDriver.launchApp();
        screen = AppDriver.next();
        assertEquals(Login_Activity.class, screen.getClass());
        System.out.println("== " + screen.getClass().getSimpleName() + "\n" + AppDriver.texts(screen));
        System.out.println("screenshot " + AppDriver.screenshot(screen, "start-login"));

        // The login submits and waits for the screen it opens, so the result is already the home
        // screen.
        screen = AppDriver.logIn(screen, "ann@example.com", "secret1");
        assertEquals(HomeScrnActivity.class, screen.getClass());
        String texts = AppDriver.texts(screen);
        System.out.println("== " + screen.getClass().getSimpleName() + "\n" + texts);
        System.out.println("screenshot " + AppDriver.screenshot(screen, "start-home"));
        // The texts are the failure message, so a failed run shows everything the home screen
        // printed.
        assertTrue(texts, texts.contains("Ann Lee"));
    }
}
