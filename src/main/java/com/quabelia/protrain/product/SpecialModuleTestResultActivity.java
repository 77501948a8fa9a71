package com.quabelia.protrain.product;

import com.quabelia.protrain.learn.ProductTestSubmitActivity;

/**
 * Result of the special module test (SpecialModuleTestActivity): same screen and extras as
 * ProductTestSubmitActivity, with the special test's count, retake flag and module screen.
 */
public class SpecialModuleTestResultActivity extends ProductTestSubmitActivity {

    /**
     * Static, so it outlives this screen. The shown code only ever sets it to true.
     */
    public static boolean flad_retake = false;

    @Override
    protected int correctAnswers() {
        // The correct count comes from the special test's static counter.
        return SpecialModuleTestActivity.totalAttemp;
    }

    @Override
    protected void setRetake() {
        flad_retake = true;
    }

    @Override
    protected Class<?> moduleScreen() {
        return SpecialModulesCategoryDetailsActivity.class;
    }
}
