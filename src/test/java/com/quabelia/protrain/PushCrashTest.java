package com.quabelia.protrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.quabelia.protrain.ask.AskTrainerChatActivity;
import com.quabelia.protrain.newchanges.HomeScrnActivity;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

/** Pushes through both GCM services, the chat screen they open, and crash reports mailed by ACRA. */
@RunWith(RobolectricTestRunner.class)
public class PushCrashTest {

    /**
     * The action a pushed message arrives with; a push with it reaches both GCM services.
     */
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Before
    public void startBackend() throws Exception {
        AppDriver.start();
        // A new process starts with the chat screen closed; an earlier test may have left it open.
        AskTrainerChatActivity.chat_screen = false;
    }

    /**
     * Hands the device a push as the push service does (a broadcast to the app's package), runs
     * each service the app's receivers start, and gives the notification each one posts (null for
     * none).
     */
    @SuppressWarnings("unchecked")
    private static List<Notification> push(String action, String... extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The category carries the app's package, as the push service addresses its broadcasts.
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        // Extras come as key, value pairs. An odd count throws on the missing value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Receivers run on the main looper. Until it idles no service has started, and the loop
        // below finds none.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = new ArrayList<>();
        Intent started;
        // One pass per started service, in the order they started. A push that reaches both
        // services yields two entries.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Every started service is taken to be an IntentService; the cast is unchecked.
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(started.getComponent().getClassName());
            // Runs the service's work on this thread, so its notification is posted before the
            // next line reads it.
            Robolectric.buildIntentService(service, started).create().handleIntent();
            // Only notification id 0 is read. It is null when the service posted nothing under
            // that id.
            posted.add(shadowOf(manager).getNotification(0));
            // Cleared so the next service's entry shows only what that service posted.
            manager.cancel(0);
        }
        return posted;
    }

    private static String text(Notification notification) {
        // The text may be a CharSequence that is not a String; String.valueOf makes it comparable,
        // and a missing text reads as "null".
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The screen a tap on the notification opens, without opening it. */
    private static String opens(Notification notification) {
        // Reads the intent the PendingIntent holds without sending it, so no screen starts.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /** Taps the notification: its intent opens the screen. */
    private static Activity tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        return AppDriver.next();
    }

    @Test
    public void pushShowsItsTextAndOpensHome() throws Exception {
        // Logged in, a plain push opens home. Logged out it opens the login screen instead.
        AppDriver.logIn("ann@example.com", "secret1");
        // the registration id reaches the old library's service, which only logs it
        List<Notification> posted = push("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "APA91b-device-1");
        // One service started, but nothing was posted and nothing opened.
        assertEquals(1, posted.size());
        assertNull(posted.get(0));
        assertNull(AppDriver.started());

        posted = push(RECEIVE, "message", "New HP Envy module is out");
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertEquals("ProTrain", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals("New HP Envy module is out", text(notification));
            assertEquals(HomeScrnActivity.class.getName(), opens(notification));
        }
        // Only the first is tapped; both targets were already checked.
        assertEquals(HomeScrnActivity.class, tap(posted.get(0)).getClass());
    }

    @Test
    public void chatPushNamesTheSenderOpensTheChatAndIsQuietThere() throws Exception {
        AppDriver.logIn("ann@example.com", "secret1");
        List<Notification> posted = push(RECEIVE, "type", "chat", "message", "Is the Envy 13 in stock?",
                "user_id", "102", "user_name", "Tom Tan");
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertEquals("New message from Tom Tan", text(notification));
            assertEquals(AskTrainerChatActivity.class.getName(), opens(notification));
        }
        // The tap leaves the chat on screen for the next push.
        Activity chat = tap(posted.get(0));
        String texts = AppDriver.texts(chat);
        assertTrue(texts, texts.contains("Tom Tan\n") && texts.contains("Is the Envy 13 in stock?"));

        // With the chat screen showing, both services stay quiet.
        posted = push(RECEIVE, "type", "chat", "message", "Thanks!", "user_id", "102", "user_name", "Tom Tan");
        assertEquals(2, posted.size());
        assertNull(posted.get(0));
        assertNull(posted.get(1));
    }

    @Test
    public void pushWhileLoggedOutOpensTheLoginScreen() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        AppDriver.tap(home.findViewById(R.id.btnMenu));
        ((ListView) home.findViewById(R.id.lvMenu)).performItemClick(null, MenuFragment.LOGOUT, 0);
        // Logging out from the menu lands on the login screen.
        assertEquals(Login_Activity.class, AppDriver.next().getClass());

        List<Notification> posted = push(RECEIVE, "message", "Hello");
        assertEquals(2, posted.size());
        assertEquals(Login_Activity.class, tap(posted.get(0)).getClass());
        // The second notification's target is checked without a second tap.
        assertEquals(Login_Activity.class.getName(), opens(posted.get(1)));
        posted = push(RECEIVE, "type", "chat", "message", "Hello", "user_id", "102", "user_name", "Tom Tan");
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertEquals(Login_Activity.class.getName(), opens(notification));
        }
    }

    /**
     * A device starts each app process afresh, with the runtime's handler for uncaught exceptions
     * (it logs and ends the process). This JVM keeps ACRA from the first app it started and has no
     * such handler, so ACRA would hand the crash on to null: give the JVM a handler that logs, and
     * start the app again, so its ACRA starts with this app and that handler behind it.
     */
    private static void freshProcess(Application app) throws Exception {
        // Printing, rather than ending the process, keeps the test JVM running after the crash.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.err.println("process ended: " + e));
        Field started = ACRA.class.getDeclaredField("mApplication");
        started.setAccessible(true);
        // ACRA's static application is cleared so its start-up runs again in onCreate.
        started.set(null, null);
        app.onCreate();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system choose a free port. The socket is closed again so the mail server
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /** The app started afresh with its crash mail going to the port on this machine; a user logs in and a thread crashes. */
    private static void crashMailingTo(int port, String message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        freshProcess(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("smtp_host", "127.0.0.1").putString("smtp_port", "" + port).commit();
        // Logs in as the user whose id the report must carry (102).
        AppDriver.logIn("tom@example.com", "secret2");

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "crashing");
        crashing.start();
        // The crash happens off the main thread. join returns once the uncaught handler has run
        // and the thread has ended.
        crashing.join();
    }

    @Test
    public void crashIsMailedWithDeviceVersionUserAndStack() throws Exception {
        int port = freePort();
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            crashMailingTo(port, "stock list was empty");

            // The crash does not wait for the mail, so allow up to 20 s for the one message.
            assertTrue(smtp.waitForIncomingEmail(20000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("CRASH REPORT", mail.getSubject());
            String body = GreenMailUtil.getBody(mail);
            // Labels and spacing must match the body exactly, including "Android Version :"
            // running straight into the release.
            assertTrue(body, body.contains("Device : " + Build.BRAND + "-" + Build.MODEL));
            assertTrue(body, body.contains("Android Version :" + Build.VERSION.RELEASE));
            assertTrue(body, body.contains("User-id: 102"));
            assertTrue(body, body.contains("App Version : 1"));
            assertTrue(body, body.contains("java.lang.IllegalStateException: stock list was empty"));
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void crashThatCouldNotBeMailedIsMailedAtTheNextStart() throws Exception {
        int port = freePort();
        // No server listens on the port yet, so sending this report fails.
        crashMailingTo(port, "mail server was down");
        // Waits up to 100 × 100 ms = 10 s for ACRA's send threads to end, so the failed attempt is
        // over before a server appears.
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().equals("org.acra.SendWorker")); i++) {
            Thread.sleep(100);
        }

        // A server now listens on the same port the app was told to use.
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            // The report that could not be sent is mailed only when the app starts again.
            freshProcess(RuntimeEnvironment.getApplication());
            assertTrue(smtp.waitForIncomingEmail(20000, 1));
            assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).contains("java.lang.IllegalStateException: mail server was down"));
        } finally {
            smtp.stop();
        }
    }
}
