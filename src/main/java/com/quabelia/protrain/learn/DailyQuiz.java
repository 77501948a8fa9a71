/*
 * Holds a daily quiz's id, name, a quiz_completed value starting at 0 and its questions; it is
 * Serializable with a fixed serialVersionUID of 1.
 */
package com.quabelia.protrain.learn;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyQuiz implements Serializable {
	private static final long serialVersionUID = 1L;
	public String quiz_id = "";
	public String quiz_name = "";
	public int quiz_completed = 0;
	public ArrayList<Question1> questionArr = new ArrayList<Question1>();

}
