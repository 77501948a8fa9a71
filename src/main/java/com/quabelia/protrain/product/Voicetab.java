/*
 * Plain data holder whose string fields default to empty and whose Module_Completed flag defaults
 * to 0.
 */
package com.quabelia.protrain.product;

public class Voicetab
{
    public String product_category_id = "";
    public String category_name = "";
    public String category_icon = "";
    public String title_type = "";
    public String available_status = "";
    public String product_version = "";
    public int Module_Completed = 0;

}
