/*
 * Holds a promoter's dashboard summary: course counts as ints, and points, score, rank and
 * membership as strings. It also carries NewsImageArr strings and NewsAlerts entries, and both
 * lists start empty so items can be added directly.
 */
package com.quabelia.protrain.newchanges;

import java.util.ArrayList;

public class News {

	public int totalCourses, courseCompleted;
	public String rewardPoints, score, promoter_name, last_login, rank,
			membership, membership_name, alert_count;

	public ArrayList<String> NewsImageArr;
	public ArrayList<NewsAlerts> newsAlerts;

	public News() {

		totalCourses = 0;
		courseCompleted = 0;
		rewardPoints = "";
		score = "";
		promoter_name = "";
		last_login = "";
		rank = "";
		membership = "";
		membership_name = "";
		alert_count = "";
		NewsImageArr = new ArrayList<String>();
		newsAlerts = new ArrayList<NewsAlerts>();
	}
}
