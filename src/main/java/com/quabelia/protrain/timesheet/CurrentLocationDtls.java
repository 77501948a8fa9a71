/*
 * Address parts and coordinates of a location, as strings that default to empty.
 */
package com.quabelia.protrain.timesheet;

public class CurrentLocationDtls {

	public String house_no = "";
	public String street_name = "";
	public String city = "";
	public String country = "";
	public String postal = "";
	public String latitdue = "";
	public String longitude = "";
}
