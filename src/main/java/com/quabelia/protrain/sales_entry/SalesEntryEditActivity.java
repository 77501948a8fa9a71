/*
 * Lets the user revise an already saved sales entry for one date: it shows the entry's product
 * rows with plus and minus counters and long-press deletion, a six-day date spinner and a store
 * picker, then submits the revised rows. On submit, SendAsynch either posts the rows as JSON to
 * the server or appends them to an offline queue kept in preferences. After a successful send it
 * starts DeleteRecordAsynch for removed rows, which follows the same online-or-queue rule. It then
 * uploads any attachment images and opens the confirmation screen. StoreAsynch must finish before
 * a submit, because storeSelected, which both send tasks read, is set only by the store picker
 * code it triggers. The tasks share the activity's Asycdialog field, the static salesInfo drafts
 * and the draft preference keys prefixed "1".
 */
package com.quabelia.protrain.sales_entry;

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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.quabelia.protrain.newchanges.SalesEntryActivity2;
import com.quabelia.protrain.newchanges.SalesEntryConfirmationActivity;
import com.quabelia.protrain.newchanges.SalesInfo;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.UploadImage;
import com.quabelia.protrain.utility.Util;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.quabelia.protrain.Login_Activity.HPSimplifiedW01_Bold;
import static com.quabelia.protrain.Login_Activity.HPSimplifiedW01_Light;
import static com.quabelia.protrain.Login_Activity.HPSimplifiedW01_Regular;
import static com.quabelia.protrain.sales_entry.SalesEntryEditAddInfoActivity.salesInfo;

/**
 * Launched with the extras "selected_date" and a serializable "editAddInfo"; onCreate and every
 * handler read editAddInfo's fields directly, so the caller must supply it.
 */
public class SalesEntryEditActivity extends AppCompatActivity {

	/**
	 * Rows the user removed, at most one per sales_id (see deleteWorkHere); DeleteRecordAsynch
	 * sends or queues them and clears the list only after it succeeds.
	 */
	ArrayList<SalesCategory>  productDetailsDeleted = new ArrayList<>();
	/**
	 * Every store parsed from the store list, including ones whose name is empty; the spinners
	 * skip empty names, and storeAtListPos maps spinner positions back into this list.
	 */
	ArrayList<Store> storeArr = new ArrayList<>();
	SalesEntryEditAdapter adapter;
	boolean isFirstViewClick = false;
	boolean isSecondViewClick = false;
	/**
	 * Position of the most recently long-pressed row; the delete handlers use their own captured
	 * position instead.
	 */
	int selected_position=0;
	boolean fisttime_flag = false;
	/**
	 * Preference key under which the last store-list response is cached while online, so the
	 * offline path can rebuild storeArr from it.
	 */
	public static String FILE_NAME = "sales_store";
	ArrayList<Product1> arrayList = new ArrayList<>();
	/**
	 * Same list object as editAddInfo.sub_category_detailsArr, since the adapter's constructor
	 * stores its argument here, so a removal from either one shows in the other.
	 */
	ArrayList<SalesCategory> data;
	TextView spinNoData;
	/**
	 * sales_date is the string chosen in the date spinner and posted as submission_date;
	 * selected_date comes from the intent and is both the newest spinner choice and the
	 * submission_date used for deletions.
	 */
	String sales_date="",selected_date ="";
	/**
	 * Name of the chosen store, posted as store_name; it stays empty until a store handler or a
	 * spinner selection fills it.
	 */
	String store_location = "";
    Configuration config;
    Dialog builder;
    Locale locale;
	boolean deleteFlag  = false;
	/**
	 * Store whose id and partner fields are copied into every posted or queued record; it stays
	 * null until StoreAsynch's completion picks a store.
	 */
	Store storeSelected;
	/**
	 * Screen size in pixels; only width is read, by exact match: 600 gives 24sp text, 800 gives
	 * 28sp, and any other width, such as 720 or 1080, gives 13sp.
	 */
	int width,height;
	ImageLoader imageLoader;
	EditAddInfo editAddInfo;
    int firstTime = 1;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_entry_edit_activity);
		// With no extras both fields keep their defaults, and the code below reads editAddInfo
		// unconditionally.
		Bundle b = getIntent().getExtras();
		if(b != null) {
			selected_date = b.getString("selected_date");
			editAddInfo = (EditAddInfo) getIntent().getSerializableExtra("editAddInfo");
		}
		mLinearListView = (LinearLayout) findViewById(R.id.linear_listview);
		tvItemSummaryCount = (TextView) findViewById(R.id.tvItemSummaryCount);
		// The count label starts hidden; its text is still filled in after initViews.
		tvItemSummaryCount.setVisibility(View.GONE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Right-side sliding menu over the whole window, opened by the Menu button; its content is
		// the MenuFragment committed into menu_frame below.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu_frame);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Clearing every display option and then enabling only the custom view leaves the bar
		// showing just actionbar_buttons.
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0); // for remove action bar shadow

		View customView = getSupportActionBar().getCustomView();
		// The custom view's parent is taken to be the support Toolbar; zeroing its padding and
		// content insets lets the custom layout span the full bar width.
		Toolbar parent =(Toolbar) customView.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);
		TextView tvABTitle = (TextView) customView.findViewById(R.id.tvABTitle);
		Button btnBack = (Button) customView.findViewById(R.id.btnBack);
		btnBack.setText("" + getResources().getString(R.string.back));
		btnBack.setVisibility(View.VISIBLE);
		Button btnMenu = (Button) customView.findViewById(R.id.btnMenu);
		btnMenu.setText("" + getResources().getString(R.string.menu));

		// Back leaves without submitting; row edits made here are lost, and the "1" draft
		// preferences are overwritten the next time onCreate runs.
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});

		tvABTitle.setTextColor(getResources().getColor(R.color.black));
		tvABTitle.setText("" + getResources().getString(R.string.sales_entry));
		MenuFragment mFrag = new MenuFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Fills the sliding menu's frame; replace keeps a single MenuFragment there.
		fragmentTransaction.replace(R.id.menu_frame, mFrag).commit();

		tvABTitle.setTypeface(HPSimplifiedW01_Bold);
		btnMenu.setTypeface(HPSimplifiedW01_Regular);
		btnBack.setTypeface(HPSimplifiedW01_Regular);

		// initViews binds listView, which setAdapter uses below, and wires the submit and mail
		// handlers.
		initViews();
		tvItemSummaryCount.setText(""+editAddInfo.sub_category_detailsArr.size());
		// Builds the date spinner; its first selection report sets sales_date before any submit
		// can happen.
		spinnerWorkHere();

		TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
		tvInfo.setTypeface(HPSimplifiedW01_Bold);
		rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
		// Opens the additional-info screen with the entry and the currently chosen date; the six
		// draft values written below are the shared state between that screen and SendAsynch.
		rlInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SalesEntryEditActivity.this, SalesEntryEditAddInfoActivity.class);
				i.putExtra("editAddInfo", editAddInfo);
                i.putExtra("sales_date", ""+sales_date);
				startActivity(i);
			}
		});

		// A placeholder dialog; StoreAsynch's onPreExecute replaces it with a shown,
		// non-cancelable one.
		Asycdialog = new ProgressDialog(this);
		// Runs in the background and fills storeArr; the store spinner is built only in its
		// onPostExecute, so storeSelected is null until then.
		new StoreAsynch().execute();
		// Starts the edit session with no pending deletions.
		productDetailsDeleted.clear();
		// Adapter over the entry's own row list, so counter changes and deletions edit editAddInfo
		// directly and are what SendAsynch posts.
		adapter = new SalesEntryEditAdapter(this, editAddInfo.sub_category_detailsArr);
		listView.setAdapter(adapter);

		WebService webService = new WebService();
		// Draft remarks, notes and image names come from preferences under keys prefixed "1".
		// SendAsynch reloads them before posting. The draft starts as the entry's own values, so
		// a submit without opening Info keeps them.
		webService.storeDataInPreference(SalesEntryEditActivity.this, "1remark_1", editAddInfo.remark_1);
		webService.storeDataInPreference(SalesEntryEditActivity.this, "1remark_2", editAddInfo.remark_2);
		webService.storeDataInPreference(SalesEntryEditActivity.this, "1note_1", editAddInfo.notes_1);
		webService.storeDataInPreference(SalesEntryEditActivity.this, "1note_2", editAddInfo.notes_2);
		webService.storeDataInPreference(SalesEntryEditActivity.this, "1attach_imgName_1", editAddInfo.attach_1);
		webService.storeDataInPreference(SalesEntryEditActivity.this, "1attach_imgName_2", editAddInfo.attach_2);
		// salesInfo is the static field shared with SalesEntryEditAddInfoActivity; rebuilding it
		// from the values just stored makes it match the entry before the Info screen is opened.
		salesInfo = new SalesInfo();
		salesInfo.remark_1 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1remark_1");
		salesInfo.remark_2 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1remark_2");
		salesInfo.note_1 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1note_1");
		salesInfo.note_2 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1note_2");
		salesInfo.attach_imgName_1 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1attach_imgName_1");
		salesInfo.attach_imgName_2 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1attach_imgName_2");

		// Both branches give the same visibility; the store handlers run after StoreAsynch
		// finishes and set the final state of the spinner and the no-data label.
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
		// Hides any keyboard left open, for example on return from the Info screen.
		Util.hideSoftKeyboard2(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}

	private RelativeLayout rlInfo;
	private TextView tvItemSummaryCount;
	TextView tvSaveChage,tvItemSummary;
	TextAwesome ivSalesM;
	private RelativeLayout rlSubmit;
	Spinner spinStoreLocation;
	private SlidingMenu menu;
    ProgressDialog Asycdialog;
	private ListView listView;
	private LinearLayout mLinearListView;

	private void initViews() {
        TextView tvLabelStoreLocation = (TextView) findViewById(R.id.tvStoreLocation);
        tvLabelStoreLocation.setTypeface(HPSimplifiedW01_Bold);
        spinNoData = (TextView) findViewById(R.id.spinNoData);
        spinStoreLocation = (Spinner) findViewById(R.id.spinStoreLocation);
        // Store spinner and no-data label stay hidden until the store list has been processed.
        spinStoreLocation.setVisibility(View.GONE);
        spinNoData = (TextView) findViewById(R.id.spinNoData);
        spinNoData.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listView);
		tvItemSummary = (TextView) findViewById(R.id.tvItemSummary);
		tvItemSummary.setTypeface(HPSimplifiedW01_Light);
		tvItemSummaryCount = (TextView) findViewById(R.id.tvItemSummaryCount);
		tvItemSummaryCount.setTypeface(HPSimplifiedW01_Regular);
		tvSaveChage = (TextView) findViewById(R.id.tvSaveChage);
		tvSaveChage.setTypeface(HPSimplifiedW01_Bold);
		ivSalesM = (TextAwesome) findViewById(R.id.ivSalesM);
		ivSalesM.setVisibility(View.VISIBLE);

        rlSubmit = (RelativeLayout) findViewById(R.id.rlSubmit);
        // With rows left, the dialog confirms and SendAsynch runs, which posts deletions itself
        // after success. With no rows but pending deletions, only DeleteRecordAsynch runs, and
        // deleteFlag tells it to open the confirmation screen. With neither, a tap does nothing.
        rlSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editAddInfo.sub_category_detailsArr.size()>0) {
                    confirmShowDialog();
                }else{
					if(productDetailsDeleted.size()>0){
						deleteFlag = true;
						new DeleteRecordAsynch().execute();
					}
				}
            }
        });
        // The mail icon opens an email chooser instead of submitting anything.
        ivSalesM.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });

	}

	private void spinnerWorkHere(){
		TextView tvLabelSalesDate = (TextView) findViewById(R.id.tvSalesDate);
		tvLabelSalesDate.setTypeface(HPSimplifiedW01_Bold);
		Spinner spinSalesDate = (Spinner) findViewById(R.id.spinSalesDate);
		// Six choices: selected_date, then one to five days earlier, each formatted yyyy-MM-dd;
		// Calendar.add rolls across month and year ends, so a first-of-month base date yields the
		// previous month's last days.
		List<String> list = new ArrayList<String>();
		list.add("" + getDate());
		list.add("" + getYesterdayDateString());
		list.add("" + getDayBeforeYesterdayDateString());
		list.add("" + getDayBeforeYesterday2DateString());
		list.add("" + getDayBeforeYesterday3DateString());
		list.add("" + getDayBeforeYesterday4DateString());

		// Dropdown rows get the app font and the width-based text size; every date is selectable.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list) {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view;
				tv.setTypeface(HPSimplifiedW01_Regular);
				// Text size is picked by exact pixel width; 600 gives 24, 800 gives 28, anything
				// else gives 13.
				if (width == 600) {
					tv.setTextSize(24);
				} else if (width == 800) {
					tv.setTextSize(28);
				} else {
					tv.setTextSize(13);
				}
				return view;
			}

			@Override
			public boolean isEnabled(int position) {
				return true;
			}
		};
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinSalesDate.setAdapter(dataAdapter);
		spinSalesDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,View arg1, int pos, long arg3) {
				TextView tv = (TextView) arg1;
				// The try keeps a missing or non-text selected view from stopping the sales_date
				// update below.
				try {
					tv.setTypeface(HPSimplifiedW01_Regular);
						if (SalesEntryEditActivity.this.width == 600) {
							tv.setTextSize(24);
						} else if (SalesEntryEditActivity.this.width == 800) {
							tv.setTextSize(28);
						} else {
							tv.setTextSize(13);
						}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The spinner reports its initial selection, so sales_date starts as selected_date
				// without any user action.
				final String item = (String) parent.getItemAtPosition(pos);
				sales_date = "";
				sales_date = "" + item;

				// Re-resolves storeSelected by store_location's name; with repeated names the last
				// match wins, and with no match storeSelected is left as it was.
				for (int i = 0; i < storeArr.size(); i++) {
					if (store_location.equals("" + storeArr.get(i).store_name1)) {
						storeSelected = storeArr.get(i);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }});
	}

	private void confirmShowDialog() {

		// Reuses the resume-training popup layout as a yes/no confirmation.
		builder = new Dialog(this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.popup_resume_training);
		TextView textViewTitle = (TextView) builder.findViewById(R.id.textViewTitle);
		TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
		Button textViewOk = (Button) builder.findViewById(R.id.textViewOk);
		Button textViewCancel = (Button) builder.findViewById(R.id.textViewCancel);
		textViewTitle.setText("" + getResources().getString(R.string.confirmation));

		// The count shown is the number of rows, except that a single row with a zero sales count
		// shows "(0)"; one row counting 3 shows "(1)", and three rows show "(3)" whatever their
		// counts.
		if(editAddInfo.sub_category_detailsArr.size() == 1){
			if(editAddInfo.sub_category_detailsArr.get(0).sales_count == 0){
				textViewMsg.setText(getResources().getString(R.string.txt_youhave) + " (0) " + getResources().getString(R.string.product_for_submisstion));
			}else{
				textViewMsg.setText(getResources().getString(R.string.txt_youhave) + " (" + editAddInfo.sub_category_detailsArr.size() + ") " + getResources().getString(R.string.product_for_submisstion));
			}
		}else{
			textViewMsg.setText(getResources().getString(R.string.txt_youhave) + " (" + editAddInfo.sub_category_detailsArr.size() + ") " + getResources().getString(R.string.product_for_submisstion));
		}

		textViewTitle.setTypeface(HPSimplifiedW01_Bold);
		textViewMsg.setTypeface(HPSimplifiedW01_Regular);
		textViewOk.setTypeface(HPSimplifiedW01_Bold);
		textViewCancel.setTypeface(HPSimplifiedW01_Regular);

		textViewOk.setTextColor(getResources().getColor(R.color.hp_default_color));
		textViewCancel.setTextColor(getResources().getColor(R.color.light_gray));
		builder.show();

		// OK closes the popup before SendAsynch shows its own progress dialog; Cancel only closes
		// it.
		textViewOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					builder.cancel();
					new SendAsynch().execute();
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
	 * Builds one row per SalesCategory with a counter and hidden delete controls; changes are
	 * written back into the shared row objects, not into a copy.
	 */
	public class SalesEntryEditAdapter extends BaseAdapter {
		Activity activity;
		LayoutInflater inflater;
		private RelativeLayout rlForumCell;
		private ImageView ivForumIcon;
		String title_type ="";
		/**
		 * Assigns the outer activity's data field, which getCount and getView read, so this
		 * adapter and editAddInfo share one list.
		 */
		public SalesEntryEditAdapter(Activity context, ArrayList<SalesCategory> data) {
			SalesEntryEditActivity.this.data = data;
			activity = context;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return data.size();
		}

		/**
		 * Returns the position rather than the row object; nothing here reads items through
		 * getItem.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		TextView  textViewItemName;
		ColorStateList colorStateList;
		ColorStateList colorStateListTitle;
		ImageLoader imageLoader;
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call, so each notifyDataSetChanged rebuilds
			// all rows with delete controls hidden and new handlers capturing the current
			// positions.
			convertView = inflater.inflate(R.layout.sales_checkout_review_cell, null);
			textViewItemName = (TextView) convertView.findViewById(R.id.textViewItemName);
			final TextView tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
			View viewColor = (View) convertView.findViewById(R.id.viewColor);
			viewColor.setVisibility(View.VISIBLE);
			textViewItemName.setText("" + data.get(position).sub_category_name);
			tvNumber.setText("" + data.get(position).sales_count);
			textViewItemName.setTypeface(HPSimplifiedW01_Regular);
			tvNumber.setTypeface(HPSimplifiedW01_Regular);


			LinearLayout btnPlus = (LinearLayout) convertView.findViewById(R.id.btnPlus);
			LinearLayout btnMinus = (LinearLayout) convertView.findViewById(R.id.btnMinus);
			btnPlus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The counter is read back from the label, raised by one and stored in the
					// row's sales_count; a label of "4" becomes 5 in both label and model.
					int num = Integer.parseInt(tvNumber.getText().toString());
					num = num + 1;
					tvNumber.setText("" + num);
					// Only the second assignment matters; the row's count ends as num before the
					// list redraws from the model.
					data.get(position).sales_count = 0;
					data.get(position).sales_count = num;
					SalesEntryEditAdapter.this.notifyDataSetChanged();

				}
			});
			btnMinus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(tvNumber.getText().toString());
					// The minus button stops at 1: "2" becomes 1, "1" stays 1, and a row whose
					// count is 0 stays 0 because 0 fails the test.
					if (num > 1) {
						num = num - 1;
						data.get(position).sales_count = 0;
						data.get(position).sales_count = num;
						tvNumber.setText("" + num);
						SalesEntryEditAdapter.this.notifyDataSetChanged();
					}

				}
			});

			final ImageView ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
			ivDelete.setVisibility(View.GONE);
			final LinearLayout llDelete = (LinearLayout) convertView.findViewById(R.id.llDelete);
			// Both delete controls start hidden; a long press on the row shows them.
			llDelete.setVisibility(View.GONE);
			convertView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// The long-pressed row's position is kept at activity level; each row's delete
					// controls remove their own row. Consumed, so the click on release doesn't hide
					// them again.
					selected_position = position;
					ivDelete.setVisibility(View.VISIBLE);
					llDelete.setVisibility(View.VISIBLE);

					return true;
				}
			});
			// A plain tap on the row hides its delete controls again.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ivDelete.setVisibility(View.GONE);
					llDelete.setVisibility(View.GONE);
				}
			});

			// The row object is read before removal, because after remove(position) that index
			// refers to the next row; recording it first queues its sales_id for deletion.
			ivDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
							deleteWorkHere(data.get(position));
							editAddInfo.sub_category_detailsArr.remove(position);
							adapter.notifyDataSetChanged();

				}
			});

			// The larger delete area does exactly what the icon does.
			llDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

							deleteWorkHere(data.get(position));
							editAddInfo.sub_category_detailsArr.remove(position);
							adapter.notifyDataSetChanged();

				}
			});

			return convertView;
		}

	}

	/**
	 * Queues a removed row for deletion unless a row with the same sales_id is already queued;
	 * removing two rows that share a sales_id sends one delete record.
	 */
	protected void deleteWorkHere(SalesCategory deleteSalesCat) {
		boolean new_product = true;
		for(int i=0; i<productDetailsDeleted.size(); i++){
			if(productDetailsDeleted.get(i).sales_id.equals(deleteSalesCat.sales_id)){
				new_product = false;
			}
		}
		if(new_product){
			productDetailsDeleted.add(deleteSalesCat);
		}
	}

	/**
	 * Replaces only spaces, so "a b c" becomes "a%20b%20c" and every other character is kept as
	 * is.
	 */
	public String replace(String notes) {
		return notes.replaceAll(" ", "%20");
	}

	/**
	 * Uploads the first attachment; without a network it starts no task, so nothing here closes
	 * the dialog or opens the confirmation screen.
	 */
	private void uploadImage(final String picId) {
		if (Util.isNetworkAvailable(SalesEntryEditActivity.this)) {
			new AsyncTask<Void, Void, Integer>() {
				int result = 0;
				File sourceFile = null;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Integer doInBackground(Void... params) {
					try {
						// A name with no file behind it at the local image path counts as result
						// 200, so the flow continues as if the upload had succeeded.
						String filePath = Util.getImagePath(picId).getAbsolutePath();
						sourceFile = new File(filePath);
						if (sourceFile.isFile()) {
							result = UploadImage.uploadImageSales(picId, SalesEntryEditActivity.this);
						}else{
							result = 200;
						}

					} catch (Exception e) {
						Log.e("eee", "Exception : " + e.getMessage());
						// Any exception while looking up or uploading also maps to 200 and lets
						// the confirmation flow go on.
						result = 200;
					}
					return result;
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					// This callback finishes the flow only when the first attachment is the single
					// one set; with both attachments set the count is 2, and uploadImage2's
					// callback opens the confirmation screen instead.
					if(result != null && result == 200){

						int uploadImage = 0;
						if(!salesInfo.attach_imgName_1.equals("")){
							uploadImage = uploadImage + 1;
						}
						if(!salesInfo.attach_imgName_2.equals("")){
							uploadImage = uploadImage + 1;
						}
						if(uploadImage == 1){
							if(!salesInfo.attach_imgName_1.equals("")){
								Asycdialog.cancel();
								Intent i = new Intent(SalesEntryEditActivity.this, SalesEntryConfirmationActivity.class);
								startActivity(i);
								// Clears the static checkout list held by SalesEntryActivity2 once
								// the confirmation screen has been started.
								SalesEntryActivity2.salesCheckouts.clear();
							}
						}
					}else{
						// Any result other than 200 leaves the progress dialog open and shows the
						// localized send-failure message.
						Toast.makeText(SalesEntryEditActivity.this, ""+ SalesEntryEditActivity.this.getResources().getString(R.string.fail_to_send), Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
	/**
	 * Uploads the second attachment; on result 200 it closes the dialog and opens the confirmation
	 * screen, whatever the first upload did.
	 */
	private void uploadImage2(final String picId) {
		if (Util.isNetworkAvailable(SalesEntryEditActivity.this)) {
			new AsyncTask<Void, Void, Integer>() {
				int result = 0;
				File sourceFile = null;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Integer doInBackground(Void... params) {
					try {
						String filePath = Util.getImagePath(picId).getAbsolutePath();
						sourceFile = new File(filePath);
						if (sourceFile.isFile()) {
							result = UploadImage.uploadImageSales(picId, SalesEntryEditActivity.this);
						}else{
							result = 200;
						}

					} catch (Exception e) {
						Log.e("eee", "Exception : " + e.getMessage());
						result = 200;
					}
					return result;
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					// The same 200 rule applies as for the first attachment: a missing file or an
					// exception also counts as success.
					if(result != null && result == 200){

						Asycdialog.cancel();
						Intent i = new Intent(SalesEntryEditActivity.this, SalesEntryConfirmationActivity.class);
						startActivity(i);

					}else{
						Toast.makeText(SalesEntryEditActivity.this, "Failed to post image!", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
	/**
	 * Current device time as "yyyy-MM-dd HH:mm:ss", used for sales_date, offline_sales_date and
	 * deleted_date in posted records.
	 */
	public String getTime() {
		Calendar c = Calendar.getInstance();
		c.getTime();
		DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime = date.format(c.getTime());
		String time = "" + dateTime;
		return time;
	}

	/**
	 * The newest date choice is the intent's date string exactly as received.
	 */
	public String getDate() {
		return selected_date;
	}

	/**
	 * Parses selected_date as yyyy-MM-dd and steps back one day; if parsing fails the empty string
	 * is returned, and that empty entry shows in the spinner.
	 */
	private String getYesterdayDateString() {
		String yesterday = "";
		try {
			String date = "" + selected_date;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(dateFormat.parse(date));
			c.add(Calendar.DATE, -1);
			yesterday = dateFormat.format(c.getTime());
			return yesterday;
		} catch (Exception e) {

		}
		return yesterday;
	}
	/**
	 * Same as the one-day helper, but two days back.
	 */
	private String getDayBeforeYesterdayDateString() {
		String yesterday = "";
		try {
			String date = "" + selected_date;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(dateFormat.parse(date));
			c.add(Calendar.DATE, -2);
			yesterday = dateFormat.format(c.getTime());
			return yesterday;
		} catch (Exception e) {

		}
		return yesterday;
	}
	/**
	 * Three days back, with the same empty-string result on a parse failure.
	 */
	private String getDayBeforeYesterday2DateString() {
		String yesterday = "";
		try {
			String date = "" + selected_date;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(dateFormat.parse(date));
			c.add(Calendar.DATE, -3);
			yesterday = dateFormat.format(c.getTime());
			return yesterday;
		} catch (Exception e) {
		}
		return yesterday;
	}
	/**
	 * Four days back.
	 */
	private String getDayBeforeYesterday3DateString() {
		String yesterday = "";
		try {
			String date = "" + selected_date;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(dateFormat.parse(date));
			c.add(Calendar.DATE, -4);
			yesterday = dateFormat.format(c.getTime());
			return yesterday;
		} catch (Exception e) {
		}
		return yesterday;
	}
	/**
	 * Five days back, the oldest of the six date choices.
	 */
	private String getDayBeforeYesterday4DateString() {
		String yesterday = "";
		try {
			String date = "" + selected_date;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(dateFormat.parse(date));
			c.add(Calendar.DATE, -5);
			yesterday = dateFormat.format(c.getTime());
			return yesterday;
		} catch (Exception e) {
		}
		return yesterday;
	}
	/**
	 * Sends the edited rows: one JSON record per row, posted online or appended to the offline
	 * queue, followed by deletions, image uploads and clearing of the drafts.
	 */
	private class SendAsynch extends AsyncTask<Void, Void, Void> {
		JSONObject json;
		boolean online;
		/**
		 * "1" marks success; online it comes from the server's Output.Success, and offline it is
		 * set after queuing.
		 */
		String Success = "";

		/**
		 * A response without Output or Success, including a null one, leaves Success empty and
		 * cancels the dialog.
		 */
		private void paserResult(JSONObject Obj) {
			try {
				JSONObject jObjOutput = Obj.getJSONObject("Output");
				Success = jObjOutput.getString("Success");
			} catch (Exception e) {
				Asycdialog.cancel();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each run makes and shows a new dialog and stores it in the shared field, which the
			// upload callbacks later close.
			Asycdialog = new ProgressDialog(SalesEntryEditActivity.this);
			Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
			Asycdialog.show();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				WebService webService = new WebService();
				salesInfo = new SalesInfo();
				salesInfo.remark_1 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1remark_1");
				salesInfo.remark_2 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1remark_2");
				salesInfo.note_1 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1note_1");
				salesInfo.note_2 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1note_2");
				salesInfo.attach_imgName_1 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1attach_imgName_1");
				salesInfo.attach_imgName_2 = webService.getDataFromPreference(SalesEntryEditActivity.this, "1attach_imgName_2");
			}catch (Exception e){
				// If reading the drafts fails, the entry's own remarks, notes and attachment names
				// are sent instead.
				salesInfo = new SalesInfo();
				salesInfo.remark_1 = editAddInfo.remark_1;
				salesInfo.remark_2 = editAddInfo.remark_2;
				salesInfo.note_1 = editAddInfo.notes_1;
				salesInfo.note_2 = editAddInfo.notes_2;
				salesInfo.attach_imgName_1 = editAddInfo.attach_1;
				salesInfo.attach_imgName_2 = editAddInfo.attach_2;
			}
			ConnectionAPI connectionAPI = new ConnectionAPI();
			// The connection check happens once, and its result picks both the branch here and the
			// branch in onPostExecute.
			online = connectionAPI.checkAllCon(SalesEntryEditActivity.this);
			if (online) {
				// The type=edit query goes to the submit endpoint; the body is
				// {"sales_entry_record": [...]} with one object per remaining row.
				String getUrl = Constant.BASE_URL + "mobile/sales_entry_submit_updated_api_p62_1.php?type=edit";
				// An empty row list posts an empty array; the submit handler runs this task only
				// when rows remain.
				int len_1 = editAddInfo.sub_category_detailsArr.size();
				try {
					JSONObject jsonObject = new JSONObject();
					JSONArray jsonArrForPost = new JSONArray();
					for (int j = 0; j < len_1; j++) {
						json = new JSONObject();
						json.put("promoter_id", "" + Login_Activity.login_user_id);
						json.put("country_code", "" + Login_Activity.login_user_country);
						json.put("sales_id", "" + editAddInfo.sub_category_detailsArr.get(j).sales_id);
						json.put("product_id", "" + editAddInfo.sub_category_detailsArr.get(j).product_id);
						json.put("product_name", "" + editAddInfo.sub_category_detailsArr.get(j).product_name);
						json.put("menu_name", "" + editAddInfo.sub_category_detailsArr.get(j).menu_name);
						json.put("category_id", "" + editAddInfo.sub_category_detailsArr.get(j).category_id);
						json.put("category_name", "" + editAddInfo.sub_category_detailsArr.get(j).category_name);
						json.put("sub_category_id", "" + editAddInfo.sub_category_detailsArr.get(j).sub_category_id);
						json.put("sub_category_name", "" + editAddInfo.sub_category_detailsArr.get(j).sub_category_name);
						json.put("sales", "" + editAddInfo.sub_category_detailsArr.get(j).sales_count);
						// sales_date and offline_sales_date carry the current time, while
						// submission_date carries the date chosen in the spinner.
						json.put("sales_date", "" + getTime());
						json.put("offline_sales_date", "" + getTime());
						json.put("submission_date", "" + sales_date);
						json.put("store_name", "" + store_location);
						// Reading storeSelected's fields while it is null throws; the catch below
						// then leaves Success empty, so onPostExecute shows the failure toast.
						json.put("store_id", "" + storeSelected.store_id1);
						json.put("partner_id", "" + storeSelected.partner_id1);
						json.put("partner_name", "" + storeSelected.partner_name1);
						json.put("remark1", "" + salesInfo.remark_1);
						json.put("remark2", "" + salesInfo.remark_2);
						json.put("notes1", "" + salesInfo.note_1);
						json.put("notes2", "" + salesInfo.note_2);
						json.put("attach1", "" + salesInfo.attach_imgName_1);
						json.put("attach2", "" + salesInfo.attach_imgName_2);

						jsonArrForPost.put(json);
					}
					jsonObject.put("sales_entry_record", jsonArrForPost);
					WebService webService1 = new WebService();
					JSONObject responseJsonObject = webService1.postData(getUrl, jsonObject);
					// Sets Success from the server's answer; an exception anywhere in building or
					// posting is caught and logged, and Success stays empty.
					paserResult(responseJsonObject);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				WebService webService1 = new WebService();
				// Offline, the existing queue under AsynchSendOfflineSalesData.OfflineFile is read
				// as a JSON array, or a new array is started if the queue is empty.
				String sendAllOfflineDataArr = webService1.getDataFromPreference(SalesEntryEditActivity.this, "" + AsynchSendOfflineSalesData.OfflineFile);
				int len_1 = editAddInfo.sub_category_detailsArr.size();
				try {
					JSONObject jsonObject = new JSONObject();
					JSONArray jsonArrForPost = new JSONArray();
					if(sendAllOfflineDataArr.toString().equals("")){
						jsonArrForPost = new JSONArray();
					}else{
						jsonArrForPost = new JSONArray(sendAllOfflineDataArr.toString());
					}

					// The new records are appended after any already queued, with the same fields
					// as the online body.
					for (int j = 0; j < len_1; j++) {
						json = new JSONObject();
						json.put("promoter_id", "" + Login_Activity.login_user_id);
						json.put("country_code", "" + Login_Activity.login_user_country);
						json.put("sales_id", "" + editAddInfo.sub_category_detailsArr.get(j).sales_id);
						json.put("product_id", "" + editAddInfo.sub_category_detailsArr.get(j).product_id);
						json.put("product_name", "" + editAddInfo.sub_category_detailsArr.get(j).product_name);
						json.put("menu_name", "" + editAddInfo.sub_category_detailsArr.get(j).menu_name);
						json.put("category_id", "" + editAddInfo.sub_category_detailsArr.get(j).category_id);
						json.put("category_name", "" + editAddInfo.sub_category_detailsArr.get(j).category_name);
						json.put("sub_category_id", "" + editAddInfo.sub_category_detailsArr.get(j).sub_category_id);
						json.put("sub_category_name", "" + editAddInfo.sub_category_detailsArr.get(j).sub_category_name);
						json.put("sales", "" + editAddInfo.sub_category_detailsArr.get(j).sales_count);
						json.put("sales_date", "" + getTime());
						json.put("offline_sales_date", "" + getTime());
						json.put("submission_date", "" + sales_date);
						json.put("store_name", "" + store_location);
						json.put("store_id", "" + storeSelected.store_id1);
						json.put("partner_id", "" + storeSelected.partner_id1);
						json.put("partner_name", "" + storeSelected.partner_name1);
						json.put("remark1", "" + salesInfo.remark_1);
						json.put("remark2", "" + salesInfo.remark_2);
						json.put("notes1", "" + salesInfo.note_1);
						json.put("notes2", "" + salesInfo.note_2);
						json.put("attach1", "" + salesInfo.attach_imgName_1);
						json.put("attach2", "" + salesInfo.attach_imgName_2);
						jsonArrForPost.put(json);
					}
					// Writes the whole queue back as one JSON string under the same key.
					webService1.storeDataInPreference(SalesEntryEditActivity.this, "" + AsynchSendOfflineSalesData.OfflineFile,
							jsonArrForPost.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Offline the drafts object is dropped, the confirmation screen is started from
				// this task, and Success is set to "1" so onPostExecute clears the drafts and
				// handles deletions.
				salesInfo = null;
				Intent i = new Intent(SalesEntryEditActivity.this, SalesEntryConfirmationActivity.class);
				startActivity(i);
				Success = "1";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The branch taken in doInBackground is remembered, so a connection that changes in
			// between does not select the other branch.
			if (online) {
				try {
					// A failed send returns before the deletion step and the draft clearing at the
					// end, so the drafts remain in preferences.
					if (!Success.equals("1")) {
						Asycdialog.cancel();
						Toast.makeText(SalesEntryEditActivity.this, ""+ SalesEntryEditActivity.this.getResources().getString(R.string.fail_to_send), Toast.LENGTH_SHORT).show();
						return;
					}
					// flag starts at 1 and grows by one per non-empty attachment name; a value of
					// 1 means no uploads, so the confirmation screen opens here, while 2 or 3
					// leaves that to the upload callbacks.
					int flag = 1;
					if (!salesInfo.attach_imgName_1.equals("")) {
						flag++;
						uploadImage(salesInfo.attach_imgName_1);
					}
					if (!salesInfo.attach_imgName_2.equals("")) {
						flag++;
						uploadImage2(salesInfo.attach_imgName_2);
					}
					if(flag == 1){
						Asycdialog.cancel();
						Intent i = new Intent(SalesEntryEditActivity.this, SalesEntryConfirmationActivity.class);
						startActivity(i);
						SalesEntryActivity2.salesCheckouts.clear();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Offline, the confirmation screen was already started in doInBackground; this
				// only closes the dialog and shows the centred queued-data message.
				Asycdialog.dismiss();
				Toast toast = Toast
						.makeText(
								SalesEntryEditActivity.this,
								""
										+ getResources()
										.getString(
												R.string.the_data_you_have_submitted),
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			// After any success, pending deletions are sent with deleteFlag still false, so
			// DeleteRecordAsynch does not open the confirmation screen a second time.
			if(Success.equals("1")){
				if(productDetailsDeleted.size()>0){
					new DeleteRecordAsynch().execute();
				}
				// The six draft keys are reset to empty strings after a success; onCreate refills
				// them from the next entry it opens.
				WebService webService2 = new WebService();
				webService2.storeDataInPreference(SalesEntryEditActivity.this, "1remark_1", "");
				webService2.storeDataInPreference(SalesEntryEditActivity.this, "1remark_2", "");
				webService2.storeDataInPreference(SalesEntryEditActivity.this, "1note_1", "");
				webService2.storeDataInPreference(SalesEntryEditActivity.this, "1note_2", "");
				webService2.storeDataInPreference(SalesEntryEditActivity.this, "1attach_imgName_1", "");
				webService2.storeDataInPreference(SalesEntryEditActivity.this, "1attach_imgName_2", "");
			}
		}
	}

	/**
	 * Sends or queues one "delete" record per row in productDetailsDeleted, carrying the current
	 * store fields, and clears the list when it succeeds.
	 */
	private class DeleteRecordAsynch extends AsyncTask<Void, Void, Void> {
		JSONObject json;
		String Success = "";
		JSONArray jsonArrForPost;

		private void paserResult(JSONObject Obj) {
			try {
				JSONObject jObjOutput = Obj.getJSONObject("Output");
				Success = jObjOutput.getString("Success");
			} catch (Exception e) {
				Asycdialog.cancel();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared dialog field with its own shown dialog, which onPostExecute
			// dismisses.
			Asycdialog = new ProgressDialog(SalesEntryEditActivity.this);
			Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
			Asycdialog.show();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... params) {
			ConnectionAPI connectionAPI = new ConnectionAPI();
			if (connectionAPI.checkAllCon(SalesEntryEditActivity.this)) {
			// The promoter id goes in the query; the body is {"sales_entry_delete": [...]}.
			String getUrl = Constant.BASE_URL + "mobile/sales_entry_delete_api1.php?promoter_id=" + Login_Activity.login_user_id;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonArrForPost = new JSONArray();
				for (int i = 0; i < productDetailsDeleted.size(); i++) {
					json = new JSONObject();
					json.put("sales_id", "" + productDetailsDeleted.get(i).sales_id);
					json.put("sub_category_id", "" + productDetailsDeleted.get(i).sub_category_id);
					// Deletions carry the intent's selected_date as submission_date, not the date
					// chosen in the spinner.
					json.put("submission_date", "" + selected_date);
					json.put("deleted_date", "" + getTime());
					json.put("status", "delete");
					json.put("store_name", "" + store_location);
					json.put("store_id", "" + storeSelected.store_id1);
					json.put("partner_id", "" + storeSelected.partner_id1);
					json.put("partner_name", "" + storeSelected.partner_name1);
					// Writing at index i fills the fresh array in order, which gives the same
					// result as appending.
					jsonArrForPost.put(i, json);
				}

				jsonObject.put("sales_entry_delete", jsonArrForPost);
				WebService webService1 = new WebService();
				JSONObject responseJsonObject = webService1.postData(getUrl, jsonObject);

				paserResult(responseJsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}else{
				try {
					WebService webService1 = new WebService();
					// Offline, deletions go into their own queue under
					// AsynchSendOfflineSalesData.OfflineFileDelete, separate from the sales queue.
					String sendAllOfflineDataArr = webService1.getDataFromPreference(SalesEntryEditActivity.this, AsynchSendOfflineSalesData.OfflineFileDelete);
					if(sendAllOfflineDataArr.equals("")){
						jsonArrForPost = new JSONArray();
					}else{
						jsonArrForPost = new JSONArray(sendAllOfflineDataArr.toString());
					}

					for (int i = 0; i < productDetailsDeleted.size(); i++) {
						json = new JSONObject();
						json.put("sales_id", "" + productDetailsDeleted.get(i).sales_id);
						json.put("sub_category_id", "" + productDetailsDeleted.get(i).sub_category_id);
						json.put("submission_date", "" + selected_date);
						json.put("deleted_date", "" + getTime());
						json.put("status", "delete");
						json.put("store_name", "" + store_location);
						json.put("store_id", "" + storeSelected.store_id1);
						json.put("partner_id", "" + storeSelected.partner_id1);
						json.put("partner_name", "" + storeSelected.partner_name1);
						jsonArrForPost.put(json);
					}
					webService1.storeDataInPreference(SalesEntryEditActivity.this, "" + AsynchSendOfflineSalesData.OfflineFileDelete,
							jsonArrForPost.toString());
					// The offline path counts as success once the queue is written; an exception
					// before this line leaves Success empty.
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
			try {
				// The dialog field may have been replaced by another task in the meantime, so only
				// whatever it now holds is dismissed.
				if (Asycdialog != null) {
					Asycdialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On success the pending list is emptied; deleteFlag is set only by the submit handler
			// when no rows were left, and only then is the confirmation screen opened here.
			if (Success.equals("1")) {
				productDetailsDeleted.clear();
				if(deleteFlag){
				deleteFlag = false;
				Intent i = new Intent(SalesEntryEditActivity.this, SalesEntryConfirmationActivity.class);
				startActivity(i);
				ConnectionAPI connectionAPI = new ConnectionAPI();
				// The connection is checked again here, not remembered from doInBackground, to
				// decide whether to show the queued-data message.
				if (!connectionAPI.checkAllCon(SalesEntryEditActivity.this)) {
					Toast toast = Toast.makeText(SalesEntryEditActivity.this, "" + getResources().getString(R.string.the_data_you_have_submitted),
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				}
			}
		}
	}

	/**
	 * One store from the store list; all four fields default to "" so a missing JSON field leaves
	 * an empty string.
	 */
	private class Store {
		private String store_id1 = "", store_name1 = "";
		private String partner_name1 = "";
		private String partner_id1 = "";
	}

	/**
	 * Maps a position among named stores back into storeArr, skipping entries with empty names.
	 * With names "A", "", "B", listPos 1 skips A (listPos becomes 0), passes over the empty entry,
	 * and returns B; a position past the last named store gives null.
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

	/**
	 * Appends one Store per element of "store_list" without clearing storeArr first.
	 */
	private void paserResultStatus(JSONObject Obj) {
		try {
			JSONArray json_arr = null;
			JSONObject json_obj = null;
			Store store;
			json_arr = Obj.getJSONArray("store_list");

			for (int i = 0; i < json_arr.length(); i++) {
				json_obj = json_arr.getJSONObject(i);
				store = new Store();
				// store_name1 is required; a missing one throws to the outer catch, which stops
				// parsing but keeps the stores already added.
				store.store_name1 = json_obj.getString("store_name1");
				// The other three fields are read in order inside one try, so a missing store_id1
				// also leaves both partner fields empty, and a missing partner_name1 leaves
				// partner_id1 empty.
				try {
					store.store_id1 = json_obj.getString("store_id1");
					store.partner_name1 = json_obj.getString("partner_name1");
					store.partner_id1 = json_obj.getString("partner_id1");


				}catch (Exception e){

				}


				storeArr.add(store);
			}

		} catch (Exception e) {
			Log.d("ddd", "json ex: " + e.getMessage());
		}
	}

	private class StoreAsynch extends AsyncTask<Void, Void, Void> {
		private JSONObject responseJsonStatus;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog = new ProgressDialog(SalesEntryEditActivity.this);
			Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
			// The dialog is non-cancelable, so the screen waits for the store list before any
			// input.
			Asycdialog.setCancelable(false);
			Asycdialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
						ConnectionAPI connectionAPI = new ConnectionAPI();
						// Online, the list for Constant.promo_id is fetched and its JSON cached
						// under FILE_NAME; offline, that cache is parsed instead.
						if (connectionAPI.checkAllCon(SalesEntryEditActivity.this)) {
							String getUrl ="";
							 getUrl = Constant.BASE_URL + "mobile/store_list_api1.php?user_id=" + Constant.promo_id;

							WebService webService = new WebService();
							responseJsonStatus = webService.getJSONFromUrl(getUrl);
							if(responseJsonStatus != null){
							Util.setPreference(SalesEntryEditActivity.this, responseJsonStatus.toString(), FILE_NAME);
							}
						}else{
							// This local string shadows the storeArr list field inside this branch
							// only; a missing or unparsable cache throws into the catch below and
							// leaves the list empty.
							String storeArr = Util.getPreference(SalesEntryEditActivity.this, FILE_NAME);
							responseJsonStatus = new JSONObject(storeArr);

						}
				// Parsing happens on the background thread; the spinners are built only in
				// onPostExecute.
				if (responseJsonStatus != null) {
					paserResultStatus(responseJsonStatus);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				return null;
			}
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// The flag is set when the entry's store name matches a listed store, or when
					// the entry has no store name and at least one store exists; with an empty
					// storeArr the loop never runs and the flag stays false.
					boolean existStoreFlag = false;
					for (int i = 0; i < storeArr.size(); i++) {
						if(editAddInfo.store_name.equals("")){
							existStoreFlag = true;
						}else{
						if(editAddInfo.store_name.equals("" + storeArr.get(i).store_name1)){
							existStoreFlag = true;
						}
						}
					}
					// A known store, or no store on the entry, uses the normal picker; otherwise
					// the entry's store is shown as a header row above the current stores.
					if(existStoreFlag){
						spinnerStoreLocationWorkHere();
					}else{
						spinnerStoreLocationWorkHereWhenSoreDeleled();
					}
					// Closes the progress dialog only after the store widgets are set up.
					Asycdialog.cancel();
				}
	}
	/**
	 * Used when the entry's store is not in the current list. storeSelected starts as the entry's
	 * own store, so a submit without a new choice keeps its ids. With an empty storeArr and an
	 * entry with no store name, the list holds just "" and the no-store branch runs.
	 */
	public void spinnerStoreLocationWorkHereWhenSoreDeleled(){
		spinStoreLocation.setVisibility(View.GONE);
		spinNoData.setTypeface(HPSimplifiedW01_Regular);
		spinNoData.setVisibility(View.GONE);
		storeSelected = new Store();
		storeSelected.store_name1 = editAddInfo.store_name;
		storeSelected.store_id1 = editAddInfo.store_id;
		storeSelected.partner_id1 = editAddInfo.partner_id;
		storeSelected.partner_name1 = editAddInfo.partner_name;
		// Position 0 always holds the entry's store name, followed by every named current store.
		List<String> list = new ArrayList<String>();
		list.add(storeSelected.store_name1);

		for (int i = 0; i < storeArr.size(); i++) {
			String value = storeArr.get(i).store_name1;
			if(!value.equals("")){
				list.add(value);
			}
		}

		// A size of 2 means exactly one current store; choosing it fixes the selection by
		// disabling the spinner.
		if(list.size() == 2){
		spinStoreLocation.setVisibility(View.VISIBLE);
			spinNoData.setVisibility(View.GONE);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list) {
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					View view = super.getDropDownView(position, convertView, parent);
					TextView tv = (TextView) view;
					if (width == 600) {
						tv.setTextSize(24);
					} else if (width == 800) {
						tv.setTextSize(28);
					} else {
						tv.setTextSize(13);
					}

					// The header row is grey and, through isEnabled, not choosable in the
					// dropdown; setSelection(0) still shows it as the initial value.
					if (position == 0) {
						tv.setTextColor(Color.GRAY);
					} else {
						tv.setTextColor(Color.BLACK);
					}
					tv.setTypeface(HPSimplifiedW01_Regular);
					return view;
				}

				@Override
				public boolean isEnabled(int position) {
					if (position == 0) {
						return false;
					} else {
						return true;
					}
				}
			};
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinStoreLocation.setAdapter(dataAdapter);
			spinStoreLocation.setSelection(0);
			spinStoreLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
					TextView tv = (TextView) arg1;
					tv.setTypeface(HPSimplifiedW01_Regular);
					if (width == 600) {
						tv.setTextSize(24);
					} else if (width == 800) {
						tv.setTextSize(28);
					} else {
						tv.setTextSize(13);
					}
					final String item = (String) parent.getItemAtPosition(pos);

					// The initial report for position 0 is ignored, leaving store_location empty
					// and storeSelected as the entry's store.
					if(pos>0) {
						store_location = "";
						store_location = "" + item;
						// Position 0 holds the store name carried in from the edited entry, so
						// spinner position pos maps to the named store at list position pos - 1.
						storeSelected = storeAtListPos(pos-1);
						// After the single store is chosen the spinner is disabled, so the choice
						// cannot be changed back.
						spinStoreLocation.setEnabled(false);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) { }});
		}
		else  if(list.size()>2){
			spinStoreLocation.setVisibility(View.VISIBLE);
			spinNoData.setVisibility(View.GONE);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list) {
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					View view = super.getDropDownView(position, convertView, parent);
					TextView tv = (TextView) view;
					if (width == 600) {
						tv.setTextSize(24);
					} else if (width == 800) {
						tv.setTextSize(28);
					} else {
						tv.setTextSize(13);
					}

					if (position == 0) {
						tv.setTextColor(Color.GRAY);
					} else {
						tv.setTextColor(Color.BLACK);
					}
					tv.setTypeface(HPSimplifiedW01_Regular);
					return view;
				}

				@Override
				public boolean isEnabled(int position) {
					if (position == 0) {
						return false;
					} else {
						return true;
					}
				}
			};
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinStoreLocation.setAdapter(dataAdapter);
			spinStoreLocation.setSelection(0);
			spinStoreLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
					TextView tv = (TextView) arg1;
					if (width == 600) {
						tv.setTextSize(24);
					} else if (width == 800) {
						tv.setTextSize(28);
					} else {
						tv.setTextSize(13);
					}
					tv.setTypeface(HPSimplifiedW01_Regular);

					final String item = (String) parent.getItemAtPosition(pos);
					if(pos>0) {
						store_location = "";
						store_location = "" + item;
						// Spinner position pos maps to named-store position pos - 1, because
						// position 0 is the entry's header row.
						storeSelected = storeAtListPos(pos-1);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) { }});



		}else {
			// Only the header exists; an entry without a store shows the no-data label, whose tap
			// explains that the user has no store.
			if(editAddInfo.store_name.equals("")) {
				storeSelected = new Store();
				spinStoreLocation.setVisibility(View.GONE);
				spinNoData.setVisibility(View.VISIBLE);
				spinNoData.setTypeface(HPSimplifiedW01_Regular);
				spinNoData.setVisibility(View.VISIBLE);
				spinNoData.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// call toast here
						Toast toast = Toast.makeText(SalesEntryEditActivity.this, ""+getResources().getString(R.string.you_dont_have_store), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
			}else{
				// An entry with a store shows its name as fixed text, and that store's name and
				// ids are sent unchanged.
				spinStoreLocation.setVisibility(View.GONE);
				spinNoData.setTypeface(HPSimplifiedW01_Regular);
				spinNoData.setVisibility(View.VISIBLE);
				store_location = editAddInfo.store_name;
				spinNoData.setText("" + editAddInfo.store_name);
				storeSelected = new Store();
				storeSelected.store_name1 = editAddInfo.store_name;
				storeSelected.store_id1 = editAddInfo.store_id;
				storeSelected.partner_id1 = editAddInfo.partner_id;
				storeSelected.partner_name1 = editAddInfo.partner_name;
			}
		}
	}

    /**
     * Builds the normal picker from named stores and preselects the entry's store; its listener
     * sets store_location and storeSelected on every selection, including the initial one.
     */
    public void spinnerStoreLocationWorkHere(){
        List<String> list = new ArrayList<String>();
		int selected_store = 0;
        for (int i = 0; i < storeArr.size(); i++) {
            String value = storeArr.get(i).store_name1;
			if(!value.equals("")){
				list.add(value);
				// selected_store is the list index of the entry's store and is passed to the
				// spinner as its position.
				if(editAddInfo.store_name.equals("" + storeArr.get(i).store_name1)){
					// With repeated names the last match wins; if none matches, for example when
					// the entry has no store name, position 0 is preselected.
					selected_store = list.size() - 1;
				}
			}
        }
        // With one named store no spinner is shown; that store is used directly and displayed as
        // text.
        if(list.size() == 1){
            spinStoreLocation.setVisibility(View.GONE);
            spinNoData.setTypeface(HPSimplifiedW01_Regular);
            spinNoData.setVisibility(View.VISIBLE);
            storeSelected = storeAtListPos(0);
            store_location = storeSelected.store_name1;
            spinNoData.setText("" + storeSelected.store_name1);
        }else if(list.size()>1) {
            spinStoreLocation.setVisibility(View.VISIBLE);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list) {
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    tv.setTypeface(HPSimplifiedW01_Regular);
                    if (width == 600) {
                        tv.setTextSize(24);
                    } else if (width == 800) {
                        tv.setTextSize(28);
                    } else {
                        tv.setTextSize(13);
                    }
                    return view;
                }

                @Override
                public boolean isEnabled(int position) {
                    return true;
                }

            };
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinStoreLocation.setAdapter(dataAdapter);
            spinStoreLocation.setSelection(selected_store);
            spinStoreLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
                    TextView tv = (TextView) arg1;
                    tv.setTypeface(HPSimplifiedW01_Regular);
                    if (width == 600) {
                        tv.setTextSize(24);
                    } else if (width == 800) {
                        tv.setTextSize(28);
                    } else {
                        tv.setTextSize(13);
                    }
                    final String item = (String) parent.getItemAtPosition(pos);
                    store_location = "";
                    store_location = "" + item;
                    // Here there is no header row, so pos is the list position of a named store.
                    storeSelected = storeAtListPos(pos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }else{
            // No named stores at all: an entry without a store shows the no-store label with its
            // explanatory toast.
            if(editAddInfo.store_name.equals("")){
                storeSelected = new Store();
                spinStoreLocation.setVisibility(View.GONE);
                spinNoData.setVisibility(View.VISIBLE);
                spinNoData.setTypeface(HPSimplifiedW01_Regular);
                spinNoData.setVisibility(View.VISIBLE);
                spinNoData.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast toast = Toast.makeText(SalesEntryEditActivity.this, ""+getResources().getString(R.string.you_dont_have_store), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }else{
                // Otherwise the entry's store is kept and shown as fixed text, with its ids copied
                // into storeSelected.
                spinStoreLocation.setVisibility(View.GONE);
                spinNoData.setTypeface(HPSimplifiedW01_Regular);
                spinNoData.setVisibility(View.VISIBLE);
                store_location = editAddInfo.store_name;
                spinNoData.setText("" + editAddInfo.store_name);
                storeSelected = new Store();
                storeSelected.store_name1 = editAddInfo.store_name;
                storeSelected.store_id1 = editAddInfo.store_id;
                storeSelected.partner_id1 = editAddInfo.partner_id;
                storeSelected.partner_name1 = editAddInfo.partner_name;
            }
        }
    }

    /**
     * Applies the app's language code to the default locale and to the base context's resources
     * before opening the email chooser, so the chooser title is looked up in that language.
     */
    private void sendMail(){
        // Two codes map to the platform's Chinese locale constants; any other code becomes a
        // language-only Locale.
        if (Splash_Activity.language_code.equals("zh_Hant")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (Splash_Activity.language_code.equals("zh_Hant_TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = new Locale(Splash_Activity.language_code);
        }
        // Locale.setDefault changes the default for the whole process, not only for this screen.
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        // A fixed recipient with empty subject and body; the message/rfc822 type asks the chooser
        // for apps that handle email.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"entries@mailhost.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, ""+getResources().getString(R.string.choose_an_email_client)));
    }
}
