package com.quabelia.protrain.product;

import java.util.ArrayList;

/**
 * Module progress of one product: how many of its modules have a test score; status is 1 when all
 * are done. productDetails holds a message row first, then the modules not completed yet.
 */
public class ModuleProgress
{
    public String product_name = "";
    public int module_completed = 0;
    public int total_module = 0;
    /**
     * This is 1 only when total_module is above 0 and every module is completed. A product with no
     * modules stays 0.
     */
    public int status = 0;
    /**
     * Row 0 is always the message, so a fully completed product has exactly one row.
     */
    public ArrayList<ProductDetails> productDetails = new ArrayList<ProductDetails>();

    /**
     * One child row: module_not_comp is the module name (or the message text on row 0).
     */
    public static class ProductDetails
    {
        /**
         * On the message row, every other field stays "".
         */
        public String module_not_comp = "";
        public String Module_expiry = "";
        public String product_type = "";
        public String title_type = "";
        public String sub_category_id = "";
    }
}
