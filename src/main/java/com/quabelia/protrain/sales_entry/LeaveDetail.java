/*
 * Serializable record of one leave: its id, type, status and remarks, each defaulting to an empty
 * string.
 */
package com.quabelia.protrain.sales_entry;

import java.io.Serializable;

public class LeaveDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    public String leave_id = "";
    public String leave_type = "";
    public String leave_status = "";
    public String leave_remarks = "";
}
