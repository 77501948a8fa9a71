/*
 * Serializable value holder for one smile entry; string fields default to empty and
 * completed_status to 0.
 */
package com.quabelia.protrain.softskills;

import java.io.Serializable;

public class Smile implements Serializable{


	private static final long serialVersionUID = 1L;
	
	public String smile_id="";
	public String smile_name="";
	public String smile_sub_name="";
	public String icon_img="";
	public String smile_type="";
	public int completed_status=0;


}
