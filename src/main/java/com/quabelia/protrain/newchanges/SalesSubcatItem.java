/*
 * Serializable row for a sales subcategory, holding its product and category ids and names as
 * strings defaulting to "", along with a count and a display flag.
 */
package com.quabelia.protrain.newchanges;

import java.io.Serializable;

public class SalesSubcatItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String sales_sub_category_id = "";
	public String sales_sub_category_name= "";
	public String product_id = "";
	public String product_name = "";
	public String category_id = "";
	public String category_name = "";
	public String menu_name = "";
	public String status = "";
	/**
	 * Starts at 0 and is not updated by anything in this class.
	 */
	public int countSub = 0;

	public boolean flagDisplay = false;
}
