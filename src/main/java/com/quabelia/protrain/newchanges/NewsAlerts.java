/*
 * Holds one alert entry: id, type, title, date, link, description, category, product, version and
 * read-status fields, all strings that start empty rather than null.
 */
package com.quabelia.protrain.newchanges;

public class NewsAlerts {

	public String alert_id, alertType, alertsTitle, alertsDate, alert_link,
			alertsDescription, sub_category_id, sub_category_name, title_type,
			product_type, product_version, read_status,Module_Completed;

	public NewsAlerts() {

		alert_id = "";
		alertType = "";
		alertsTitle = "";
		alertsDate = "";
		alert_link = "";
		alertsDescription = "";
		sub_category_id = "";
		sub_category_name = "";
		title_type = "";
		product_type = "";
		product_version = "";
		read_status = "";
		Module_Completed = "";
	}
}
