package com.quabelia.protrain.learn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.server.WebService;

/**
 * Result of the product test (ProductTestActivity): correct answers out of the questions asked
 * and, when the test still gives points (point_visible_status 1), the points earned (3 per
 * correct answer). "Retake" goes back to the test, which reshuffles it; "Done" (or Back) returns
 * to the module screen, closing the test.
 * Extras: point_visible_status (int), total_qns (int), strGA (String).
 */
public class ProductTestSubmitActivity extends Activity {

    /**
     * Static, so it outlives this screen. Each subclass hides it with its own flag of the same
     * name.
     */
    public static boolean flad_retake = false;

    int point_visible_status = 0;
    int total_qns = 0;
    String strGA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (Splash_Activity.language_code.equals("")) {
            Splash_Activity.language_code = new WebService().getDataFromPreference(this, "language_code");
        }
        new LanguageSetting(this, Splash_Activity.language_code);

        setContentView(R.layout.learn_test_result);

        // Without extras, point_visible_status and total_qns stay 0 (no points row), and strGA
        // stays null, so no tracker hit is sent.
        Bundle bb = getIntent().getExtras();
        if (bb != null) {
            point_visible_status = bb.getInt("point_visible_status");
            total_qns = bb.getInt("total_qns");
            strGA = bb.getString("strGA");
        }

        TextView tvTitle = (TextView) findViewById(R.id.tvResultTitle);
        TextView tvScore = (TextView) findViewById(R.id.tvResultScore);
        TextView tvPoints = (TextView) findViewById(R.id.tvResultPoints);
        TextView tvRetake = (TextView) findViewById(R.id.tvResultRetake);
        TextView tvDone = (TextView) findViewById(R.id.tvResultDone);
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvScore.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvPoints.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvRetake.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvDone.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // The test screen counts the correct answers right after starting this screen, in the
        // same click, so the count is ready here.
        int correct = correctAnswers();
        tvScore.setText(scoreText(correct));
        if (pointsVisible()) {
            // For example, 7 correct at 3 points each shows 21 points.
            tvPoints.setText(getResources().getString(R.string.learn_points_earned, correct * pointsPerAnswer()));
        } else {
            tvPoints.setVisibility(View.GONE);
        }

        tvRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRetake();
                // finish() alone uncovers the test screen below this one in the stack.
                finish();
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * Read from the test screen's static count; each subclass returns its own test's count.
     */
    protected int correctAnswers() {
        return ProductTestActivity.totalAttemp;
    }

    protected int pointsPerAnswer() {
        return 3;
    }

    protected boolean pointsVisible() {
        return point_visible_status == 1;
    }

    protected String scoreText(int correct) {
        // For example, 7 correct of 10 asked fills learn_score_of with 7 and 10.
        return getResources().getString(R.string.learn_score_of, correct, total_qns);
    }

    protected void setRetake() {
        flad_retake = true;
    }

    /** The module screen the test was opened from. */
    protected Class<?> moduleScreen() {
        return ProductDesktopHPEnvyDetails.class;
    }

    /**
     * Back to the module screen that is already in the stack: CLEAR_TOP closes the test screen
     * (whose Back key is disabled) and SINGLE_TOP keeps the module screen as it is.
     */
    private void done() {
        Intent intent = new Intent(this, moduleScreen());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        done();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (strGA != null) {
            Tracker mTracker = ((MyApplication) getApplication()).getDefaultTracker();
            mTracker.setScreenName(strGA + "/Test/Result");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
