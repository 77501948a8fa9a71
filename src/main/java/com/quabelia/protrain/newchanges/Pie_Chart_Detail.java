/*
 * Holds one pie-chart slice as title, score and color strings; it is Serializable with a fixed
 * serialVersionUID.
 */
package com.quabelia.protrain.newchanges;

import java.io.Serializable;

public class Pie_Chart_Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String section_title, section_score, section_color;

	public Pie_Chart_Detail() {

		section_title = "";
		section_score = "";
		section_color = "";
	}
}
