/*
 * The constructor does the whole lookup at once: it reads the preference stored under
 * TestScoreSummaryActivity.FILE_NAME plus the user id, parses it, and scans every module of every
 * summary. Callers build one instance per sub-category and read Module_Completed straight away.
 */
package com.quabelia.protrain.product;

import android.app.Activity;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks one module up in the cached test summary of the logged-in user: Module_Completed is 1 when
 * the module with that sub_category_id has a score (anything but "-"), otherwise 0.
 */
public class CheckingForModuleCompleted
{
    Activity activity;

    String sub_category_id = "";
    public int Module_Completed = 0;

    public CheckingForModuleCompleted(Activity activity1, final String subcategoryId)
    {
        activity = activity1;
        sub_category_id = subcategoryId;
        WebService webService = new WebService();
        // The cache key is per user, so another user's summary is never read.
        String get_local_storage = webService.getDataFromPreference(activity1, TestScoreSummaryActivity.FILE_NAME + Login_Activity.login_user_id);
        try
        {
            JSONObject jsonObject = new JSONObject(get_local_storage);
            paserResult(jsonObject);
        }
        catch (Exception e)
        {
            // Empty or malformed cached text, or a missing "test_summary", gives 0.
            Module_Completed = 0;
        }
    }

    private void paserResult(JSONObject response) throws Exception
    {
        JSONArray test_summ = response.getJSONArray("test_summary");
        for (int ts = 0; ts < test_summ.length(); ts++)
        {
            // optJSONArray returns null instead of throwing, so a summary without "module_list" is
            // skipped rather than ending the scan.
            JSONArray moduleList = test_summ.getJSONObject(ts).optJSONArray("module_list");
            if (moduleList == null)
            {
                continue;
            }
            for (int i = 0; i < moduleList.length(); i++)
            {
                JSONObject mdList = moduleList.getJSONObject(i);
                if (mdList.optString("sub_category_id").equals(sub_category_id))
                {
                    String module_score = mdList.optString("module_score");
                    // Both "-" and an empty score count as not done. Example: a module with score
                    // "-" followed by the same id with "80" still gives 1, because the scan
                    // continues past the first match and stops at the first scored one.
                    if (!module_score.equals("-") && !module_score.equals(""))
                    {
                        Module_Completed = 1;
                        return;
                    }
                }
            }
        }
    }
}
