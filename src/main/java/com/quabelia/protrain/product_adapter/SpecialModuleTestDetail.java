/*
 * Holds one test question with its four answer options, id and correct answer as public strings,
 * each starting empty.
 */
package com.quabelia.protrain.product_adapter;

public class SpecialModuleTestDetail {
    public	String test_id="";
	public	String test_qus ="";
	public	String test_ans_optionA="";
	public	String test_ans_optionB="";
	public	String test_ans_optionC="";
	public	String test_ans_optionD="";
	public	String test_correct_ans ="";
}
