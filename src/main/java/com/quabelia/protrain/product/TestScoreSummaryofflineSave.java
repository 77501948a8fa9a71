/*
 * Normalises the cached test-score summary for one subcategory and writes it back to preferences.
 * The constructor loads the JSON stored under TestScoreSummaryActivity.FILE_NAME plus the
 * logged-in user id and passes it to paserResult. paserResult checks each module of each product
 * and acts on those whose sub_category_id matches the one given. For such a module, a network
 * connection starts a SynchTestScoreSummary task; without one, a score of "-" is replaced by "0.0"
 * inside the JSON itself. The whole JSON is then stored back under the same key, so that
 * replacement persists.
 */
package com.quabelia.protrain.product;

import android.app.Activity;
import android.util.Log;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestScoreSummaryofflineSave
{
    Activity activity;

    String sub_category_id="";
    public int Module_Completed=0;

    public TestScoreSummaryofflineSave(Activity activity1, final String subcategoryId)
    {
        activity = activity1;
        sub_category_id = subcategoryId;
        WebService webService = new WebService();
        // Login_Activity.login_user_id must already be set because it is part of the key; if the
        // stored text is not valid JSON, only the stack trace is printed and nothing is written
        // back.
        String get_local_storage = webService.getDataFromPreference(activity1, TestScoreSummaryActivity.FILE_NAME + Login_Activity.login_user_id);
        try
        {
            JSONObject jsonObject = new JSONObject(get_local_storage);
            paserResult(jsonObject);
        }
        catch ( Exception e)
        {
            e.printStackTrace();

        }
    }
    private void paserResult(JSONObject response)
    {
        try
        {
            JSONArray test_summ = response.getJSONArray("test_summary");
            for (int ts = 0; ts < test_summ.length(); ts++)
            {
                JSONObject testsumm = test_summ.getJSONObject(ts);
                TestScoreSummary testSumm = new TestScoreSummary();
                testSumm.product_name = testsumm.getString("product_name");
                try {
                    JSONArray moduleList = testsumm.getJSONArray("module_list");
                    for (int i = 0; i < moduleList.length(); i++) {
                        JSONObject mdList = moduleList.getJSONObject(i);
                        ScoreSummary1 moduleCatg = new ScoreSummary1();
                        moduleCatg.sub_category_id = mdList.getString("sub_category_id");

                        if(moduleCatg.sub_category_id.equals(sub_category_id))
                        {
                            String last_scr=mdList.getString("module_score");
                            moduleCatg.module_score = last_scr;

                            // One task is started per matching module, so a subcategory id listed
                            // under several products starts several tasks.
                            if(Util.isNetworkAvailable(activity))
                            {
                                /* GET DATA FROM SERVER */
                                new SynchTestScoreSummary(activity).execute();
                            }
                            else if(moduleCatg.module_score.equals("-"))
                            {
                                // This edits the parsed JSONObject in place, which is what the
                                // store after the loop writes out.
                                mdList.put("module_score","0.0");
                            }
                            Log.d("zzz", "module_score: " + mdList.getString("module_score") + " , moduleCatg.sub_category_id: " + moduleCatg.sub_category_id);
                        }
                    }
                }
                catch (Exception e)
                {
                    // A broken module list only ends the scan of that product; the next
                    // test_summary entry is still read.
                    e.printStackTrace();
                }
            }

            WebService webService = new WebService();
            // This is reached only when "test_summary" was read, so JSON without that array is
            // left as it was in storage.
            webService.storeDataInPreference(activity, TestScoreSummaryActivity.FILE_NAME + Login_Activity.login_user_id, ""+response.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
