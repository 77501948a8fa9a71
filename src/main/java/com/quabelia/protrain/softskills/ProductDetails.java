package com.quabelia.protrain.softskills;

import java.util.ArrayList;

/**
 * Details of one soft skill module as shown by SoftSkillsCategoryDetailsActivity; fields default
 * to "" until parsed.
 */
public class ProductDetails {
	public String sub_category_details_id = "";
	public String description = "";
	public String features = "";
	public String sell_it_30_secs = "";
	/**
	 * Starts as an empty list, not null, so it can be iterated before parsing fills it.
	 */
	public ArrayList<SoftSkillsCategoryDetailsActivity.SlideShow> slide_show = new ArrayList<SoftSkillsCategoryDetailsActivity.SlideShow>();
}
