/*
 * Renders one row per day of a timesheet week and lets the user record a time-in or time-out for
 * the row whose status is 1. getView picks each row's text, colors and visibility from the
 * Week_date's status, data_recorded, leave text, times and addresses. Tapping the in/out label
 * stores the current time in adapter fields, opens a confirmation dialog through logoutShowDialog,
 * and on Yes runs SubmitInOutAsynch. That task posts the record when the network is up; otherwise
 * it queues the record in preferences and patches the cached offline week. It then sets or cancels
 * the reminder alarm and either restarts the activity or reloads the timesheet. The captured times
 * and log_id live in adapter fields, so the tap must come before its dialog and task, and a later
 * tap overwrites them.
 */
package com.quabelia.protrain.timesheet;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitTimeInOutAdapter extends BaseAdapter{

	/**
	 * Static, so every adapter instance shares it; onPostExecute clears it after a successful
	 * submit made with the network or location services off, and nothing here sets it back to
	 * true.
	 */
	public static boolean flagShowDialog = true;
	Activity activity;
	LayoutInflater inflater;
	ArrayList<Week_date> data;
	/**
	 * Each getView call rebinds these shared fields to the row being drawn, so after a layout pass
	 * they point at the views of the last row bound.
	 */
	TextView tvDayDate,tvOutIn,tvIn,tvINAddress,tvOutAddress,viewHiphen, tvINAddressT, tvOutAddressT,tvINAddressT1,tvOutAddressT1;
	/**
	 * Index of the row whose in/out label was last tapped, written by the click listener.
	 */
	int positionSetData = 0;
	/**
	 * Index of the last row with status 1, set by the constructor. Rows before it that have
	 * nothing recorded show the no-data text. It stays 0 when no row has status 1.
	 */
	int positionFlag = 0;
	/**
	 * Hold the reminder alarm and its PendingIntent, set after a successful time-in.
	 */
	AlarmManager alarmManager = null;
	PendingIntent pendingIntent = null;
	/**
	 * Filled when a label is tapped and read later by the dialog and the task. log_id is the row's
	 * login_id. The plain 4submit times use the full date-time format sent to the server as
	 * mob_time. The T variants use HH:mm for the dialog and the offline cache.
	 */
	String week_number,log_id="", intime_4submit="", outtime_4submit, intime_4submitT="", outtime_4submitT;
	
	public SubmitTimeInOutAdapter(Activity activity,	ArrayList<Week_date> data, String week_number) {
		this.activity = activity;
		this.data = data;
		this.week_number = week_number;
		 inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		 // The loop overwrites positionFlag on every match, so with status 1 on rows 2 and 4 it
		 // ends as 4.
		 for (int i = 0; i < this.data.size(); i++) {
				if(this.data.get(i).status==1)
				{
					positionFlag = i;
				}
		 }
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int posi, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled convertView skips inflation; inflating with a null parent means inflate
		// applies no layout params from a parent.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.submittime_inout_cell, null);
		}
		
		// All binding runs inside a try whose catch is empty, so a failure part way through, for
		// example equals on a null field, returns a partly bound row.
		try {
			tvDayDate = (TextView) rowView.findViewById(R.id.tvDayDate);
			tvOutIn = (TextView) rowView.findViewById(R.id.tvOutIn);
			tvIn = (TextView) rowView.findViewById(R.id.tvIn);
			tvINAddress = (TextView) rowView.findViewById(R.id.tvINAddress);
			tvOutAddress = (TextView) rowView.findViewById(R.id.tvOutAddress);
			viewHiphen = (TextView) rowView.findViewById(R.id.viewHiphen);
			tvINAddressT = (TextView) rowView.findViewById(R.id.tvINAddressT);
			tvOutAddressT = (TextView) rowView.findViewById(R.id.tvOutAddressT);
			tvINAddressT1 = (TextView) rowView.findViewById(R.id.tvINAddressT1);
			tvOutAddressT1 = (TextView) rowView.findViewById(R.id.tvOutAddressT1);
			
			 
			tvDayDate.setText(""+data.get(posi).date_name+" "+data.get(posi).date);
			Log.d("ddd","abc: "+data.get(posi).date_name+" "+data.get(posi).date);
				tvDayDate.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
				tvOutIn.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				tvIn.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				tvINAddress.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
				tvOutAddress.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
				
				tvINAddressT.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				tvOutAddressT.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				// Starting from all-hidden keeps a recycled row from showing lines left over from
				// another day.
				tvINAddress.setVisibility(View.GONE);
				tvOutAddress.setVisibility(View.GONE);
				tvINAddressT.setVisibility(View.GONE);
				tvOutAddressT.setVisibility(View.GONE);
				tvINAddressT1.setVisibility(View.GONE);
				tvOutAddressT1.setVisibility(View.GONE);
				
				tvIn.setVisibility(View.GONE);
				tvOutIn.setVisibility(View.GONE);
				viewHiphen.setVisibility(View.GONE);
			// Status 1 marks the day the user can act on. It gets the hp_gray_light colors and the
			// clickable label, while other rows use light_gray_timesheet_cell.
			if(data.get(posi).status==1)
			{
				tvINAddress.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
				tvOutAddress.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
				
				tvINAddressT.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
				tvOutAddressT.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
				tvINAddressT1.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
				tvOutAddressT1.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));

				
				tvIn.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
				tvOutIn.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
				viewHiphen.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
				tvDayDate.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
				
				// Default for the actionable row is the IN label; the branches below replace it
				// with a time or with the OUT label.
				tvOutIn.setVisibility(View.VISIBLE);
				tvOutIn.setText(""+activity.getResources().getString(R.string.in_str));
				
				// Four cases follow. Recorded with no leave shows times and addresses. Nothing
				// recorded with no leave shows the IN button. Recorded leave shows only the leave
				// text. Any other mix, such as data_recorded 0 with leave text, also shows the IN
				// button.
				if(data.get(posi).data_recorded==1 && data.get(posi).leave_data_available.equals(""))
				{
					
					if(!data.get(posi).in_address.equals(""))
					{
						tvINAddress.setVisibility(View.VISIBLE);
						tvINAddressT.setVisibility(View.GONE);
						tvINAddressT1.setVisibility(View.GONE);
						
						// Bold covers the label. The regular span starts one past the label and
						// ends at length(" - "+address)+2, which is the end of the text when the
						// label has two characters. Example: a 2-character label and address "Main
						// St" give a 12-character string with spans 0..2 and 3..12.
						String in_add = activity.getResources().getString(R.string.in_str)+" - "+(data.get(posi).in_address);
						  Spannable word = new SpannableString(in_add+"");              
						  word.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Bold), 0, activity.getResources().getString(R.string.in_str).length(), 0); 
						  word.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Regular), (activity.getResources().getString(R.string.in_str).length()+1), (" - "+data.get(posi).in_address).length()+2, 0); 
						  tvINAddress.setText(word);
					}
					if(!data.get(posi).out_address.equals(""))
					{
						tvOutAddress.setVisibility(View.VISIBLE);
						tvOutAddressT.setVisibility(View.GONE);
						tvOutAddressT1.setVisibility(View.GONE);
						
						// Same layout for the OUT line, but the end offset adds 3, so it reaches
						// the end of the text when the label has three characters.
						String out_add = activity.getResources().getString(R.string.out_str)+" - "+(data.get(posi).out_address);
						  Spannable word2 = new SpannableString(out_add+"");              
						  word2.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Bold), 0, activity.getResources().getString(R.string.out_str).length(), 0); 
						  word2.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Regular), (activity.getResources().getString(R.string.out_str).length()+1), (" - "+data.get(posi).out_address).length()+3, 0); 
						  tvOutAddress.setText(word2);
					}
					// An in_time means the day is already timed in: tvIn shows that time and
					// tvOutIn takes the gray text color. Without one, tvOutIn becomes the white IN
					// button on the resize4 background.
					if(!data.get(posi).in_time.equals(""))
					{
						tvIn.setVisibility(View.VISIBLE);
						tvIn.setText(""+data.get(posi).in_time);
						viewHiphen.setVisibility(View.VISIBLE);
						tvOutIn.setVisibility(View.VISIBLE);
						tvOutIn.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
					
						// With a time but no address, the line still shows the label followed by "
						// - ". The regular span here has a fixed end offset of 4.
						if(data.get(posi).in_address.equals(""))
						{
							tvINAddress.setVisibility(View.VISIBLE);
							tvINAddressT.setVisibility(View.GONE);
							tvINAddressT1.setVisibility(View.GONE);
							
							String in_add = activity.getResources().getString(R.string.in_str)+" - ";
							 Spannable word = new SpannableString(in_add+"");              
							 word.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Bold), 0, activity.getResources().getString(R.string.in_str).length(), 0); 
							 word.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Regular), activity.getResources().getString(R.string.in_str).length(), 4, 0); 
							 tvINAddress.setText(word);
						}
					}else{
						tvOutIn.setText(""+activity.getResources().getString(R.string.in_str));
						tvOutIn.setBackgroundResource(R.drawable.resize4);
						tvOutIn.setTextColor(activity.getResources().getColor(R.color.white));
						tvOutIn.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
					}
					// An out_time replaces tvOutIn's text with that time. Without one, tvOutIn
					// ends this pass as the white OUT button, whatever text was set just before.
					if(!data.get(posi).out_time.equals(""))
					{
						tvOutIn.setVisibility(View.VISIBLE);
						tvOutIn.setText(""+data.get(posi).out_time);
						viewHiphen.setVisibility(View.VISIBLE);
						tvOutIn.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
						
						if(data.get(posi).out_address.equals(""))
						{
							tvOutAddress.setVisibility(View.VISIBLE);
							tvOutAddressT.setVisibility(View.GONE);
							tvOutAddressT1.setVisibility(View.GONE);
							
							String out_add = activity.getResources().getString(R.string.out_str)+" - ";
							 Spannable word2 = new SpannableString(out_add+"");              
							 word2.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Bold), 0, activity.getResources().getString(R.string.out_str).length(), 0); 
							 word2.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Regular), activity.getResources().getString(R.string.out_str).length(), 5, 0); 
							 tvOutAddress.setText(word2);
						}
					}else{
						if(!data.get(posi).in_time.equals(""))
						{
							viewHiphen.setVisibility(View.VISIBLE);

							tvOutIn.setVisibility(View.VISIBLE);
							tvOutIn.setText("00:00");
						}
						
						tvOutIn.setText(""+activity.getResources().getString(R.string.out_str));
						tvOutIn.setBackgroundResource(R.drawable.resize4);
						tvOutIn.setTextColor(activity.getResources().getColor(R.color.white));
						tvOutIn.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
					}
					// Once both times exist the day is complete, so the whole row switches to the
					// light color used for display-only days.
					if(!data.get(posi).in_time.equals("") && !data.get(posi).out_time.equals(""))
					{
						tvINAddress.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
						tvOutAddress.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
						
						tvINAddressT.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
						tvOutAddressT.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
						tvINAddressT1.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
						tvOutAddressT1.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));

						
						tvIn.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
						tvOutIn.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
						viewHiphen.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
						tvDayDate.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
						
					}
					
				}else if(data.get(posi).data_recorded==0 && data.get(posi).leave_data_available.equals(""))
				{
					tvINAddress.setVisibility(View.GONE);
					tvINAddressT.setVisibility(View.GONE);
					tvINAddressT1.setVisibility(View.GONE);
					
					tvOutAddress.setVisibility(View.GONE);
					tvOutAddressT.setVisibility(View.GONE);
					tvOutAddressT1.setVisibility(View.GONE);
					
					tvDayDate.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
					
					tvOutIn.setVisibility(View.VISIBLE);
					tvOutIn.setText(""+activity.getResources().getString(R.string.in_str));
					tvOutIn.setBackgroundResource(R.drawable.resize4);
					tvOutIn.setTextColor(activity.getResources().getColor(R.color.white));
					tvOutIn.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
				}else if(data.get(posi).data_recorded==1 && !data.get(posi).leave_data_available.equals(""))
				{
					tvINAddress.setVisibility(View.VISIBLE);
					
					tvINAddressT.setVisibility(View.GONE);
					tvINAddressT1.setVisibility(View.GONE);
					
					tvOutAddress.setVisibility(View.GONE);
					tvOutAddressT.setVisibility(View.GONE);
					tvOutAddressT1.setVisibility(View.GONE);
					
					tvOutIn.setVisibility(View.GONE);
					tvINAddress.setVisibility(View.VISIBLE);
					tvINAddress.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					tvINAddress.setText(""+data.get(posi).leave_data_available);
				}
				else
				{
					tvINAddress.setVisibility(View.GONE);
					tvINAddressT.setVisibility(View.GONE);
					tvINAddressT1.setVisibility(View.GONE);
					
					tvOutAddress.setVisibility(View.GONE);
					tvOutAddressT.setVisibility(View.GONE);
					tvOutAddressT1.setVisibility(View.GONE);
					
					tvOutIn.setText(""+activity.getResources().getString(R.string.in_str));
					tvOutIn.setBackgroundResource(R.drawable.resize4);
					tvOutIn.setTextColor(activity.getResources().getColor(R.color.white));
					tvOutIn.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
				}
					// The tap decides the next step for this day. No in_time means a time-in, and
					// an in_time without an out_time means a time-out. Both times are taken at the
					// tap, so the dialog and the record carry the tap time rather than the confirm
					// time.
					tvOutIn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// log_id must be set here because the dialog's change-location intent
							// and SubmitInOutAsynch both read it later.
							log_id=""+data.get(posi).login_id;
							positionSetData = posi;
							
							
							if(data.get(posi).in_time.equals(""))
							{
								Log.d("ddd","IN");
								
								intime_4submit = ""+getTime();
								intime_4submitT = ""+getTimeT();
								logoutShowDialog("login");
							}else if(data.get(posi).out_time.equals(""))
							{
								Log.d("ddd","OUT");
								
								outtime_4submit = ""+getTime();
								outtime_4submitT = ""+getTimeT();
								logoutShowDialog("logout");
							}else
							{
								// Both times exist, so there is nothing left to record for this
								// day.
								tvIn.setClickable(false);
								tvOutIn.setClickable(false);
							}
						}
					});
				
			}else
			{
				// Display-only rows get the light color first, whatever case follows.
				tvINAddress.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
				tvOutAddress.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
				
				tvINAddressT.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
				tvOutAddressT.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
				tvINAddressT1.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
				tvOutAddressT1.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
				
				tvIn.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
				tvOutIn.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
				viewHiphen.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
				tvDayDate.setTextColor(activity.getResources().getColor(R.color.light_gray_timesheet_cell));
				// A display-only day with recorded data always shows both address lines. The line
				// is just the label and " - " where an address is empty.
				if(data.get(posi).data_recorded==1 && data.get(posi).leave_data_available.equals(""))
				{
					tvIn.setVisibility(View.VISIBLE);
					tvIn.setText(""+data.get(posi).in_time);
					viewHiphen.setVisibility(View.VISIBLE);
					tvOutIn.setVisibility(View.VISIBLE);
					tvOutIn.setText(""+data.get(posi).out_time);
					
					if(!data.get(posi).in_address.equals(""))
					{
						tvINAddress.setVisibility(View.VISIBLE);
						tvINAddressT.setVisibility(View.GONE);
						tvINAddressT1.setVisibility(View.GONE);
						
						String in_add = activity.getResources().getString(R.string.in_str)+" - "+(data.get(posi).in_address);
						 Spannable word = new SpannableString(in_add+"");              
						 word.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Bold), 0, activity.getResources().getString(R.string.in_str).length(), 0); 
						 word.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Regular), (activity.getResources().getString(R.string.in_str).length()+1), (" - "+data.get(posi).in_address).length()+2, 0); 
						 tvINAddress.setText(word);
					}else{
						tvINAddress.setVisibility(View.VISIBLE);
						tvINAddressT.setVisibility(View.GONE);
						tvINAddressT1.setVisibility(View.GONE);
						
						String in_add = activity.getResources().getString(R.string.in_str)+" - ";
						 Spannable word = new SpannableString(in_add+"");              
						 word.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Bold), 0, activity.getResources().getString(R.string.in_str).length(), 0); 
						 word.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Regular), activity.getResources().getString(R.string.in_str).length(), 4, 0); 
						 tvINAddress.setText(word);
					}
					if(!data.get(posi).out_address.equals(""))
					{
						tvOutAddress.setVisibility(View.VISIBLE);
						tvOutAddressT.setVisibility(View.GONE);
						tvOutAddressT1.setVisibility(View.GONE);
						
						String out_add = activity.getResources().getString(R.string.out_str)+" - "+(data.get(posi).out_address);
						 Spannable word2 = new SpannableString(out_add+"");              
						 word2.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Bold), 0, activity.getResources().getString(R.string.out_str).length(), 0); 
						 word2.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Regular), (activity.getResources().getString(R.string.out_str).length()+1), (" - "+data.get(posi).out_address).length()+3, 0); 
						 tvOutAddress.setText(word2);
					}else{
						tvOutAddress.setVisibility(View.VISIBLE);
						tvOutAddressT.setVisibility(View.GONE);
						tvOutAddressT1.setVisibility(View.GONE);
						
						String out_add = activity.getResources().getString(R.string.out_str)+" - ";
						 Spannable word2 = new SpannableString(out_add+"");              
						 word2.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Bold), 0, activity.getResources().getString(R.string.out_str).length(), 0); 
						 word2.setSpan(new CustomTypefaceSpan("", Login_Activity.HPSimplifiedW01_Regular), activity.getResources().getString(R.string.out_str).length(), 5, 0); 
						 tvOutAddress.setText(word2);
						
					}
					// tvIn and the hyphen follow in_time. A missing out_time hides tvOutIn and the
					// hyphen at the end even when in_time is set, so a day with only a time-in
					// shows just the in time.
					if(!data.get(posi).in_time.equals(""))
					{
						tvIn.setVisibility(View.VISIBLE);
						tvIn.setText(""+data.get(posi).in_time);
						viewHiphen.setVisibility(View.VISIBLE);					
					}else{
						tvIn.setVisibility(View.GONE);
						viewHiphen.setVisibility(View.GONE);
					}
					if(!data.get(posi).out_time.equals(""))
					{
						tvOutIn.setVisibility(View.VISIBLE);
						tvOutIn.setText(""+data.get(posi).out_time);
						viewHiphen.setVisibility(View.VISIBLE);
					}else{
						if(!data.get(posi).in_time.equals(""))
						{
							viewHiphen.setVisibility(View.VISIBLE);
							tvOutIn.setVisibility(View.VISIBLE);
							tvOutIn.setText("00:00");
						}
						tvOutIn.setVisibility(View.GONE);
						viewHiphen.setVisibility(View.GONE);
					}
				}else if(data.get(posi).data_recorded==1 && !data.get(posi).leave_data_available.equals(""))
				{
					tvINAddress.setVisibility(View.GONE);
					tvINAddressT.setVisibility(View.GONE);
					tvINAddressT1.setVisibility(View.GONE);
					
					tvOutAddress.setVisibility(View.GONE);
					tvOutAddressT.setVisibility(View.GONE);
					tvOutAddressT1.setVisibility(View.GONE);
					
					tvOutIn.setVisibility(View.GONE);
					tvINAddress.setVisibility(View.VISIBLE);
					tvINAddress.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					tvINAddress.setText(""+data.get(posi).leave_data_available);
				}else if(posi<positionFlag)
				{
					tvINAddress.setVisibility(View.VISIBLE);
					tvINAddress.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					tvINAddress.setText(""+activity.getResources().getString(R.string.no_data_recorded));
					tvINAddressT.setVisibility(View.GONE);
					tvINAddressT1.setVisibility(View.GONE);
					
					tvOutAddress.setVisibility(View.GONE);
					tvOutAddressT.setVisibility(View.GONE);
					tvOutAddressT1.setVisibility(View.GONE);
				}
			}
				
			
		} catch (Exception e) {
		}
		return rowView;
	}
	/**
	 * Replaces each literal two-character sequence "/n" (forward slash) with the platform line
	 * separator, so "a/nb" becomes "a" and "b" on two lines.
	 */
	public String setSubtitle(String subtitle) {

		subtitle = subtitle.replace("/n",
				System.getProperty("line.separator"));
		
		return subtitle;
	}

	/**
	 * Shows the confirm dialog for a time-in ("login") or time-out ("logout") with the captured
	 * HH:mm time and the current location text. Yes submits, Change Location opens
	 * AddLocationActivity, and Cancel closes it. intime_4submitT or outtime_4submitT must be set
	 * first, as the click listener does.
	 */
	private void logoutShowDialog(String type) {
		// Copied into a final local so the anonymous listeners below can read it.
		final String typeN = ""+type;
		final Dialog builder = new Dialog(activity);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.timesheet_confirm_timein);

		TextView tvConfirmTimeLocation = (TextView) builder.findViewById(R.id.tvConfirmTimeLocation);
		TextView tvTimeInAddress = (TextView) builder.findViewById(R.id.tvTimeInAddress);
		TextView tvYes = (TextView) builder.findViewById(R.id.tvYes);
		TextView tvChangeLocation = (TextView) builder.findViewById(R.id.tvChangeLocation);
		TextView tvCancel = (TextView) builder.findViewById(R.id.tvCancel);
		
		tvConfirmTimeLocation.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvTimeInAddress.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvYes.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvChangeLocation.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		String iN_add = "";
		try {
			// With network and location on, the line joins house number, street, country and
			// postal code, each non-empty part but postal followed by ", ". For example "12",
			// "High St", empty country and "1000" give "12, High St, 1000". City is left out here,
			// though the task submits it.
			if (Util.isNetworkAvailable(activity) && Util.locationServicesEnabled(activity)) {
				if(!SubmitTimeInOutActivity.currentLocationDtls.house_no.equals(""))
				{
					iN_add =iN_add+ SubmitTimeInOutActivity.currentLocationDtls.house_no+", ";
				}
				if(!SubmitTimeInOutActivity.currentLocationDtls.street_name.equals(""))
				{
					iN_add = iN_add+ SubmitTimeInOutActivity.currentLocationDtls.street_name+", "; 
				}
				if(!SubmitTimeInOutActivity.currentLocationDtls.country.equals(""))
				{
					iN_add = iN_add+ SubmitTimeInOutActivity.currentLocationDtls.country+", "; 
				}
				if(!SubmitTimeInOutActivity.currentLocationDtls.postal.equals(""))
				{
					iN_add = iN_add + SubmitTimeInOutActivity.currentLocationDtls.postal; 
				}
				
			}else if (!Util.locationServicesEnabled(activity) || !Util.isNetworkAvailable(activity)) {
				// Location on without network shows "latitude, longitude". Location off, with or
				// without network, clears the stored coordinates instead.
				if (Util.locationServicesEnabled(activity) && !Util.isNetworkAvailable(activity)) {
					if(!SubmitTimeInOutActivity.currentLocationDtls.latitdue.equals(""))
					{
						iN_add = iN_add+ SubmitTimeInOutActivity.currentLocationDtls.latitdue+", ";
					}
					if(!SubmitTimeInOutActivity.currentLocationDtls.longitude.equals(""))
					{
						iN_add = iN_add+SubmitTimeInOutActivity.currentLocationDtls.longitude;
					}
				}else
				{
					// The task later reads this same static object, so clearing it here means the
					// submit sends empty coordinates.
					SubmitTimeInOutActivity.currentLocationDtls.latitdue = "";
					SubmitTimeInOutActivity.currentLocationDtls.longitude = "";
				}
				
			}
			
		} catch (Exception e) {
		}
		String destination ="";
		// Any type other than "login" or "logout" leaves the dialog text empty.
		if(type.equals("login"))
		{
			// For a tap at 14:05 with address "12, High St, 1000", the text is the time_in label,
			// a space, "14:05", a newline, then the address.
			destination = activity.getResources().getString(R.string.time_in)+" "+intime_4submitT+"\n"+""+iN_add;
		}else if(type.equals("logout"))
		{
			destination = activity.getResources().getString(R.string.time_out)+" "+outtime_4submitT+"\n"+""+iN_add;
		}
		tvTimeInAddress.setText(destination);

		builder.show();
		tvYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				builder.cancel();
				// The type is passed on so the task sends the matching time field and logout_type.
				new SubmitInOutAsynch(typeN).execute();

			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.cancel();

			}
		});

		tvChangeLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				builder.cancel();
				// AddLocationActivity receives the type, the row's log_id and the week number as
				// string extras; no submit is started from this path.
				Intent intent= new Intent(activity , AddLocationActivity.class );
				intent.putExtra("type", ""+typeN );
				intent.putExtra("log_id", ""+log_id );
				intent.putExtra("week_number", ""+week_number );
				activity.startActivity(intent);
			}
		});
	}
	/**
	 * Device-local date and time to the second, in the format sent as mob_time.
	 */
	public String getTime() {
		Calendar cal = Calendar.getInstance();
		cal.getTime();
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return "" + sdf.format(cal.getTime());
	}
	/**
	 * Hours and minutes on the 24-hour clock, so 2:05 PM gives "14:05"; used for the dialog text
	 * and the offline cache.
	 */
	public String getTimeT() {
		Calendar cal = Calendar.getInstance();
		cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return "" + sdf.format(cal.getTime());
	}
	
	/**
	 * Submits one time-in or time-out. onPreExecute shows a progress dialog. doInBackground saves
	 * a snapshot, then posts online or queues offline and sets Success. onPostExecute uses Success
	 * to decide between alarms and reload or just closing the dialog.
	 */
	private class SubmitInOutAsynch extends AsyncTask<Void, Void, Void> {
    	
		private JSONObject json;
		ProgressDialog Asycdialog;
		JSONObject jsonObjForPost;
		String type = "", Success="";
		
		private SubmitInOutAsynch(String type) {			
			this.type = type;
		}
		
		/**
		 * Reads Output.Success from the reply. A missing key or a null reply throws inside the try
		 * and leaves Success empty, which onPostExecute treats as failure.
		 */
		private void paserResult(JSONObject object) {
			try {
				JSONObject jOutput = object.getJSONObject("Output");
				Success = jOutput.getString("Success");
			} catch (Exception e) {
				
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				Asycdialog = new ProgressDialog(activity);
				Asycdialog.setMessage(""
						+ activity
								.getResources()
								.getString(R.string.please_wait));
				// Not cancelable, so the user cannot tap the screen again while the submit runs.
				Asycdialog.setCancelable(false);
				Asycdialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// First, an AutoSendDetails snapshot is saved as JSON under "MyObject", replacing
				// any earlier one. It holds the full address with network and location, only
				// coordinates with location and no network, and all blank fields otherwise.
				if (Util.isNetworkAvailable(activity) && Util.locationServicesEnabled(activity)) {
					AutoSendDetails details = new AutoSendDetails();
					details.user_id= Login_Activity.login_user_id;
					details.log_id= log_id;
					details.house_no = SubmitTimeInOutActivity.currentLocationDtls.house_no;
					details.street_name = SubmitTimeInOutActivity.currentLocationDtls.street_name;
					details.city = SubmitTimeInOutActivity.currentLocationDtls.city;
					details.country = SubmitTimeInOutActivity.currentLocationDtls.country;
					details.postal = SubmitTimeInOutActivity.currentLocationDtls.postal;
					details.latitdue = SubmitTimeInOutActivity.currentLocationDtls.latitdue;
					details.longitude = SubmitTimeInOutActivity.currentLocationDtls.longitude;
					
					SharedPreferences appSharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(activity
									.getApplicationContext());
					SharedPreferences.Editor prefsEditor = appSharedPrefs
							.edit();
					Gson gson = new Gson();
					String json = gson.toJson(details);

					prefsEditor.putString("MyObject", json);
					// commit writes synchronously, which runs here on the background thread rather
					// than the UI thread.
					prefsEditor.commit();
					
				}else if (!Util.isNetworkAvailable(activity) && Util.locationServicesEnabled(activity)) {
					Log.d("eee","latitdueeee: "+SubmitTimeInOutActivity.currentLocationDtls.latitdue+" longitude: "+SubmitTimeInOutActivity.currentLocationDtls.longitude);
					AutoSendDetails details = new AutoSendDetails();
					details.user_id= Login_Activity.login_user_id;
					details.log_id= log_id;
					details.house_no = "";
					details.street_name = "";
					details.city = "";
					details.country = "";
					details.postal = "";
					details.latitdue = SubmitTimeInOutActivity.currentLocationDtls.latitdue;
					details.longitude = SubmitTimeInOutActivity.currentLocationDtls.longitude;
					SharedPreferences appSharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(activity
									.getApplicationContext());
					SharedPreferences.Editor prefsEditor = appSharedPrefs
							.edit();
					Gson gson = new Gson();
					String json = gson.toJson(details);

					prefsEditor.putString("MyObject", json);
					prefsEditor.commit();
					
				}else {
					
					AutoSendDetails details = new AutoSendDetails();
					details.user_id= Login_Activity.login_user_id;
					details.log_id= log_id;
					details.house_no = "";
					details.street_name = "";
					details.city = "";
					details.country = "";
					details.postal = "";
					details.latitdue = "";
					details.longitude = "";
					
					SharedPreferences appSharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(activity
									.getApplicationContext());
					SharedPreferences.Editor prefsEditor = appSharedPrefs
							.edit();
					Gson gson = new Gson();
					String json = gson.toJson(details);

					prefsEditor.putString("MyObject", json);
					prefsEditor.commit();
					
				}
			} catch (Exception e) {
				
			}
			try {
				// Online path: the record goes into a one-element array under "timesheet_in_out"
				// and is posted to the in/out endpoint with the type in the query string.
				if (Util.isNetworkAvailable(activity)) {
					
				String url = Constant.BASE_URL
						+ "mobile/time_sheet_in_out_api.php?type="+type;
				
				JSONObject object = new JSONObject();
				object.put("user_id", Login_Activity.login_user_id);
				object.put("log_id", ""+log_id);				
				object.put("house_no", ""+SubmitTimeInOutActivity.currentLocationDtls.house_no);
				object.put("street_name", ""+SubmitTimeInOutActivity.currentLocationDtls.street_name);
				object.put("city", ""+SubmitTimeInOutActivity.currentLocationDtls.city);
				object.put("country", ""+SubmitTimeInOutActivity.currentLocationDtls.country);
				object.put("postal", ""+SubmitTimeInOutActivity.currentLocationDtls.postal);
				object.put("latitdue", ""+SubmitTimeInOutActivity.currentLocationDtls.latitdue);
				object.put("longitude", ""+SubmitTimeInOutActivity.currentLocationDtls.longitude);
				// A logout is marked Manual with the full out time; a login sends an empty
				// logout_type and the full in time.
				if(type.equals("logout"))
				{
					object.put("logout_type", "Manual");
					object.put("mob_time", ""+outtime_4submit);
				}else{
					object.put("logout_type", "");
					object.put("mob_time", ""+intime_4submit);
				}				
				object.put("active_mode", "online");
				
				JSONArray arrayJson = new JSONArray();
				arrayJson.put(object);
				jsonObjForPost = new JSONObject();
				jsonObjForPost.put("timesheet_in_out", arrayJson);
				paserResult(new WebService().postData(url, jsonObjForPost));
				
				}else{
					// Offline path. Returning here leaves Success empty, so onPostExecute only
					// dismisses the dialog.
					if (SubmitTimeInOutActivity.currentLocationDtls == null) {
						return null;
					}
					// Success is set before anything is queued, so past the null check the offline
					// submit counts as a success even if a later step throws.
					Success = "1";
					JSONObject objectNw = new JSONObject();
					objectNw.put("user_id", Login_Activity.login_user_id);
					objectNw.put("log_id", ""+log_id);				
					objectNw.put("house_no", ""+SubmitTimeInOutActivity.currentLocationDtls.house_no);
					objectNw.put("street_name", ""+SubmitTimeInOutActivity.currentLocationDtls.street_name);
					objectNw.put("city", ""+SubmitTimeInOutActivity.currentLocationDtls.city);
					objectNw.put("country", ""+SubmitTimeInOutActivity.currentLocationDtls.country);
					objectNw.put("postal", ""+SubmitTimeInOutActivity.currentLocationDtls.postal);
					objectNw.put("latitdue", ""+SubmitTimeInOutActivity.currentLocationDtls.latitdue);
					objectNw.put("longitude", ""+SubmitTimeInOutActivity.currentLocationDtls.longitude);
					if(type.equals("logout"))
					{
						objectNw.put("logout_type", "Manual");
						objectNw.put("mob_time", ""+outtime_4submit);
						objectNw.put("type", "logout");
					}else{
						objectNw.put("logout_type", "");
						objectNw.put("mob_time", ""+intime_4submit);
						objectNw.put("type", "login");
					}				
					// The offline record carries its type inside the JSON, since no URL is built
					// here, and active_mode marks it offline.
					objectNw.put("active_mode", "offline");
					//Whenever offline
					WebService objProfile = new WebService();
					// Logins and logouts are queued under separate preference files, each record
					// appended to those still waiting.
					String queued = objProfile.getDataFromPreference(activity, type.equals("logout") ? AsynchSendOfflineTimeSheetData.OfflineFileTS_Out : AsynchSendOfflineTimeSheetData.OfflineFileTS_In);
					// An empty stored string starts a new array, so the first queued login gives a
					// one-element array and the next login makes two.
					JSONArray arrayJson = queued.equals("") ? new JSONArray() : new JSONArray(queued);
					arrayJson.put(objectNw);
					if(type.equals("logout"))
					{
						// Logouts and logins go to separate preference files, and each write
						// stores the whole array so earlier queued records are kept.
						objProfile.storeDataInPreference(activity, AsynchSendOfflineTimeSheetData.OfflineFileTS_Out, arrayJson.toString());						
					}else
					{
						objProfile.storeDataInPreference(activity, AsynchSendOfflineTimeSheetData.OfflineFileTS_In, arrayJson.toString());						
					}
					// The cached timesheet for this user gives the week currently loaded. If it is
					// missing or not JSON, the parse throws and is logged, and the record stays
					// queued with no offline week patched.
					String respStrMain = ""+objProfile.getDataFromPreference(activity, "time_sheet"+Login_Activity.login_user_id);	
					Log.d("eee","respStrMain: "+respStrMain );
					JSONObject jObjMain = new JSONObject(respStrMain);
				
					// Converting to int and back drops leading zeros, so "07" becomes "7" before
					// it is compared with this adapter's week_number.
					String week_numberMain = "" + Integer.parseInt(""+jObjMain.getJSONObject("time_sheet_7days").getString("week_number"));

					Log.d("ppp", "week_numberMain: " + week_numberMain);

					Calendar calendar = Calendar.getInstance();
					calendar.setTime(calendar.getTime());
					
					// On Sunday the calendar steps back one day, so Sunday uses the WEEK_OF_YEAR
					// of the Saturday before it; that number forms part of the offline cache key.
					if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						Log.d("ddd","\nday: SUNDAY" );
						calendar.add(Calendar.DATE, -1);
					}else
					{
						Log.d("ddd","\nday: "+calendar.get(Calendar.DAY_OF_WEEK ));
					}
					Log.d("ddd","\nWeekNumber "+calendar.get(Calendar.WEEK_OF_YEAR)  );
					
					Log.d("ppp","\nweek_numberppp: "+week_number+" calender.get(Calendar.WEEK_OF_YEAR): "+calendar.get(Calendar.WEEK_OF_YEAR));
					// When the adapter's week differs from the cached one, the plain offline key
					// for the calendar week is patched; otherwise the CurrentWeek key is patched.
					// A key with no stored value is left alone.
					if(!week_numberMain.equals(""+week_number))
					{
						String respStrNew = ""+objProfile.getDataFromPreference2(activity, "time_sheetOflline__INOUT"+Login_Activity.user+calendar.get(Calendar.WEEK_OF_YEAR), "");
						if(!respStrNew.equals(""))
						{
							Log.d("fff", "Changes done");
							JSONObject jObj = new JSONObject(respStrNew);
							JSONArray weekDate = jObj.getJSONObject("time_sheet_7days").getJSONArray("week_date");
							// Each day with status 1 gets data_recorded 1 and the HH:mm time. Its
							// address becomes "latitude, longitude", or empty when latitude is
							// empty, under the in or out keys. These keys share their names with
							// the Week_date fields getView reads.
							for (int j = 0; j < weekDate.length(); j++) {
								JSONObject dateObject = weekDate.getJSONObject(j);
								Week_date week_date = new Week_date();
								week_date.status = dateObject.getInt("status");
								if(week_date.status==1)
								{
									Log.d("fff", "data_recorded 1");
									dateObject.put("data_recorded", 1);
									if(type.equals("login"))
									{
										Log.d("fff", "data_recorded 11");
										dateObject.put("in_time", ""+intime_4submitT);
										if (!SubmitTimeInOutActivity.currentLocationDtls.latitdue.equals("") ) {
											dateObject.put("in_address",SubmitTimeInOutActivity.currentLocationDtls.latitdue
																	+ ", "
																	+ SubmitTimeInOutActivity.currentLocationDtls.longitude);
										}else
										{
											dateObject.put("in_address", "");
										}
										
									}if(type.equals("logout"))
									{
										Log.d("fff", "data_recorded 12");
										dateObject.put("out_time", ""+outtime_4submitT);
										
										if (!SubmitTimeInOutActivity.currentLocationDtls.latitdue.equals("") ) {
											dateObject.put("out_address",SubmitTimeInOutActivity.currentLocationDtls.latitdue
																	+ ", "
																	+ SubmitTimeInOutActivity.currentLocationDtls.longitude);
										}else
										{
											dateObject.put("out_address", "");
										}
									}
								}
							}
							// Writes the patched week back under the same key it was read from.
							objProfile.storeDataInPreference(activity, "time_sheetOflline__INOUT"+Login_Activity.user+calendar.get(Calendar.WEEK_OF_YEAR), ""+jObj.toString());
						}
					}else
					{
						//current week
						String respStrNew = ""+objProfile.getDataFromPreference2(activity, "time_sheetOflline__INOUT__CurrentWeek"+Login_Activity.user+calendar.get(Calendar.WEEK_OF_YEAR), "");
						if(!respStrNew.equals(""))
						{
							Log.d("fff", "Changes done When week_number same");
							JSONObject jObj = new JSONObject(respStrNew);
							JSONArray weekDate = jObj.getJSONObject("time_sheet_7days").getJSONArray("week_date");
							for (int j = 0; j < weekDate.length(); j++) {
								JSONObject dateObject = weekDate.getJSONObject(j);
								Week_date week_date = new Week_date();
								week_date.status = dateObject.getInt("status");
								if(week_date.status==1)
								{
									Log.d("fff", "data_recorded 1");
									dateObject.put("data_recorded", 1);
									if(type.equals("login"))
									{
										Log.d("fff", "data_recorded 11");
										dateObject.put("in_time", ""+intime_4submitT);
										if (!SubmitTimeInOutActivity.currentLocationDtls.latitdue.equals("") ) {
											dateObject.put("in_address",SubmitTimeInOutActivity.currentLocationDtls.latitdue
																	+ ", "
																	+ SubmitTimeInOutActivity.currentLocationDtls.longitude);
										}else
										{
											dateObject.put("in_address", "");
										}
										
									}if(type.equals("logout"))
									{
										Log.d("fff", "data_recorded 12");
										dateObject.put("out_time", ""+outtime_4submitT);
										
										if (!SubmitTimeInOutActivity.currentLocationDtls.latitdue.equals("") ) {
											dateObject.put("out_address",SubmitTimeInOutActivity.currentLocationDtls.latitdue
																	+ ", "
																	+ SubmitTimeInOutActivity.currentLocationDtls.longitude);
										}else
										{
											dateObject.put("out_address", "");
										}
									}
								}
							}
							// Same write-back as above, under the CurrentWeek key.
							objProfile.storeDataInPreference(activity, "time_sheetOflline__INOUT__CurrentWeek"+Login_Activity.user+calendar.get(Calendar.WEEK_OF_YEAR), ""+jObj.toString());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only a success, from the server reply or the offline queue, changes alarms and
			// reloads; anything else just closes the progress dialog.
			if(Success.equals("1"))
			{
				if(type.equals("login"))
				{
					Calendar calendar = Calendar.getInstance();
					// The reminder fires at now plus nitificationFirstH hours and
					// nitificationFirstM minutes with seconds zeroed. For example, with values 2
					// and 30, a submit at 09:10:45 gives 11:40:00.
					calendar.add(Calendar.HOUR, Constant.nitificationFirstH);
					calendar.add(Calendar.MINUTE, Constant.nitificationFirstM);
					calendar.set(Calendar.SECOND, 0);
					Intent myIntent = new Intent(activity, AlarmReceiver.class);
					pendingIntent = PendingIntent.getBroadcast(activity, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
					// Cancelling with the same receiver and request code first means a repeated
					// time-in replaces the earlier alarm rather than adding a second one.
					alarmManager.cancel(pendingIntent);
					alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
				}else
				{
					// Logout cancels alarms for AlarmReceiver and AlarmReceiverSecond. A
					// PendingIntent rebuilt with the same target and request code 0 matches the
					// one used to set each alarm. Each cancel has its own try, so a failure in the
					// first still runs the second.
					try {
						Intent myIntent = new Intent(activity, AlarmReceiver.class);
						PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, myIntent, 0);
						alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
						alarmManager.cancel(pendingIntent);
						Log.d("fff", "Cancel Alarm");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Log.d("fff", "Cancel Alarm2");
						Intent myIntent = new Intent(activity, AlarmReceiverSecond.class);
						PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, myIntent, 0);
						AlarmReceiver.alarmM1 = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
						AlarmReceiver.alarmM1.cancel(pendingIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Cleared when either the network or location services is off at the moment the
				// submit finishes.
				if (!Util.isNetworkAvailable(activity)) {
					flagShowDialog = false;
				}
				
				if (!Util.locationServicesEnabled(activity)) {
					flagShowDialog = false;
				}
				// The progress dialog is dismissed before the restart on this path. Otherwise,
				// TimeSheetAsynch1 receives the dialog while it is still showing, together with
				// TimeSheetActivity.width.
				if (!new ConnectionAPI().checkAllCon(activity)) {
					Asycdialog.dismiss();
					// reload the screen without animation so the offline data is shown
					Intent intent = activity.getIntent();
					activity.finish();
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					activity.startActivity(intent);
					Toast toast = Toast.makeText(activity, ""+activity.getResources()
							.getString(R.string.the_data_you_have_submitted_leave), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
				 new TimeSheetAsynch1(activity,TimeSheetActivity.width,Asycdialog).execute();
				}
			}else {
				// On failure only the progress dialog closes; alarms, queues and the screen stay
				// as they were.
				Asycdialog.dismiss();
			}
		}
		
	}
}
