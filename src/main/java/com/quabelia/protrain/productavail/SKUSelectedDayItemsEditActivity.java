/*
 * Edits a saved product availability entry passed in the intent. Each row shows a sub-category's
 * stock in an EditText and a display toggle, rows can be removed, and a submission date and a
 * store are chosen before saving. StoreAsynch loads the store list from the network, or from
 * cached JSON, and then picks one of two store-spinner setups, which set storeSelected and
 * store_location. Save runs SendAsynch, which posts or queues the edited rows and diverts rows
 * with stock 0 and display NO into productDetailsDeleted; DeleteRecordAsynch then posts or queues
 * those. The adapter, dialogs and watchers all change one shared row list and two position-keyed
 * maps.
 */
package com.quabelia.protrain.productavail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.newchanges.Product1;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the working state of one edit: the entry's row list (reached as both data and
 * editAddInfo.productSubCategoryDetails), the rows queued for deletion, the chosen date and store,
 * and the flags that steer the row delete prompts.
 */
public class SKUSelectedDayItemsEditActivity extends AppCompatActivity{
	ImageLoader imageLoader;
	private ListView listView;
	TextView tvItemSummary, tvSaveChage;
	private TextView tvItemSummaryCount;
	TextAwesome ivSalesM;
	private RelativeLayout rlSubmit;
	TextView spinNoData;
	private RelativeLayout rlInfo;
	SalesEntryEditAdapter adapter;
	private SlidingMenu menu;
	int width;
	int height;
	Dialog builder;
	/**
	 * Rows queued for the delete request. deleteWorkHere adds a row only if no queued row has the
	 * same sales_id, while SendAsynch appends rows directly; DeleteRecordAsynch sends the whole
	 * list and clears it once Success is "1".
	 */
	ArrayList<ProductSubCategoryDetails> productDetailsDeleted = new ArrayList<ProductSubCategoryDetails>();
	/**
	 * Preference key under which StoreAsynch caches the raw store-list JSON; when offline the
	 * cached string is parsed instead of fetching.
	 */
	public static String FILE_NAME = "sales_store";
	/**
	 * Progress dialog shared by all three tasks; each task's onPreExecute replaces it with a new
	 * instance, so it refers to whichever task started last.
	 */
	ProgressDialog Asycdialog;
	Configuration config;
	Locale locale;
	/**
	 * Assigned by the SalesEntryEditAdapter constructor to the list it is given. onCreate passes
	 * editAddInfo.productSubCategoryDetails, so removals and stock or display changes made through
	 * either name affect the same rows.
	 */
	ArrayList<ProductSubCategoryDetails> data;
	Spinner spinStoreLocation;
	/**
	 * Stores parsed by StoreAsynch in response order, including any with an empty store_name1;
	 * spinner lists skip empty names, and storeAtListPos maps a spinner index back into this list.
	 */
	ArrayList<Store> storeArr = new ArrayList<Store>();
	/**
	 * Row position + 1 mapped to the display state last chosen with that row's toggle. getView
	 * lets it override the glyph, and a false entry on a row with stock 0 can open the delete
	 * prompt.
	 */
	Map<Integer, Boolean> mapCheck = new HashMap<Integer, Boolean>();
	/**
	 * Row position + 1 mapped to whether the row's delete controls are visible; a long press sets
	 * it true and a tap sets it false.
	 */
	Map<Integer, Boolean> mapCheckDelete = new HashMap<Integer, Boolean>();
	boolean isFirstViewClick = false;
	boolean isSecondViewClick = false;
	/**
	 * Row that deleteConfirmDialog and deleteConfirmDialogTwo act on; set by the toggle, the long
	 * press and the delete button, and by getView just before it opens the second dialog.
	 */
	int selected_position = 0;
	boolean fisttime_flag = false;
	ArrayList<Product1> arrayList = new ArrayList<Product1>();
	ProductSubCategory editAddInfo;
	ArrayList<ProductSubCategoryDetails> dataTwo;
	/**
	 * Submission date text from the date spinner, sent as submission_date; it is set when the
	 * spinner reports its first selection.
	 */
	String sales_date = "";
	/**
	 * Store whose id and partner fields go into every posted or queued record; both record loops
	 * dereference it, so one of the store setups must have set it before Save.
	 */
	Store storeSelected;
	/**
	 * Entry date from the intent. The date helpers parse it as yyyy-MM-dd and return an empty
	 * string when it does not parse.
	 */
	String selected_date = "";
	/**
	 * Store name sent as store_name; set together with storeSelected by the store setups and the
	 * spinner listeners.
	 */
	String store_location = "";
	boolean deleteFlag = false;
	int firstTime = 1;
	/**
	 * Allows getView to open deleteConfirmDialogTwo. The toggle sets it true; opening that dialog,
	 * any text change in a stock field and Cancel in deleteConfirmDialogThree set it false, so
	 * each toggle to NO prompts at most once.
	 */
	boolean flagCheck = true;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.sku_selection_review_activity);

		// The extras must carry selected_date and the serialized entry under editAddInfo;
		// editAddInfo is dereferenced without a check below, at the adapter and in the store
		// setups.
		Bundle b = getIntent().getExtras();
		if (null != b) {
			selected_date = b.getString("selected_date");
			editAddInfo = (ProductSubCategory)getIntent().getSerializableExtra("editAddInfo");
		}

		tvItemSummaryCount =(TextView)findViewById(R.id.tvItemSummaryCount);
		tvItemSummaryCount.setVisibility(View.GONE);

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		width = displaymetrics.widthPixels;


		// Menu work here
		menu = new SlidingMenu(this);
		// The side menu opens from the right; its frame is filled with MenuFragment further down
		// and is shown by the Menu button.
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(1);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, 0);
		menu.setMenu(R.layout.menu_frame);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// setDisplayOptions with the mask DISPLAY_SHOW_CUSTOM clears just that flag; the next line
		// sets it again, so the custom bar view ends up shown.
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);
		View v = getSupportActionBar().getCustomView();
		// The custom view sits inside the support Toolbar; zeroing the toolbar's padding and
		// content insets lets the custom layout span the full bar width.
		Toolbar parent =(Toolbar)v.getParent();
		parent.setPadding(0,0,0,0);
		parent.setContentInsetsAbsolute(0,0);

		final TextView title = (TextView)v.findViewById(R.id.tvABTitle);
		final Button back = (Button)v.findViewById(R.id.btnBack);
		back.setText(""+getResources().getString(R.string.back));
		back.setVisibility(View.VISIBLE);
		final Button menuButton = (Button)v.findViewById(R.id.btnMenu);
		menuButton.setText(""+getResources().getString(R.string.menu));

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SKUSelectedDayItemsEditActivity.this.finish();
			}
		});
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});
		title.setTextColor(getResources().getColor(R.color.black));
		title.setText(""+getResources().getString(R.string.product_availability));
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		title.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		menuButton.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		back.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		// initViews must run before StoreAsynch starts, because its onPostExecute writes to
		// spinStoreLocation and spinNoData, which are looked up there.
		initViews();
		spinnerWorkHere();

		TextView tvInfo =(TextView)findViewById(R.id.tvInfo);
		tvInfo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvInfo.setText(""+getResources().getString(R.string.cancel));
		rlInfo =(RelativeLayout)findViewById(R.id.rlInfo);
		rlInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SKUSelectedDayItemsEditActivity.this.finish();
			}
		});

		// StoreAsynch.onPreExecute replaces this dialog before it is ever shown.
		Asycdialog = new ProgressDialog(this);
		// onPostExecute runs on the main thread after onCreate returns, so the adapter and
		// editAddInfo set up below are ready when the store setup runs.
		new StoreAsynch().execute();

		productDetailsDeleted.clear();

		// Creating the adapter also points the data field at this same list.
		adapter = new SalesEntryEditAdapter(this, editAddInfo.productSubCategoryDetails);
		listView.setAdapter(adapter);

		// Both branches leave the same visibility; the store setup that runs when StoreAsynch
		// completes sets the final state of the spinner and the label.
		if(!editAddInfo.store_name.equals("")){

			spinNoData.setVisibility(View.GONE);
			spinStoreLocation.setVisibility(View.VISIBLE);

		}else{
			spinNoData.setVisibility(View.GONE);
			spinStoreLocation.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the soft keyboard each time the screen returns to the foreground.
		Util.hideSoftKeyboard2(SKUSelectedDayItemsEditActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onUserInteraction(){
		super.onUserInteraction();
	}

	private void initViews(){
		TextView tvStock =(TextView)findViewById(R.id.tvStock);
		tvStock.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		TextView tvDisplay =(TextView)findViewById(R.id.tvDisplay);
		tvDisplay.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		TextView tvStoreLocation =(TextView)findViewById(R.id.tvStoreLocation);
		tvStoreLocation.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		spinNoData =(TextView)findViewById(R.id.spinNoData);

		spinStoreLocation =(Spinner)findViewById(R.id.spinStoreLocation);
		// Hidden until a store setup chooses between the spinner and the spinNoData label.
		spinStoreLocation.setVisibility(View.GONE);

		spinNoData =(TextView)findViewById(R.id.spinNoData);
		spinNoData.setVisibility(View.GONE);

		listView =(ListView)findViewById(R.id.listView);

		tvItemSummary=(TextView)findViewById(R.id.tvItemSummary);
		tvItemSummary.setTypeface(Login_Activity.HPSimplifiedW01_Light);

		tvItemSummaryCount=(TextView)findViewById(R.id.tvItemSummaryCount);
		tvItemSummaryCount.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		tvSaveChage=(TextView)findViewById(R.id.tvSaveChage);
		tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		tvItemSummary.setText(""+getResources().getString(R.string.edit_submission));
		tvSaveChage.setText(""+getResources().getString(R.string.save_txt));

		ivSalesM=(TextAwesome)findViewById(R.id.ivSalesM);
		ivSalesM.setVisibility(View.VISIBLE);

		rlSubmit=(RelativeLayout)findViewById(R.id.rlSubmit);

		// Save: with rows left, asks for confirmation and then runs SendAsynch; with every row
		// removed, runs DeleteRecordAsynch directly if deletions are queued; with neither, the tap
		// does nothing.
		rlSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(editAddInfo.productSubCategoryDetails.size()>0){
					confirmShowDialog();
				}else{
					if(productDetailsDeleted.size()>0){
						new DeleteRecordAsynch().execute();
					}
				}
			}
		});

		// Opens an email composer through sendMail.
		ivSalesM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMail();
			}
		});
	}

	private void spinnerWorkHere(){

		TextView tvSalesDate =(TextView)findViewById(R.id.tvSalesDate);
		tvSalesDate.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvSalesDate.setText(getResources().getString(R.string.submission_date));

		Spinner spinSalesDate = (Spinner) findViewById(R.id.spinSalesDate);

		// Spinner Drop down elements
		List<String> categories = new ArrayList<String>();
		// Six choices: the entry date first, then 1 to 5 days before it. For an entry date D the
		// list is D, D-1, D-2, D-3, D-4, D-5; if D does not parse, the five earlier entries are
		// empty strings.
		categories.add(""+getDate());
		categories.add(""+getYesterdayDateString());
		categories.add(""+getDayBeforeYesterdayDateString());
		categories.add(""+getDayBeforeYesterday2DateString());
		categories.add(""+getDayBeforeYesterday3DateString());
		categories.add(""+getDayBeforeYesterday4DateString());

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, categories) {
			// Every entry stays selectable; the drop-down override only sets the font of each row.
			@Override
			public boolean isEnabled(int position){
				return true;
			}
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view;
				tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				return view;
			}
		};

		// Drop down layout style
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinSalesDate.setAdapter(dataAdapter);

		// The spinner reports position 0 once after layout, so sales_date starts as the entry date
		// without any user action.
		spinSalesDate.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				TextView tv;
				try {
					// The cast and font change are guarded so that a failure there still lets
					// sales_date be set below.
					tv = (TextView) view;
					tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String category = (String)parent.getItemAtPosition(position);

				sales_date="";
				sales_date = ""+category;

				// Re-resolves storeSelected from store_location by name. The last store with a
				// matching name wins, and with no match storeSelected keeps its value.
				for (int i = 0; i < storeArr.size(); i++) {
					if(store_location.equals(""+storeArr.get(i).store_name1)){
						storeSelected = storeArr.get(i);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void confirmShowDialog() {

		// Kept in the builder field so the button listeners can close it.
		builder = new Dialog(SKUSelectedDayItemsEditActivity.this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.popup_resume_training);
		TextView textViewTitle = (TextView)builder.findViewById(R.id.textViewTitle);
		TextView textViewMsg = (TextView)builder.findViewById(R.id.textViewMsg);
		Button textViewOk = (Button)builder.findViewById(R.id.textViewOk);
		Button textViewCancel = (Button)builder.findViewById(R.id.textViewCancel);

		textViewTitle.setText(""+getResources().getString(R.string.confirmation));

		// The count shown is the row count, except that a single row with stock 0 shows (0).
		// Example: rows with stock 5 and 0 show (2), one row with stock 5 shows (1), and one row
		// with stock 0 shows (0).
		if(editAddInfo.productSubCategoryDetails.size()==1){
			if(editAddInfo.productSubCategoryDetails.get(0).stock==0){
				textViewMsg.setText(getResources().getString(R.string.txt_youhave) +" (0) "+getResources().getString(R.string.product_for_submisstion));
			}else{
				textViewMsg.setText(getResources().getString(R.string.txt_youhave) +" ("+editAddInfo.productSubCategoryDetails.size()+") "+getResources().getString(R.string.product_for_submisstion));
			}
		}else{
			textViewMsg.setText(getResources().getString(R.string.txt_youhave) +" ("+editAddInfo.productSubCategoryDetails.size()+") "+getResources().getString(R.string.product_for_submisstion));
		}

		textViewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewOk.setTextColor(getResources().getColor(R.color.hp_default_color));
		textViewCancel.setTextColor(getResources().getColor(R.color.light_gray));
		builder.show();

		// OK closes the dialog and starts SendAsynch; Cancel only closes it.
		textViewOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				builder.cancel();
				new SendAsynch().execute();
			}
		});

		textViewCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				builder.cancel();
			}
		});
	}

	/**
	 * Views of one row; getView builds a new holder and a new row view on each call, so nothing is
	 * recycled between positions.
	 */
	private class ViewHolder {
		TextView tvSKU;
		EditText tvStockSKUs;
		Button rdDisplay;
		TextAwesome ivDisplay;
		ImageView ivDelete;
		Button btnDelete;
		LinearLayout llbtnDelete;
	}

	/**
	 * Binds each row of the shared list to a stock field, a display toggle and hidden delete
	 * controls, then applies the two position-keyed maps on top of the row data.
	 */
	public class SalesEntryEditAdapter extends BaseAdapter{
		Activity activity;
		ViewHolder viewHolder;
		LayoutInflater inflater;
		TextView textViewItemName;
		ColorStateList colorStateList, colorStateListTitle;
		String title_type = "";
		ImageLoader imageLoader;

		@SuppressLint("WrongConstant")
		public SalesEntryEditAdapter(Activity a, ArrayList<ProductSubCategoryDetails> arr) {
			// Writes the outer data field, which the outer dialogs and delete handlers index with
			// the same positions as this adapter.
			data  = arr;
			activity=a;
			inflater= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Counts the shared list, so rows removed by the delete dialogs disappear on the next
		 * notifyDataSetChanged.
		 */
		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * Ids are positions, so a row's id changes when an earlier row is removed.
		 */
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("WrongConstant")
		public View getView(final int position, View convertView, ViewGroup parent) {
			viewHolder = new ViewHolder();
			// convertView is always replaced by a freshly inflated row, so listeners from an
			// earlier binding never stay on a reused view.
			convertView = inflater.inflate(R.layout.sku_selected_day_edit_activity_cell, null);

			viewHolder.tvStockSKUs = (EditText)convertView.findViewById(R.id.tvStockSKUs);
			viewHolder.tvStockSKUs.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			viewHolder.tvSKU = (TextView)convertView.findViewById(R.id.tvSKU);
			viewHolder.tvSKU.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			viewHolder.tvSKU.setText(""+data.get(position).sub_category_name);
			viewHolder.ivDisplay= (TextAwesome) convertView.findViewById(R.id.ivDisplay);
			viewHolder.rdDisplay= (Button) convertView.findViewById(R.id.rdDisplay);
			viewHolder.ivDelete= (ImageView) convertView.findViewById(R.id.ivDelete);
			viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			viewHolder.ivDelete.setVisibility(View.GONE);
			viewHolder.btnDelete.setVisibility(View.GONE);

			viewHolder.llbtnDelete= (LinearLayout) convertView.findViewById(R.id.llbtnDelete);
			viewHolder.llbtnDelete.setVisibility(View.GONE);

			// Positive stock is shown as text; zero or negative leaves the field empty with the
			// hint 0, so an untouched field reads as empty.
			try {
				if(data.get(position).stock>0){
					viewHolder.tvStockSKUs.setText(""+data.get(position).stock);
				}else if(data.get(position).stock==0 || data.get(position).stock<0){
					viewHolder.tvStockSKUs.setText("");
					viewHolder.tvStockSKUs.setHint("0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Initial glyph and color come from the row's display value: YES gets the highlight
			// color, and any other value gets the gray one.
			if(data.get(position).display.equals("YES")){
				viewHolder.ivDisplay.setText(new String(Character.toChars(Integer.parseInt("e90a",16))));
				viewHolder.ivDisplay.setTextColor(getResources().getColor(R.color.hp_default_color));
			}else{
				viewHolder.ivDisplay.setText(new String(Character.toChars(Integer.parseInt("e901",16))));
				viewHolder.ivDisplay.setTextColor(getResources().getColor(R.color.light_gray));
			}

			// The toggle flips display between YES and NO, records the choice in mapCheck, and
			// sets flagCheck so the rebuild may prompt for deletion when the row has no stock.
			viewHolder.rdDisplay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					selected_position = position;
					flagCheck = true;
					if(!data.get(position).display.equals("YES")){
						data.get(position).display = "YES";
						mapCheck.put(position+1, true);
					}else{
						data.get(position).display = "NO";
						mapCheck.put(position+1, false);
					}
					SalesEntryEditAdapter.this.notifyDataSetChanged();
				}
			});
			
			// map keys are list positions shifted by one
			for (Map.Entry<Integer,Boolean> entry : mapCheck.entrySet()) {
				int key = entry.getKey();
				boolean value = entry.getValue();
				Log.d("aaa", "key: "+key+" , value: "+value);
			
				// Worked example: position 2 with stock 0 toggled to NO stores key 3 as false; on
				// rebuild position 2 matches key 3, the value is false and the stock is 0, so with
				// flagCheck true the delete prompt opens once and flagCheck turns false.
				if(position==key-1){	
							
					// A true entry shows the highlight glyph whatever the row's display text says.
					if(value){
						viewHolder.ivDisplay.setText(new String(Character.toChars(Integer.parseInt("e90a",16))));
						viewHolder.ivDisplay.setTextColor(getResources().getColor(R.color.hp_default_color));
					}else{
						if(data.get(position).stock==0){
									
							// Clearing flagCheck keeps later rebuilds of this row from opening the
							// dialog again.
							if(flagCheck){
								selected_position = position;
								flagCheck = false;
								deleteConfirmDialogTwo(viewHolder.ivDisplay);
							}
								
						}else{
							viewHolder.ivDisplay.setText(new String(Character.toChars(Integer.parseInt("e901",16))));
							viewHolder.ivDisplay.setTextColor(getResources().getColor(R.color.light_gray));
						}
					}
				
				}
			}	

			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					selected_position=position;
					// A long press marks the row so its delete controls are shown. A plain tap
					// hides them again; the long press is consumed, so its release is no tap.
					mapCheckDelete.put(position+1,true); 
					SalesEntryEditAdapter.this.notifyDataSetChanged();
					return true;
				}
			});

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mapCheckDelete.put(position+1, false);
					SalesEntryEditAdapter.this.notifyDataSetChanged();
				}
			});

			// The delete button records the row before opening deleteConfirmDialog, which acts on
			// selected_position.
			viewHolder.btnDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					selected_position = position;
					deleteConfirmDialog();
				}
			});

			// Rows without an entry here keep the delete controls hidden, as set above.
			for (Map.Entry<Integer,Boolean> entry : mapCheckDelete.entrySet()) {
				int key = entry.getKey();
				boolean value = entry.getValue();
				if(position==key-1){
					if(value){
						viewHolder.ivDelete.setVisibility(View.VISIBLE);
						viewHolder.btnDelete.setVisibility(View.VISIBLE);
						viewHolder.llbtnDelete.setVisibility(View.VISIBLE);
					}else{
						viewHolder.ivDelete.setVisibility(View.GONE);
						viewHolder.btnDelete.setVisibility(View.GONE);
						viewHolder.llbtnDelete.setVisibility(View.GONE);
					}
				}
			}
			
			// The watcher is added after the stock text was set, so binding does not write back;
			// each later edit updates the row's stock.
			viewHolder.tvStockSKUs.addTextChangedListener(new EditTextWatcher(position,viewHolder.tvStockSKUs));	
			// The row's stock as bound, which Cancel in the Done-key delete prompt puts back.
			final int stockBound = data.get(position).stock;
			
			
			// On the Done key, a row whose display is NO and whose stock is now 0 opens the delete
			// prompt; returning false leaves the key's default handling in place.
			viewHolder.tvStockSKUs.setOnEditorActionListener(new EditText.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {

					if(arg1==EditorInfo.IME_ACTION_DONE){

						Log.d("aaa", "IME_ACTION_DONE: "+data.get(position).display +" , stock: "+data.get(position).stock+ ", selected_position: "+position+",  stockBound: "+stockBound);

						if(data.get(position).display.equals("NO") && data.get(position).stock==0 ){
							deleteConfirmDialogThree(viewHolder.tvStockSKUs,position,stockBound);
						}

					}
					return false;
				}

			});

			// After each row is built, whichever view holds focus loses it.
			View view = this.activity.getCurrentFocus();
			if (view != null) {        
				view.clearFocus();
			}

			return convertView;
		}

	}
	
	/**
	 * Copies typed stock into the row at its position in editAddInfo.productSubCategoryDetails,
	 * the same list the adapter shows.
	 */
	public class EditTextWatcher implements TextWatcher {

		int position= 0;
		EditText v;


		@Override
		public void afterTextChanged(Editable charSequence) {

		}


		@Override
		public void beforeTextChanged(CharSequence charSequence, int from, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int from, int before, int count) {

			// Any typing turns off the toggle's delete prompt until the toggle is tapped again.
			flagCheck=false;

			try {						

				Log.d("eee", "charSequence1: "+charSequence+", display: "+editAddInfo.productSubCategoryDetails.get(position).display);
				// A positive number becomes the stock, and 0 or an empty field sets stock 0. Text
				// that is not an int, such as a number past the int range, throws and is caught,
				// and a negative number matches no branch; both leave the stock unchanged.
				// Example: typing 12 gives 12, then clearing the field gives 0.
				if(charSequence.length()>0){
					int value = Integer.parseInt(""+charSequence);
					if(value>0){
						editAddInfo.productSubCategoryDetails.get(position).stock = value;
					}else if(value == 0){
						if(editAddInfo.productSubCategoryDetails.get(position).display.equals("YES")){
							editAddInfo.productSubCategoryDetails.get(position).stock = 0;
						}else{
							Log.d("eee", "charSequence2: "+charSequence);		
							editAddInfo.productSubCategoryDetails.get(position).stock = 0;
						}
					}

				}else{

					editAddInfo.productSubCategoryDetails.get(position).stock = 0;
				}				


			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public EditTextWatcher(int position, EditText v) {
			this.position = position;
			this.v = v;
		}
	}

	/**
	 * Queues a row for deletion unless a queued row has an equal sales_id. Example: with a row of
	 * sales_id s already queued, a second row with sales_id s is not added.
	 */
	protected void deleteWorkHere(final ProductSubCategoryDetails productSubCategoryDetail) {
		boolean isFound = true;

		for (int i = 0; i < productDetailsDeleted.size(); i++) {
			if(productDetailsDeleted.get(i).sales_id.equals(productSubCategoryDetail.sales_id)){
				isFound = false;
			}
		}

		if(isFound){
			productDetailsDeleted.add(productSubCategoryDetail);
		}

	}

	/**
	 * Replaces each space with %20; no other character is changed.
	 */
	public String replace(String str){
		String str1 = str.replaceAll(" ", "%20");
		return str1;
	}

	/**
	 * Current local time as yyyy-MM-dd HH:mm:ss; used for both sales_date and offline_sales_date
	 * in every record.
	 */
	public String getTime(){
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return String.valueOf(df.format(c.getTime()));
	} 

	/**
	 * Returns the entry date exactly as passed in the intent; it is the first item of the date
	 * spinner.
	 */
	public String getDate(){
		return selected_date;
	}

	/**
	 * Parses selected_date as yyyy-MM-dd, steps back one day with Calendar.add, which rolls over
	 * month and year boundaries, and formats the result the same way. Any parse failure is
	 * swallowed and yields an empty string.
	 */
	private String getYesterdayDateString() {
        String newFollowUpDate = "";
        try {
            String followUpDate = ""+selected_date;
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(followUpDate));
            calendar.add(Calendar.DATE, -1);
            newFollowUpDate = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
        return newFollowUpDate;
    }
	
	/**
	 * Same steps as getYesterdayDateString with a two-day offset.
	 */
	private String getDayBeforeYesterdayDateString() {
        String newFollowUpDate = "";
        try {
            String followUpDate = ""+selected_date;
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(followUpDate));
            calendar.add(Calendar.DATE, -2);
            newFollowUpDate = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
        return newFollowUpDate;
    }
	
	/**
	 * Same steps with a three-day offset.
	 */
	private String getDayBeforeYesterday2DateString() {
        String newFollowUpDate = "";
        try {
            String followUpDate = ""+selected_date;
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(followUpDate));
            calendar.add(Calendar.DATE, -3);
            newFollowUpDate = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
        return newFollowUpDate;
    }
	
	/**
	 * Same steps with a four-day offset.
	 */
	private String getDayBeforeYesterday3DateString() {
        String newFollowUpDate = "";
        try {
            String followUpDate = ""+selected_date;
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(followUpDate));
            calendar.add(Calendar.DATE, -4);
            newFollowUpDate = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
        return newFollowUpDate;
    }
	
	/**
	 * Same steps with a five-day offset, the oldest choice in the date spinner.
	 */
	private String getDayBeforeYesterday4DateString() {
        String newFollowUpDate = "";
        try {
            String followUpDate = ""+selected_date;
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(followUpDate));
            calendar.add(Calendar.DATE, -5);
            newFollowUpDate = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
        return newFollowUpDate;
    }

	/**
	 * Sends the edited rows: online it posts them with type=edit, and offline it appends them to
	 * the queued edits in preferences. Either way, rows with stock 0 and display NO go to
	 * productDetailsDeleted instead.
	 */
	private class SendAsynch extends AsyncTask<Void, Void, Void>{
		private JSONObject json;
		String Success = "";

		/**
		 * Success is the Output.Success string of the response; when the response is missing or
		 * lacks it, the progress dialog is cancelled and Success stays empty, so onPostExecute
		 * neither deletes nor opens the confirmation screen.
		 */
		private void paserResult(JSONObject result2) {
			try {
				JSONObject resultSurvey = result2.getJSONObject("Output");
				Success = resultSurvey.getString("Success");

			} catch (Exception e) {
				Asycdialog.cancel();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog =new ProgressDialog(SKUSelectedDayItemsEditActivity.this);
			Asycdialog.setMessage(""+Util.LOADING_MESSAGE);
			Asycdialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			if(new ConnectionAPI().checkAllCon(SKUSelectedDayItemsEditActivity.this)){
				JSONObject main = new JSONObject();
				JSONArray jsonArrForPost = new JSONArray();
				String url = Constant.BASE_URL + "mobile/product_availability_submit_api.php?type=edit";

				// Each record repeats the user, store and date fields. storeSelected is
				// dereferenced for every row, so without a selected store the loop throws, the
				// exception is caught below, and nothing is posted.
				int countJ = editAddInfo.productSubCategoryDetails.size();
				try {

					for (int i = 0; i < countJ; i++) {

						json = new JSONObject();
						json.put("user_id", ""+Login_Activity.login_user_id);
						json.put("country_code",""+Login_Activity.login_user_country);
						json.put("sales_id",""+editAddInfo.productSubCategoryDetails.get(i).sales_id);
						json.put("product_id",""+editAddInfo.productSubCategoryDetails.get(i).product_id);
						json.put("product_name",""+editAddInfo.productSubCategoryDetails.get(i).product_name);
						json.put("menu_name",""+editAddInfo.productSubCategoryDetails.get(i).menu_name);
						json.put("category_id",""+editAddInfo.productSubCategoryDetails.get(i).category_id);
						json.put("category_name",""+editAddInfo.productSubCategoryDetails.get(i).category_name);
						json.put("sub_category_id",""+editAddInfo.productSubCategoryDetails.get(i).sub_category_id);
						json.put("sub_category_name",""+editAddInfo.productSubCategoryDetails.get(i).sub_category_name);
						json.put("stock",""+editAddInfo.productSubCategoryDetails.get(i).stock);
						json.put("display",""+editAddInfo.productSubCategoryDetails.get(i).display);
						json.put("sales_date",""+getTime());
						json.put("offline_sales_date",""+getTime());
						json.put("submission_date",""+sales_date);
						json.put("store_name",""+store_location);
						json.put("store_id",""+storeSelected.store_id1);
						json.put("partner_id",""+storeSelected.partner_id1);
						json.put("partner_name",""+storeSelected.partner_name1);

						// entries without stock and display are queued for deletion instead
						if(editAddInfo.productSubCategoryDetails.get(i).stock==0 && editAddInfo.productSubCategoryDetails.get(i).display.equals("NO")){
							productDetailsDeleted.add(editAddInfo.productSubCategoryDetails.get(i));
						}else{
							jsonArrForPost.put(json);
						}
					}
					// Only rows not diverted for deletion are in this array; the whole batch goes
					// out in one request.
					main.put("product_availablity", jsonArrForPost);

					paserResult(new WebService().postData(url, main));

				}catch (Exception se) {
					se.printStackTrace();
				}
			}else{
				WebService web = new WebService();
				// Offline, previously queued edits are read from the preference under
				// OfflineFileUpdate and the new records are appended, so several offline saves
				// build up one array.
				String data = web.getDataFromPreference(SKUSelectedDayItemsEditActivity.this, ""+AsynchSendOfflineProductAvailability.OfflineFileUpdate);
				int countJ = editAddInfo.productSubCategoryDetails.size();
				try {
					JSONObject json = new JSONObject();
					JSONArray jsonArrForPost;
					// An empty stored string starts a fresh array; otherwise the stored text must
					// be a JSON array, or parsing throws and nothing is stored.
					if(data.toString().equals("")){
						jsonArrForPost = new JSONArray();
					}else{
						jsonArrForPost = new JSONArray(data);
					}
					
					for (int i = 0; i < countJ; i++) {

						json = new JSONObject();
						json.put("user_id", ""+Login_Activity.login_user_id);
						json.put("country_code",""+Login_Activity.login_user_country);
						json.put("sales_id",""+editAddInfo.productSubCategoryDetails.get(i).sales_id);
						json.put("product_id",""+editAddInfo.productSubCategoryDetails.get(i).product_id);
						json.put("product_name",""+editAddInfo.productSubCategoryDetails.get(i).product_name);
						json.put("menu_name",""+editAddInfo.productSubCategoryDetails.get(i).menu_name);
						json.put("category_id",""+editAddInfo.productSubCategoryDetails.get(i).category_id);
						json.put("category_name",""+editAddInfo.productSubCategoryDetails.get(i).category_name);
						json.put("sub_category_id",""+editAddInfo.productSubCategoryDetails.get(i).sub_category_id);
						json.put("sub_category_name",""+editAddInfo.productSubCategoryDetails.get(i).sub_category_name);
						json.put("stock",""+editAddInfo.productSubCategoryDetails.get(i).stock);
						json.put("display",""+editAddInfo.productSubCategoryDetails.get(i).display);
						json.put("sales_date",""+getTime());
						json.put("offline_sales_date",""+getTime());
						json.put("submission_date",""+sales_date);
						json.put("store_name",""+store_location);
						json.put("store_id",""+storeSelected.store_id1);
						json.put("partner_id",""+storeSelected.partner_id1);
						json.put("partner_name",""+storeSelected.partner_name1);

						if(editAddInfo.productSubCategoryDetails.get(i).stock==0 && editAddInfo.productSubCategoryDetails.get(i).display.equals("NO")){
							productDetailsDeleted.add(editAddInfo.productSubCategoryDetails.get(i));
						}else{
							jsonArrForPost.put(json);
						}
					}

					web.storeDataInPreference(SKUSelectedDayItemsEditActivity.this, ""+AsynchSendOfflineProductAvailability.OfflineFileUpdate, jsonArrForPost.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Offline, the result counts as success after the attempt, so onPostExecute
				// continues to the delete step or the confirmation screen.
				Success = "1";		
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Asycdialog.cancel();
			
			// Connectivity is checked again here rather than carried over from doInBackground, so
			// the branch reflects the state after the work finished.
			if(new ConnectionAPI().checkAllCon(SKUSelectedDayItemsEditActivity.this)){
				if (Success.equals("1")) {
					// Queued deletions run next and open the confirmation screen themselves; with
					// none queued, the confirmation opens directly.
					if(productDetailsDeleted.size()>0){
						new DeleteRecordAsynch().execute();
					}else{
						Intent intent = new Intent(SKUSelectedDayItemsEditActivity.this, SKUSubmittedConfirmationActivity.class);
						startActivity(intent);
					}
				}
			}else{
				if (Success.equals("1")) {
					if(productDetailsDeleted.size()>0){
						new DeleteRecordAsynch().execute();
					}else{
						Asycdialog.dismiss();
						Intent intent = new Intent(SKUSelectedDayItemsEditActivity.this, SKUSubmittedConfirmationActivity.class);
						startActivity(intent);
					}
				}

				// Offline, this toast is shown whether or not Success is "1".
				Toast toast = Toast.makeText(SKUSelectedDayItemsEditActivity.this, ""+getResources().getString(R.string.the_data_you_have_submitted), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
		}
	}

	/**
	 * Sends productDetailsDeleted: online as one request with type=delete, offline appended to the
	 * queued deletions under OfflineFileDelete. On success the queue is cleared and the
	 * confirmation screen opens.
	 */
	private class DeleteRecordAsynch extends AsyncTask<Void, Void, Void>{
		String Success = "";
		private JSONObject json;
		JSONArray jsonArrForPost;

		private void paserResult(JSONObject result2) {
			try {
				JSONObject resultSurvey = result2.getJSONObject("Output");
				Success = resultSurvey.getString("Success");

			} catch (Exception e) {
				Asycdialog.cancel();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog =new ProgressDialog(SKUSelectedDayItemsEditActivity.this);
			Asycdialog.setMessage(""+Util.LOADING_MESSAGE);
			Asycdialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			if(new ConnectionAPI().checkAllCon(SKUSelectedDayItemsEditActivity.this)){
				
			
			JSONObject main = new JSONObject();
			jsonArrForPost = new JSONArray();
			String url = Constant.BASE_URL + "mobile/product_availability_submit_api.php?type=delete";

			try {

				for (int i = 0; i < productDetailsDeleted.size(); i++) {

					json = new JSONObject();
					json.put("user_id", ""+Login_Activity.login_user_id);
					json.put("country_code",""+Login_Activity.login_user_country);
					json.put("sales_id",""+productDetailsDeleted.get(i).sales_id);
					json.put("product_id",""+productDetailsDeleted.get(i).product_id);
					json.put("product_name",""+productDetailsDeleted.get(i).product_name);
					json.put("menu_name",""+productDetailsDeleted.get(i).menu_name);
					json.put("category_id",""+productDetailsDeleted.get(i).category_id);
					json.put("category_name",""+productDetailsDeleted.get(i).category_name);
					json.put("sub_category_id",""+productDetailsDeleted.get(i).sub_category_id);
					json.put("sub_category_name",""+productDetailsDeleted.get(i).sub_category_name);
					json.put("stock",""+productDetailsDeleted.get(i).stock);
					json.put("display",""+productDetailsDeleted.get(i).display);
					json.put("sales_date",""+getTime());
					json.put("offline_sales_date",""+getTime());
					json.put("submission_date",""+sales_date);
					json.put("store_name",""+store_location);
					json.put("store_id",""+storeSelected.store_id1);
					json.put("partner_id",""+storeSelected.partner_id1);
					json.put("partner_name",""+storeSelected.partner_name1);

					// Records are put at index i, keeping their order from productDetailsDeleted.
					jsonArrForPost.put(i, json);
				}

				main.put("product_availablity", jsonArrForPost);

				paserResult(new WebService().postData(url, main));

			}catch (Exception se) {
				se.printStackTrace();
			}
			}else{

				try {
					WebService web = new WebService();
					// Queued deletions build up the same way as queued edits: read, append, store
					// back.
					String data = web.getDataFromPreference(SKUSelectedDayItemsEditActivity.this, AsynchSendOfflineProductAvailability.OfflineFileDelete);
					JSONObject json = new JSONObject();
					JSONArray jsonArrForPost;
					if(data.equals("")){
						jsonArrForPost = new JSONArray();
					}else{
						jsonArrForPost = new JSONArray(data.toString());
					}
					
					for (int i = 0; i < productDetailsDeleted.size(); i++) {

						json = new JSONObject();
						json.put("user_id", ""+Login_Activity.login_user_id);
						json.put("country_code",""+Login_Activity.login_user_country);
						json.put("sales_id",""+productDetailsDeleted.get(i).sales_id);
						json.put("product_id",""+productDetailsDeleted.get(i).product_id);
						json.put("product_name",""+productDetailsDeleted.get(i).product_name);
						json.put("menu_name",""+productDetailsDeleted.get(i).menu_name);
						json.put("category_id",""+productDetailsDeleted.get(i).category_id);
						json.put("category_name",""+productDetailsDeleted.get(i).category_name);
						json.put("sub_category_id",""+productDetailsDeleted.get(i).sub_category_id);
						json.put("sub_category_name",""+productDetailsDeleted.get(i).sub_category_name);
						json.put("stock",""+productDetailsDeleted.get(i).stock);
						json.put("display",""+productDetailsDeleted.get(i).display);
						json.put("sales_date",""+getTime());
						json.put("offline_sales_date",""+getTime());
						json.put("submission_date",""+sales_date);
						json.put("store_name",""+store_location);
						json.put("store_id",""+storeSelected.store_id1);
						json.put("partner_id",""+storeSelected.partner_id1);
						json.put("partner_name",""+storeSelected.partner_name1);

						jsonArrForPost.put(json);
					}

					web.storeDataInPreference(SKUSelectedDayItemsEditActivity.this, ""+AsynchSendOfflineProductAvailability.OfflineFileDelete, jsonArrForPost.toString());
					// Success is set only after the queue has been stored, unlike the offline path
					// in SendAsynch.
					Success = "1";

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The confirmation screen opens only on success; otherwise the dialog closes and the
			// user stays on this screen with the queue intact.
			Asycdialog.dismiss();
			if (Success.equals("1")) {
				
				productDetailsDeleted.clear();
				Intent intent = new Intent(SKUSelectedDayItemsEditActivity.this, SKUSubmittedConfirmationActivity.class);
				startActivity(intent);

				if(!new ConnectionAPI().checkAllCon(SKUSelectedDayItemsEditActivity.this)){
					Asycdialog.dismiss();
					Toast toast = Toast.makeText(SKUSelectedDayItemsEditActivity.this, ""+getResources().getString(R.string.the_data_you_have_submitted), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			}
		}
	}

	/**
	 * Store fields as read from store_list; a field keeps its empty-string default when its key is
	 * not read.
	 */
	private class Store {
		private String store_id1 = "";
		private String store_name1 = "";
		private String partner_name1 = "";
		private String partner_id1 = "";
	}

	/**
	 * Maps an index among stores with non-empty names to that Store in storeArr, or to null when
	 * the index is out of range. Example: names ["", "A", "B"] give index 0 -> A and 1 -> B, while
	 * 2 or any negative index gives null.
	 */
	private Store storeAtListPos(int listPos) {
		for (int i = 0; i < storeArr.size(); i++) {
			if (!storeArr.get(i).store_name1.equals("")) {
				if (listPos == 0) {
					return storeArr.get(i);
				}
				listPos--;
			}
		}
		return null;
	}

	private class StoreAsynch extends AsyncTask<Void, Void, Void>{

		private JSONObject responseJsonStatus;

		/**
		 * store_name1 is required: an entry without it throws, the outer catch ends parsing, and
		 * the stores read so far remain. The other three keys are read in order inside their own
		 * try, so a missing key leaves that field and every later one empty.
		 */
		private void paserResultStatus(JSONObject parentObject){

			try {

				JSONArray parentArray = parentObject.getJSONArray("store_list");

				for (int i = 0; i < parentArray.length(); i++) {
					JSONObject finalObject = parentArray.getJSONObject(i);
					Store product = new Store();

					product.store_name1 = finalObject.getString("store_name1");
					
					try {
						product.store_id1 = finalObject.getString("store_id1");
						product.partner_name1 = finalObject.getString("partner_name1");
						product.partner_id1 = finalObject.getString("partner_id1");
					} catch (Exception e) {
						Log.d("ddd", "json ex: "+e.getMessage());
					}

					storeArr.add(product);	
				}

			} catch (Exception e) {
				Log.d("ddd", "json ex: "+e.getMessage());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog = new ProgressDialog(SKUSelectedDayItemsEditActivity.this);
			Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
			// Not cancelable, so back presses and outside touches do not dismiss it while the list
			// loads.
			Asycdialog.setCancelable(false);
			Asycdialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				ConnectionAPI con = new ConnectionAPI();
				// Online, the list is fetched for Constant.promo_id and the raw JSON is cached
				// under FILE_NAME; offline, the cached text is parsed, and an empty or invalid
				// cache throws, leaving storeArr empty.
				if(con.checkAllCon(SKUSelectedDayItemsEditActivity.this)){
					String url = Constant.BASE_URL + "mobile/store_list_api1.php?user_id="+Constant.promo_id;
					WebService webService = new WebService();

					responseJsonStatus = webService.getJSONFromUrl(url);
					
					if (responseJsonStatus != null) {
						Util.setPreference(SKUSelectedDayItemsEditActivity.this, responseJsonStatus.toString(), FILE_NAME);
					}
				}else{
					String resource = Util.getPreference(SKUSelectedDayItemsEditActivity.this, FILE_NAME);
					responseJsonStatus = new JSONObject(resource);		
				}

				if (responseJsonStatus != null)
					paserResultStatus(responseJsonStatus);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			boolean isFound = false;
			
			// isFound is true when the entry has no store name and at least one store was loaded,
			// or when its name equals a loaded store's name. Example: an entry for store X with
			// the list [A, B] goes to the deleted-store setup, and an empty list always does.
			for (int i = 0; i < storeArr.size(); i++) {
				if(editAddInfo.store_name.equals("")){
					isFound = true;
				}else if(editAddInfo.store_name.equals(""+storeArr.get(i).store_name1)){
					isFound = true;
				}
			}
			
			if(isFound){
				spinnerStoreLocationWorkHere();
			}else{
				spinnerStoreLocationWorkHereWhenSoreDeleled();
			}
			
			// The dialog closes only after the store spinner has been set up.
			Asycdialog.cancel();
		}
	}

	/**
	 * Handles an entry whose store is not in the list: that store, rebuilt from the entry's own
	 * fields, becomes storeSelected and the grayed, unselectable first spinner row, followed by
	 * every named store.
	 */
	public void spinnerStoreLocationWorkHereWhenSoreDeleled(){

		try {
						
			spinStoreLocation.setVisibility(View.GONE);
			spinNoData.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			
			spinNoData.setVisibility(View.GONE);
			// Position 0 is the saved store, so the initial selection keeps it as storeSelected.
			int pos = 0;

			storeSelected = new Store();
			storeSelected.store_name1 = editAddInfo.store_name;
			storeSelected.store_id1 = editAddInfo.store_id;
			storeSelected.partner_id1 = editAddInfo.partner_id;
			storeSelected.partner_name1 = editAddInfo.partner_name;	
			store_location = editAddInfo.store_name;
			
			List<String> list = new ArrayList<String>();
			list.add(storeSelected.store_name1);

			for (int i = 0; i < storeArr.size(); i++) {
				String country = storeArr.get(i).store_name1;

				if(!country.equals("")){
					list.add(country);
				}
			}

			// Exactly one named store: choosing it replaces the saved store and disables the
			// spinner, so the choice cannot be changed again on this screen.
			if(list.size()==2){
				
				spinStoreLocation.setVisibility(View.VISIBLE);
				spinNoData.setVisibility(View.GONE);

				ArrayAdapter<String> dataSpecialisationsAdapter = new ArrayAdapter<String>(SKUSelectedDayItemsEditActivity.this, 
						android.R.layout.simple_spinner_dropdown_item, list) {
					@Override
					public boolean isEnabled(int position){
						// Row 0 is the saved store and cannot be picked from the drop-down.
						if(position == 0){
							return false;
						}
						else{
							return true;
						}
					}
					@Override
					public View getDropDownView(int position, View convertView,
							ViewGroup parent) {
						View view = super.getDropDownView(position, convertView, parent);
						TextView tv = (TextView) view;
						if(position == 0){
							tv.setTextColor(Color.GRAY);
						}
						else {
							tv.setTextColor(Color.BLACK);
						}
						tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
						return view;
					}
				};
				dataSpecialisationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinStoreLocation.setAdapter(dataSpecialisationsAdapter);
				spinStoreLocation.setSelection(pos);

				spinStoreLocation.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {

						TextView tv = (TextView) view;
						tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

						String category = (String)parent.getItemAtPosition(position);

						// Position 0, reported once after layout, leaves the saved store in place.
						if(position>0) {
							store_location="";
							store_location = ""+category;
							// Spinner rows are shifted by one from the named stores because of the
							// saved store at the top. For example, with list ["Saved", "A"],
							// position 1 selects the first named store.
							storeSelected = storeAtListPos(position-1);
							spinStoreLocation.setEnabled(false);
						} 	
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

			}else if(list.size()>2){
				
				// Several named stores: the same header row, but the spinner stays enabled so the
				// choice can change.
				spinStoreLocation.setVisibility(View.VISIBLE);
				spinNoData.setVisibility(View.GONE);

				ArrayAdapter<String> dataSpecialisationsAdapter = new ArrayAdapter<String>(SKUSelectedDayItemsEditActivity.this, 
						android.R.layout.simple_spinner_dropdown_item, list) {
					@Override
					public boolean isEnabled(int position){
						if(position == 0){
							return false;
						}
						else{
							return true;
						}
					}
					@Override
					public View getDropDownView(int position, View convertView,
							ViewGroup parent) {
						View view = super.getDropDownView(position, convertView, parent);
						TextView tv = (TextView) view;
						if(position == 0){
							tv.setTextColor(Color.GRAY);
						}
						else {
							tv.setTextColor(Color.BLACK);
						}
						tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
						return view;
					}
				};
				dataSpecialisationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinStoreLocation.setAdapter(dataSpecialisationsAdapter);

				spinStoreLocation.setSelection(pos);

				spinStoreLocation.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {

						TextView tv = (TextView) view;
						tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

						String category = (String)parent.getItemAtPosition(position);

						if(position>0) {
							store_location="";
							store_location = ""+category;
							storeSelected = storeAtListPos(position-1);
						} 
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			}else{
				// list always holds the saved store, so this branch means no named store was
				// loaded. With no saved name the store is left empty and tapping the label shows a
				// toast; otherwise the saved store is shown and kept.
				if(editAddInfo.store_name.equals("")){
					storeSelected = new Store();
					spinStoreLocation.setVisibility(View.GONE);
					spinNoData.setVisibility(View.VISIBLE);
					spinNoData.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					spinNoData.setVisibility(View.VISIBLE);
					spinNoData.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Toast toast = Toast.makeText(SKUSelectedDayItemsEditActivity.this, ""+getResources().getString(R.string.you_dont_have_store), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
					});
				}else{
					spinStoreLocation.setVisibility(View.GONE);
					spinNoData.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					spinNoData.setVisibility(View.VISIBLE);
					store_location = editAddInfo.store_name;
					spinNoData.setText(""+editAddInfo.store_name);
					
					storeSelected = new Store();
					storeSelected.store_name1 = editAddInfo.store_name;
					storeSelected.store_id1 = editAddInfo.store_id;
					storeSelected.partner_id1 = editAddInfo.partner_id;
					storeSelected.partner_name1 = editAddInfo.partner_name;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles an entry whose store is in the list, or that has no store: the spinner lists only
	 * named stores and starts on the entry's own store.
	 */
	public void spinnerStoreLocationWorkHere(){

		try {
			
			List<String> list = new ArrayList<String>();
			
			int pos = 0;
		
			for (int i = 0; i < storeArr.size(); i++) {
				String country = storeArr.get(i).store_name1;

				if(!country.equals("")){
					list.add(country);
					// pos is the list index of the entry's store and is used as the spinner
					// position.
					if(editAddInfo.store_name.equals(""+storeArr.get(i).store_name1)){
						pos = list.size() - 1;
					}
				}
			}

			if(list.size()==1){
				spinStoreLocation.setVisibility(View.GONE);
				spinNoData.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				spinNoData.setVisibility(View.VISIBLE);

				// With exactly one named store it is chosen automatically.
				storeSelected = storeAtListPos(0);
				store_location = storeSelected.store_name1;
				spinNoData.setText(""+storeSelected.store_name1);

			}else if(list.size()>1){

				// Several stores: setSelection(pos) makes the spinner report that position once
				// after layout, and its listener then sets store_location and storeSelected.
				// Example: names ["", "A", "B"] and entry store B give list [A, B], pos 1, and
				// storeAtListPos(1) is B.
				spinStoreLocation.setVisibility(View.VISIBLE);
				ArrayAdapter<String> dataSpecialisationsAdapter = new ArrayAdapter<String>(SKUSelectedDayItemsEditActivity.this, 
						android.R.layout.simple_spinner_dropdown_item, list) {
					@Override
					public boolean isEnabled(int position){
						return true;
					}
					@Override
					public View getDropDownView(int position, View convertView,
							ViewGroup parent) {
						View view = super.getDropDownView(position, convertView, parent);
						TextView tv = (TextView) view;
						tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
						return view;
					}
				};
				dataSpecialisationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinStoreLocation.setAdapter(dataSpecialisationsAdapter);
				spinStoreLocation.setSelection(pos);

				spinStoreLocation.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {

						TextView tv = (TextView) view;
						tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

						String category = (String)parent.getItemAtPosition(position);
						store_location="";
						store_location = ""+category;
						// Here there is no header row, so position is the list position of a named store.
						storeSelected = storeAtListPos(position);	
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			}else{
				// No named store is listed. With no saved name, storeSelected is an empty Store
				// and tapping the label shows a toast; otherwise the saved store is rebuilt from
				// the entry's fields and kept.
				if(editAddInfo.store_name.equals("")){
					storeSelected = new Store();
					spinStoreLocation.setVisibility(View.GONE);
					spinNoData.setVisibility(View.VISIBLE);
					spinNoData.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					spinNoData.setVisibility(View.VISIBLE);
					spinNoData.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Toast toast = Toast.makeText(SKUSelectedDayItemsEditActivity.this, ""+getResources().getString(R.string.you_dont_have_store), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
					});
				}else{
					spinStoreLocation.setVisibility(View.GONE);
					spinNoData.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					spinNoData.setVisibility(View.VISIBLE);
					store_location = editAddInfo.store_name;
					spinNoData.setText(""+editAddInfo.store_name);
					
					storeSelected = new Store();
					storeSelected.store_name1 = editAddInfo.store_name;
					storeSelected.store_id1 = editAddInfo.store_id;
					storeSelected.partner_id1 = editAddInfo.partner_id;
					storeSelected.partner_name1 = editAddInfo.partner_name;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks before removing selected_position. Yes queues the row with deleteWorkHere, removes it
	 * from the shared list and refreshes.
	 */
	private void deleteConfirmDialog() {

		final Dialog builder = new Dialog(SKUSelectedDayItemsEditActivity.this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.popup_ok_cancel);
		TextView textViewMsg = (TextView)builder.findViewById(R.id.textViewMsg);
		Button textViewOk = (Button)builder.findViewById(R.id.textViewOk);
		Button textViewCancel = (Button)builder.findViewById(R.id.textViewCancel);

		textViewOk.setText(""+getResources().getString(R.string.yes_text));
		textViewMsg.setText(""+getResources().getString(R.string.you_are_deleting_this_sku_from_your_entry));

		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		builder.show();

		textViewOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				builder.cancel();
				deleteWorkHere(data.get(selected_position));
				editAddInfo.productSubCategoryDetails.remove(selected_position);
				// Both maps are keyed by position, so a removal would shift them onto other rows.
				// Example: with three rows and key 3 held for position 2, removing position 1
				// moves that row to position 1, and key 3 would point at no row.
				mapCheck.clear();
				mapCheckDelete.clear();
				adapter.notifyDataSetChanged();

			}
		});

		textViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				builder.cancel();
			}
		});

	}

	/**
	 * Opened from getView when a row with stock 0 is toggled to NO, and not cancelable. Yes
	 * deletes the row as deleteConfirmDialog does; Cancel turns display back to YES and stores
	 * true in mapCheck, so rebuilds show the highlight and do not prompt again.
	 */
	private void deleteConfirmDialogTwo(final TextAwesome ivDisplay) {

		Log.d("aaa", "deleteConfirmDialogTwo");
		final Dialog builder = new Dialog(SKUSelectedDayItemsEditActivity.this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.popup_ok_cancel);
		builder.setCancelable(false);
		TextView textViewMsg = (TextView)builder.findViewById(R.id.textViewMsg);
		Button textViewOk = (Button)builder.findViewById(R.id.textViewOk);
		Button textViewCancel = (Button)builder.findViewById(R.id.textViewCancel);

		textViewOk.setText(""+getResources().getString(R.string.yes_text));
		textViewMsg.setText(""+getResources().getString(R.string.you_are_deleting_this_sku_from_your_entry));

		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		builder.show();

		textViewOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("aaa", "selected_position: "+selected_position);
				builder.cancel();
				deleteWorkHere(data.get(selected_position));
				editAddInfo.productSubCategoryDetails.remove(selected_position);
				mapCheck.clear();
				mapCheckDelete.clear();
				adapter.notifyDataSetChanged();
			}
		});

		textViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Log.d("aaa", "selected_position2222: "+selected_position);

				builder.cancel();
				ivDisplay.setText(new String(Character.toChars(Integer.parseInt("e90a",16))));
				ivDisplay.setTextColor(getResources().getColor(R.color.hp_default_color));
				mapCheck.put(selected_position+1, true);
				data.get(selected_position).display = "YES";
				adapter.notifyDataSetChanged();
			}
		});

	}
	
	/**
	 * Opened from the Done key for a row with display NO and stock 0, and acts on the position
	 * passed in rather than selected_position. Yes deletes the row; Cancel puts stockBefore back.
	 */
	private void deleteConfirmDialogThree(final EditText tvStockSKUs, final int position, final int stockBefore) {
		final Dialog builder = new Dialog(SKUSelectedDayItemsEditActivity.this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.popup_ok_cancel);
		builder.setCancelable(false);
		TextView textViewMsg = (TextView)builder.findViewById(R.id.textViewMsg);
		Button textViewOk = (Button)builder.findViewById(R.id.textViewOk);
		Button textViewCancel = (Button)builder.findViewById(R.id.textViewCancel);

		textViewOk.setText(""+getResources().getString(R.string.yes_text));
		textViewMsg.setText(""+getResources().getString(R.string.you_are_deleting_this_sku_from_your_entry));

		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		builder.show();

		textViewOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				builder.cancel();
				deleteWorkHere(data.get(position));
				editAddInfo.productSubCategoryDetails.remove(position);
				mapCheck.clear();
				mapCheckDelete.clear();
				adapter.notifyDataSetChanged();
			}
		});

		textViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				builder.cancel();
				// Clearing flagCheck keeps the refresh below from opening deleteConfirmDialogTwo
				// for a row whose mapCheck entry is false.
				flagCheck = false;				
				// The stock is written to the same object twice, through editAddInfo and through
				// data, because both names refer to one list.
				editAddInfo.productSubCategoryDetails.get(position).stock = stockBefore;
				data.get(position).stock = stockBefore;
				adapter.notifyDataSetChanged();
				
			}
		});

	}

	/**
	 * Switches the default locale and the base context's resource configuration to
	 * Splash_Activity.language_code, so the chooser title below is read in that language, then
	 * opens an email chooser with one fixed recipient and an empty subject and body.
	 */
	private void sendMail() {

		// Two Chinese codes map to Locale constants; any other code is passed to the Locale
		// constructor as the language.
		if(Splash_Activity.language_code.equals("zh_Hant")){
			locale = Locale.SIMPLIFIED_CHINESE;
		}else if(Splash_Activity.language_code.equals("zh_Hant_TW")){
			locale  = Locale.TRADITIONAL_CHINESE;
		}else{
			locale = new Locale(Splash_Activity.language_code);
		}

		Locale.setDefault(locale);
		config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics()); 
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "contact@mail.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		// The message/rfc822 type limits the chooser to apps that handle email messages.
		emailIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(emailIntent, ""+getResources().getString(R.string.choose_an_email_client)));
	}
}
