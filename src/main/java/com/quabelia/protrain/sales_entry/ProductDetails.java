/*
 * Serializable product id, name and sales count; SalesAdapter shows each one as a "name: count"
 * row.
 */
package com.quabelia.protrain.sales_entry;

import java.io.Serializable;

public class ProductDetails implements Serializable {
    private static final long serialVersionUID = 1L;
    public int product_id = 0;
    public String product_name = "";
    public int sales_count = 0;

}
