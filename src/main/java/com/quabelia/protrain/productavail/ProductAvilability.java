/*
 * Serializable holder for a sales type, a date name, and package-private lists of ProductCategory
 * and ProductSubCategory that start empty.
 */
package com.quabelia.protrain.productavail;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductAvilability implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public String sales_type = "";
	public String date_nam = "";
	ArrayList<ProductCategory> productCategorys = new ArrayList<ProductCategory>();
	ArrayList<ProductSubCategory> productSubCategories = new ArrayList<ProductSubCategory>();

}
