/*
 * Shows a product availability screen. It loads a tree of product, category, subcategory and item
 * from a web endpoint, or from a per-user cached copy when offline, into the static arrayList. It
 * then renders that tree as a three-level accordion inside a LinearLayout. Tapping a subcategory
 * whose status is 1 copies its items into subcatItemArr and opens SKUSelectionActivity; any other
 * status shows a toast. Per-subcategory counts are mirrored in the static salesCheckouts list, and
 * onResume copies them back onto the tree through checkDataReview before redrawing. The submit bar
 * chooses between an error dialog, a confirmation dialog and SKUSelectionReviewActivity based on
 * the size and counts of salesCheckouts.
 */
package com.quabelia.protrain.productavail;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.quabelia.protrain.newchanges.ProductCategory;
import com.quabelia.protrain.newchanges.ProductSubcategory;
import com.quabelia.protrain.newchanges.ProductSubcategory2;
import com.quabelia.protrain.newchanges.SalesCheckout;
import com.quabelia.protrain.newchanges.SalesEntryAdapter;
import com.quabelia.protrain.newchanges.SalesSubcatItem;
import com.quabelia.protrain.newchanges.Sales_Product;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.quabelia.protrain.Login_Activity.HPSimplifiedW01_Bold;
import static com.quabelia.protrain.Login_Activity.HPSimplifiedW01_Light;
import static com.quabelia.protrain.Login_Activity.HPSimplifiedW01_Regular;

public class SubmitRangeAndStockActivity extends AppCompatActivity {
	private SlidingMenu menu;
	/**
	 * Prefix of the SharedPreferences key that caches the last server response; SalesEntryAsynch
	 * appends Login_Activity.login_user_id, so each logged-in user gets their own cached copy.
	 */
	public static String FILE_NAME = "sales_entry";
	private LinearLayout mLinearListView;
	private RelativeLayout mainLayout;
	/**
	 * Expanded state of the first-level product rows: true means expanded. Indexes 0 to 5 each
	 * have their own flag, and every product at index 6 or above shares isFirstViewClick, so those
	 * rows toggle together. These are instance fields, so a new instance of the screen starts with
	 * every product collapsed.
	 */
	boolean isFirstViewClick0 = false, isFirstViewClick1 = false, isFirstViewClick2 = false, isFirstViewClick3 = false, isFirstViewClick4 = false, isFirstViewClick5 = false, isFirstViewClick = false;
	/**
	 * Expanded state of the second-level category rows, keyed only by the category's position j
	 * and not by product. Category 0 under one product and category 0 under another read and flip
	 * the same flag, and positions 4 and above share isSecondViewClick.
	 */
	boolean isSecondViewClick0 = false, isSecondViewClick1 = false, isSecondViewClick2 = false, isSecondViewClick3 = false, isSecondViewClick = false;
	int width, height;
	TextView tvItemSummary, tvSaveChage;
	private RelativeLayout rlInfo, rlSubmit;
	ImageLoader imageLoader;
	ExpandableListView listViewExp;
	ProgressDialog Asycdialog;
	/**
	 * Cleared in onCreate; because it is static, anything left from an earlier instance in the
	 * same process survives until then.
	 */
	public static ArrayList<Sales_Product> sales_Products = new ArrayList<Sales_Product>();
	/**
	 * The parsed tree: each Product1 holds productCategories, each category holds
	 * productSubcategory, and each subcategory holds productSubcategory2. It is static, so it
	 * outlives this instance, and onResume treats a non-empty list as a sign that a load has
	 * already happened.
	 */
	public static ArrayList<Product1> arrayList = new ArrayList<Product1>();
	/**
	 * Selections keyed by category_id, each with a running count. It is cleared by paserResult and
	 * by the Cancel button of the confirmation dialog, and read by the submit handler and
	 * checkDataReview.
	 */
	public static ArrayList<SalesCheckout> salesCheckouts = new ArrayList<SalesCheckout>();
	/**
	 * Rebuilt from the tapped subcategory each time a row with status 1 is clicked, then sent to
	 * SKUSelectionActivity as an extra; SubcategoryAdapter edits the countSub values of its
	 * entries in place.
	 */
	public static ArrayList<SalesSubcatItem> subcatItemArr = new ArrayList<SalesSubcatItem>();
	SalesEntryAdapter adapter;
	SubcategoryAdapter subcategoryAdapter;
	TextAwesome ivSalesM;
	View viewBakgroung;
	ScrollView scrollView;
	Dialog builder;
	String sales_title = "";
	Configuration config;
	Locale locale;

	/**
	 * Order matters at the end of this method: Asycdialog must be assigned before
	 * SalesEntryAsynch.execute(), because execute runs onPreExecute right away on this thread and
	 * that method shows the dialog.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_entry);
		// Screen size in pixels, captured once at creation; a rotation that recreates the activity
		// captures it again.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		// The sliding menu opens from the right, can be dragged from anywhere on the screen, and
		// is attached to the whole window; its layout menu_frame is filled with a MenuFragment
		// further down.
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
		// setDisplayOptions(0, DISPLAY_SHOW_CUSTOM) clears only the custom-view flag, and
		// setDisplayShowCustomEnabled(true) on the next line sets it again; the later call decides
		// the final state, so the custom bar is shown.
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);
		View customView = getSupportActionBar().getCustomView();
		// The cast expects the custom view's parent to be the support Toolbar. Zero padding and
		// zero absolute content insets let the custom layout span the bar's full width with no
		// built-in start gap.
		Toolbar parent = (Toolbar) customView.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);

		TextView tvABTitle = (TextView) customView.findViewById(R.id.tvABTitle);
		Button btnBack = (Button) customView.findViewById(R.id.btnBack);
		btnBack.setText("" + getResources().getString(R.string.back));
		Button btnMenu = (Button) customView.findViewById(R.id.btnMenu);
		btnMenu.setText("" + getResources().getString(R.string.menu));

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back only finishes this screen; the static lists keep their contents for the
				// next time it opens.
				finish();
			}
		});
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menu.showMenu();
			}
		});

		tvABTitle.setTextColor(getResources().getColor(R.color.black));
		tvABTitle.setText("" + getResources().getString(R.string.product_availability));

		// Fills the sliding menu's container with a fresh MenuFragment; the transaction is
		// committed asynchronously, so the fragment attaches after onCreate returns.
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment mFrag = new MenuFragment();
		mFragmentTransaction.replace(R.id.menu_frame, mFrag).commit();

		//------ Font for ActionBar ----//
		tvABTitle.setTypeface(HPSimplifiedW01_Bold);
		btnMenu.setTypeface(HPSimplifiedW01_Regular);
		btnBack.setTypeface(HPSimplifiedW01_Regular);

		iniViews();


		Asycdialog = new ProgressDialog(this);
		imageLoader = new ImageLoader(this);
		// execute returns at once and the fetch runs in the background. The clear below therefore
		// runs before onPostExecute, because both run on the UI thread.
		new SalesEntryAsynch().execute();
		sales_Products.clear();
	}

	/**
	 * Binds the bottom bar and the header icon and wires their clicks; it must run after
	 * setContentView, since every lookup goes through findViewById on the inflated sales_entry
	 * layout.
	 */
	private void iniViews() {
		ivSalesM = (TextAwesome) findViewById(R.id.ivSalesM);
		ivSalesM.setVisibility(View.VISIBLE);

		viewBakgroung = findViewById(R.id.viewBakgroung);
		// The background view starts hidden; nothing in this activity shows it again.
		viewBakgroung.setVisibility(View.GONE);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		tvItemSummary = (TextView) findViewById(R.id.tvItemSummary);
		tvItemSummary.setTypeface(HPSimplifiedW01_Light);
		tvSaveChage = (TextView) findViewById(R.id.tvSaveChage);
		tvSaveChage.setTypeface(HPSimplifiedW01_Bold);
		tvItemSummary.setText(getResources().getString(R.string.submission));
		rlSubmit = (RelativeLayout) findViewById(R.id.rlSubmit);
		// The submit route depends on salesCheckouts: with 0 entries an OK dialog appears; with 1
		// entry whose count is 0 the confirmation dialog appears; otherwise
		// SKUSelectionReviewActivity opens.
		rlSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no entries, this dialog is the only result, because the size checks below
				// need 1 or more.
				if (salesCheckouts.size() == 0) {
					String msgString = "" + getResources().getString(R.string.please_select_at_least_one_product);
					Util.ShowDialogOk(SubmitRangeAndStockActivity.this, ""+msgString);
				}
				// A lone entry can have count 0 because minusSalesCheckoutData decrements but
				// never removes entries. For example, plus then minus on one subcategory leaves
				// one entry with count 0, and the confirmation dialog is shown instead of going
				// straight to review.
				if (salesCheckouts.size() == 1) {
					if (salesCheckouts.get(0).count == 0) {
						confirmShowDialog();
					} else {
						Intent intent = new Intent(SubmitRangeAndStockActivity.this, SKUSelectionReviewActivity.class);
						startActivity(intent);
					}
				} else if (salesCheckouts.size() > 1) {
					Intent intent = new Intent(SubmitRangeAndStockActivity.this, SKUSelectionReviewActivity.class);
					startActivity(intent);
				}

			}
		});

		// The header icon opens an email chooser through sendMail.
		ivSalesM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendMail();
			}
		});
	}

	/**
	 * Runs after onCreate and again on every return from a started screen. When arrayList already
	 * holds data, counts are restored from salesCheckouts and the accordion is redrawn at once. A
	 * load started in onCreate redraws again when it finishes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Hides any soft keyboard left open when returning from another screen.
		Util.hideSoftKeyboard2(this);
		if (arrayList.size() > 0) {
			checkDataReview();
			addListData();
		}

	}

	/**
	 * Works in two passes. First, every subcategory count in the tree is set to 0; then each
	 * checkout entry's count is copied onto the subcategory whose product_id, menu_name and
	 * category_id all match. For example, an entry (product "P1", menu "M", category "C7", count
	 * 3) sets only C7 under menu M of P1 to 3, and every other subcategory stays at 0.
	 */
	private void checkDataReview() {
		for (int i = 0; i < arrayList.size(); i++) {
			for (int j = 0; j < arrayList.get(i).productCategories.size(); j++) {
				for (int k = 0; k < arrayList.get(i).productCategories.get(j).productSubcategory.size(); k++) {
					arrayList.get(i).productCategories.get(j).productSubcategory.get(k).count = 0;
				}
			}
		}

		// Entries that match nothing in the tree leave no trace. If two entries match the same
		// subcategory, the one later in salesCheckouts wins, because each match overwrites the
		// count.
		for (int l = 0; l < salesCheckouts.size(); l++) {
			String product_id_1 = salesCheckouts.get(l).product_id;
			String category_id = salesCheckouts.get(l).category_id;
			String menu_name = salesCheckouts.get(l).menu_name;
			int checkCount = salesCheckouts.get(l).count;
			for (int i = 0; i < arrayList.size(); i++) {
				String product_id2 = arrayList.get(i).product_id;

				if (product_id_1.equals(product_id2)) {
					for (int j = 0; j < arrayList.get(i).productCategories.size(); j++) {
						String menu_name2 = arrayList.get(i).productCategories.get(j).menu_name;
						if (menu_name.equals(menu_name2)) {
							for (int k = 0; k < arrayList.get(i).productCategories.get(j).productSubcategory.size(); k++) {
								String sub_cat_id2 = arrayList.get(i).productCategories.get(j).productSubcategory.get(k).category_id;
								if (category_id.equals(sub_cat_id2)) {
									arrayList.get(i).productCategories.get(j).productSubcategory.get(k).count = checkCount;
								}
							}
						}
					}
				}
			}


		}
    }

	/**
	 * Every key press, not just Back, resets Constant.select_flag to 0 before the default handling
	 * runs; with Back, that default handling finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		Constant.select_flag = 0;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the UI thread from onPostExecute. It clears both static lists before parsing, so any
	 * earlier selections are dropped on every load.
	 */
	private void paserResult(JSONObject json) {
		// Each nesting level has its own try/catch. A missing key stops parsing only at that level
		// and below, and anything parsed before it is kept.
		try {
			// This read comes before the clears, so a response without "Sales_Products" throws
			// here and both static lists keep their previous contents.
			JSONArray productArray = json.getJSONArray("Sales_Products");
			salesCheckouts.clear();
			arrayList.clear();
			for (int i = 0; i < productArray.length(); i++) {
				JSONObject innerObject = productArray.getJSONObject(i);
				// product_id, product_name and both icon fields are required. A missing one throws
				// to the outermost catch and ends the whole loop, so products before it are kept
				// and products after it are dropped.
				Product1 product = new Product1();
				product.product_id = innerObject.getString("product_id");
				product.product_name = innerObject.getString("product_name");
				product.image_icon = innerObject.getString("image_icon");
				product.image_icon_highlight = innerObject.getString("image_icon_highlight");
				arrayList.add(product);
				try {
					// category_list is optional in practice: when it is missing, the catch below
					// logs the error and the product stays in the list with no categories.
					JSONArray categoriesArray = innerObject.getJSONArray("category_list");
					for (int j = 0; j < categoriesArray.length(); j++) {
						JSONObject categoryObject = categoriesArray.getJSONObject(j);
						ProductCategory productCategory = new ProductCategory();
						productCategory.menu_name = categoryObject.getString("menu_name");
						// arrayList.get(i) is valid because the product was appended at index i
						// just above, and a failure on any earlier product would already have left
						// the loop. The same holds for productCategories.get(j) and
						// productSubcategory.get(k) below.
						arrayList.get(i).productCategories.add(productCategory);

						try {
							JSONArray subCategoryArray = categoryObject.getJSONArray("category");
							for (int k = 0; k < subCategoryArray.length(); k++) {
								JSONObject subCategoryObject = subCategoryArray.getJSONObject(k);
								ProductSubcategory productSubcategory = new ProductSubcategory();
								productSubcategory.category_id = subCategoryObject.getString("category_id");
								productSubcategory.category_name = subCategoryObject.getString("category_name");
								// The parent category's menu_name is copied onto each subcategory
								// so that a subcategory alone carries enough keys for
								// addSalesCheckoutData and checkDataReview to match it.
								productSubcategory.menu_name = arrayList.get(i).productCategories.get(j).menu_name;
								// status is read as an int; a row tap opens the item screen only
								// when it equals 1, and any other value shows the coming-soon
								// toast.
								productSubcategory.status = subCategoryObject.getInt("status");
								arrayList.get(i).productCategories.get(j).productSubcategory.add(productSubcategory);

								try {
									// The key must match the server's spelling exactly as written.
									// When it is missing, the subcategory is still kept, with an
									// empty item list.
									JSONArray arrArray = subCategoryObject.getJSONArray("Sub_cetegory_view");
									for (int l = 0; l < arrArray.length(); l++) {
										JSONObject arrItemObject = arrArray.getJSONObject(l);
										ProductSubcategory2 productSubcategory2 = new ProductSubcategory2();
										productSubcategory2.sales_sub_category_id = arrItemObject.getString("sales_sub_category_id");
										productSubcategory2.sales_sub_category_name = arrItemObject.getString("sales_sub_category_name");
										arrayList.get(i).productCategories.get(j).productSubcategory.get(k).productSubcategory2.add(productSubcategory2);
									}
								} catch (JSONException e) {
									Log.d("ddd", "json ex: " + e.getMessage());
								}
							}
						} catch (JSONException e) {
							Log.d("ddd", "json ex: " + e.getMessage());
						}

					}

				} catch (JSONException e) {
					Log.d("ddd", "json ex: " + e.getMessage());
				}


			}
		} catch (JSONException e1) {
			Log.d("ddd", "json ex: " + e1.getMessage());
		}
	}

	/**
	 * Rebuilds the whole accordion from arrayList on every call: old rows are removed and each
	 * product, category and subcategory row is inflated again. Open and closed states are not kept
	 * in the views; they are re-applied from the isFirstViewClick and isSecondViewClick flags, so
	 * a redraw shows sections as the user left them.
	 */
	public void addListData() {
		try {
			mLinearListView = (LinearLayout) findViewById(R.id.linear_listview);
			mLinearListView.setBackgroundColor(getResources().getColor(R.color.grey_dark));
			// removeAllViewsInLayout skips the immediate layout request; the addView calls below
			// request one, so the list is laid out once refilled.
			mLinearListView.removeAllViewsInLayout();
			for (int i = 0; i < arrayList.size(); i++) {
				// Inflating with a null root drops the row's own layout_ attributes, so each row
				// gets the LinearLayout's default parameters when added.
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View viewFirst = inflater.inflate(R.layout.row_first, null);
				final TextView mProductName = (TextView) viewFirst.findViewById(R.id.textViewName);
				mProductName.setTypeface(HPSimplifiedW01_Regular);
				final TextAwesome ivProduct = (TextAwesome) viewFirst.findViewById(R.id.ivProduct);
				final RelativeLayout mLinearFirstArrow = (RelativeLayout) viewFirst.findViewById(R.id.linearFirst);
				final TextAwesome mImageArrowFirst = (TextAwesome) viewFirst.findViewById(R.id.imageFirstArrow);
				final LinearLayout mLinearScrollSecond = (LinearLayout) viewFirst.findViewById(R.id.linear_scroll);
				mProductName.setText(arrayList.get(i).product_name);
				// The i == 0 to i == 5 and i > 5 blocks differ only in which flag they read. When
				// the flag is true, the rows section is VISIBLE with an hp_default_color header
				// and white text; when false, it is GONE with a white header and hp_gray_light
				// text.
				if (i == 0) {
					if (!isFirstViewClick0) {
						final int iPos = i;
						// Posted to the view's queue, this runnable runs after addListData has
						// returned and the row is attached, so it replaces the white header
						// background set synchronously further down.
						mImageArrowFirst.post(new Runnable() {
							@Override
							public void run() {
								mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
								mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
								mLinearScrollSecond.setVisibility(View.GONE);
								mLinearFirstArrow.setBackgroundResource(R.color.white);
								mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));

								// image_icon must be a hexadecimal code point: it is parsed base
								// 16 and turned into a character for the icon font. A non-hex
								// value throws when the runnable runs, which is outside this
								// method's try block.
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

							}
						});
					} else {
						final LinearLayout layoutClose0 = mLinearScrollSecond;
						final RelativeLayout layoutOpen0 = mLinearFirstArrow;
						final int iPos = i;
						mImageArrowFirst.post(new Runnable() {
							@Override
							public void run() {
								layoutClose0.setVisibility(View.VISIBLE);
								layoutOpen0.setBackgroundResource(R.color.hp_default_color);
								mProductName.setTextColor(getResources().getColor(R.color.white));
								mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
								mImageArrowFirst.setTextColor(Color.WHITE);
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(Color.WHITE);
							}
						});
					}
				}

				if (i == 1) {
					if (!isFirstViewClick1) {
						final int iPos = i;
						final LinearLayout layoutClose1 = mLinearScrollSecond;
						final RelativeLayout layoutOpen1 = mLinearFirstArrow;
						final TextAwesome imgViewArrow1 = mImageArrowFirst;
						mImageArrowFirst.post(new Runnable() {
							@Override
							public void run() {
								imgViewArrow1.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
								imgViewArrow1.setTextColor(getResources().getColor(R.color.hp_default_color));
								layoutClose1.setVisibility(View.GONE);
								layoutOpen1.setBackgroundResource(R.color.white);
								mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));
							}
						});
					} else {
						final LinearLayout layoutClose1 = mLinearScrollSecond;
						final RelativeLayout layoutOpen1 = mLinearFirstArrow;
						final TextAwesome imgViewArrow1 = mImageArrowFirst;
						final int iPos = i;

						mImageArrowFirst.post(new Runnable() {
							@Override
							public void run() {
								// In the expanded state, only product indexes 1 and 4 also set a
								// drawable background on the arrow view; the other indexes change
								// just its glyph and color.
								imgViewArrow1.setBackgroundResource(R.drawable.up_arw_white);
								layoutClose1.setVisibility(View.VISIBLE);
								layoutOpen1.setBackgroundResource(R.color.hp_default_color);
								mProductName.setTextColor(getResources().getColor(R.color.white));
								imgViewArrow1.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
								imgViewArrow1.setTextColor(Color.WHITE);
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(Color.WHITE);
							}
						});
					}
				}
				if (i == 2) {
					if (!isFirstViewClick2) {
						final int iPos = i;
						final LinearLayout layoutClose2 = mLinearScrollSecond;
						final TextAwesome textView2 = mImageArrowFirst;
						final RelativeLayout layoutOpen2 = mLinearFirstArrow;
						textView2.post(new Runnable() {
							@Override
							public void run() {
								textView2.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
								textView2.setTextColor(getResources().getColor(R.color.hp_default_color));
								layoutClose2.setVisibility(View.GONE);
								layoutOpen2.setBackgroundResource(R.color.white);
								mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

							}
						});

					} else {
						final LinearLayout layoutClose2 = mLinearScrollSecond;
						final TextAwesome textView2 = mImageArrowFirst;
						final RelativeLayout layoutOpen2 = mLinearFirstArrow;
						final int iPos = i;
						textView2.post(new Runnable() {
							@Override
							public void run() {
								layoutClose2.setVisibility(View.VISIBLE);
								layoutOpen2.setBackgroundResource(R.color.hp_default_color);
								mProductName.setTextColor(getResources().getColor(R.color.white));
								textView2.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
								textView2.setTextColor(Color.WHITE);
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(Color.WHITE);
							}
						});
					}
				}
				if (i == 3) {
					if (!isFirstViewClick3) {
						final int iPos = i;
						final LinearLayout layoutClose3 = mLinearScrollSecond;
						final TextAwesome textView3 = mImageArrowFirst;

						final RelativeLayout layoutOpen3 = mLinearFirstArrow;
						textView3.post(new Runnable() {
							@Override
							public void run() {
								textView3.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
								textView3.setTextColor(getResources().getColor(R.color.hp_default_color));
								layoutClose3.setVisibility(View.GONE);
								layoutOpen3.setBackgroundResource(R.color.white);
								mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

							}
						});

					} else {
						final LinearLayout layoutClose3 = mLinearScrollSecond;
						final TextAwesome textView3 = mImageArrowFirst;
						final RelativeLayout layoutOpen3 = mLinearFirstArrow;
						final int iPos = i;

						textView3.post(new Runnable() {
							@Override
							public void run() {
								layoutClose3.setVisibility(View.VISIBLE);
								layoutOpen3.setBackgroundResource(R.color.hp_default_color);
								mProductName.setTextColor(getResources().getColor(R.color.white));
								textView3.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
								textView3.setTextColor(Color.WHITE);
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(Color.WHITE);
							}
						});
					}
				}
				if (i == 4) {
					if (!isFirstViewClick4) {
						final int iPos = i;
						final LinearLayout layoutClose4 = mLinearScrollSecond;
						final TextAwesome textView4 = mImageArrowFirst;

						final RelativeLayout layoutOpen4 = mLinearFirstArrow;
						textView4.post(new Runnable() {
							@Override
							public void run() {
								textView4.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
								textView4.setTextColor(getResources().getColor(R.color.hp_default_color));
								layoutClose4.setVisibility(View.GONE);
								layoutOpen4.setBackgroundResource(R.color.white);
								mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

							}
						});

					} else {
						final LinearLayout layoutClose4 = mLinearScrollSecond;
						final TextAwesome textView4 = mImageArrowFirst;
						final RelativeLayout layoutOpen4 = mLinearFirstArrow;
						final int iPos = i;

						textView4.post(new Runnable() {
							@Override
							public void run() {
								textView4.setBackgroundResource(R.drawable.up_arw_white);
								layoutClose4.setVisibility(View.VISIBLE);
								layoutOpen4.setBackgroundResource(R.color.hp_default_color);
								mProductName.setTextColor(getResources().getColor(R.color.white));
								textView4.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
								textView4.setTextColor(Color.WHITE);
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(Color.WHITE);
							}
						});
					}
				}
				if (i == 5) {
					if (!isFirstViewClick5) {
						final int iPos = i;
						final LinearLayout layoutClose5 = mLinearScrollSecond;
						final TextAwesome textView5 = mImageArrowFirst;

						final RelativeLayout layoutOpen5 = mLinearFirstArrow;
						textView5.post(new Runnable() {
							@Override
							public void run() {
								textView5.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
								textView5.setTextColor(getResources().getColor(R.color.hp_default_color));
								layoutClose5.setVisibility(View.GONE);
								layoutOpen5.setBackgroundResource(R.color.white);
								mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

							}
						});

					} else {
						final LinearLayout layoutClose5 = mLinearScrollSecond;
						final TextAwesome textView5 = mImageArrowFirst;
						final RelativeLayout layoutOpen5 = mLinearFirstArrow;
						final int iPos = i;

						textView5.post(new Runnable() {
							@Override
							public void run() {
								layoutClose5.setVisibility(View.VISIBLE);
								layoutOpen5.setBackgroundResource(R.color.hp_default_color);
								mProductName.setTextColor(getResources().getColor(R.color.white));
								textView5.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
								textView5.setTextColor(Color.WHITE);
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(Color.WHITE);
							}
						});
					}
				}
				// Every product from index 6 onward reads the single shared isFirstViewClick flag,
				// so if one of them is open, all of them are drawn open on the next redraw.
				if (i > 5) {
					if (!isFirstViewClick) {
						final int iPos = i;
						final LinearLayout layoutClose = mLinearScrollSecond;
						final TextAwesome textView = mImageArrowFirst;

						final RelativeLayout layoutOpen = mLinearFirstArrow;
						textView.post(new Runnable() {
							@Override
							public void run() {
								textView.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
								textView.setTextColor(getResources().getColor(R.color.hp_default_color));
								layoutClose.setVisibility(View.GONE);
								layoutOpen.setBackgroundResource(R.color.white);
								mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

							}
						});

					} else {
						final LinearLayout layoutClose = mLinearScrollSecond;
						final TextAwesome textView = mImageArrowFirst;
						final RelativeLayout layoutOpen = mLinearFirstArrow;
						final int iPos = i;

						textView.post(new Runnable() {
							@Override
							public void run() {
								layoutClose.setVisibility(View.VISIBLE);
								layoutOpen.setBackgroundResource(R.color.hp_default_color);
								mProductName.setTextColor(getResources().getColor(R.color.white));
								textView.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
								textView.setTextColor(Color.WHITE);
								ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
								ivProduct.setTextColor(Color.WHITE);
							}
						});
					}
				}
				// Final copies for the click listener, which outlives this loop pass and needs
				// this row's own index and views.
				final int iPos = i;
				final TextAwesome textView = mImageArrowFirst;
				final LinearLayout layoutClose = mLinearScrollSecond;
				final RelativeLayout layoutOpen = mLinearFirstArrow;
				// The click listener fires once per completed tap, and each call flips the flag
				// for that index.
				mLinearFirstArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap applies the opposite of the current flag and stores it, using
						// the same index-to-flag mapping as the initial-state blocks above, so a
						// later redraw reproduces what the tap showed.
						if (iPos == 0) {
							if (!isFirstViewClick0) {
								isFirstViewClick0 = true;

								textView.post(new Runnable() {
									@Override
									public void run() {
										layoutClose.setVisibility(View.VISIBLE);
										layoutOpen.setBackgroundResource(R.color.hp_default_color);
										mProductName.setTextColor(getResources().getColor(R.color.white));
										textView.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
										textView.setTextColor(Color.WHITE);
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(Color.WHITE);
									}
								});
							} else {
								isFirstViewClick0 = false;

								textView.post(new Runnable() {
									@Override
									public void run() {
										// This scrolls the arrow view's own content back to the
										// origin; the screen's ScrollView is left untouched.
										textView.scrollTo(0, 0);
										textView.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
										textView.setTextColor(getResources().getColor(R.color.hp_default_color));
										layoutClose.setVisibility(View.GONE);
										layoutOpen.setBackgroundResource(R.color.white);
										mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));
									}
								});
							}
						}
						if (iPos == 1) {
							if (!isFirstViewClick1) {
								isFirstViewClick1 = true;

								textView.post(new Runnable() {
									@Override
									public void run() {
										layoutClose.setVisibility(View.VISIBLE);
										layoutOpen.setBackgroundResource(R.color.hp_default_color);
										mProductName.setTextColor(getResources().getColor(R.color.white));
										textView.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(Color.WHITE);
										textView.setTextColor(Color.WHITE);
									}
								});
							} else {
								isFirstViewClick1 = false;

								textView.post(new Runnable() {
									@Override
									public void run() {
										textView.scrollTo(0, 0);
										textView.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
										textView.setTextColor(getResources().getColor(R.color.hp_default_color));
										layoutClose.setVisibility(View.GONE);
										layoutOpen.setBackgroundResource(R.color.white);
										mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));
									}
								});
							}
						}
						if (iPos == 2) {
							if (!isFirstViewClick2) {
								isFirstViewClick2 = true;

								textView.post(new Runnable() {
									@Override
									public void run() {
										layoutClose.setVisibility(View.VISIBLE);
										layoutOpen.setBackgroundResource(R.color.hp_default_color);
										mProductName.setTextColor(getResources().getColor(R.color.white));
										textView.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(Color.WHITE);
										textView.setTextColor(Color.WHITE);
									}
								});
							} else {
								isFirstViewClick2 = false;

								textView.post(new Runnable() {
									@Override
									public void run() {
										textView.scrollTo(0, 0);
										textView.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
										textView.setTextColor(getResources().getColor(R.color.hp_default_color));
										layoutClose.setVisibility(View.GONE);
										layoutOpen.setBackgroundResource(R.color.white);
										mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));
									}
								});
							}
						}
						if (iPos == 3) {
							if (!isFirstViewClick3) {
								// Debug output for product index 3 only, logged before its flag is
								// set.
								Log.d("ddd", "isFirstViewClick3: " + isFirstViewClick3 + " iPos: " + iPos);
								isFirstViewClick3 = true;

								textView.post(new Runnable() {
									@Override
									public void run() {
										layoutClose.setVisibility(View.VISIBLE);
										layoutOpen.setBackgroundResource(R.color.hp_default_color);
										mProductName.setTextColor(getResources().getColor(R.color.white));
										textView.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(Color.WHITE);
										textView.setTextColor(Color.WHITE);
									}
								});
							} else {
								isFirstViewClick3 = false;

								textView.post(new Runnable() {
									@Override
									public void run() {
										textView.scrollTo(0, 0);
										textView.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
										textView.setTextColor(getResources().getColor(R.color.hp_default_color));
										layoutClose.setVisibility(View.GONE);
										layoutOpen.setBackgroundResource(R.color.white);
										mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));
									}
								});
							}
						}
						if (iPos == 4) {
							if (!isFirstViewClick4) {
								isFirstViewClick4 = true;

								textView.post(new Runnable() {
									@Override
									public void run() {
										layoutClose.setVisibility(View.VISIBLE);
										layoutOpen.setBackgroundResource(R.color.hp_default_color);
										mProductName.setTextColor(getResources().getColor(R.color.white));
										textView.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(Color.WHITE);
										textView.setTextColor(Color.WHITE);
									}
								});
							} else {
								isFirstViewClick4 = false;

								textView.post(new Runnable() {
									@Override
									public void run() {
										textView.scrollTo(0, 0);
										textView.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
										textView.setTextColor(getResources().getColor(R.color.hp_default_color));
										layoutClose.setVisibility(View.GONE);
										layoutOpen.setBackgroundResource(R.color.white);
										mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));
									}
								});
							}
						}
						if (iPos == 5) {
							if (!isFirstViewClick5) {
								isFirstViewClick5 = true;

								textView.post(new Runnable() {
									@Override
									public void run() {
										layoutClose.setVisibility(View.VISIBLE);
										layoutOpen.setBackgroundResource(R.color.hp_default_color);
										mProductName.setTextColor(getResources().getColor(R.color.white));
										textView.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(Color.WHITE);
										textView.setTextColor(Color.WHITE);
									}
								});
							} else {
								isFirstViewClick5 = false;

								textView.post(new Runnable() {
									@Override
									public void run() {
										textView.scrollTo(0, 0);
										textView.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
										textView.setTextColor(getResources().getColor(R.color.hp_default_color));
										layoutClose.setVisibility(View.GONE);
										layoutOpen.setBackgroundResource(R.color.white);
										mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));
									}
								});
							}
						}
						// A tap on any product at index 6 or above flips the shared flag. With two
						// such rows, opening one and then tapping the other closes the second,
						// because the flag is already true.
						if (iPos > 5) {
							if (!isFirstViewClick) {
								isFirstViewClick = true;

								textView.post(new Runnable() {
									@Override
									public void run() {
										layoutClose.setVisibility(View.VISIBLE);
										layoutOpen.setBackgroundResource(R.color.hp_default_color);
										mProductName.setTextColor(getResources().getColor(R.color.white));
										textView.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(Color.WHITE);
										textView.setTextColor(Color.WHITE);
									}
								});
							} else {
								isFirstViewClick = false;

								textView.post(new Runnable() {
									@Override
									public void run() {
										textView.scrollTo(0, 0);
										textView.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
										textView.setTextColor(getResources().getColor(R.color.hp_default_color));
										layoutClose.setVisibility(View.GONE);
										layoutOpen.setBackgroundResource(R.color.white);
										mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
										ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
										ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));
									}
								});
							}
						}


					}
				});

				// Runs synchronously, before the posted runnables above, so expanded rows start
				// white and switch to hp_default_color once their runnable runs.
				mLinearFirstArrow.setBackgroundResource(R.color.white);
				// Second level: one category row per entry in productCategories, each added under
				// this products scroll section.
				for (int j = 0; j < arrayList.get(i).productCategories.size(); j++) {
					// second
					LayoutInflater mInflaterSecond = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View viewSecond = mInflaterSecond.inflate(R.layout.row_second, null);
					TextView mTextViewTitle = (TextView) viewSecond.findViewById(R.id.textViewTitle);
					mTextViewTitle.setTypeface(HPSimplifiedW01_Regular);
					RelativeLayout mLinearSecondArrow = (RelativeLayout) viewSecond.findViewById(R.id.linearSecond);
					TextAwesome mImageArrowSecond = (TextAwesome) viewSecond.findViewById(R.id.imageSecondArrow);
					LinearLayout mLinearScrollThird = (LinearLayout) viewSecond.findViewById(R.id.linear_scroll_third);

					// Unlike the product rows, the category rows get their initial state directly
					// rather than through a posted runnable, since only visibility and the arrow
					// glyph change here.
					if (j == 0) {
						if (!isSecondViewClick0) {
							mLinearScrollThird.setVisibility(View.GONE);
							mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
							mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
						} else {
							mLinearScrollThird.setVisibility(View.VISIBLE);
							mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
							mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
						}
					}
					if (j == 1) {
						if (!isSecondViewClick1) {
							mLinearScrollThird.setVisibility(View.GONE);
							mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
							mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
						} else {
							mLinearScrollThird.setVisibility(View.VISIBLE);
							mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
							mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
						}
					}
					if (j == 2) {
						if (!isSecondViewClick2) {
							mLinearScrollThird.setVisibility(View.GONE);
							mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
							mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
						} else {
							mLinearScrollThird.setVisibility(View.VISIBLE);
							mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
							mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
						}
					}
					if (j == 3) {
						if (!isSecondViewClick3) {
							mLinearScrollThird.setVisibility(View.GONE);
							mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
							mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
						} else {
							mLinearScrollThird.setVisibility(View.VISIBLE);
							mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
							mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
						}
					}
					if (j > 3) {
						if (!isSecondViewClick) {
							mLinearScrollThird.setVisibility(View.GONE);
							mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
							mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
						} else {
							mLinearScrollThird.setVisibility(View.VISIBLE);
							mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
							mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
						}
					}
					final int jPos = j;
					// Each tap toggles the flag for position jPos and updates only this category
					// row. The same-position categories under other products pick up the new state
					// only on the next full redraw.
					mLinearSecondArrow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (jPos == 0) {
								if (!isSecondViewClick0) {
									isSecondViewClick0 = true;
									mLinearScrollThird.setVisibility(View.VISIBLE);
									mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
									mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
								} else {
									isSecondViewClick0 = false;
									mLinearScrollThird.setVisibility(View.GONE);
									mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
									mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
								}
							}
							if (jPos == 1) {
								if (!isSecondViewClick1) {
									isSecondViewClick1 = true;
									mLinearScrollThird.setVisibility(View.VISIBLE);
									mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
									mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
								} else {
									isSecondViewClick1 = false;
									mLinearScrollThird.setVisibility(View.GONE);
									mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
									mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
								}
							}
							if (jPos == 2) {
								if (!isSecondViewClick2) {
									isSecondViewClick2 = true;
									mLinearScrollThird.setVisibility(View.VISIBLE);
									mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
									mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
								} else {
									isSecondViewClick2 = false;
									mLinearScrollThird.setVisibility(View.GONE);
									mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
									mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
								}
							}
							if (jPos == 3) {
								if (!isSecondViewClick3) {
									isSecondViewClick3 = true;
									mLinearScrollThird.setVisibility(View.VISIBLE);
									mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
									mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
								} else {
									isSecondViewClick3 = false;
									mLinearScrollThird.setVisibility(View.GONE);
									mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
									mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
								}
							}
							if (jPos > 3) {
								if (!isSecondViewClick) {
									isSecondViewClick = true;
									mLinearScrollThird.setVisibility(View.VISIBLE);
									mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e903", 16))));
									mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
								} else {
									isSecondViewClick = false;
									mLinearScrollThird.setVisibility(View.GONE);
									mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
									mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
								}
							}
						}
					});
					// The category title comes from menu_name, the same value copied onto each
					// subcategory during parsing.
					mTextViewTitle.setText(arrayList.get(i).productCategories.get(j).menu_name);
					// Third level: one row per subcategory, added into this categorys inner
					// section.
					for (int k = 0; k < arrayList.get(i).productCategories.get(j).productSubcategory.size(); k++) {
						// third
						LayoutInflater mInflaterThird = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View viewThird = mInflaterThird.inflate(R.layout.row_third, null);
						TextView mTextTitle = (TextView) viewThird.findViewById(R.id.textViewItemName);
						mTextTitle.setTypeface(HPSimplifiedW01_Light);
						Button btnPlus = (Button) viewThird.findViewById(R.id.btnPlus);
						Button btnMinus = (Button) viewThird.findViewById(R.id.btnMinus);
						TextView tvNumber = (TextView) viewThird.findViewById(R.id.tvNumber);
						tvNumber.setTypeface(HPSimplifiedW01_Regular);
						final String category_name_str = arrayList.get(i).productCategories.get(j).productSubcategory.get(k).category_name;

						// Shows the count restored by checkDataReview, or 0 after a fresh parse.
						tvNumber.setText("" + arrayList.get(i).productCategories.get(j).productSubcategory.get(k).count);
						mTextTitle.setText(category_name_str);
						TextAwesome icon = (TextAwesome) viewThird.findViewById(R.id.ivPlus);

						icon.setVisibility(View.GONE);

						// kPos, with jPos and iPos, locates the subcategory in arrayList when a
						// listener fires, so those listeners read the current tree object rather
						// than the one present at build time.
						final int kPos = k;
						final Button btnPlus2 = btnPlus;
						final Button btnMinus2 = btnMinus;
						// The plus handler increments the tree's count, shows it, and records the
						// same selection in salesCheckouts, so the tree and the checkout list move
						// together.
						btnPlus2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).count = arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).count + 1;
								tvNumber.setText("" + arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).count);

								addSalesCheckoutData(arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos),
										arrayList.get(iPos).product_id, arrayList.get(iPos).product_name, arrayList.get(iPos).productCategories.get(jPos).menu_name);


							}
						});
						btnMinus2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The minus handler stops at zero: at count 0 nothing changes and
								// salesCheckouts is left alone. Above 0, both the tree and the
								// matching checkout entry drop by one.
								int countMinus = arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).count;
								if (countMinus > 0) {
									countMinus = countMinus - 1;
									arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).count = countMinus;
									tvNumber.setText("" + countMinus);
									minusSalesCheckoutData(arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos));
								}
							}
						});
						// A row tap with status 1 copies every item of this subcategory, together
						// with the parent product, menu and category fields, into subcatItemArr
						// and opens SKUSelectionActivity. Any other status shows the coming-soon
						// toast centered on the screen.
						viewThird.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								Log.d("aaa", "status: " + arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).status);
								if (arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).status == 1) {
									// Cleared first, so the list sent holds only the tapped
									// subcategory's items; a subcategory with no items sends an
									// empty list.
									subcatItemArr.clear();
									int subCatSize = arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).productSubcategory2.size();
									// This loop's i is a local of the listener; the product is
									// located through iPos, not through the outer loop's variable.
									for (int i = 0; i < subCatSize; i++) {

										SalesSubcatItem item = new SalesSubcatItem();
										item.sales_sub_category_id = arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).productSubcategory2.get(i).sales_sub_category_id;
										item.sales_sub_category_name = arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).productSubcategory2.get(i).sales_sub_category_name;
										item.category_id = "" + arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).category_id;
										item.category_name = "" + arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).category_name;
										item.menu_name = "" + arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).menu_name;
										item.product_id = "" + arrayList.get(iPos).product_id;
										item.product_name = "" + arrayList.get(iPos).product_name;
										subcatItemArr.add(item);
									}

									Intent intent = new Intent(SubmitRangeAndStockActivity.this, SKUSelectionActivity.class);
									// The ArrayList is passed as a Serializable extra, so each
									// SalesSubcatItem must be serializable when the intent is
									// written for the new activity.
									intent.putExtra("subcatItemArr", subcatItemArr);
									intent.putExtra("category_name", "" + arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).category_name);
									intent.putExtra("category_id", "" + arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).category_id);
									startActivity(intent);
								} else {
									Toast toast = Toast.makeText(SubmitRangeAndStockActivity.this, "" + getResources().getString(R.string.coming_soon), Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();


								}
							}
						});

						// The plus, minus and count controls and both icon views are hidden, so on
						// this screen a row is used only through the row tap above.
						btnMinus.setVisibility(View.GONE);
						tvNumber.setVisibility(View.GONE);

						btnPlus.setVisibility(View.GONE);
						TextAwesome ivMinus = (TextAwesome) viewThird.findViewById(R.id.ivMinus);

						ivMinus.setVisibility(View.GONE);
						mLinearScrollThird.addView(viewThird);


					}

					mLinearScrollSecond.addView(viewSecond);

				}
				// The product row is added only after all of its category and subcategory rows are
				// built, so the rows for one product appear together.
				mLinearListView.addView(viewFirst);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds one to the selection for this subcategory. With an empty list, it creates the first
	 * entry with count 1. Otherwise it increments every entry with the same category_id, and only
	 * when none matches does it append a new entry with count 1. Matching uses category_id alone,
	 * so the same category_id under two products shares one entry.
	 */
	protected void addSalesCheckoutData(ProductSubcategory productSubcategory, String product_id, String product_name,String menu_name) {
		int size = salesCheckouts.size();
		if (size == 0) {
			SalesCheckout slc = new SalesCheckout();
			slc.category_id = productSubcategory.category_id;
			slc.category_name = productSubcategory.category_name;
			slc.category_icon = productSubcategory.category_icon;
			// The first entry takes menu_name from the subcategory, and later new entries take it
			// from the parameter. The caller passes the parent category's menu_name, which
			// paserResult also copied onto the subcategory, so both hold the same value.
			slc.menu_name=productSubcategory.menu_name;
			slc.status=productSubcategory.status;
			slc.count = 1;
			slc.product_id = product_id;
			slc.product_name = product_name;
			// An entry created offline is stamped with the local time from getTime; an entry
			// created online leaves offline_sales_date unset. Increments to an existing entry
			// never change its stamp.
			final ConnectionAPI connectionAPI = new ConnectionAPI();
			boolean isOnline = connectionAPI.checkAllCon(SubmitRangeAndStockActivity.this);
			if (!isOnline) {
				slc.offline_sales_date = "" + getTime();
			}
			salesCheckouts.add(slc);
		} else {
			boolean showData = true;
			// Scans the whole list without stopping at the first match, so any duplicate entries
			// for one category_id are all incremented.
			for (int i = 0; i < size; i++) {
				if (salesCheckouts.get(i).category_id.equals(productSubcategory.category_id)) {
					salesCheckouts.get(i).count = salesCheckouts.get(i).count + 1;
					showData = false;
				}
			}
			if (showData) {
				SalesCheckout slc = new SalesCheckout();
				slc.category_id = productSubcategory.category_id;
				slc.category_name = productSubcategory.category_name;
				slc.category_icon = productSubcategory.category_icon;
				slc.status=productSubcategory.status;
				slc.count = 1;
				slc.product_id = product_id;
				slc.product_name = product_name;
				slc.menu_name = menu_name;
				ConnectionAPI connectionAPI = new ConnectionAPI();
				boolean isOnline = connectionAPI.checkAllCon(SubmitRangeAndStockActivity.this);
				if (!isOnline) {
					slc.offline_sales_date = "" + getTime();
				}

				salesCheckouts.add(slc);
			}
		}
	}

	/**
	 * Decrements every entry with a matching category_id; it does nothing when the list is empty.
	 * Entries are never removed, so a count can reach 0 and the entry stays in the list.
	 */
	protected void minusSalesCheckoutData(ProductSubcategory productSubcategory) {
		int size = salesCheckouts.size();
		if (size != 0) {

			for (int i = 0; i < size; i++) {

				if (salesCheckouts.get(i).category_id.equals(productSubcategory.category_id)) {
					salesCheckouts.get(i).count = salesCheckouts.get(i).count - 1;
				}
			}
		}
	}

	/**
	 * A confirmation popup built on the popup_resume_training layout. OK closes it and opens the
	 * review screen; Cancel closes it and empties salesCheckouts.
	 */
	private void confirmShowDialog() {
		builder = new Dialog(SubmitRangeAndStockActivity.this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.popup_resume_training);
		TextView textViewTitle = (TextView) builder
				.findViewById(R.id.textViewTitle);
		TextView textViewMsg = (TextView) builder
				.findViewById(R.id.textViewMsg);
		Button textViewOk = (Button) builder.findViewById(R.id.textViewOk);

		Button textViewCancel = (Button) builder
				.findViewById(R.id.textViewCancel);
		textViewTitle.setText("" + getResources().getString(R.string.confirmation));
		// The count in brackets is salesCheckouts.size(). From the submit handler that size is
		// always 1, so the message reads with "(1)".
		textViewMsg.setText(getResources().getString(R.string.txt_youhave) + " (" + salesCheckouts.size() + ") " + getResources().getString(R.string.product_for_submisstion));


		// --------------- Font ------------ //
		textViewTitle.setTypeface(HPSimplifiedW01_Bold);
		textViewMsg.setTypeface(HPSimplifiedW01_Regular);
		textViewOk.setTypeface(HPSimplifiedW01_Bold);
		textViewCancel.setTypeface(HPSimplifiedW01_Regular);
		textViewOk.setTextColor(getResources().getColor(R.color.hp_default_color));
		textViewCancel.setTextColor(getResources().getColor(R.color.light_gray));
		// The listeners are attached after show(); this works because clicks are delivered only on
		// later UI events.
		builder.show();
		textViewOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.cancel();
				Intent intent = new Intent(SubmitRangeAndStockActivity.this, SKUSelectionReviewActivity.class);
				startActivity(intent);
			}
		});
		textViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing removes every selection, but the counts in arrayList keep their values
				// until the next checkDataReview resets them from the now-empty list.
				builder.cancel();
				salesCheckouts.clear();
			}
		});


	}

	/**
	 * A list adapter over SalesSubcatItem rows with plus and minus controls. Its click handlers
	 * change subcatItemArr at the same position, so they only affect the rows shown when the
	 * adapter is built on that same list.
	 */
	public class SubcategoryAdapter extends BaseAdapter {
		Activity activity;
		ArrayList<SalesSubcatItem> data;
		LayoutInflater inflater;
		ColorStateList colorStateList, colorStateListTitle;
		String title_type = "";

		public SubcategoryAdapter(Activity a, ArrayList<SalesSubcatItem> d) {
			activity = a;
			data = d;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the SalesSubcatItem; callers that need
			// the item must index data themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int posi, View view, ViewGroup parent) {
			View cellView = inflater.inflate(R.layout.sales_checkout_review_cell, null);
			TextView tvItemName = (TextView) cellView.findViewById(R.id.textViewItemName);
			final TextView tvNumber = (TextView) cellView.findViewById(R.id.tvNumber);
			tvItemName.setSingleLine(false);
			tvItemName.setText("" + data.get(posi).sales_sub_category_name);
			tvNumber.setText("" + data.get(posi).countSub);


			tvItemName.setTypeface(HPSimplifiedW01_Regular);
			tvNumber.setTypeface(HPSimplifiedW01_Regular);
			Button btnPlus = (Button) cellView.findViewById(R.id.btnPlus);
			Button btnMinus = (Button) cellView.findViewById(R.id.btnMinus);
			btnPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The plus handler updates the label directly without notifying the adapter;
					// the minus handler below also calls notifyDataSetChanged, which redraws every
					// cell from data.
					subcatItemArr.get(posi).countSub = subcatItemArr.get(posi).countSub + 1;
					tvNumber.setText("" + subcatItemArr.get(posi).countSub);
				}
			});
			btnMinus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Counts never go below 0; a minus tap at 0 does nothing.
					if (subcatItemArr.get(posi).countSub > 0) {
						subcatItemArr.get(posi).countSub = subcatItemArr.get(posi).countSub - 1;
						tvNumber.setText("" + subcatItemArr.get(posi).countSub);
						notifyDataSetChanged();
					}
				}
			});
			ImageView icon = (ImageView) cellView.findViewById(R.id.ivDelete);
			Button btnDelete = (Button) cellView.findViewById(R.id.btnDelete);

			// The delete icon and button are hidden in this list, so rows can only be changed with
			// plus and minus.
			icon.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			return cellView;
		}
	}

	/**
	 * Loads the product tree off the UI thread. A blocking progress dialog is shown before the
	 * load and closed after it, and the result is passed to paserResult and addListData on the UI
	 * thread.
	 */
	private class SalesEntryAsynch extends AsyncTask<Void, Void, Void> {
		private JSONObject json;

		/**
		 * setCancelable(false) keeps Back from closing the dialog, so the screen cannot be used
		 * until onPostExecute cancels it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
			Asycdialog.setCancelable(false);
			Asycdialog.show();
		}

		/**
		 * Online, the response is fetched and, when not null, stored as the per-user cache.
		 * Offline, the cached string is parsed instead. Either way json stays null when nothing
		 * usable comes back.
		 */
		protected Void doInBackground(Void... args) {
			ConnectionAPI connectionAPI = new ConnectionAPI();
			boolean isOnline = connectionAPI.checkAllCon(SubmitRangeAndStockActivity.this);
			if (isOnline) {
				// The request is identified only by Constant.promo_id, passed as the user_id query
				// parameter.
				String url = Constant.BASE_URL + "mobile/sales_product_tmp_api_V5.10.php?user_id=" + Constant.promo_id;
				WebService webService = new WebService();
				json = webService.getJSONFromUrl(url);
				if (json != null) {
					// The cache key is FILE_NAME plus the login user id; for a user id of 42 the
					// key is "sales_entry42". Each successful online load overwrites it.
					Util.setPreference(SubmitRangeAndStockActivity.this, json.toString(), FILE_NAME + Login_Activity.login_user_id);
				}

			} else {
				// With nothing cached for this user, the JSONObject constructor throws and the
				// catch leaves json null.
				String result = Util.getPreference(SubmitRangeAndStockActivity.this, FILE_NAME + Login_Activity.login_user_id);
				try {
					json = new JSONObject(result);
				} catch (Exception e) {
					// no usable cached data; json stays null
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Asycdialog.cancel();
			// paserResult runs only when json is not null; with no response, arrayList and
			// salesCheckouts keep their previous contents.
			if (json != null) {
				paserResult(json);
			}
			// Always called, even when nothing was parsed. It redraws from whatever arrayList
			// holds, which can be data from an earlier load or an empty list.
			addListData();
		}
	}

	/**
	 * Formats the current moment as "yyyy-MM-dd HH:mm:ss" in the device's default time zone and
	 * locale; a new SimpleDateFormat is built per call.
	 */
	public String getTime() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeString = "";
		timeString = sdf.format(cal.getTime());

		return timeString;
	}

	private void sendMail() {
		// Maps Splash_Activity.language_code to a Locale: "zh_Hant" gives
		// Locale.SIMPLIFIED_CHINESE, "zh_Hant_TW" gives Locale.TRADITIONAL_CHINESE, and any other
		// value is used as the language of a new Locale.
		if (Splash_Activity.language_code.equals("zh_Hant")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if (Splash_Activity.language_code.equals("zh_Hant_TW")) {
			locale = Locale.TRADITIONAL_CHINESE;
		} else {
			locale = new Locale(Splash_Activity.language_code);
		}
		// Locale.setDefault changes the default for the whole process, and updateConfiguration
		// changes the base context's resources. The chooser title read below therefore comes from
		// that locale, and later lookups in this process use it too.
		Locale.setDefault(locale);
		config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext()
				.getResources().getDisplayMetrics());
		// A send intent with one fixed recipient and empty subject and body. The message/rfc822
		// type narrows the chooser to apps that handle email.
		Intent i = new Intent(Intent.ACTION_SEND);
		String[] add = {"orders@vendor.example"};
		i.putExtra(Intent.EXTRA_EMAIL, add);
		i.putExtra(Intent.EXTRA_SUBJECT, "");
		i.putExtra(Intent.EXTRA_TEXT, "");
		i.setType("message/rfc822");
		startActivity(Intent.createChooser(i, "" + getResources().getString(R.string.choose_an_email_client)));
	}

}
