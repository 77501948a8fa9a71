/*
 * Title, two image strings and an order number, with empty defaults.
 */
package com.quabelia.protrain.timesheet;

public class LandingPage {

	public String title = "";
	public String time_img = "";
	public String time_img1 = "";
	public int order_id = 0;
}
