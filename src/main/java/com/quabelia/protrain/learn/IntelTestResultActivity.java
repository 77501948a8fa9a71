package com.quabelia.protrain.learn;

/**
 * Result of the Intel test (IntelProductTestActivity): same screen and extras as
 * ProductTestSubmitActivity, with the Intel test's count, retake flag and module screen.
 */
public class IntelTestResultActivity extends ProductTestSubmitActivity {

    /**
     * Hides the parent's static flag of the same name; Retake on this screen sets only this one.
     */
    public static boolean flad_retake = false;

    @Override
    protected int correctAnswers() {
        return IntelProductTestActivity.totalAttemp;
    }

    @Override
    protected void setRetake() {
        flad_retake = true;
    }

    @Override
    protected Class<?> moduleScreen() {
        return IntelProductDetails.class;
    }
}
