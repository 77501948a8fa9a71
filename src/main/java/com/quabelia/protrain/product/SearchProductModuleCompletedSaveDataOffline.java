/*
 * Updates the cached search list after a module is finished. On a background thread it first marks
 * the entry whose title equals Constant.index_sub_category_name as available, then marks the entry
 * that follows it by smile_order_id. The passes must run in that order: the first sets
 * position_next and writes its change to preferences, and the second rereads that stored JSON.
 * Each pass clears and refills the shared Constant.searchArr, so after execution it holds the
 * entries read by the second pass.
 */
package com.quabelia.protrain.product;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.Search;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchProductModuleCompletedSaveDataOffline extends AsyncTask<Void, Void, Void> {
    Product product;
    String responseProduct = "";
    JSONObject responseProductJson;

    String responseProduct1 = "";
    JSONObject responseProductJson1;


    /**
     * Set by the first pass to the matched entry's smile_order_id plus one; the second pass marks
     * the entry with that id. Example: a match with id 4 gives 5.
     */
    int position_next=0;
    Activity activity;
    public SearchProductModuleCompletedSaveDataOffline(Activity activity) {
        this.activity=activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // An empty or malformed cache leaves responseProductJson null, so the first pass finds
        // nothing to parse, ends with Constant.searchArr empty and writes nothing back.
        responseProduct = Util.getPreference(activity, "Search" + Login_Activity.login_user_id);

        try {
            responseProductJson = new JSONObject(responseProduct);
        } catch (Exception ex) {

            Log.d("qqq", "ex: 4444444: " + ex.getMessage());
        }

        saveForModuleCompleted();
        // Reads the cache again so the second pass starts from the JSON the first pass just
        // stored.
        responseProduct1 = Util.getPreference(activity, "Search" + Login_Activity.login_user_id);

        try {
            responseProductJson1 = new JSONObject(responseProduct1);
        } catch (Exception ex) {

            Log.d("qqq", "ex: 4444444: " + ex.getMessage());
        }
        saveForModuleCompletedNext();
        return null;
    }

    public void saveForModuleCompleted() {

        try {

            // Reset on each call, so when no title matches, position_next stays 0 and the second
            // pass marks any entry whose smile_order_id is 0.
            position_next=0;
            Constant.searchArr.clear();
            JSONArray jsonArray = responseProductJson.getJSONArray("Search");
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                Search search = new Search();
                // Each key is read in its own try, so a missing key only leaves that field at the
                // Search object's default and the rest of the entry is still read.
                try {
                    search.alertType = jsonObject.getString("alertType");
                } catch (Exception ex) {

                }

                try {
                    search.alertsDate = jsonObject.getString("alertsDate");
                } catch (Exception ex) {

                }

                try {
                    search.title = jsonObject.getString("title");
                } catch (Exception ex) {

                }
                try {
                    search.title_type = jsonObject.getString("title_type");
                } catch (Exception ex) {

                }

                try {
                    search.searchType = jsonObject.getString("searchType");
                } catch (Exception ex) {

                }


                // Both available_status and smile_order_id must be present for the title check to
                // run. put changes the JSONObject inside responseProductJson in place, so the
                // later toString saves it, while search.available_status keeps the value read
                // before the change.
                try {
                    search.available_status = jsonObject.getString("available_status");
                    search.smile_order_id = jsonObject.getInt("smile_order_id");
                    // If several titles match, each match is marked and the last one sets
                    // position_next.
                    if (Constant.index_sub_category_name.equals("" + search.title)) {

                        jsonObject.put("available_status", "1");
                        position_next = search.smile_order_id + 1;
                    }
                } catch (Exception ex) {

                }


                // Read again on its own so smile_order_id is still set when available_status is
                // missing and the block above failed before reaching it.
                try {
                    search.smile_order_id = jsonObject.getInt("smile_order_id");

                } catch (Exception ex) {

                }

                try {
                    search.title_id = jsonObject.getString("title_id");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    search.alert_link = jsonObject.getString("alert_link");
                } catch (Exception ex) {

                }

                try {
                    search.alertsDescription = jsonObject.getString("alertsDescription");
                } catch (Exception ex) {

                }


                try {
                    search.sub_category_id = jsonObject.getString("sub_category_id");
                } catch (Exception ex) {

                }

                try {
                    search.sub_category_name = jsonObject.getString("sub_category_name");
                } catch (Exception ex) {

                }

                try {
                    search.product_type = jsonObject.getString("product_type");
                } catch (Exception ex) {

                }


                try {
                    search.product_version = jsonObject.getString("product_version");
                } catch (Exception ex) {

                }

                try {

                    Constant.searchArr.add(search);

                } catch (Exception ex) {

                }
            }

            // Written back only when the whole array was walked; an exception from getJSONArray or
            // getJSONObject skips the save.
            Util.setPreference(activity, responseProductJson.toString(), "Search" + Login_Activity.login_user_id);

        } catch (Exception ex) {
        }
    }

    /**
     * Clears Constant.searchArr before parsing, so a missing or broken cache leaves it empty.
     */
    public void saveForModuleCompletedNext() {

        Constant.searchArr.clear();
        try {
            JSONArray jsonArray = responseProductJson1.getJSONArray("Search");
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                Search search = new Search();
                try {
                    search.alertType = jsonObject.getString("alertType");
                } catch (Exception ex) {

                }

                try {
                    search.alertsDate = jsonObject.getString("alertsDate");
                } catch (Exception ex) {

                }

                try {
                    search.title = jsonObject.getString("title");
                } catch (Exception ex) {

                }
                try {
                    search.title_type = jsonObject.getString("title_type");
                } catch (Exception ex) {

                }

                try {
                    search.searchType = jsonObject.getString("searchType");
                } catch (Exception ex) {

                }

                try {
                    search.available_status = jsonObject.getString("available_status");
                } catch (Exception ex) {

                }

                try {
                    search.smile_order_id = jsonObject.getInt("smile_order_id");

                    Log.d("eee", "position_next1111: " + position_next);

                    // Marks the entry that comes next by smile_order_id after the module matched
                    // in the first pass; with position_next 5, the entry with smile_order_id 5
                    // becomes available. As in the first pass, the Search object keeps the status
                    // it had before the change.
                    if (position_next == search.smile_order_id) {
                        jsonObject.put("available_status", "1");
                    }
                } catch (Exception ex) {

                }


                try {
                    search.title_id = jsonObject.getString("title_id");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    search.alert_link = jsonObject.getString("alert_link");
                } catch (Exception ex) {

                }

                try {
                    search.alertsDescription = jsonObject.getString("alertsDescription");
                } catch (Exception ex) {

                }


                try {
                    search.sub_category_id = jsonObject.getString("sub_category_id");
                } catch (Exception ex) {

                }

                try {
                    search.sub_category_name = jsonObject.getString("sub_category_name");
                } catch (Exception ex) {

                }

                try {
                    search.product_type = jsonObject.getString("product_type");
                } catch (Exception ex) {

                }


                try {
                    search.product_version = jsonObject.getString("product_version");
                } catch (Exception ex) {

                }

                try {

                    Constant.searchArr.add(search);

                } catch (Exception ex) {

                }
            }
        } catch (Exception ex) {
        }
        // The null check skips the save when the cache could not be parsed. Otherwise the JSON is
        // stored even if walking the array failed part way, keeping any marks made before the
        // failure.
        if(responseProductJson1!=null) {
            Util.setPreference(activity, responseProductJson1.toString(), "Search" + Login_Activity.login_user_id);
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
