/*
 * Plain data holder for one category entry, with empty-string and zero defaults.
 */
package com.quabelia.protrain.product;

public class Tablet
{

	public String product_category_id = "";
	public String category_name = "";
	public String category_icon = "";
	public String title_type = "";
	public String available_status = "";
	public String product_version = "";
	public int Module_Completed = 0;

}
