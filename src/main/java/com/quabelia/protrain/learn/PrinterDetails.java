/*
 * A plain holder for one printer category row, with fields defaulting to empty.
 */
package com.quabelia.protrain.learn;

public class PrinterDetails {
	public String product_category_id = "";
	public String category_name = "";
	public String category_icon = "";
}
