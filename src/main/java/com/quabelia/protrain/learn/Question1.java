/*
 * Holds one quiz question, its four option texts and the correct answer, all defaulting to empty
 * strings; Serializable with a fixed version id.
 */
package com.quabelia.protrain.learn;

import java.io.Serializable;

public class Question1 implements Serializable {
	private static final long serialVersionUID = 1L;

	public String quiz_test_id = "";
	public String questions = "";
	public String option_a = "";
	public String option_b = "";
	public String option_c = "";
	public String option_d = "";
	public String correct_answer = "";
}
