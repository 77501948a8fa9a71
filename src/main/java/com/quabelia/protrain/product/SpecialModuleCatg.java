/*
 * Serializable holder for one special-module category's string fields, all empty by default, plus
 * an int completion flag starting at 0; the fixed serialVersionUID avoids a computed class hash.
 */
package com.quabelia.protrain.product;

import java.io.Serializable;

public class SpecialModuleCatg implements Serializable {
    private static final long serialVersionUID = 1L;
    public String product_category_id = "";
    public String category_name = "";
    public String category_icon = "";
    public String title_type = "";
    public String available_status = "";
    public String product_version = "";
    public int Module_Completed=0;
    public String special_module_type = "";
}
