/*
 * Plain holder for a product category's id, name and icon, each defaulting to "".
 */
package com.quabelia.protrain.newchanges;

public class Sales_ProductCategory
{

    public String product_category_id = "";
    public String category_name= "";
    public String category_icon = "";

}
