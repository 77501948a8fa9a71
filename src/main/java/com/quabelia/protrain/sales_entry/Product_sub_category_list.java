/*
 * Serializable pair of a product name and its count, defaulting to an empty string and zero.
 */
package com.quabelia.protrain.sales_entry;

import java.io.Serializable;

public class Product_sub_category_list implements Serializable {
    private static final long serialVersionUID = 1L;

    public String product_name = "";
    public int product_count = 0;
}
