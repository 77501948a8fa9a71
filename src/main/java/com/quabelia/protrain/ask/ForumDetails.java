package com.quabelia.protrain.ask;

/**
 * One forum of the "share in forum" list; fields default to "" until parsed.
 */
public class ForumDetails {
	public String forum_id = "";
	public String forum_name = "";
	public String forum_icon = "";
	public String forum_selected_icon = "";
	/**
	 * The count is kept as text, exactly as received; it is never parsed into a number.
	 */
	public String question_count = "";
}
