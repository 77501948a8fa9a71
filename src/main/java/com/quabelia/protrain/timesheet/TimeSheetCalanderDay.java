/*
 * Serializable holder for one calendar day: a type and date string, one detail record, and a list
 * of in and out location entries.
 */
package com.quabelia.protrain.timesheet;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeSheetCalanderDay implements Serializable {

	private static final long serialVersionUID = 1L;
	public String type = "";
	public String date_nam = "";
	public TimeSheetCalanderDayDtls timeSheetCalanderDayDtls = new TimeSheetCalanderDayDtls();
	public ArrayList<In_Out_location> in_Out_locations = new ArrayList<In_Out_location>();
}
