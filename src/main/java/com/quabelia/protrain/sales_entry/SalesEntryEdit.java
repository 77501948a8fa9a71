/*
 * Serializable holder for an editable sales entry, with a sales type, a date string, a list of
 * product details and a list of sub-category info, all starting empty.
 */
package com.quabelia.protrain.sales_entry;

import java.io.Serializable;
import java.util.ArrayList;

public class SalesEntryEdit implements Serializable {
    private static final long serialVersionUID = 1L;
    public int sales_type = 0;
    public String date_nam = "";
    ArrayList<ProductDetails> productDetails = new ArrayList<ProductDetails>();
    ArrayList<EditAddInfo> product_sub_categoryArr = new ArrayList<EditAddInfo>();
}
