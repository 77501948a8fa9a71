/*
 * Serializable model of one soft-skill category: SoftSkillsActivity fills the product-category
 * fields and Module_Completed from cached JSON, and smileArr holds a list of Smile entries that
 * starts empty.
 */
package com.quabelia.protrain.softskills;

import java.io.Serializable;
import java.util.ArrayList;

public class SoftSkills implements Serializable{


	private static final long serialVersionUID = 1L;
	
	public String smile_cat_id="";
	public String smile_title="";
	public String smile_icon_img="";
	public String highlighted_icon_img="";
	
	public ArrayList<Smile> smileArr = new ArrayList<Smile>();
	
	public String product_category_id="";
	public String category_name="";
	public String category_icon="";
	public String title_type="";
	public int available_status=0;
	public int product_version=0;
	
	/**
	 * 1 when the cached product menu marks the category finished (Module_Completed), otherwise 0.
	 */
	public int Module_Completed=0;
}
