/*
 * Serializable product name with its stock count held as text.
 */
package com.quabelia.protrain.productavail;

import java.io.Serializable;

public class ProductSubCategoryItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String product_name = "";
	public String stock_count = "";
}
