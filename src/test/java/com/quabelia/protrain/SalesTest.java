/*
 * Drives the sales-entry and leave screens under Robolectric against the backend that
 * AppDriver.start brings up before each test. Each test logs a user in, taps through the screens
 * with AppDriver.tap, and takes each newly opened screen from AppDriver.next. It then checks both
 * what the screens show and what the backend kept, read back through SalesEndpoints. postSale and
 * postLeave write records straight to the backend's endpoints, so past-sales and past-leave
 * screens have data to list. Offline cases switch AppDriver.online off, check that work is queued
 * on the device, then go home online and expect the queue to have been sent.
 */
package com.quabelia.protrain;

import static com.quabelia.protrain.AppDriver.day;
import static com.quabelia.protrain.AppDriver.tapDay;
import static com.quabelia.protrain.AppDriver.tap;
import static com.quabelia.protrain.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quabelia.protrain.newchanges.LeaveIndicatorActivity;
import com.quabelia.protrain.newchanges.SalesEntryActivity2;
import com.quabelia.protrain.newchanges.SalesEntryAddInfoActivity;
import com.quabelia.protrain.newchanges.SalesEntryConfirmationActivity;
import com.quabelia.protrain.newchanges.SalesEntrySelectedReviewActivity;
import com.quabelia.protrain.sales_entry.SalesEntryActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;
import com.squareup.timessquare.CalendarPickerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import backend.Backend;
import backend.SalesEndpoints;

/** Sales entry and leave: the landing, new entries, past sales and their edits, leave and past leave. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalesTest {

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so each test starts from the state AppDriver.start sets up
        // rather than from what an earlier test submitted.
        AppDriver.start();
    }

    private static SalesEndpoints sales() {
        // Wraps AppDriver.backend on each call, so assertions read the backend's current records,
        // not a copy taken earlier in the test.
        return SalesEndpoints.of(AppDriver.backend);
    }

    // ---- helpers

    /** Logs in and opens the home tile "Sales Entry". */
    private static Activity landing(String email, String password) throws Exception {
        // The home tile's click must start SalesEntryActivity; the assertion fails the test at
        // this point rather than later if the tile opens something else.
        Activity home = AppDriver.logIn(email, password);
        AppDriver.tap(home.findViewById(R.id.rlSalesEntry));
        Activity landing = AppDriver.next();
        assertEquals(SalesEntryActivity.class, landing.getClass());
        return landing;
    }

    private static Activity open(Activity screen, int id) throws Exception {
        // Searches from the decor view so any view in the window can be found, including ones
        // outside the content layout.
        return open(screen.getWindow().getDecorView(), id);
    }

    private static Activity open(View container, int id) throws Exception {
        // AppDriver.next returns the screen the tap started, so callers get the new activity and
        // can keep the old one for later taps.
        AppDriver.tap(container.findViewById(id));
        return AppDriver.next();
    }

    private static String text(Activity screen, int id) {
        // Casts to TextView, so the id must name a TextView or a subclass such as EditText; a
        // missing id gives a NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The showing dialog that holds a view with this id. */
    private static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from the newest back, so when several showing dialogs hold the
        // same id the latest one is returned. Dialogs that were dismissed are skipped by the
        // isShowing check.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static String dialogMessage() {
        Dialog dialog = dialogWith(R.id.textViewMsg);
        // Gives an empty string when no showing dialog holds the message view, so assertions
        // compare text instead of failing on null.
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.textViewMsg)).getText().toString();
    }

    private static void tapDialog(int id) throws Exception {
        // Fails with a NullPointerException when no showing dialog holds the id, which stops the
        // test at the missing dialog.
        AppDriver.tap(dialogWith(id).findViewById(id));
    }

    /** Lays the screen out as the device would, so lists have their rows. */
    private static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Measures at exactly 1080 by 1920 pixels, so ListViews build child views for the rows
        // that fit. Without a layout pass a ListView has no children and getChildAt returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View row(Activity screen, ListView list, int position) {
        layOut(screen);
        // ListView children exist only for visible rows, so the adapter position is made relative
        // to the first visible one. With rows 0 to 5 on screen, position 1 is child 1; if the list
        // scrolled to start at 3, position 4 would be child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Picks an item of a spinner; the screen lays out and tells the spinner's listener. */
    private static void select(Activity screen, int id, String item) throws Exception {
        Spinner spinner = (Spinner) screen.findViewById(id);
        // Matches the adapter item's toString, so item must be the exact text the spinner shows.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(item)) {
                // Passing false selects without animation; the listener is only told after the
                // layout and settle that follow.
                spinner.setSelection(i, false);
                layOut(screen);
                AppDriver.settle();
                return;
            }
        }
        // A missing item fails the test here instead of leaving the previous selection in place.
        throw new AssertionError("no " + item + " in the spinner");
    }

    /** The device's camera: answers a capture request by writing a photo where it was asked to. */
    private static void installCamera() {
        // Builds an activity entry that answers ACTION_IMAGE_CAPTURE, so the app finds a camera
        // when it resolves the capture intent. The package and class names only need to be
        // distinct; no such activity runs.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private static void takePhoto(Activity screen) throws Exception {
        // The app must have asked for a result with the image-capture action; the request carries
        // the file location in EXTRA_OUTPUT.
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera is another app: the request leaves the app's own list of screens to open.
        assertEquals(capture.intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The path inside the URI begins with "/root", and the file is written at the same path
        // with that prefix cut off. For a path "/root/a/b.jpg" the photo goes to "/a/b.jpg".
        File file = new File(output.getPath().substring("/root".length()));
        // Creates missing parent folders, since the app only names the file and the write below
        // would fail on a missing folder.
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // Fills the bitmap with one color so the JPEG holds real pixel data; the backend's stored
        // bytes are later compared with this file.
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with no data intent, since with EXTRA_OUTPUT the photo is in the
        // file, not in the reply. Settling afterwards lets the screen process the result before
        // the test reads it.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        AppDriver.settle();
    }

    /** In the product list: opens a product and a menu, taps a category and sets the popup's counts. */
    private static void enterCounts(Activity entry, String product, String menu, String category, int... counts) throws Exception {
        // The product name is looked up by text inside the product list, and its parent is taken
        // as the row that expands the product.
        TextView productName = withText(entry.findViewById(R.id.linear_listview), product);
        View productRow = (View) productName.getParent();
        // Expands the product only while its menu area is hidden, because tapping an open product
        // would close it. Calling this helper twice for the same product, as the tests do,
        // therefore keeps it open.
        if (((View) productRow.getParent()).findViewById(R.id.linear_scroll).getVisibility() != View.VISIBLE) {
            tap(productRow);
        }
        TextView menuName = withText((View) productRow.getParent(), menu);
        View menuRow = (View) menuName.getParent();
        // The same guard for the menu: its category area is opened only when hidden.
        if (((View) menuRow.getParent()).findViewById(R.id.linear_scroll_third).getVisibility() != View.VISIBLE) {
            tap(menuRow);
        }
        TextView categoryName = withText((View) menuRow.getParent(), category);
        // Tapping the category row opens the popup of items; the popup is found as the dialog that
        // holds the item list.
        AppDriver.tap((View) categoryName.getParent());
        Dialog popup = dialogWith(R.id.listView);
        assertEquals(category, ((TextView) popup.findViewById(R.id.tvABTitle)).getText().toString());
        ListView items = (ListView) popup.findViewById(R.id.listView);
        for (int i = 0; i < counts.length; i++) {
            // Builds each item's view from the adapter without a recycled view, reads its current
            // count and clicks plus or minus the difference. With a count of 0 and a target of 2,
            // plus is clicked twice; with 1 and a target of 0, minus is clicked once. Items past
            // the given counts are left unchanged.
            View item = items.getAdapter().getView(i, null, items);
            int now = Integer.parseInt(((TextView) item.findViewById(R.id.tvNumber)).getText().toString());
            for (int n = now; n < counts[i]; n++) {
                item.findViewById(R.id.ivPlus).performClick();
            }
            for (int n = now; n > counts[i]; n--) {
                item.findViewById(R.id.ivMinus).performClick();
            }
        }
        // The popup's own confirm button closes it; the entry screen keeps the counts that were
        // set.
        AppDriver.tap(popup.findViewById(R.id.btnMenu));
    }


    /** Another device's entry for the user, posted as the app posts one: lines of {sub-category id, count}. */
    private static void postSale(String userId, String date, String storeId, String remark, String[]... lines) throws Exception {
        // Each row of the table is {sub-category id, product id, product name, menu name, category
        // id, category name, sub-category name}, so a line {"111", "2"} becomes a Notebooks,
        // Consumer, Pavilion, Pavilion 14 record with 2 sales. A line whose id is not in the table
        // adds no record.
        String[][] tree = {{"111", "1", "Notebooks", "Consumer", "11", "Pavilion", "Pavilion 14"}, {"112", "1", "Notebooks", "Consumer", "11", "Pavilion", "Pavilion 15"},
                {"121", "1", "Notebooks", "Consumer", "12", "Envy", "Envy x360"}, {"211", "2", "Printers", "Ink", "21", "DeskJet", "DeskJet 2720"}};
        JSONArray records = new JSONArray();
        // One record per line of the submission, all with the same date, store and remark, which
        // is how the backend groups them into one submission.
        for (String[] line : lines) {
            for (String[] item : tree) {
                if (item[0].equals(line[0])) {
                    JSONObject record = new JSONObject();
                    record.put("promoter_id", userId);
                    record.put("country_code", "SG");
                    record.put("product_id", item[1]);
                    record.put("product_name", item[2]);
                    record.put("menu_name", item[3]);
                    record.put("category_id", item[4]);
                    record.put("category_name", item[5]);
                    record.put("sub_category_id", item[0]);
                    record.put("sub_category_name", item[6]);
                    record.put("sales", line[1]);
                    record.put("sales_date", date + " 10:00:00");
                    record.put("offline_sales_date", date + " 10:00:00");
                    record.put("submission_date", date);
                    record.put("store_id", storeId);
                    // Only S1 gets the name Orchard Central; any other store id is named Jurong
                    // Point.
                    record.put("store_name", storeId.equals("S1") ? "Orchard Central" : "Jurong Point");
                    record.put("partner_id", "");
                    record.put("partner_name", "");
                    record.put("remark1", remark);
                    // The unused text fields are sent as empty strings so every record carries the
                    // full set of keys.
                    for (String field : new String[] {"remark2", "notes1", "notes2", "attach1", "attach2"}) {
                        record.put(field, "");
                    }
                    records.put(record);
                }
            }
        }
        JSONObject body = new JSONObject();
        body.put("sales_entry_record", records);
        // Posts through the app's own WebService with type=new, the same endpoint the entry screen
        // submits to.
        JSONObject reply = new WebService().postData(Constant.BASE_URL + "mobile/sales_entry_submit_updated_api_p62_1.php?type=new", body);
        // A reply whose Output.Success is not "1" fails the test before any screen reads the data.
        assertEquals("1", reply.getJSONObject("Output").getString("Success"));
    }

    /** Leave the user applied for on another device, posted as the app posts it. */
    private static void postLeave(String userId, String from, String to, String type, String status, String remarks) throws Exception {
        // The leave form carries one range from from to to; the backend is later read back as one
        // record per day of the range.
        JSONObject form = new JSONObject();
        form.put("promoter_id", userId);
        form.put("country_code", "SG");
        form.put("from_date", from);
        form.put("to_date", to);
        form.put("leave_type", type);
        form.put("leave_status", status);
        form.put("leave_remarks", remarks);
        form.put("submission_date", from + " 09:00:00");
        form.put("offline_submission_date", from + " 09:00:00");
        JSONObject body = new JSONObject();
        body.put("Leave_Apply", form);
        JSONObject reply = new WebService().postData(Constant.BASE_URL + "mobile/leave_apply_api_new_p7.php", body);
        // The leave endpoint answers under Leave rather than Output; Success must be "1".
        assertEquals("1", reply.getJSONObject("Leave").getString("Success"));
    }

    /** Picks a date in the date picker a text field opens. */
    private static void pickDate(Activity screen, int field, String date) throws Exception {
        AppDriver.tap(screen.findViewById(field));
        // Takes the newest dialog, which the tap on the field must have opened as a
        // DatePickerDialog, or the cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] parts = date.split("-");
        // The date is "yyyy-MM-dd" and DatePicker months count from zero, so the middle part is
        // lowered by one: "07" sets month index 6.
        picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        // Confirming through the positive button triggers the screen's date listener, which is
        // where its date checks run.
        AppDriver.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens the side menu's Home, as a user goes back home; returns the new home screen. */
    private static Activity home(Activity screen) throws Exception {
        // The side menu is opened first so its list is shown before an item is clicked.
        AppDriver.tap(screen.findViewById(R.id.btnMenu));
        ((ListView) screen.findViewById(R.id.lvMenu)).performItemClick(null, MenuFragment.HOME, 0);
        // A null view is passed because only the position reaches the item click listener. The
        // tests expect queued offline work to reach the backend after this step.
        return AppDriver.next();
    }

    /** The screen comes back to the front (the one above it closed). */
    private static void backTo(Activity screen) throws Exception {
        // Pausing then resuming the screen runs its onResume, as when the screen above it closes;
        // the tests use this to see what the landing does on coming back.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        AppDriver.settle();
    }

    /** The lines a past-sales or past-leave screen lists for the day shown. */
    private static String listed(Activity screen) {
        // Joins the text of every child of llListItems, each followed by a newline. An empty list
        // gives "", and each child must be a TextView.
        StringBuilder out = new StringBuilder();
        LinearLayout items = (LinearLayout) screen.findViewById(R.id.llListItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            out.append(((TextView) items.getChildAt(i)).getText()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void landingRowsOpenNewEntryPastSalesLeaveAndPastLeave() throws Exception {
        // Each of the four landing labels must appear somewhere in the screen's texts; the full
        // text is the failure message.
        Activity landing = landing("ann@example.com", "secret1");
        String texts = AppDriver.texts(landing);
        for (int label : new int[] {R.string.sales_submit_sales_entry, R.string.sales_view_edit_past_sales, R.string.submit_leave, R.string.sales_view_edit_past_leave}) {
            assertTrue(texts, texts.contains(landing.getString(label)));
        }
        // Pairs each row id name with the activity it must start, named relative to the app's
        // package.
        String[][] rows = {{"rlSubmitSalesEntry", "newchanges.SalesEntryActivity2"}, {"rlViewEditPastSales", "sales_entry.ViewEditPastSalesActivity"},
                {"rlSubmitLeave", "newchanges.LeaveIndicatorActivity"}, {"rlViewEditPastLeave", "sales_entry.ViewEditPastLeaveActivity"}};
        for (String[] row : rows) {
            // Resolves the id by name at runtime, since the table holds names. AppDriver.started
            // gives the class name of the activity the click started, and each row is checked in
            // turn from the same landing.
            landing.findViewById(landing.getResources().getIdentifier(row[0], "id", landing.getPackageName())).performClick();
            assertEquals(row[0], "com.quabelia.protrain." + row[1], AppDriver.started());
        }
    }

    @Test
    public void newEntryWithStoreDateRemarksAndPhotoReachesTheBackend() throws Exception {
        // Registers the camera before the screens open, so the attachment screen can resolve a
        // capture request.
        installCamera();
        Activity landing = landing("ann@example.com", "secret1");
        Activity entry = open(landing, R.id.rlSubmitSalesEntry);
        assertEquals(SalesEntryActivity2.class, entry.getClass());
        String texts = AppDriver.texts(entry);
        assertTrue(texts, texts.contains("Notebooks") && texts.contains("Printers"));
        // Pavilion gets counts 2 and 1 for its first two items and Envy 1 for its first, giving
        // the three lines asserted on the review screen.
        enterCounts(entry, "Notebooks", "Consumer", "Pavilion", 2, 1);
        enterCounts(entry, "Notebooks", "Consumer", "Envy", 1);

        Activity review = open(entry, R.id.rlSubmit);
        assertEquals(SalesEntrySelectedReviewActivity.class, review.getClass());
        ListView lines = (ListView) review.findViewById(R.id.listView);
        assertEquals(3, lines.getAdapter().getCount());
        // day(-1) is the spinner text for yesterday; this date is later expected on the backend
        // submission.
        select(review, R.id.spinSalesDate, day(-1));
        // Jurong Point is stored as S2, as the submission check further on expects.
        select(review, R.id.spinStoreLocation, "Jurong Point");

        Activity info = open(review, R.id.rlInfo);
        assertEquals(SalesEntryAddInfoActivity.class, info.getClass());
        ((EditText) info.findViewById(R.id.edRemark_1)).setText("Promo week");
        ((EditText) info.findViewById(R.id.edNote_1)).setText("Two walk-ins asked for Envy");
        AppDriver.tap(info.findViewById(R.id.rlUploadAttachment));
        // The first item of the attachment choice dialog leads to a capture request, which
        // takePhoto answers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        takePhoto(info);
        String photo = text(info, R.id.tvAttachmentImg_1);
        // The file name starts with the user id "101", an underscore and the sales date with
        // dashes turned into underscores: 4 characters plus 10 gives the 14 compared.
        assertEquals("101_" + day(-1).replace('-', '_'), photo.substring(0, 14));
        // Saving closes the info screen and returns to the review, which then submits the added
        // fields with the lines.
        AppDriver.tap(info.findViewById(R.id.rlSave));
        assertTrue(info.isFinishing());

        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        // The confirmation dialog counts the three review lines.
        assertEquals("You have (3) Products for submission", dialogMessage());
        tapDialog(R.id.textViewOk);
        Activity done = AppDriver.next();
        assertEquals(SalesEntryConfirmationActivity.class, done.getClass());
        assertTrue(AppDriver.texts(done).contains(done.getString(R.string.the_information_will_be)));

        List<SalesEndpoints.Submission> kept = sales().submissionsOf("101");
        assertEquals(1, kept.size());
        SalesEndpoints.Submission submission = kept.get(0);
        assertEquals(day(-1), submission.date);
        assertEquals("S2", submission.storeId);
        assertEquals("Promo week", submission.remark1);
        assertEquals("Two walk-ins asked for Envy", submission.notes1);
        assertEquals(photo, submission.attach1);
        // Lines arrive in the order entered: the two Pavilion items, then Envy.
        assertEquals(3, submission.lines.size());
        assertEquals("Pavilion 14", submission.lines.get(0).subCategoryName);
        assertEquals(2, submission.lines.get(0).sales);
        assertEquals(1, submission.lines.get(2).sales);
        // The image the app saved under the attachment name must match byte for byte what the
        // backend received for that name.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(Util.getImagePath(photo).toPath()), sales().salesImages.get(photo)));
        // The confirmation refreshed the past-sales list the app keeps.
        JSONObject cached = new JSONObject(new WebService().getDataFromPreference(done, "view_edit_past101"));
        // After a send, the confirmation reloads past sales into the preference keyed by
        // "view_edit_past" plus the user id; for this user it holds 30 product_info entries.
        assertEquals(30, cached.getJSONArray("product_info").length());
    }

    @Test
    public void reviewLineGoesByALongPressAndAnUnansweredSendKeepsTheEntry() throws Exception {
        Activity entry = open(landing("ann@example.com", "secret1"), R.id.rlSubmitSalesEntry);
        enterCounts(entry, "Notebooks", "Consumer", "Pavilion", 2, 1);
        Activity review = open(entry, R.id.rlSubmit);
        ListView lines = (ListView) review.findViewById(R.id.listView);
        // Long-pressing a review row shows its delete control; row 1 is the Pavilion 15 line.
        View line = row(review, lines, 1);
        line.performLongClick();
        assertEquals(View.VISIBLE, line.findViewById(R.id.llDelete).getVisibility());
        AppDriver.tap(line.findViewById(R.id.llDelete));
        assertEquals(1, lines.getAdapter().getCount());
        select(review, R.id.spinStoreLocation, "Jurong Point");

        // Keeps the real submit endpoint so it can be put back after the failing attempt.
        Backend.Endpoint submit = AppDriver.backend.endpoint("sales_entry_submit_updated_api_p62_1");
        // An empty JSON reply stands for a send without an answer: the app must show fail_to_send,
        // start no screen and keep the remaining line.
        AppDriver.backend.register("sales_entry_submit_updated_api_p62_1", call -> new com.google.gson.JsonObject());
        ShadowToast.reset();
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        tapDialog(R.id.textViewOk);
        assertEquals(review.getString(R.string.fail_to_send), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.started());
        assertEquals(1, lines.getAdapter().getCount());

        // With the endpoint restored the same review screen submits again, and only the line left
        // after the deletion reaches the backend.
        AppDriver.backend.register("sales_entry_submit_updated_api_p62_1", submit);
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        tapDialog(R.id.textViewOk);
        assertEquals(SalesEntryConfirmationActivity.class, AppDriver.next().getClass());
        assertEquals("Pavilion 14", sales().submissionsOf("101").get(0).lines.get(0).subCategoryName);
        assertEquals(1, sales().submissionsOf("101").get(0).lines.size());
    }

    @Test
    public void emptiedEntryIsANoSaleQueuedOfflineAndSentFromHome() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        Activity entry = open(landing, R.id.rlSubmitSalesEntry);
        enterCounts(entry, "Printers", "Ink", "DeskJet", 1);
        // Lowered back to 0 in the popup: the line leaves the cart and nothing is left to submit.
        enterCounts(entry, "Printers", "Ink", "DeskJet", 0);
        AppDriver.tap(entry.findViewById(R.id.rlSubmit));
        // Lowering the count to 0 removed the only line, so the dialog reports 0 products and the
        // review shows a count of 0.
        assertEquals("You have (0) Products for submission", dialogMessage());
        tapDialog(R.id.textViewOk);
        Activity review = AppDriver.next();
        assertEquals(SalesEntrySelectedReviewActivity.class, review.getClass());
        assertEquals("0", text(review, R.id.tvItemSummaryCount));

        ShadowToast.reset();
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        // Without a store the submit only shows a toast, and no confirmation dialog with a title
        // view opens.
        assertEquals(review.getString(R.string.please_select_store_loca), ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith(R.id.textViewTitle));

        // Going offline before the submit makes the app queue the entry instead of posting it.
        AppDriver.online(false);
        select(review, R.id.spinStoreLocation, "Orchard Central");
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
        tapDialog(R.id.textViewOk);
        Activity done = AppDriver.next();
        assertEquals(SalesEntryConfirmationActivity.class, done.getClass());
        assertTrue(AppDriver.texts(done).contains(done.getString(R.string.the_data_you_have_submitted_offline)));
        assertTrue(sales().submissionsOf("101").isEmpty());
        // The queue holds one entry and the backend still has none, so nothing was posted while
        // offline.
        assertEquals(1, SalesEntrySelectedReviewActivity.loadSharedPreferencesLogList(done).size());

        AppDriver.online(true);
        home(done);
        List<SalesEndpoints.Submission> kept = sales().submissionsOf("101");
        assertEquals(1, kept.size());
        // An empty entry is sent as one line with sub-category id "0", name "No sale" and 0 sales,
        // dated today by default because no date was chosen.
        assertEquals(day(0), kept.get(0).date);
        assertEquals("S1", kept.get(0).storeId);
        assertEquals("0", kept.get(0).lines.get(0).subCategoryId);
        assertEquals("No sale", kept.get(0).lines.get(0).subCategoryName);
        assertEquals(0, kept.get(0).lines.get(0).sales);
        // Sending from home empties the queue, so a second trip home would not post the entry
        // again.
        assertTrue(SalesEntrySelectedReviewActivity.loadSharedPreferencesLogList(done).isEmpty());
    }

    @Test
    public void pastSalesListADayMailItAndARangeAndRefuseARangeEndingBeforeItStarts() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        // Two submissions on the same day at different stores and a third two days earlier give
        // the past-sales screen days with one, two and no submissions.
        postSale("101", day(-1), "S1", "", new String[] {"111", "2"});
        postSale("101", day(-1), "S2", "", new String[] {"211", "1"});
        postSale("101", day(-3), "S1", "", new String[] {"121", "1"});
        Activity past = open(landing, R.id.rlViewEditPastSales);
        CalendarPickerView calendar = (CalendarPickerView) past.findViewById(R.id.calendar_view);
        assertEquals(View.VISIBLE, calendar.getVisibility());

        tapDay(calendar, day(-1));
        // Lines for a day are summed by product across both of its submissions.
        assertEquals("Notebooks: 2\nPrinters: 1\n", listed(past));
        // The header ends with how many days ago the shown date is; day(-1) gives "1" and the
        // day_ago text.
        assertTrue(text(past, R.id.tvSalesDateAndAgo).endsWith(", 1 " + past.getString(R.string.day_ago)));
        assertEquals(View.VISIBLE, past.findViewById(R.id.ivEditSale).getVisibility());
        tapDay(calendar, day(-2));
        assertEquals("", listed(past));
        // A day without sales lists nothing and hides the edit control, so there is nothing to
        // edit.
        assertEquals(View.GONE, past.findViewById(R.id.ivEditSale).getVisibility());

        tapDay(calendar, day(-1));
        AppDriver.tap(past.findViewById(R.id.ivMailBlueSale));
        assertTrue(dialogMessage(), dialogMessage().startsWith(past.getString(R.string.sales_entry_for)));
        ShadowToast.reset();
        tapDialog(R.id.textViewOk);
        assertEquals(past.getString(R.string.mail_send_successfully), ShadowToast.getTextOfLatestToast());
        // The first mail request is for the shown day only: start and end dates are both that day,
        // and its body has one line per listed product.
        JSONObject mail = new JSONObject(sales().mails.get(0).toString());
        assertEquals("ann@example.com", mail.getString("to"));
        assertEquals(day(-1), mail.getString("start_date"));
        assertEquals(day(-1), mail.getString("end_date"));
        assertEquals(2, mail.getString("body").split("\n").length);

        AppDriver.tap(past.findViewById(R.id.ivMailGray));
        tapDialog(R.id.textViewOk);
        // The gray mail control asks for the range from 29 days ago to today, 30 days counted
        // inclusively.
        assertEquals(day(-29), sales().mails.get(1).get("start_date").getAsString());
        assertEquals(day(0), sales().mails.get(1).get("end_date").getAsString());

        AppDriver.tap(past.findViewById(R.id.btnMultipleDays));
        // In multiple-day mode the second tapped day ends the range, and a valid range opens a
        // screen of cards.
        tapDay(calendar, day(-3));
        tapDay(calendar, day(-1));
        Activity range = AppDriver.next();
        String cards = AppDriver.texts(range);
        assertTrue(cards, cards.contains("Notebooks: 1") && cards.contains("Notebooks: 2") && cards.contains("Printers: 1"));
        View mailRange = null;
        LinearLayout list = (LinearLayout) range.findViewById(R.id.linear_listview);
        // Takes the last card whose blue mail control is visible; that card's mail asks for the
        // whole range.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.ivMailBlueSale).getVisibility() == View.VISIBLE) {
                mailRange = list.getChildAt(i).findViewById(R.id.ivMailBlueSale);
            }
        }
        AppDriver.tap(mailRange);
        // The dialog shows the start day as dd-MMM-yyyy followed by "] to [", so the start is
        // parsed from yyyy-MM-dd and formatted the same way.
        assertTrue(dialogMessage(), dialogMessage().contains(new SimpleDateFormat("dd-MMM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(day(-3))) + "] to ["));
        ShadowToast.reset();
        tapDialog(R.id.textViewOk);
        assertEquals(range.getString(R.string.mail_send_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(day(-3), sales().mails.get(2).get("start_date").getAsString());
        assertEquals(day(-1), sales().mails.get(2).get("end_date").getAsString());
        // The range mail's body has three lines, one per product line across the three submissions
        // in the range.
        assertEquals(3, sales().mails.get(2).get("body").getAsString().split("\n").length);

        // A range whose end is before its start: the screen refuses it and opens nothing.
        tapDay(calendar, day(-1));
        tapDay(calendar, day(-3));
        // Tapping the later day first and the earlier day second forms a backward range; nothing
        // starts, the dialog shows please_enter_valid_date and no fourth mail is sent.
        assertNull(AppDriver.started());
        assertEquals(past.getString(R.string.please_enter_valid_date), dialogMessage());
        assertEquals(3, sales().mails.size());
    }

    @Test
    public void editAndDeletePastSubmissionsAndThePastListShowsIt() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        // The first submission has two lines and a remark; the second has one line at the other
        // store.
        postSale("101", day(-1), "S1", "Promo", new String[] {"111", "2"}, new String[] {"112", "1"});
        postSale("101", day(-1), "S2", "", new String[] {"211", "3"});
        Activity past = open(landing, R.id.rlViewEditPastSales);
        tapDay((CalendarPickerView) past.findViewById(R.id.calendar_view), day(-1));
        Activity submissions = open(past, R.id.ivEditSale);
        ListView entries = (ListView) submissions.findViewById(R.id.listView);
        assertEquals(2, entries.getAdapter().getCount());
        String texts = AppDriver.texts(submissions);
        // Each submission card lists its lines as sub-category name and count.
        assertTrue(texts, texts.contains("Pavilion 14: 2") && texts.contains("DeskJet 2720: 3"));

        // The edit control sits inside the first row, so the tap goes to that row's view after a
        // layout pass.
        Activity edit = open(row(submissions, entries, 0), R.id.ivEdit);
        ListView lines = (ListView) edit.findViewById(R.id.listView);
        assertEquals(2, lines.getAdapter().getCount());
        // The edit screen preselects the submission's store, S1 named Orchard Central.
        assertEquals("Orchard Central", ((Spinner) edit.findViewById(R.id.spinStoreLocation)).getSelectedItem());
        // btnPlus raises Pavilion 14 from 2 to 3; the backend check expects 3.
        AppDriver.tap(row(edit, lines, 0).findViewById(R.id.btnPlus));
        row(edit, lines, 1).performLongClick();
        AppDriver.tap(row(edit, lines, 1).findViewById(R.id.llDelete));
        assertEquals(1, lines.getAdapter().getCount());
        AppDriver.tap(edit.findViewById(R.id.rlSubmit));
        tapDialog(R.id.textViewOk);
        assertEquals(SalesEntryConfirmationActivity.class, AppDriver.next().getClass());
        SalesEndpoints.Submission first = sales().submissionsOf("101").get(0);
        assertEquals(1, first.lines.size());
        assertEquals("Pavilion 14", first.lines.get(0).subCategoryName);
        // Fields not shown on the edit screen, such as remark1, are kept when the edited lines are
        // sent.
        assertEquals(3, first.lines.get(0).sales);
        assertEquals("Promo", first.remark1);

        // Every line of the second submission deleted: the submission goes.
        Activity editSecond = open(row(submissions, entries, 1), R.id.ivEdit);
        ListView secondLines = (ListView) editSecond.findViewById(R.id.listView);
        row(editSecond, secondLines, 0).performLongClick();
        // This delete path uses ivDelete; once the only line is gone the submit opens the
        // confirmation without a dialog.
        AppDriver.tap(row(editSecond, secondLines, 0).findViewById(R.id.ivDelete));
        AppDriver.tap(editSecond.findViewById(R.id.rlSubmit));
        assertEquals(SalesEntryConfirmationActivity.class, AppDriver.next().getClass());
        // Deleting every line removes the submission, leaving only the edited one.
        assertEquals(1, sales().submissionsOf("101").size());

        Activity again = open(landing, R.id.rlViewEditPastSales);
        tapDay((CalendarPickerView) again.findViewById(R.id.calendar_view), day(-1));
        // A freshly opened past-sales screen shows the edit: only Notebooks with 3.
        assertEquals("Notebooks: 3\n", listed(again));
    }

    @Test
    public void editShowsItsStoreAmongUnnamedOnesAndARefusedEditIsNotConfirmed() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        postSale("101", day(-1), "S1", "", new String[] {"111", "2"});
        // The user's store list also holds a store without a name, which the screen leaves out.
        com.google.gson.JsonArray stores = new com.google.gson.JsonArray();
        // The store record uses the numbered keys, here with an empty store name; it is put at the
        // front of the user's list.
        stores.add(com.google.gson.JsonParser.parseString("{\"store_id1\":\"S9\",\"store_name1\":\"\",\"partner_id1\":\"P9\",\"partner_name1\":\"\"}"));
        stores.addAll(sales().stores.getAsJsonArray("101"));
        // The same JsonArray object is stored on the backend, so changing it later changes what
        // the backend sees.
        sales().stores.add("101", stores);
        Activity past = open(landing, R.id.rlViewEditPastSales);
        tapDay((CalendarPickerView) past.findViewById(R.id.calendar_view), day(-1));
        Activity submissions = open(past, R.id.ivEditSale);
        Activity edit = open(row(submissions, (ListView) submissions.findViewById(R.id.listView), 0), R.id.ivEdit);
        assertEquals("Orchard Central", ((Spinner) edit.findViewById(R.id.spinStoreLocation)).getSelectedItem());

        // An administrator takes the store from the user meanwhile: the backend refuses the edit.
        stores.remove(1);
        AppDriver.tap(row(edit, (ListView) edit.findViewById(R.id.listView), 0).findViewById(R.id.btnPlus));
        ShadowToast.reset();
        AppDriver.tap(edit.findViewById(R.id.rlSubmit));
        tapDialog(R.id.textViewOk);
        assertEquals(edit.getString(R.string.fail_to_send), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.started());
        // The refused edit leaves the backend count at 2, and no confirmation screen is started.
        assertEquals(2, sales().submissionsOf("101").get(0).lines.get(0).sales);
    }

    @Test
    public void pastSubmissionEditedOfflineIsQueuedAndSentFromHome() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        postSale("101", day(-2), "S2", "", new String[] {"111", "2"}, new String[] {"121", "1"});
        Activity past = open(landing, R.id.rlViewEditPastSales);
        tapDay((CalendarPickerView) past.findViewById(R.id.calendar_view), day(-2));
        Activity submissions = open(past, R.id.ivEditSale);
        Activity edit = open(row(submissions, (ListView) submissions.findViewById(R.id.listView), 0), R.id.ivEdit);
        ListView lines = (ListView) edit.findViewById(R.id.listView);

        AppDriver.online(false);
        // Edits made offline: Pavilion 14 goes from 2 to 3 and the Envy line is deleted.
        AppDriver.tap(row(edit, lines, 0).findViewById(R.id.btnPlus));
        row(edit, lines, 1).performLongClick();
        AppDriver.tap(row(edit, lines, 1).findViewById(R.id.llDelete));
        ShadowToast.reset();
        AppDriver.tap(edit.findViewById(R.id.rlSubmit));
        tapDialog(R.id.textViewOk);
        // Offline, the app shows the_data_you_have_submitted and still moves on to the
        // confirmation, while the backend keeps both original lines.
        assertEquals(edit.getString(R.string.the_data_you_have_submitted), ShadowToast.getTextOfLatestToast());
        Activity done = AppDriver.next();
        assertEquals(SalesEntryConfirmationActivity.class, done.getClass());
        assertEquals(2, sales().submissionsOf("101").get(0).lines.size());
        WebService prefs = new WebService();
        // Changed lines and deleted lines are queued under separate preference keys; both must
        // hold data.
        assertFalse(prefs.getDataFromPreference(done, "sales-offline").isEmpty());
        assertFalse(prefs.getDataFromPreference(done, "sales-offline-delete").isEmpty());

        AppDriver.online(true);
        home(done);
        // Going home online applies both queues: one line left, with 3 sales.
        SalesEndpoints.Submission kept = sales().submissionsOf("101").get(0);
        assertEquals(1, kept.lines.size());
        assertEquals(3, kept.lines.get(0).sales);
        // Both queues are cleared to empty strings once sent.
        assertEquals("", prefs.getDataFromPreference(done, "sales-offline"));
        assertEquals("", prefs.getDataFromPreference(done, "sales-offline-delete"));
    }

    @Test
    public void applyLeaveAndTheRefusalsOfTakenDaysMissingRemarksAndBadDates() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        Activity leave = open(landing, R.id.rlSubmitLeave);
        assertEquals(LeaveIndicatorActivity.class, leave.getClass());
        // The leave type spinner offers three types.
        assertEquals(3, ((Spinner) leave.findViewById(R.id.spLeaveType)).getAdapter().getCount());
        // Picking day(1) then day(2) makes a two-day range; the text field shows the picked date
        // as yyyy-MM-dd.
        pickDate(leave, R.id.dtFromDate, day(1));
        pickDate(leave, R.id.dtToDate, day(2));
        assertEquals(day(1), text(leave, R.id.dtFromDate));
        select(leave, R.id.spLeaveType, "Annual leave");
        select(leave, R.id.spLeaveStatus, "Full day");
        ShadowToast.reset();
        AppDriver.tap(leave.findViewById(R.id.rlSubmit));
        assertEquals(leave.getString(R.string.you_have_submitted), ShadowToast.getTextOfLatestToast());
        assertTrue(leave.isFinishing());
        // The backend keeps one record per day, so a two-day range gives two entries, keyed by
        // date.
        assertEquals(2, sales().leaveOf("101").size());
        assertEquals("Annual leave", sales().leaveOf("101").get(day(2)).type);

        Activity again = open(landing, R.id.rlSubmitLeave);
        pickDate(again, R.id.dtFromDate, day(2));
        pickDate(again, R.id.dtToDate, day(3));
        AppDriver.tap(again.findViewById(R.id.rlSubmit));
        // A range that shares day(2) with the leave already applied is refused with
        // there_is_an_existing_leave, and nothing is added.
        assertEquals(again.getString(R.string.there_is_an_existing_leave), ShadowToast.getTextOfLatestToast());
        assertEquals(2, sales().leaveOf("101").size());

        select(again, R.id.spLeaveType, "Others");
        // Choosing Others shows the remarks field, and a remark becomes required.
        assertEquals(View.VISIBLE, again.findViewById(R.id.edRemarks).getVisibility());
        ((EditText) again.findViewById(R.id.edRemarks)).setText("   ");
        pickDate(again, R.id.dtFromDate, day(4));
        pickDate(again, R.id.dtToDate, day(4));
        AppDriver.tap(again.findViewById(R.id.rlSubmit));
        assertEquals(again.getString(R.string.please_enter_remark), ShadowToast.getTextOfLatestToast());
        assertEquals(2, sales().leaveOf("101").size());

        ShadowToast.reset();
        pickDate(again, R.id.dtToDate, day(3));
        // An end date before the start date is refused as soon as it is picked, and the field
        // keeps its previous value.
        assertEquals(again.getString(R.string.please_enter_valid_date), ShadowToast.getTextOfLatestToast());
        assertEquals(day(4), text(again, R.id.dtToDate));
        ShadowToast.reset();
        // A start date six days back is refused the same way; the start stays at day(4).
        pickDate(again, R.id.dtFromDate, day(-6));
        assertEquals(again.getString(R.string.please_enter_valid_date), ShadowToast.getTextOfLatestToast());
        assertEquals(day(4), text(again, R.id.dtFromDate));

        ((EditText) again.findViewById(R.id.edRemarks)).setText("Family event");
        // The start moved past the end is refused; a reply without an answer is a failed send.
        pickDate(again, R.id.dtFromDate, day(5));
        ShadowToast.reset();
        AppDriver.tap(again.findViewById(R.id.rlSubmit));
        // Picking a start after the end is accepted in the field but refused on submit with
        // please_enter_valid_date.
        assertEquals(again.getString(R.string.please_enter_valid_date), ShadowToast.getTextOfLatestToast());
        pickDate(again, R.id.dtFromDate, day(4));
        // Keeps the real apply endpoint, replaces it with one answering an empty JSON object, then
        // restores it.
        Backend.Endpoint apply = AppDriver.backend.endpoint("leave_apply_api_new_p7");
        AppDriver.backend.register("leave_apply_api_new_p7", call -> new com.google.gson.JsonObject());
        AppDriver.tap(again.findViewById(R.id.rlSubmit));
        assertEquals(again.getString(R.string.fail_to_send), ShadowToast.getTextOfLatestToast());
        // After a failed send the leave screen stays open so the user can try again.
        assertFalse(again.isFinishing());
        AppDriver.backend.register("leave_apply_api_new_p7", apply);
        AppDriver.tap(again.findViewById(R.id.rlSubmit));
        assertEquals(3, sales().leaveOf("101").size());
        // The retried leave adds day(4) with its remark, for three days in all.
        assertEquals("Family event", sales().leaveOf("101").get(day(4)).remarks);
    }

    @Test
    public void leaveAppliedOfflineIsCheckedQueuedAndSentFromHome() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        Activity leave = open(landing, R.id.rlSubmitLeave);
        pickDate(leave, R.id.dtFromDate, day(1));
        pickDate(leave, R.id.dtToDate, day(1));
        AppDriver.tap(leave.findViewById(R.id.rlSubmit));
        // One day applied online gives the kept past-leave data something to check against once
        // offline.
        assertEquals(1, sales().leaveOf("101").size());

        AppDriver.online(false);
        Activity offline = open(landing, R.id.rlSubmitLeave);
        // The leave type spinner still offers three types while offline.
        assertEquals(3, ((Spinner) offline.findViewById(R.id.spLeaveType)).getAdapter().getCount());
        // Already taken (the past-leave list the app keeps says so): refused, nothing queued.
        pickDate(offline, R.id.dtFromDate, day(1));
        pickDate(offline, R.id.dtToDate, day(2));
        AppDriver.tap(offline.findViewById(R.id.rlSubmit));
        assertEquals(offline.getString(R.string.there_is_an_existing_leave), ShadowToast.getTextOfLatestToast());
        // The refused range is not queued, so the offline queue stays empty.
        assertTrue(LeaveIndicatorActivity.loadSharedPreferencesLogList(offline).isEmpty());
        ShadowToast.reset();
        backTo(landing);
        // With nothing queued, coming back to the landing shows no toast.
        assertNull(ShadowToast.getLatestToast());

        pickDate(offline, R.id.dtFromDate, day(3));
        pickDate(offline, R.id.dtToDate, day(4));
        AppDriver.tap(offline.findViewById(R.id.rlSubmit));
        assertEquals(offline.getString(R.string.you_have_submitted), ShadowToast.getTextOfLatestToast());
        // A range that does not clash is queued as one entry, even though it spans two days.
        assertEquals(1, LeaveIndicatorActivity.loadSharedPreferencesLogList(offline).size());
        backTo(landing);
        // With a leave queued, the landing shows the_data_you_have_submitted_offline when it comes
        // back to the front.
        assertEquals(landing.getString(R.string.the_data_you_have_submitted_offline), ShadowToast.getTextOfLatestToast());

        // Overlapping a leave still waiting to be sent: refused.
        Activity overlap = open(landing, R.id.rlSubmitLeave);
        pickDate(overlap, R.id.dtFromDate, day(4));
        pickDate(overlap, R.id.dtToDate, day(5));
        AppDriver.tap(overlap.findViewById(R.id.rlSubmit));
        assertEquals(overlap.getString(R.string.there_is_an_existing_leave), ShadowToast.getTextOfLatestToast());
        // A range overlapping a queued leave, not yet on the backend, is refused too, and the
        // queue keeps one entry.
        assertEquals(1, LeaveIndicatorActivity.loadSharedPreferencesLogList(overlap).size());
        assertEquals(1, sales().leaveOf("101").size());

        AppDriver.online(true);
        home(landing);
        // Sending from home adds the two queued days to the one already sent, giving three.
        assertEquals(3, sales().leaveOf("101").size());
        assertNotNull(sales().leaveOf("101").get(day(4)));
        assertTrue(LeaveIndicatorActivity.loadSharedPreferencesLogList(landing).isEmpty());
    }

    @Test
    public void pastLeaveListsDaysAndRangesAndADayIsEditedAndDeleted() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        // One single day of sick leave and a two-day range with a remark give the past-leave
        // screen a one-day entry, a range and a day without leave.
        postLeave("101", day(-1), day(-1), "Sick leave", "Full day", "");
        postLeave("101", day(2), day(3), "Others", "Half day (AM)", "Family event");
        Activity past = open(landing, R.id.rlViewEditPastLeave);
        CalendarPickerView calendar = (CalendarPickerView) past.findViewById(R.id.calendar_view);
        tapDay(calendar, day(-1));
        // A day's entry is listed as type, " - " and status; a remark, when present, follows on
        // its own line.
        assertEquals("Sick leave - Full day\n", listed(past));
        tapDay(calendar, day(-2));
        // A day without leave lists the no_leave text, unlike past sales, which lists nothing.
        assertEquals(past.getString(R.string.no_leave) + "\n", listed(past));
        tapDay(calendar, day(2));
        assertEquals("Others - Half day (AM)\nFamily event\n", listed(past));

        AppDriver.tap(past.findViewById(R.id.btnMultipleDays));
        tapDay(calendar, day(-1));
        tapDay(calendar, day(3));
        Activity range = AppDriver.next();
        String cards = AppDriver.texts(range);
        // The range cards cover every day from day(-1) to day(3), including days without leave.
        assertTrue(cards, cards.contains("Sick leave - Full day") && cards.contains("Family event") && cards.contains(range.getString(R.string.no_leave)));
        tapDay(calendar, day(3));
        tapDay(calendar, day(-1));
        assertNull(AppDriver.started());
        assertEquals(past.getString(R.string.please_enter_valid_date), dialogMessage());

        // Switching back to single-day mode makes a tap select one day again, so the edit control
        // applies to that day.
        AppDriver.tap(past.findViewById(R.id.btnSingleDay));
        tapDay(calendar, day(-1));
        Activity edit = open(past, R.id.ivEditSale);
        select(edit, R.id.spLeaveStatus, "Half day (PM)");
        AppDriver.tap(edit.findViewById(R.id.rlSubmit));
        assertTrue(edit.isFinishing());
        // Changing the status on the edit screen and submitting updates that one day on the
        // backend and closes the screen.
        assertEquals("Half day (PM)", sales().leaveOf("101").get(day(-1)).status);

        tapDay(calendar, day(2));
        Activity delete = open(past, R.id.ivEditSale);
        // On this screen rlInfo deletes the shown day; the other day of the same range stays.
        AppDriver.tap(delete.findViewById(R.id.rlInfo));
        assertTrue(delete.isFinishing());
        assertNull(sales().leaveOf("101").get(day(2)));
        assertNotNull(sales().leaveOf("101").get(day(3)));

        Activity again = open(landing, R.id.rlViewEditPastLeave);
        CalendarPickerView updated = (CalendarPickerView) again.findViewById(R.id.calendar_view);
        tapDay(updated, day(-1));
        // A freshly opened past-leave screen shows the changed status and no leave on the deleted
        // day.
        assertEquals("Sick leave - Half day (PM)\n", listed(again));
        tapDay(updated, day(2));
        assertEquals(again.getString(R.string.no_leave) + "\n", listed(again));
    }

    @Test
    public void leaveDayEditedAndDeletedOfflineIsQueuedAndSentFromHome() throws Exception {
        // A second user, whose records are under "102", keeps this test's leave apart from the
        // other user's.
        Activity landing = landing("tom@example.com", "secret2");
        postLeave("102", day(1), day(2), "Annual leave", "Full day", "");
        Activity past = open(landing, R.id.rlViewEditPastLeave);
        CalendarPickerView calendar = (CalendarPickerView) past.findViewById(R.id.calendar_view);
        tapDay(calendar, day(1));
        Activity edit = open(past, R.id.ivEditSale);

        AppDriver.online(false);
        select(edit, R.id.spLeaveType, "Medical leave");
        ShadowToast.reset();
        AppDriver.tap(edit.findViewById(R.id.rlSubmit));
        // Offline, the edit shows the_data_you_have_submitted_leave and closes as if sent, while
        // the backend keeps the old type.
        assertEquals(edit.getString(R.string.the_data_you_have_submitted_leave), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        tapDay(calendar, day(2));
        Activity delete = open(past, R.id.ivEditSale);
        // The delete screen still offers three leave types while offline.
        assertEquals(3, ((Spinner) delete.findViewById(R.id.spLeaveType)).getAdapter().getCount());
        AppDriver.tap(delete.findViewById(R.id.rlInfo));
        assertTrue(delete.isFinishing());
        assertEquals("Annual leave", sales().leaveOf("102").get(day(1)).type);
        // Both offline changes are held back: day(1) keeps its type and day(2) still exists.
        assertEquals(2, sales().leaveOf("102").size());

        AppDriver.online(true);
        // Going home online sends the queued edit and deletion.
        Activity home = home(past);
        assertEquals("Medical leave", sales().leaveOf("102").get(day(1)).type);
        assertNull(sales().leaveOf("102").get(day(2)));
        WebService prefs = new WebService();
        // Edits and deletions are queued under separate keys, both cleared to empty strings after
        // sending.
        assertEquals("", prefs.getDataFromPreference(home, "leave-offline"));
        assertEquals("", prefs.getDataFromPreference(home, "leave-offline-delete"));
    }
}
