/*
 * Serializable pair of suggested in and out address strings, both empty by default.
 */
package com.quabelia.protrain.timesheet;

import java.io.Serializable;

public class In_Out_location implements Serializable {

	private static final long serialVersionUID = 1L;
	public String suggested_in_address = "";
	public String suggested_out_address = "";
}
