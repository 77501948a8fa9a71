package com.quabelia.protrain.product;

import java.util.ArrayList;

/**
 * One Intel category (PC id "11") or printer category ("Printers" inside a printer's category);
 * printer categories carry their sub-categories, Intel ones the Module_Completed 1/0 flag.
 */
public class IntelCategory
{
    /**
     * All strings default to "", so a field that is never set is not null.
     */
    public String product_category_id = "";
    public String category_name = "";
    public String category_icon = "";
    public String title_type = "";
    public String available_status = "";
    public String product_version = "";
    /**
     * Only Intel categories set this, to 1 or 0.
     */
    public int Module_Completed = 0;
    /**
     * This stays empty for Intel categories; only printer categories fill it.
     */
    public ArrayList<AIOSubcategory> printersSubcategorys = new ArrayList<>();
}
