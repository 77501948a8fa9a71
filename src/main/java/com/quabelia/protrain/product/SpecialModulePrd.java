/*
 * Serializable holder for one special-module product, with string fields defaulting to empty and a
 * list of SpecialModuleCatg entries; those entries are also Serializable, so the whole product
 * serializes with its categories.
 */
package com.quabelia.protrain.product;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialModulePrd implements Serializable {
    private static final long serialVersionUID = 1L;
    public String product_id = "";
    public String product_name = "";
    public String product_icon="";
    public String product_icon_highlight="";
    public String title_type="";
    public String available_status="";
    public String special_module_type="";

    public ArrayList<SpecialModuleCatg> specialModuleCatgs = new ArrayList<>();
}
