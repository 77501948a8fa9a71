/*
 * Shows a review screen for the static checkout list held by SubmitRangeAndStockActivity, where
 * the user edits each row's stock count and display flag, deletes rows, picks a submission date
 * and a store, then submits. onCreate builds the sliding menu and action bar, binds the list
 * adapter, fills the date spinner and starts StoreAsynch, which loads the store list online or
 * from a cached copy and then fills the store spinner. Row edits write straight into the shared
 * list through EditTextWatcher and click listeners. mapCheck and mapCheckDelete, keyed by row
 * position plus one, carry display and delete-control state across re-binds. Submitting runs
 * SendAsynch, which posts one JSON object per row, or appends them to a queue in preferences when
 * offline. On success it opens the confirmation screen and clears the list.
 */
package com.quabelia.protrain.productavail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.newchanges.Product1;
import com.quabelia.protrain.newchanges.SalesCheckout;
import com.quabelia.protrain.newchanges.Sales_Product;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.lang.reflect.Type;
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
 * Extends AppCompatActivity so getSupportActionBar and getSupportFragmentManager are available;
 * onCreate dereferences the support action bar directly, so the activity's theme has to provide
 * one.
 */
public class SKUSelectionReviewActivity extends AppCompatActivity {
	
	
	public static String FILE_NAME_SvSalesCheckout = "SvSales";
	/**
	 * Preference key under which StoreAsynch caches the raw store-list response when online, and
	 * from which it reads that response back when offline.
	 */
	public static String FILE_NAME = "store_location";
	
	/**
	 * Store spinner entries built by spinnerStoreLocationWorkHere: a hint string at index 0
	 * followed by each non-empty store name. It stays null until StoreAsynch's onPostExecute runs,
	 * and rlSubmit's click handler reads its size to choose what to do.
	 */
	List<String> categoriesStore;
	/**
	 * Stores parsed from the store-list response, in response order; its indexes do not line up
	 * with categoriesStore, because stores with empty names are skipped there.
	 */
	ArrayList<Store> storeArr = new ArrayList<Store>();
	/**
	 * Store whose id, partner id and partner name go into every submitted row; set automatically
	 * for a single store, by the spinner for several, or to an empty Store when there are none.
	 */
	Store storeSelected; 
	  
	private ListView listView;
	int width, height;
	ArrayList<Sales_Product> sales_Products = new ArrayList<Sales_Product>();
	TextView tvItemSummary, tvSaveChage;
	TextAwesome ivSalesM;
	private RelativeLayout rlSubmit, rlInfo;
	boolean isFirstViewClick = false, isSecondViewClick = false;
	
	/**
	 * Display-flag overrides keyed by row position plus one (row 0 is key 1); getView applies them
	 * after the base binding, and they are cleared whenever a row is removed because removal
	 * shifts positions.
	 */
	Map<Integer, Boolean> mapCheck = new HashMap<Integer, Boolean>();
	/**
	 * Delete-control visibility keyed the same way as mapCheck; true shows the row's delete icon
	 * and button, false hides them.
	 */
	Map<Integer, Boolean> mapCheckDelete = new HashMap<Integer, Boolean>();
 
	ArrayList<Product1> arrayList = new ArrayList<Product1>();
	  
	/**
	 * The submit confirmation dialog, kept in a field so its own OK and Cancel listeners can
	 * cancel it.
	 */
	Dialog builder;
	
	ImageLoader imageLoader;
	
	private TextView tvItemSummaryCount;
	/**
	 * sales_date is written by the date spinner and sent as submission_date; store_location holds
	 * the chosen store's name and stays empty until one is chosen.
	 */
	String sales_date = "", store_location = "";
	Spinner spinStoreLocation;

	/**
	 * Row targeted by deleteConfirmDialog and deleteConfirmDialogTwo; set by a long-press and by
	 * getView when a zero-stock row has its display flag cleared.
	 */
	int selected_position = 0;
	/**
	 * Set while deleteConfirmDialogTwo is open, so the re-binds that follow don't open a second
	 * prompt for the same row.
	 */
	boolean deletePromptTwoShowing = false;
	
	/**
	 * Progress dialog shared by both async tasks; each onPreExecute replaces it with a new one, so
	 * a task's onPostExecute dismisses whichever dialog was created last.
	 */
	ProgressDialog Asycdialog;

	ArrayList<SalesCheckout> productDetailsDeleted = new ArrayList<SalesCheckout>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sku_selection_review_activity);
		  
		tvItemSummaryCount = (TextView) findViewById(R.id.tvItemSummaryCount);
		// Both start hidden; the store spinner is made visible only when StoreAsynch finds more
		// than one named store.
		tvItemSummaryCount.setVisibility(View.GONE);

		spinStoreLocation = (Spinner) findViewById(R.id.spinStoreLocation);
		spinStoreLocation.setVisibility(View.GONE);
   
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		
        // configure the SlidingMenu
        menu = new SlidingMenu(this);
		// The menu slides in from the right and can be opened by swiping anywhere; its content
		// comes from MenuFragment, placed into menu_frame further down.
		menu.setMode(SlidingMenu.RIGHT);
		// Here we set the Touch Mode. With TOUCHMODE_FULLSCREEN the menu can be
		// opened by swiping anywhere on the screen, with TOUCHMODE_MARGIN only
		// from the edge.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// Set the size of the shadow
		menu.setShadowWidthRes(R.dimen.shadow_width);
		// Set the shadow
		menu.setShadowDrawable(R.drawable.shadowright);
		// Set the width, which is added to the actual screen width, what do we
		// need for the Menu
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		// Set the degree of fading at the opening of the menu, 0.0f
		// means that there is no fading
		menu.setFadeDegree(0.35f);
		// Set the slidingmenu to the respective Activity
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

		// Set the Behind View
		menu.setMenu(R.layout.menu_frame);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The mask argument limits the change to the custom-view flag, which the next call turns
		// back on, so the layout set by setCustomView is what appears.
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);
		
		View v = getSupportActionBar().getCustomView();
		// The custom view sits inside the support Toolbar; zero padding and content insets let the
		// custom layout span the full bar width.
		Toolbar parent =(Toolbar) v.getParent();
		parent.setPadding(0,0,0,0);
		parent.setContentInsetsAbsolute(0,0);
		TextView tvABTitle = (TextView) v.findViewById(R.id.tvABTitle);
		
		Button btnBack = (Button) v.findViewById(R.id.btnBack);
		btnBack.setText(""+getResources().getString(R.string.back));
		btnBack.setVisibility(View.VISIBLE);
		
		Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
		btnMenu.setText(""+getResources().getString(R.string.menu));
		
		btnBack.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// After finishing, a list holding only one row named with the no_product string is
				// emptied, so the shared list is left empty rather than holding just that
				// placeholder row.
				finish();
				
				if( SubmitRangeAndStockActivity.salesCheckouts.size() == 1 && SubmitRangeAndStockActivity.salesCheckouts.get(0).product_name.equals(""+getResources().getString(R.string.no_product)) ) {
					SubmitRangeAndStockActivity.salesCheckouts.clear();
				}
			}
		});
		btnMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});
		
		tvABTitle.setTextColor(getResources().getColor(R.color.black));
		tvABTitle.setText(""+getResources().getString(R.string.product_availability));			
		// MenuFragment fills the menu_frame container that exists only because menu.setMenu
		// inflated menu_frame just above, so this has to come after that call.
		getSupportFragmentManager()
		 .beginTransaction()
		 .replace(R.id.menu_frame, new MenuFragment())
		 .commit();
		
		// The typefaces are static fields of Login_Activity and are applied here as they are.
		tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		
		
		// initViews assigns listView, so it has to run before the adapter is set on the next
		// lines.
		initViews();
   
		tvItemSummaryCount.setText(""+SubmitRangeAndStockActivity.salesCheckouts.size());
		
		// A lone row with flagDisplay false and a count of zero or less counts as nothing entered,
		// so no adapter is bound and the label reads 0; otherwise the adapter wraps the shared
		// list itself, so edits and removals made through it change
		// SubmitRangeAndStockActivity.salesCheckouts directly.
		if( SubmitRangeAndStockActivity.salesCheckouts.size() == 1  ) {
			
			if(   !SubmitRangeAndStockActivity.salesCheckouts.get(0).flagDisplay && SubmitRangeAndStockActivity.salesCheckouts.get(0).count <= 0  ) {
				tvItemSummaryCount.setText("0");
			}else {
				adapter = new SubcategoryAdapter(SKUSelectionReviewActivity.this,
						SubmitRangeAndStockActivity.salesCheckouts);
				listView.setAdapter(adapter);
			}
			
		}else {			
			adapter = new SubcategoryAdapter(SKUSelectionReviewActivity.this,
					SubmitRangeAndStockActivity.salesCheckouts);
			listView.setAdapter(adapter);			
		}   
		
		// The date spinner is filled at once; the store spinner waits for StoreAsynch, started
		// last below.
		spinnerWorkHere();   
		TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
		tvInfo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
		rlInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same exit path as the Back button, including clearing a list that holds only the
				// no_product row.
				finish();
				if( SubmitRangeAndStockActivity.salesCheckouts.size() == 1 && SubmitRangeAndStockActivity.salesCheckouts.get(0).product_name.equals(""+getResources().getString(R.string.no_product)) ) {
					SubmitRangeAndStockActivity.salesCheckouts.clear();
				}
			}
		});
		
		// Loads stores off the main thread; spinnerStoreLocationWorkHere runs from its
		// onPostExecute, and until then categoriesStore is null.
		new StoreAsynch().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Hides any soft keyboard each time the screen comes back to the foreground.
		Util.hideSoftKeyboard2(SKUSelectionReviewActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}
	
	Configuration config;
	Locale locale;
	
	SubcategoryAdapter adapter;
	
	private void initViews() {
		
		// Assigned here and used by onCreate to bind the adapter right after this method returns.
		listView = (ListView) findViewById(R.id.listView);
		  
		TextView tvStock = (TextView) findViewById(R.id.tvStock);		    
		tvStock.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		  
		TextView tvDisplay = (TextView) findViewById(R.id.tvDisplay);			    
		tvDisplay.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		
		tvItemSummary = (TextView) findViewById(R.id.tvItemSummary);
		tvItemSummary.setTypeface(Login_Activity.HPSimplifiedW01_Light);		
		   
		// Looks up the same view onCreate already found, this time only to set its font.
		tvItemSummaryCount = (TextView) findViewById(R.id.tvItemSummaryCount);
		tvItemSummaryCount.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		   
		tvSaveChage = (TextView) findViewById(R.id.tvSaveChage);
		tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
	 	
		ivSalesM = (TextAwesome) findViewById(R.id.ivSalesM);
		ivSalesM.setVisibility(View.VISIBLE);
		
		rlSubmit = (RelativeLayout) findViewById(R.id.rlSubmit);		
		rlSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Three cases by categoriesStore size, which counts the hint plus the store names.
				// With several stores, one must have been picked; for example two stores give
				// three entries, and until the user picks one store_location is empty, so the
				// toast below is shown. With only the hint (no stores), the confirmation opens
				// without a store, and nothing happens for an empty list. An empty list with a
				// chosen store gets the please-select-a-product dialog.
				if(categoriesStore.size() > 1 && !store_location.equals("") ) {  
					
					if(SubmitRangeAndStockActivity.salesCheckouts.size() > 0) {   			
						confirmShowDialog();
						 			
					}else {
						String s = ""+getResources().getString(R.string.please_select_at_least_one_product);
						Util.ShowDialogOk(SKUSelectionReviewActivity.this, ""+s);
					}
					
	 			}else  if(categoriesStore.size() == 1 ) {
	 				// In this case storeSelected is the empty Store set in
	 				// spinnerStoreLocationWorkHere, so the rows go out with empty store and
	 				// partner fields.
	 				if(SubmitRangeAndStockActivity.salesCheckouts.size() > 0) {   			
						confirmShowDialog();
						 			
					}
	 				
	 			}else {
					
	 				Toast toast = Toast.makeText(SKUSelectionReviewActivity.this, ""+getResources().getString(R.string.please_select_store_loca), Toast.LENGTH_LONG);
			          toast.setGravity(Gravity.CENTER, 0, 0);
			          toast.show();
	 			}
			}
		});
		
		ivSalesM.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens an email chooser; sendMail also changes the app locale first.
				sendMail();	 
			}
		});
		
	}
	
	private SlidingMenu menu;
	
	private void spinnerWorkHere() {   
		TextView tvSalesDate = (TextView) findViewById(R.id.tvSalesDate);
		tvSalesDate.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvSalesDate.setText(getResources().getString(R.string.submission_date));
		
		Spinner spinSalesDate = (Spinner) findViewById(R.id.spinSalesDate);
		
		// Spinner Drop down elements: today and the five days before
		List<String> categories = new ArrayList<String>();
		// Six choices: today first, then one to five days back, each formatted yyyy-MM-dd by the
		// helpers further down.
		categories.add(""+getDate());
		categories.add(""+getYesterdayDateString());
		categories.add(""+getDayBeforeYesterdayDateString());
		categories.add(""+getDayBeforeYesterday2DateString());
		categories.add(""+getDayBeforeYesterday3DateString());
		categories.add(""+getDayBeforeYesterday4DateString());
		 
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SKUSelectionReviewActivity.this, android.R.layout.simple_spinner_dropdown_item, categories) { 
		   
		   @Override
	        public View getDropDownView(int position, View convertView, ViewGroup parent) {   
	            
		         View v = super.getDropDownView(position, convertView, parent);
	            
	            TextView tv = (TextView) v;
	            tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
	            return v;
	        }
		    
		   @Override
		      public boolean isEnabled(int position) {
		         return true;
		      }
		     
		};
		  
		// Drop down layout style
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 
		// attaching data adapter to spinner
		spinSalesDate.setAdapter(dataAdapter);
		 
		spinSalesDate.setOnItemSelectedListener(new OnItemSelectedListener() {
  
			@Override  
	       public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// The selected view comes from simple_spinner_dropdown_item, whose root is a
				// TextView, so the cast holds.
				TextView tv = (TextView) view;
				
				tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				// On selecting a spinner item
	            String item = (String) parent.getItemAtPosition(position);
	             
	            // A spinner also reports its first selection once its adapter is set, so
	            // sales_date becomes today's date without any user action.
	            sales_date = "";
	            sales_date = ""+item;
			}
	        
			@Override
	        public void onNothingSelected(AdapterView<?> parent) {
				
	        }
	    });		    
	}
	
	/**
	 * Builds the submit confirmation on the popup_resume_training layout; OK checks the list again
	 * and starts SendAsynch, while Cancel only closes the dialog.
	 */
	private void confirmShowDialog() {
		builder = new Dialog(SKUSelectionReviewActivity.this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.popup_resume_training);
		final TextView textViewTitle = (TextView) builder.findViewById(R.id.textViewTitle);
		TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
		Button textViewOk = (Button) builder.findViewById(R.id.textViewOk);
		Button textViewCancel = (Button) builder.findViewById(R.id.textViewCancel);
		
		textViewTitle.setText(""+getResources().getString(R.string.confirmation));
		// The message embeds the current row count; for 3 rows it reads as the txt_youhave string,
		// then "(3)", then the product_for_submisstion string.
		textViewMsg.setText(getResources().getString(R.string.txt_youhave)+" ("+SubmitRangeAndStockActivity.salesCheckouts.size()+") "+getResources().getString(R.string.product_for_submisstion));
		
		textViewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		
		textViewOk.setTextColor(getResources().getColor(R.color.hp_default_color));
		textViewCancel.setTextColor(getResources().getColor(R.color.light_gray));
		
		builder.show(); 
				
		textViewOk.setOnClickListener(new OnClickListener() {
			
			@Override	
			public void onClick(View v) {
				builder.cancel();
				// Guard so SendAsynch never starts for an empty list.
				if(SubmitRangeAndStockActivity.salesCheckouts.size() > 0 ) {
					new SendAsynch().execute();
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
	
	/**
	 * Serialises the whole list with Gson into one JSON string under key "myJson1" in the private
	 * "Sales1" preference file; commit writes it synchronously. loadSharedPreferencesLogList reads
	 * the same key back.
	 */
	public static void saveSharedPreferencesLogList(Context context,
			List<SalesCheckout> userList) {
		SharedPreferences mPrefs = context.getSharedPreferences("Sales1", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = mPrefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(userList);
		prefsEditor.putString("myJson1", json);
		prefsEditor.commit();
	}
	
	/**
	 * Returns a new empty list when nothing is stored under "myJson1". Otherwise Gson rebuilds the
	 * list from that string.
	 */
	public static List<SalesCheckout> loadSharedPreferencesLogList(Context context) {
		List<SalesCheckout> savedList = new ArrayList<SalesCheckout>();
		SharedPreferences mPrefs = context.getSharedPreferences("Sales1", MODE_PRIVATE);
		Gson gson = new Gson();
		String json = mPrefs.getString("myJson1", "");
		if (json.isEmpty()) {
			savedList = new ArrayList<SalesCheckout>();
		} else {
			// An anonymous TypeToken subclass is needed because List<SalesCheckout> loses its
			// element type at runtime, and Gson needs it to build SalesCheckout objects.
			Type type = new TypeToken<List<SalesCheckout>>() {
			}.getType();
			savedList = gson.fromJson(json, type);
		}
		
		return savedList;
	}
	
	/**
	 * Sends or queues every row of the shared list; Success becomes "1" on a server reply of "1"
	 * or after queuing offline, and onPostExecute acts only on that value.
	 */
	private class SendAsynch extends AsyncTask<Void, Void, Void> {
		private JSONObject json;
		String Success = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
					
			Asycdialog = new ProgressDialog(SKUSelectionReviewActivity.this);
			Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
            Asycdialog.show();    
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			WebService service = new WebService();
             
            // The size is read once; the loops below index the shared static list up to this
            // count.
            int size = SubmitRangeAndStockActivity.salesCheckouts.size();
            
            Log.d("ddd", "size-------: "+size);
            
			try {
				// checkAllCon chooses between posting now and appending to the offline queue
				// below.
				if(new ConnectionAPI().checkAllCon(SKUSelectionReviewActivity.this)) {
			
					final String url2 = Constant.BASE_URL + "mobile/product_availability_submit_api.php?type=new";				
					
			         
			         JSONObject root = new JSONObject();
			         JSONArray product_arr =  new JSONArray();
					
		         	
			         // Each row becomes one object that repeats the user, country and store fields
			         // next to its own product fields; sales_id is always "0".
			         for(int i = 0; i < size; i++) {
			 
				         JSONObject productObj = new JSONObject();
				         
				         productObj.put("sales_id", "0");
				         productObj.put("user_id", ""+Login_Activity.login_user_id);
			             
				         productObj.put("country_code", ""+Login_Activity.login_user_country);
			             productObj.put("store_name", ""+store_location);
			             // Reads storeSelected, which spinnerStoreLocationWorkHere sets; in the
			             // no-store case it is an empty Store, so these three values are empty
			             // strings.
			             productObj.put("store_id", ""+storeSelected.store_id1);
			             productObj.put("partner_id", ""+storeSelected.partner_id1);
			             productObj.put("partner_name", ""+storeSelected.partner_name1);
			             
			             
			             productObj.put("product_id", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).product_id);
			             productObj.put("product_name", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).product_name);
			             productObj.put("menu_name", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).menu_name);
			             productObj.put("category_id", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).category_id);

			             productObj.put("category_name", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).category_name);
			             
			             productObj.put("sub_category_id", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).sales_sub_category_id);
			             productObj.put("sub_category_name", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).sales_sub_category_name);
						 
						// The int count goes through a string and back, then is sent as text; for
						// example a count of 5 is sent as "5".
						int stock = Integer.parseInt(""+SubmitRangeAndStockActivity.salesCheckouts.get(i).count);
			        		
						productObj.put("stock", ""+stock);
							
						// flagDisplay is sent as "YES" or "NO".
						if(SubmitRangeAndStockActivity.salesCheckouts.get(i).flagDisplay) {
							
							productObj.put("display", "YES");							        	 
				        	 
				        }else {
				        	
								productObj.put("display", "NO");
												 
						}
			             
			             // sales_date and offline_sales_date both get the current time as
			             // yyyy-MM-dd HH:mm:ss, while submission_date carries the date chosen in
			             // the spinner.
			             productObj.put("sales_date", ""+getTime());
			             productObj.put("submission_date", ""+sales_date);
			             
			             productObj.put("offline_sales_date", ""+getTime());
			             
						 product_arr.put(productObj);
			         }			         
			         
			         root.put("product_availablity", product_arr);
	             
	             	// Only the Success field of the reply's Output object is used, through
	             	// paserResult.
	             	paserResult(service.postData(url2, root));
	             	
				}else {
					
					// No connection: append the entries to the offline queue
					String string22 = service.getDataFromPreference(SKUSelectionReviewActivity.this,
							"" + AsynchSendOfflineProductAvailability.OfflineFileNew); 
					
					JSONArray productObj22;
					
					// An empty stored string starts a new array; otherwise the existing queue is
					// parsed and the new rows are appended to it, so rows queued earlier stay in
					// place.
					if(string22.equals("")) {
						productObj22 = new JSONArray();
						
					}else {
						productObj22 = new JSONArray(string22);
					}
					
					for(int i = 0; i < size; i++) {
			 
				        // Reuses the task's json field for each row; the array holds a reference
				        // to each object, so every row stays distinct.
				        json = new JSONObject();
				         
			             json.put("sales_id", "0");
			             json.put("user_id", ""+Login_Activity.login_user_id);
			             
			             json.put("country_code", ""+Login_Activity.login_user_country);
			             json.put("store_name", ""+store_location);
			             json.put("store_id", ""+storeSelected.store_id1);
			             json.put("partner_id", ""+storeSelected.partner_id1);
			             json.put("partner_name", ""+storeSelected.partner_name1);
			             
			             
			             json.put("product_id", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).product_id);
			             json.put("product_name", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).product_name);
			             json.put("menu_name", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).menu_name);
			             json.put("category_id", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).category_id);

			             json.put("category_name", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).category_name);
			             
			             json.put("sub_category_id", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).sales_sub_category_id);
			             json.put("sub_category_name", ""+SubmitRangeAndStockActivity.salesCheckouts.get(i).sales_sub_category_name);
			             
			             int stock = Integer.parseInt(""+SubmitRangeAndStockActivity.salesCheckouts.get(i).count);
			             json.put("stock", ""+stock);
			             
			             if(SubmitRangeAndStockActivity.salesCheckouts.get(i).flagDisplay) {
			        		 json.put("display", "YES"); 
				 
						 }else {
							 json.put("display", "NO");
						 }
			             
			             json.put("sales_date", ""+getTime());
			             json.put("submission_date", ""+sales_date);
			             
			             json.put("offline_sales_date", ""+getTime());
			             
			           
			             productObj22.put(json);
			            
			         }
					
					// The whole array is written back under the same key, and the offline path
					// counts as success for the screen.
					service.storeDataInPreference(SKUSelectionReviewActivity.this,
							"" + AsynchSendOfflineProductAvailability.OfflineFileNew, productObj22.toString());
					
					Success = "1";
					
				}
			}catch (Exception ex) {
				// Any exception, including a failed post or a bad parse, leaves Success as "", so
				// onPostExecute keeps the user on this screen with the list intact.
				ex.printStackTrace();
			}
			return null;	
		}
		
		/**
		 * Reads Output.Success from the reply; a null reply or a missing key throws inside the try
		 * and leaves Success unchanged.
		 */
		private void paserResult(JSONObject json) {
			try{
				JSONObject arr = json.getJSONObject("Output");				
				Success = arr.getString("Success");
				
			}catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			Asycdialog.dismiss();
			// Only "1" moves on: the confirmation screen opens, the shared list is cleared and
			// this screen closes. Any other value just removes the progress dialog.
			if(Success.equals("1")) {
				
				Intent i = new Intent(SKUSelectionReviewActivity.this, SKUSubmittedConfirmationActivity.class);
				startActivity(i);
				SubmitRangeAndStockActivity.salesCheckouts.clear();
				finish();
				
			}
		}
	}
	
	/**
	 * Current local time as yyyy-MM-dd HH:mm:ss, used for sales_date and offline_sales_date.
	 */
	public String getTime() {
	    Calendar c = Calendar.getInstance();
	    c.getTime();
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	   
		return ""+df.format(c.getTime());
	}   
	 
	/**
	 * Today's date as yyyy-MM-dd; it is the first and default entry in the date spinner.
	 */
	public String getDate() {
	    Calendar c = Calendar.getInstance();
	    c.getTime();
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	   
		return ""+df.format(c.getTime());
	}
	
	/**
	 * Calendar.add carries the change across month and year boundaries, so on the first day of a
	 * month, subtracting one day gives the last day of the previous month. The next four helpers
	 * do the same with 2 to 5 days.
	 */
	private String getYesterdayDateString() {
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DATE, -1);
	    return dateFormat.format(cal.getTime());
	}
	
	private String getDayBeforeYesterdayDateString() {
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DATE, -2);
	    return dateFormat.format(cal.getTime());
	}
	
	private String getDayBeforeYesterday2DateString() {
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DATE, -3);
	    return dateFormat.format(cal.getTime());
	}
	
	private String getDayBeforeYesterday3DateString() {
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DATE, -4);
	    return dateFormat.format(cal.getTime());
	}
	
	private String getDayBeforeYesterday4DateString() {
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DATE, -5);
	    return dateFormat.format(cal.getTime());
	}

	/**
	 * Returns false for every key without calling super, which skips the Activity's default
	 * onKeyDown handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return false;
	}

	/**
	 * Sets the process default locale and the base context's resource configuration from
	 * Splash_Activity.language_code, then opens an email chooser. Two codes map to fixed Locale
	 * constants, and any other code is used as the language of a new Locale.
	 */
	private void sendMail() {
		if(Splash_Activity.language_code.equals("zh_Hant")) {
    		locale = Locale.SIMPLIFIED_CHINESE;
	    	
	   }else if(Splash_Activity.language_code.equals("zh_Hant_TW")){
       	locale = Locale.TRADITIONAL_CHINESE;
       	
       }else{
       	locale = new Locale(Splash_Activity.language_code);
			       	
       }
  
		Locale.setDefault(locale);
		config = new Configuration();
		config.locale = locale;
		 
		// Updating the resources here means the chooser title below, and later string lookups
		// through this context, resolve in that locale.
		getBaseContext().getResources().updateConfiguration(config,
		      getBaseContext().getResources().getDisplayMetrics());

        // ACTION_SEND with the message/rfc822 type lets the chooser list mail-capable apps; the
        // message has one fixed recipient and an empty subject and body.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"entries@mail.example"});		          		
        email.putExtra(Intent.EXTRA_SUBJECT, "");
        email.putExtra(Intent.EXTRA_TEXT, "");
        
        email.setType("message/rfc822");

        Intent activity = Intent.createChooser(email,
                "" + getResources().getString(R.string.choose_an_email_client));
        startActivity(activity);
    }
	
	/**
	 * Fills storeArr in the background, then builds the store spinner on the main thread; the
	 * progress dialog cannot be cancelled, so the user waits for the list.
	 */
	private class StoreAsynch extends AsyncTask<Void, Void, Void> {

		private JSONObject responseJsonStatus;	

		@Override
		protected void onPreExecute() { 
			super.onPreExecute();

			  
			Asycdialog = new ProgressDialog(SKUSelectionReviewActivity.this);
			Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
			Asycdialog.setCancelable(false);
            Asycdialog.show();   
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {				
				
					// When online, the fresh store list is cached under FILE_NAME. When offline,
					// that cached value is parsed instead. If it is empty or not JSON, the
					// exception is caught and no stores are loaded.
					if( new ConnectionAPI().checkAllCon( SKUSelectionReviewActivity.this )) {
						
						// The store list is requested for Constant.promo_id, not for the logged-in
						// user id used in submissions.
						final String url = Constant.BASE_URL + "mobile/store_list_api1.php?user_id="+Constant.promo_id;
						
						responseJsonStatus = new WebService().getJSONFromUrl(url);
						
						// Only a non-null response replaces the cached copy, so a failed fetch
						// leaves the previous cache for later offline use.
						if (responseJsonStatus != null) {
							Util.setPreference(SKUSelectionReviewActivity.this,
									responseJsonStatus.toString(), FILE_NAME);
						}
					
						
					}else {
						
						// The cached text is parsed into responseJsonStatus, so the same parser
						// below handles both the online and the offline path.
						String Url = Util.getPreference(SKUSelectionReviewActivity.this, FILE_NAME);
						responseJsonStatus = new JSONObject(Url);
					}	
					
					if (responseJsonStatus != null) {
						paserResultStatus(responseJsonStatus);
					}

			} catch (Exception e) {
				 e.printStackTrace();
			}
			return null;
		}

		/**
		 * Reads the store_list array. store_name1 is required: if it is missing, the outer catch
		 * ends the loop and keeps the stores added so far. The other three fields sit in an inner
		 * try, so a missing one leaves that field and any read after it at "" but still keeps the
		 * store. For example, an entry without partner_name1 keeps store_id1, while partner_name1
		 * and partner_id1 stay empty.
		 */
		private void paserResultStatus(JSONObject json) {
			try {
				
				JSONArray data = json.getJSONArray("store_list");
			     for (int i = 0; i < data.length(); i++) {
			    	 
			          JSONObject object = data.getJSONObject(i);
                      Store store = new Store();
                      
	                  store.store_name1 = object.getString("store_name1");   	      
                      
	                  try {
	                	  store.store_id1 = object.getString("store_id1");   	      
	                	  store.partner_name1 = object.getString("partner_name1");
	                	  store.partner_id1 = object.getString("partner_id1");
	                	
	                  } catch (Exception e) {
	                	  Log.d("ddd", "json ex: "+e.getMessage());
					}	                  
                    
                    storeArr.add(store);
                                        
			     }
			    
			} catch (Exception e) {
				Log.d("ddd", "json ex: "+e.getMessage());
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Runs on the main thread after storeArr is complete; the dialog is removed only after
			// the spinner is built.
			spinnerStoreLocationWorkHere();

			Asycdialog.cancel();
			
		}
	}

	
	/**
	 * All four fields default to "", so the empty Store used when there are no stores submits
	 * empty strings.
	 */
	private class Store {	
		private String store_id1 = "";
		private String store_name1 = "";
		private String partner_name1 = "";
		private String partner_id1 = "";
	}

	public void spinnerStoreLocationWorkHere() {
		TextView tvStoreLocation = (TextView) findViewById(R.id.tvStoreLocation);
		tvStoreLocation.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		// Rebuilt on each call, with the hint at index 0, so a store's spinner position is one
		// more than its place among the named stores.
		categoriesStore = new ArrayList<>();
		categoriesStore.add(""+getResources().getString(R.string.please_choose));
		
		// Ends as the storeArr index of the last store with a non-empty name; it is used only when
		// exactly one such store exists. For example, storeArr names "" and "A" give
		// categoriesStore [hint, "A"] and index 1.
		int index = 0;
		
		for (int i = 0; i < storeArr.size(); i++) {
			String storeName = storeArr.get(i).store_name1;
			
			if(!storeName.equals("")) {
				this.categoriesStore.add(storeName);
				index = i;
			}			
		}
		
		// Exactly one named store: it is chosen automatically and shown as plain text instead of a
		// spinner.
		if(categoriesStore.size() == 2) {
			spinStoreLocation.setVisibility(View.GONE);
			
			TextView spinNoData = (TextView) findViewById(R.id.spinNoData);
			spinNoData.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			spinNoData.setVisibility(View.VISIBLE);
			storeSelected = storeArr.get(index);

			store_location = storeArr.get(index).store_name1 ;
			spinNoData.setText(""+storeArr.get(index).store_name1);
			
			Log.d("ddd", "store_name1333333: "+storeArr.get(index).store_name1);
			
			
		}else if(categoriesStore.size() > 2) {
			// Two or more named stores: the spinner is shown with the hint row first.
			spinStoreLocation.setVisibility(View.VISIBLE);		
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SKUSelectionReviewActivity.this, 
					android.R.layout.simple_spinner_dropdown_item, categoriesStore) {
				
				   @Override
			        public View getDropDownView(int position, View convertView, ViewGroup parent) {
			            View mView = super.getDropDownView(position, convertView, parent);
			            
			            TextView mTextView = (TextView) mView;
			            
			            // Position 0 is the hint, drawn in gray so it looks different from the
			            // real store names.
			            if (position == 0) {
			                // Set the hint text color gray
			            	mTextView.setTextColor(Color.GRAY);
			            } else {
			            	mTextView.setTextColor(Color.BLACK);
			            }
			            
			            mTextView.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			            return mView;
			        }
				    
			        @Override
			        public boolean isEnabled(int position){
			            // The hint can't be picked from the dropdown, but it is still the first
			            // selection, so onItemSelected fires once with 0, and the position check
			            // below ignores that call.
			            if(position == 0) {
			                // Disable the first item from Spinner
			                // First item will be use for hint
			                return false;
			            }
			            else {
			                return true;
			            }
			        }
			    };
		
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinStoreLocation.setAdapter(dataAdapter);
					
			spinStoreLocation.setOnItemSelectedListener(new OnItemSelectedListener() {
	  
				@Override  
		       public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					TextView tv = (TextView) view;
					tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					
					// On selecting a spinner item
		            String item = (String) parent.getItemAtPosition(position);
		             
		            // The chosen name is matched back to a Store by equal name; if two stores
		            // share a name, the last match in storeArr wins.
		            if (position > 0) {
		            	store_location = ""; 
		            	store_location = ""+item;
			            
			            for (int i = 0; i < storeArr.size(); i++) {
							if(store_location.equals(""+storeArr.get(i).store_name1)) {
								storeSelected = storeArr.get(i);
							}
						}	       
		            	
		            }
				}
		
				@Override
		        public void onNothingSelected(AdapterView<?> parent) {
					
		        }
		    });
			
					
		}else { // categoriesStore.size() < 2 
			 
			// No named store: an empty Store is selected and store_location stays "", which
			// rlSubmit's one-entry branch accepts. Tapping the no-data text shows a toast.
			storeSelected = new Store();
			spinStoreLocation.setVisibility(View.GONE);
			TextView spinNoData = (TextView) findViewById(R.id.spinNoData);
			spinNoData.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			spinNoData.setVisibility(View.VISIBLE);
			
			spinNoData.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast toast = Toast.makeText(SKUSelectionReviewActivity.this, ""+getResources().getString(R.string.you_dont_have_store), Toast.LENGTH_LONG);
			        toast.setGravity(Gravity.CENTER, 0, 0);
			         toast.show();
				}
			});
		}	
		
	}
	
	/**
	 * Views of one row; getView makes a new holder for every row it binds.
	 */
	private class ViewHolder {	
		EditText tvStockSKUs;
		TextView tvSKU;
		ImageView ivDelete;
		Button rdDisplay, btnDelete;
		TextAwesome ivDisplay;
		LinearLayout llbtnDelete;
	} 
	
	/**
	 * Binds the shared checkout list passed in by onCreate; getItem returns the position, not the
	 * row object.
	 */
	public class SubcategoryAdapter extends BaseAdapter {
		
		Activity activity;
		ViewHolder viewHolder;
		LayoutInflater inflater;
		ArrayList<SalesCheckout> data;
		
		ColorStateList colorStateList, colorStateListTitle;
		
		int positionFocus = 0;
			
		public SubcategoryAdapter(Activity context, ArrayList<SalesCheckout> data) {
			this.activity = context;
			this.data = data;
			handler = new Handler();
			
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private int lastFocussedPosition = -1;
	    private Handler handler = null;
	 
		@Override
		public View getView(final int posi, View convertview, final ViewGroup parent)
		{
			// Every call inflates a fresh row and ignores convertview. Because a new EditText gets
			// only this call's watcher, watchers never stack on a reused view or write to another
			// position.
			viewHolder = new ViewHolder();
			convertview = inflater.inflate(R.layout.sku_selected_day_edit_activity_cell, null);
			
			viewHolder.tvStockSKUs = (EditText) convertview.findViewById(R.id.tvStockSKUs);		  
			viewHolder.tvStockSKUs.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			
			viewHolder.tvSKU = (TextView) convertview.findViewById(R.id.tvSKU);		  
			viewHolder.tvSKU.setTypeface(Login_Activity.HPSimplifiedW01_Regular);			    
			// The row title is the sub-category name.
			viewHolder.tvSKU.setText(""+data.get(posi).sales_sub_category_name);			 
			
			
			viewHolder.ivDisplay = (TextAwesome) convertview.findViewById(R.id.ivDisplay);
		    viewHolder.rdDisplay = (Button) convertview.findViewById(R.id.rdDisplay);
			
		    viewHolder.rdDisplay = (Button) convertview.findViewById(R.id.rdDisplay);
            viewHolder.ivDelete = (ImageView) convertview.findViewById(R.id.ivDelete);
            viewHolder.btnDelete = (Button) convertview.findViewById(R.id.btnDelete);
            
            // Delete controls start hidden; the mapCheckDelete loop further down shows them for
            // the marked row.
            viewHolder.ivDelete.setVisibility(View.GONE);
            viewHolder.btnDelete.setVisibility(View.GONE);
            
            viewHolder.llbtnDelete = (LinearLayout) convertview.findViewById(R.id.llbtnDelete);
            
            viewHolder.llbtnDelete.setVisibility(View.GONE);

            try {
		    	// Counts above zero appear as text with the cursor at the end; zero or less leaves
		    	// the text empty with hint "0". The watcher is attached only after this, so
		    	// filling the field doesn't write back into the list.
		    	if( data.get(posi).count > 0 ) {
		    		viewHolder.tvStockSKUs.setText(""+data.get(posi).count);
		    		viewHolder.tvStockSKUs.setSelection(viewHolder.tvStockSKUs.getText().length());  
		    		
		    	}else {
		    		viewHolder.tvStockSKUs.setHint("0");
		    	}		    	
		    	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		    // Base glyph and colour come from flagDisplay; a mapCheck entry for this row can
		    // override them below.
		    if( data.get(posi).flagDisplay ) {
				 viewHolder.ivDisplay.setText(new String(Character.toChars(Integer.parseInt("e90a", 16))));
				 viewHolder.ivDisplay.setTextColor(getResources().getColor(R.color.hp_default_color));
				
			}else {
				viewHolder.ivDisplay.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
				viewHolder.ivDisplay.setTextColor(getResources().getColor(R.color.light_gray));
			}
		    
		    viewHolder.rdDisplay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the flag in the shared row and records the new value in mapCheck,
					// then re-binds so the loop below applies it.
					if(!data.get(posi).flagDisplay ) {
						data.get(posi).flagDisplay = true;
						mapCheck.put(posi+1, true);
						
					}else {
						data.get(posi).flagDisplay = false;
						mapCheck.put(posi+1, false);
					}
							
							
					notifyDataSetChanged();
				}
			});
		    
		    
			// Attached after the initial text is set, so only user edits reach the shared row.
			viewHolder.tvStockSKUs.addTextChangedListener( new EditTextWatcher(posi));
			
			for (Map.Entry<Integer, Boolean> entry : mapCheck.entrySet()) {
			    int key = entry.getKey();
			    Boolean value = entry.getValue();
			    
			    Log.d("aaa", "key: "+key+" , value: "+value);
			    
			    // Keys are position plus one. True shows the "on" glyph. False with a count of 0
			    // records this row as selected_position and opens the delete prompt, unless one is
			    // already open. For example, clearing the display flag on row 2 with no stock
			    // stores {3:false}, and the re-bind of row 2 opens deleteConfirmDialogTwo.
			    if(posi == key - 1) {
			    	if( value ) {
			    		viewHolder.ivDisplay.setText(new String(Character.toChars(Integer.parseInt("e90a", 16))));
			    		viewHolder.ivDisplay.setTextColor(getResources().getColor(R.color.hp_default_color));
			    		
			    	}else {
			    		Log.d("aaa", "stock: "+data.get(posi).count+", position: "+posi);
			    		
			    		if(data.get(posi).count == 0 && !deletePromptTwoShowing ) {
			    			
			    			selected_position = posi;
			    			
			    			deleteConfirmDialogTwo(viewHolder.ivDisplay);
			    			
			    		}else {
			    			
			    			viewHolder.ivDisplay.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
				    		viewHolder.ivDisplay.setTextColor(getResources().getColor(R.color.light_gray));
			    		}
			    		
			    	}
				    	
			    }
			}
			
			convertview.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Hides the delete controls on the previously selected row before marking this
					// one, so only one row shows them at a time. For example, a long-press on row
					// 1 after row 4 leaves {5:false, 2:true}.
					mapCheckDelete.put(selected_position+1, false);
					
					selected_position = posi;
	    			mapCheckDelete.put(posi+1, true);
	    			
	    			notifyDataSetChanged();
					
					// Consumed, so the click on release doesn't hide the controls again.
					return true;
				}
			});
			
			convertview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A plain tap hides this row's delete controls.
					mapCheckDelete.put(posi+1, false);
	    			notifyDataSetChanged();
				}
			});
			
							
			viewHolder.btnDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes the row held in selected_position, which the long-press that
					// revealed this button set.
					deleteConfirmDialog();
				}
			});
			
			// Applies the delete-control state; rows with no entry keep the hidden default.
			for (Map.Entry<Integer, Boolean> entry : mapCheckDelete.entrySet()) {
				
			    int key = entry.getKey();
			    Boolean value = entry.getValue();
			    
			    if(posi == key - 1) {
			    	if( value ) {
			    		viewHolder.ivDelete.setVisibility(View.VISIBLE);
			    		viewHolder.btnDelete.setVisibility(View.VISIBLE);			    		
			    		viewHolder.llbtnDelete.setVisibility(View.VISIBLE);
			    		 
			    	}else {
			    		viewHolder.ivDelete.setVisibility(View.GONE);
			    		viewHolder.btnDelete.setVisibility(View.GONE);
			    		viewHolder.llbtnDelete.setVisibility(View.GONE);
			    	}
				    	
			    }
			} 

			// The row's stock as bound, which Cancel in the Done-key delete prompt puts back.
			final int stockBound = data.get(posi).count;
			// On Done, a row with display off and a stock of 0 is offered for deletion, with
			// stockBound as the value to restore. Returning false lets the TextView's own Done
			// handling still run.
			viewHolder.tvStockSKUs.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_ACTION_DONE){
						
						Log.d("aaa", "IME_ACTION_DONE: "+data.get(posi).flagDisplay+" , stock: "+data.get(posi).count+", selected_position: "+posi+",  stockBound: "+stockBound);
						
						if( !data.get(posi).flagDisplay && data.get(posi).count == 0 ) {
							deleteConfirmDialogThree(posi, stockBound);
						}
					}
					return false;
				}
			});
			
			// Clears focus from whatever view holds it after each bind, so a re-bind doesn't leave
			// a stale row's field focused.
			View vi = activity.getCurrentFocus();  
	          if(vi != null)  
	            vi.clearFocus();
		
			return convertview;
		 }
		
		 
	}
	
	/**
	 * Writes the field's number into the shared row at its position on every change. For example,
	 * "12" sets count 12 and an empty field sets 0. A negative number leaves the count unchanged.
	 * A value that doesn't parse throws NumberFormatException, which is caught, so the count also
	 * stays as it was.
	 */
	public class EditTextWatcher implements TextWatcher {
		
		int position = 0;
		
		public EditTextWatcher( int postion) {
			this.position = postion;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{ 
			try {
				if(s.length() > 0) {   	        		
					int stocks = Integer.parseInt(""+s);
					
					// Counts above zero are stored as typed.
					if( stocks > 0) {
						
						SubmitRangeAndStockActivity.salesCheckouts.get(position).count = stocks;
    					
					}else if( stocks == 0) {
						
						// Both branches store 0, whatever the display flag.
						if( SubmitRangeAndStockActivity.salesCheckouts.get(position).flagDisplay ) {
							SubmitRangeAndStockActivity.salesCheckouts.get(position).count = 0;
						}else {
							
							SubmitRangeAndStockActivity.salesCheckouts.get(position).count = 0;
						}
						
					}
	    			
	        	}else {
	        		// Clearing the field counts as a stock of 0.
	        		SubmitRangeAndStockActivity.salesCheckouts.get(position).count = 0;
	        		
	        	}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
	    	
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{ 
		}

		@Override
		public void afterTextChanged(Editable editable){
	    }
		
	};
	
	/**
	 * Non-cancelable prompt opened from getView for selected_position. OK removes that row. Cancel
	 * turns its display flag back on in the row, in mapCheck and on the passed glyph view. Both
	 * reset deletePromptTwoShowing before re-binding, so getView may prompt again later.
	 */
	private void deleteConfirmDialogTwo(final TextAwesome imageView) {
		Log.d("aaa", "deleteConfirmDialogTwo");
		deletePromptTwoShowing = true;
		
		final Dialog builder = new Dialog(SKUSelectionReviewActivity.this);
	  	  builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	  builder.setContentView(R.layout.popup_ok_cancel);
	  	  
	  	builder.setCancelable(false);
	  	  
	  	  TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
	  	  Button textViewOk = (Button) builder.findViewById(R.id.textViewOk);
	  	  Button textViewCancel = (Button) builder.findViewById(R.id.textViewCancel);
	  	  
	  	 textViewOk.setText(""+getResources().getString(R.string.yes_text));
	  	 textViewMsg.setText(""+getResources().getString(R.string.you_are_deleting_this_sku_from_your_entry));
		  	 
	  	 textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			 textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
			 textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
	  	 
		  
	  	  builder.show();
			
		  
		  textViewOk.setOnClickListener(new OnClickListener() {
				
				@Override	
				public void onClick(View v) {
						   
					Log.d("aaa", "selected_position: "+selected_position);
					deletePromptTwoShowing = false;
					
					builder.cancel();
					
					// ArrayList.remove with an int removes by index, so later rows shift down by
					// one.
					SubmitRangeAndStockActivity.salesCheckouts.remove(selected_position);
					
					// Both maps are keyed by position, so they are cleared after the shift. For
					// example, after row 1 is removed the old row 2 becomes row 1, and a leftover
					// key 3 would point at the wrong row.
					mapCheck.clear();
	    			mapCheckDelete.clear();
	    			
	    			adapter.notifyDataSetChanged();
					
				}
			});
			
			textViewCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Log.d("aaa", "selected_position2222: "+selected_position);
					deletePromptTwoShowing = false;
					builder.cancel();
					
					imageView.setText(new String(Character.toChars(Integer.parseInt("e90a", 16))));
		    		imageView.setTextColor(getResources().getColor(R.color.hp_default_color));
		    		
		    		
					mapCheck.put(selected_position+1, true);
					SubmitRangeAndStockActivity.salesCheckouts.get(selected_position).flagDisplay = true;
					
					adapter.notifyDataSetChanged();
				}
			});
		
	}
	
	/**
	 * Opened from the Done key with the row's position and its count as bound. OK removes the row
	 * and clears both maps. Cancel puts back the earlier count, and the re-bind shows it in the
	 * field.
	 */
	private void deleteConfirmDialogThree(final int position, final int stockBefore) {
		Log.d("aaa", "deleteConfirmDialogThree");
		
		final Dialog builder = new Dialog(SKUSelectionReviewActivity.this);
	  	  builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	  builder.setContentView(R.layout.popup_ok_cancel);
	  	  
	  	builder.setCancelable(false);
	  	  
	  	  TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
	  	  Button textViewOk = (Button) builder.findViewById(R.id.textViewOk);
	  	  Button textViewCancel = (Button) builder.findViewById(R.id.textViewCancel);
	  	  
	  	 textViewOk.setText(""+getResources().getString(R.string.yes_text));
	  	 textViewMsg.setText(""+getResources().getString(R.string.you_are_deleting_this_sku_from_your_entry));
		  	 
	  	 textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			 textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
			 textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
	  	 
		  
	  	  builder.show();
			
		  
		  textViewOk.setOnClickListener(new OnClickListener() {
				
				@Override	
				public void onClick(View v) {
					builder.cancel();
					
					// Removes by the position captured when the row was bound.
					SubmitRangeAndStockActivity.salesCheckouts.remove(position);
					
					mapCheck.clear();
	    			mapCheckDelete.clear();
	    			
	    			adapter.notifyDataSetChanged();
					
				}
			});
			
			textViewCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.cancel();
					
					// Restore the stock value that was set before the edit
					SubmitRangeAndStockActivity.salesCheckouts.get(position).count = stockBefore;
					
					adapter.notifyDataSetChanged();
				}
			});
		
	}
	
	/**
	 * Opened from a row's delete button for selected_position. OK removes that row, clears
	 * mapCheck and hides delete controls at that key. Cancel only closes the dialog.
	 */
	private void deleteConfirmDialog() {
		final Dialog builder = new Dialog(SKUSelectionReviewActivity.this);
	  	  builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	  builder.setContentView(R.layout.popup_ok_cancel);
	  	  
	  	  final TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
	  	  final Button textViewOk = (Button) builder.findViewById(R.id.textViewOk);
	  	  Button textViewCancel = (Button) builder.findViewById(R.id.textViewCancel);
	  	  
	  	 textViewOk.setText(""+getResources().getString(R.string.yes_text));
	  	 textViewMsg.setText(""+getResources().getString(R.string.you_are_deleting_this_sku_from_your_entry));
		  	 
	  	 textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			 textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
			 textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
	  	 
		  
	  	  builder.show();
			
		  
		  textViewOk.setOnClickListener(new OnClickListener() {
				
				@Override	
				public void onClick(View v) {
						   
					builder.cancel();
					
					try {
						
						// An index out of range throws here and is caught, and the list and maps
						// stay unchanged.
						SubmitRangeAndStockActivity.salesCheckouts.remove(selected_position);
						
						mapCheck.clear();
						// Only this key is reset; it now belongs to the row that shifted into the
						// removed position, and other mapCheckDelete keys are left as they were.
						mapCheckDelete.put(selected_position+1, false);
		    			
		    			adapter.notifyDataSetChanged();
					}catch (Exception e) {
						e.printStackTrace();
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
	
}
