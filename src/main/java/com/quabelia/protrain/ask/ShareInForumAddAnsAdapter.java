/*
 * Renders each answer of the list it is given as a row showing the answer text and an answered-by
 * line, and lets trainer users delete an answer by long-pressing its row. A long press stores the
 * row's answer id and index in adapter fields and opens a confirm dialog. OK, when online, starts
 * DeleteAsynch, which posts the ids wrapped in a delete_forum_answer object and reads
 * Output.Success. If that value is "1", the stored index is removed from the list and the rows are
 * redrawn.
 */
package com.quabelia.protrain.ask;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInForumAddAnsAdapter extends BaseAdapter
{
	Activity activity;
	LayoutInflater inflater;
	TextView tvAnswer, tvAnswerdby;
	ColorStateList colorStateList, colorStateList2;
	/**
	 * Held by reference, so removing an item here also changes the caller's list.
	 */
	ArrayList<ShareInForumAddAnsActivity.answer> data;
	ImageView ivForumIcon;
	RelativeLayout rlForumCell;
	String title = "";
	String forum_id = "";
	private Button btnDelete;
	private Button buttonCancel;
	/**
	 * Single shared fields: a delete always uses the id and index of the row long-pressed most
	 * recently.
	 */
	int position_delete = 0;
	int selected_position = 0;
	private boolean fisttime_flag = false;
	String answer_Id = "";
	/**
	 * Written by the background task and read in onPostExecute; it is reset to empty only after a
	 * successful delete.
	 */
	String Success = "";
	public ShareInForumAddAnsAdapter(Activity activity, ArrayList<ShareInForumAddAnsActivity.answer> data)
	{
		this.data = data;
		this.activity = activity;
		inflater = (LayoutInflater)this.activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		
		// A ColorStateList uses the first state set that matches, so the empty default set must
		// come last; -1 is 0xFFFFFFFF, opaque white, for pressed and selected rows.
		int[][] states = new int[][]{
			    new int[] { android.R.attr.state_pressed}, // pressed
			    new int[] { android.R.attr.state_selected}, // selected
			    new int[] {}  // default
			    
			 };
			  
		int[] color_array = new int[]{
			    -1, // pressed
			    -1, // selected
				Color.parseColor("#231F20")   // default
			};
		colorStateList = new ColorStateList(states, color_array);
		
		int[][] states2 = new int[][]{
			    new int[] { android.R.attr.state_pressed}, // pressed
			    new int[] { android.R.attr.state_selected}, // selected
			    new int[] {}  // default
			    
			 };
			  
		// Same pressed and selected colours as above, but the default colour for the answered-by
		// line comes from the hp_default resource.
		int[] color_array2 = new int[]{
			    -1, // pressed
			    -1, // selected
				activity.getResources().getColor(R.color.hp_default)   // default
			};
		
		colorStateList2 = new ColorStateList(states2, color_array2);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the answer object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		// Rows are recycled, so every child is reset on each bind, including hiding both buttons
		// again.
		if(view == null)
		{
			view = inflater.inflate(R.layout.sharein_forum_answer_cell, null);

		}
		tvAnswer = (TextView)view.findViewById(R.id.tvAnswer);
		tvAnswer.setTextColor(colorStateList);
		tvAnswer.setText(data.get(position).answers);
		tvAnswerdby = (TextView)view.findViewById(R.id.tvAnswerdby);
		tvAnswerdby.setTextColor(colorStateList2);
		tvAnswerdby.setText(activity.getResources().getString(R.string.answered_by)+" "+data.get(position).answered_by+", "+data.get(position).answered_date);
		tvAnswerdby.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvAnswer.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		btnDelete = (Button) view.findViewById(R.id.btnDelete);
		buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
		btnDelete.setVisibility(View.GONE);
		buttonCancel.setVisibility(View.GONE);
		btnDelete.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		buttonCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		// A new listener is set on each bind and captures this bind's position, so a recycled row
		// deletes the answer it currently shows.
		view.setOnLongClickListener(new OnLongClickListener() 
		{
			
			@Override
			public boolean onLongClick(View v) 
			{
				// only trainers may delete answers
				if(Login_Activity.login_user_type.toUpperCase().equals("TRAINER"))
				{
					// DeleteAsynch reads these fields later, once OK is pressed in the dialog.
					answer_Id = data.get(position).answer_id;
					selected_position = position;
					position_delete = position;
					showConfirmDialog();
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		return view;
	}
	/**
	 * OK while online starts the delete and closes the dialog; OK while offline only shows a toast
	 * and leaves the dialog open; Cancel just closes it.
	 */
	protected void showConfirmDialog() {
		final Dialog builder = new Dialog(this.activity);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.popup_ok_cancel);
		TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
		Button textViewOk = (Button) builder.findViewById(R.id.textViewOk);
		Button textViewCancel = (Button) builder.findViewById(R.id.textViewCancel);
		textViewMsg.setText(""+this.activity.getResources().getString(R.string.are_you_sure_to_delete_answer));
		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		builder.show();
		textViewOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				ConnectionAPI ccd=new ConnectionAPI();
				if(ccd.checkAllCon(ShareInForumAddAnsAdapter.this.activity))
				{
					new DeleteAsynch().execute();
					builder.cancel();
				}
				else
				{
					Toast toa= Toast.makeText(ShareInForumAddAnsAdapter.this.activity, ""+ShareInForumAddAnsAdapter.this.activity.getResources().getString(R.string.string_check_network), Toast.LENGTH_SHORT);
					toa.setGravity(Gravity.CENTER, 0, 0);
					toa.show();
				}
			}
		});
		textViewCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.cancel();
			}
		});

	}
	private class DeleteAsynch extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog Asycdialog = new ProgressDialog(activity);
		private JSONObject json;
		JSONObject jsonObjForPost;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			Asycdialog.setMessage(""+activity.getResources().getString(R.string.please_wait));
			Asycdialog.show();
		}
		@Override
		protected Void doInBackground(Void... unused)
		{
		// The same ids travel both in the query string and inside the posted JSON body.
		String url_search = Constant.BASE_URL + "mobile/delete_forum_answer.php?promoter_id=" + Login_Activity.login_user_id+"&answer_id="+answer_Id;
			JSONObject jObjdelete_forum_answer = new JSONObject();
			try {
				jObjdelete_forum_answer.put("promoter_id", ""+Login_Activity.login_user_id);
				jObjdelete_forum_answer.put("answer_id", ""+answer_Id);
				
				jsonObjForPost = new JSONObject();
				jsonObjForPost.put("delete_forum_answer", jObjdelete_forum_answer);
				WebService ws = new WebService();
				// Any failure reading Output.Success, including a null reply, is swallowed and
				// leaves Success unchanged.
				paserResult(ws.postData(url_search, jsonObjForPost));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		private void paserResult(JSONObject jObj)
		{
			try {
				JSONObject res = jObj.getJSONObject("Output");
				Success = res.getString("Success");
			} catch (Exception e) {
			}
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			Asycdialog.dismiss();
			// For example, a reply of {"Output":{"Success":"1"}} after long-pressing row 2 removes
			// data[2] and redraws. The activity's cached reply still contains that answer until
			// the next online load replaces it.
			if(Success.equals("1"))
			{
				Success = "";
				data.remove(position_delete);
				fisttime_flag = false;
				notifyDataSetChanged();
			}
			
		}
	}
}
