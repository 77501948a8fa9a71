/*
 * Uploads the five offline timesheet queues kept in preferences: edits, deletes, automatic
 * logouts, clock-ins and clock-outs. doInBackground reads each queue in that order, posts the
 * whole array in one request under its endpoint's key, and records the reply's Output.Success.
 * Each block has its own try, so one failure does not stop the rest. onPostExecute then runs on
 * the UI thread and calls clearSent for each queue whose flag is "1", passing the exact text that
 * was read and posted.
 */
package com.quabelia.protrain.timesheet;

import android.app.Activity;
import android.os.AsyncTask;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynchSendOfflineTimeSheetData extends AsyncTask<Void, Void, Void>
{
	/**
	 * Needs an Activity, which serves as the context for every preference read and clearSent call.
	 */
	Activity activity;
	WebService webService;
	/**
	 * Preference keys of the queues; AsynchAutoSendOutData1 appends to the auto-logout one.
	 */
	public static String OfflineFileTS = "ts_offline";
	public static String OfflineFileDeleteTS = "ts_offline_delete";
	public static String OfflineFileTS_autoLogout = "ts_offline_autoLogout";
	public static String OfflineFileTS_In = "ts_offline_in";
	public static String OfflineFileTS_Out = "ts_offline_out";
	
	/**
	 * These stay empty unless a reply carries Output.Success, so a missing reply leaves its queue
	 * uncleared.
	 */
	String Success = "", SuccessDelete = "", SuccessAutoLogOut = "", SuccessIn = "", SuccessOut = "";
	/**
	 * Snapshots of each queue as read before posting, handed to clearSent so it gets what was
	 * actually sent.
	 */
	String sentTS = "", sentDelete = "", sentAutoLogOut = "", sentIn = "", sentOut = "";
	
	public AsynchSendOfflineTimeSheetData(Activity activity) 
	{
		this.activity = activity;
	}
	
	private void paserResult(JSONObject json) 
	{
		try {
			// A null reply makes getJSONObject throw, which is swallowed and leaves Success empty;
			// {"Output":{"Success":"0"}} sets "0", which also keeps the queue.
			Success = json.getJSONObject("Output").getString("Success");
		}catch (Exception e) { }
	}
	
	private void paserResult4Delete(JSONObject json) 
	{
		try {
			SuccessDelete = json.getJSONObject("Output").getString("Success");
		}catch (Exception e) { }
	}
	
	private void paserResultAutoLogoutaAta(JSONObject json) 
	{
		try {
			SuccessAutoLogOut = json.getJSONObject("Output").getString("Success");
		}catch (Exception e) { }
	}
	
	private void paserResultIn(JSONObject json) 
	{
		try {
			SuccessIn = json.getJSONObject("Output").getString("Success");
		}catch (Exception e) { }
	}
	
	private void paserResultOut(JSONObject json) 
	{
		try {
			SuccessOut = json.getJSONObject("Output").getString("Success");
		}catch (Exception e) { }
	}
	
	@Override
	protected Void doInBackground(Void... params) 
	{
		JSONObject json = null;
		
		// Edit and delete requests carry Login_Activity.login_user_id as promoter_id in the query
		// string; the other three do not.
		String url = Constant.BASE_URL + "mobile/time_sheet_edit_api.php"+"?promoter_id="+Login_Activity.login_user_id+"";
		
		webService = new WebService();
		String responseOfflineData = webService.getDataFromPreference(activity, AsynchSendOfflineTimeSheetData.OfflineFileTS);
		sentTS = responseOfflineData;
		// An empty queue is skipped without a request, so its flag stays empty and nothing is
		// cleared.
		if(!responseOfflineData.equals("")){
			try { 
				JSONArray myJsonArray = new JSONArray(responseOfflineData.toString());
				JSONObject jsonObjForPost = new JSONObject();
				jsonObjForPost.put("edit_timesheet", myJsonArray);
				json = webService.postData(url, jsonObjForPost);
				paserResult(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			
			// For Delete data calling
			String urlDel = Constant.BASE_URL + "mobile/time_sheet_delete_api.php"+"?promoter_id="+Login_Activity.login_user_id+"";
			responseOfflineData = webService.getDataFromPreference(activity, OfflineFileDeleteTS);
			sentDelete = responseOfflineData;
			
			if(!responseOfflineData.equals("")){
				JSONArray myJsonArray = new JSONArray(responseOfflineData.toString());
				JSONObject jsonObjForPost = new JSONObject();
				jsonObjForPost.put("delete_timesheet", myJsonArray);
				json = webService.postData(urlDel, jsonObjForPost);
				paserResult4Delete(json);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			
			// For AutoLogOut data calling
			String urlDel = Constant.BASE_URL + "mobile/time_sheet_in_out_api.php"+"?type="+"logout";
			responseOfflineData = webService.getDataFromPreference(activity, OfflineFileTS_autoLogout);
			sentAutoLogOut = responseOfflineData;
			
			if(!responseOfflineData.equals("")){
				JSONArray myJsonArray = new JSONArray(responseOfflineData.toString());
				JSONObject jsonObjForPost = new JSONObject();
				jsonObjForPost.put("timesheet_in_out", myJsonArray);
				json = webService.postData(urlDel, jsonObjForPost);
				paserResultAutoLogoutaAta(json);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			
			// For offline In data calling
			String urlDel = Constant.BASE_URL + "mobile/time_sheet_in_out_offline_api.php";
			responseOfflineData = webService.getDataFromPreference(activity, OfflineFileTS_In);
			sentIn = responseOfflineData;
			
			if(!responseOfflineData.equals("")){
				JSONArray myJsonArray = new JSONArray(responseOfflineData.toString());
				JSONObject jsonObjForPost = new JSONObject();
				jsonObjForPost.put("timesheet_in_out_offline", myJsonArray);
				json = webService.postData(urlDel, jsonObjForPost);
				paserResultIn(json);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			
			// For offline Out data calling
			String urlDel = Constant.BASE_URL + "mobile/time_sheet_in_out_offline_api.php";
			responseOfflineData = webService.getDataFromPreference(activity, OfflineFileTS_Out);
			sentOut = responseOfflineData;
			
			if(!responseOfflineData.equals("")){
				JSONArray myJsonArray = new JSONArray(responseOfflineData.toString());
				JSONObject jsonObjForPost = new JSONObject();
				jsonObjForPost.put("timesheet_in_out_offline", myJsonArray);
				json = webService.postData(urlDel, jsonObjForPost);
				paserResultOut(json);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Clearing happens here after all five posts, so a record added to a queue while they ran
		// was not part of its sent snapshot.
		if(Success.equals("1")) {
			webService.clearSent(activity, AsynchSendOfflineTimeSheetData.OfflineFileTS, sentTS);
		}
		
		if(SuccessDelete.equals("1")) {
			webService.clearSent(activity, AsynchSendOfflineTimeSheetData.OfflineFileDeleteTS, sentDelete);
		}
		
		if(SuccessAutoLogOut.equals("1")) {
			webService.clearSent(activity, AsynchSendOfflineTimeSheetData.OfflineFileTS_autoLogout, sentAutoLogOut);
		}
		
		if(SuccessIn.equals("1")) {
			webService.clearSent(activity, AsynchSendOfflineTimeSheetData.OfflineFileTS_In, sentIn);
		}
		
		if(SuccessOut.equals("1")) {
			webService.clearSent(activity, AsynchSendOfflineTimeSheetData.OfflineFileTS_Out, sentOut);
		}
	}
}
