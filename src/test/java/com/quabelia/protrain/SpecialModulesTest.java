/*
 * Drives the app under Robolectric against the backend that AppDriver starts, to check the Learn
 * special modules: the module list, a module screen, its test, the points that follow, and the
 * dashboard's module-progress screen. Helpers find list rows by their visible texts and tap groups
 * of the expandable module screen. They also read and confirm the message dialog, and answer a
 * test using the test JSON cached in preferences. Each AppDriver.next() returns the activity that
 * the preceding tap started, so the steps must follow the app's screen order. Points are checked
 * by reading scores straight from AppDriver.backend.core.
 */
package com.quabelia.protrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

/** Learn: the special modules (list, module, test) and the module progress reached from the dashboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialModulesTest {

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so each one works against a backend started by AppDriver.start.
        AppDriver.start();
    }

    /** Logs in, opens Learn from home, then its Special Modules row. */
    private static Activity specialModules(String email, String password) throws Exception {
        // Learn is reached through the home view with id rlLRanking; each next() returns the
        // screen that the tap just before it started.
        Activity home = AppDriver.logIn(email, password);
        AppDriver.tap(home.findViewById(R.id.rlLRanking));
        Activity learn = AppDriver.next();
        AppDriver.tap(learn.findViewById(R.id.rlSpecialModules));
        return AppDriver.next();
    }

    /**
     * Joins the text of every visible TextView in the subtree, depth first, one per line; a cell
     * with title "Original HP Ink" and a GONE completed marker gives "Original HP Ink\n".
     * Visibility is checked only on TextViews, so the children of a hidden ViewGroup are still
     * read.
     */
    private static String cellText(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(cellText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The cell of the list row whose texts hold the given text. */
    private static View cell(Activity screen, String text) {
        // Each row is built with getView and no recycled view, so the cell is a fresh view outside
        // the ListView. The first row whose texts contain the text wins. On failure the message
        // lists every text on the screen.
        ListView list = (ListView) screen.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View cell = list.getAdapter().getView(i, null, list);
            if (cellText(cell).contains(text)) {
                return cell;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(screen));
    }

    /** Taps a row of the special modules list and opens what it starts (null for nothing). */
    private static Activity open(Activity list, String text) throws Exception {
        // Taps the rlForumCell view inside the built cell rather than performing a list item
        // click.
        AppDriver.tap(cell(list, text).findViewById(R.id.rlForumCell));
        return AppDriver.next();
    }

    private static boolean completed(Activity list, String text) {
        // GONE and INVISIBLE both count as not completed.
        return cell(list, text).findViewById(R.id.tvModuleCompleted).getVisibility() == View.VISIBLE;
    }

    /** The group titles of the module screen. */
    private static String groups(Activity module) {
        ExpandableListView list = (ExpandableListView) module.findViewById(R.id.listViewExp);
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // Group views are built as collapsed, and their texts are concatenated in group order.
            out.append(cellText(list.getExpandableListAdapter().getGroupView(g, false, null, list)));
        }
        return out.toString();
    }

    /** Taps a group of the module screen. */
    private static void group(Activity module, int group) throws Exception {
        ExpandableListView list = (ExpandableListView) module.findViewById(R.id.listViewExp);
        // A group's index is turned into its flat position, which shifts when earlier groups are
        // expanded. The click is then performed so ExpandableListView treats it as a group click;
        // settle lets the work the click posts run.
        list.performItemClick(new View(module), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        AppDriver.settle();
    }

    private static Dialog shownDialog() {
        // Returns the first showing dialog that has a textViewMsg view. With none, dialogText
        // gives "" and dialogOk throws a NullPointerException.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.textViewMsg) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String dialogText() {
        Dialog dialog = shownDialog();
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.textViewMsg)).getText().toString();
    }

    private static void dialogOk() throws Exception {
        AppDriver.tap(shownDialog().findViewById(R.id.textViewOk));
    }

    /**
     * Reads the sections (groups before the test), then taps the test group: first with none read
     * (the "read first" message), then with all read, through the 2-point dialog when shown.
     * Returns the test screen.
     */
    private static Activity readThenTest(Activity module, int testGroup) throws Exception {
        // Clears earlier dialogs so the message read afterwards comes from this tap; tapping the
        // test before any section has been read must show test_is_only.
        ShadowDialog.reset();
        group(module, testGroup);
        assertEquals(module.getString(R.string.test_is_only), dialogText());
        dialogOk();
        // Opens every group before the test group, e.g. groups 0 to 5 when the test is group 6.
        for (int g = 0; g < testGroup; g++) {
            group(module, g);
        }
        ShadowDialog.reset();
        group(module, testGroup);
        assertEquals(module.getString(R.string.you_have_earn_2_points), dialogText());
        dialogOk();
        // Confirming the 2-point dialog starts the test screen, which next() returns.
        return AppDriver.next();
    }

    /** Answers the test: the first `right` questions correctly (by the cached test), the others wrongly. */
    private static void answer(Activity test, String cacheKey, int right) throws Exception {
        // The cached value, e.g. under "special_test311", holds test_questions.test_details, whose
        // entries pair a question text test_qus with its test_correct_ans.
        JSONArray details = new JSONObject(Util.getPreference(test, cacheKey)).getJSONObject("test_questions").getJSONArray("test_details");
        ListView list = (ListView) test.findViewById(R.id.listView);
        int[] rows = {R.id.radioOneLL, R.id.radioTwoLL, R.id.radioThreeLL, R.id.radioFourLL};
        int[] texts = {R.id.tvRadioOne, R.id.tvRadioTwo, R.id.tvRadioThree, R.id.tvRadioFour};
        // The Submit footer sits at the end of the adapter, so footer rows are left out of the
        // question count.
        for (int q = 0; q < list.getAdapter().getCount() - list.getFooterViewsCount(); q++) {
            View cell = list.getAdapter().getView(q, null, list);
            String question = ((TextView) cell.findViewById(R.id.tvQuestion)).getText().toString();
            String correct = "";
            // Matches the cell's question text against the cached details. If nothing matches,
            // correct stays "", so no option is picked for a right answer and the first option is
            // picked for a wrong one.
            for (int i = 0; i < details.length(); i++) {
                if (details.getJSONObject(i).getString("test_qus").equals(question)) {
                    correct = details.getJSONObject(i).getString("test_correct_ans");
                }
            }
            for (int o = 0; o < 4; o++) {
                // For q < right this picks the option equal to the correct answer, otherwise the
                // first option that differs from it. With right = 1 and two questions, q = 0 is
                // answered correctly and q = 1 wrongly, giving 1 of 2.
                if (((TextView) cell.findViewById(texts[o])).getText().toString().equals(correct) == (q < right)) {
                    cell.findViewById(rows[o]).performClick();
                    break;
                }
            }
        }
        AppDriver.settle();
    }

    /** Taps the Submit footer of a test and opens the result screen. */
    private static Activity submit(Activity test) throws Exception {
        ListView list = (ListView) test.findViewById(R.id.listView);
        // Submit is the last adapter item, the footer that answer skipped.
        AppDriver.tap(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        return AppDriver.next();
    }

    private static void resume(Activity screen) throws Exception {
        // Calls onResume directly through the instrumentation, so a screen already open refreshes
        // its data without being restarted.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        AppDriver.settle();
    }

    @Test
    public void inkModuleFromLearnHomeThenItsTestEarnsAndMarksItCompleted() throws Exception {
        Activity list = specialModules("ann@example.com", "secret1");
        assertEquals("SpecialModulesActivity", list.getClass().getSimpleName());
        // At the start, neither module is marked completed for this user.
        assertTrue(!completed(list, "Original HP Ink") && !completed(list, "In-store display basics"));

        Activity module = open(list, "Original HP Ink");
        assertEquals("SpecialModulesCategoryDetailsActivity", module.getClass().getSimpleName());
        // HomeScrnActivity.module is static state holding the module last opened.
        assertEquals("Special_Ink", HomeScrnActivity.module.product_type);
        String titles = groups(module);
        for (int s : new int[] {R.string.upselling_tips, R.string.portfolio_of_riginal_ink, R.string.spotting_the_akes, R.string.test}) {
            assertTrue(titles, titles.contains(module.getString(s)));
        }
        ExpandableListView sections = (ExpandableListView) module.findViewById(R.id.listViewExp);
        // Builds the child of group 5, the fakes section. The shadow then reports the HTML last
        // passed to loadDataWithBaseURL.
        android.webkit.WebView fakes = (android.webkit.WebView) sections.getExpandableListAdapter().getChildView(5, 0, false, null, sections).findViewById(R.id.webview);
        String html = org.robolectric.Shadows.shadowOf(fakes).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Spotting the fakes"));

        Activity test = readThenTest(module, 6);
        // Completing the reading records "user:module", here user 101 and module 311, on the
        // backend.
        assertTrue(AppDriver.backend.completed.contains("101:311"));
        assertEquals(2 + 2, AppDriver.backend.core.score("101"));
        assertEquals("SpecialModuleTestActivity", test.getClass().getSimpleName());
        answer(test, "special_test311", 1);
        Activity result = submit(test);
        assertEquals("SpecialModuleTestResultActivity", result.getClass().getSimpleName());
        String shown = AppDriver.texts(result);
        // One right answer of two earns 3 points, matching testTaken's 3 per correct answer.
        assertTrue(shown, shown.contains(result.getString(R.string.learn_score_of, 1, 2)));
        assertTrue(shown, shown.contains(result.getString(R.string.learn_points_earned, 3)));
        assertEquals(2 + 2 + 3, AppDriver.backend.core.score("101"));

        // Retake returns to the test screen; resuming it must empty the adapter's static mapCheck
        // so earlier choices are gone.
        AppDriver.tap(result.findViewById(R.id.tvResultRetake));
        resume(test);
        assertEquals(0, com.quabelia.protrain.product_adapter.SpecialModuleTestAdapter.mapCheck.size());
        answer(test, "special_test311", 2);
        assertTrue(AppDriver.texts(submit(test)).contains(result.getString(R.string.learn_score_of, 2, 2)));
        // Answering both questions on the retake earns 2 × 3 = 6 more points, on top of the
        // earlier 3.
        assertEquals(2 + 2 + 3 + 6, AppDriver.backend.core.score("101"));

        // Resuming the list refreshes its completed markers: only the module whose test was taken
        // is marked.
        resume(list);
        assertTrue(completed(list, "Original HP Ink"));
        assertTrue(!completed(list, "In-store display basics"));
    }

    @Test
    public void moduleStudiedOfflineFromItsCacheQueuesItsPointsUntilHomeIsOnline() throws Exception {
        Activity list = specialModules("tom@example.com", "secret2");
        int score = AppDriver.backend.core.score("102");
        // Opening this module while online first is what lets it be opened from its cache later.
        Activity module = open(list, "In-store display basics");
        assertEquals("Special_Module", HomeScrnActivity.module.product_type);
        module.finish();

        AppDriver.online(false);
        ShadowToast.reset();
        // The Ink module was never opened by this user, so offline it shows the unable_to_view
        // toast and hides its sections.
        Activity never = open(list, "Original HP Ink");
        assertEquals(never.getString(R.string.unable_to_view), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, never.findViewById(R.id.listViewExp).getVisibility());
        never.finish();

        module = open(list, "In-store display basics");
        String titles = groups(module);
        assertTrue(titles, titles.contains(module.getString(R.string.compare_it)) && titles.contains(module.getString(R.string.process)));
        // This module's test is group 5, after its five sections.
        Activity test = readThenTest(module, 5);
        answer(test, "special_test312", 3);
        Activity result = submit(test);
        assertTrue(AppDriver.texts(result).contains(result.getString(R.string.learn_score_of, 3, 3)));
        // Offline, the backend score is unchanged. The points are queued under "test_points" plus
        // the user id, as products and product_quiz entries.
        assertEquals(score, AppDriver.backend.core.score("102"));
        String queued = new WebService().getDataFromPreference(result, "test_points102");
        assertTrue(queued, queued.contains("\"products\"") && queued.contains("\"product_quiz\""));
        resume(list);
        // The completed marker shows locally even though nothing has reached the backend yet.
        assertTrue(completed(list, "In-store display basics"));

        AppDriver.online(true);
        AppDriver.launch(HomeScrnActivity.class, new android.content.Intent());
        // Starting home online sends the queue: 2 points for reading plus 3 × 3 = 9 for the test.
        // The backend records the completion, and the queue is left as "".
        assertEquals(score + 2 + 9, AppDriver.backend.core.score("102"));
        assertTrue(AppDriver.backend.completed.contains("102:312"));
        assertEquals("", new WebService().getDataFromPreference(result, "test_points102"));
    }

    /** Posts a test result as the test screen does. */
    private static void testTaken(String userId, String moduleId, int correct) throws Exception {
        // Builds the same points JSON as the test screen, with numbers sent as strings; correct =
        // 2 gives "points" "6" and "answer_count" "2".
        JSONObject points = new JSONObject().put("user_id", userId).put("type", "product_quiz").put("learn_id", "1")
                .put("course_id", moduleId).put("points", "" + 3 * correct).put("title_type", "title")
                .put("answer_count", "" + correct).put("course_name", "");
        new WebService().postData(AppDriver.backend.baseUrl() + "mobile/points_api1_test.php", new JSONObject().put("points_details", points));
    }

    private static View page(Activity dashboard, int id) {
        // Each child of the ViewPager is a page; the first page that contains the id is returned.
        ViewGroup pager = (ViewGroup) dashboard.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page with " + dashboard.getResources().getResourceEntryName(id));
    }

    /** The child row of the group holding `group` whose texts hold `child`, its group expanded. */
    private static View progressRow(ExpandableListView list, String group, String child) throws Exception {
        // Expands a group whose title matches before building its children, and returns the first
        // matching child in the first group that has one.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (cellText(list.getExpandableListAdapter().getGroupView(g, false, null, list)).contains(group)) {
                list.expandGroup(g);
                AppDriver.settle();
                for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                    View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                    if (cellText(row).contains(child)) {
                        return row;
                    }
                }
            }
        }
        throw new AssertionError("no row " + child + " under " + group);
    }

    /** The texts of the child rows of a group. */
    private static String children(ExpandableListView list, String group) {
        StringBuilder out = new StringBuilder();
        // Unlike progressRow, this leaves the groups unexpanded and joins the children of every
        // matching group.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (cellText(list.getExpandableListAdapter().getGroupView(g, false, null, list)).contains(group)) {
                for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                    out.append(cellText(list.getExpandableListAdapter().getChildView(g, c, false, null, list)));
                }
            }
        }
        return out.toString();
    }

    @Test
    public void moduleProgressFromTheDashboardCountsTakenTestsAndOpensTheModulesLeft() throws Exception {
        // Two tests are posted straight to the backend before login, for modules 311 and 2011.
        testTaken("101", "311", 2);
        testTaken("101", "2011", 1);
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        AppDriver.tap(home.findViewById(R.id.rlMembership));
        Activity dashboard = AppDriver.next();
        ((android.support.v4.view.ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(1);
        AppDriver.settle();
        View score = page(dashboard, R.id.tvScoreDashboard);
        AppDriver.tap(score.findViewById(R.id.tvModuleCompleted));
        AppDriver.tap(score.findViewById(R.id.btnSummary));
        Activity progress = AppDriver.next();
        assertEquals("ModuleProgressActivity", progress.getClass().getSimpleName());
        // Two modules are counted as complete, one for each test posted above.
        assertEquals("2", ((TextView) progress.findViewById(R.id.tvModulesComplated)).getText().toString());

        ExpandableListView list = (ExpandableListView) progress.findViewById(R.id.listViewExp);
        String special = "";
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            String texts = cellText(list.getExpandableListAdapter().getGroupView(g, false, null, list));
            // Keeps the texts of the last group titled "Special modules".
            special = texts.contains("Special modules") ? texts : special;
        }
        // The count and " of 2" are separate TextViews, so cellText joins them with a newline: one
        // of the two special modules (311) is taken.
        assertTrue(special, special.contains("1\n of 2"));
        View display = progressRow(list, "Special modules", "In-store display basics");
        assertTrue(cellText(display).startsWith("1. In-store display basics"));
        AppDriver.tap(display);
        Activity module = AppDriver.next();
        assertEquals("SpecialModulesCategoryDetailsActivity", module.getClass().getSimpleName());
        assertEquals("312", HomeScrnActivity.module.product_id);
        assertTrue(groups(module).contains(module.getString(R.string.process)));

        // A Notebooks row opens ProductDesktopHPEnvyDetails, which AppDriver.started reports by
        // class name, and sets the static module's id.
        AppDriver.tap(progressRow(list, "Notebooks", "Pavilion 15 (AMD)"));
        assertEquals("com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails", AppDriver.started());
        assertEquals("2012", HomeScrnActivity.module.product_id);
        AppDriver.tap(progressRow(list, "Intel", "Intel Evo platform"));
        assertEquals("com.quabelia.protrain.learn.IntelProductDetails", AppDriver.started());
        assertEquals("112", HomeScrnActivity.module.product_id);
        String notebooks = children(list, "Notebooks");
        assertTrue(notebooks, notebooks.contains("Pavilion 15 (AMD)") && !notebooks.contains("Pavilion 15 (Intel)"));

        // Offline the screen shows what it last fetched; online again, the server's latest.
        testTaken("101", "312", 3);
        AppDriver.online(false);
        resume(progress);
        // Offline, the resume keeps the count from the last fetch, even though a third test has
        // been posted.
        assertEquals("2", ((TextView) progress.findViewById(R.id.tvModulesComplated)).getText().toString());
        AppDriver.online(true);
        resume(progress);
        assertEquals("3", ((TextView) progress.findViewById(R.id.tvModulesComplated)).getText().toString());
        // Online, 312 now counts too, so the special group's children show the
        // all-modules-completed text.
        assertTrue(children(list, "Special modules").contains(progress.getString(R.string.product_all_modules_completed)));
    }
}
