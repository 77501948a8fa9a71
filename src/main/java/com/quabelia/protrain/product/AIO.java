package com.quabelia.protrain.product;

import java.util.ArrayList;

/**
 * One AIO category parsed from the "AIO" array, with its sub-categories.
 */
public class AIO
{
    public String product_category_id = "";
    public String category_name = "";
    public String category_icon = "";
    public String title_type = "";
    public String available_status = "";
    public String product_version = "";
    /**
     * Filled by AIOSubcategoryActivity.addCategory; empty, never null, when "Sub_category" is
     * missing.
     */
    public ArrayList<AIOSubcategory> AIOSubcategorys = new ArrayList<>();
}
