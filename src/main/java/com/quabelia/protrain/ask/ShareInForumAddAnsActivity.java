/*
 * Shows one forum question and its answers in a pull-to-refresh list, and opens another screen for
 * adding an answer. onResume and each pull-to-refresh check the connection: when online they start
 * GetAnswerAsynch, which posts to the answers endpoint, parses the reply into the shared answers
 * object and caches the raw reply under the question id; when offline they parse that cached reply
 * instead. The question_id and answer_count extras read in onCreate feed the request URL, the
 * cache key and the choice to show a progress dialog. The adapter is built over
 * answers.answers_list, the same list object that parsing clears and refills.
 */
package com.quabelia.protrain.ask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareInForumAddAnsActivity extends AppCompatActivity implements OnClickListener
{
	private PullToRefreshListView listView;
	ShareInForumAddAnsAdapter adapter;
	private TextView questionTitle, addedby, tvAddAnser;
	private RelativeLayout addAnser_lay;
	/**
	 * Used both as the request parameter and as the preference key for the cached reply; if the
	 * extras bundle lacks the key, getString yields null and the concatenations below turn it into
	 * the text null.
	 */
	private String question_id="";
	/**
	 * Only compared with zero in onPreExecute; the default of 1 means a missing or non-numeric
	 * extra still shows the loading dialog on first load.
	 */
	private int answer_count = 1;
	/**
	 * Created in onCreate before onResume can run, because both load paths write into it and the
	 * adapter reads its list.
	 */
	list_forum_answers answers;
	private TextView btnBack;
	private SlidingMenu menu;
	boolean screen_log = true;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.add_answer_activity);
		
		initViews();
		Bundle b=getIntent().getExtras();
		if(b!=null)
		{
			question_id=b.getString("question_id");
			// A missing or non-numeric answer_count throws here and is swallowed, leaving the
			// default of 1.
			try{
				answer_count=Integer.parseInt(b.getString("answer_count"));
			}catch(Exception e){}
		}
		// Right-side sliding menu attached to the whole window; its content comes from the
		// MenuFragment placed into menu_frame below and again on each resume.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);

		// set the behind view offset
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		// set the behind view fade degree when scrolling
		menu.setFadeDegree(0.35f);

		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

		// set the sliding menu view
		menu.setMenu(R.layout.menu_frame);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0,ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);           
        getSupportActionBar().setElevation(0);

        View view = getSupportActionBar().getCustomView();
        // The custom action bar view sits inside a Toolbar; zeroing its padding and content insets
        // lets the custom layout span the full width.
        Toolbar parent =(Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
		
		TextView tvABTitle = (TextView)view.findViewById(R.id.tvABTitle);
		// This local Button, not the field of the same name, is the one that receives the finish
		// listener.
		Button btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setText(""+getResources().getString(R.string.back));
		Button btnMenu = (Button)view.findViewById(R.id.btnMenu);
		btnMenu.setVisibility(View.GONE);
		btnMenu.setText(""+getResources().getString(R.string.search));
		
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvABTitle.setText(""+getResources().getString(R.string.question));
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		
		tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		
		answers=new list_forum_answers();
		// Pull-to-refresh repeats the same online/offline load that onResume performs.
		listView.setOnRefreshListener(new OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				refreshView.getLoadingLayoutProxy().setTextTypeface(Login_Activity.HPSimplifiedW01_Bold);
				ConnectionAPI ccd=new ConnectionAPI();
				if(ccd.checkAllCon(ShareInForumAddAnsActivity.this))
				{
					ShareInForumAddAnsActivity This = ShareInForumAddAnsActivity.this;
					new GetAnswerAsynch().execute();
					
				}
				else
				{
					
					// Offline path: reads the reply last cached by GetAnswerAsynch for this
					// question; if it does not parse, the exception is swallowed and answers keeps
					// whatever it already held.
					String answerResponse = Util.getPreference(ShareInForumAddAnsActivity.this, ""+question_id);
					try {
						JSONObject jObjAnswerResponse = new JSONObject(answerResponse);
						paserResult(jObjAnswerResponse);
					} catch (Exception e) {	
					}
					
					// A non-empty cache is shown even if parsing failed, using answers' current
					// values; an empty cache hides the add-answer row and shows a toast instead.
					if(!answerResponse.equals("")){
					questionTitle.setText(""+answers.questions);
					addedby.setText(getResources().getString(R.string.added_by)+" ("+answers.questioned_by+"), "+answers.questioned_date);
					listView.onRefreshComplete();
					 adapter=new ShareInForumAddAnsAdapter(ShareInForumAddAnsActivity.this, answers.answers_list);
					 listView.setAdapter(adapter);
					}
					else{
						addAnser_lay.setVisibility(View.GONE);
						Toast t= Toast.makeText(ShareInForumAddAnsActivity.this, ""+getResources().getString(R.string.unable_to_view_forum), Toast.LENGTH_LONG);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
						
					}
				}
			}

			public void onRefresh() {
				
			}
		});
  
	}
	/**
	 * Must run after setContentView so the lookups find the layout's views; the add-answer row
	 * routes its clicks to this activity's onClick.
	 */
	private void initViews()
	{
		questionTitle = (TextView) findViewById(R.id.questionTitle);
		addedby = (TextView) findViewById(R.id.addedby);
		tvAddAnser = (TextView) findViewById(R.id.tvAddAnser);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		addAnser_lay = (RelativeLayout) findViewById(R.id.addAnser_lay);
		addAnser_lay.setOnClickListener(this);
		
		questionTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		addedby.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvAddAnser.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
	}
	@Override
	public void onClick(View v)
	{

		// When online, opens the add-answer screen with the question id; on return onResume
		// reloads, so a newly posted answer appears. When offline, only a toast is shown.
		if(v.getId() == R.id.addAnser_lay)
		{
			ConnectionAPI ccd=new ConnectionAPI();
			if(ccd.checkAllCon(this))
			{
				Intent i=new Intent(ShareInForumAddAnsActivity.this, ShareInFAddAnswerActivity.class);
				i.putExtra("question_id", ""+question_id);
				startActivity(i);
			}
			else
			{
				Toast t= Toast.makeText(this, ""+getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}
	}
	/**
	 * Mirrors the first object of the reply's list_forum_answers array; the empty-string defaults
	 * are what the header shows before any parse succeeds.
	 */
	public class list_forum_answers
	{
		public String questions="";
		public String questioned_by="";
		public String questioned_date="";
		ArrayList <answer> answers_list = new ArrayList <answer>();
	}
	/**
	 * One entry of answers_list; answer_id is what the adapter sends when deleting.
	 */
	public class answer
	{
		public String answer_id="";
		public String answers="";
		public String answered_by="";
		public String answered_date="";
	}
	/**
	 * The stream carries the response between the two try blocks of getJSONFromUrl; the static
	 * fields are shared by every instance and overwritten on each call.
	 */
	public InputStream is;
    static JSONObject jObj = null;
    static String json = "";
    static String result = "";
	/**
	 * Takes only element 0 of list_forum_answers, sets the three question fields, then clears and
	 * refills the answer list in reply order. Any missing key or a null argument throws and is
	 * swallowed, keeping whatever was already assigned: for example, a reply without answers_list
	 * updates the question text, by and date but leaves the old answers, because the clear comes
	 * after that lookup.
	 */
	private void paserResult(JSONObject jObjAnswerResponse) 
	{
	try {

			JSONArray jaAnswerList = jObjAnswerResponse.getJSONArray("list_forum_answers");
			JSONObject joAnswerDetail = jaAnswerList.getJSONObject(0);
			answers.questions = joAnswerDetail.getString("questions");
			answers.questioned_by = joAnswerDetail.getString("questioned_by");
			answers.questioned_date = joAnswerDetail.getString("questioned_date");
			JSONArray answers_list = joAnswerDetail.getJSONArray("answers_list");
			// Clearing before appending keeps a reload from duplicating answers; the list object
			// itself is kept, so an existing adapter sees the new contents.
			answers.answers_list.clear();
			for (int i = 0; i < answers_list.length();i++) 
			{
				JSONObject jo = answers_list.getJSONObject(i);
				answer answerDatail = new answer();
				
				answerDatail.answer_id = jo.getString("answer_id");
				answerDatail.answers = jo.getString("answers");
				answerDatail.answered_by = jo.getString("answered_by");
				answerDatail.answered_date = jo.getString("answered_date");
				
				answers.answers_list.add(answerDatail);
			}
			
		} catch (Exception e1) 
		{
		}
	}
	
	/**
	 * Runs on the background thread from doInBackground; sends a POST with no body, the parameters
	 * being in the URL's query string. It returns null if the request fails, the body cannot be
	 * read or the text is not a JSON object.
	 */
	public  JSONObject getJSONFromUrl(String url) 
	{
		// For Get Json String
		 try {
	            DefaultHttpClient httpClient = new DefaultHttpClient();    
	    	        HttpPost httpPost = new HttpPost(url);  
					BasicHttpParams httpParameters = new BasicHttpParams();
					HttpClient client = new DefaultHttpClient(httpParameters);
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity httpEntity = response.getEntity();   
					is = httpEntity.getContent();
					
	       } catch (Exception e)
	        {
	            Log.d("aaa :",  "d : "+e.getMessage());
	            return null;
	        }		
		     try 
		     {
		            // Decodes each byte as one ISO-8859-1 character, with an 8-character read
		            // buffer.
		            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
		            StringBuilder sb = new StringBuilder();
		            String line = null;
		            while ((line = reader.readLine()) != null) {
		                // readLine strips line terminators, so a newline is appended back after
		                // each line.
		                sb.append(line + "\n");
		            }
		            is.close();
		            result = sb.toString();
		            Log.d("aaa","result : "+result);
		        } catch (Exception e) 
		        {
		            Log.e("aaa :", "hello : " + e.getMessage());
		            return null;
		        }

		        // try parse the string to a JSON object
		        try 
		        {
		            // On success the returned object is the static jObj, which the next call
		            // replaces.
		            jObj = new JSONObject(result);
		        } catch (JSONException e) 
		        {
		            Log.e("JSON Parser", "Error parsing data " + e.toString());
		            jObj = null;
		        }
		        // return JSON object
		        return jObj;
		   }
	
	/**
	 * Copies the stored session into Login_Activity's static fields before loading, since the
	 * request URL reads login_user_id from there.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		SessionManager sm = new SessionManager(ShareInForumAddAnsActivity.this);
		Login_Activity.login_user_id = sm.getUserId();
		Login_Activity.login_user = sm.getUserFName()+ " " +sm.getUserLName();
		Login_Activity.login_user_id = sm.getUserId();
		Login_Activity.login_user_type = sm.getUserType();
		Login_Activity.login_user_f_name = sm.getUserFName();
		Login_Activity.login_user_l_name = sm.getUserLName();
		Login_Activity.login_user_mobile = sm.getMobile();
		// Integer.parseInt needs the stored user id to be a decimal integer string; any other
		// value throws here, uncaught.
		Constant.promo_id = Integer.parseInt(sm.getUserId());
		ConnectionAPI ccd=new ConnectionAPI();
		// Same online/offline branching as the pull-to-refresh listener, run on every return to
		// this screen.
		if(ccd.checkAllCon(ShareInForumAddAnsActivity.this))
		{
			new GetAnswerAsynch().execute();
		}
		else
		{
		String answerResponse = Util.getPreference(this, ""+question_id);
		try {
			JSONObject jsonObjectMain = new JSONObject(answerResponse);
			paserResult(jsonObjectMain);
		} catch (Exception e) {	
		}
		
		 if(!answerResponse.equals("")){
					questionTitle.setText(""+answers.questions);
					addedby.setText(getResources().getString(R.string.added_by)+" ("+answers.questioned_by+"), "+answers.questioned_date);
					listView.onRefreshComplete();
				    adapter=new ShareInForumAddAnsAdapter(ShareInForumAddAnsActivity.this, answers.answers_list);
				    listView.setAdapter(adapter);
			}else{
				addAnser_lay.setVisibility(View.GONE);
				Toast t= Toast.makeText(ShareInForumAddAnsActivity.this, ""+getResources().getString(R.string.unable_to_view_forum), Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				
			}
		}
	}
	@Override
	protected void onStop() 
	{
		 super.onStop();
		 screen_log = false;
	
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		
	}
	private class GetAnswerAsynch extends AsyncTask<Void, Void, Void> {
		private JSONObject jsonResponse;
		ProgressDialog Asycdialog = new ProgressDialog(ShareInForumAddAnsActivity.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog appears only on a load with no answers yet and a positive answer_count:
			// with an answer_count extra of "0" no dialog appears, and reloads with answers
			// present skip it. Dismissing a dialog that was never shown has no effect.
			if (answers.answers_list.size() == 0 && answer_count>0) {
				Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
				Asycdialog.setCancelable(false);
				Asycdialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// question_id and the user id are inserted into the query string as they are.
			String url = Constant.BASE_URL + "mobile/listForumAnswers.php?question_id="
					+ question_id + "&user_id="+Login_Activity.login_user_id;
			
			// A null reply makes paserResult throw and swallow, so the screen redraws with the
			// previous values.
			jsonResponse = getJSONFromUrl(url);
			Log.d("ddd", "url1234: " + url);
			Log.d("ddd", "json1234: " + json);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Parsed on the UI thread: the shown adapter reads answers.answers_list.
			paserResult(jsonResponse);

			Asycdialog.dismiss();
			
			questionTitle.setText(""+answers.questions);
			addedby.setText(getResources().getString(R.string.added_by)+" ("+answers.questioned_by+"), "+answers.questioned_date);
			listView.onRefreshComplete();
			// An adapter is created when there are answers, or when one already exists so an
			// emptied list replaces the old rows; a first load with zero answers leaves the list
			// without an adapter.
			if (answers.answers_list.size() > 0 || adapter != null) {
			  adapter=new ShareInForumAddAnsAdapter(ShareInForumAddAnsActivity.this, answers.answers_list);
			  listView.setAdapter(adapter);
			}
			// Only non-null replies are cached, so the offline view keeps the last reply that
			// parsed as JSON.
			if (jsonResponse != null) {
				Util.setPreference(ShareInForumAddAnsActivity.this, jsonResponse.toString(), ""+question_id);
			}

			Log.d("aaa", "answerResponse: "
					+ Util.getPreference(ShareInForumAddAnsActivity.this, ""+question_id));
		}
	}
}
