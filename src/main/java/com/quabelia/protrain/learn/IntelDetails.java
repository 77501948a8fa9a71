/*
 * Plain holder for one product category's fields, each defaulting to empty.
 */
package com.quabelia.protrain.learn;

public class IntelDetails {

	public String product_category_id = "", category_name = "", category_icon = "",
			title_type = "", available_status = "", product_version = "";
}
