/*
 * Holds one leave request: dates, type, status, remarks and promoter id as strings, each starting
 * empty rather than null.
 */
package com.quabelia.protrain.newchanges;

public class LeaveData {

	public String country_code, from_date, to_date, leave_type, submission_date, offline_submission_date,
	promoter_id, leave_status, leave_remarks;

	public LeaveData() {
		country_code = "";
		to_date = "";
		leave_type = "";
		from_date = "";
		submission_date = "";
		offline_submission_date = "";
		promoter_id = "";
		leave_status = "";
		leave_remarks = "";
	}
}
