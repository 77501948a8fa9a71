/*
 * Sends three queues of offline product availability changes to the submit endpoint on a
 * background thread. The queues are JSON array strings kept in preferences under the new, delete
 * and update keys, and they go out in that order with type=new, delete and edit. Each queue is
 * wrapped as {"product_availablity": [...]} and posted, and Output.Success from the reply is
 * stored for that queue. onPostExecute then passes the sent string to clearSent for each queue
 * whose reply was "1". An empty queue string is skipped and left as it is.
 */
package com.quabelia.protrain.productavail;

import android.app.Activity;
import android.os.AsyncTask;

import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynchSendOfflineProductAvailability extends AsyncTask<Void, Void, Void>
{
	Activity activity;
	WebService webService;
	/**
	 * These stay "" unless a reply parses; only "1" leads to clearing.
	 */
	String SuccessNew ="";
	String SuccessUpdate ="";
	String SuccessDelete ="";
	/**
	 * Copy of each queue string as it was posted, handed to clearSent.
	 */
	String SentNew ="";
	String SentUpdate ="";
	String SentDelete ="";
	/**
	 * Preference keys of the three queues.
	 */
	public static String OfflineFileNew = "productavailable_new_offline"; 
	public static String OfflineFileUpdate = "productavailable_update_offline"; 
	public static String OfflineFileDelete = "productavailable_delete";
	
	public AsynchSendOfflineProductAvailability(Activity ac)
	{
		activity = ac;
	}
	/**
	 * Reads Output.Success into SuccessNew. A null reply or a missing key throws, and the
	 * exception is swallowed, so SuccessNew stays "" and the queue is kept.
	 */
	private void paserResult(JSONObject json) {	
		try {
			JSONObject dealerObj = json.getJSONObject("Output");
			SuccessNew = dealerObj.getString("Success");
		} catch (Exception e) {
		}

	}
	/**
	 * Same as paserResult, but fills SuccessDelete.
	 */
	private void paserResult4Delete(JSONObject json) {	
		try {
			JSONObject dealerObj = json.getJSONObject("Output");
			SuccessDelete = dealerObj.getString("Success");
		} catch (Exception e) {
		}

	}
	/**
	 * Same as paserResult, but fills SuccessUpdate.
	 */
	private void paserResult4Edit(JSONObject json) {	
		try {
			JSONObject dealerObj = json.getJSONObject("Output");
			SuccessUpdate = dealerObj.getString("Success");
		} catch (Exception e) {
		}

	}
	@Override
	protected Void doInBackground(Void... params) {
		try
		{
			
			//-- New Add Jason--
			String APIUrl = Constant.BASE_URL + "mobile/product_availability_submit_api.php?type=new";
			// webService is set here and reused by the delete and edit blocks and by
			// onPostExecute.
			webService = new WebService();
			String submissionData = webService.getDataFromPreference(activity, "" + OfflineFileNew);
			if (!submissionData.equals("")) {
				JSONArray Jason;

				try {
					Jason = new JSONArray(submissionData.toString());
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("product_availablity", Jason);
					WebService webService = new WebService();
					// The sent string is recorded before posting, so it matches exactly what was
					// wrapped into the request.
					SentNew = submissionData;
					JSONObject json = webService.postData(APIUrl, jsonObj);
					paserResult(json);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//---End Of New Add Jason---
		}catch (Exception e) {
		}
		
		//-- Delete ---


		try
		{
			// The delete send runs whatever happened to the new send; its own exceptions are
			// caught and printed.
			String APIUrl4Delete = Constant.BASE_URL + "mobile/product_availability_submit_api.php?type=delete";
			String submissionDataDelete = webService.getDataFromPreference(activity, "" + OfflineFileDelete);
			if(!submissionDataDelete.equals(""))
			{
				//-- Delete Jason---
				
				JSONArray Jason;
				Jason = new JSONArray(submissionDataDelete.toString());
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("product_availablity", Jason);
				WebService webService1 = new WebService();
				SentDelete = submissionDataDelete;
				JSONObject json = webService1.postData(APIUrl4Delete, jsonObj);
				paserResult4Delete(json);
				//---End Of Delete Jason---
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		//-- Edit ---
		try
		{
			// The edit send likewise runs on its own, after delete.
			String APIUrl4Edit = Constant.BASE_URL + "mobile/product_availability_submit_api.php?type=edit";
			String submissionDataUpdate = webService.getDataFromPreference(activity, "" + OfflineFileUpdate);
			if(!submissionDataUpdate.equals(""))
			{
				//-- Edit Jason---
				
				JSONArray Jason;
				Jason = new JSONArray(submissionDataUpdate.toString());
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("product_availablity", Jason);
				WebService webService2 = new WebService();
				SentUpdate = submissionDataUpdate;
				JSONObject json = webService2.postData(APIUrl4Edit, jsonObj);
				paserResult4Edit(json);
				//---End Of Edit Jason---
			}
		}catch (Exception e) {
			e.printStackTrace();
			}
		return null;
	}

	
	/**
	 * The sent entries are removed from the queues on the UI thread after all three sends have run.
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Each queue is cleared on its own, so a failed send keeps only that queue for the next
		// run.
		if(SuccessNew.equals("1"))
		{
			webService.clearSent(activity, OfflineFileNew, SentNew);
		}
		if(SuccessDelete.equals("1"))
		{
			webService.clearSent(activity, OfflineFileDelete, SentDelete);
		}
		if(SuccessUpdate.equals("1"))
		{
			webService.clearSent(activity, OfflineFileUpdate, SentUpdate);
		}
	}

}
