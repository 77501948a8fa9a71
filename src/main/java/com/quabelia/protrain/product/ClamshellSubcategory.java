package com.quabelia.protrain.product;

/**
 * One entry of a clamshell (or display) "Sub_category" array; Module_Completed is 1 or 0.
 */
public class ClamshellSubcategory
{
    public String sub_category_id = "";
    public String sub_category_name = "";
    public String category_icon = "";

    public String title_type = "";

    public String product_version = "";
    /**
     * Stays 0 when the cached test summary is missing or unreadable.
     */
    public int Module_Completed = 0;

}
