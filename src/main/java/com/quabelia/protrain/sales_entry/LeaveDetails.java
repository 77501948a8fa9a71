/*
 * Pairs a date name and a sales type with a nested LeaveDetail that is created up front, so it
 * starts non-null.
 */
package com.quabelia.protrain.sales_entry;

public class LeaveDetails {
    public String date_nam = "";
    public String sales_type = "";
    public LeaveDetail leave_details = new LeaveDetail();
}
