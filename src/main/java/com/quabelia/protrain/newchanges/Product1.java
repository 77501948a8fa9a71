/*
 * Holds one product with an id, a name and two icon strings, plus its ProductCategory list,
 * created empty when the object is built.
 */
package com.quabelia.protrain.newchanges;

import java.util.ArrayList;

public class Product1 {

	public String product_id, product_name, image_icon, image_icon_highlight;

	public ArrayList<ProductCategory> productCategories = new ArrayList<ProductCategory>();

	public Product1() {

		product_id = "";
		product_name = "";
		image_icon = "";
		image_icon_highlight = "";
	}
}
