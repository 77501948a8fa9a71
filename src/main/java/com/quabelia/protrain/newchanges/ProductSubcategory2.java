/*
 * Holds one sales subcategory as an id and a name, both initially empty.
 */
package com.quabelia.protrain.newchanges;

public class ProductSubcategory2 {

	public String sales_sub_category_id, sales_sub_category_name;

	public ProductSubcategory2() {

		sales_sub_category_id = "";
		sales_sub_category_name = "";

	}

}
