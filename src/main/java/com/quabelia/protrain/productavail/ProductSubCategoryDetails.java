/*
 * Serializable per-product record with product, menu, category and sub-category ids and names, an
 * integer stock and a display string. Each field defaults to empty or zero.
 */
package com.quabelia.protrain.productavail;

import java.io.Serializable;

public class ProductSubCategoryDetails implements Serializable{
	private static final long serialVersionUID = 1L;
	public String sales_id = "";
	public String product_id = "";
	public String product_name = "";
	public String menu_name = "";
	public String category_id = "";
	public String category_name = "";
	public String sub_category_id = "";
	public String sub_category_name = "";
	public int stock = 0;
	public String display = "";
	
}
