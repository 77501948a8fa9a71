package com.quabelia.protrain.learn;

import com.quabelia.protrain.R;

/**
 * Result of the SMILE test (TestActivty), which passes no extras: the number of correct answers
 * and the points earned (5 per correct answer, always given). Retake/Done as in
 * ProductTestSubmitActivity; Done returns to the Smile screen.
 */
public class TestSubmitActivity extends ProductTestSubmitActivity {

    /**
     * Hides the parent's flag; Retake on this screen sets only this one.
     */
    public static boolean flad_retake = false;

    @Override
    protected int correctAnswers() {
        return TestActivty.totalAttemp;
    }

    @Override
    protected int pointsPerAnswer() {
        // For example, 4 correct answers give 20 points.
        return 5;
    }

    @Override
    protected boolean pointsVisible() {
        return true;
    }

    /**
     * Shows only the count, since this test passes no total.
     */
    @Override
    protected String scoreText(int correct) {
        return getResources().getString(R.string.learn_score, correct);
    }

    @Override
    protected void setRetake() {
        flad_retake = true;
    }

    @Override
    protected Class<?> moduleScreen() {
        return Smile.class;
    }
}
