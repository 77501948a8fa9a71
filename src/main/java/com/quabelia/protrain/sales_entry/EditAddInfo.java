/*
 * Serializable holder for one past sales entry: its serial id, date and time, store, partner,
 * remarks, attachments and notes, all defaulting to 0 or to empty strings.
 */
package com.quabelia.protrain.sales_entry;

import java.io.Serializable;
import java.util.ArrayList;

public class EditAddInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int sales_serial_id = 0;
    public String sales_date = "", sales_time = "", store_name = "", sales_date_and_time = "";
    public String remark_1 = "";
    public String remark_2 = "";
    public String attach_1 = "";
    public String attach_2 = "";
    public String notes_1 = "";
    public String notes_2 = "";

    public String store_id = "";
    public String partner_id = "";
    public String partner_name = "";

    /**
     * These lists hold sub-category counts and per-category sales lines and are package-private.
     * Both element types are Serializable, so the whole object can be serialized.
     */
    ArrayList<Product_sub_category_list> sub_category_listArr = new ArrayList<Product_sub_category_list>();
    ArrayList<SalesCategory> sub_category_detailsArr = new ArrayList<SalesCategory>();

}
