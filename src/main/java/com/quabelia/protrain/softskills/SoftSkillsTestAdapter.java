package com.quabelia.protrain.softskills;

import android.app.Activity;

import com.quabelia.protrain.product_adapter.SpecialModuleTestAdapter;
import com.quabelia.protrain.product_adapter.SpecialModuleTestDetail;

import java.util.ArrayList;

/**
 * Four-option test list for the soft skills test: the same rows and answer maps as
 * SpecialModuleTestAdapter, so SoftSkillsTestAdapter.map / mapCheck are the inherited statics
 * (question number position+1 mapped to the chosen option 1..4 / its text).
 */
public class SoftSkillsTestAdapter extends SpecialModuleTestAdapter {

	/**
	 * This adds no behaviour. Because statics are inherited, both adapters read and write the same
	 * answer maps.
	 */
	public SoftSkillsTestAdapter(Activity a, ArrayList<SpecialModuleTestDetail> data1) {
		super(a, data1);
	}

}
