/*
 * Plain data holder for one search-list entry. Each String field starts as "" and smile_order_id
 * as 0, so a field the parser never sets reads as empty rather than null.
 */
package com.quabelia.protrain;

/**
 * One entry of the menu search list (mobile/search_updated_api.php, key "Search").
 */
public class Search {
    public String title = "";
    public String title_type = "";
    public String searchType = "";
    public String alertType = "";
    public String alertsDate = "";
    public String alert_link = "";
    public String alertsDescription = "";
    public String title_id = "";
    public String sub_category_id = "";
    public String sub_category_name = "";
    public String product_type = "";
    public String product_version = "";
    public String available_status = "";
    public int smile_order_id = 0;
}
