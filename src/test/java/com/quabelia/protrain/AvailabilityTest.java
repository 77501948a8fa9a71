/*
 * Robolectric tests that drive the product availability screens through AppDriver, as a logged-in
 * user would, and then check both the screens and the rows the local backend stored, read through
 * AvailabilityEndpoints. Each test starts the backend first, then goes from login to the landing
 * and on to either the new-submission flow (categories, SKUs, review, confirmation) or the past
 * submissions (calendar, day items, edit screen). Views are found by their text and by climbing to
 * a parent with a known id, and dialogs and toasts are read from Robolectric's shadows. Earlier
 * submissions are seeded by posting JSON straight to the backend rather than through the app.
 * Offline behaviour is switched with AppDriver.online, and the queued offline data is read from
 * the app's stored preferences.
 */
package com.quabelia.protrain;

import static com.quabelia.protrain.AppDriver.day;
import static com.quabelia.protrain.AppDriver.tapDay;
import static com.quabelia.protrain.AppDriver.tap;
import static com.quabelia.protrain.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.productavail.AsynchSendOfflineProductAvailability;
import com.quabelia.protrain.server.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.AvailabilityEndpoints;

/** Product availability: new submissions of stock and display counts, past submissions, their mails, edits and deletions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AvailabilityTest {

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so each test can reach a backend; the test that stops the
        // backend calls start again itself before it sends anew.
        AppDriver.start();
    }

    private static AvailabilityEndpoints server() {
        // Wraps AppDriver.backend on each call instead of keeping a copy, so it always reads the
        // backend the field holds at that moment.
        return AvailabilityEndpoints.of(AppDriver.backend);
    }

    /** Logs in and opens the product availability landing from the home tile. */
    private static Activity landing(String email, String password) throws Exception {
        Activity home = AppDriver.logIn(email, password);
        // AppDriver.next is read only after this tap, so the activity it returns is the one the
        // tile opened.
        AppDriver.tap(home.findViewById(R.id.rlProductAvailability));
        return AppDriver.next();
    }

    private static View parentWithId(View view, int id) {
        // Starts at the given view itself, so a view that already carries the id is returned
        // unchanged; otherwise it climbs one parent at a time.
        while (view != null && view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** On the category list: opens a product and a menu and taps a category, as a user does. */
    private static void openCategory(Activity categories, String product, String menu, String category) throws Exception {
        View root = categories.findViewById(R.id.linear_listview);
        // The product's text sits inside its row, so the tap goes to the enclosing container with
        // the row id rather than to the text.
        tap(parentWithId(withText(root, product), R.id.linearFirst));
        // Looked up only after the product tap, in the same root, so the menu is searched in the
        // list as that tap left it.
        tap(parentWithId(withText(root, menu), R.id.linearSecond));
        // The category is tapped through its direct parent instead of a container id; callers then
        // call AppDriver.next themselves to get the SKU screen.
        AppDriver.tap((View) withText(root, category).getParent());
    }

    /** The row of a list that shows a SKU. */
    private static View row(Activity screen, String sku) {
        ListView list = screen.findViewById(R.id.listView);
        // A ListView holds children only for the rows it has laid out, so a SKU whose row is not
        // currently built is not found here.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvSKU)).getText().toString().equals(sku)) {
                return list.getChildAt(i);
            }
        }
        // Fails with every text on the screen, so a missing or misspelled SKU shows what the list
        // held instead.
        throw new AssertionError("no row " + sku + " on " + AppDriver.texts(screen));
    }

    private static void stock(Activity screen, String sku, String count) throws InterruptedException {
        ((EditText) row(screen, sku).findViewById(R.id.tvStockSKUs)).setText(count);
        // Settling after the text change lets the app react to the new count before the next step;
        // passing an empty string wipes a count, as several tests do.
        AppDriver.settle();
    }

    private static void display(Activity screen, String sku) throws InterruptedException {
        // Each call is one tap, so calling it twice on the same row switches display on and back
        // off.
        AppDriver.tap(row(screen, sku).findViewById(R.id.rdDisplay));
    }

    private static String text(Activity screen, int id) {
        // Both overloads cast to TextView, so the id must name a text view; spinNoData is read
        // this way when it shows a single store as text.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The new-submission screens up to the list of categories. */
    private static Activity categories(String email, String password) throws Exception {
        Activity landing = landing(email, password);
        // The submit tile opens the category list that openCategory and the category submit button
        // work on.
        AppDriver.tap(landing.findViewById(R.id.rlSubmitRangeAndStock));
        return AppDriver.next();
    }

    private static String queue(Activity screen, String key) {
        // Reads the queue through the app's own preference helper; the tests read an emptied queue
        // as the empty string.
        return new WebService().getDataFromPreference(screen, key);
    }

    /** Opens the app again from its launcher: the home screen of the user still logged in. */
    private static Activity home() throws Exception {
        AppDriver.launchApp();
        // Settling lets the home screen's start-up work run, which the offline tests rely on to
        // send queued data before they check the server.
        AppDriver.settle();
        Activity home = AppDriver.next();
        // Fails if the relaunch lands anywhere but the home screen, for example if the user is no
        // longer logged in.
        assertEquals(HomeScrnActivity.class, home.getClass());
        return home;
    }

    /**
     * What the user sent earlier from another phone: one submission at a store for a day, each SKU given as
     * {sub_category_id, name, stock, display}.
     */
    private static void submittedEarlier(String userId, String store, String storeId, String date, String[]... skus) throws Exception {
        JsonArray rows = new JsonArray();
        for (String[] sku : skus) {
            // One JSON object per SKU; the store, user, day and SKU fields vary, and every other
            // field is fixed to the same product, menu and category.
            JsonObject row = new JsonObject();
            // Every value is stored as a string, stock included; summary later reads stock with
            // getAsInt, which parses such strings. The sales date gets a fixed time of 09:30:00,
            // which the day items screen shows as the submission date.
            String[][] fields = {{"sales_id", "0"}, {"user_id", userId}, {"country_code", "SG"}, {"store_name", store}, {"store_id", storeId},
                    {"partner_id", "P0"}, {"partner_name", "Partner"}, {"product_id", "1"}, {"product_name", "Notebooks"}, {"menu_name", "Consumer"},
                    {"category_id", "11"}, {"category_name", "Pavilion"}, {"sub_category_id", sku[0]}, {"sub_category_name", sku[1]},
                    {"stock", sku[2]}, {"display", sku[3]}, {"sales_date", date + " 09:30:00"}, {"submission_date", date},
                    {"offline_sales_date", date + " 09:30:00"}};
            for (String[] field : fields) {
                row.addProperty(field[0], field[1]);
            }
            rows.add(row);
        }
        JsonObject body = new JsonObject();
        // The array goes under the key spelled exactly as the endpoint reads it.
        body.add("product_availablity", rows);
        // Posts to the backend's submit URL directly, so the app plays no part in seeding and the
        // data looks as if sent from another device.
        HttpURLConnection post = (HttpURLConnection) new URL(AppDriver.backend.baseUrl() + "mobile/product_availability_submit_api.php?type=new").openConnection();
        post.setDoOutput(true);
        // Try-with-resources closes the body stream before the response code is requested, so the
        // whole body is sent first.
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request; any status other than 200 fails the
        // test here instead of at a later check.
        assertEquals(200, post.getResponseCode());
    }

    /** Opens the past submissions from the landing. */
    private static Activity past(Activity landing) throws Exception {
        AppDriver.tap(landing.findViewById(R.id.rlViewEditPastSubmission));
        // Returns the past-submissions activity the tile opened, with its calendar showing.
        return AppDriver.next();
    }

    /** The lines a layout lists, one per child text. */
    private static List<String> lines(View list) {
        List<String> out = new ArrayList<String>();
        // Each child is cast to TextView, so a layout with any other child fails here; an empty
        // layout gives an empty list, which is how days without entries are checked.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            out.add(((TextView) ((ViewGroup) list).getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static String header(String date, String ago) throws Exception {
        // Parses a yyyy-MM-dd day and formats it as dd-MMM-yyyy in the default locale, then
        // appends a comma, a space and the ago text; with an empty ago the result ends in ", ",
        // which one test strips away.
        return new SimpleDateFormat("dd-MMM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date)) + ", " + ago;
    }

    /** From the landing: the past submissions, a day, its submission at a store, and the edit screen of that submission. */
    private static Activity editScreen(Activity landing, String date, String store) throws Exception {
        Activity past = past(landing);
        // Selecting the day is what shows the edit icon; it stays hidden for days outside the
        // editable range, and the tap below needs it shown.
        tapDay(past.findViewById(R.id.calendar_view), date);
        AppDriver.tap(past.findViewById(R.id.ivEditSale));
        Activity dayItems = AppDriver.next();
        // The store's name is looked up among the submissions of that day, so the day must hold a
        // submission at that store.
        View submission = withText(dayItems.findViewById(R.id.listView), store);
        // The edit icon is searched within the name's parent, so it belongs to that store's
        // submission and not to another one.
        AppDriver.tap(((View) submission.getParent()).findViewById(R.id.ivEdit));
        return AppDriver.next();
    }

    private static boolean waiting() {
        // Checks every dialog shown so far, so it finds a progress dialog that is still up even if
        // a later dialog was shown over it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static Dialog dialog() {
        // Only the latest dialog is looked at, and a dismissed one counts as none, so the
        // assertions that expect null confirm that the last prompt was closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String dialogText() {
        Dialog dialog = dialog();
        // Gives an empty string when no dialog is showing, so an expected message that never
        // appeared fails as a text mismatch; a showing dialog must have a textViewMsg view.
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.textViewMsg)).getText().toString();
    }

    private static void answer(int button) throws InterruptedException {
        // Needs a dialog to be showing; with none, dialog returns null and this line throws.
        AppDriver.tap(dialog().findViewById(button));
    }

    private static void choose(Spinner spinner, String item) throws InterruptedException {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches items by their toString, so the name given must equal the text the adapter
            // holds.
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                // Selecting without animation and then settling lets the spinner's selection
                // listener run before the caller goes on.
                spinner.setSelection(i, false);
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no " + item + " to choose");
    }

    private static List<String> summary(List<JsonObject> rows) {
        List<String> out = new ArrayList<String>();
        for (JsonObject row : rows) {
            // Each row becomes one string of store, day, SKU name, stock and display, separated by
            // spaces. For example, stock "5" and display "NO" at a store give "store day name 5
            // NO". An empty store name leaves a leading space, which one test expects.
            out.add(row.get("store_name").getAsString() + " " + row.get("submission_date").getAsString() + " "
                    + row.get("sub_category_name").getAsString() + " " + row.get("stock").getAsInt() + " " + row.get("display").getAsString());
        }
        return out;
    }

    @Test
    public void landingOpensANewSubmissionAndThePastOnes() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        // Clicks go straight to the views, and only the name of the activity each click started is
        // checked; neither screen is entered.
        landing.findViewById(R.id.rlSubmitRangeAndStock).performClick();
        assertEquals("com.quabelia.protrain.productavail.SubmitRangeAndStockActivity", AppDriver.started());
        landing.findViewById(R.id.rlViewEditPastSubmission).performClick();
        assertEquals("com.quabelia.protrain.productavail.ViewEditPastProductAvailabilityActivity", AppDriver.started());
    }

    @Test
    public void newSubmissionReachesTheServerForTheChosenStoreAndDay() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        AppDriver.tap(landing.findViewById(R.id.rlSubmitRangeAndStock));
        Activity categories = AppDriver.next();
        openCategory(categories, "Notebooks", "Consumer", "Pavilion");
        Activity skus = AppDriver.next();
        stock(skus, "Pavilion 14", "5");
        display(skus, "Pavilion 15");
        AppDriver.tap(skus.findViewById(R.id.rlSubmit));
        // Submitting the SKU screen closes it and goes back to the category list, whose own submit
        // button is tapped next.
        assertEquals(true, skus.isFinishing());

        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        Activity review = AppDriver.next();
        choose(review.findViewById(R.id.spinStoreLocation), "Jurong Point");
        choose(review.findViewById(R.id.spinSalesDate), day(-1));
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        // The stock-only SKU and the display-only SKU count as two products.
        assertEquals("You have (2) Products for submission", dialogText());
        answer(R.id.textViewOk);
        Activity confirmation = AppDriver.next();
        assertEquals(confirmation.getString(R.string.the_information_will_be), text(confirmation, R.id.tvDescOne));
        // The display-only SKU is stored with stock 0 and display YES, and the stock-only SKU with
        // display NO.
        assertEquals(List.of("Jurong Point " + day(-1) + " Pavilion 14 5 NO", "Jurong Point " + day(-1) + " Pavilion 15 0 YES"),
                summary(server().rowsOf("101")));

        // The confirmation fetched the new list, which the past submissions then show as it stands.
        Activity past = past(landing);
        tapDay(past.findViewById(R.id.calendar_view), day(-1));
        // The past screen lists each SKU as "name: stock", so the display-only SKU shows 0.
        assertEquals(List.of("Pavilion 14: 5", "Pavilion 15: 0"), lines(past.findViewById(R.id.llListItems)));
    }
    @Test
    public void emptyOrUnknownChoicesAreRefusedBeforeSending() throws Exception {
        Activity categories = categories("ann@example.com", "secret1");
        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        // Submitting with nothing entered stops at this message, before any review screen is
        // opened.
        assertEquals(categories.getString(R.string.please_select_at_least_one_product), dialogText());
        answer(R.id.textViewOk);

        openCategory(categories, "Notebooks", "Consumer", "Spectre");
        // A category without SKUs gives this toast, and the assertion below confirms that no
        // activity was started.
        assertEquals(categories.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.started());

        // A count typed and then wiped out is no count.
        AppDriver.tap((View) withText(categories.findViewById(R.id.linear_listview), "Pavilion").getParent());
        Activity skus = AppDriver.next();
        stock(skus, "Pavilion x360", "3");
        // Wiping the field after typing leaves the SKU out, so the category submit again reports
        // nothing selected.
        stock(skus, "Pavilion x360", "");
        AppDriver.tap(skus.findViewById(R.id.rlSubmit));
        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        assertEquals(categories.getString(R.string.please_select_at_least_one_product), dialogText());
        answer(R.id.textViewOk);

        // Display only: no stock, so the count to confirm is asked first.
        AppDriver.tap((View) withText(categories.findViewById(R.id.linear_listview), "Pavilion").getParent());
        skus = AppDriver.next();
        display(skus, "Pavilion x360");
        AppDriver.tap(skus.findViewById(R.id.rlSubmit));
        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        assertEquals("You have (1) Products for submission", dialogText());
        answer(R.id.textViewOk);
        Activity review = AppDriver.next();
        // Clearing earlier toasts means the assertion below sees only the one this tap raises.
        ShadowToast.reset();
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        // With no store chosen the review refuses with a toast, opens no dialog and stores nothing
        // for user 101.
        assertEquals(review.getString(R.string.please_select_store_loca), ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        assertEquals(List.of(), server().rowsOf("101"));
    }

    @Test
    public void reopenedCategoryShowsWhatWasEnteredAndTakesTheCorrection() throws Exception {
        Activity categories = categories("ann@example.com", "secret1");
        openCategory(categories, "Notebooks", "Consumer", "Pavilion");
        Activity skus = AppDriver.next();
        stock(skus, "Pavilion 14", "6");
        display(skus, "Pavilion 14");
        stock(skus, "Pavilion x360", "3");
        AppDriver.tap(skus.findViewById(R.id.rlSubmit));

        AppDriver.tap((View) withText(categories.findViewById(R.id.linear_listview), "Pavilion").getParent());
        skus = AppDriver.next();
        // The category keeps what was entered before, so reopening it shows the earlier count.
        assertEquals("6", text(row(skus, "Pavilion 14"), R.id.tvStockSKUs));
        // The display state is read as the text of ivDisplay and compared with that one character.
        assertEquals(new String(Character.toChars(0xe90a)), text(row(skus, "Pavilion 14"), R.id.ivDisplay));
        stock(skus, "Pavilion 14", "4");
        // Emptying the second SKU on the reopened screen drops it from the submission.
        stock(skus, "Pavilion x360", "");
        AppDriver.tap(skus.findViewById(R.id.rlSubmit));
        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        Activity review = AppDriver.next();
        // Only the store is chosen; the date is left at its default, which the server row shows as
        // today.
        choose(review.findViewById(R.id.spinStoreLocation), "Orchard Central");
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        answer(R.id.textViewOk);
        // Only the corrected count is stored, together with the display flag kept from the first
        // entry.
        assertEquals(List.of("Orchard Central " + day(0) + " Pavilion 14 4 YES"), summary(server().rowsOf("101")));
    }

    @Test
    public void offlineSubmissionWaitsInTheQueueAndHomeSendsIt() throws Exception {
        Activity categories = categories("mia@example.com", "secret3");
        openCategory(categories, "Printers", "Ink", "DeskJet");
        Activity skus = AppDriver.next();
        stock(skus, "DeskJet 4120", "8");
        AppDriver.tap(skus.findViewById(R.id.rlSubmit));
        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        // This online pass through the review screen, ended by the rlInfo tap, comes before the
        // offline pass below, which relies on the store list fetched earlier.
        AppDriver.tap(AppDriver.next().findViewById(R.id.rlInfo));

        // Offline the store list the server gave before is used.
        AppDriver.online(false);
        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        Activity review = AppDriver.next();
        // With one store known, it is shown as text in spinNoData instead of as a spinner choice.
        assertEquals("Mong Kok", text(review, R.id.spinNoData));
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        answer(R.id.textViewOk);
        Activity confirmation = AppDriver.next();
        assertEquals(confirmation.getString(R.string.the_data_you_have_submitted_offline), text(confirmation, R.id.tvDescOne));
        // Nothing reaches the server for user 103 while offline; the queue check below shows where
        // the data went.
        assertEquals(List.of(), server().rowsOf("103"));
        // The new-submission queue holds the entry, with the SKU name in the stored text.
        assertTrue(queue(confirmation, AsynchSendOfflineProductAvailability.OfflineFileNew).contains("DeskJet 4120"));

        AppDriver.online(true);
        // Relaunching online reaches the home screen, whose start-up sends the queue; the server
        // then holds the row and the queue is empty.
        Activity home = home();
        assertEquals(List.of("Mong Kok " + day(0) + " DeskJet 4120 8 NO"), summary(server().rowsOf("103")));
        assertEquals("", queue(home, AsynchSendOfflineProductAvailability.OfflineFileNew));
    }

    @Test
    public void submissionTheServerNeverGotStaysOnScreenToSendAgain() throws Exception {
        Activity categories = categories("vu@example.com", "secret4");
        openCategory(categories, "Notebooks", "Business", "ProBook");
        Activity skus = AppDriver.next();
        stock(skus, "ProBook 450", "2");
        AppDriver.tap(skus.findViewById(R.id.rlSubmit));
        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        Activity review = AppDriver.next();
        // With no stores for this user, tapping the store field only gives a toast; the submission
        // goes ahead with an empty store name.
        AppDriver.tap(review.findViewById(R.id.spinNoData));
        assertEquals(review.getString(R.string.you_dont_have_store), ShadowToast.getTextOfLatestToast());

        // With the backend stopped the send fails, so no confirmation is started, the review stays
        // open and no dialog is left showing.
        AppDriver.backend.stop();
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        answer(R.id.textViewOk);
        assertNull(AppDriver.started());
        assertFalse(review.isFinishing());
        assertNull(dialog());

        AppDriver.start();
        // After the restart, the same review screen sends again without the user re-entering
        // anything.
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        answer(R.id.textViewOk);
        assertEquals("com.quabelia.protrain.productavail.SKUSubmittedConfirmationActivity", AppDriver.started());
        // The empty store name gives the leading space in the summary.
        assertEquals(List.of(" " + day(0) + " ProBook 450 2 NO"), summary(server().rowsOf("104")));
    }
    @Test
    public void pastSubmissionsShowEachDayAndOfferEditsForTheLastWeek() throws Exception {
        submittedEarlier("101", "Orchard Central", "S1", day(-3), new String[] {"111", "Pavilion 14", "4", "YES"},
                new String[] {"131", "ProBook 440", "2", "NO"});
        submittedEarlier("101", "Jurong Point", "S2", day(-3), new String[] {"111", "Pavilion 14", "1", "NO"});
        submittedEarlier("101", "Orchard Central", "S1", day(-10), new String[] {"211", "DeskJet 2720", "7", "YES"});
        Activity past = past(landing("ann@example.com", "secret1"));
        assertEquals(View.VISIBLE, past.findViewById(R.id.calendar_view).getVisibility());

        tapDay(past.findViewById(R.id.calendar_view), day(-3));
        assertEquals(header(day(-3), "3 days ago"), text(past, R.id.tvSalesDateAndAgo));
        // The calendar day adds up the counts across stores for each SKU: 4 at one store plus 1 at
        // the other gives 5, and the SKU seeded at one store only keeps 2.
        assertEquals(List.of("Pavilion 14: 5", "ProBook 440: 2"), lines(past.findViewById(R.id.llListItems)));
        // Editing is offered for the day three days back but not for the one ten days back,
        // matching the week named in the test.
        assertEquals(View.VISIBLE, past.findViewById(R.id.ivEditSale).getVisibility());

        tapDay(past.findViewById(R.id.calendar_view), day(-10));
        assertEquals(header(day(-10), "10 days ago"), text(past, R.id.tvSalesDateAndAgo));
        assertEquals(List.of("DeskJet 2720: 7"), lines(past.findViewById(R.id.llListItems)));
        assertEquals(View.GONE, past.findViewById(R.id.ivEditSale).getVisibility());

        tapDay(past.findViewById(R.id.calendar_view), day(-1));
        // A day with no submissions shows an empty list and no edit icon.
        assertEquals(List.of(), lines(past.findViewById(R.id.llListItems)));
        assertEquals(View.GONE, past.findViewById(R.id.ivEditSale).getVisibility());

        tapDay(past.findViewById(R.id.calendar_view), day(-3));
        AppDriver.tap(past.findViewById(R.id.ivEditSale));
        Activity dayItems = AppDriver.next();
        ListView stores = dayItems.findViewById(R.id.listView);
        // The day items screen has one row per store, and each row lists that store's own counts:
        // 4 here, not the summed 5.
        assertEquals(2, stores.getChildCount());
        assertEquals("Orchard Central", text(stores.getChildAt(0), R.id.tvSalesNo));
        assertEquals("Submission date: " + day(-3) + " 09:30:00", text(stores.getChildAt(0), R.id.tvSubmssionDate));
        assertEquals(List.of("Pavilion 14: 4", "ProBook 440: 2"), lines(stores.getChildAt(0).findViewById(R.id.llListItems)));
        assertEquals("Jurong Point", text(stores.getChildAt(1), R.id.tvSalesNo));
    }
    @Test
    public void aRangeOfDaysListsEachDayAndMailsThatRange() throws Exception {
        submittedEarlier("101", "Orchard Central", "S1", day(-3), new String[] {"111", "Pavilion 14", "4", "YES"});
        submittedEarlier("101", "Jurong Point", "S2", day(-2), new String[] {"131", "ProBook 440", "2", "NO"});
        Activity past = past(landing("ann@example.com", "secret1"));
        AppDriver.tap(past.findViewById(R.id.btnMultipleDays));
        // The multiple-days button changes the hint, and calendar taps then pick the start and end
        // of a range.
        assertEquals(past.getString(R.string.tap_to_multiple_date), text(past, R.id.tvTap2));
        tapDay(past.findViewById(R.id.calendar_view), day(-2));
        tapDay(past.findViewById(R.id.calendar_view), day(-4));
        // Picking an end day before the start day is refused with this dialog.
        assertEquals(past.getString(R.string.please_enter_valid_date), dialogText());
        answer(R.id.textViewOk);

        tapDay(past.findViewById(R.id.calendar_view), day(-4));
        tapDay(past.findViewById(R.id.calendar_view), day(-2));
        // A valid start and end open the range screen without any further tap.
        Activity range = AppDriver.next();
        ViewGroup days = range.findViewById(R.id.linear_listview);
        // Four, three and two days back give three rows, one per day; the first has no entries but
        // is still listed.
        assertEquals(3, days.getChildCount());
        assertEquals(header(day(-4), "4 days ago"), text(days.getChildAt(0), R.id.tvSalesDateAndAgo));
        assertEquals(List.of(), lines(days.getChildAt(0).findViewById(R.id.llListItems)));
        assertEquals(header(day(-3), "3 days ago"), text(days.getChildAt(1), R.id.tvSalesDateAndAgo));
        assertEquals(List.of("Pavilion 14: 4"), lines(days.getChildAt(1).findViewById(R.id.llListItems)));
        assertEquals(List.of("ProBook 440: 2"), lines(days.getChildAt(2).findViewById(R.id.llListItems)));
        // Only the first row shows its mail icon; tapping it mails the whole range.
        assertEquals(View.INVISIBLE, days.getChildAt(1).findViewById(R.id.ivMailBlueSale).getVisibility());

        AppDriver.tap(days.getChildAt(0).findViewById(R.id.ivMailBlueSale));
        answer(R.id.textViewOk);
        assertEquals(range.getString(R.string.mail_send_successfully), ShadowToast.getTextOfLatestToast());
        JsonObject mail = server().mails.get(server().mails.size() - 1);
        // The mail covers the range's start and end days and carries two lines, one for each row
        // seeded in the range.
        assertEquals(List.of("ann@example.com", "multiple", day(-4), day(-2), "2"), List.of(mail.get("to").getAsString(),
                mail.get("type").getAsString(), mail.get("start_date").getAsString(), mail.get("end_date").getAsString(), "" + mail.getAsJsonArray("lines").size()));

        // Back on the calendar, days are picked one at a time again.
        new Instrumentation().callActivityOnPause(past);
        // Pausing and resuming the calendar resets its mode, which the hint text below confirms.
        new Instrumentation().callActivityOnResume(past);
        AppDriver.settle();
        assertEquals(past.getString(R.string.tap_date_to_view_past_submission), text(past, R.id.tvTap2));
    }

    @Test
    public void aDayOrTheWholePeriodIsMailedWhenOnline() throws Exception {
        submittedEarlier("101", "Orchard Central", "S1", day(-3), new String[] {"111", "Pavilion 14", "4", "YES"});
        Activity past = past(landing("ann@example.com", "secret1"));
        tapDay(past.findViewById(R.id.calendar_view), day(-3));
        AppDriver.tap(past.findViewById(R.id.ivMailBlueSale));
        // The header with an empty ago text ends in ", ", which replace removes, leaving only the
        // formatted date inside the brackets.
        assertEquals("E-mail the sales entries for [" + header(day(-3), "").replace(", ", "") + "]?", dialogText());
        answer(R.id.textViewOk);
        assertEquals(past.getString(R.string.mail_send_successfully), ShadowToast.getTextOfLatestToast());
        JsonObject mail = server().mails.get(0);
        assertEquals(List.of("single", day(-3), day(-3), "1"), List.of(mail.get("type").getAsString(), mail.get("start_date").getAsString(),
                mail.get("end_date").getAsString(), "" + mail.getAsJsonArray("lines").size()));

        // The period is the days the calendar keeps: the last 31, within this month and the one before.
        Calendar previousMonth = Calendar.getInstance();
        previousMonth.add(Calendar.MONTH, -1);
        previousMonth.set(Calendar.DAY_OF_MONTH, 1);
        String first = new SimpleDateFormat("yyyy-MM-dd").format(previousMonth.getTime());
        // The strings are in yyyy-MM-dd form, so comparing them as text orders them by date; the
        // later of 30 days back and the first of last month is the expected start.
        String start = day(-30).compareTo(first) < 0 ? first : day(-30);
        ShadowToast.reset();
        // The gray mail icon mails the whole period the calendar covers, ending today.
        AppDriver.tap(past.findViewById(R.id.ivMailGray));
        answer(R.id.textViewOk);
        assertEquals(past.getString(R.string.mail_send_successfully), ShadowToast.getTextOfLatestToast());
        mail = server().mails.get(1);
        assertEquals(List.of("multiple", start, day(0)), List.of(mail.get("type").getAsString(), mail.get("start_date").getAsString(),
                mail.get("end_date").getAsString()));

        AppDriver.online(false);
        AppDriver.tap(past.findViewById(R.id.ivMailBlueSale));
        answer(R.id.textViewOk);
        // Offline, confirming the mail gives the network message, and the count of mails stays at
        // the two already sent.
        assertEquals(past.getString(R.string.string_check_network), dialogText());
        assertEquals(2, server().mails.size());
    }

    @Test
    public void offlineThePastComesFromTheLastListFetched() throws Exception {
        submittedEarlier("104", "", "", day(-1), new String[] {"212", "DeskJet 4120", "6", "YES"});
        Activity landing = landing("vu@example.com", "secret4");
        AppDriver.online(false);
        Activity past = past(landing);
        // Offline, with no list fetched before, the past screen refuses and closes once the
        // message is confirmed.
        assertEquals(past.getString(R.string.unable_to_view), dialogText());
        answer(R.id.textViewOk);
        assertTrue(past.isFinishing());

        AppDriver.online(true);
        // This online visit fetches the list that the offline visit after it shows without any
        // message.
        past(landing);
        AppDriver.online(false);
        past = past(landing);
        assertNull(dialog());
        tapDay(past.findViewById(R.id.calendar_view), day(-1));
        assertEquals(List.of("DeskJet 4120: 6"), lines(past.findViewById(R.id.llListItems)));
    }
    @Test
    public void editedStockIsSavedAndARowWithNothingLeftIsDeleted() throws Exception {
        submittedEarlier("101", "Jurong Point", "S2", day(0), new String[] {"111", "Pavilion 14", "4", "NO"},
                new String[] {"112", "Pavilion 15", "2", "NO"});
        Activity landing = landing("ann@example.com", "secret1");
        Activity edit = editScreen(landing, day(0), "Jurong Point");
        // The edit screen opens with the submission's own store selected.
        assertEquals("Jurong Point", ((Spinner) edit.findViewById(R.id.spinStoreLocation)).getSelectedItem());
        stock(edit, "Pavilion 14", "6");
        // Emptying the second SKU marks its row for deletion, yet the prompt still counts two
        // products: the update and the deletion.
        stock(edit, "Pavilion 15", "");
        AppDriver.tap(edit.findViewById(R.id.rlSubmit));
        assertEquals("You have (2) Products for submission", dialogText());
        answer(R.id.textViewOk);
        assertEquals("com.quabelia.protrain.productavail.SKUSubmittedConfirmationActivity", AppDriver.started());
        // No progress dialog is left showing once the confirmation has started.
        assertFalse(waiting());
        // The server keeps the updated row only; the emptied row is gone.
        assertEquals(List.of("Jurong Point " + day(0) + " Pavilion 14 6 NO"), summary(server().rowsOf("101")));

        Activity past = past(landing);
        tapDay(past.findViewById(R.id.calendar_view), day(0));
        assertEquals(List.of("Pavilion 14: 6"), lines(past.findViewById(R.id.llListItems)));
    }

    @Test
    public void offlineEditsWaitInTheirQueuesAndHomeSendsThem() throws Exception {
        submittedEarlier("102", "Mid Valley", "S3", day(-1), new String[] {"111", "Pavilion 14", "3", "YES"},
                new String[] {"132", "ProBook 450", "1", "NO"});
        // The store has since been taken off the user's list: the submission keeps it.
        backend.SalesEndpoints.of(AppDriver.backend).stores.getAsJsonArray("102").remove(0);
        Activity landing = landing("tom@example.com", "secret2");
        Activity edit = editScreen(landing, day(-1), "Mid Valley");
        AppDriver.online(false);
        stock(edit, "Pavilion 14", "5");
        stock(edit, "ProBook 450", "");
        AppDriver.tap(edit.findViewById(R.id.rlSubmit));
        answer(R.id.textViewOk);
        // Offline, the edit is confirmed with this toast and the confirmation screen, while the
        // server rows stay as seeded.
        assertEquals(edit.getString(R.string.the_data_you_have_submitted), ShadowToast.getTextOfLatestToast());
        assertEquals("com.quabelia.protrain.productavail.SKUSubmittedConfirmationActivity", AppDriver.started());
        assertEquals(List.of("Mid Valley " + day(-1) + " Pavilion 14 3 YES", "Mid Valley " + day(-1) + " ProBook 450 1 NO"),
                summary(server().rowsOf("102")));
        // The changed count goes to the update queue and the emptied SKU to the delete queue, each
        // named in its stored text.
        assertTrue(queue(edit, AsynchSendOfflineProductAvailability.OfflineFileUpdate).contains("Pavilion 14"));
        assertTrue(queue(edit, AsynchSendOfflineProductAvailability.OfflineFileDelete).contains("ProBook 450"));

        AppDriver.online(true);
        // Relaunching online sends both queues: the server then has the new count, the deleted row
        // is gone and both queues are empty.
        Activity home = home();
        assertEquals(List.of("Mid Valley " + day(-1) + " Pavilion 14 5 YES"), summary(server().rowsOf("102")));
        assertEquals("", queue(home, AsynchSendOfflineProductAvailability.OfflineFileUpdate));
        assertEquals("", queue(home, AsynchSendOfflineProductAvailability.OfflineFileDelete));
    }

    @Test
    public void reviewPromptsBeforeDroppingARowAndKeepsEachRowsOwnValues() throws Exception {
        Activity categories = categories("ann@example.com", "secret1");
        openCategory(categories, "Notebooks", "Consumer", "Pavilion");
        Activity skus = AppDriver.next();
        stock(skus, "Pavilion 14", "5");
        display(skus, "Pavilion 15");
        stock(skus, "Pavilion x360", "3");
        AppDriver.tap(skus.findViewById(R.id.rlSubmit));
        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        Activity review = AppDriver.next();

        // Emptied and confirmed with the keyboard's Done: dropping the row is asked, and Cancel gives it its stock back.
        stock(review, "Pavilion 14", "");
        ((EditText) row(review, "Pavilion 14").findViewById(R.id.tvStockSKUs)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        assertEquals(review.getString(R.string.you_are_deleting_this_sku_from_your_entry), dialogText());
        // Cancelling keeps the row and gives it back its earlier stock of 5.
        answer(R.id.textViewCancel);
        assertEquals("5", ((EditText) row(review, "Pavilion 14").findViewById(R.id.tvStockSKUs)).getText().toString());

        // Display switched on and off again, then the row deleted by a long press: the rows below keep their own state.
        display(review, "Pavilion 14");
        display(review, "Pavilion 14");
        // A long press shows the row's delete button, which is tapped and then confirmed.
        row(review, "Pavilion 14").performLongClick();
        AppDriver.settle();
        AppDriver.tap(row(review, "Pavilion 14").findViewById(R.id.btnDelete));
        answer(R.id.textViewOk);
        assertNull(dialog());
        choose(review.findViewById(R.id.spinStoreLocation), "Orchard Central");
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        answer(R.id.textViewOk);
        // The two remaining rows keep their own stock and display values after the first row is
        // removed.
        assertEquals(List.of("Orchard Central " + day(0) + " Pavilion 15 0 YES", "Orchard Central " + day(0) + " Pavilion x360 3 NO"),
                summary(server().rowsOf("101")));
    }
}
