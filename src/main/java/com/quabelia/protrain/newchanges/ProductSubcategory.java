/*
 * Holds one subcategory with id, name, icon and menu_name strings, int status and count starting
 * at zero, and a ProductSubcategory2 list that starts empty.
 */
package com.quabelia.protrain.newchanges;

import java.util.ArrayList;

public class ProductSubcategory {


	public String category_id, category_name, category_icon, menu_name;
	public int status, count;

	public ArrayList<ProductSubcategory2> productSubcategory2;

	public ProductSubcategory() {

		category_id = "";
		category_name = "";
		category_icon = "";

		status = 0;
		count = 0;

		menu_name = "";

		productSubcategory2 = new ArrayList<ProductSubcategory2>();

	}

}
