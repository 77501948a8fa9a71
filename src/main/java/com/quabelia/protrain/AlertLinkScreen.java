/*
 * Shows a PDF whose link and title arrive as intent extras. When the connectivity check passes,
 * the PDF loads in a full-screen WebView through the Google Docs embedded viewer, and a background
 * thread saves a copy under a pdfFile folder on external storage. When the check fails, the saved
 * copy with the same title opens in an external PDF app through a FileProvider URI. A right-side
 * sliding menu and a custom action bar are set up first, and isInsideFolder guards both the
 * saved-file write and the offline read.
 */
package com.quabelia.protrain;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.server.ConnectionAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AlertLinkScreen extends AppCompatActivity implements View.OnClickListener {

    private WebView webViewSocial;
    /**
     * Filled from the launching intent's extras in onCreate; the empty default makes the online
     * branch skip loading when no extras were passed.
     */
    String alert_link = "";
    String alertsTitle = "";
    Button btnMenu;
    TextView textviewTitle;
    private SlidingMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aio_details_activity);
        // The layout's list is hidden because this screen only shows a document; the whole content
        // view is replaced by the WebView further down anyway.
        ListView lstAllInOne = (ListView) findViewById(R.id.listView);
        lstAllInOne.setVisibility(View.GONE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alert_link = extras.getString("alert_link");
            alertsTitle = extras.getString("alertsTitle");
        }

        // The menu slides in from the right with a full-screen swipe; its menu_frame container is
        // filled by the MenuFragment transaction below.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // DISPLAY_SHOW_CUSTOM shows only the custom view; this first inflated view is set mainly
        // so its Toolbar parent can be reached, and aboutPers replaces it later.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_text, null);
        getSupportActionBar().setCustomView(mCustomView);
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = getLayoutInflater();
        View aboutPers = inflater.inflate(R.layout.actionbar_buttons, null);
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // getParent returns the Toolbar only because setCustomView above already placed the view
        // in it; zeroing padding and content insets lets the custom bar span the full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView textviewTitle = (TextView) aboutPers.findViewById(R.id.tvABTitle);
        View line4 = aboutPers.findViewById(R.id.line4);
        line4.setVisibility(View.VISIBLE);
        Button btnBack = (Button) aboutPers.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        Button btnMenu = (Button) aboutPers.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        // The back button is hidden, but its listener still finishes the activity if the button is
        // ever shown.
        btnBack.setVisibility(View.GONE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });

        textviewTitle.setTextColor(getResources().getColor(R.color.black));
        textviewTitle.setText("" + getResources().getString(R.string.app_name));
        actionBar.setCustomView(aboutPers, p);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();
        // Typefaces are read from static fields of Login_Activity.
        textviewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // The WebView is built in code and becomes the whole content view, so the views found in
        // aio_details_activity earlier are no longer on screen.
        WebView webView = new WebView(this);
        webView.setVisibility(View.VISIBLE);
        // Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        // Force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new Callback());

        setContentView(webView);
        // Network access runs on its own thread because it is not allowed on the main thread. It
        // does not block the code below, so the offline branch can only find a file saved during
        // an earlier online visit.
        new Thread(new Runnable() {
            public void run() {
                if (new ConnectionAPI().checkAllCon(AlertLinkScreen.this)) {
                    downloadPdfContent(alert_link, alertsTitle);
                    Log.d("aaa", "alert_link: " + alert_link + " alertsTitle: " + alertsTitle);
                }
            }
        }).start();

        if (new ConnectionAPI().checkAllCon(AlertLinkScreen.this)) {
            if (!alert_link.equals("")) {
                // The link is appended to the viewer URL exactly as passed, with embedded=true so
                // the viewer renders without its full page chrome.
                webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + alert_link);
            }
        } else {
            // Offline path is external storage, then pdfFile, then the title plus ".pdf", the same
            // place downloadPdfContent writes; a title "Safety" gives pdfFile/Safety.pdf.
            File filePdfPath = new File(Environment.getExternalStorageDirectory(), "/pdfFile/");
            String outPath = alertsTitle + ".pdf";
            File file = new File(filePdfPath, outPath);
            if (file.exists() && isInsideFolder(filePdfPath, file)) {
                // A file:// uri may not leave the app (FileUriExposedException from Android 7), so
                // the viewer gets the file through the FileProvider and a read grant.
                Uri htmlUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                Log.d("aaa", "htmlUri: " + htmlUri);
                Intent htmlIntent = new Intent(Intent.ACTION_VIEW);
                htmlIntent.setDataAndType(htmlUri, "application/pdf");
                htmlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(htmlIntent, "Open File");


                // If no installed app can handle the chooser, the exception is swallowed and
                // nothing is shown.
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException ex) {
                }
            } else {
                // Reached when no saved copy exists or the title would resolve outside pdfFile.
                Toast.makeText(AlertLinkScreen.this, "" + getResources().getString(R.string.unable_to_view), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returning false from shouldOverrideUrlLoading keeps every link and redirect inside this
     * WebView rather than handing it to a browser.
     */
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

    }


    private class LoadWebLinkAsynch extends AsyncTask<Void, Void, Void> {
        ProgressDialog Asycdialog = new ProgressDialog(AlertLinkScreen.this);

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("ddd", "test link: " + alert_link);
            try {
                webViewSocial.loadUrl("http://docs.google.com/gview?embedded=true&url=" + alert_link);
                setContentView(webViewSocial);
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Asycdialog.dismiss();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Asycdialog.setMessage("Please, wait.");
            Asycdialog.show();

        }
    }

    /**
     * Creates the pdfFile folder, checks that the title keeps the target inside it, then copies
     * the URL's stream into the file. Any exception is printed and swallowed, so the calling
     * thread gets no signal of success or failure.
     */
    public void downloadPdfContent(String pdfLink, String filetitle) {

        try {

            URL url = new URL(pdfLink);
            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();
            ucon.connect();

            String path = Environment.getExternalStorageDirectory() + "/pdfFile/";
            File f = new File(path);
            f.mkdirs();
            File file = new File(f, filetitle + ".pdf");
            // Checked before the FileOutputStream is opened, so no file is created when the title
            // resolves outside the folder.
            if (!isInsideFolder(f, file)) {
                return;
            }
            FileOutputStream fileOutput = new FileOutputStream(file);
            InputStream inputStream = url.openStream();
            //read this inputStream and write on fileOutput

            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            // read returns -1 at end of stream; only bufferLength bytes are written because a read
            // may fill part of the buffer. A 2500-byte PDF is written as 1024, 1024 and 452 bytes.
            while ((bufferLength = inputStream.read(buffer)) != -1) {

                fileOutput.write(buffer, 0, bufferLength);

            }

            fileOutput.close();
            inputStream.close();
            System.out.println("--pdf downloaded--ok--" + pdfLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links, so a title such as "../x" fails.
     * The separator appended to base stops a sibling folder like "pdfFile2" from matching by
     * prefix, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Drops any query string, then hands URLs ending in "pdf" to an external viewer. For example
     * "doc.pdf?v=2" becomes "doc.pdf" and opens externally. If starting the viewer throws, a toast
     * is shown and false keeps the URL for the WebView.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.endsWith("pdf")) {
            try {
                Uri u = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, u));
                return true;
            } catch (Exception e) {
                System.out.println(e);
                Toast.makeText(this, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onUserInteraction() {

        super.onUserInteraction();
    }

    /**
     * The buttons use their own anonymous listeners, so this interface method has nothing to
     * handle.
     */
    @Override
    public void onClick(View v) {

    }
}
