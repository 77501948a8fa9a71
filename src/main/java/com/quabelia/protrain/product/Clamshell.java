package com.quabelia.protrain.product;

import java.util.ArrayList;

/**
 * One clamshell (or display) category parsed from the "Clamshells" / "Displays" array, with its sub-categories.
 */
public class Clamshell
{
    public String product_category_id = "";
    public String category_name = "";
    public String category_icon = "";
    public String title_type = "";
    public String available_status = "";
    public String product_version = "";
    /**
     * Filled by ClamshellSubcategoryActivity.addCategory; a failing "Sub_category" leaves it
     * partial or empty, never null.
     */
    public ArrayList<ClamshellSubcategory> ClamshellSubcategorys = new ArrayList<>();
}
