/*
 * Location and ids that Gson restores from the "MyObject" preference for an automatic logout.
 */
package com.quabelia.protrain.timesheet;

public class AutoSendDetails {

	public String user_id = "";
	public String log_id = "0";
	public String house_no = "";
	public String street_name = "";
	public String city = "";
	public String country = "";
	public String postal = "";
	public String latitdue = "";
	public String longitude = "";
}
