/*
 * Holds one product category's name, icon, id and version as strings defaulting to empty.
 */
package com.quabelia.protrain.learn;

public class AIOProductDetail {
	public String category_name = "";
	public String category_icon = "";
	public String product_category_id = "";

	public String product_version = "";
 

}
