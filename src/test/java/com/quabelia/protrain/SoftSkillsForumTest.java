/*
 * Robolectric tests that drive the soft-skill and forum screens through AppDriver, which logs in,
 * taps, waits for work with settle and returns each newly started screen with next, against a
 * backend whose state the tests read and change. Text-based helpers find a row by what it shows,
 * read the latest dialog and answer a test from the seeded answers. Forum tests also post to the
 * backend directly, as another device would. Offline tests first visit screens online so the app
 * has data on the device, then switch the connection off with AppDriver.online(false).
 */
package com.quabelia.protrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabelia.protrain.ask.ShareInFAddAnswerActivity;
import com.quabelia.protrain.ask.ShareInForumActivity1;
import com.quabelia.protrain.ask.ShareInForumAddAnsActivity;
import com.quabelia.protrain.ask.ShareinForumDetailActivity1;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.softskills.SoftSkillsActivity;
import com.quabelia.protrain.softskills.SoftSkillsCategoryDetailsActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.softskills.SoftSkillsTestActivity;
import com.quabelia.protrain.softskills.SoftSkillsTestAdapter;
import com.quabelia.protrain.softskills.SoftSkillsTestResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Soft skills (list, module, test, offline points) and the forum (forums, questions, answers). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoftSkillsForumTest {

    @Before
    public void startBackend() throws Exception {
        // Every test starts by logging in against what this start sets up, so it must run before
        // any helper below.
        AppDriver.start();
    }

    private static ListView menu(Activity screen) throws Exception {
        // The list is taken from the same screen after the tap; callers click it by the
        // MenuFragment positions.
        AppDriver.tap(screen.findViewById(R.id.btnMenu));
        return (ListView) screen.findViewById(R.id.lvMenu);
    }

    private static Activity softSkills(Activity home) throws Exception {
        // Passing a null view is enough, because the item click goes through the list's own click
        // listener.
        menu(home).performItemClick(null, MenuFragment.SOFT_SKILLS, 0);
        return AppDriver.next();
    }

    /** The row of a list whose texts contain the given text. */
    private static View row(ListView list, String text) {
        // Each row is built fresh from the adapter with no recycled view, so rows past the visible
        // part are found too; the first row whose texts contain the text wins, and no match is an
        // AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (textsOf(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /**
     * Walks the view tree depth first and appends each TextView's text plus a newline; a forum row
     * showing a name over a count of 2 gives "PCs\n2\n", which the forum list test matches.
     */
    private static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is GONE or INVISIBLE gives "" and so do all its children, so hidden labels
        // never match.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The message of the dialog shown last, "" when none shows. */
    private static String dialogText() {
        // ShadowDialog keeps the last dialog even after it is dismissed, hence the isShowing
        // check; a dialog without a textViewMsg view also reads as "".
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.textViewMsg) != null
                ? ((TextView) dialog.findViewById(R.id.textViewMsg)).getText().toString() : "";
    }

    private static void tapDialogOk() throws Exception {
        // Assumes the latest dialog has a textViewOk view; otherwise findViewById gives null and
        // the tap fails.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.textViewOk));
    }

    /** Opens a soft-skill module from the soft-skill list, as a user taps its row. */
    private static Activity module(Activity list, String title) throws Exception {
        // The click goes to the rlForumCell view inside the row, which carries the row's click
        // handling here.
        row((ListView) list.findViewById(R.id.listView), title).findViewById(R.id.rlForumCell).performClick();
        return AppDriver.next();
    }

    /** Taps a group of the module's sections (0 the reading, 1 the test). */
    private static void section(Activity module, int group) throws Exception {
        ExpandableListView sections = (ExpandableListView) module.findViewById(R.id.listViewExp);
        // performItemClick needs the flat position of the group, so the group index is packed and
        // then converted; the group index is passed as the item id.
        sections.performItemClick(null, sections.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        AppDriver.settle();
    }

    /** Reads the module's section, then takes its test: the points dialog is confirmed and the test opens. */
    private static Activity openTest(Activity module) throws Exception {
        // The reading is opened first because the test section otherwise shows the test_is_only
        // dialog and starts nothing.
        section(module, 0);
        section(module, 1);
        assertEquals(module.getString(R.string.you_have_earn_2_points), dialogText());
        tapDialogOk();
        return AppDriver.next();
    }

    /** Answers the test's questions: the first {@code right} with the right option, the others with a wrong one. */
    private static void answer(Activity test, int right) throws Exception {
        // Question text maps to its right answer across all seeded modules; a question text
        // repeated in two modules keeps the later module's answer.
        java.util.Map<String, String> answers = new java.util.HashMap<String, String>();
        for (JsonElement module : AppDriver.backend.seed("modules").getAsJsonArray()) {
            for (JsonElement question : module.getAsJsonObject().getAsJsonArray("test")) {
                answers.put(question.getAsJsonObject().get("question").getAsString(), question.getAsJsonObject().get("answer").getAsString());
            }
        }
        ListView list = (ListView) test.findViewById(R.id.listView);
        int[] options = {R.id.tvRadioOne, R.id.tvRadioTwo, R.id.tvRadioThree, R.id.tvRadioFour};
        int[] taps = {R.id.radioOneLL, R.id.radioTwoLL, R.id.radioThreeLL, R.id.radioFourLL};
        // The Submit footer counts in the adapter, so it is removed; submit relies on it being the
        // last position.
        int questions = list.getAdapter().getCount() - list.getFooterViewsCount();
        for (int i = 0; i < questions; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String correct = answers.get(((TextView) row.findViewById(R.id.tvQuestion)).getText().toString());
            // For each question the first option whose rightness equals i < right is tapped: with
            // right = 2 and three questions, questions 0 and 1 get the right option and question 2
            // the first wrong one.
            for (int o = 0; o < 4; o++) {
                boolean isRight = ((TextView) row.findViewById(options[o])).getText().toString().equals(correct);
                if (isRight == (i < right)) {
                    // The tap goes to the option's enclosing layout, not to its text view.
                    row.findViewById(taps[o]).performClick();
                    break;
                }
            }
        }
    }

    /** Taps the test's Submit footer; returns the result screen. */
    private static Activity submit(Activity test) throws Exception {
        ListView list = (ListView) test.findViewById(R.id.listView);
        // The last adapter position is the Submit footer view.
        AppDriver.tap(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        return AppDriver.next();
    }

    private static String text(Activity screen, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void softSkillListOpensAModule() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        Activity list = softSkills(home);
        assertEquals(SoftSkillsActivity.class, list.getClass());
        String texts = AppDriver.texts(list);
        assertTrue(texts, texts.contains("Greeting customers") && texts.contains("Handling objections"));

        Activity module = module(list, "Handling objections");
        assertEquals(SoftSkillsCategoryDetailsActivity.class, module.getClass());
        // The tap stores the chosen module in a static on HomeScrnActivity; its product_id is
        // expected to be 302.
        assertEquals("302", HomeScrnActivity.module.product_id);
        assertEquals("Handling objections", text(module, R.id.tvABTitle));
    }

    @Test
    public void moduleShowsSlidesAndSectionAndItsTestNeedsTheReading() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        Activity module = module(softSkills(home), "Greeting customers");
        String texts = AppDriver.texts(module);
        assertTrue(texts, texts.contains("Make the first ten seconds count") && texts.contains(module.getString(R.string.what_is_smile)));
        // mViewPager is a static of the module screen, so it holds the pager of the module opened
        // last.
        assertEquals(2, SoftSkillsCategoryDetailsActivity.mViewPager.getAdapter().getCount());
        // Opening the module saves its icon file under DOCUMENTS on external storage.
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DOCUMENTS/soft_smile_icon.png").isFile());

        // Clears older dialogs so dialogText can only read one shown from here on.
        ShadowDialog.reset();
        section(module, 1);
        assertEquals(module.getString(R.string.test_is_only), dialogText());
        // Without the reading, the test screen is never started.
        assertEquals(null, AppDriver.started());
        tapDialogOk();

        section(module, 0);
        // Reading the section marks sell_in_30s as "yes" on the stored module.
        assertEquals("yes", HomeScrnActivity.module.sell_in_30s);
        section(module, 1);
        assertEquals(module.getString(R.string.you_have_earn_2_points), dialogText());
        // The reading's 2 points are on the backend while the dialog shows; confirming adds 2
        // more, giving 4, and records the completion key.
        assertEquals(2, AppDriver.backend.core.score("101"));
        tapDialogOk();
        assertEquals(SoftSkillsTestActivity.class.getName(), AppDriver.started());
        assertEquals(4, AppDriver.backend.core.score("101"));
        assertTrue(AppDriver.backend.completed.contains("101:301"));
    }

    @Test
    public void moduleWithoutAReplyStopsAsking() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        Activity list = softSkills(home);
        String server = Constant.BASE_URL;
        // A static address shared by every test, so it is restored in finally; the test expects no
        // reply from it.
        Constant.BASE_URL = "http://127.0.0.1:9/ProTrain/";
        try {
            Activity module = module(list, "Greeting customers");
            assertEquals(module.getString(R.string.unable_to_view), ShadowToast.getTextOfLatestToast());
            // After the failed request the progress dialog is closed and only the toast remains.
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Constant.BASE_URL = server;
        }
    }

    @Test
    public void testShowsScoreAndPointsAndRetakes() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        // openTest leaves the score at 2 + 2 before any answer.
        Activity test = openTest(module(softSkills(home), "Greeting customers"));
        assertEquals(SoftSkillsTestActivity.class, test.getClass());
        assertEquals("Test (3 Questions)", text(test, R.id.tvTitle));
        answer(test, 2);
        Activity result = submit(test);
        assertEquals(SoftSkillsTestResultActivity.class, result.getClass());
        assertEquals(result.getString(R.string.learn_score_of, 2, 3), text(result, R.id.tvResultScore));
        // Two right answers out of three earn 6 points, 3 for each, so the score becomes 2 + 2 + 6
        // = 10.
        assertEquals(result.getString(R.string.learn_points_earned, 6), text(result, R.id.tvResultPoints));
        assertEquals(2 + 2 + 6, AppDriver.backend.core.score("101"));

        AppDriver.tap(result.findViewById(R.id.tvResultRetake));
        // Retake finishes the result screen; resuming the test screen by hand is what clears the
        // chosen answers.
        assertTrue(result.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(test);
        assertTrue(SoftSkillsTestAdapter.map.isEmpty());
        answer(test, 3);
        result = submit(test);
        assertEquals(result.getString(R.string.learn_score_of, 3, 3), text(result, R.id.tvResultScore));
        // Three right answers earn 9 points on top of the earlier 10.
        assertEquals(2 + 2 + 6 + 9, AppDriver.backend.core.score("101"));
    }

    @Test
    public void offlinePointsWaitOnTheDeviceAndHomeSendsThem() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        Activity list = softSkills(home);
        // The first visit happens online so the module's content is kept on the device for the
        // offline visit.
        module(list, "Greeting customers").finish();

        AppDriver.online(false);
        Activity module = module(softSkills(home), "Greeting customers");
        assertTrue(AppDriver.texts(module).contains("Make the first ten seconds count"));
        Activity test = openTest(module);
        answer(test, 3);
        submit(test);
        // The WebService instance is used only to read the app's preferences.
        WebService prefs = new WebService();
        JsonArray queued = com.google.gson.JsonParser.parseString(prefs.getDataFromPreference(home, "softskil_points101")).getAsJsonArray();
        // Offline, both awards wait in the preference as a JSON array: the reading's entry of type
        // smile and the test's 9 points.
        assertEquals(2, queued.size());
        assertEquals("smile", queued.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("9", queued.get(1).getAsJsonObject().get("points").getAsString());
        // The backend score stays at its value from before the offline visit.
        assertEquals(2, AppDriver.backend.core.score("101"));
        ListView skills = (ListView) softSkills(home).findViewById(R.id.listView);
        // Only the module finished offline is marked completed in the list, from what the device
        // holds.
        assertEquals(View.VISIBLE, row(skills, "Greeting customers").findViewById(R.id.tvModuleCompleted).getVisibility());
        assertEquals(View.GONE, row(skills, "Handling objections").findViewById(R.id.tvModuleCompleted).getVisibility());

        AppDriver.online(true);
        menu(home).performItemClick(null, MenuFragment.HOME, 0);
        assertEquals(HomeScrnActivity.class, AppDriver.next().getClass());
        // Going home online sends the queue: 2 + 2 for the reading and 9 for the test, giving 13,
        // and the preference is emptied.
        assertEquals(2 + 2 + 9, AppDriver.backend.core.score("101"));
        assertTrue(AppDriver.backend.completed.contains("101:301"));
        assertEquals("", prefs.getDataFromPreference(home, "softskil_points101"));
    }

    //============================== Forum ==============================//

    private static Activity forums(Activity home) throws Exception {
        // Menu position FORUM opens the forum list.
        menu(home).performItemClick(null, MenuFragment.FORUM, 0);
        return AppDriver.next();
    }

    /** Opens a forum of the forum list or a question of a forum, as a user taps its row. */
    private static Activity open(Activity screen, String text) throws Exception {
        View list = screen.findViewById(R.id.listView);
        // Question lists are pull-to-refresh wrappers, so their inner ListView is searched; the
        // forum list is a plain ListView.
        View row = row(list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list, text);
        (row.findViewById(R.id.rlForumCell) != null ? row.findViewById(R.id.rlForumCell) : row).performClick();
        return AppDriver.next();
    }

    /** The texts of the rows of a screen's pull-to-refresh list. */
    private static String rows(Activity screen) {
        // Each row's texts are followed by "--\n", so a test can compare a whole list in one
        // string; a list without an adapter gives "".
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(textsOf(list.getAdapter().getView(i, null, list))).append("--\n");
        }
        return out.toString();
    }

    private static int rowCount(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        // A list that was never filled counts 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void pull(Activity screen) throws Exception {
        ((PullToRefreshListView) screen.findViewById(R.id.listView)).setRefreshing();
        AppDriver.settle();
    }

    /** Lays the screen out on a 1080 x 1920 display, as it shows. */
    private static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Without a measure and layout pass the ListView creates no child views, and longPress
        // would find none.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Presses a row of the screen's list as a user does, on the row the list shows. */
    private static void longPress(Activity screen, String text) throws Exception {
        layOut(screen);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        // Unlike row, this searches the children the list has attached, so the long press reaches
        // the list's long-click handling; rows below the 1920-pixel height are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performLongClick();
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** What another device posts to the backend (or what it lists): path is "name.php?query". */
    private static JsonObject post(String path, String body) throws Exception {
        // The body is sent as UTF-8 and the reply read as one JSON object; an error status makes
        // getInputStream throw, failing the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppDriver.backend.baseUrl() + "mobile/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        return com.google.gson.JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
    }

    /** The user touches the question box: it takes the focus (Robolectric keeps the activity's focus apart). */
    private static void touchBox(Activity questions) {
        View box = questions.findViewById(R.id.edtxt);
        // requestFocus alone does not set the activity's current focus in Robolectric, so the
        // shadow is set as well.
        box.requestFocus();
        org.robolectric.Shadows.shadowOf(questions).setCurrentFocus(box);
    }

    private static void ask(Activity questions, String question) throws Exception {
        EditText box = (EditText) questions.findViewById(R.id.edtxt);
        box.setText(question);
        // IME_ACTION_DONE runs the box's editor action handling as the keyboard's Done key would.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
    }

    @Test
    public void forumListShowsEachForumsQuestionCount() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        Activity forums = forums(home);
        assertEquals(ShareInForumActivity1.class, forums.getClass());
        ListView list = (ListView) forums.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        String texts = AppDriver.texts(forums);
        // Each forum row shows its name followed by its question count.
        assertTrue(texts, texts.contains("PCs\n2\n") && texts.contains("Printers\n0\n") && texts.contains("Soft skills\n1\n") && texts.contains("Other\n0\n"));
    }

    @Test
    public void forumQuestionsFilterRefreshAndTakeANewQuestion() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        Activity forums = forums(home);
        Activity questions = open(forums, "PCs");
        assertEquals(ShareinForumDetailActivity1.class, questions.getClass());
        assertEquals("PCs", text(questions, R.id.tvABTitle));
        String rows = rows(questions);
        // The newer question is listed first.
        assertTrue(rows, rows.startsWith("Which notebooks come with a pen in the box?\n10 November 2026\nAnswers\n0\n--\n"
                + "How long does the battery of the x360 last?\n03 November 2026\nAnswers\n2\n"));

        touchBox(questions);
        // With the box touched, the menu button turns it into a search box, as the hint shows.
        AppDriver.tap(questions.findViewById(R.id.btnMenu));
        assertEquals(questions.getString(R.string.what_are_you_searching_for), ((EditText) questions.findViewById(R.id.edtxt)).getHint().toString());
        ((EditText) questions.findViewById(R.id.edtxt)).setText("BATTERY");
        AppDriver.settle();
        // The uppercase search still finds the one battery question, so the filter ignores case.
        assertEquals(1, rowCount(questions));
        touchBox(questions);
        AppDriver.tap(questions.findViewById(R.id.btnMenu));
        // Touching the box and pressing the button again brings back both questions.
        assertEquals(2, rowCount(questions));

        // A question of only spaces is refused with a toast.
        ask(questions, "   ");
        assertEquals(questions.getString(R.string.please_provide_a_question), ShadowToast.getTextOfLatestToast());
        ask(questions, "Is the Envy 16 sold in blue?");
        // A posted question empties the box and shows first.
        assertEquals("", ((EditText) questions.findViewById(R.id.edtxt)).getText().toString());
        assertTrue(rows(questions).startsWith("Is the Envy 16 sold in blue?\n"));

        post("addForumQuestions.php", "{\"add_forum_questions\":{\"forum_id\":\"1\",\"questioned_by\":\"104\",\"questions\":\"Any deals on docks?\",\"questioned_date\":\"20 November 2026\"}}");
        pull(questions);
        // A question posted by another user appears after a pull: two seeded, the one asked here
        // and the new one.
        assertEquals(4, rowCount(questions));
        assertTrue(rows(questions).startsWith("Any deals on docks?\n"));

        ShadowDialog.reset();
        longPress(questions, "Any deals on docks?");
        // Ann is not a trainer, so a long press on a question opens no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());

        questions.finish();
        // Resuming the forum list by hand reloads it, and the forum's count shows all four
        // questions.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(forums);
        AppDriver.settle();
        assertTrue(AppDriver.texts(forums).contains("PCs\n4\n"));
    }

    @Test
    public void answersListAndTakeANewAnswer() throws Exception {
        Activity home = AppDriver.logIn("mia@example.com", "secret3");
        Activity answers = open(open(forums(home), "PCs"), "How long does the battery");
        assertEquals(ShareInForumAddAnsActivity.class, answers.getClass());
        assertEquals("How long does the battery of the x360 last?", text(answers, R.id.questionTitle));
        assertEquals(answers.getString(R.string.added_by) + " (Ann Lee), 03 November 2026", text(answers, R.id.addedby));
        assertEquals("Up to 13 hours of video playback.\n" + answers.getString(R.string.answered_by) + " Tom Tan, 04 November 2026\n--\n"
                + "Customers in my store get about 10 hours of office work.\n" + answers.getString(R.string.answered_by) + " Vu Nguyen, 05 November 2026\n--\n", rows(answers));

        AppDriver.tap(answers.findViewById(R.id.addAnser_lay));
        Activity add = AppDriver.next();
        assertEquals(ShareInFAddAnswerActivity.class, add.getClass());
        AppDriver.tap(add.findViewById(R.id.btnMenu));
        // Submitting an empty answer is refused with a toast and keeps the screen.
        assertEquals(add.getString(R.string.please_provide_an_answer), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.editTextAddAns)).setText("Mine lasted a full shift.");
        AppDriver.tap(add.findViewById(R.id.btnMenu));
        assertTrue(add.isFinishing());

        // Resuming the answers screen by hand reloads it with the new answer.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(answers);
        AppDriver.settle();
        assertEquals(3, rowCount(answers));
        assertTrue(rows(answers).contains("Mine lasted a full shift.\n" + answers.getString(R.string.answered_by) + " Mia Wong, "));

        post("addForumAnswers.php", "{\"add_forum_answers\":{\"question_id\":\"1\",\"answered_by\":\"102\",\"answers\":\"Dim the screen for more.\",\"answered_date\":\"21 November 2026\"}}");
        pull(answers);
        assertEquals(4, rowCount(answers));
        ShadowDialog.reset();
        longPress(answers, "Dim the screen for more.");
        // A long press by a user who is not a trainer opens no delete dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void trainerDeletesQuestionsAndAnswers() throws Exception {
        // The trainer's long press asks to delete.
        Activity home = AppDriver.logIn("tom@example.com", "secret2");
        Activity questions = open(forums(home), "PCs");
        longPress(questions, "Which notebooks come with a pen");
        assertEquals(questions.getString(R.string.are_you_sure_to_delete_question), dialogText());
        tapDialogOk();
        assertEquals(1, rowCount(questions));
        // The backend listing confirms the deletion, not only the screen.
        assertEquals(1, post("listForumQuestions.php?forum_id=1&user_id=102", "").getAsJsonArray("list_forum_questions").size());

        Activity answers = open(questions, "How long does the battery");
        longPress(answers, "Up to 13 hours");
        assertEquals(answers.getString(R.string.are_you_sure_to_delete_answer), dialogText());
        tapDialogOk();
        assertEquals(1, rowCount(answers));
        JsonObject left = post("listForumAnswers.php?question_id=1&user_id=102", "").getAsJsonArray("list_forum_answers").get(0).getAsJsonObject();
        // Only the other seeded answer is left on the backend.
        assertEquals(1, left.getAsJsonArray("answers_list").size());
        assertEquals("Vu Nguyen", left.getAsJsonArray("answers_list").get(0).getAsJsonObject().get("answered_by").getAsString());
    }

    @Test
    public void forumOfflineShowsWhatWasSeenAndRefusesPosts() throws Exception {
        Activity home = AppDriver.logIn("ann@example.com", "secret1");
        Activity forums = forums(home);
        Activity questions = open(forums, "PCs");
        Activity answers = open(questions, "How long does the battery");
        // Visiting the forums, the question list and one question online keeps their data on the
        // device for the offline part.
        answers.finish();
        questions.finish();
        forums.finish();

        AppDriver.online(false);
        forums = forums(home);
        assertTrue(AppDriver.texts(forums).contains("PCs\n2\n"));
        questions = open(forums, "PCs");
        assertEquals(2, rowCount(questions));
        pull(questions);
        // A pull while offline keeps the stored rows.
        assertEquals(2, rowCount(questions));
        ask(questions, "Will this wait?");
        assertEquals(questions.getString(R.string.string_check_network), ShadowToast.getTextOfLatestToast());
        // The refused question never reached the backend, which still lists two.
        assertEquals(2, post("listForumQuestions.php?forum_id=1&user_id=101", "").getAsJsonArray("list_forum_questions").size());

        answers = open(questions, "How long does the battery");
        assertEquals("How long does the battery of the x360 last?", text(answers, R.id.questionTitle));
        assertEquals(2, rowCount(answers));
        AppDriver.tap(answers.findViewById(R.id.addAnser_lay));
        // Offline, adding an answer starts no screen and shows the network toast.
        assertEquals(null, AppDriver.started());
        assertEquals(answers.getString(R.string.string_check_network), ShadowToast.getTextOfLatestToast());

        Activity unseen = open(questions, "Which notebooks come with a pen");
        // A question never opened online cannot be shown offline, and its add-answer control is
        // hidden.
        assertEquals(unseen.getString(R.string.unable_to_view_forum), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, unseen.findViewById(R.id.addAnser_lay).getVisibility());

        // A forum never opened has no list offline: searching it finds nothing and keeps the screen.
        Activity printers = open(forums, "Printers");
        touchBox(printers);
        AppDriver.tap(printers.findViewById(R.id.btnMenu));
        ((EditText) printers.findViewById(R.id.edtxt)).setText("ink");
        AppDriver.settle();
        assertEquals(0, rowCount(printers));
        // The empty search leaves the screen open.
        assertFalse(printers.isFinishing());
    }
}
