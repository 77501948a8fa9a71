/*
 * Holds one product's row in the test score summary: its name, average scores, a test status code
 * and the detail rows shown beneath it.
 */
package com.quabelia.protrain.product;

import java.util.ArrayList;

public class TestScoreSummary {
    public String product_name = "";
    public String module_average_score = "";
    public String total_average_score = "";
    public int status = 0;
    /**
     * The activity's parser fills this list with a status-message row first, followed by the
     * module rows.
     */
    public  ArrayList<ScoreSummary1> productDetails = new ArrayList<ScoreSummary1>();

    /**
     * A non-static inner class, so each instance needs an enclosing TestScoreSummary to be
     * created.
     */
    public class ScoreSummary {

        public String sub_category_id = "";
        public String module_name = "";
        public String product_type = "";
        public String title_type = "";
        public String module_expiry_date = "";
        public String module_score = "";
        public int module_completed_offline = 0;

    }

}
