package com.quabelia.protrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.productavail.AsynchSendOfflineProductAvailability;
import com.quabelia.protrain.server.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.AvailabilityEndpoints;

/** Product availability: new submissions of stock and display counts, past submissions, their mails, edits and deletions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvailabilityTest {

    @Before
    public void startBackend() throws Exception {
        AppDriver.start();
    }

    private static AvailabilityEndpoints server() {
        return AvailabilityEndpoints.of(AppDriver.backend);
    }

    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** Logs in and opens the product availability landing from the home tile. */
    private static Activity landing(String email, String password) throws Exception {
        Activity home = AppDriver.logIn(email, password);
        AppDriver.tap(home.findViewById(R.id.rlProductAvailability));
        return AppDriver.next();
    }

    /** A finger put down on a view: what the expandable rows of the category list react to. */
    private static void touch(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppDriver.settle();
    }

    /** The view among the screen's children that shows a text, searched depth first. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View parentWithId(View view, int id) {
        while (view != null && view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** On the category list: opens a product and a menu and taps a category, as a user does. */
    private static void openCategory(Activity categories, String product, String menu, String category) throws Exception {
        View root = categories.findViewById(R.id.linear_listview);
        touch(parentWithId(withText(root, product), R.id.linearFirst));
        touch(parentWithId(withText(root, menu), R.id.linearSecond));
        AppDriver.tap((View) withText(root, category).getParent());
    }

    /** The row of a list that shows a SKU. */
    private static View row(Activity screen, String sku) {
        ListView list = screen.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvSKU)).getText().toString().equals(sku)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + sku + " on " + AppDriver.texts(screen));
    }

    private static void stock(Activity screen, String sku, String count) throws InterruptedException {
        ((EditText) row(screen, sku).findViewById(R.id.tvStockSKUs)).setText(count);
        AppDriver.settle();
    }

    private static void display(Activity screen, String sku) throws InterruptedException {
        AppDriver.tap(row(screen, sku).findViewById(R.id.rdDisplay));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The new-submission screens up to the list of categories. */
    private static Activity categories(String email, String password) throws Exception {
        Activity landing = landing(email, password);
        AppDriver.tap(landing.findViewById(R.id.rlSubmitRangeAndStock));
        return AppDriver.next();
    }

    private static String queue(Activity screen, String key) {
        return new WebService().getDataFromPreference(screen, key);
    }

    /** Opens the app again from its launcher: the home screen of the user still logged in. */
    private static Activity home() throws Exception {
        AppDriver.launchApp();
        AppDriver.settle();
        Activity home = AppDriver.next();
        assertEquals(HomeScrnActivity.class, home.getClass());
        return home;
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String dialogText() {
        Dialog dialog = dialog();
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.textViewMsg)).getText().toString();
    }

    private static void answer(int button) throws InterruptedException {
        AppDriver.tap(dialog().findViewById(button));
    }

    private static void choose(Spinner spinner, String item) throws InterruptedException {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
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
            out.add(row.get("store_name").getAsString() + " " + row.get("submission_date").getAsString() + " "
                    + row.get("sub_category_name").getAsString() + " " + row.get("stock").getAsInt() + " " + row.get("display").getAsString());
        }
        return out;
    }

    @Test
    public void landingOpensANewSubmissionAndThePastOnes() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        AppDriver.screenshot(landing, "avail-landing");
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
        AppDriver.screenshot(categories, "avail-categories");
        Activity skus = AppDriver.next();
        stock(skus, "Pavilion 14", "5");
        display(skus, "Pavilion 15");
        AppDriver.screenshot(skus, "avail-skus");
        AppDriver.tap(skus.findViewById(R.id.rlSubmit));
        assertEquals(true, skus.isFinishing());

        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        Activity review = AppDriver.next();
        choose(review.findViewById(R.id.spinStoreLocation), "Jurong Point");
        choose(review.findViewById(R.id.spinSalesDate), day(-1));
        AppDriver.screenshot(review, "avail-review");
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        assertEquals("You have (2) Products for submission", dialogText());
        answer(R.id.textViewOk);
        Activity confirmation = AppDriver.next();
        assertEquals(confirmation.getString(R.string.the_information_will_be), text(confirmation, R.id.tvDescOne));
        assertEquals(List.of("Jurong Point " + day(-1) + " Pavilion 14 5 NO", "Jurong Point " + day(-1) + " Pavilion 15 0 YES"),
                summary(server().rowsOf("101")));
    }
    @Test
    public void emptyOrUnknownChoicesAreRefusedBeforeSending() throws Exception {
        Activity categories = categories("ann@example.com", "secret1");
        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        assertEquals(categories.getString(R.string.please_select_at_least_one_product), dialogText());
        answer(R.id.textViewOk);

        openCategory(categories, "Notebooks", "Consumer", "Envy");
        assertEquals(categories.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.started());

        // A count typed and then wiped out is no count.
        AppDriver.tap((View) withText(categories.findViewById(R.id.linear_listview), "Pavilion").getParent());
        Activity skus = AppDriver.next();
        stock(skus, "Pavilion x360", "3");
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
        ShadowToast.reset();
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        assertEquals(review.getString(R.string.please_select_store_loca), ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        assertEquals(List.of(), server().rowsOf("101"));
    }

    @Test
    public void offlineSubmissionWaitsInTheQueueAndHomeSendsIt() throws Exception {
        Activity categories = categories("mia@example.com", "secret3");
        openCategory(categories, "Printers", "Ink", "DeskJet");
        Activity skus = AppDriver.next();
        stock(skus, "DeskJet 4120", "8");
        AppDriver.tap(skus.findViewById(R.id.rlSubmit));
        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        AppDriver.tap(AppDriver.next().findViewById(R.id.rlInfo));

        // Offline the store list the server gave before is used.
        AppDriver.online(false);
        AppDriver.tap(categories.findViewById(R.id.rlSubmit));
        Activity review = AppDriver.next();
        assertEquals("Mong Kok", text(review, R.id.spinNoData));
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        answer(R.id.textViewOk);
        Activity confirmation = AppDriver.next();
        assertEquals(confirmation.getString(R.string.the_data_you_have_submitted_offline), text(confirmation, R.id.tvDescOne));
        assertEquals(List.of(), server().rowsOf("103"));
        assertTrue(queue(confirmation, AsynchSendOfflineProductAvailability.OfflineFileNew).contains("DeskJet 4120"));

        AppDriver.online(true);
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
        AppDriver.tap(review.findViewById(R.id.spinNoData));
        assertEquals(review.getString(R.string.you_dont_have_store), ShadowToast.getTextOfLatestToast());

        AppDriver.backend.stop();
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        answer(R.id.textViewOk);
        assertNull(AppDriver.started());
        assertFalse(review.isFinishing());
        assertNull(dialog());

        AppDriver.start();
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        answer(R.id.textViewOk);
        assertEquals("com.quabelia.protrain.productavail.SKUSubmittedConfirmationActivity", AppDriver.started());
        assertEquals(List.of(" " + day(0) + " ProBook 450 2 NO"), summary(server().rowsOf("104")));
    }
}
