package com.quabelia.protrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.squareup.timessquare.CalendarCellView;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.SalesEndpoints;

/** Sales entry and leave (issue 7): the landing, new entries, past sales and their edits, leave and past leave. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalesTest {

    @Before
    public void startBackend() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        AppDriver.start();
    }

    private static SalesEndpoints sales() {
        return SalesEndpoints.of(AppDriver.backend);
    }

    // ---- helpers

    /** Logs in and opens the home tile "Sales Entry". */
    private static Activity landing(String email, String password) throws Exception {
        Activity home = AppDriver.logIn(email, password);
        AppDriver.tap(home.findViewById(R.id.rlSalesEntry));
        Activity landing = AppDriver.next();
        assertEquals(SalesEntryActivity.class, landing.getClass());
        return landing;
    }

    private static Activity open(Activity screen, int id) throws Exception {
        AppDriver.tap(screen.findViewById(id));
        return AppDriver.next();
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The showing dialog that holds a view with this id. */
    private static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static String dialogMessage() {
        Dialog dialog = dialogWith(R.id.textViewMsg);
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.textViewMsg)).getText().toString();
    }

    private static void tapDialog(int id) throws Exception {
        AppDriver.tap(dialogWith(id).findViewById(id));
    }

    /** A finger put down on a row that reacts to touch, as the product list's rows do. */
    private static void touch(View view) throws Exception {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
        AppDriver.settle();
    }

    /** Lays the screen out as the device would, so lists have their rows. */
    private static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View row(Activity screen, ListView list, int position) {
        layOut(screen);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The first view under root whose text is this. */
    private static TextView withText(View root, String wanted) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(wanted)) {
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

    /** Picks an item of a spinner; the screen lays out and tells the spinner's listener. */
    private static void select(Activity screen, int id, String item) throws Exception {
        Spinner spinner = (Spinner) screen.findViewById(id);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(item)) {
                spinner.setSelection(i, false);
                layOut(screen);
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in the spinner");
    }

    /** Taps the calendar's cell of a day (yyyy-MM-dd). */
    private static void tapDay(CalendarPickerView calendar, String date) throws Exception {
        for (int month = 0; month < calendar.getAdapter().getCount(); month++) {
            View monthView = calendar.getAdapter().getView(month, null, calendar);
            CalendarCellView cell = cell(monthView, date);
            if (cell != null) {
                AppDriver.tap(cell);
                return;
            }
        }
        throw new AssertionError("no cell for " + date);
    }

    private static CalendarCellView cell(View view, String date) throws Exception {
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isCurrentMonth()) {
            Object descriptor = view.getTag();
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

    /** The device's camera: answers a capture request by writing a photo where it was asked to. */
    private static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private static void takePhoto(Activity screen) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera is another app: the request leaves the app's own list of screens to open.
        assertEquals(capture.intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath().substring("/root".length()));
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        AppDriver.settle();
    }

    /** In the product list: opens a product and a menu, taps a category and sets the popup's counts. */
    private static void enterCounts(Activity entry, String product, String menu, String category, int... counts) throws Exception {
        TextView productName = withText(entry.findViewById(R.id.linear_listview), product);
        View productRow = (View) productName.getParent();
        if (((View) productRow.getParent()).findViewById(R.id.linear_scroll).getVisibility() != View.VISIBLE) {
            touch(productRow);
        }
        TextView menuName = withText((View) productRow.getParent(), menu);
        View menuRow = (View) menuName.getParent();
        if (((View) menuRow.getParent()).findViewById(R.id.linear_scroll_third).getVisibility() != View.VISIBLE) {
            touch(menuRow);
        }
        TextView categoryName = withText((View) menuRow.getParent(), category);
        AppDriver.tap((View) categoryName.getParent());
        Dialog popup = dialogWith(R.id.listView);
        assertEquals(category, ((TextView) popup.findViewById(R.id.tvABTitle)).getText().toString());
        ListView items = (ListView) popup.findViewById(R.id.listView);
        for (int i = 0; i < counts.length; i++) {
            View item = items.getAdapter().getView(i, null, items);
            int now = Integer.parseInt(((TextView) item.findViewById(R.id.tvNumber)).getText().toString());
            for (int n = now; n < counts[i]; n++) {
                item.findViewById(R.id.ivPlus).performClick();
            }
            for (int n = now; n > counts[i]; n--) {
                item.findViewById(R.id.ivMinus).performClick();
            }
        }
        AppDriver.tap(popup.findViewById(R.id.btnMenu));
    }

    // ---- job 1

    @Test
    public void landingRowsOpenNewEntryPastSalesLeaveAndPastLeave() throws Exception {
        Activity landing = landing("ann@example.com", "secret1");
        String texts = AppDriver.texts(landing);
        for (int label : new int[] {R.string.sales_submit_sales_entry, R.string.sales_view_edit_past_sales, R.string.submit_leave, R.string.sales_view_edit_past_leave}) {
            assertTrue(texts, texts.contains(landing.getString(label)));
        }
        AppDriver.screenshot(landing, "sales-landing");
        String[][] rows = {{"rlSubmitSalesEntry", "newchanges.SalesEntryActivity2"}, {"rlViewEditPastSales", "sales_entry.ViewEditPastSalesActivity"},
                {"rlSubmitLeave", "newchanges.LeaveIndicatorActivity"}, {"rlViewEditPastLeave", "sales_entry.ViewEditPastLeaveActivity"}};
        for (String[] row : rows) {
            landing.findViewById(landing.getResources().getIdentifier(row[0], "id", landing.getPackageName())).performClick();
            assertEquals(row[0], "com.quabelia.protrain." + row[1], AppDriver.started());
        }
    }

    // ---- job 2

    @Test
    public void newEntryWithStoreDateRemarksAndPhotoReachesTheBackend() throws Exception {
        installCamera();
        Activity landing = landing("ann@example.com", "secret1");
        Activity entry = open(landing, R.id.rlSubmitSalesEntry);
        assertEquals(SalesEntryActivity2.class, entry.getClass());
        String texts = AppDriver.texts(entry);
        assertTrue(texts, texts.contains("Notebooks") && texts.contains("Printers"));
        enterCounts(entry, "Notebooks", "Consumer", "Pavilion", 2, 1);
        enterCounts(entry, "Notebooks", "Consumer", "Envy", 1);
        AppDriver.screenshot(entry, "sales-new-entry");

        Activity review = open(entry, R.id.rlSubmit);
        assertEquals(SalesEntrySelectedReviewActivity.class, review.getClass());
        ListView lines = (ListView) review.findViewById(R.id.listView);
        assertEquals(3, lines.getAdapter().getCount());
        select(review, R.id.spinSalesDate, day(-1));
        select(review, R.id.spinStoreLocation, "Jurong Point");

        Activity info = open(review, R.id.rlInfo);
        assertEquals(SalesEntryAddInfoActivity.class, info.getClass());
        ((EditText) info.findViewById(R.id.edRemark_1)).setText("Promo week");
        ((EditText) info.findViewById(R.id.edNote_1)).setText("Two walk-ins asked for Envy");
        AppDriver.tap(info.findViewById(R.id.rlUploadAttachment));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        takePhoto(info);
        String photo = text(info, R.id.tvAttachmentImg_1);
        assertEquals("101_" + day(-1).replace('-', '_'), photo.substring(0, 14));
        AppDriver.tap(info.findViewById(R.id.rlSave));
        assertTrue(info.isFinishing());

        AppDriver.screenshot(review, "sales-review");
        AppDriver.tap(review.findViewById(R.id.rlSubmit));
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
        assertEquals(3, submission.lines.size());
        assertEquals("Pavilion 14", submission.lines.get(0).subCategoryName);
        assertEquals(2, submission.lines.get(0).sales);
        assertEquals(1, submission.lines.get(2).sales);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(Util.getImagePath(photo).toPath()), sales().salesImages.get(photo)));
        // The confirmation refreshed the past-sales list the app keeps.
        JSONObject cached = new JSONObject(new WebService().getDataFromPreference(done, "view_edit_past101"));
        assertEquals(30, cached.getJSONArray("product_info").length());
    }
}
