package com.quabelia.protrain.timesheet;

/**
 * One day of the time sheet: its date, whether time in/out was recorded, the in/out times and
 * addresses, and whether leave was taken that day.
 */
public class Week_date {
	public String date = "";
	public String date_name = "";
	public String leave_data_available = "";
	public String in_address = "";
	public String out_address = "";
	public String in_time = "";
	public String out_time = "";
	public String login_id = "";
	public int status = 0;
	/**
	 * 1 when time in/out was recorded that day, otherwise 0.
	 */
	public int data_recorded = 0;
}
