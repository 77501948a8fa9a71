/*
 * Serializable detail record for one day: the login id, in and out addresses and times, and leave
 * type, status and remarks as strings, plus four int status fields that start at 0.
 */
package com.quabelia.protrain.timesheet;

import java.io.Serializable;

public class TimeSheetCalanderDayDtls implements Serializable {

	private static final long serialVersionUID = 1L;
	public String login_id = "";
	public String in_address = "";
	public String out_address = "";
	public String in_time = "";
	public String out_time = "";
	public String leave_type = "";
	public String leave_status = "";
	public String leave_remarks = "";
	public int status = 0;
	public int data_recorded_status = 0;
	public int edit_data_status = 0;
	public int today_date_status = 0;
}
