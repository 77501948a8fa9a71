/*
 * A plain holder for one product row's fields, each defaulting to the empty string.
 */
package com.quabelia.protrain.learn;

public class PCsDetail {

	public String image_icon = "";
	public String product_id = "";
	public String image_icon_highlight = "";
	public String product_name = "";
	public String title_type = "";
	public String available_status = "";

}
