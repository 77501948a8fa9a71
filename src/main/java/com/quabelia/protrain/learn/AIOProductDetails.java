/*
 * Holds one sub-category row parsed from the server list, each field defaulting to empty.
 */
package com.quabelia.protrain.learn;

public class AIOProductDetails {
	public String sub_category_name = "";
	public String category_icon = "";
	public String sub_category_id = "";
    public String product_version = "";
}
