/*
 * Holds a product's id, name and two icon names, together with package-private lists of
 * Sales_ProductCategory grouped under form-factor names. Since the lists are package-private, only
 * classes in this package can reach them.
 */
package com.quabelia.protrain.newchanges;

import java.util.ArrayList;

public class Sales_Product
{

    public String product_id = "";
    public String product_name= "";

    public String image_icon = "";
    public String image_icon_highlight = "";


    /**
     * Each of the nine lists is created empty, so callers can add to or iterate over them without
     * a null check.
     */
    ArrayList<Sales_ProductCategory> AiOs=new ArrayList<Sales_ProductCategory>();
    ArrayList<Sales_ProductCategory> TOWERS=new ArrayList<Sales_ProductCategory>();
    ArrayList<Sales_ProductCategory> CLAMSHELLs=new ArrayList<Sales_ProductCategory>();
    ArrayList<Sales_ProductCategory> DETACHABLESs=new ArrayList<Sales_ProductCategory>();
    ArrayList<Sales_ProductCategory> CONVERTIBLESs=new ArrayList<Sales_ProductCategory>();
    ArrayList<Sales_ProductCategory> SINGLE_FUNCTIONs=new ArrayList<Sales_ProductCategory>();
    ArrayList<Sales_ProductCategory> MULTI_FUNCTIONs=new ArrayList<Sales_ProductCategory>();
    ArrayList<Sales_ProductCategory> SINGLE_FUNCTIONls=new ArrayList<Sales_ProductCategory>();
    ArrayList<Sales_ProductCategory> MULTI_FUNCTIONls=new ArrayList<Sales_ProductCategory>();
}
