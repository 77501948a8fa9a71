/*
 * Collects one sales entry in a single object: submission and offline dates, store and partner,
 * remarks, notes and attachments. It also carries the product, category and sales subcategory
 * fields that Product1, ProductSubcategory and ProductSubcategory2 hold separately. Strings start
 * empty, the counts start at zero and flagDisplay starts false.
 */
package com.quabelia.protrain.newchanges;

public class SalesCheckout {

	public String submission_date, offline_sales_date, store_name, store_id,
			partner_id, partner_name, remark1, remark2, notes1, notes2,
			attach1, attach2;
	public String product_id, product_name, menu_name, category_id,
			category_name, category_icon;
	public int status, count;
	public String sales_sub_category_id, sales_sub_category_name;

	public int countSub;
	public boolean flagDisplay;


	public SalesCheckout() {

		product_id = "";
		product_name = "";

		menu_name = "";

		category_id = "";
		category_name = "";
		category_icon = "";

		status = 0;
		count = 0;

		sales_sub_category_id = "";
		sales_sub_category_name = "";

		countSub = 0;

		flagDisplay = false;

		submission_date = "";
		offline_sales_date = "";
		store_name = "";
		store_id = "";
		partner_id = "";
		partner_name = "";
		remark1 = "";
		remark2 = "";
		notes1 = "";
		notes2 = "";
		attach1 = "";
		attach2 = "";
	}

}
