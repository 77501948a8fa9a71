package com.quabelia.protrain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quabelia.protrain.server.Constant;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;

/** Runs the app as a user would: the backend on this machine, the device online or not, screens followed as they open. */
public class AppDriver {

    public static Backend backend;

    /** Starts a fresh backend, points the app at it and puts the device online. */
    public static void start() throws Exception {
        // The backend is kept in a static field across tests, so an earlier one is stopped before
        // another is started in its place.
        if (backend != null) {
            backend.stop();
        }
        // As the device's runtime does, an uncaught exception is logged: ACRA's handler (a crash
        // test starts it again behind this one) would otherwise end the whole JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.err.println("uncaught in " + thread + ": " + e));
        backend = Backend.start();
        // The app builds every request from BASE_URL, so it must point at this backend before any
        // screen opens; each start() may give a new address.
        Constant.BASE_URL = backend.baseUrl();
        online(true);
    }

    public static void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Offline means no active network at all, not a disconnected one. Background data stays on
        // in both states, so only connectivity changes.
        shadowOf(manager).setActiveNetworkInfo(connected ? info : null);
        shadowOf(manager).setBackgroundDataSetting(true);
    }

    /** Lets the main looper and the background tasks run until both are quiet. */
    public static void settle() throws InterruptedException {
        // Returns only after five quiet rounds in a row, because a finished task can post to the
        // main looper, and that can start another task. The loop gives up after 1500 rounds, at
        // least 15 seconds of 10 ms sleeps, without failing.
        for (int quiet = 0, round = 0; quiet < 5 && round < 1500; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // Only this pool is watched. A task handed from one executor to the next can leave it
            // briefly empty, which the five-round count covers.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
        // Moves the looper clock two seconds on so delayed posts due in that time run too. The
        // idle() after it runs what they posted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume, and settle() lets the tasks
        // those steps start finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the launcher activity of the manifest. */
    public static Activity launchApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Opens the screen that the app last asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Intent later;
        // Every intent started since the last look is drained, and only the last is opened; the
        // earlier ones are dropped.
        while ((later = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intent = later;
        }
        return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The launcher's way to the login screen: the app with no stored session. */
    public static Activity openLogin() throws Exception {
        launchApp();
        return next();
    }

    /** Logs in on the login screen as a user does; returns the screen the app shows next. */
    public static Activity logIn(Activity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        tap(login.findViewById(R.id.btnLogin));
        Activity next = next();
        // A refused login starts nothing, so the caller gets the login screen back.
        return next == null ? login : next;
    }

    public static Activity logIn(String email, String password) throws Exception {
        return logIn(openLogin(), email, password);
    }

    /** The screen the app asked to open since the last look, without opening it; null for none. */
    public static String started() {
        // Reading the intent takes it off the queue, so a later next() will not see it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps a view and lets what it starts run. */
    public static void tap(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    /** The day offset days from today (yyyy-MM-dd). */
    public static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Months and years roll over: day(-1) on the first of a month is the last day of the month
        // before.
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** The first shown view under root whose text is this, searched depth first. */
    public static TextView withText(View root, String wanted) {
        // Only the view's own visibility is checked, so a visible text inside a hidden parent
        // still matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(wanted) && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the calendar's cell of a day (yyyy-MM-dd). */
    public static void tapDay(CalendarPickerView calendar, String date) throws Exception {
        for (int month = 0; month < calendar.getAdapter().getCount(); month++) {
            // Each month is built anew with no recycled view, so months not scrolled into view are
            // still searched.
            View monthView = calendar.getAdapter().getView(month, null, calendar);
            CalendarCellView cell = cell(monthView, date);
            if (cell != null) {
                tap(cell);
                return;
            }
        }
        throw new AssertionError("no cell for " + date);
    }

    private static CalendarCellView cell(View view, String date) throws Exception {
        // A month grid also shows days of the months beside it. Only this month's cells are
        // matched, so a date is never tapped in a neighbour's grid.
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isCurrentMonth()) {
            Object descriptor = view.getTag();
            // The cell's date comes from its tag by reflection; a tag with no getDate throws.
            java.lang.reflect.Method getDate = descriptor.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            if (new SimpleDateFormat("yyyy-MM-dd", Locale.US).format((Date) getDate.invoke(descriptor)).equals(date)) {
                return (CalendarCellView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = cell(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the screen shows, one per line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view and everything under it are skipped; empty texts add no line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Laid out at a fixed 1080 by 1920 whatever the qualifiers; a second shot with the same
        // name overwrites the file.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
