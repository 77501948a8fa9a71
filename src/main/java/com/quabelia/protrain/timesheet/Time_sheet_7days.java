/*
 * Holds one week's number and current date as strings, along with its list of Week_date entries.
 */
package com.quabelia.protrain.timesheet;

import java.util.ArrayList;

public class Time_sheet_7days {
	public String week_number = "";
	public String current_date = "";
	ArrayList<Week_date> dates = new ArrayList<Week_date>();
}
