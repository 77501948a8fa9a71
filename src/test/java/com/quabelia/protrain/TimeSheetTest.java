/*
 * Drives the time sheet screens end to end under Robolectric against the backend AppDriver starts.
 * Each test checks what its taps leave in three places: on screen, in the backend's day records,
 * and in the app's preference queues. Before every test, startBackend replaces the shared geocoder
 * answer, turns location on and clears the activity's static location, so no test sees another's
 * device state. Helpers reach screens by tapping through home, landing and list rows, and find
 * dialogs by a view they hold. Offline cases check the queued JSON, then go online and restart the
 * app, which is when the queues are sent. Reminder cases fire the scheduled alarms one by one
 * through ShadowAlarmManager.
 */
package com.quabelia.protrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.timesheet.AddLocationActivity;
import com.quabelia.protrain.timesheet.AlarmReceiver;
import com.quabelia.protrain.timesheet.SubmitTimeInOutActivity;
import com.quabelia.protrain.timesheet.TimeSheetActivity;
import com.quabelia.protrain.timesheet.TimeSheetEditActivity;
import com.quabelia.protrain.timesheet.Week_date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.TimeSheetEndpoints;

/** The time sheet: landing, time in and out, change of location, past days, reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TimeSheetTest.DeviceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeSheetTest {

    /** The device's geocoder: the addresses it finds for any place (Robolectric's ShadowGeocoder keeps them per instance, and the app makes its own). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so the geocoder the app constructs for itself reads the same list. startBackend
         * puts a new one-address list here before each test, so a test that empties it changes
         * only its own run.
         */
        static List<Address> found = new ArrayList<Address>();

        @Implementation
        protected static boolean isPresent() {
            // Returning true lets any code that checks Geocoder.isPresent go on to call
            // getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns the shared list itself. An empty
            // list is how a test makes the lookup find nothing, as the location-off test does near
            // its end.
            return found;
        }
    }

    /**
     * Formatted once, when the class loads, in the yyyy-MM-dd form that the backend's day lookups
     * take as their date key.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    @Before
    public void startBackend() throws Exception {
        // The backend must be up before any test logs in. The permission, geocoder and location
        // steps then give every test's screens the same starting device.
        AppDriver.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the test application, so a check for either location permission succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "10 Bayfront Avenue");
        address.setLocality("Singapore");
        address.setCountryName("Singapore");
        address.setPostalCode("018956");
        // A mutable list wrapping the single address is stored, not the singleton itself.
        DeviceGeocoder.found = new ArrayList<Address>(Collections.singletonList(address));
        // Turned on explicitly each time, because a previous test may have left location off.
        location(true);
        // a fresh app process: no location looked up yet
        SubmitTimeInOutActivity.currentLocationDtls = null;
    }

    /** The device's location services on (at Marina Bay) or off. */
    private static void location(boolean on) {
        // Location state, both providers and the last known fix are set together, so off leaves no
        // enabled provider and no fix.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(on);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        // Stamped with the current time so the fix is recent. These coordinates appear,
        // comma-joined, wherever a test expects no address.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(1.2834);
        fix.setLongitude(103.8607);
        fix.setTime(System.currentTimeMillis());
        // Only the network provider gets a last known fix; turning location off clears it to null.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, on ? fix : null);
    }

    /**
     * Reads the backend's own records directly, without the app, to check what actually arrived.
     */
    private static TimeSheetEndpoints timesheet() {
        return TimeSheetEndpoints.of(AppDriver.backend);
    }

    private static Activity openTimeSheet(Activity home) throws Exception {
        // The time sheet landing is reached from home's btnBack2; AppDriver.next returns the
        // screen shown after the tap.
        AppDriver.tap(home.findViewById(R.id.btnBack2));
        return AppDriver.next();
    }

    /**
     * Goes through the landing on every call, so each call gives a freshly opened submit screen.
     */
    private static Activity openSubmit(Activity home) throws Exception {
        Activity landing = openTimeSheet(home);
        AppDriver.tap(landing.findViewById(R.id.rlSubmitTimeInOut));
        return AppDriver.next();
    }

    /** Today's row of the time in/out list, as the list shows it. */
    private static View todayRow(Activity submit) {
        // The row is found by data, not by position: Week_date.status 1 marks today's entry, and
        // the first match wins.
        ListView list = (ListView) submit.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((Week_date) adapter.getItem(i)).status == 1) {
                // getView with a null convertView builds a new row from the adapter's current
                // data, so each call reflects the latest state.
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row for today");
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        // A hidden view reads as the empty string, so asserting "" covers both a blank field and a
        // hidden one. A visible view must be a TextView.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    /** The latest dialog still showing that holds the view (the confirm dialog has tvYes, the prompts textViewMsg). */
    private static Dialog dialog(int id) {
        // Walks from newest to oldest and skips dismissed dialogs, because ShadowDialog keeps
        // every dialog ever shown. A closed confirm from an earlier tap is therefore never
        // returned.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog showing");
    }

    private static Dialog dialog() {
        // The time in/out confirm dialog, recognised by its Yes button.
        return dialog(R.id.tvYes);
    }

    private static String prompt() {
        // The message of the newest prompt still showing, read from the same view that identified
        // it.
        return ((TextView) dialog(R.id.textViewMsg).findViewById(R.id.textViewMsg)).getText().toString();
    }

    @Test
    public void landingShowsBothRowsAndOpensThem() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        Activity landing = openTimeSheet(home);
        assertEquals(TimeSheetActivity.class, landing.getClass());
        // Online, the landing's list layout is visible; the offline test expects it GONE when
        // nothing is cached.
        assertEquals(View.VISIBLE, landing.findViewById(R.id.llTimesheet_lan).getVisibility());
        String texts = AppDriver.texts(landing);
        assertTrue(texts, texts.contains("Submit time in / time out") && texts.contains("View / edit past submissions"));

        // Each tap is checked only by which activity class it starts, so the test stays on the
        // landing for the second tap.
        AppDriver.tap(landing.findViewById(R.id.rlSubmitTimeInOut));
        assertEquals(SubmitTimeInOutActivity.class.getName(), AppDriver.started());
        AppDriver.tap(landing.findViewById(R.id.rlViewEditPastSubmissionTs));
        assertEquals(TimeSheetEditActivity.class.getName(), AppDriver.started());
    }

    @Test
    public void timeInThenOutShowsWhatTheBackendHolds() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        Activity submit = openSubmit(home);
        View row = todayRow(submit);
        assertEquals("IN", text(row, R.id.tvOutIn));

        // Today's row offers IN first. The confirm dialog shows the time and the geocoded address
        // before anything is sent.
        AppDriver.tap(row.findViewById(R.id.tvOutIn));
        Dialog confirm = dialog();
        String shown = ((TextView) confirm.findViewById(R.id.tvTimeInAddress)).getText().toString();
        // The pattern accepts any HH:MM, since the minute depends on when the test runs.
        assertTrue(shown, shown.matches("Time in \\d\\d:\\d\\d\n10 Bayfront Avenue, Singapore, 018956"));
        AppDriver.tap(confirm.findViewById(R.id.tvYes));

        // Read right after Yes: the time in is already on the backend before the next screen is
        // opened.
        JsonObject day = timesheet().day("101", TODAY);
        assertEquals("10 Bayfront Avenue, Singapore, 018956", day.get("in_address").getAsString());
        assertEquals("1.2834", day.get("in_latitude").getAsString());
        // Yes reopens the list, so the row is read again from the new screen. Its time must equal
        // the backend's in_time, and the button now offers OUT.
        submit = AppDriver.next();
        row = todayRow(submit);
        assertEquals(day.get("in_time").getAsString(), text(row, R.id.tvIn));
        assertEquals("IN - 10 Bayfront Avenue, Singapore, 018956", text(row, R.id.tvINAddress));
        assertEquals("OUT", text(row, R.id.tvOutIn));

        AppDriver.tap(row.findViewById(R.id.tvOutIn));
        AppDriver.tap(dialog().findViewById(R.id.tvYes));
        // A time out tapped by the user is stored as Manual, unlike the Auto of the reminder path.
        assertEquals("Manual", day(TODAY).get("logout_type").getAsString());
        row = todayRow(AppDriver.next());
        // Once timed out, tvOutIn holds the out time instead of a button label.
        assertEquals(day(TODAY).get("out_time").getAsString(), text(row, R.id.tvOutIn));
        assertEquals("OUT - 10 Bayfront Avenue, Singapore, 018956", text(row, R.id.tvOutAddress));
        // No reminder alarm remains once the day is timed out.
        assertTrue(alarms().isEmpty());
    }

    /** Taps today's IN or OUT and Yes in the confirm dialog; returns the screen shown next. */
    private static Activity punch(Activity submit) throws Exception {
        // Works in either state, because it taps whatever tvOutIn offers today: the first call
        // times in, the second times out.
        AppDriver.tap(todayRow(submit).findViewById(R.id.tvOutIn));
        AppDriver.tap(dialog().findViewById(R.id.tvYes));
        return AppDriver.next();
    }

    private static String pref(String key) {
        // Reads an app preference by key; the tests expect "" once a queue has been sent.
        return new WebService().getDataFromPreference(RuntimeEnvironment.getApplication(), key);
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // Every alarm the app currently has scheduled, as recorded by Robolectric.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static String receiver(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The receiver class that an alarm's PendingIntent targets, taken from the intent
        // Robolectric saved for it.
        return shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    private static Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Fails unless exactly one notification is posted at the moment of the call.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** The app started again (its home sends what waits in the queues). */
    private static Activity restartApp() throws Exception {
        // Launching and then settling runs the splash's delayed tasks. That is how home is reached
        // with its sending work done.
        AppDriver.launchApp();
        // the splash's own tasks, started after its delay
        AppDriver.settle();
        // The restart must land on home; any other screen fails here.
        Activity home = AppDriver.next();
        assertEquals(HomeScrnActivity.class, home.getClass());
        return home;
    }

    @Test
    public void landingOfflineComesFromItsCache() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        AppDriver.online(false);
        Activity landing = openTimeSheet(home);
        // With no cached landing, the offline open hides the list and shows a toast.
        assertEquals(View.GONE, landing.findViewById(R.id.llTimesheet_lan).getVisibility());
        assertEquals(landing.getString(R.string.to_view_or_edit), ShadowToast.getTextOfLatestToast());

        // One online open stores the landing, so the next offline open shows it again.
        AppDriver.online(true);
        openTimeSheet(home);
        AppDriver.online(false);
        landing = openTimeSheet(home);
        assertEquals(View.VISIBLE, landing.findViewById(R.id.llTimesheet_lan).getVisibility());
    }

    @Test
    public void offlineTimeInAndOutAreQueuedAndSentFromHome() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        // Opened online first so the landing is cached before the offline visit.
        openTimeSheet(home);
        // yesterday's offline time in, still waiting to be sent
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        // Planted in the same JSON shape the app queues, with type login and offline mode.
        // 86400000 ms is one day, so its mob_time is yesterday at 09:00.
        new WebService().storeDataInPreference(home, "ts_offline_in", "[{\"user_id\":\"101\",\"log_id\":\"\",\"house_no\":\"\",\"street_name\":\"\",\"city\":\"\",\"country\":\"\",\"postal\":\"\","
                + "\"latitdue\":\"1.3\",\"longitude\":\"103.8\",\"logout_type\":\"\",\"mob_time\":\"" + yesterday + " 09:00:00\",\"type\":\"login\",\"active_mode\":\"offline\"}]");
        AppDriver.online(false);
        Activity landing = openTimeSheet(home);
        AppDriver.tap(landing.findViewById(R.id.rlSubmitTimeInOut));
        Activity submit = AppDriver.next();
        // Opening the submit screen offline first shows a prompt. Cancel dismisses it and leaves
        // the submit screen usable.
        assertEquals(submit.getString(R.string.device_is_only_record_location), prompt());
        AppDriver.tap(dialog(R.id.textViewMsg).findViewById(R.id.textViewCancel));

        AppDriver.tap(todayRow(submit).findViewById(R.id.tvOutIn));
        String shown = ((TextView) dialog().findViewById(R.id.tvTimeInAddress)).getText().toString();
        // Offline, the confirm shows the fix's latitude and longitude instead of the geocoded
        // address, even though the geocoder would answer.
        assertTrue(shown, shown.endsWith("\n1.2834, 103.8607"));
        AppDriver.tap(dialog().findViewById(R.id.tvYes));
        // The same toast follows every offline save in this class.
        assertEquals(submit.getString(R.string.the_data_you_have_submitted_leave), ShadowToast.getTextOfLatestToast());
        submit = AppDriver.next();
        View row = todayRow(submit);
        assertEquals("IN - 1.2834, 103.8607", text(row, R.id.tvINAddress));
        assertEquals("OUT", text(row, R.id.tvOutIn));
        row = todayRow(punch(submit));
        assertEquals("OUT - 1.2834, 103.8607", text(row, R.id.tvOutAddress));
        // Both offline punches stayed on the device: the backend has no day for today, and
        // ts_offline_in grew from one entry to two.
        assertNull(day(TODAY));
        assertEquals(2, new JSONArray(pref("ts_offline_in")).length());

        AppDriver.online(true);
        // The restart sends the queues. Yesterday's planted entry keeps its own 09:00 mob_time,
        // and today's times match what the row showed.
        restartApp();
        assertEquals("09:00", day(yesterday).get("in_time").getAsString());
        assertEquals(text(row, R.id.tvIn), day(TODAY).get("in_time").getAsString());
        assertEquals(text(row, R.id.tvOutIn), day(TODAY).get("out_time").getAsString());
        assertEquals("1.2834, 103.8607", day(TODAY).get("out_address").getAsString());
        // out_mode records that the time out was made offline.
        assertEquals("offline", day(TODAY).get("out_mode").getAsString());
        // Concatenating the two keys checks that both queues were emptied, in one assertion.
        assertEquals("", pref("ts_offline_in") + pref("ts_offline_out"));
    }

    @Test
    public void withLocationOffItPromptsAndTimesInWithoutAnAddress() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        // Location and network both off, so opening the submit screen raises two prompts, one
        // after the other.
        location(false);
        AppDriver.online(false);
        Activity submit = openSubmit(home);
        assertEquals(submit.getString(R.string.please_enable_location), prompt());
        AppDriver.tap(dialog(R.id.textViewMsg).findViewById(R.id.textViewOk));
        // OK on the location prompt opens the system location settings; the offline prompt then
        // follows.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(submit.getString(R.string.device_is_only_record_location), prompt());
        AppDriver.tap(dialog(R.id.textViewMsg).findViewById(R.id.textViewOk));
        // OK on the offline prompt opens the Wi-Fi picker.
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Back online with location still off, the time in goes through with no address at all.
        AppDriver.online(true);
        submit = openSubmit(home);
        AppDriver.tap(todayRow(submit).findViewById(R.id.tvOutIn));
        String shown = ((TextView) dialog().findViewById(R.id.tvTimeInAddress)).getText().toString();
        // Nothing follows the newline, so the backend gets an empty in_address and the row reads
        // just "IN - ".
        assertTrue(shown, shown.matches("Time in \\d\\d:\\d\\d\n"));
        AppDriver.tap(dialog().findViewById(R.id.tvYes));
        assertEquals("", day(TODAY).get("in_address").getAsString());
        assertEquals("IN - ", text(todayRow(AppDriver.next()), R.id.tvINAddress));

        // location on but the geocoder finds no address: the coordinates are sent
        location(true);
        // Location is on again but the lookup returns no address, so the coordinates stand in as
        // the address text.
        DeviceGeocoder.found = new ArrayList<Address>();
        // This punch is the time out, since the day already has its time in.
        punch(openSubmit(home));
        assertEquals("1.2834, 103.8607", day(TODAY).get("out_address").getAsString());
    }

    @Test
    public void changeLocationTimesInAndOutWithTheTypedAddress() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        Activity submit = openSubmit(home);
        AppDriver.tap(todayRow(submit).findViewById(R.id.tvOutIn));
        // Change location leaves the confirm dialog for a screen where the user types the address.
        AppDriver.tap(dialog().findViewById(R.id.tvChangeLocation));
        Activity change = AppDriver.next();
        assertEquals(AddLocationActivity.class, change.getClass());
        AppDriver.tap(change.findViewById(R.id.btnSubmit));
        // Submitting an empty address is refused with a toast, and the screen stays open.
        assertEquals(change.getString(R.string.timesheet_enter_address), ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.etAddress)).setText("Level 2, Marina Bay Sands Expo");
        AppDriver.tap(change.findViewById(R.id.btnSubmit));
        // A typed address finishes the screen and, online, times in at once with that text.
        assertTrue(change.isFinishing());
        assertEquals("Level 2, Marina Bay Sands Expo", day(TODAY).get("in_address").getAsString());
        // The time in schedules the reminder alarm, the same as a plain time in.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarms().get(0).operation).getSavedIntent().getComponent().getClassName());

        submit = openSubmit(home);
        assertEquals("IN - Level 2, Marina Bay Sands Expo", text(todayRow(submit), R.id.tvINAddress));
        // The time out is made offline through the same screen, so it is queued instead of sent.
        AppDriver.online(false);
        AppDriver.tap(todayRow(submit).findViewById(R.id.tvOutIn));
        AppDriver.tap(dialog().findViewById(R.id.tvChangeLocation));
        change = AppDriver.next();
        ((EditText) change.findViewById(R.id.etAddress)).setText("Changi Airport T3");
        AppDriver.tap(change.findViewById(R.id.btnSubmit));
        assertEquals(change.getString(R.string.the_data_you_have_submitted_leave), ShadowToast.getTextOfLatestToast());
        // No alarm remains after the offline time out, even though nothing has reached the
        // backend.
        assertTrue(alarms().isEmpty());
        // The queued entry carries the typed address in street_name. The row shows that address
        // before the queue is sent.
        JSONObject queued = new JSONArray(pref("ts_offline_out")).getJSONObject(0);
        assertEquals("Changi Airport T3", queued.getString("street_name"));
        assertEquals("logout", queued.getString("type"));
        assertEquals("OUT - Changi Airport T3", text(todayRow(openSubmit(home)), R.id.tvOutAddress));
    }

    private static String daysAgo(int days) {
        // The L suffix makes days * 86400000L long arithmetic; for example, daysAgo(2) subtracts
        // 172800000 ms, 48 hours, from now.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /** Taps the past day's row of the list; returns its edit dialog. */
    private static Dialog openDay(Activity past, String date) throws Exception {
        ListView list = (ListView) past.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by the item's toString containing the yyyy-MM-dd date, so every
            // day's row text must include its date.
            if (list.getAdapter().getItem(i).toString().contains(date)) {
                // performItemClick fires the list's click listener as a tap would, passing the
                // position as the id too. The edit dialog is the newest one that holds btnSave.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return dialog(R.id.btnSave);
            }
        }
        throw new AssertionError("no row for " + date);
    }

    /**
     * The row's full text: its date, then either the time in and out lines or "No data recorded".
     */
    private static String row(Activity past, String date) {
        ListView list = (ListView) past.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(date)) {
                return list.getAdapter().getItem(i).toString();
            }
        }
        throw new AssertionError("no row for " + date);
    }

    /** Sets a time as the user does: tap the time, pick it, OK. */
    private static void pickTime(Dialog day, int id, int hour, int minute) throws Exception {
        AppDriver.tap(day.findViewById(id));
        // The tap opens a TimePickerDialog, which is the latest dialog shown. updateTime followed
        // by OK sets the value through the app's own listener.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        AppDriver.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static Activity openPast(Activity home) throws Exception {
        Activity landing = openTimeSheet(home);
        AppDriver.tap(landing.findViewById(R.id.rlViewEditPastSubmissionTs));
        return AppDriver.next();
    }

    @Test
    public void pastDayIsEditedAndDeleted() throws Exception {
        Activity home = AppDriver.logIn("vu@example.com", "secret4");
        Activity past = openPast(home);
        // User 104's past list has 31 day rows, and today is one of them.
        assertEquals(31, ((ListView) past.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(row(past, daysAgo(1)), row(past, daysAgo(1)).endsWith("Time in 09:02 12 Le Loi, Ho Chi Minh City, Vietnam\nTime out 18:10 12 Le Loi, Ho Chi Minh City, Vietnam"));
        assertTrue(row(past, TODAY).endsWith("No data recorded"));

        Dialog day = openDay(past, daysAgo(1));
        // Only the time out and its address change; the time in is left as shown.
        pickTime(day, R.id.tvOutTime, 19, 30);
        ((EditText) day.findViewById(R.id.etOutAddress)).setText("Ben Thanh Market, Ho Chi Minh City");
        // Save goes straight to the backend, so the record is read before moving on to the
        // reloaded list.
        AppDriver.tap(day.findViewById(R.id.btnSave));
        JsonObject edited = timesheet().day("104", daysAgo(1));
        assertEquals("19:30", edited.get("out_time").getAsString());
        assertEquals("Ben Thanh Market, Ho Chi Minh City", edited.get("out_address").getAsString());
        past = AppDriver.next();
        assertTrue(row(past, daysAgo(1)).endsWith("Time out 19:30 Ben Thanh Market, Ho Chi Minh City"));

        // a time out before the time in is refused on the screen, with the backend's refusal message
        day = openDay(past, daysAgo(2));
        // 07:00 is earlier than that day's time in.
        pickTime(day, R.id.tvOutTime, 7, 0);
        AppDriver.tap(day.findViewById(R.id.btnSave));
        // The dialog stays open for another try, and the backend's out_time is unchanged.
        assertEquals(past.getString(R.string.fail_to_send), ShadowToast.getTextOfLatestToast());
        assertTrue(day.isShowing());
        assertEquals("17:45", timesheet().day("104", daysAgo(2)).get("out_time").getAsString());

        day = openDay(past, daysAgo(2));
        // Delete asks for confirmation in a prompt. OK removes the day from the backend, and the
        // reloaded row shows no data.
        AppDriver.tap(day.findViewById(R.id.btnDelete));
        AppDriver.tap(dialog(R.id.textViewMsg).findViewById(R.id.textViewOk));
        assertNull(timesheet().day("104", daysAgo(2)));
        assertTrue(row(AppDriver.next(), daysAgo(2)).endsWith("No data recorded"));
    }

    @Test
    public void pastDayChangesOfflineAreQueuedAndSentFromHome() throws Exception {
        Activity home = AppDriver.logIn("vu@example.com", "secret4");
        // Opened online first so the landing is cached before going offline.
        openTimeSheet(home);
        AppDriver.online(false);
        Activity past = openPast(home);
        Dialog day = openDay(past, TODAY);
        // Today's edit dialog hides Delete.
        assertEquals(View.GONE, day.findViewById(R.id.btnDelete).getVisibility());
        pickTime(day, R.id.tvInTime, 8, 15);
        ((EditText) day.findViewById(R.id.etInAddress)).setText("Saigon Centre");
        // Offline, Save queues the edit, and the list shows it at once.
        AppDriver.tap(day.findViewById(R.id.btnSave));
        assertEquals(past.getString(R.string.the_data_you_have_submitted_leave), ShadowToast.getTextOfLatestToast());
        assertTrue(row(past, TODAY), row(past, TODAY).contains("Time in 08:15 Saigon Centre"));
        day = openDay(past, daysAgo(1));
        // The offline delete clears the row on screen, but the backend keeps the day until the
        // restart sends it.
        AppDriver.tap(day.findViewById(R.id.btnDelete));
        AppDriver.tap(dialog(R.id.textViewMsg).findViewById(R.id.textViewOk));
        assertTrue(row(past, daysAgo(1)).endsWith("No data recorded"));
        assertNotNull(timesheet().day("104", daysAgo(1)));

        AppDriver.online(true);
        restartApp();
        assertEquals("08:15", timesheet().day("104", TODAY).get("in_time").getAsString());
        assertNull(timesheet().day("104", daysAgo(1)));
        // Both ts_offline and ts_offline_delete must read empty once the restart has sent them.
        assertEquals("", pref("ts_offline") + pref("ts_offline_delete"));
    }

    @Test
    public void offlineEditIsCheckedShownInTheWeekAndSentFromHome() throws Exception {
        Activity home = AppDriver.logIn("vu@example.com", "secret4");
        // the week as seen online, then its Monday edited offline
        ListView week = (ListView) openSubmit(home).findViewById(R.id.listView);
        // Item 0 of the week list is taken as its Monday. Its date is read while online, before
        // going offline.
        String monday = ((Week_date) week.getAdapter().getItem(0)).date;
        AppDriver.online(false);
        Activity past = openPast(home);
        Dialog day = openDay(past, monday);
        pickTime(day, R.id.tvInTime, 9, 30);
        pickTime(day, R.id.tvOutTime, 8, 0);
        AppDriver.tap(day.findViewById(R.id.btnSave));
        // An out time before the in time is refused offline too, and nothing is queued.
        assertEquals(past.getString(R.string.fail_to_send), ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("ts_offline"));
        // The same dialog is still open, so only the out time is corrected before saving again.
        pickTime(day, R.id.tvOutTime, 19, 5);
        AppDriver.tap(day.findViewById(R.id.btnSave));
        assertEquals(past.getString(R.string.the_data_you_have_submitted_leave), ShadowToast.getTextOfLatestToast());

        // The week list shows the queued edit in row 0, even though the backend has not received
        // it yet.
        week = (ListView) openSubmit(home).findViewById(R.id.listView);
        View row = week.getAdapter().getView(0, null, week);
        assertEquals("09:30", text(row, R.id.tvIn));
        assertEquals("19:05", text(row, R.id.tvOutIn));

        AppDriver.online(true);
        restartApp();
        assertEquals("19:05", timesheet().day("104", monday).get("out_time").getAsString());
        assertEquals("", pref("ts_offline"));
    }

    @Test
    public void remindersAfterTimeInThenTheAutomaticTimeOut() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        // On a fresh day this punch is the time in, which schedules the first reminder.
        Activity submit = punch(openSubmit(home));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms();
        assertEquals(1, set.size());
        assertEquals("com.quabelia.protrain.timesheet.AlarmReceiver", receiver(set.get(0)));
        // due is measured a little after the alarm was set. The window of 44,880,000 to 45,000,000
        // ms, that is 12 h 28 min to 12 h 30 min, allows for that gap.
        long due = set.get(0).triggerAtTime - System.currentTimeMillis();
        assertTrue("" + due, due > (12 * 60 + 28) * 60000L && due <= (12 * 60 + 30) * 60000L);

        // logged out of the app, the reminders open the login screen
        AppDriver.tap(home.findViewById(R.id.btnMenu));
        ((ListView) home.findViewById(R.id.lvMenu)).performItemClick(null, MenuFragment.LOGOUT, 0);
        // Logout is clicked through the opened menu, by position MenuFragment.LOGOUT with no view,
        // and it leads to the login screen.
        assertEquals(Login_Activity.class, AppDriver.next().getClass());
        // Fired while logged out, the first reminder posts a notification that opens the login
        // screen, and schedules a second alarm.
        fireLast();
        assertEquals(home.getString(R.string.logout_notifi_first), notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Login_Activity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
        set = alarms();
        // The newest alarm now belongs to the second receiver and is due in 13 to 15 minutes, that
        // is 780,000 to 900,000 ms.
        assertEquals("com.quabelia.protrain.timesheet.AlarmReceiverSecond", receiver(set.get(set.size() - 1)));
        due = set.get(set.size() - 1).triggerAtTime - System.currentTimeMillis();
        assertTrue("" + due, due > 13 * 60000L && due <= 15 * 60000L);

        // The second reminder times the user out automatically. The time out is logged Auto and
        // carries the geocoded address.
        fireLast();
        assertEquals(home.getString(R.string.logout_notifi_second), notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Auto", day(TODAY).get("logout_type").getAsString());
        assertEquals("10 Bayfront Avenue, Singapore, 018956", day(TODAY).get("out_address").getAsString());
    }

    /** Fires the alarm set last, as the device does when it is due. */
    private static void fireLast() throws Exception {
        // The alarm set last is the one the latest step scheduled. settle lets the receiver's work
        // finish before the test checks it.
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms();
        shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).fireAlarm(set.get(set.size() - 1));
        AppDriver.settle();
    }

    @Test
    public void automaticTimeOutOfflineIsQueuedAndSentFromHome() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        punch(openSubmit(home));
        // the app started again offline, the time sheet not opened since
        AppDriver.online(false);
        home = restartApp();
        // Cleared after the restart, so the automatic time out cannot use a location the screen
        // looked up earlier.
        SubmitTimeInOutActivity.currentLocationDtls = null;
        fireLast();
        // While logged in, the first reminder's notification opens the time sheet, not the login
        // screen.
        assertEquals(TimeSheetActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
        fireLast();
        // The second fire leaves no alarm and queues the time out under ts_offline_autoLogout. The
        // entry carries the log_id of today's backend record.
        assertTrue(alarms().isEmpty());
        JSONObject queued = new JSONArray(pref("ts_offline_autoLogout")).getJSONObject(0);
        assertEquals("Auto", queued.getString("logout_type"));
        assertEquals(day(TODAY).get("log_id").getAsString(), queued.getString("log_id"));
        // The backend's out_time is still empty, yet the row already shows the queued time out
        // with coordinates.
        assertEquals("", day(TODAY).get("out_time").getAsString());
        View row = todayRow(openSubmit(home));
        assertEquals("OUT - 1.2834, 103.8607", text(row, R.id.tvOutAddress));

        AppDriver.online(true);
        restartApp();
        // Sent on restart, with the time the row showed and the Auto type.
        assertEquals(text(row, R.id.tvOutIn), day(TODAY).get("out_time").getAsString());
        assertEquals("Auto", day(TODAY).get("logout_type").getAsString());
        assertEquals("", pref("ts_offline_autoLogout"));
    }

    @Test
    public void automaticTimeOutThatGetsNoReplyIsQueued() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        punch(openSubmit(home));
        // online, but the backend doesn't answer
        AppDriver.backend.stop();
        fireLast();
        fireLast();
        assertTrue(alarms().isEmpty());
        assertEquals("Auto", new JSONArray(pref("ts_offline_autoLogout")).getJSONObject(0).getString("logout_type"));
    }

    @Test
    public void offlineTimeInThenAutomaticTimeOutBothReachTheBackendAtTheNextStart() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        openTimeSheet(home);
        AppDriver.online(false);
        Activity submit = openSubmit(home);
        // Cancel dismisses the offline prompt before the time in.
        AppDriver.tap(dialog(R.id.textViewMsg).findViewById(R.id.textViewCancel));
        View row = todayRow(punch(submit));
        fireLast();
        fireLast();
        // The time in and the automatic time out are both queued; the time out is the single
        // ts_offline_autoLogout entry.
        assertEquals(1, new JSONArray(pref("ts_offline_autoLogout")).length());

        // the app sends the automatic time out before the time in
        AppDriver.online(true);
        restartApp();
        // After the restart, the backend has today's in_time from the row plus an Auto time out,
        // and both queues read empty.
        assertEquals(text(row, R.id.tvIn), day(TODAY).get("in_time").getAsString());
        assertEquals("Auto", day(TODAY).get("logout_type").getAsString());
        assertEquals("", pref("ts_offline_in") + pref("ts_offline_autoLogout"));
    }

    /**
     * The backend record for user id 101, the account the first group of tests logs in with. The
     * other account's days are read as 104 through timesheet() directly.
     */
    private static JsonObject day(String date) {
        return timesheet().day("101", date);
    }
}
