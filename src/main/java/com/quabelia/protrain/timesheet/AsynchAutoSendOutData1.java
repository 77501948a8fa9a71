/*
 * Records an automatic logout in the background once the second alarm fires. It restores the saved
 * location, and with a network it posts one record marked online to the logout endpoint. When
 * offline or unanswered, it cancels both reminder alarms and appends the same record, marked
 * offline, to the auto-logout queue that AsynchSendOfflineTimeSheetData posts later. It also
 * writes an out-time and out-address into the cached week timesheet. Any JSONException stops the
 * remaining steps but leaves earlier writes in place.
 */
package com.quabelia.protrain.timesheet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an automatic logout record with the saved location, or queues it and marks today's
 * out-time locally when there is no network or no reply.
 */
public class AsynchAutoSendOutData1 extends AsyncTask<Void, Void, Void> 
{
	private JSONObject json;
	JSONObject jsonObjForPost;
	Context activity;
	/**
	 * Set from the preference in doInBackground; its address and coordinates feed both the posted
	 * record and the local out-address.
	 */
	AutoSendDetails locationDtls = null;
	String log_id = "";

	public AsynchAutoSendOutData1(Context activity) {
		this.activity = activity;
	}
	@Override
	protected Void doInBackground(Void... params) 
	{
		try {
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			Gson gson11 = new Gson();
			String json11 = prefs.getString("MyObject", "");
			// "MyObject" holds the location saved by another screen; with no saved value,
			// locationDtls stays null and nothing is sent or queued.
			locationDtls = gson11.fromJson(json11, AutoSendDetails.class);
			if (locationDtls == null) {
				return null;
			}
			
			boolean sent = false;
        	if (Util.isNetworkAvailable(activity))
			{
				String url = Constant.BASE_URL+"mobile/time_sheet_in_out_api.php?type="+"logout";
				WebService webService = new WebService();
				JSONObject json = new JSONObject();
				
				json.put("user_id", locationDtls.user_id);
				// log_id comes from the "log_id" preference, defaulting to "0", not from the
				// restored object's own log_id field.
				json.put("log_id", webService.getDataFromPreference2(activity, "log_id", "0")+"");
				json.put("house_no", String.valueOf(locationDtls.house_no)+"");
				json.put("street_name", String.valueOf(locationDtls.street_name)+"");
				json.put("city", String.valueOf(locationDtls.city)+"");
				json.put("country", String.valueOf(locationDtls.country)+"");
				json.put("postal", String.valueOf(locationDtls.postal)+"");
				json.put("latitdue", String.valueOf(locationDtls.latitdue)+"");
				json.put("longitude", String.valueOf(locationDtls.longitude)+"");
				json.put("logout_type", "Auto");
				json.put("mob_time", String.valueOf(getTime()));
				json.put("active_mode", "online");
				
				// The record is wrapped as {"timesheet_in_out": [record]}, the same shape the
				// offline sender uses for a queued batch, so the server receives one format either
				// way.
				JSONArray myJsonArray = new JSONArray();
				myJsonArray.put(json);
				jsonObjForPost = new JSONObject();
				jsonObjForPost.put("timesheet_in_out", myJsonArray);
				// With no readable reply the record is queued below, as offline. A refusal is not
				// queued: the queue is posted as one batch and kept until it succeeds.
				sent = webService.postData(url, jsonObjForPost) != null;
			}
			if (!sent) {
				try
				{
					// Offline or unanswered: both pending alarms are cancelled so no further
					// notifications fire for this shift.
					Intent intentAN = new Intent(activity, AlarmReceiver.class);
					// Request code 0 and the same target class make this PendingIntent match one
					// registered for AlarmReceiver with those values, which is what lets cancel
					// find it.
					PendingIntent sender = PendingIntent.getBroadcast(activity, 0, intentAN, 0);
					AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(sender);
					Log.d("fff", "Cancel Alarm");
				} catch (Exception ex) { ex.printStackTrace(); }
				
				try
				{
					Log.d("fff", "Cancel Alarm2");
					Intent intentAN = new Intent(activity, AlarmReceiverSecond.class);
					PendingIntent sender = PendingIntent.getBroadcast(activity, 0, intentAN, 0);
					// The static AlarmReceiver.alarmM1 is reassigned here before cancelling the
					// second alarm that AlarmReceiver scheduled with request code 0.
					AlarmReceiver.alarmM1 = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
					AlarmReceiver.alarmM1.cancel(sender);
				}catch(Exception ex) { ex.printStackTrace(); }
				
				WebService webService = new WebService();
				String responseOfflineData = webService.getDataFromPreference(activity, AsynchSendOfflineTimeSheetData.OfflineFileTS_autoLogout);
				JSONArray myJsonArray = null;
				// An empty stored queue starts a new array; otherwise the record is appended, so
				// two unsent auto-logouts give a two-element array that is posted together later.
				if(responseOfflineData.equals("")) {
					myJsonArray = new JSONArray();
				} else {
					myJsonArray = new JSONArray(responseOfflineData);
				}
				
				JSONObject json1 = new JSONObject();
				
				json1.put("user_id", locationDtls.user_id);
				json1.put("log_id", webService.getDataFromPreference2(activity, "log_id", "0")+"");
				json1.put("house_no", String.valueOf(locationDtls.house_no)+"");
				json1.put("street_name", String.valueOf(locationDtls.street_name)+"");
				json1.put("city", String.valueOf(locationDtls.city)+"");
				json1.put("country", String.valueOf(locationDtls.country)+"");
				json1.put("postal", String.valueOf(locationDtls.postal)+"");
				json1.put("latitdue", String.valueOf(locationDtls.latitdue)+"");
				json1.put("longitude", String.valueOf(locationDtls.longitude)+"");
				json1.put("logout_type", "Auto");
				// mob_time is the phone's time at this moment, so a queued offline record keeps
				// the logout time rather than the later upload time.
				json1.put("mob_time", String.valueOf(getTime()));
				json1.put("active_mode", "offline");
				
				myJsonArray.put(json1);
				
				// The queue is saved before the timesheet update below, so a failure there still
				// leaves the record queued.
				webService.storeDataInPreference(activity, AsynchSendOfflineTimeSheetData.OfflineFileTS_autoLogout, myJsonArray.toString());
				
				// Copy offline data to local data
				responseOfflineData = "" + webService.getDataFromPreference(activity, "time_sheet" + Login_Activity.login_user_id);
				Log.d("eee", "respStrMain: " + responseOfflineData);
				// Week number of the cached server timesheet; if that cache is missing or not
				// JSON, the JSONException ends the task here with the queue already saved.
				int week_number_fromWebService = Integer.parseInt("" + new JSONObject(responseOfflineData).getJSONObject("time_sheet_7days").getString("week_number"));
				Calendar c = Calendar.getInstance();
				// A Sunday belongs to the week just ended, as SubmitTimeInOutAdapter counts it.
				if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					// In a locale whose weeks start on Sunday, a Sunday would count as week n+1;
					// stepping back to Saturday keeps it in week n.
					c.add(Calendar.DATE, -1);
				}
				int current_week_number = c.get(Calendar.WEEK_OF_YEAR);
				
				// Server week number
				String week_number = webService.getDataFromPreference(activity, "week_number");
				// A cached week that differs from the current one selects the
				// "time_sheetOflline__INOUT" copy, and an equal week selects the "__CurrentWeek"
				// copy. Both keys end with Login_Activity.user and the current week, so cached
				// week 14 in current week 15 edits the first key ending in 15.
				if(!("" + week_number_fromWebService).equals("" + current_week_number))				
				{
					String timeSheetMain = "" + webService.getDataFromPreference2(activity, "time_sheetOflline__INOUT" + Login_Activity.user + current_week_number, "");
					// An absent copy leaves nothing to mark; the queued record is still kept.
					if(!timeSheetMain.equals("")){
						Log.d("fff", "Changes done");
						JSONObject mainJSONObject = new JSONObject(timeSheetMain);
						JSONObject timesheet_7days = mainJSONObject.getJSONObject("time_sheet_7days");
						JSONArray week_date = timesheet_7days.getJSONArray("week_date");
						for(int i = 0; i < week_date.length(); i++) 
						{
							JSONObject week_date_data = week_date.getJSONObject(i);
							Week_date weekDates = new Week_date();
							weekDates.status = week_date_data.getInt("status");
							// Every day whose status is 1 is marked as recorded and given an
							// out-time and out-address; other days stay unchanged.
							if (weekDates.status == 1) 
							{
								Log.d("fff", "data_recorded 1");
								week_date_data.put("data_recorded", 1);
								Log.d("fff", "data_recorded 12 logout");
								// getTimeT gives 24-hour HH:mm, so a logout at 17:05:42 stores
								// "17:05".
								week_date_data.put("out_time", getTimeT()+"");
								
								// The address is the raw coordinates joined by a comma and space:
								// latitdue "51.5" and longitude "-0.12" give "51.5, -0.12".
								week_date_data.put("out_address", String.valueOf(locationDtls.latitdue)+", "+
										String.valueOf(locationDtls.longitude));
							}
						}
						
						// Now STORE DATA in preference
						webService.storeDataInPreference(activity, "time_sheetOflline__INOUT" + Login_Activity.user + current_week_number, "" + mainJSONObject.toString());
					}
				
				}else{
					String timeSheetMainForAlreadySync = "" + webService.getDataFromPreference2(activity, "time_sheetOflline__INOUT__CurrentWeek" + Login_Activity.user + current_week_number, "");
					if(!timeSheetMainForAlreadySync.equals("")){
						Log.d("fff", "Changes done When week_number same");
						JSONObject timeSheetMainJSONObject = new JSONObject(timeSheetMainForAlreadySync);
						JSONObject timesheet_7days = timeSheetMainJSONObject.getJSONObject("time_sheet_7days");
						JSONArray week_date = timesheet_7days.getJSONArray("week_date");
						for(int i = 0; i < week_date.length(); i++) 
						{
							JSONObject week_date_data = week_date.getJSONObject(i);
							Week_date weekDates = new Week_date();
							weekDates.status = week_date_data.getInt("status");
							if (weekDates.status == 1) 
							{
								Log.d("qqq", "data_recorded 12");
								week_date_data.put("data_recorded", 1);
								Log.d("fff", "data_recorded 12 logout");
								week_date_data.put("out_time", getTimeT()+"");
								try {
									week_date_data.put("out_address", String.valueOf(locationDtls.latitdue)+", "+
											String.valueOf(locationDtls.longitude));
								} catch (JSONException e) {
									e.printStackTrace();
									week_date_data.put("out_address", "0.000000, 0.000000");
								}
								
								Log.d("qqq", "out_time 12: " + week_date_data.getString("out_time"));
							}
						}
						// Now STORE DATA in preference
						webService.storeDataInPreference(activity, "time_sheetOflline__INOUT__CurrentWeek" + Login_Activity.user + current_week_number, "" + timeSheetMainJSONObject.toString());
					}
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Timestamp with date and seconds in the device's default time zone and locale, used for
	 * mob_time in both the online and the offline record.
	 */
	public String getTime() {
		Calendar c = Calendar.getInstance();
		c.getTime();
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String formatted_date = dateformat.format(c.getTime());

		return formatted_date+"";
	}
	/**
	 * Hour and minute only, on a 24-hour clock, for the out_time shown in the cached week.
	 */
	public String getTimeT() {
		Calendar c = Calendar.getInstance();
		c.getTime();
		SimpleDateFormat dateformat = new SimpleDateFormat( "HH:mm");
		String formatted_date = dateformat.format(c.getTime());

		return formatted_date+"";
	}
}
