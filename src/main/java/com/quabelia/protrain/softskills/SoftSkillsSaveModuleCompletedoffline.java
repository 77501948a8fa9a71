/*
 * Runs in the background to update the current user's cached product JSON, which is stored in
 * preferences under SynchProductData.FILE_NAME_Product plus the user id. It marks the Soft_skills
 * entry whose product_category_id equals Constant.sub_category_id and then writes the whole
 * document back under the same key. Constant.sub_category_id and Login_Activity.login_user_id must
 * be set before the task runs.
 */
package com.quabelia.protrain.softskills;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.product.SynchProductData;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Marks the soft-skill module just finished (Constant.sub_category_id) as completed in the cached
 * product JSON of the current user.
 */
public class SoftSkillsSaveModuleCompletedoffline extends AsyncTask<Void, Void, Void> {
    Activity activity;
    WebService webService;
    String responseProduct = "";
    JSONObject responseProductJson;

    public SoftSkillsSaveModuleCompletedoffline(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        webService = new WebService();

        responseProduct = webService.getDataFromPreference(activity, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);

        // If the cache is missing or not valid JSON, responseProductJson stays null.
        // saveForModuleCompleted then fails inside its own try, so nothing is written.
        try {
            responseProductJson = new JSONObject(responseProduct);
        } catch (Exception e) {
            Log.d("qqq", "ex: 4444444: " + e.getMessage());
        }

        saveForModuleCompleted();

        return null;
    }

    public void saveForModuleCompleted()
    {
        try {
            JSONArray jsonArray = responseProductJson.getJSONArray("Soft_skills");
            // Every entry must have all six keys. A missing key throws before the store call, so
            // the cache is left unchanged rather than partly updated.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsons = jsonArray.getJSONObject(i);
                SoftSkills softSkills = new SoftSkills();
                softSkills.available_status = jsons.getInt("available_status");
                softSkills.product_category_id = jsons.getString("product_category_id");
                softSkills.category_name = jsons.getString("category_name");
                softSkills.category_icon = jsons.getString("category_icon");
                softSkills.title_type = jsons.getString("title_type");
                softSkills.product_version = jsons.getInt("product_version");
                // The module just finished is marked, as the product modules' offline save does.
                if (softSkills.product_category_id.equals(Constant.sub_category_id)) {
                    // put changes the object nested inside responseProductJson, so serialising the
                    // root includes the mark. If several entries match, each one is marked.
                    jsons.put("Module_Completed", 1);
                }
            }

            webService.storeDataInPreference(this.activity,SynchProductData.FILE_NAME_Product+Login_Activity.login_user_id, responseProductJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
