/*
 * Drives the whole app under Robolectric, from login through alerts, the points dashboard, the
 * leaderboard, search and the redeem shop, against the test backend that AppDriver starts before
 * each test. Each test taps real views through AppDriver and reads the screen it expects next with
 * AppDriver.next() or AppDriver.started(). It then checks both what the views show and what the
 * backend recorded: reads, orders, deliveries, stock and bonuses. The private helpers locate list
 * rows by their visible text, the last dialog still showing, a dashboard pager page or the number
 * picker. Dialog and toast checks only work because setup, and some steps within tests, reset the
 * Robolectric shadows, so every lookup sees only dialogs and toasts raised after that reset.
 */
package com.quabelia.protrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelia.protrain.newchanges.AlertsActivity;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.AlertEndpoints;

/** Alerts, the dashboard, the leaderboard and redeeming points, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertsRedeemTest {

    /**
     * Runs before every test, so each test starts with a fresh backend, no recorded dialogs or
     * toasts, and emptied app statics.
     */
    @Before
    public void startBackend() throws Exception {
        AppDriver.start();
        // Clearing the shown-dialog record keeps shownDialog() from returning a dialog that an
        // earlier test left open.
        ShadowDialog.reset();
        // Without this reset, ShadowToast.getTextOfLatestToast() could return a toast raised by an
        // earlier test.
        ShadowToast.reset();
        // App statics outlive a test in this JVM; a new app process starts with them empty.
        com.quabelia.protrain.server.Constant.searchArr.clear();
        com.quabelia.protrain.server.Constant.checkoutItemArr.clear();
        com.quabelia.protrain.server.Constant.rewardPoint = 0;
        com.quabelia.protrain.redeem.RedeemNowActivity.vouchersDetails.clear();
    }

    // ------------------------------------------------------------------ helpers

    private static String text(Activity screen, int id) {
        // Casts the found view to TextView, so an id that is missing or belongs to another view
        // type fails with an exception rather than a false match.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Row <position> of a list as its adapter draws it now. */
    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row from its current data on
        // every call. A row fetched before a tap therefore never shows the change, which is why
        // the tests fetch the row again after tapping.
        return list.getAdapter().getView(position, null, list);
    }

    /** The last dialog shown since ShadowDialog.reset() that still shows, or null. */
    private static Dialog shownDialog() {
        // Walks every dialog shown since the last reset, in the order they were shown, and keeps
        // the last one still showing. Dismissed dialogs are skipped, and the result is null when
        // none is showing, which tests assert after a cancel.
        Dialog latest = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                latest = dialog;
            }
        }
        return latest;
    }

    private static Activity alertsOf(Activity home) throws Exception {
        // Opens alerts from the home screen's alert tile and fails at once if the next started
        // screen is not AlertsActivity.
        AppDriver.tap(home.findViewById(R.id.rlAlert));
        Activity alerts = AppDriver.next();
        assertEquals(AlertsActivity.class, alerts.getClass());
        return alerts;
    }

    /** The position of the alert titled so in the list. */
    private static int position(ListView list, String title) {
        // A linear scan that builds each row and compares its tvTitle exactly. The first match
        // wins, so two alerts with the same title would always resolve to the lower position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i), R.id.tvTitle).equals(title)) {
                return i;
            }
        }
        // Fails the test instead of returning -1, so a missing alert is reported by its title and
        // not as a later index error.
        throw new AssertionError("no alert " + title);
    }

    /** The app started again by its launcher with the session kept: the screen after the splash. */
    private static Activity reopenApp() throws Exception {
        // Starts the launcher entry again and lets the splash screen's queued work run. The next
        // started screen then shows where a kept session leads, which is home in these tests.
        AppDriver.launchApp();
        AppDriver.settle();
        return AppDriver.next();
    }

    /** Types the text in the side menu's search and opens the first hit. */
    private static Activity searchAndOpen(Activity screen, String search) throws Exception {
        // Opens the side menu first. The search field is reached through the static
        // MenuFragment.etSearch, and the hit list is found as a sibling under the field's parent.
        AppDriver.tap(screen.findViewById(R.id.btnMenu));
        MenuFragment.etSearch.setText(search);
        ListView hits = (ListView) ((View) MenuFragment.etSearch.getParent()).findViewById(R.id.lvSearch);
        // Clicks the first hit with a null view. The settle lets the click's work finish before
        // the started screen is read.
        hits.performItemClick(null, 0, 0);
        AppDriver.settle();
        return AppDriver.next();
    }

    /** The first view of that class in the tree. */
    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first, pre-order search: the view itself is checked before its children, and the
        // first match in child order is returned. The result is null when nothing in the tree
        // matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the text the row's ivMail view shows. The tests compare it with UNREAD and READ, the
     * two one-character strings an alert row shows.
     */
    private static String mail(View row) {
        return text(row, R.id.ivMail);
    }

    private static final String UNREAD = new String(Character.toChars(0xe911));
    private static final String READ = new String(Character.toChars(0xe909));

    // ------------------------------------------------------------------ alerts

    @Test
    public void readingAnAlertMarksItAndLowersTheHomeCount() throws Exception {
        // Logs in as user 101, whose five alerts are all unread at the start, so the home badge
        // and the list count both show 5.
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        assertEquals("5", text(home, R.id.tvAlertsCount));
        Activity alerts = alertsOf(home);
        ListView list = (ListView) alerts.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getCount());
        int price = position(list, "Price list December");
        View row = row(list, price);
        assertEquals(UNREAD, mail(row));
        ShadowDialog.reset();
        assertEquals("The new price list for the holiday season.", text(row, R.id.tvDescription));
        // This alert's row hides the module-completed mark. In eachAlertTypeOpensItsWay the learn
        // alert for a completed module shows it.
        assertEquals(View.GONE, row.findViewById(R.id.tvModuleCompleted).getVisibility());

        // Tapping the row marks the alert read on the backend, which records each read as "user
        // id:alert id", here user 101 and alert 3.
        AppDriver.tap(row.findViewById(R.id.rlMainLay));
        assertTrue(AppDriver.backend.readAlerts.contains("101:3"));
        assertEquals(READ, mail(row(list, price)));
        // Opening a PDF alert also stores its file under pdfFile/ named by the alert title.
        // File.length() is 0 for a missing file, so a positive length proves the download was
        // written.
        File copy = new File(Environment.getExternalStorageDirectory(), "pdfFile/Price list December.pdf");
        assertTrue(copy.length() > 0);

        // The badge drops from 5 to 4 only if the new start loads the count from the backend
        // again, which now holds the read from above.
        Activity again = reopenApp();
        assertEquals(HomeScrnActivity.class, again.getClass());
        assertEquals("4", text(again, R.id.tvAlertsCount));
    }

    @Test
    public void eachAlertTypeOpensItsWay() throws Exception {
        // Registers module 2011 and marks it completed by user 102. The learn alert for that
        // module should then show its completed mark.
        AppDriver.backend.modules.add("2011");
        AppDriver.backend.completed.add("102:2011");
        Activity alerts = alertsOf(AppDriver.logIn("tom@example.com", "secret2"));
        ListView list = (ListView) alerts.findViewById(R.id.listView);
        // Clears the dialog record so that the shownDialog() checks below see only the dialogs
        // these alert taps open.
        ShadowDialog.reset();

        int learn = position(list, "New module: Pavilion 15");
        View row = row(list, learn);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvModuleCompleted).getVisibility());
        AppDriver.tap(row.findViewById(R.id.rlMainLay));
        // started() returns the class name of the next started activity and consumes it. A second
        // call therefore returns null when the tap started exactly one screen, which the check
        // just below relies on.
        assertEquals("com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails", AppDriver.started());
        // The learn alert passes its module to the started screen through stored preferences, both
        // the id and the display name.
        assertEquals("2011", new WebService().getDataFromPreference(alerts, "sub_category_id"));
        assertEquals("Pavilion 15 (Intel)", new WebService().getDataFromPreference(alerts, "sub_category_name"));

        AppDriver.tap(row(list, position(list, "Ink Advantage: the new cartridges")).findViewById(R.id.rlMainLay));
        assertEquals("com.quabelia.protrain.product.SpecialModulesCategoryDetailsActivity", AppDriver.started());
        assertNull("opened once", AppDriver.started());
        // The special-module alert sets the static HomeScrnActivity.module before starting its
        // screen.
        assertEquals("5011", HomeScrnActivity.module.product_id);

        AppDriver.tap(row(list, position(list, "Store visit video")).findViewById(R.id.rlMainLay));
        // The video alert opens a dialog whose WebView loads a page from the backend's base URL,
        // not a new activity.
        WebView page = (WebView) shownDialog().findViewById(R.id.webView);
        assertEquals(AppDriver.backend.baseUrl() + "files/video.html", shadowOf(page).getLastLoadedUrl());
        AppDriver.tap(shownDialog().findViewById(R.id.cancelBtn));
        // Tapping cancel dismisses the dialog, so no showing dialog is left.
        assertNull(shownDialog());

        // A plain alert starts nothing and shows nothing. It is only marked read.
        AppDriver.tap(row(list, position(list, "Welcome to ProTrain")).findViewById(R.id.rlMainLay));
        assertNull(AppDriver.started());
        assertNull(shownDialog());
        // Each of the four alerts tapped above is recorded read for user 102. The untapped alert 3
        // is not, so reads are recorded per alert and not for the whole list.
        for (String id : new String[] {"5", "4", "2", "1"}) {
            assertTrue(id, AppDriver.backend.readAlerts.contains("102:" + id));
        }
        assertFalse(AppDriver.backend.readAlerts.contains("102:3"));
    }

    @Test
    public void readsMadeOfflineAreQueuedAndSentFromHome() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        // The first opening, while online, lets the alerts screen fill its cache. The offline
        // opening after it relies on that cache to list the same five alerts.
        alertsOf(home).finish();
        AppDriver.online(false);
        Activity alerts = alertsOf(home);
        ListView list = (ListView) alerts.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getCount());

        // Offline, the plain alert opens as usual. The video alert gets the network toast, and the
        // PDF alert gets unable_to_view because it was never stored on this device.
        AppDriver.tap(row(list, position(list, "Welcome to ProTrain")).findViewById(R.id.rlMainLay));
        AppDriver.tap(row(list, position(list, "Store visit video")).findViewById(R.id.rlMainLay));
        assertEquals(alerts.getString(R.string.string_check_network), ShadowToast.getTextOfLatestToast());
        AppDriver.tap(row(list, position(list, "Price list December")).findViewById(R.id.rlMainLay));
        assertEquals(alerts.getString(R.string.unable_to_view), ShadowToast.getTextOfLatestToast());
        // No read reached the backend. All three taps, the failed ones included, are queued as a
        // JSON array in the preference named after user 101.
        assertTrue(AppDriver.backend.readAlerts.isEmpty());
        String queued = new WebService().getDataFromPreference(alerts, "AlertRead101");
        assertEquals(3, new org.json.JSONArray(queued).length());
        alerts.finish();
        // Opening alerts again while offline shows the queued read on its row, while an untapped
        // alert stays unread.
        list = (ListView) alertsOf(home).findViewById(R.id.listView);
        assertEquals(READ, mail(row(list, position(list, "Welcome to ProTrain"))));
        assertEquals(UNREAD, mail(row(list, position(list, "New module: Pavilion 15"))));

        AppDriver.online(true);
        // A new start while online sends the queued reads from home. The backend then holds reads
        // 1 to 3, and the queue preference is emptied to "".
        Activity again = reopenApp();
        assertEquals(HomeScrnActivity.class, again.getClass());
        for (String id : new String[] {"1", "2", "3"}) {
            assertTrue(id, AppDriver.backend.readAlerts.contains("101:" + id));
        }
        assertEquals("", new WebService().getDataFromPreference(again, "AlertRead101"));
    }

    // ------------------------------------------------------------------ dashboard

    /** The page of the dashboard's pager that holds this view id. */
    private static View page(Activity dashboard, int id) {
        // Searches only the pager's current child views, returning the first page that contains
        // the id. Pages the pager has not created yet are not found and end in an AssertionError
        // naming the id.
        android.view.ViewGroup pager = (android.view.ViewGroup) dashboard.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page with " + dashboard.getResources().getResourceEntryName(id));
    }

    private static String html(Activity screen, int webViewId) {
        // These screens feed their WebViews HTML through loadDataWithBaseURL, so the shadow's last
        // such call holds the shown page. A screen that only called loadUrl would give nothing
        // here.
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void dashboardShowsPointsByKindTierProgressAndItsTabs() throws Exception {
        // Sets up three modules, one completed by user 101, with 200 test points and 2 module
        // points earned on the backend.
        for (String module : new String[] {"2011", "2012", "2021"}) {
            AppDriver.backend.modules.add(module);
        }
        AppDriver.backend.completed.add("101:2011");
        AppDriver.backend.core.earn("101", 200, "test 2011");
        AppDriver.backend.core.earn("101", 2, "module 2011");
        // Gold's bonus was unlocked before: the login goes home.
        AlertEndpoints.of(AppDriver.backend).bonuses.put("101:G", 0);
        // With the Gold bonus already recorded as unlocked, the login lands on home and not on the
        // bonus screen that unlockingTheTierBonusOpensRedeemWithTheBonusPopup reaches.
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        AppDriver.tap(home.findViewById(R.id.rlMembership));
        Activity dashboard = AppDriver.next();
        assertEquals("com.quabelia.protrain.newchanges.DashboardMain", dashboard.getClass().getName());

        View overview = page(dashboard, R.id.chart1);
        // The total is 200 score + 2 module + 2 frequency = 204, the same breakdown the
        // calculated-points page states below.
        assertEquals(" 204", text(overview, R.id.tvScore));
        assertEquals("204", text(overview, R.id.actualTextvNormal));
        // The user has passed Gold (200 points), so the next mark shown is Platinum at 500, and
        // 500 - 204 = 296 points remain.
        assertEquals("500", text(overview, R.id.totalTextvNormal));
        assertEquals("200/204", text(overview, R.id.pointScore));
        assertEquals("2/204", text(overview, R.id.pointModule));
        assertEquals("2/204", text(overview, R.id.pointFrequency));
        assertEquals("to Gold", text(overview, R.id.tvToGold));
        assertEquals("to Platinum", text(overview, R.id.tvPointPlatinum));
        assertEquals("296", text(overview, R.id.numPointsToPlatinum));
        com.github.mikephil.charting.charts.PieChart chart = (com.github.mikephil.charting.charts.PieChart) overview.findViewById(R.id.chart1);
        // The pie chart is built with four entries.
        assertEquals(4, chart.getData().getDataSet().getEntries().size());

        ((android.support.v4.view.ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(1);
        // Switching to the second page and settling lets the pager create and lay out the score
        // page before page() searches for it.
        AppDriver.settle();
        View score = page(dashboard, R.id.tvScoreDashboard);
        // The score tab shows the 200 score points against the 500 mark, while the module tab
        // shows 1 of all courses completed and 2 points.
        assertEquals(" 200/500", text(score, R.id.tvPoints));
        assertEquals("200 points", text(score, R.id.tvPontAttained));
        assertEquals(View.VISIBLE, score.findViewById(R.id.llProgressGold).getVisibility());
        AppDriver.tap(score.findViewById(R.id.btnSummary));
        assertEquals("com.quabelia.protrain.product.TestScoreSummaryActivity", AppDriver.started());
        AppDriver.tap(score.findViewById(R.id.tvModuleCompleted));
        assertEquals(" 1/" + AppDriver.backend.totalCourses(), text(score, R.id.tvPoints));
        assertEquals("2 points", text(score, R.id.tvPontAttained));
        AppDriver.tap(score.findViewById(R.id.btnSummary));
        assertEquals("com.quabelia.protrain.product.ModuleProgressActivity", AppDriver.started());
        AppDriver.tap(score.findViewById(R.id.tvFrequency));
        // The frequency tab counts the one login so far. Its summary button starts no screen,
        // unlike the score and module tabs.
        assertEquals("1", text(score, R.id.tvFrequencyLoginCountGold));
        assertEquals("2 points", text(score, R.id.tvPontAttained));
        AppDriver.tap(score.findViewById(R.id.btnSummary));
        assertNull(AppDriver.started());

        AppDriver.tap(score.findViewById(R.id.btnViewCalculatedPoints2));
        Activity points = AppDriver.next();
        assertEquals("com.quabelia.protrain.newchanges.DashboardViewCalculatedPointsActivity", points.getClass().getName());
        // The calculated-points screen states the same 200 + 2 + 2 = 204 breakdown in its HTML.
        assertTrue(html(points, R.id.webView), html(points, R.id.webView).contains("You have 200 score, 2 module and 2 frequency points: 204 in all."));

        // The third progress mark opens the tier gift info. In the offline test a user below
        // Silver has this mark hidden.
        AppDriver.tap(overview.findViewById(R.id.progress3));
        Activity gifts = AppDriver.next();
        assertEquals("com.quabelia.protrain.newchanges.DashboardGiftInfoActivity", gifts.getClass().getName());
        assertTrue(html(gifts, R.id.webview), html(gifts, R.id.webview).contains("Gold (200 points): 25 bonus points"));
    }

    @Test
    public void dashboardOfflineShowsItsCache() throws Exception {
        Activity home = AppDriver.logIn("tom@example.com", "secret2");
        AppDriver.tap(home.findViewById(R.id.rlMembership));
        // The first dashboard opening, while online, fills the cache. The 40 points earned on the
        // backend afterwards must not appear offline.
        AppDriver.next().finish();
        AppDriver.backend.core.earn("102", 40, "test 2011");
        AppDriver.online(false);
        AppDriver.tap(home.findViewById(R.id.rlMembership));
        Activity dashboard = AppDriver.next();
        View overview = page(dashboard, R.id.chart1);
        // The cached values show 2 points of the 50-point Silver mark, so 50 - 2 = 48 points
        // remain, and the Gold progress mark is hidden.
        assertEquals("2", text(overview, R.id.actualTextvNormal));
        assertEquals("50", text(overview, R.id.totalTextvNormal));
        assertEquals("to Silver", text(overview, R.id.tvToGold));
        assertEquals("48", text(overview, R.id.numPointsToGold));
        assertEquals(View.GONE, overview.findViewById(R.id.progress3).getVisibility());
    }

    @Test
    public void readingASoftSkillGivesModulePointsOnTheDashboard() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        AppDriver.tap(home.findViewById(R.id.btnMenu));
        ((ListView) home.findViewById(R.id.lvMenu)).performItemClick(null, MenuFragment.SOFT_SKILLS, 0);
        ListView skills = (ListView) AppDriver.next().findViewById(R.id.listView);
        row(skills, 0).findViewById(R.id.rlForumCell).performClick();
        Activity module = AppDriver.next();
        android.widget.ExpandableListView sections = (android.widget.ExpandableListView) module.findViewById(R.id.listViewExp);
        for (int group = 0; group < 2; group++) {
            // Clicks each of the first two group headers at its flat list position to open that
            // section. The settle after each click lets the reading be reported before the next
            // one.
            sections.performItemClick(null, sections.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group)), group);
            AppDriver.settle();
        }
        // After both sections are read, a dialog offers the test. Its Ok button starts
        // SoftSkillsTestActivity.
        AppDriver.tap(dialogButton(R.id.textViewOk));
        assertEquals("com.quabelia.protrain.softskills.SoftSkillsTestActivity", AppDriver.started());
        // The backend score of 4 is the 2 module points for reading plus the 2 the login already
        // gave, which the dashboard shows as 2/4 module points.
        assertEquals(4, AppDriver.backend.core.score("101"));

        AppDriver.tap(home.findViewById(R.id.rlMembership));
        Activity dashboard = AppDriver.next();
        assertEquals("com.quabelia.protrain.newchanges.DashboardMain", dashboard.getClass().getName());
        assertEquals("2/4", text(page(dashboard, R.id.chart1), R.id.pointModule));
        ((android.support.v4.view.ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(1);
        AppDriver.settle();
        View score = page(dashboard, R.id.tvScoreDashboard);
        AppDriver.tap(score.findViewById(R.id.tvModuleCompleted));
        assertEquals(" 1/" + AppDriver.backend.totalCourses(), text(score, R.id.tvPoints));
        assertEquals("2 points", text(score, R.id.tvPontAttained));
    }

    // ------------------------------------------------------------------ leaderboard

    private static Activity leaderboardOf(Activity screen) throws Exception {
        AppDriver.tap(screen.findViewById(R.id.btnMenu));
        ((ListView) screen.findViewById(R.id.lvMenu)).performItemClick(null, MenuFragment.LEADERBOARD, 0);
        Activity board = AppDriver.next();
        assertEquals("com.quabelia.protrain.newchanges.LeaderboardActivity", board.getClass().getName());
        return board;
    }

    @Test
    public void leaderboardRanksUsersByPointsWithLoginsAndCourses() throws Exception {
        AppDriver.backend.modules.add("2011");
        AppDriver.backend.modules.add("2012");
        AppDriver.backend.completed.add("101:2011");
        Activity home = AppDriver.logIn("tom@example.com", "secret2");
        // The 60 points go to user 101, not to the logged-in user 102, and are earned before the
        // board is fetched, so the board shows them.
        AppDriver.backend.core.earn("101", 60, "test 2011");
        Activity board = leaderboardOf(home);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The board announces when its data was last updated, using today's date in yyyy-MM-dd
        // form.
        assertEquals(board.getString(R.string.last_updated) + " " + today, ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) board.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        String all = "" + AppDriver.backend.totalCourses();
        // One row per user: rank, name, points, logins, courses completed and all courses. The two
        // users with 0 points share rank 3, so equal points give equal ranks.
        String[][] rows = {{"1", "Ann Lee", "60", "0", "1", all}, {"2", "Tom Tan", "2", "1", "0", all},
                {"3", "Mia Wong", "0", "0", "0", all}, {"3", "Vu Nguyen", "0", "0", "0", all}};
        int[] ids = {R.id.tvPoints, R.id.tvName, R.id.tvScore, R.id.tvLogins, R.id.tvCourseCompltd, R.id.tvTotalCourse};
        for (int r = 0; r < rows.length; r++) {
            View row = row(list, r);
            for (int c = 0; c < ids.length; c++) {
                // The failure message joins the expected rank and the column index, so a failing
                // cell names its row and column.
                assertEquals(rows[r][0] + " " + c, rows[r][c], text(row, ids[c]));
            }
        }
        // Only the top row shows the leader icon. The logged-in user, second here, shows a loaded
        // thumbnail.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivIcon).getVisibility());
        View tom = row(list, 1);
        assertEquals(View.VISIBLE, tom.findViewById(R.id.thumb).getVisibility());
        assertNotNull(((android.widget.ImageView) tom.findViewById(R.id.thumb)).getDrawable());
    }

    @Test
    public void leaderboardOfflineShowsTheLastListOrSaysNothingToView() throws Exception {
        Activity home = AppDriver.logIn("mia@example.com", "secret3");
        AppDriver.online(false);
        Activity board = leaderboardOf(home);
        // Offline with nothing cached, the board shows the to_view_or_edit toast and sets no
        // adapter on its list.
        assertEquals(board.getString(R.string.to_view_or_edit), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) board.findViewById(R.id.listView)).getAdapter());

        AppDriver.online(true);
        leaderboardOf(home);
        AppDriver.backend.core.earn("104", 30, "test 2011");
        AppDriver.online(false);
        // User 104's 30 new points were earned after the last online fetch, so the offline board
        // still lists that user first with the cached 2.
        ListView list = (ListView) leaderboardOf(home).findViewById(R.id.listView);
        assertEquals("Mia Wong", text(row(list, 0), R.id.tvName));
        assertEquals("2", text(row(list, 0), R.id.tvScore));
    }

    @Test
    public void alertFoundBySearchOpensItsPageAndKeepsACopyForOffline() throws Exception {
        Activity home = AppDriver.logIn("tom@example.com", "secret2");
        // Searching "price" finds the PDF alert and opens AlertLinkScreen. That screen loads the
        // backend's PDF through an embedding viewer URL and also stores the file under pdfFile/.
        Activity link = searchAndOpen(home, "price");
        assertEquals(AlertLinkScreen.class, link.getClass());
        String pdf = AppDriver.backend.baseUrl() + "files/pricelist.pdf";
        // The WebView sits somewhere in the window's tree, so find() searches it from the decor
        // view.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + pdf, shadowOf(find(link.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        File copy = new File(Environment.getExternalStorageDirectory(), "pdfFile/Price list December.pdf");
        assertTrue(copy.length() > 0);

        AppDriver.online(false);
        // Offline, the same search hands the stored copy to another app through a chooser instead
        // of loading the URL.
        searchAndOpen(home, "price");
        // Takes the application's next started intent, which the chooser started for the offline
        // hit.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // A viewer in another app reads the copy through the app's FileProvider, with a read grant.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the shared URI serves exactly the stored
        // bytes. The try-with-resources closes the stream even when an assertion fails.
        try (java.io.InputStream in = home.getContentResolver().openInputStream(view.getData())) {
            assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(copy.toPath()), in.readAllBytes()));
        }
    }

    // ------------------------------------------------------------------ redeem

    private static Activity redeemOf(Activity screen) throws Exception {
        AppDriver.tap(screen.findViewById(R.id.btnMenu));
        ((ListView) screen.findViewById(R.id.lvMenu)).performItemClick(null, MenuFragment.REDEEM, 0);
        Activity redeem = AppDriver.next();
        assertEquals("com.quabelia.protrain.redeem.RedeemMainActivity", redeem.getClass().getName());
        return redeem;
    }

    /** Turns the picker to the value as a user's swipe does: the value changes and its listener hears it. */
    private static void pick(Activity screen, int value) {
        android.widget.NumberPicker picker = (android.widget.NumberPicker) screen.findViewById(R.id.numberPicker1);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // The range check fails with the picker's bounds in the message, so a quantity above a
        // voucher's limit is reported directly.
        assertTrue(value + " within " + picker.getMinValue() + ".." + picker.getMaxValue(), value >= picker.getMinValue() && value <= picker.getMaxValue());
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not call the value-change listener, so the listener is called
        // by hand with the old and new values, as a swipe would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** The position of the voucher (or cart row) named so. */
    private static int voucher(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows without a voucher name view are skipped. This lets the same scan work on the
            // shop list and on the cart list.
            if (row.findViewById(R.id.tvVoucherName) != null && text(row, R.id.tvVoucherName).equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no voucher " + name);
    }

    private static Button dialogButton(int id) {
        // Relies on shownDialog(), so the caller must reset the dialog record before the tap that
        // opens the dialog. A missing dialog throws a NullPointerException here.
        return (Button) shownDialog().findViewById(id);
    }

    @Test
    public void redeemingAnEVoucherTakesItsPointsFromTheBalance() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        AppDriver.backend.core.earn("101", 100, "test 2011");
        Activity redeem = redeemOf(home);
        // The balance of 102 is the 100 points earned plus the 2 the login gave.
        assertEquals("102", text(redeem, R.id.totalAttemp));

        AppDriver.tap(redeem.findViewById(R.id.rlRedeemnow));
        Activity shop = AppDriver.next();
        ListView vouchers = (ListView) shop.findViewById(R.id.listView);
        assertEquals(4, vouchers.getAdapter().getCount());
        int coffee = voucher(vouchers, "Coffee Corner e-voucher");
        View row = row(vouchers, coffee);
        assertEquals("20 points | $5", text(row, R.id.tvVoucherPoints));
        assertEquals("5", text(row, R.id.tvRedeemUpto));
        // The plus icon brings up the quantity picker, and Done writes the picked count onto the
        // row.
        AppDriver.tap(row.findViewById(R.id.ivRedeemPlusIcon));
        pick(shop, 2);
        AppDriver.tap(shop.findViewById(R.id.rlDone));
        assertEquals("2", text(row(vouchers, coffee), R.id.tvCount));
        AppDriver.tap(shop.findViewById(R.id.rlCheckout));

        Activity cart = AppDriver.next();
        assertEquals("com.quabelia.protrain.redeem.CheckoutActivity", cart.getClass().getName());
        ListView lines = (ListView) cart.findViewById(R.id.listView);
        assertEquals(1, lines.getAdapter().getCount());
        View line = row(lines, 0);
        assertEquals("Quantity: 2", text(line, R.id.tvRedeemUpto));
        // A long click puts the cart row into its edit state. The row is fetched again because the
        // old view does not change, and its cancel button then brings up the picker to change the
        // quantity.
        line.findViewById(R.id.rlForumCell).performLongClick();
        line = row(lines, 0);
        AppDriver.tap(line.findViewById(R.id.buttonCancel));
        pick(cart, 3);
        AppDriver.tap(cart.findViewById(R.id.rlDone));
        assertEquals("Quantity: 3", text(row(lines, 0), R.id.tvRedeemUpto));
        AppDriver.tap(cart.findViewById(R.id.rlCheckout));

        Activity details = AppDriver.next();
        assertEquals("com.quabelia.protrain.redeem.DeliveryDetailsEVouucher", details.getClass().getName());
        // An e-voucher-only cart leads to the e-voucher delivery form, filled from the user's
        // profile.
        assertEquals("Ann Lee", text(details, R.id.edFirstName));
        assertEquals("ann@example.com", text(details, R.id.edEmail));
        assertEquals("91234567", text(details, R.id.edMobile));
        AppDriver.tap(details.findViewById(R.id.rlSaveChanges));
        // Saving posts the delivery to the backend, which keys it by id "1" as the first delivery
        // of the test.
        assertEquals("Ann Lee", AlertEndpoints.of(AppDriver.backend).deliveries.get("1").get("name").getAsString());

        Activity review = AppDriver.next();
        assertEquals("com.quabelia.protrain.redeem.DeliveryReviewEVoucher", review.getClass().getName());
        String shown = AppDriver.texts(review);
        assertTrue(shown, shown.contains("Email: ann@example.com"));
        // Cleared so that dialogButton() finds the confirmation dialog this tap opens and not an
        // older one.
        ShadowDialog.reset();
        AppDriver.tap(review.findViewById(R.id.rlSaveChanges));
        AppDriver.tap(dialogButton(R.id.textViewOk));
        AlertEndpoints redeemed = AlertEndpoints.of(AppDriver.backend);
        assertEquals(1, redeemed.orders.size());
        // One order line is stored per cart line, here voucher 11 with quantity 3, and the backend
        // stock for voucher 11 reads 47 afterwards.
        assertEquals("11", redeemed.orders.get(0).get("voucher_id").getAsString());
        assertEquals(3, redeemed.orders.get(0).get("quantity").getAsInt());
        assertEquals(47, (int) redeemed.stock.get("11"));
        // The backend score stays 102. The balance shown afterwards is 102 - 3 x 20 = 42, so the
        // shown balance subtracts the redeemed points.
        assertEquals(102, AppDriver.backend.core.score("101"));

        Activity done = AppDriver.next();
        assertEquals("com.quabelia.protrain.redeem.DeliveryConfirmationActivity", done.getClass().getName());
        assertEquals(done.getString(R.string.confirmation_desc_evoucher), text(done, R.id.tvDescOne));
        AppDriver.tap(done.findViewById(R.id.tvRemain));
        Activity after = AppDriver.next();
        assertEquals("42", text(after, R.id.totalAttemp));
        // The cart is empty after the order, so the item counter shows nothing.
        assertEquals("", text(after, R.id.tvItemsNo));
    }

    @Test
    public void giftCardDetailAndAPhysicalVoucherGoThroughTheCombinedDeliveryForm() throws Exception {
        Activity home = AppDriver.logIn("tom@example.com", "secret2");
        AppDriver.backend.core.earn("102", 200, "test 2011");
        Activity redeem = redeemOf(home);
        AppDriver.tap(redeem.findViewById(R.id.rlRedeemnow));
        Activity shop = AppDriver.next();
        ListView vouchers = (ListView) shop.findViewById(R.id.listView);
        // Tapping the row body, not the plus icon, opens the voucher's detail screen.
        AppDriver.tap(row(vouchers, voucher(vouchers, "Coffee Corner e-voucher")).findViewById(R.id.rlForumCell));

        Activity card = AppDriver.next();
        assertEquals("com.quabelia.protrain.redeem.GiftCardActivity", card.getClass().getName());
        assertEquals("20", text(card, R.id.tvPointValue));
        assertEquals("$5", text(card, R.id.tvValue));
        assertEquals("eVoucher", text(card, R.id.tvType));
        assertTrue(html(card, R.id.tvDescription).contains("any drink at Coffee Corner"));
        AppDriver.tap(card.findViewById(R.id.btnSpinner));
        pick(card, 1);
        AppDriver.tap(card.findViewById(R.id.rlDone));
        assertEquals("1", text(card, R.id.tvQuantitySelected));
        ShadowDialog.reset();
        AppDriver.tap(card.findViewById(R.id.rlAddToCart));
        // Confirming the add-to-cart dialog opens the cart with the one line.
        AppDriver.tap(dialogButton(R.id.textViewOk));

        Activity cart = AppDriver.next();
        assertEquals(1, ((ListView) cart.findViewById(R.id.listView)).getAdapter().getCount());
        // Continue goes back to the shop. The cart keeps its line while two more vouchers are
        // added.
        AppDriver.tap(cart.findViewById(R.id.rlContinue));
        shop = AppDriver.next();
        vouchers = (ListView) shop.findViewById(R.id.listView);
        for (String name : new String[] {"Cinema pass (one per promoter)", "Book Nook gift card"}) {
            AppDriver.tap(row(vouchers, voucher(vouchers, name)).findViewById(R.id.ivRedeemPlusIcon));
            pick(shop, 1);
            AppDriver.tap(shop.findViewById(R.id.rlDone));
        }
        AppDriver.tap(shop.findViewById(R.id.rlCheckout));
        cart = AppDriver.next();
        ListView lines = (ListView) cart.findViewById(R.id.listView);
        assertEquals(3, lines.getAdapter().getCount());
        int book = voucher(lines, "Book Nook gift card");
        row(lines, book).findViewById(R.id.rlForumCell).performLongClick();
        ShadowDialog.reset();
        // Deleting a cart line also takes a long click, a delete tap and a confirmation. Only then
        // does the count fall from 3 to 2.
        AppDriver.tap(row(lines, book).findViewById(R.id.btnDelete));
        AppDriver.tap(dialogButton(R.id.textViewOk));
        assertEquals(2, lines.getAdapter().getCount());
        AppDriver.tap(cart.findViewById(R.id.rlCheckout));

        Activity details = AppDriver.next();
        // A cart mixing an e-voucher with a physical voucher leads to the combined delivery form.
        assertEquals("com.quabelia.protrain.redeem.DeliveryDetailBothVoucher", details.getClass().getName());
        assertEquals("Malaysia", text(details, R.id.edCountry));
        AppDriver.tap(details.findViewById(R.id.rlSaveChanges));
        // Saving without an address shows a toast and posts nothing. The three address fields
        // filled below are enough to pass.
        assertEquals(details.getString(R.string.please_enter_delivery_details), ShadowToast.getTextOfLatestToast());
        assertTrue(AlertEndpoints.of(AppDriver.backend).deliveries.isEmpty());
        ((android.widget.EditText) details.findViewById(R.id.edAdrsline_1)).setText("12 Jalan Ampang");
        ((android.widget.EditText) details.findViewById(R.id.edCity)).setText("Kuala Lumpur");
        ((android.widget.EditText) details.findViewById(R.id.edZipCode)).setText("50450");
        AppDriver.tap(details.findViewById(R.id.rlSaveChanges));
        assertEquals("12 Jalan Ampang", AlertEndpoints.of(AppDriver.backend).deliveries.get("1").get("address_line1").getAsString());

        Activity review = AppDriver.next();
        String shown = AppDriver.texts(review);
        assertTrue(shown, shown.contains("12 Jalan Ampang") && shown.contains("Malaysia  50450") && shown.contains("Email: tom@example.com"));
        ShadowDialog.reset();
        AppDriver.tap(review.findViewById(R.id.rlSaveChanges));
        AppDriver.tap(dialogButton(R.id.textViewOk));
        // The two remaining cart lines become two orders.
        assertEquals(2, AlertEndpoints.of(AppDriver.backend).orders.size());
        Activity done = AppDriver.next();
        assertEquals(done.getString(R.string.confirmation_desc_bothvoucher), text(done, R.id.tvDescOne));

        AppDriver.tap(done.findViewById(R.id.ivRemainingPoint));
        redeem = AppDriver.next();
        // The balance of 142 is 202 - 60: the coffee e-voucher's 20 points plus the cinema pass.
        assertEquals("142", text(redeem, R.id.totalAttemp));
        AppDriver.tap(redeem.findViewById(R.id.rlRedeemnow));
        shop = AppDriver.next();
        vouchers = (ListView) shop.findViewById(R.id.listView);
        AppDriver.tap(row(vouchers, voucher(vouchers, "Cinema pass (one per promoter)")).findViewById(R.id.rlForumCell));
        // The cinema pass can be redeemed once per promoter. Opening it again only shows a toast
        // and starts no screen.
        assertEquals(shop.getString(R.string.you_have_previously_redeeem), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.started());
    }

    /** From the redeem screen: picks the voucher with the plus sign, checks out and posts an address; returns the review. */
    private static Activity physicalOrderUpToReview(Activity redeem, String name, int quantity) throws Exception {
        // Adds one physical voucher with the picked quantity and checks out twice, from the shop
        // and then from the cart.
        AppDriver.tap(redeem.findViewById(R.id.rlRedeemnow));
        Activity shop = AppDriver.next();
        ListView vouchers = (ListView) shop.findViewById(R.id.listView);
        AppDriver.tap(row(vouchers, voucher(vouchers, name)).findViewById(R.id.ivRedeemPlusIcon));
        pick(shop, quantity);
        AppDriver.tap(shop.findViewById(R.id.rlDone));
        AppDriver.tap(shop.findViewById(R.id.rlCheckout));
        // Taps checkout on the cart screen, which AppDriver.next() returns here.
        AppDriver.tap(AppDriver.next().findViewById(R.id.rlCheckout));
        Activity details = AppDriver.next();
        assertEquals("com.quabelia.protrain.redeem.DeliveryDetailPhVoucher", details.getClass().getName());
        ((android.widget.EditText) details.findViewById(R.id.edAdrsline_1)).setText("8 Orchard Road");
        ((android.widget.EditText) details.findViewById(R.id.edCity)).setText("Singapore");
        ((android.widget.EditText) details.findViewById(R.id.edZipCode)).setText("238823");
        AppDriver.tap(details.findViewById(R.id.rlSaveChanges));
        Activity review = AppDriver.next();
        // The physical delivery form leads to the review screen that the e-voucher flow also uses.
        assertEquals("com.quabelia.protrain.redeem.DeliveryReviewEVoucher", review.getClass().getName());
        return review;
    }

    private static void placeOrder(Activity review) throws Exception {
        // Both records are cleared so that the order's own dialog or toast is the only one the
        // caller can find afterwards.
        ShadowDialog.reset();
        ShadowToast.reset();
        AppDriver.tap(review.findViewById(R.id.rlSaveChanges));
        AppDriver.tap(dialogButton(R.id.textViewOk));
    }

    @Test
    public void orderIsRefusedWhenTheBalanceFellMeanwhileAndTheOverBudgetCartIsDropped() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        // With the 2 login points the balance is 202, enough for two of the chosen voucher at
        // review time.
        AppDriver.backend.core.earn("101", 200, "test 2011");
        Activity review = physicalOrderUpToReview(redeemOf(home), "Book Nook gift card", 2);

        // Meanwhile the same user redeems on another phone.
        WebService phone = new WebService();
        // A separate WebService posts a delivery and then an order for voucher 12 straight to the
        // backend's endpoints, acting as another device of user 101.
        org.json.JSONObject delivery = new org.json.JSONObject().put("add_delivery_details", new org.json.JSONObject()
                .put("promoter_id", "101").put("name", "Ann Lee").put("email", "ann@example.com"));
        String deliveryId = phone.postData(AppDriver.backend.baseUrl() + "mobile/add_delivery_details.php", delivery)
                .getJSONObject("Output").getString("delivery_id");
        org.json.JSONObject line = new org.json.JSONObject().put("user_id", "101").put("delivery_id", deliveryId)
                .put("voucher_id", "12").put("quantity", "1");
        assertEquals("1", phone.postData(AppDriver.backend.baseUrl() + "mobile/order_details_test.php",
                new org.json.JSONObject().put("order_details", new org.json.JSONArray().put(line))).getJSONObject("Output").getString("Success"));

        // The order made from this phone is refused with the fail_to_send toast. Only the other
        // device's order is stored, and no confirmation screen starts.
        placeOrder(review);
        assertEquals(review.getString(R.string.fail_to_send), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AlertEndpoints.of(AppDriver.backend).orders.size());
        assertNull(AppDriver.started());

        Activity redeem = redeemOf(review);
        // The balance now reads 122, 80 below the 202 before, and the stale cart still holds its
        // one line.
        assertEquals("122", text(redeem, R.id.totalAttemp));
        assertEquals("(1 Items)", text(redeem, R.id.tvItemsNo));
        // With the balance too low for that line, checkout starts nothing and drops the cart. Both
        // the counter and the stored checkout rows are emptied.
        AppDriver.tap(redeem.findViewById(R.id.rlCheckout));
        assertNull(AppDriver.started());
        assertEquals("", text(redeem, R.id.tvItemsNo));
        assertEquals(0, new com.quabelia.protrain.redeem.DBHelperCheckout(redeem).numberOfRows());

        // The dropped cart costs nothing any more: the buttons work again.
        AppDriver.tap(redeem.findViewById(R.id.rlCheckout));
        assertEquals(redeem.getString(R.string.no_item_on_checkout), ShadowToast.getTextOfLatestToast());
        AppDriver.tap(redeem.findViewById(R.id.rlRedeemnow));
        assertEquals("com.quabelia.protrain.redeem.RedeemNowActivity", AppDriver.started());
    }

    @Test
    public void soldOutVoucherAndAFailedSendAreRefusedAsSuch() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        AppDriver.backend.core.earn("101", 200, "test 2011");
        // The smart watch gift card is sold out on the backend, so the order is refused with a
        // dialog.
        Activity review = physicalOrderUpToReview(redeemOf(home), "Smart watch gift card", 1);
        placeOrder(review);
        Dialog ranOut = shownDialog();
        assertEquals(review.getString(R.string.we_have_just_ranout), ((TextView) ranOut.findViewById(R.id.textViewMsg)).getText().toString());
        assertTrue(AlertEndpoints.of(AppDriver.backend).orders.isEmpty());
        // Confirming the sold-out dialog returns to the cart screen, and no order was stored.
        AppDriver.tap(ranOut.findViewById(R.id.textViewOk));
        assertEquals("com.quabelia.protrain.redeem.CheckoutActivity", AppDriver.started());

        // With the backend stopped, the send fails with a toast and no dialog. The cart row stays
        // stored, so a later attempt can reuse it.
        AppDriver.backend.stop();
        placeOrder(review);
        assertEquals(review.getString(R.string.fail_to_send), ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog());
        assertNull(AppDriver.started());
        assertEquals(1, new com.quabelia.protrain.redeem.DBHelperCheckout(review).numberOfRows());
    }

    @Test
    public void offlineTheShopAsksForTheNetwork() throws Exception {
        Activity redeem = redeemOf(AppDriver.logIn("tom@example.com", "secret2"));
        AppDriver.online(false);
        // The shop still opens offline, but the voucher detail shows the network toast and leaves
        // its point value empty.
        AppDriver.tap(redeem.findViewById(R.id.rlRedeemnow));
        Activity shop = AppDriver.next();
        ListView vouchers = (ListView) shop.findViewById(R.id.listView);
        AppDriver.tap(row(vouchers, voucher(vouchers, "Coffee Corner e-voucher")).findViewById(R.id.rlForumCell));
        Activity card = AppDriver.next();
        assertEquals(card.getString(R.string.string_check_network), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(card, R.id.tvPointValue));

        // Cleared so that the check below sees the toast from opening redeem offline, not the one
        // from the detail screen.
        ShadowToast.reset();
        redeemOf(shop);
        assertEquals(shop.getString(R.string.string_check_network), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ redeem bonus

    @Test
    public void unlockingTheTierBonusOpensRedeemWithTheBonusPopup() throws Exception {
        // 60 earned points plus the 2 login points give 62, past the Silver mark, so the login
        // opens the bonus screen instead of home.
        AppDriver.backend.core.earn("101", 60, "test 2011");
        // Silver reached: the login opens the bonus screen instead of home.
        Activity screen = AppDriver.logIn("ann@example.com", "secret1");
        assertEquals(com.quabelia.protrain.newchanges.RedeemBonusActivity.class, screen.getClass());
        AlertEndpoints redeemed = AlertEndpoints.of(AppDriver.backend);
        // Waits in real time for background work to finish, then settle drains the main thread,
        // before the bonus text is read.
        Thread.sleep(300);
        AppDriver.settle();
        assertEquals("10", text(screen, R.id.tvBonus));
        // The message shows the balance rising from 62 to 72 with the 10 bonus points.
        assertEquals(screen.getString(R.string.unlock_now_to_boost_your) + " 62 " + screen.getString(R.string.str_to) + " 72!", text(screen, R.id.tvUnlockNowToBoost));

        ShadowDialog.reset();
        AppDriver.tap(screen.findViewById(R.id.btnUnlockYourBonusPoints));
        // Unlocking records Silver's 10 bonus points for user 101 as "101:S", and this happens
        // before the redeem screen opens.
        assertEquals(10, (int) redeemed.bonuses.get("101:S"));
        Activity redeem = AppDriver.next();
        assertEquals("com.quabelia.protrain.redeem.RedeemMainActivity", redeem.getClass().getName());
        Dialog popup = shownDialog();
        // The popup shows the old balance, the bonus and the new balance: 62 + 10 = 72.
        assertEquals("62", ((TextView) popup.findViewById(R.id.tvRewardBalancePnt)).getText().toString());
        assertEquals("10", ((TextView) popup.findViewById(R.id.tvBalancePointsPnt)).getText().toString());
        assertEquals("72", ((TextView) popup.findViewById(R.id.tvNewBalancePnt)).getText().toString());
        AppDriver.tap(popup.findViewById(R.id.textViewOk));
        // After the popup closes, the redeem screen shows the new balance of 72.
        assertEquals("72", text(redeem, R.id.totalAttemp));
    }
}
