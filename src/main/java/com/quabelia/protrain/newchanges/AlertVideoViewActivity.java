/*
 * Shows an alert's video link. When the connection check passes, the link loads in a WebView with
 * a progress dialog until a page finishes. At the same time a background task downloads the same
 * link to external storage, under a name built from the alert title and user id. With no
 * connection, that stored file plays in a VideoView if it exists. A WebChromeClient subclass moves
 * the page's fullscreen view into customViewContainer and back. mCustomView records whether that
 * view is showing, and both the Back key and onStop check it.
 */
package com.quabelia.protrain.newchanges;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.ConnectionAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AlertVideoViewActivity extends AppCompatActivity {
    String link_url = "";
    ProgressDialog Asycdialog;
    String title = "";
    VideoView myVideoView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null only while the page's fullscreen view is attached to customViewContainer, and
     * inCustomView reads it.
     */
    private View mCustomView;
    private FrameLayout customViewContainer;
    private WebView webView;
    private myWebChromeClient mWebChromeClient;
    private myWebViewClient mWebViewClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_video_view_lay);

        // With no extras, both values stay empty. Then no dialog is shown, and the offline file
        // name becomes just the user id plus .mp4.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            link_url = extras.getString("alert_link");
            title = extras.getString("alertsTitle");
        }

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().
                setElevation(0);

        View v = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) v.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView featureTitle = (TextView) v.findViewById(R.id.tvABTitle);
        Button btnBtack = (Button) v.findViewById(R.id.btnBack);
        btnBtack.setText(getResources().getString(R.string.back) + "");
        btnBtack.setVisibility(View.VISIBLE);

        Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
        btnMenu.setText(getResources().getString(R.string.menu) + "");

        btnBtack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnMenu.setVisibility(View.GONE);
        btnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        featureTitle.setTextColor(getResources().getColor(R.color.black));
        featureTitle.setText(title + "");
        View line = findViewById(R.id.line4);
        line.setVisibility(View.VISIBLE);

        featureTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBtack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        webView = (WebView) findViewById(R.id.webView);
        myVideoView = (VideoView) findViewById(R.id.videoView);


        mWebViewClient = new myWebViewClient();
        webView.setWebViewClient(mWebViewClient);

        mWebChromeClient = new myWebChromeClient();
        webView.setWebChromeClient(mWebChromeClient);

        // Scripted page content only runs with JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSaveFormData(true);

        ConnectionAPI ConAPI = new ConnectionAPI();
        if (ConAPI.checkAllCon(AlertVideoViewActivity.this)) {

            if (!link_url.equals("")) {
                Asycdialog = new ProgressDialog(AlertVideoViewActivity.this);
                // The dialog is only created and shown for a non-empty link.
                Asycdialog.setMessage(getResources().getString(R.string.please_wait) + "");
                Asycdialog.setCancelable(false);
                Asycdialog.show();
            }

            webView.setVisibility(View.VISIBLE);
            myVideoView.setVisibility(View.GONE);

            webView.loadUrl(link_url);
            // The download runs beside the page load, and its result is what the offline branch
            // below later plays.
            new DownloadVideoAsynch().execute();
        } else {
            // This name must match the one DownloadVideoAsynch writes: title, then login user id,
            // then .mp4, inside HPPROTRAIN. The title comes from the intent, so a title such as
            // "../x" would resolve outside that folder, and isInsideFolder rejects such a path
            // before playback.
            final File file = new File(Environment.getExternalStorageDirectory() + "/HPPROTRAIN/" + title + Login_Activity.login_user_id + ".mp4");
            final File videoDir = new File(Environment.getExternalStorageDirectory(), "HPPROTRAIN");
            if (file.exists() && isInsideFolder(videoDir, file)) {
                webView.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.GONE);
                myVideoView.setVisibility(View.VISIBLE);
                myVideoView.setVideoPath(file.getAbsolutePath());
                myVideoView.setMediaController(new MediaController(AlertVideoViewActivity.this));
                myVideoView.requestFocus();
                myVideoView.start();
            } else {
                Toast toast = Toast.makeText(AlertVideoViewActivity.this, "File not exists!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }


    }

    /**
     * Resolves both paths with getCanonicalPath, which removes "." and ".." parts and follows
     * links, then tests a string prefix. The separator added to the folder stops a sibling folder
     * from matching. For example, with folder /sdcard/HPPROTRAIN, the file
     * /sdcard/HPPROTRAINX/a.mp4 fails because it does not start with "/sdcard/HPPROTRAIN/". An
     * IOException during resolution counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    /**
     * Goes through the chrome client, so Back, onStop and the WebView itself all run the same
     * fullscreen teardown.
     */
    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks the WebView to pause what it can while the activity is not in front, and onResume
        // undoes this.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving fullscreen here restores the normal WebView layout before the activity is
        // hidden.
        if (inCustomView()) {
            hideCustomView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen, then steps back through web history. Only when neither
        // applies does the default handling run and finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            }
            if ((mCustomView == null) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves the page's fullscreen view into customViewContainer and back. It shares mCustomView
     * with the activity as the fullscreen flag.
     */
    class myWebChromeClient extends WebChromeClient {

        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;


        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored, so both overloads share the two-argument
            // handling.
            onShowCustomView(view, callback);
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // a custom view is already showing: dismiss the new one right away
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The view and its callback are both stored, because onHideCustomView later needs the
            // view to remove and the callback to notify.
            mCustomView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }


        @Override
        public View getVideoLoadingProgressView() {
            // The progress view is inflated once and reused for later loads.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(AlertVideoViewActivity.this);
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }


        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returning early when nothing is showing means a second call does no harm.
            if (mCustomView == null)
                return;
            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            // Tells the WebView that fullscreen has ended. mCustomView is cleared last, so
            // inCustomView reports false only after the teardown is complete.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }
    }

    class myWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The superclass result lets the WebView load each link itself, so navigation stays in
            // this activity and in its Back history.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is null when the link was empty, since it is only created for a non-empty
            // link.
            if (Asycdialog != null) {
                Asycdialog.dismiss();
            }
        }

    }

    /**
     * Streams link_url into HPPROTRAIN on external storage, under the same file name the offline
     * branch looks for.
     */
    private class DownloadVideoAsynch extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root, "HPPROTRAIN");
            myDir.mkdirs();
            File myOutputFile = new File(myDir, title + Login_Activity.login_user_id + ".mp4");//path to store video
            // Bytes go to a ".part" file and are renamed to the final .mp4 name only after the
            // stream ends. The offline branch checks only the final name, so it does not pick up a
            // half-written file.
            File myTempFile = new File(myDir, myOutputFile.getName() + ".part");
            // This is the same containment check as the offline branch. A title that resolves
            // outside HPPROTRAIN stops the task before any file is created.
            if (!isInsideFolder(myDir, myOutputFile)) {
                return null;
            }
            try {
                myTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                FileOutputStream myFileOutputStream = new FileOutputStream(myTempFile);

                URL url = new URL(link_url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();

                //Read bytes to the buffer until there is nothing more to read.
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // bufferLength bytes actually read, at most 1024.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    myFileOutputStream.write(buffer, 0, bufferLength);
                }
                myFileOutputStream.close();
                myTempFile.renameTo(myOutputFile);

                Toast.makeText(AlertVideoViewActivity.this, " A new file is downloaded successfully", Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the partial file is deleted, and the final .mp4 is never created.
                myTempFile.delete();
            }
            return null;
        }
    }


}
