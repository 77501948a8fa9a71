/*
 * Groups ProductSubcategory entries under one menu_name; the list starts empty, so items can be
 * appended straight away.
 */
package com.quabelia.protrain.newchanges;

import java.util.ArrayList;

public class ProductCategory {


	public String menu_name;

	public ArrayList<ProductSubcategory> productSubcategory;

	public ProductCategory() {

		menu_name = "";

		productSubcategory = new ArrayList<ProductSubcategory>();

	}

}
