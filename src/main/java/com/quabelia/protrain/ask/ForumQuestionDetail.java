package com.quabelia.protrain.ask;

/**
 * One question of a forum (list_forum_questions); fields default to ""/0 until parsed.
 */
public class ForumQuestionDetail {
	public String question_id = "";
	public String questions = "";
	public String questioned_date = "";
	/**
	 * Unlike ForumDetails.question_count, the answer count is held as a number.
	 */
	public int answer_count = 0;
}
