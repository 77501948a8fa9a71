package com.quabelia.protrain.softskills;

import com.quabelia.protrain.learn.ProductTestSubmitActivity;

/**
 * Result of the soft skills test (SoftSkillsTestActivity): same screen and extras as
 * ProductTestSubmitActivity, with the soft skills test's count, retake flag and module screen.
 */
public class SoftSkillsTestResultActivity extends ProductTestSubmitActivity {

	/**
	 * Static, so once setRetake sets it, it stays true across screens until something resets it.
	 */
	public static boolean flad_retake = false;

	@Override
	protected int correctAnswers() {
		// Reads the test screen's static counter, so the test screen must set it before this
		// screen opens.
		return SoftSkillsTestActivity.totalAttemp;
	}

	@Override
	protected void setRetake() {
		flad_retake = true;
	}

	@Override
	protected Class<?> moduleScreen() {
		return SoftSkillsCategoryDetailsActivity.class;
	}
}
