package com.quabelia.protrain.product;

import java.util.ArrayList;

/**
 * One entry of the "Printers" array, with the categories of its "category.Printers" array.
 */
public class Printer
{
    public String product_id = "";
    public String product_name = "";
    public String image_icon = "";
    public String image_icon_highlight = "";
    public String title_type = "";
    public String available_status = "";
    /**
     * Despite its name, this holds the printer categories, each with its sub-categories.
     */
    public ArrayList<IntelCategory> intelCategorys = new ArrayList<>();
}
