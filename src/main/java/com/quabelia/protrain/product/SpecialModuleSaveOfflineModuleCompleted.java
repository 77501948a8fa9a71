/*
 * Marks the currently selected special module as completed inside the user's cached product JSON,
 * then starts SearchProductModuleCompletedSaveDataOffline. doInBackground loads the cache stored
 * under SynchProductData.FILE_NAME_Product plus the login user id and parses it into
 * responseProductJson. paserResult edits that tree in place and writes the whole tree back under
 * the same key. The module is found by comparing each category_name with the shared
 * Constant.sub_category_name, which SpecialModuleTestActivity sets when a test opens.
 * saveForModuleCompleted repeats the edit over a differently shaped tree and relies on
 * doInBackground having filled responseProductJson first.
 */
package com.quabelia.protrain.product;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialModuleSaveOfflineModuleCompleted extends AsyncTask<Void, Void, Void> {
    Activity activity;
    String responseProduct = "";
    Product product;
    JSONObject responseProductJson;

    public SpecialModuleSaveOfflineModuleCompleted(Activity activity) {
        this.activity = activity;
        try {
            responseProductJson = new JSONObject(responseProduct);
        } catch (Exception e) {
            Log.d("qqq", "ex: 4444444: " + e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // The key is per user, so Login_Activity.login_user_id must already hold the signed-in id.
        // With no cached value the parse below throws and only the log line runs.
        responseProduct = new WebService().getDataFromPreference(activity, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);

        try {
            responseProductJson = new JSONObject(responseProduct);
            if (responseProductJson != null) {
                paserResult(responseProductJson);
            }
        } catch (Exception e) {
            Log.d("eee", "ex: 4444444: " + e.getMessage());
        }
        // Runs whether or not the update above succeeded, so the follow-up task starts after every
        // execution.
        new SearchProductModuleCompletedSaveDataOffline(activity).execute();

        return null;
    }

    // Marks the current special module as completed in the cached product data
    private void paserResult(JSONObject responce_scrn) {
        try {
            SpecialModuleCatg category = null;
            // Expects Special_modules entries that each hold a details array. A missing or
            // malformed key inside one entry is caught per entry, so later entries are still
            // scanned.
            JSONArray product_detialArr = responce_scrn.getJSONArray("Special_modules");
            for (int i = 0; i < product_detialArr.length(); i++) {
                JSONObject obj = product_detialArr.getJSONObject(i);
                try {
                    JSONArray categoryArr = obj.getJSONArray("details");
                    for (int j = 0; j < categoryArr.length(); j++) {
                        JSONObject objCat = categoryArr.getJSONObject(j);
                        category = new SpecialModuleCatg();
                        category.product_category_id = objCat.getString("product_category_id");
                        category.category_name = objCat.getString("category_name");
                        category.category_icon = objCat.getString("category_icon");
                        category.title_type = objCat.getString("title_type");
                        category.available_status = objCat.getString("available_status");
                        category.product_version = objCat.getString("product_version");
                        category.Module_Completed = objCat.getInt("Module_Completed");

                        Log.d("eee", "Module_Completed: " + category.Module_Completed);
                        // Example: with Constant.sub_category_name "Safety", a details entry named
                        // "Safety" with Module_Completed 0 is changed to 1. One already at 1 is
                        // left alone. In both cases the rest of that details array is skipped.
                        if (Constant.sub_category_name.equals("" + category.category_name)) {
                            if (category.Module_Completed == 0) {
                                // objCat is the object held inside responce_scrn, so this put
                                // changes the tree that is saved below without copying anything
                                // back.
                                objCat.put("Module_Completed", 1);

                                Log.d("eee", "Module_Completed222: " + objCat.getInt("Module_Completed"));
                            }
                            break;
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Stores the full tree, edited or not, replacing the previous cache for this user.
            new WebService().storeDataInPreference(activity, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id, "" + responce_scrn.toString());


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public void saveForModuleCompleted() {

        // Null until doInBackground has parsed the cache, so call this only after that has run.
        JSONObject responce_scrn = responseProductJson;

        try {
            SpecialModuleCatg category = null;
            // Reads special_modules_details and its category arrays, not the
            // Special_modules/details shape used by paserResult. The match-and-set rule is the
            // same.
            JSONArray product_detialArr = responce_scrn.getJSONArray("special_modules_details");


            for (int i = 0; i < product_detialArr.length(); i++) {
                JSONObject obj = product_detialArr.getJSONObject(i);
                try {
                    JSONArray categoryArr = obj.getJSONArray("category");
                    for (int j = 0; j < categoryArr.length(); j++) {
                        JSONObject objCat = categoryArr.getJSONObject(j);
                        category = new SpecialModuleCatg();
                        category.product_category_id = objCat.getString("product_category_id");
                        category.category_name = objCat.getString("category_name");
                        category.Module_Completed = objCat.getInt("Module_Completed");

                        Log.d("eee", "Module_Completed: " + category.Module_Completed);
                        if (Constant.sub_category_name.equals("" + category.category_name)) {
                            if (category.Module_Completed == 0) {
                                objCat.put("Module_Completed", 1);

                                Log.d("eee", "Module_Completed222: " + objCat.getInt("Module_Completed"));
                            }
                            break;
                        }

                    }

                } catch (Exception e) {
                    Log.d("eee", "ex1: " + e.getMessage());

                }


            }

        } catch (Exception e) {
            Log.d("eee", "ex2: " + e.getMessage());

        }


        // Saved even when the loops above stopped partway, so any edits made before the exception
        // are kept.
        new WebService().storeDataInPreference(activity, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id, "" + responce_scrn.toString());

    }


}
