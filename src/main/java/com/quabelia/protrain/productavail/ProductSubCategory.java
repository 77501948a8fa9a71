/*
 * Serializable record of one sales submission, holding its ids, date and time parts, store and
 * partner, plus item and detail lists. The activity receives a list of these through an Intent
 * extra.
 */
package com.quabelia.protrain.productavail;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSubCategory implements Serializable{
	private static final long serialVersionUID = 1L;
	public String sales_searial_id = "";
	public String sales_date_and_time = "";
	public String sales_date = "";
	public String sales_time = "";
	public String store_id = "";
	public String store_name = "";
	public String partner_id = "";
	public String partner_name = "";
	ArrayList<ProductSubCategoryItem> productSubCategoryItems = new ArrayList<ProductSubCategoryItem>();
	ArrayList<ProductSubCategoryDetails> productSubCategoryDetails = new ArrayList<ProductSubCategoryDetails>();
}
