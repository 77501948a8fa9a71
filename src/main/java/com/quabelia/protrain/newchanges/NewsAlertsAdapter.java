/*
 * Shows a list of NewsAlerts as tappable rows, styling each row by its alertType, read_status and
 * Module_Completed values. Tapping a row first marks an unread alert as read, either through
 * AlertReadData when checkAllCon succeeds or by queuing a JSON record and patching the cached
 * alert response. It then opens the alert's content. A "url" alert plays in a VideoEnabledWebView
 * popup, and a "link" alert opens a PDF popup that is streamed and also saved under pdfFile on
 * external storage for offline reuse. A "learn" alert stores product details in preferences and
 * static fields, then starts one of four detail activities chosen by product_type.
 */
package com.quabelia.protrain.newchanges;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.learn.IntelProductDetails;
import com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails;
import com.quabelia.protrain.product.SpecialModulesCategoryDetailsActivity;
import com.quabelia.protrain.product.VideoEnabledWebChromeClient;
import com.quabelia.protrain.product.VideoEnabledWebView;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.softskills.SoftSkillsCategoryDetailsActivity;
import com.quabelia.protrain.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a caller-owned list. Clicks mutate the NewsAlerts objects in that list directly, so
 * the caller sees the updated read_status values.
 */
public class NewsAlertsAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<NewsAlerts> data;
    LayoutInflater inflater;
    /**
     * These view fields are reassigned on every getView call, so they only point at the most
     * recently built row. Click handlers therefore read from data by position rather than from
     * these fields.
     */
    TextView tvDate, tvTitle, tvDescription, tvModuleCompleted;
    /**
     * Both are set by setUpDefaults for the video popup that is currently open.
     */
    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;
    /**
     * Holds the popup created most recently by either open method. Cancel listeners read this
     * field when clicked, so they close whichever dialog it refers to at that moment.
     */
    Dialog dialog;
    TextAwesome ivMail;
    /**
     * Text colours for clickable rows: white while pressed or selected, otherwise each list's own
     * default colour.
     */
    ColorStateList colorStateListDate, colorStateListTitle, colorStateListDesc;
    /**
     * Prefix of the stored key for queued read records. The user id is appended, so user id "42"
     * uses the key "AlertRead42".
     */
    public static String FILE_AlertRead = "AlertRead";
    LinearLayout rlMailLayout;
    RelativeLayout rlForumCell;
    RelativeLayout rlMainLay;
    String title = "";
    String forum_id = "";
    /**
     * Screen size in pixels, read once in the constructor and used to choose popup dimensions.
     */
    int width, height;

    public NewsAlertsAdapter(Activity activity, ArrayList<NewsAlerts> data) {
        this.data = data;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // State sets are matched in order, and the empty set last matches every state. So pressed
        // wins first, then selected, then the default applies.
        colorStateListDate = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.WHITE, /* pressed */
                        Color.WHITE, /* selected */
                        Color.parseColor("#B9B8BB") /* default */});

        colorStateListTitle = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.WHITE, /* pressed */
                        Color.WHITE, /* selected */
                        Color.parseColor("#0096D6") /* default */});

        colorStateListDesc = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.WHITE, /* pressed */
                        Color.WHITE, /* selected */
                        Color.parseColor("#5A5A5A") /* default */});

        // The metrics come from the activity's resources at construction time and are not
        // refreshed later, for example after a rotation.
        DisplayMetrics displaymetrics = this.activity.getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

    }


    @Override
    public int getCount() {
        // The row count follows the live list size, so changes to the list appear after
        // notifyDataSetChanged.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the NewsAlerts object at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posi, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed-in view is ignored. Every view
        // lookup below therefore targets this new row.
        View rowView = inflater.inflate(R.layout.news_alert_cell, parent, false);
        tvDate = rowView.findViewById(R.id.tvDate);
        tvDate.setText(data.get(posi).alertsDate);
        tvTitle = rowView.findViewById(R.id.tvTitle);
        tvTitle.setText(data.get(posi).alertsTitle);
        ivMail = rowView.findViewById(R.id.ivMail);
        rlMailLayout = rowView.findViewById(R.id.rlMailLayout);
        tvDescription = rowView.findViewById(R.id.tvDescription);
        tvDescription.setText(data.get(posi).alertsDescription);
        tvModuleCompleted = rowView.findViewById(R.id.tvModuleCompleted);
        // Hidden by default, and shown again below only when Module_Completed is not "0".
        tvModuleCompleted.setVisibility(View.GONE);

        tvDate.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvDescription.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // Only "link" and "learn" rows get the pressed/selected state lists. Any other type, such
        // as "url", gets fixed colours and a disabled root view.
        if (data.get(posi).alertType.equals("link")) {
            tvDate.setTextColor(colorStateListDesc);
            tvTitle.setTextColor(colorStateListTitle);
            tvDescription.setTextColor(colorStateListDesc);
        } else if (data.get(posi).alertType.equals("learn")) {
            tvDate.setTextColor(colorStateListDesc);
            tvTitle.setTextColor(colorStateListTitle);
            tvDescription.setTextColor(colorStateListDesc);
            tvModuleCompleted.setTextColor(colorStateListTitle);
        } else {
            tvDate.setTextColor(Color.parseColor("#5A5A5A"));
            tvTitle.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
            tvDescription.setTextColor(Color.parseColor("#5A5A5A"));
            rowView.setEnabled(false);
        }

        // The string "0" means unread and gets the highlight background. Any other value,
        // including "1", is shown as read.
        if (data.get(posi).read_status.equals("0")) {
            rlMailLayout.setBackgroundColor(activity.getResources().getColor(R.color.hp_default_color));
            // Parses the hex text as a code point and turns it into a one-character string for the
            // icon font in TextAwesome.
            ivMail.setText(new String(Character.toChars(Integer.parseInt("e911", 16))));
            ivMail.setTextColor(Color.WHITE);
        } else {
            rlMailLayout.setBackgroundColor(activity.getResources().getColor(R.color.gray));
            ivMail.setText(new String(Character.toChars(Integer.parseInt("e909", 16))));
            ivMail.setTextColor(activity.getResources().getColor(R.color.light_gray));
        }
        // Exactly "0" hides the completed label. Any other value shows it with the title colour
        // list.
        if (data.get(posi).Module_Completed.equals("0")) {
            tvModuleCompleted.setVisibility(View.GONE);

        } else {
            tvModuleCompleted.setVisibility(View.VISIBLE);
            tvModuleCompleted.setTextColor(colorStateListTitle);
        }

        rlMainLay = rowView.findViewById(R.id.rlMainLay);
        // The listener captures posi, so it always acts on the list entry at that index when
        // clicked.
        rlMainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("aaa", "read_status: " + data.get(posi).read_status);

                // Only unread alerts are reported, so tapping an already-read row sends nothing.
                // The local flag is set and redrawn first, so the row turns grey whichever branch
                // runs next.
                if (data.get(posi).read_status.equals("0")) {
                    data.get(posi).read_status = "1";

                    notifyDataSetChanged();

                    // When checkAllCon is true, the user id, alert id, country, type and sub
                    // category are handed to AlertReadData. Otherwise the same details are queued
                    // locally for later delivery.
                    if (new ConnectionAPI().checkAllCon(activity)) {
                        Log.d("aaa", "read_status: " + data.get(posi).read_status);
                        new AlertReadData(activity, Login_Activity.login_user_id, data.get(posi).alert_id, Login_Activity.login_user_country, data.get(posi).alertType, data.get(posi).sub_category_id).execute();
                    } else {
                        storeDataReadDataPreference(data.get(posi).alert_id, data.get(posi).alertType, data.get(posi).sub_category_id);
                        notifyDataSetChanged();
                    }
                }

                // The read marking above runs first, and then the content opens according to the
                // alert type.
                if (data.get(posi).alertType.equals("url")) {

                    if (new ConnectionAPI().checkAllCon(activity)) {
                        openVideoFromInternet("" + data.get(posi).alert_link);

                    } else {
                        Toast toast = Toast.makeText(activity, "" + activity.getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                } else if (data.get(posi).alertType.equals("link")) {
                    // The alert title is used as the cached PDF's file name. A title "Guide" is
                    // saved as pdfFile/Guide.pdf.
                    openPdfFromInternet("" + data.get(posi).alert_link, "" + data.get(posi).alertsTitle);
                } else if (data.get(posi).alertType.equals("learn")) {
                    // Product id, product_type and title_type are stored before branching, so
                    // every target activity can read them.
                    try {
                        storeProductIdInPref(data.get(posi).sub_category_id);
                        HomeScrnActivity.module.product_id =data.get(posi).sub_category_id+"";
                        WebService wService = new WebService();
                        wService.storeDataInPreference(activity, "product_type", "" + data.get(posi).product_type);

                        wService.storeDataInPreference(activity, "title_type", "" + data.get(posi).title_type);
                        Intent dIntent;
                        // Branch order matters: "Smile", then "Intel", then "Special_Module" or
                        // "Special_Ink". Any other product_type falls through to
                        // ProductDesktopHPEnvyDetails.
                        if (data.get(posi).product_type.equals("Smile")) {

                            storeProductIdInPref(data.get(posi).sub_category_id);
                            HomeScrnActivity.module.product_id =data.get(posi).sub_category_id+"";
                            wService.storeDataInPreference(activity, "product_type", "" +data.get(posi).product_type);
                            wService.storeDataInPreference(activity, "title_type", "" + data.get(posi).title_type);
                            dIntent = new Intent(activity, SoftSkillsCategoryDetailsActivity.class);
                            Constant.title_type = "" + data.get(posi).title_type;
                            Util.setPreference(activity, "" + data.get(posi).title_type, "title_type");
                            dIntent.putExtra(Constant.SMILE_TITLE, "" + data.get(posi).sub_category_name);
                            Constant.product_version = "" + data.get(posi).product_version;

                            Constant.index_sub_category_name = "" + data.get(posi).sub_category_name;

                            HomeScrnActivity.storeProductId(data.get(posi).sub_category_id, data.get(posi).sub_category_name, data.get(posi).title_type, data.get(posi).product_type);


                        } else if (data.get(posi).product_type.equals("Intel")) {

                            wService.storeDataInPreference(activity, "category_id", "" + data.get(posi).sub_category_id);
                            wService.storeDataInPreference(activity, "category_name", "" + data.get(posi).sub_category_name);
                            dIntent = new Intent(activity, IntelProductDetails.class);

                            HomeScrnActivity.storeProductId(data.get(posi).sub_category_id, data.get(posi).sub_category_name, data.get(posi).title_type, data.get(posi).product_type);

                        } else if (data.get(posi).product_type.equals("Special_Module") || data.get(posi).product_type.equals("Special_Ink")) {

                            dIntent = new Intent(activity, SpecialModulesCategoryDetailsActivity.class);

                            Constant.envyDetailTestTitle = "" + data.get(posi).sub_category_name;
                            dIntent.putExtra("title_type", "" + data.get(posi).title_type);
                            Constant.product_version = "" + data.get(posi).product_version;

                            Constant.index_sub_category_name = "" + data.get(posi).sub_category_name;

                            WebService wSev = new WebService();
                            wSev.storeDataInPreference(activity, "title_type", "" + data.get(posi).title_type);
                            wSev.storeDataInPreference(activity, "sub_category_id", "" + data.get(posi).sub_category_id);
                            wSev.storeDataInPreference(activity, "sub_category_name", "" + data.get(posi).sub_category_name);

                            HomeScrnActivity.module.product_id =data.get(posi).sub_category_id+"";
                            HomeScrnActivity.module.product_name =data.get(posi).sub_category_name+"";
                            HomeScrnActivity.module.title_type =data.get(posi).title_type+"";
                            HomeScrnActivity.module.product_type =data.get(posi).product_type+"";

                            HomeScrnActivity.storeProductId(data.get(posi).sub_category_id, data.get(posi).sub_category_name, data.get(posi).title_type, "" + data.get(posi).product_type);
                            HomeScrnActivity.setModuleForTest(data.get(posi).sub_category_id);
                        } else {

                            dIntent = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                            wService.storeDataInPreference(activity, "sub_category_id", "" + data.get(posi).sub_category_id);
                            wService.storeDataInPreference(activity, "sub_category_name", "" + data.get(posi).sub_category_name);

                            HomeScrnActivity.storeProductId(data.get(posi).sub_category_id, data.get(posi).sub_category_name, data.get(posi).title_type, data.get(posi).product_type);

                        }
                        // These assignments run after startActivity for every branch and repeat
                        // values some branches already set.
                        activity.startActivity(dIntent);
                        Constant.product_version = "" + data.get(posi).product_version;

                        Constant.index_sub_category_name = "" + data.get(posi).sub_category_name;

                        Constant.title_type = "" + data.get(posi).title_type;

                        Util.setPreference(activity, "" + data.get(posi).title_type, "title_type");

                        HomeScrnActivity.setModuleForTest(data.get(posi).sub_category_id);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return rowView;
    }

    /**
     * Returns the current local time as text in the pattern yyyy-MM-dd HH:mm:ss, used as the
     * record's alert_view_date.
     */
    public String getTime() {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date12 = sdf1.format(calendar1.getTime());
        return "" + date12;
    }


    /**
     * Appends one read record to the JSON array stored under AlertRead plus the user id. It then
     * sets read_status to "1" for the matching alert in the cached response stored under Alert
     * plus the user id, so a list rebuilt from that cache also shows the alert as read.
     */
    protected void storeDataReadDataPreference(String alert_id, String news_type, String subcategory_id) {
        WebService wSevice = new WebService();
        JSONArray jsonArray = null;
        try {
            JSONObject test = new JSONObject();
            test.put("promoter_id", "" + Login_Activity.login_user_id);
            test.put("alert_id", "" + alert_id);
            test.put("country_code", "" + Login_Activity.login_user_country);

            test.put("news_type", "" + news_type);
            test.put("sub_category_id", "" + subcategory_id);

            test.put("alert_view_date", "" + getTime());

            // This local variable shadows the data field and holds the stored queue text.
            String data = wSevice.getDataFromPreference(activity, (FILE_AlertRead + Login_Activity.login_user_id));
            // An empty stored string starts a new array. Otherwise the record is appended, so
            // repeated offline taps on different alerts build one queue.
            if (data.equals("")) {
                jsonArray = new JSONArray();
                jsonArray.put(test);
            } else {
                jsonArray = new JSONArray(data);
                jsonArray.put(test);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        wSevice.storeDataInPreference(activity, (FILE_AlertRead + Login_Activity.login_user_id), "" + jsonArray.toString());

        String responseAlert = wSevice.getDataFromPreference(activity, ("Alert" + Login_Activity.login_user_id));
        Log.d("aaa", "responseAlert:88 " + responseAlert);
        if (!responseAlert.equals("")) {
            try {
                JSONObject responseAlertJSON = new JSONObject(responseAlert);
                // The cached response is expected to contain News.newsAlerts as an array of alert
                // objects.
                JSONArray jsonArrayAlert = responseAlertJSON.getJSONObject("News").getJSONArray("newsAlerts");
                Log.d("fff", "responseAlertJSON:99 " + responseAlertJSON);

                // The loop does not stop at the first match, so every entry with the same alert_id
                // is marked "1".
                for (int i = 0; i < jsonArrayAlert.length(); i++) {
                    JSONObject jObject = jsonArrayAlert.getJSONObject(i);
                    NewsAlerts news = new NewsAlerts();

                    news.alert_id = jObject.getString("alert_id");
                    if (news.alert_id.equals("" + alert_id)) {
                        jObject.put("read_status", "1");
                        Log.d("fff", "read_status:98   1111111");

                    }
                }

                // The whole response is written back even when no entry matched.
                wSevice.storeDataInPreference(activity, ("Alert" + Login_Activity.login_user_id), "" + responseAlertJSON.toString()); //storing on preference


            } catch (Exception e) {

            }
        }
    }


    /**
     * Stores the id under the key product_id, which the learn branch writes before starting a
     * detail activity.
     */
    protected void storeProductIdInPref(String product_id) {
        WebService webservice = new WebService();
        webservice.storeDataInPreference(activity, "product_id", product_id);
    }

    /**
     * Looks for pdfFile/<name>.pdf on external storage and shares it through a FileProvider URI
     * with the authority packageName + ".fileprovider". The read-permission flag lets the chosen
     * viewer open it. When no app can handle it, nothing happens.
     */
    private void openPdfFromLocale(String pdfFileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), "/pdfFile/");
        String fileName = pdfFileName + ".pdf";
        File file = new File(folder, fileName);
        if (file.exists()) {
            Uri htmlUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Log.d("aaa", "htmlUri: " + htmlUri);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(htmlUri, "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent intent1 = Intent.createChooser(intent, "Open File");
            try {
                activity.startActivity(intent1);
            } catch (ActivityNotFoundException e) {
            }
        } else {
            Toast.makeText(activity, "" + activity.getResources().getString(R.string.unable_to_view), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a near-full-screen PDF popup. When checkAllCon is true, the PDF is streamed for
     * display and downloaded to the cache file in parallel. Otherwise the cached copy is shown if
     * one exists.
     */
    private void openPdfFromInternet(String pdfUrl, String product_detail_id) {
        dialog = new Dialog(activity, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pdf_layout_popup);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        // Thresholds are checked from largest to smallest. A 1080-pixel-wide screen fails the
        // first test and passes width > 1000, giving an 850 by 1500 popup. Screens 300 pixels wide
        // or less keep the copied window size.
        if (width > 1200) {
            lp.width = 1100;
            lp.height = 2100;

        } else if (width > 1000) {
            lp.width = 850;
            lp.height = 1500;
        } else if (width > 700) {
            lp.width = 620;
            lp.height = 1000;
        } else if (width > 500) {
            lp.width = 480;
            lp.height = 850;
        } else if (width > 400) {
            lp.width = 400;
            lp.height = 650;

        } else if (width > 300) {
            lp.width = 300;
            lp.height = 400;
        }

        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.gravity = Gravity.CENTER_VERTICAL;
        dialog.getWindow().setAttributes(lp);

        dialog.show();
        // The views below are looked up after show, in the layout set by this call.
        dialog.setContentView(R.layout.pdf_layout_popup);
        PDFView pdfView = (PDFView) dialog.findViewById(R.id.pdfView);
        ProgressBar mProgressBar = dialog.findViewById(R.id.progressBar);
        Log.d("aaa", "LoadPdfViewer222 @@@@@@@@");
        // Both tasks fetch the same URL separately: one feeds the viewer and one writes the file
        // that the offline branch later reads.
        if (new ConnectionAPI().checkAllCon(activity)) {
            new LoadPdfViewer(pdfView, activity, mProgressBar).execute(pdfUrl);
            new DownloadPDFFile(activity, product_detail_id).execute(pdfUrl);
        } else {
            // Offline, the file is found by the same name used when downloading, which is the
            // alert title.
            if (checkFileExist(product_detail_id)) {
                pdfView.fromFile(getFile(product_detail_id))
                        .defaultPage(0)
                        .enableAnnotationRendering(true)
                        .scrollHandle(new DefaultScrollHandle(activity))
                        .spacing(10)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .load();
            } else {
                Toast toast = Toast.makeText(activity, "" + activity.getString(R.string.unable_to_view), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }


        // The cancel button closes whatever popup the dialog field points to when clicked.
        Button dialogButton = (Button) dialog.findViewById(R.id.cancelBtn);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });
    }

    /**
     * Connects, then reads the URL's stream in 1024-byte chunks into pdfFile/<product_id>.pdf,
     * creating the folder first. Any failure is printed and not rethrown.
     */
    public void downloadPdfContent(String url, String product_id) {
        try {
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.connect();
            String FILE_PATH = Environment.getExternalStorageDirectory() + "/pdfFile/";
            File file = new File(FILE_PATH);
            file.mkdirs();
            File outputFile = new File(file, product_id + ".pdf");
            FileOutputStream fos = new FileOutputStream(outputFile);
            InputStream is = u.openStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 only at the end of the stream, so the loop copies every chunk,
            // including short final ones.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
            System.out.println("--pdf downloaded--ok--" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invalid URLs show a toast and return before any dialog is created, so the dialog field keeps
     * its previous value.
     */
    private void openVideoFromInternet(String videoUrl) {
        if (!URLUtil.isValidUrl(videoUrl)) {
            Toast toast = Toast.makeText(activity, "" + activity.getResources().getString(R.string.invalid_content), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_video);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        // The same size table as the PDF popup, except that widths between 1001 and 1200 use 800
        // rather than 850. A 720-pixel screen gives 620 by 1000.
        if (width > 1200) {
            lp.width = 1100;
            lp.height = 2100;

        } else if (width > 1000) {
            lp.width = 800;
            lp.height = 1500;
        } else if (width > 700) {
            lp.width = 620;
            lp.height = 1000;
        } else if (width > 500) {
            lp.width = 480;
            lp.height = 850;
        } else if (width > 400) {
            lp.width = 400;
            lp.height = 650;

        } else if (width > 300) {
            lp.width = 300;
            lp.height = 400;

        }

        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.gravity = Gravity.CENTER_VERTICAL;

        dialog.getWindow().setAttributes(lp);
        // The popup must be shown before setUpDefaults runs, because it looks up the WebView and
        // layouts inside this dialog.
        dialog.show();

        ImageView dialogButton = (ImageView) dialog.findViewById(R.id.cancelBtn);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });

        // Loads the URL into the popup's web view.
        setUpDefaults(videoUrl);
    }


    /**
     * Wires the popup's VideoEnabledWebView to a chrome client that swaps between the normal
     * layout and the video layout, with loadingView shown while a video loads. It then loads the
     * link.
     */
    private void setUpDefaults(String stringLink) {
        Log.d("ddd", "stringLink: " + stringLink);

        webView = (VideoEnabledWebView) dialog.findViewById(R.id.webView);

        // Initialize the VideoEnabledWebChromeClient and set event handlers
        View nonVideoLayout = dialog.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) dialog.findViewById(R.id.videoLayout);
        View loadingView = activity.getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The override of onProgressChanged has an empty body, so progress events do nothing here.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        // Fullscreen changes the host activity's window, not the dialog. The flags are added with
        // OR and removed with AND-NOT, so other window flags are kept.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Go fullscreen and keep the screen on while a video is shown fullscreen
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(attrs);
                    // setSystemUiVisibility is only called on API 14 and later.
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            }
        });
        webView.setWebChromeClient(webChromeClient);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("" + stringLink);
    }


    /**
     * Creates the pdfFile folder on external storage as a side effect and never returns null. The
     * name "Guide" maps to pdfFile/Guide.pdf.
     */
    private File getFile(String fileName) {
        String FILE_PATH = Environment.getExternalStorageDirectory() + "/pdfFile/";
        File file = new File(FILE_PATH);
        file.mkdirs();

        return new File(file, fileName + ".pdf");
    }

    /**
     * Since getFile never returns null, the result depends only on whether the file exists on
     * disk.
     */
    private boolean checkFileExist(String fileName) {
        if (getFile(fileName) != null) {
            if (getFile(fileName).exists()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Background download of a PDF URL into the cache file named by product_id, later reused by
     * the offline branch of openPdfFromInternet.
     */
    private class DownloadPDFFile extends AsyncTask<String, Void, Void> {
        private String product_id;
        private Context mContext;


        public DownloadPDFFile(Context context, String product_id) {
            this.mContext = context;
            this.product_id = product_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... voids) {
            try {
                String url = voids[0];
                File file = getFile(product_id);


                // The output file is created before connecting. If the request then fails, an
                // empty or partial file remains and checkFileExist reports it as present.
                FileOutputStream fos = new FileOutputStream(file);
                URL u = new URL(url);
                URLConnection conn = u.openConnection();

                InputStream ins = conn.getInputStream();
                int read = 0;
                byte[] bytes = new byte[1024];
                // The copy stops when read returns -1 at end of stream, or 0.
                while ((read = ins.read(bytes)) > 0) {
                    fos.write(bytes, 0, read);
                }
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("aaa", "File downloaded");
        }
    }

    /**
     * Opens the PDF URL's stream on a background thread, then hands it to the PDFView on the main
     * thread. The progress bar is shown as soon as the task is constructed.
     */
    private class LoadPdfViewer extends AsyncTask<String, Integer, Void> implements CustomViewAbove.OnPageChangeListener {
        private PDFView mPdfView;
        private InputStream input;
        private ProgressBar mProgressBar;
        private Context mContext;


        public LoadPdfViewer(PDFView pdfView, Context context, ProgressBar progressBar) {
            this.mPdfView = pdfView;
            this.mContext = context;
            this.mProgressBar = progressBar;
            this.mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... voids) {
            // Its value reaches onProgressUpdate, which only calls super, so it has no visible
            // effect.
            publishProgress(50);
            try {
                // If opening fails, input stays null and onPostExecute still passes it to
                // fromStream.
                input = new URL(voids[0]).openStream();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress bar is hidden before loading starts, whether or not the stream opened.
            mProgressBar.setVisibility(View.GONE);
            mPdfView.fromStream(input)
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .scrollHandle(new DefaultScrollHandle(mContext))
                    .spacing(10)
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .load();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }


        /**
         * The page-change callbacks have empty bodies.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }


    }


    /**
     * A WebViewClient that loads every requested URL in the same view and returns false from
     * shouldOverrideUrlLoading. The other two overrides only call super.
     */
    private class Callback extends WebViewClient {
        ProgressDialog Asycdialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }




}
