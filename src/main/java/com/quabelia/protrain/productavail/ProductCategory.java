/*
 * Serializable record of a product's id, name and stock count, each a string that defaults to
 * empty.
 */
package com.quabelia.protrain.productavail;

import java.io.Serializable;

public class ProductCategory implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public String product_id = "";
	public String product_name = "";
	public String stock_count = "";
}
