/*
 * Robolectric tests that drive the app through AppDriver, from logging in to the home screen, its
 * tiles and side menu, logging out and editing the profile. The checks cover toasts, the message
 * dialog, preferences and the state of the stub backend. Each test logs in one of the seeded
 * accounts, which differ in access and region. The helpers read a TextView, find the message of a
 * showing dialog, or open the side menu and return its list.
 */
package com.quabelia.protrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, the home screen, the side menu and its search, log out and the profile. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so the scores, logins and user fields asserted below are counted
        // from what this call sets up.
        AppDriver.start();
    }

    private static String text(Activity screen, int id) {
        // The cast assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        // Returns the message of the first dialog that is still showing and has a textViewMsg;
        // closed dialogs and dialogs without that view are skipped. An empty string stands for "no
        // such dialog", so tests compare against "" to check that nothing was shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.textViewMsg) != null) {
                return ((TextView) dialog.findViewById(R.id.textViewMsg)).getText().toString();
            }
        }
        return "";
    }

    private static ListView menu(Activity screen) throws Exception {
        // The menu button has to be tapped first, so that lvMenu exists on the screen before it is
        // looked up; callers then click rows by MenuFragment position constants.
        AppDriver.tap(screen.findViewById(R.id.btnMenu));
        return (ListView) screen.findViewById(R.id.lvMenu);
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStays() throws Exception {
        Activity screen = AppDriver.logIn("ann@example.com", "wrong");
        assertEquals(Login_Activity.class, screen.getClass());
        // The toast text carries the account's email.
        assertEquals("Wrong password for ann@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordIsRefusedWithoutAsking() throws Exception {
        Activity screen = AppDriver.logIn("ann@example.com", "");
        assertEquals(Login_Activity.class, screen.getClass());
        assertEquals(screen.getString(R.string.login_please_enter_password), ShadowToast.getTextOfLatestToast());
        // The backend counts zero logins for user "101", Ann's id, so the empty password was
        // refused on the device before any request was sent.
        assertEquals(0, AppDriver.backend.core.logins("101"));
    }

    @Test
    public void firstLoginEarnsPointsOnceAndSaysSo() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        assertEquals(home.getString(R.string.you_have_earn), dialogText());
        // The score text keeps a leading space, so the comparison includes it.
        assertEquals(" 2", text(home, R.id.tvScore));
        assertEquals("no", new WebService().getDataFromPreference(home, "logout_flag"));

        // Clearing the shown dialogs means the later empty dialogText() checks only the second
        // login. That login shows no points dialog and the score stays " 2", so the login points
        // are given once.
        ShadowDialog.reset();
        menu(home).performItemClick(null, MenuFragment.LOGOUT, 0);
        // Logging out starts the login screen; AppDriver.next() takes that screen and the second
        // login runs on it.
        Activity again = AppDriver.logIn(AppDriver.next(), "ann@example.com", "secret1");
        assertEquals(HomeScrnActivity.class, again.getClass());
        assertEquals("", dialogText());
        assertEquals(" 2", text(again, R.id.tvScore));
    }

    @Test
    public void homeTilesOpenTheirSections() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        // Each pair is a view id name on the home screen and the activity its click must start,
        // relative to com.quabelia.protrain. The names are resolved with getIdentifier, so the
        // table can hold plain strings; for example "btnBack2" must start
        // timesheet.TimeSheetActivity.
        String[][] tiles = {
                {"rlAlert", "newchanges.AlertsActivity"}, {"rlLRanking", "learn.LearnHome_Activity"},
                {"rlSalesEntry", "sales_entry.SalesEntryActivity"}, {"rlProductAvailability", "productavail.ProductAvailabilityActivity"},
                {"rlMembership", "newchanges.DashboardMain"}, {"btnBack2", "timesheet.TimeSheetActivity"}};
        for (String[] tile : tiles) {
            home.findViewById(home.getResources().getIdentifier(tile[0], "id", home.getPackageName())).performClick();
            // The tile name is the assertion message, so a failure names the tile that went wrong.
            assertEquals(tile[0], "com.quabelia.protrain." + tile[1], AppDriver.started());
        }
    }

    @Test
    public void merchandiserIsRefusedLearnSalesAndTimeSheet() throws Exception {
        Activity home = AppDriver.logIn("mia@example.com", "secret3");
        // For Mia's account these four tiles start nothing and show the no-access toast. The toast
        // is reset each round, so the text checked comes from that click. Product availability
        // still opens for her.
        for (int id : new int[] {R.id.rlLRanking, R.id.rlSalesEntry, R.id.btnBack2, R.id.rlMembership}) {
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertNull(AppDriver.started());
            assertEquals(home.getString(R.string.you_donot_have_access_to_this_feature), ShadowToast.getTextOfLatestToast());
        }
        home.findViewById(R.id.rlProductAvailability).performClick();
        assertEquals("com.quabelia.protrain.productavail.ProductAvailabilityActivity", AppDriver.started());
    }

    @Test
    public void vietnamHasNoSalesEntryNorDashboard() throws Exception {
        Activity home = AppDriver.logIn("vu@example.com", "secret4");
        for (int id : new int[] {R.id.rlSalesEntry, R.id.rlMembership}) {
            // For Vu's account the refusal comes as a dialog rather than a toast, so the dialogs
            // are reset before each tile.
            ShadowDialog.reset();
            home.findViewById(id).performClick();
            assertNull(AppDriver.started());
            assertEquals(home.getString(R.string.not_available_for_this_region), dialogText());
        }
    }

    @Test
    public void menuOpensSectionsAndItsSearchOpensAnAlert() throws Exception {
        Activity home = AppDriver.logIn("tom@example.com", "secret2");
        ListView sections = menu(home);
        // performItemClick is given no view; only the position from MenuFragment matters here.
        sections.performItemClick(null, MenuFragment.LEADERBOARD, 0);
        assertEquals("com.quabelia.protrain.newchanges.LeaderboardActivity", AppDriver.started());
        sections.performItemClick(null, MenuFragment.FORUM, 0);
        assertEquals("com.quabelia.protrain.ask.ShareInForumActivity1", AppDriver.started());

        // etSearch is a static field of MenuFragment. Setting its text filters the search list,
        // which sits under the same parent. The query "price" gives one hit.
        MenuFragment.etSearch.setText("price");
        ListView hits = (ListView) ((View) MenuFragment.etSearch.getParent()).findViewById(R.id.lvSearch);
        assertEquals(1, hits.getAdapter().getCount());
        hits.performItemClick(null, 0, 0);
        // The started intent is read from the application shadow, because the check needs the
        // extra as well as the class.
        android.content.Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.quabelia.protrain.AlertLinkScreen", open.getComponent().getClassName());
        // The link is the backend base URL plus the file path.
        assertEquals(AppDriver.backend.baseUrl() + "files/pricelist.pdf", open.getStringExtra("alert_link"));
    }

    @Test
    public void logOutForgetsTheSession() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        menu(home).performItemClick(null, MenuFragment.LOGOUT, 0);
        // After logout the login screen comes next, the session is no longer logged in and
        // logout_flag is "yes". A fresh app launch then lands on login again.
        assertEquals(Login_Activity.class, AppDriver.next().getClass());
        assertTrue(!new SessionManager(home).isLoggedIn());
        assertEquals("yes", new WebService().getDataFromPreference(home, "logout_flag"));
        AppDriver.launchApp();
        assertEquals(Login_Activity.class, AppDriver.next().getClass());
    }

    /** A finger put down and lifted where the view shows on the laid-out screen. */
    private static void tapWhereShown(Activity screen, View view) throws Exception {
        // Measures and lays out the whole window at 1080x1920, so the view gets real coordinates
        // and a size; before layout both would be zero and the touch would miss. A view at (40,
        // 1700) sized 1000x120 is touched at its centre, (540, 1760).
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share the same down time, and the up comes 50 ms later, so the pair is read
        // as a short tap. The last argument is the meta state.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle();
    }

    @Test
    public void profileChangesReachTheBackendAndTheSession() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        menu(home).performItemClick(null, MenuFragment.PROFILE, 0);
        Activity profile = AppDriver.next();
        // Every label and button text on the profile screen must be non-empty.
        for (int label : new int[] {R.id.tvFirstName, R.id.tvLName, R.id.tvEmail, R.id.tvMobile, R.id.tvExistingPwd,
                R.id.tvNewPwd, R.id.tvConfirmPwd, R.id.tvEditPhotot, R.id.tvSaveChage}) {
            assertTrue(text(profile, label).length() > 0);
        }
        TextView save = (TextView) profile.findViewById(R.id.tvSaveChage);
        ((EditText) profile.findViewById(R.id.edFirstName)).setText("Anna");
        ((EditText) profile.findViewById(R.id.edExistingPwd)).setText("secret1");
        ((EditText) profile.findViewById(R.id.edNewPwd)).setText("better1");
        ((EditText) profile.findViewById(R.id.edConfirmPwd)).setText("better1");
        // Save is pressed by a real touch at its laid-out place, so the press passes through touch
        // dispatch. The next line checks that layout gave the button a height.
        tapWhereShown(profile, save);
        assertTrue(save.getHeight() > 0);
        assertEquals(profile.getString(R.string.profile_successfully_updated), ShadowToast.getTextOfLatestToast());
        // The new first name reaches the backend record of user 101, and the new password is
        // stored in the session.
        assertEquals("Anna", AppDriver.backend.core.users.get("101").get("first_name").getAsString());
        assertEquals("better1", new SessionManager(profile).getUserPassword());

        ((EditText) profile.findViewById(R.id.edExistingPwd)).setText("secret1");
        ((EditText) profile.findViewById(R.id.edNewPwd)).setText("other12");
        ((EditText) profile.findViewById(R.id.edConfirmPwd)).setText("other12");
        tapWhereShown(profile, save);
        assertEquals(profile.getString(R.string.please_re_enter_your_existing_pwd), ShadowToast.getTextOfLatestToast());
    }
}
