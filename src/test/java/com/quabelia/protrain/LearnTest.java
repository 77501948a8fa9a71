/*
 * Robolectric tests of the Learn section, using native graphics, run through AppDriver against the
 * stub backend. They cover paths through the product catalogue down to module screens, and reading
 * a module's sections to unlock its test. Tests are answered with a chosen number of correct
 * answers, and points are checked both when sent and when queued offline and sent from the home
 * screen. SMILE, daily quizzes, the Learn home caches, the test score summary and reopening an
 * unfinished module are covered too. Expected scores are written as sums: 2 from the first login,
 * then module points, then test points.
 */
package com.quabelia.protrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quabelia.protrain.utility.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Learn: products, training modules and their tests, SMILE, daily quiz, special modules, score progress. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearnTest {

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so the score sums in each test start from what this call sets
        // up.
        AppDriver.start();
    }

    /**
     * Logs in, taps the Learn tile (rlLRanking) and returns the Learn home screen it starts.
     */
    private static Activity learnHome(String email, String password) throws Exception {
        Activity home = AppDriver.logIn(email, password);
        AppDriver.tap(home.findViewById(R.id.rlLRanking));
        return AppDriver.next();
    }

    /** Taps the row of a list whose texts hold the given text, and opens what it starts. */
    private static Activity row(Activity screen, int listId, String text) throws Exception {
        // The list is measured and laid out at 1080x1920 before its cells are built. Each cell is
        // a fresh view made by getView with no recycled view, not a shown child. The first cell
        // whose combined text contains the given text is used, so the match is by substring and in
        // list order.
        ListView list = (ListView) screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View cell = list.getAdapter().getView(i, null, list);
            if (cellText(cell).contains(text)) {
                View target = cell.findViewById(R.id.rlForumCell);
                // Cells with an inner rlForumCell carry their own click handler, so that view is
                // tapped. Other cells are tapped and then clicked through the list's item
                // listener.
                AppDriver.tap(target != null ? target : cell);
                if (target == null) {
                    list.performItemClick(cell, i, i);
                    AppDriver.settle();
                }
                // Returns whatever AppDriver.next() gives; opens() treats null as "no screen
                // started".
                return AppDriver.next();
            }
        }
        // Fails with all texts of the screen, so a missing row can be seen.
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(screen));
    }

    /**
     * Collects the text of every TextView depth first, each followed by a newline. A cell holding
     * "HP Envy x360" and then "2 models" gives "HP Envy x360\n2 models\n".
     */
    private static String cellText(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(cellText(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Tapping a row opens the next screen, or shows "coming soon" (no screen, null). */
    private static String opens(Activity screen, String text) throws Exception {
        // The toast is reset first, so only a toast from this tap is reported. The result is
        // either "toast " plus the toast text or the started screen's simple class name.
        ShadowToast.reset();
        Activity next = row(screen, R.id.listView, text);
        return next == null ? "toast " + ShadowToast.getTextOfLatestToast() : next.getClass().getSimpleName();
    }

    @Test
    public void pcFamiliesOpenTheirCategoriesDownToModules() throws Exception {
        Activity learn = learnHome("ann@example.com", "secret1");
        AppDriver.tap(learn.findViewById(R.id.rlProducts));
        Activity pcs = AppDriver.next();
        String soon = "toast " + pcs.getString(R.string.coming_soon);
        assertEquals(soon, opens(pcs, "Accessories"));

        Activity notebooks = row(pcs, R.id.listView, "Notebooks");
        assertEquals("ProductsActivityTwo", notebooks.getClass().getSimpleName());
        // row() reads the list as it is when called, so the tab is tapped before the sub-family
        // row is looked up; the same order holds for the later tabs.
        AppDriver.tap(notebooks.findViewById(R.id.tvConvertable));
        Activity envy = row(notebooks, R.id.listView, "HP Envy x360");
        assertEquals("ConvertibleSubcategoryActivity", envy.getClass().getSimpleName());
        assertEquals("ProductDesktopHPEnvyDetails", opens(envy, "Envy x360 13"));
        AppDriver.tap(notebooks.findViewById(R.id.tvDetachable));
        Activity spectre = row(notebooks, R.id.listView, "HP Spectre x2");
        assertEquals("DetachableSubcategoryActivity", spectre.getClass().getSimpleName());
        assertEquals("ProductDesktopHPEnvyDetails", opens(spectre, "Spectre x2 12"));

        Activity desktops = row(pcs, R.id.listView, "Desktops");
        assertEquals("PCsActicity", desktops.getClass().getSimpleName());
        Activity aio = row(desktops, R.id.listView, "HP Envy All-in-One");
        assertEquals("AIOSubcategoryActivity", aio.getClass().getSimpleName());
        assertEquals("ProductDesktopHPEnvyDetails", opens(aio, "Envy All-in-One 27"));
        AppDriver.tap(desktops.findViewById(R.id.tvPrinters));
        Activity towers = row(desktops, R.id.listView, "HP Pavilion Desktop");
        assertEquals("TowerSubcategoryActivity", towers.getClass().getSimpleName());
        assertEquals("ProductDesktopHPEnvyDetails", opens(towers, "Pavilion Desktop TP01"));

        Activity tablets = row(pcs, R.id.listView, "Tablets");
        Activity elite = row(tablets, R.id.listView, "HP Elite x2");
        assertEquals("AIODetailActivity", elite.getClass().getSimpleName());
        Activity g4 = row(elite, R.id.listView, "Elite x2 G4");
        assertEquals("ProductDesktopHPEnvyDetails", g4.getClass().getSimpleName());
        assertEquals("Elite x2 G4", ((android.widget.TextView) g4.findViewById(R.id.tvABTitle)).getText().toString());
        ShadowToast.reset();
        // On the Tablets screen the tvPrinters tab starts nothing and only shows the coming-soon
        // toast.
        AppDriver.tap(tablets.findViewById(R.id.tvPrinters));
        assertEquals(pcs.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());

        Activity intel = row(pcs, R.id.listView, "Intel");
        // Within the Intel family one row is not available yet and another opens its details
        // directly.
        assertEquals(soon, opens(intel, "Intel Unison"));
        assertEquals("IntelProductDetails", opens(intel, "Intel Evo platform"));
        Activity core = row(intel, R.id.listView, "Intel Core processors");
        assertEquals("IntelDetailActivity", core.getClass().getSimpleName());
        assertEquals("IntelProductDetails", opens(core, "Intel Core i7"));

        Activity displays = row(pcs, R.id.listView, "Displays");
        Activity e27 = row(displays, R.id.listView, "HP E27 Monitor");
        assertEquals("DisplaySubcategoryActivity", e27.getClass().getSimpleName());
        assertEquals("ProductDesktopHPEnvyDetails", opens(e27, "E27 G5"));
    }

    @Test
    public void printersTabOpensAvailablePrintersOnly() throws Exception {
        Activity learn = learnHome("tom@example.com", "secret2");
        AppDriver.tap(learn.findViewById(R.id.rlProducts));
        Activity products = AppDriver.next();
        AppDriver.tap(products.findViewById(R.id.tvPrinters));
        assertEquals("toast " + products.getString(R.string.coming_soon), opens(products, "DesignJet"));
        Activity laserjet = row(products, R.id.listView, "LaserJet");
        assertEquals("PrinterDetailsActivity", laserjet.getClass().getSimpleName());
        Activity m404 = row(laserjet, R.id.listView, "LaserJet Pro M404");
        assertEquals("PrinterSubcategoryActivity", m404.getClass().getSimpleName());
        assertEquals("ProductDesktopHPEnvyDetails", opens(m404, "LaserJet Pro M404dn"));
        // Opening a printer module leaves "Printers" in the static HomeScrnActivity.module, which
        // other screens share.
        assertEquals("Printers", com.quabelia.protrain.newchanges.HomeScrnActivity.module.product_type);
    }

    /** Opens a module from the catalogue: Learn, Products, Notebooks, HP Pavilion 15, the sub-category. */
    private static Activity openModule(String email, String password, String name) throws Exception {
        // Follows Learn home, Products, Notebooks and HP Pavilion 15, then opens the named module
        // row.
        Activity learn = learnHome(email, password);
        AppDriver.tap(learn.findViewById(R.id.rlProducts));
        Activity notebooks = row(AppDriver.next(), R.id.listView, "Notebooks");
        return row(row(notebooks, R.id.listView, "HP Pavilion 15"), R.id.listView, name);
    }

    private static void group(Activity screen, int group) throws Exception {
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) screen.findViewById(R.id.listViewExp);
        // The header count is added and then taken away, so the position passed is what
        // getFlatListPosition gives for the group. The clicked view is a blank placeholder, and
        // settle lets the click's work finish.
        list.performItemClick(new View(screen), list.getHeaderViewsCount() + list.getFlatListPosition(
                android.widget.ExpandableListView.getPackedPositionForGroup(group)) - list.getHeaderViewsCount(), 0);
        AppDriver.settle();
    }

    /**
     * Same as in HomeTest: the message of the first showing dialog with a textViewMsg, or "" when
     * there is none.
     */
    private static String dialogText() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.textViewMsg) != null) {
                return ((android.widget.TextView) dialog.findViewById(R.id.textViewMsg)).getText().toString();
            }
        }
        return "";
    }

    /**
     * Taps OK on the first showing dialog that has one, and fails when no such dialog is open.
     */
    private static void dialogOk() throws Exception {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.textViewOk) != null) {
                AppDriver.tap(dialog.findViewById(R.id.textViewOk));
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void moduleSectionsThenPointsThenTest() throws Exception {
        Activity module = openModule("ann@example.com", "secret1", "Pavilion 15 (AMD)");
        org.robolectric.shadows.ShadowDialog.reset();
        // In this module groups 0 to 5 are sections and group 6 opens the test. Tapping it before
        // reading the sections gives the "test is only" dialog.
        group(module, 6);
        assertEquals(module.getString(R.string.test_is_only), dialogText());
        dialogOk();
        for (int g = 0; g < 6; g++) {
            group(module, g);
        }
        // The local module row for product "2012", the AMD model, records which sections were
        // read; two of its columns are checked, and the cursor is closed after use.
        android.database.Cursor row = new ModuleDBHelper(module).getData("2012");
        row.moveToFirst();
        assertEquals("yes", row.getString(row.getColumnIndex("accessories")));
        assertEquals("yes", row.getString(row.getColumnIndex("sell_in_30s")));
        row.close();
        group(module, 6);
        // With every section read, group 6 gives 2 points. The score becomes 2 for the login plus
        // 2 for the module, the backend records "101:2012" as completed, and the product test
        // starts.
        assertEquals(module.getString(R.string.you_have_earn_2_points), dialogText());
        dialogOk();
        assertEquals(4, AppDriver.backend.core.score("101"));
        assertTrue(AppDriver.backend.completed.contains("101:2012"));
        assertEquals("com.quabelia.protrain.learn.ProductTestActivity", AppDriver.started());
    }

    /** Reads every section of an open module, then opens its test (through the 2-point dialog when shown). */
    private static Activity takeModule(Activity module) throws Exception {
        // All six sections are read first so the test group is not refused. The points dialog
        // appears only when points are given, so OK is tapped only then. The test screen is
        // returned.
        for (int g = 0; g < 6; g++) {
            group(module, g);
        }
        org.robolectric.shadows.ShadowDialog.reset();
        group(module, 6);
        if (!dialogText().isEmpty()) {
            dialogOk();
        }
        return AppDriver.next();
    }

    /** Answers the questions of a test screen: the first `right` correctly, the others wrongly. */
    private static void answer(Activity test, String cacheKey, int right) throws Exception {
        // The correct answers come from the test JSON cached in preferences under the given key,
        // such as "test2011": test_questions.test_details holds test_qus and test_correct_ans.
        answer(test, new org.json.JSONObject(Util.getPreference(test, cacheKey)).getJSONObject("test_questions").getJSONArray("test_details"), right);
    }

    private static void answer(Activity test, org.json.JSONArray details, int right) throws Exception {
        ListView list = (ListView) test.findViewById(R.id.listView);
        int[] rows = {R.id.radioOneLL, R.id.radioTwoLL, R.id.radioThreeLL, R.id.radioFourLL};
        int[] texts = {R.id.tvRadioOne, R.id.tvRadioTwo, R.id.tvRadioThree, R.id.tvRadioFour};
        // The footer holding submit is left out of the question count.
        int questions = list.getAdapter().getCount() - list.getFooterViewsCount();
        for (int q = 0; q < questions; q++) {
            View cell = list.getAdapter().getView(q, null, list);
            String question = ((android.widget.TextView) cell.findViewById(R.id.tvQuestion)).getText().toString();
            // The correct answer is found by matching the question text; if no entry matches it
            // stays "", and for a question meant to be right no option is clicked.
            String correct = "";
            for (int i = 0; i < details.length(); i++) {
                if (details.getJSONObject(i).getString("test_qus").equals(question)) {
                    correct = details.getJSONObject(i).getString("test_correct_ans");
                }
            }
            // Clicks the first option whose rightness matches what this question should be. With
            // right = 2 and three questions, questions 0 and 1 get their correct option and
            // question 2 gets the first wrong one.
            for (int o = 0; o < 4; o++) {
                boolean isRight = ((android.widget.TextView) cell.findViewById(texts[o])).getText().toString().equals(correct);
                if (isRight == (q < right)) {
                    cell.findViewById(rows[o]).performClick();
                    break;
                }
            }
        }
        AppDriver.settle();
    }

    private static Activity submit(Activity test) throws Exception {
        ListView list = (ListView) test.findViewById(R.id.listView);
        // The last adapter item is the footer; tapping it submits and returns the result screen.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        AppDriver.tap(footer);
        return AppDriver.next();
    }

    @Test
    public void productTestScoresAndEarnsThenRetakes() throws Exception {
        Activity test = takeModule(openModule("ann@example.com", "secret1", "Pavilion 15 (Intel)"));
        assertEquals("ProductTestActivity", test.getClass().getSimpleName());
        // Product Pavilion 15 (Intel) has id 2011; its test has three questions, and its answers
        // are cached under "test2011".
        assertEquals("Test (3 Questions)", ((android.widget.TextView) test.findViewById(R.id.tvTitle)).getText().toString());
        answer(test, "test2011", 2);
        Activity result = submit(test);
        String shown = AppDriver.texts(result);
        assertTrue(shown, shown.contains(result.getString(R.string.learn_score_of, 2, 3)));
        assertTrue(shown, shown.contains(result.getString(R.string.learn_points_earned, 6)));
        // Two right answers earn 6 points, 3 per answer, on top of 2 for the login and 2 for the
        // module.
        assertEquals(2 + 2 + 6, AppDriver.backend.core.score("101"));

        AppDriver.tap(result.findViewById(R.id.tvResultRetake));
        // After retake, the test screen's onResume is run by hand; it must empty the static
        // ProductTestAdapter.mapCheck so that earlier answers do not count again.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(test);
        assertEquals(0, com.quabelia.protrain.learn.ProductTestAdapter.mapCheck.size());
        answer(test, "test2011", 3);
        result = submit(test);
        assertTrue(AppDriver.texts(result).contains(result.getString(R.string.learn_score_of, 3, 3)));
        // The retake with all three right adds 9 more points, for 19 in all.
        assertEquals(2 + 2 + 6 + 9, AppDriver.backend.core.score("101"));
    }

    @Test
    public void offlineTestPointsWaitThenGoFromHome() throws Exception {
        Activity test = takeModule(openModule("ann@example.com", "secret1", "Pavilion 15 (Intel)"));
        answer(test, "test2011", 1);
        // While offline the submit earns nothing on the backend; the points wait in preference
        // "test_points101" as product_quiz data.
        AppDriver.online(false);
        submit(test);
        assertEquals(2 + 2, AppDriver.backend.core.score("101"));
        String queued = new com.quabelia.protrain.server.WebService().getDataFromPreference(test, "test_points101");
        assertTrue(queued, queued.contains("product_quiz"));

        AppDriver.online(true);
        // Once back online, starting the home screen sends the queued 3 points for one right
        // answer and empties the preference.
        Activity home = AppDriver.launch(com.quabelia.protrain.newchanges.HomeScrnActivity.class, new android.content.Intent());
        assertEquals(2 + 2 + 3, AppDriver.backend.core.score("101"));
        assertEquals("", new com.quabelia.protrain.server.WebService().getDataFromPreference(home, "test_points101"));
    }

    @Test
    public void intelModuleAndTest() throws Exception {
        Activity learn = learnHome("tom@example.com", "secret2");
        AppDriver.tap(learn.findViewById(R.id.rlProducts));
        Activity intel = row(AppDriver.next(), R.id.listView, "Intel");
        Activity module = row(intel, R.id.listView, "Intel Evo platform");
        assertEquals("IntelProductDetails", module.getClass().getSimpleName());
        // For the Intel module the first section hides the available colours row, and the test
        // sits at group 5, after five sections.
        ListView sections = (ListView) module.findViewById(R.id.listViewExp);
        assertEquals(View.GONE, sections.getAdapter().getView(0, null, sections).findViewById(R.id.rlAvailableColors).getVisibility());
        org.robolectric.shadows.ShadowDialog.reset();
        group(module, 5);
        assertEquals(module.getString(R.string.test_is_only), dialogText());
        dialogOk();
        for (int g = 0; g < 5; g++) {
            group(module, g);
        }
        group(module, 5);
        assertEquals(module.getString(R.string.you_have_earn_2_points), dialogText());
        dialogOk();
        // Tom's user id is 102 and this module is 112; the completion is recorded as "102:112",
        // and the answers are cached under "intel_test112".
        assertTrue(AppDriver.backend.completed.contains("102:112"));
        Activity test = AppDriver.next();
        assertEquals("IntelProductTestActivity", test.getClass().getSimpleName());
        answer(test, "intel_test112", 2);
        Activity result = submit(test);
        assertEquals("IntelTestResultActivity", result.getClass().getSimpleName());
        assertTrue(AppDriver.texts(result).contains(result.getString(R.string.learn_score_of, 2, 2)));
        // Two of two right earns 6 points, again 3 per answer.
        assertEquals(2 + 2 + 6, AppDriver.backend.core.score("102"));
    }

    private static String seed(String name) throws Exception {
        // Reads a seed file from stubs/server/data relative to the working directory, using the
        // platform's default charset.
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/" + name + ".json")));
    }

    /** The seed's question rows [question, options, index of the correct one] as question and correct answer. */
    private static org.json.JSONArray seedAnswers(org.json.JSONArray rows) throws Exception {
        // Position 0 of each row is the question and position 5 holds the index of the correct
        // option within the same row. The row ["Which?", "A", "B", "C", "D", 2] gives question
        // "Which?" with correct answer "B".
        org.json.JSONArray details = new org.json.JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            org.json.JSONArray r = rows.getJSONArray(i);
            details.put(new org.json.JSONObject().put("test_qus", r.getString(0)).put("test_correct_ans", r.getString(r.getInt(5))));
        }
        return details;
    }

    private static View footer(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        // The last item of the list's adapter, the footer.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void smileSectionsPointsAndTest() throws Exception {
        Activity learn = learnHome("ann@example.com", "secret1");
        AppDriver.tap(learn.findViewById(R.id.rlSmile));
        Activity smile = AppDriver.next();
        org.robolectric.shadows.ShadowDialog.reset();
        // On SMILE the expandable list's footer opens the test. Before the five sections are read
        // it only shows the "test is only" dialog; after that it gives 3 points.
        AppDriver.tap(footer(smile, R.id.listViewExp));
        assertEquals(smile.getString(R.string.test_is_only), dialogText());
        dialogOk();
        for (int g = 0; g < 5; g++) {
            group(smile, g);
        }
        AppDriver.tap(footer(smile, R.id.listViewExp));
        assertEquals(smile.getString(R.string.you_have_earn_3_points), dialogText());
        dialogOk();
        assertEquals(2 + 3, AppDriver.backend.core.score("101"));
        Activity test = AppDriver.next();
        assertEquals("TestActivty", test.getClass().getSimpleName());
        answer(test, seedAnswers(new org.json.JSONObject(seed("learn_smile")).getJSONArray("questions")), 3);
        Activity result = submit(test);
        // Three right answers earn 15 points, 5 each, for 20 in all.
        assertTrue(AppDriver.texts(result).contains(result.getString(R.string.learn_points_earned, 15)));
        assertEquals(2 + 3 + 15, AppDriver.backend.core.score("101"));
    }

    @Test
    public void dailyQuizScoresOnceAndShowsCompleted() throws Exception {
        Activity learn = learnHome("ann@example.com", "secret1");
        AppDriver.tap(learn.findViewById(R.id.rlDailyQuiz));
        Activity list = AppDriver.next();
        // The Wednesday quiz is not available yet, so its row only shows the coming-soon toast.
        assertEquals("toast " + list.getString(R.string.coming_soon), opens(list, "Wednesday quiz"));
        Activity quiz = row(list, R.id.listView, "Monday quiz");
        org.json.JSONArray quizzes = new org.json.JSONArray(seed("learn_quiz"));
        answer(quiz, seedAnswers(quizzes.getJSONObject(0).getJSONArray("questions")), 1);
        org.robolectric.shadows.ShadowDialog.reset();
        AppDriver.tap(footer(quiz, R.id.listView));
        // One of two right shows the score and 3 points in a single dialog, with the two lines
        // joined by a newline.
        assertEquals(quiz.getString(R.string.learn_score_of, 1, 2) + "\n" + quiz.getString(R.string.learn_points_earned, 3), dialogText());
        assertEquals(2 + 3, AppDriver.backend.core.score("101"));
        // The quiz list is resumed by hand so it rebuilds its rows, and the first row then shows
        // its completed mark.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        ListView rows = (ListView) list.findViewById(R.id.listView);
        View done = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvModuleCompleted);
        assertEquals(View.VISIBLE, done.getVisibility());

        Activity again = row(list, R.id.listView, "Monday quiz");
        answer(again, seedAnswers(quizzes.getJSONObject(0).getJSONArray("questions")), 2);
        org.robolectric.shadows.ShadowDialog.reset();
        AppDriver.tap(footer(again, R.id.listView));
        // A quiz already done earns nothing when taken again: two of two right shows 0 points and
        // the score stays at 5.
        assertEquals(quiz.getString(R.string.learn_score_of, 2, 2) + "\n" + quiz.getString(R.string.learn_points_earned, 0), dialogText());
        assertEquals(2 + 3, AppDriver.backend.core.score("101"));

        Activity second = row(list, R.id.listView, "Tuesday quiz");
        answer(second, seedAnswers(quizzes.getJSONObject(1).getJSONArray("questions")), 3);
        AppDriver.online(false);
        // Offline, the Tuesday quiz's 9 points are queued in "quiz_test_points101" under "q2".
        // They reach the backend when the home screen starts online, and the queue is emptied.
        AppDriver.tap(footer(second, R.id.listView));
        assertEquals(2 + 3, AppDriver.backend.core.score("101"));
        assertTrue(new com.quabelia.protrain.server.WebService().getDataFromPreference(second, "quiz_test_points101").contains("q2"));
        AppDriver.online(true);
        AppDriver.launch(com.quabelia.protrain.newchanges.HomeScrnActivity.class, new android.content.Intent());
        assertEquals(2 + 3 + 9, AppDriver.backend.core.score("101"));
        assertEquals("", new com.quabelia.protrain.server.WebService().getDataFromPreference(second, "quiz_test_points101"));
    }

    @Test
    public void dailyQuizPointsTheServerDidNotGetWaitAndGoFromHome() throws Exception {
        Activity learn = learnHome("ann@example.com", "secret1");
        AppDriver.tap(learn.findViewById(R.id.rlDailyQuiz));
        Activity quiz = row(AppDriver.next(), R.id.listView, "Monday quiz");
        org.json.JSONArray quizzes = new org.json.JSONArray(seed("learn_quiz"));
        answer(quiz, seedAnswers(quizzes.getJSONObject(0).getJSONArray("questions")), 2);
        // The device is online but the server can't be reached.
        String server = com.quabelia.protrain.server.Constant.BASE_URL;
        // The free port is closed when the try block ends, so nothing listens on it and requests
        // to the new base URL fail while the device still counts as online. The old URL is put
        // back after the tap.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            com.quabelia.protrain.server.Constant.BASE_URL = "http://127.0.0.1:" + free.getLocalPort() + "/ProTrain/";
        }
        AppDriver.tap(footer(quiz, R.id.listView));
        com.quabelia.protrain.server.Constant.BASE_URL = server;
        assertEquals(2, AppDriver.backend.core.score("101"));
        // The unsent Monday quiz points are queued under "q1" and the score stays 2. Starting the
        // home screen sends the 6 points for two right answers.
        assertTrue(new com.quabelia.protrain.server.WebService().getDataFromPreference(quiz, "quiz_test_points101").contains("q1"));
        AppDriver.launch(com.quabelia.protrain.newchanges.HomeScrnActivity.class, new android.content.Intent());
        assertEquals(2 + 6, AppDriver.backend.core.score("101"));
    }

    @Test
    public void learnHomeFetchesItsCachesAndOpensItsSections() throws Exception {
        Activity learn = learnHome("ann@example.com", "secret1");
        com.quabelia.protrain.server.WebService prefs = new com.quabelia.protrain.server.WebService();
        // Opening Learn home fills the daily quiz and test score summary caches for user 101.
        assertTrue(prefs.getDataFromPreference(learn, "daily-quiz101").contains("Monday quiz"));
        assertTrue(prefs.getDataFromPreference(learn, "test_score_summary101").contains("Notebooks"));
        // Each Learn home row and the screen its click must start are given at the same index in
        // these two arrays.
        int[] rows = {R.id.rlProducts, R.id.rlSoftSkills, R.id.rlSmile, R.id.rlDailyQuiz, R.id.rlTestScoreProgress};
        String[] screens = {"learn.ProductsActivity", "softskills.SoftSkillsActivity", "learn.Smile", "learn.DailyQuizActivity", "product.TestScoreSummaryActivity"};
        for (int i = 0; i < rows.length; i++) {
            learn.findViewById(rows[i]).performClick();
            assertEquals("com.quabelia.protrain." + screens[i], AppDriver.started());
        }
    }

    @Test
    public void testScoreProgressFollowsResultsAndOpensModules() throws Exception {
        Activity test = takeModule(openModule("ann@example.com", "secret1", "Pavilion 15 (Intel)"));
        answer(test, "test2011", 2);
        submit(test);
        Activity summary = AppDriver.launch(com.quabelia.protrain.product.TestScoreSummaryActivity.class, new android.content.Intent());
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) summary.findViewById(R.id.listViewExp);
        int notebooks = -1;
        // The last group whose text contains "Notebooks" is kept; if none matches, notebooks stays
        // -1 and the later lookups fail.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (cellText(list.getExpandableListAdapter().getGroupView(g, false, null, list)).contains("Notebooks")) {
                notebooks = g;
            }
        }
        String texts = cellText(list.getExpandableListAdapter().getGroupView(notebooks, false, null, list));
        // Two of three right shows as 66.67 on the Notebooks group and on the module's child row.
        assertTrue(texts, texts.contains("66.67"));
        list.expandGroup(notebooks);
        AppDriver.settle();
        int child = -1;
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(notebooks); c++) {
            if (cellText(list.getExpandableListAdapter().getChildView(notebooks, c, false, null, list)).contains("Pavilion 15 (Intel)")) {
                child = c;
            }
        }
        View row = list.getExpandableListAdapter().getChildView(notebooks, child, false, null, list);
        assertTrue(cellText(row).contains("66.67"));
        // The value is dropped; the call is there so that the started() check after the tap
        // reports what the row starts.
        AppDriver.started();
        AppDriver.tap(row);
        assertEquals("com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails", AppDriver.started());
        // Tapping the child opens the module by its product id, 2011.
        assertEquals("2011", com.quabelia.protrain.newchanges.HomeScrnActivity.module.product_id);
    }

    @Test
    public void moduleLeftBeforeItsTestIsOfferedOnTheNextStart() throws Exception {
        Activity module = openModule("ann@example.com", "secret1", "Pavilion 15 (AMD)");
        // Only the first section is read before leaving, so the module's test is not taken.
        group(module, 0);
        // The static flag is set by hand so the home screen's next start acts like a first resume,
        // and the dialogs and started record are cleared before it.
        com.quabelia.protrain.server.Constant.firstTimeResumeFlag = true;
        org.robolectric.shadows.ShadowDialog.reset();
        AppDriver.started();
        Activity home = AppDriver.launch(com.quabelia.protrain.newchanges.HomeScrnActivity.class, new android.content.Intent());
        // The home screen offers the unfinished training, and OK reopens module 2012.
        assertEquals(home.getString(R.string.you_have_a_ongoing_training), dialogText());
        dialogOk();
        assertEquals("com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails", AppDriver.started());
        assertEquals("2012", com.quabelia.protrain.newchanges.HomeScrnActivity.module.product_id);
    }
}
