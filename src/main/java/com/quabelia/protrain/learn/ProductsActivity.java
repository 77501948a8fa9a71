/*
 * Shows a product list with two tabs, PCs and printers, built from product JSON cached in
 * preferences under SynchProductData.FILE_NAME_Product plus the logged-in user id. onCreate sets
 * up a right-hand SlidingMenu and a custom action bar, then paserResult turns the cached JSON into
 * a Product tree whose PCs and Printers lists feed the two list adapters. Tab clicks go through
 * onClick to callPCsWorkHere or callPrintersWorkHere. Each of these swaps the ListView adapter,
 * records the tab in menu_id, Constant and preferences, restyles the tab headers and sends an
 * analytics screen view. onResume reloads session values into Login_Activity statics and re-runs
 * whichever tab menu_id names, so returning to the screen restores the last tab.
 */
package com.quabelia.protrain.learn;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.product.AIO;
import com.quabelia.protrain.product.AIOSubcategory;
import com.quabelia.protrain.product.Clamshell;
import com.quabelia.protrain.product.ClamshellSubcategory;
import com.quabelia.protrain.product.Convertible;
import com.quabelia.protrain.product.ConvertibleSubcategory;
import com.quabelia.protrain.product.Detachable;
import com.quabelia.protrain.product.DetachableSubcategory;
import com.quabelia.protrain.product.IntelCategory;
import com.quabelia.protrain.product.PC;
import com.quabelia.protrain.product.Printer;
import com.quabelia.protrain.product.Product;
import com.quabelia.protrain.product.SynchProductData;
import com.quabelia.protrain.product.Tablet;
import com.quabelia.protrain.product.Tower;
import com.quabelia.protrain.product.TowerSubcategory;
import com.quabelia.protrain.product.Voicetab;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ProductsActivity extends AppCompatActivity implements View.OnClickListener{

	/**
	 * Adapter over product.PCs, created anew each time the PCs tab is shown rather than reused.
	 */
	ProductAdapter adapterPCs;
	/**
	 * Adapter over product.Printers; it stays null until the printers tab is first selected.
	 */
	ProductAdapterPrinter adapterPrinter;
	private TextView tvPCs;
	private TextView tvPrinters;
	private View linePCs;
	private View linePrinters;
	/**
	 * Sliding panel that opens from the right and hosts MenuFragment; btnMenu opens it.
	 */
	private SlidingMenu menu;

	private ListView listView;
	
	public static final String FILE_NAME_PC = "Product_pc";
	public static final String FILE_NAME_PRINTER = "Product_printer";
	
	/**
	 * Tab selector: "1" means PCs and "2" means printers. onResume reads it to choose which tab to
	 * rebuild, and each adapter receives it as a constructor argument.
	 */
	String menu_id = "1";
	/**
	 * Root of the parsed data. paserResult replaces it, and it stays an empty Product when no
	 * cache exists or the cached text fails to parse as JSON.
	 */
	Product product;
	Button btnMenu;
	ArrayList<PCsDetail> pcsDetails = new ArrayList<PCsDetail>();

	/**
	 * Screen size in pixels, read once in onCreate from the display metrics.
	 */
	int width, height;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_activity);
	
		product = new Product();		
		// The screen starts on the PCs tab, so the shared printer flag is cleared and also stored
		// in preferences under "printerFlag".
		Constant.printerFlag = false;
		new WebService().storeDataInPreference(ProductsActivity.this, "printerFlag", Constant.printerFlag);	

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		initViews();

		// Opens from the right with full-screen swipe. Shadow width and behind-offset come from
		// dimension resources, and fade degree 0.35 dims the content as the menu slides.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// SLIDING_WINDOW attaches the menu to the whole window, so the action bar slides along
		// with the content.
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu_frame);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(0,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);
		View view = getSupportActionBar().getCustomView();

		// The custom view sits inside the support Toolbar. Zeroing its padding and content insets
		// lets the buttons reach the screen edges.
		Toolbar parent = (Toolbar) view.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);

		TextView TvTitle = (TextView) view.findViewById(R.id.tvABTitle);
		Button btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setText("" + getResources().getString(R.string.back));

		btnMenu = (Button) view.findViewById(R.id.btnMenu);
		btnMenu.setText("" + getResources().getString(R.string.menu));

		// Back closes the screen and stores an empty "product_type" in preferences. finish() does
		// not return early, so the preference write still runs after it.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				new WebService().storeDataInPreference(ProductsActivity.this, "product_type", "");
			}
		});

		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menu.showMenu();
			}
		});

		TvTitle.setTextColor(getResources().getColor(R.color.black));
		TvTitle.setText("" + getResources().getString(R.string.products));
		TvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		

		// Puts a fresh MenuFragment into the sliding menu's frame; onResume repeats this on every
		// resume.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();

		// The cache key is the product file-name constant followed by the user id. For example, id
		// "42" reads the key FILE_NAME_Product + "42". The id is the static value already set
		// before this screen, because onResume refreshes it from the session only afterwards.
		String strPCs = Util.getPreference(ProductsActivity.this, SynchProductData.FILE_NAME_Product
				+ Login_Activity.login_user_id);
		if(!strPCs.equals("")){
			try {
				JSONObject jsonPC = new JSONObject(strPCs);
				paserResult(jsonPC);
			} catch (Exception e) {
			}
		}
		
		// Builds the initial PCs list. onResume runs right after onCreate and, since menu_id is
		// "1", calls callPCsWorkHere, which builds the adapter once more.
		adapterPCs = new ProductAdapter(ProductsActivity.this, product.PCs, menu_id);	
		listView.setAdapter(adapterPCs);
		adapterPCs.notifyDataSetChanged();
		
		menu_id = "1";
	}

	/**
	 * Looks up the tab headers, their underline views and the list. It registers this activity as
	 * click listener for both headers, so clicks reach onClick below.
	 */
	private void initViews() {
		tvPCs = (TextView) findViewById(R.id.tvPCs);
		tvPCs.setOnClickListener(this);

		tvPrinters = (TextView) findViewById(R.id.tvPrinters);
		tvPrinters.setOnClickListener(this);

		tvPCs.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvPrinters.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		linePCs = findViewById(R.id.linePCs);
		linePrinters = findViewById(R.id.linePrinters);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Only the two tab headers are registered, and any other id falls
		// to default and does nothing.
		switch (v.getId()) {
		case R.id.tvPCs:
			callPCsWorkHere();
			break;

		case R.id.tvPrinters:
			callPrintersWorkHere();
			break;

		default:
			break;

		}
	}

	/**
	 * Switches to the PCs tab. The adapter is built with menu_id before menu_id is set to "1", so
	 * it receives the previous value: "2" when coming from printers, "1" otherwise.
	 */
	private void callPCsWorkHere() {
		// Drops the list's current child views before the new adapter is attached, so no rows from
		// the previous tab stay in the layout.
		listView.removeAllViewsInLayout();
		adapterPCs = new ProductAdapter(ProductsActivity.this, product.PCs, menu_id);	
		listView.setAdapter(adapterPCs);
		adapterPCs.notifyDataSetChanged();
		// Clears the shared printer flag and stores an empty "product_type", matching the reset
		// done by the back button.
		Constant.printerFlag = false;
		new WebService().storeDataInPreference(ProductsActivity.this, "product_type", "");
		
		menu_id = "1";
		// Mirrors menu_id into the shared Constant field so code outside this activity can read
		// the current tab.
		Constant.menu_id = "1";
		// The selected tab gets the highlight colour, bold typeface and visible underline. The
		// other tab gets the plain colour, regular typeface and an invisible underline, which
		// keeps its space in the layout.
		tvPCs.setTextColor(Color.parseColor("#0096D6"));
		tvPCs.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		linePCs.setVisibility(View.VISIBLE);

		tvPrinters.setTextColor(Color.parseColor("#231F20"));
		tvPrinters.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		linePrinters.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		// Reports a screen view through the application's default analytics Tracker. The screen
		// name is the user's country followed by "/Learn/Products/PCs", for example
		// "FR/Learn/Products/PCs".
		MyApplication application = (MyApplication) getApplication();
		Tracker myTracker = application.getDefaultTracker();
		myTracker.setScreenName(Login_Activity.login_user_country + "/Learn/Products/PCs");
		myTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Mirror of callPCsWorkHere for printers. It passes menu_id to the adapter before setting it
	 * to "2", so switching from PCs gives the adapter "1".
	 */
	private void callPrintersWorkHere() {
		listView.removeAllViewsInLayout();
		adapterPrinter = new ProductAdapterPrinter(ProductsActivity.this,product.Printers,menu_id);
		listView.setAdapter(adapterPrinter);
		adapterPrinter.notifyDataSetChanged();
		
		// Sets the shared printer flag and stores "Printers" as "product_type" in preferences, the
		// value the PCs tab and back button clear.
		Constant.printerFlag = true;
		new WebService().storeDataInPreference(ProductsActivity.this, "product_type", "Printers");
		menu_id = "2";
		Constant.menu_id = "2";
		tvPCs.setTextColor(Color.parseColor("#231F20"));
		tvPCs.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		linePCs.setVisibility(View.INVISIBLE);

		tvPrinters.setTextColor(Color.parseColor("#0096D6"));
		tvPrinters.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		linePrinters.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);

		MyApplication application = (MyApplication) getApplication();
		Tracker myTracker = application.getDefaultTracker();
		// The screen name here is the country followed by "/learn/products/printers", all lower
		// case, so analytics records it exactly as written.
		myTracker.setScreenName(Login_Activity.login_user_country + "/learn/products/printers");
		myTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Rebuilds product from the cached JSON. Products[0] must hold a "Pcs" array and Products[1] a
	 * "Printers" array, and later elements are ignored. Each pass first adds every top-level entry
	 * and then fills children by the same index, which relies on product being fresh so that
	 * PCs.get(p) matches pcsArray[p].
	 */
	private void paserResult(JSONObject object) {
		product = new Product();

		try {
			JSONArray productArray = object.getJSONArray("Products");
			for (int j = 0; j < productArray.length(); j++) {
				JSONObject productObject = productArray.getJSONObject(j);
				// A missing top-level field here throws to the outer catch. That ends all parsing
				// and leaves only the entries added so far.
				if(j == 0){
					JSONArray pcsArray = productObject.getJSONArray("Pcs");				
					for (int p = 0; p < pcsArray.length(); p++) {
						JSONObject pcsObject = pcsArray.getJSONObject(p);
						PC pc = new PC();
						pc.product_id = pcsObject.getString("product_id");
						pc.product_name = pcsObject.getString("product_name");
						pc.image_icon = pcsObject.getString("image_icon");
						pc.image_icon_highlight = pcsObject.getString("image_icon_highlight");
						pc.title_type = pcsObject.getString("title_type");
						pc.available_status = pcsObject.getString("available_status");
						product.PCs.add(pc);
					}
				
					for (int p = 0; p < pcsArray.length(); p++) {
						JSONObject pcsObject = pcsArray.getJSONObject(p);
						// product_id "2" reads a "category" object holding "Clamshells",
						// "Detachables" and "Convertibles". Each group has its own try, so a
						// missing group skips only that group. The getJSONObject call itself sits
						// outside those tries, so a missing "category" ends the whole parse.
						if(product.PCs.get(p).product_id.equals("2")){
							JSONObject categoryObject = pcsObject.getJSONObject("category");
							try {
								JSONArray clamshellsArray = categoryObject.getJSONArray("Clamshells");
								for (int i = 0; i < clamshellsArray.length(); i++) {
									JSONObject clamshellsObject = clamshellsArray.getJSONObject(i);
									Clamshell clamshell = new Clamshell();
									clamshell.product_category_id = clamshellsObject.getString("product_category_id");
									clamshell.category_name = clamshellsObject.getString("category_name");
									clamshell.category_icon = clamshellsObject.getString("category_icon");
									clamshell.title_type = clamshellsObject.getString("title_type");
									clamshell.available_status = clamshellsObject.getString("available_status");
									clamshell.product_version = clamshellsObject.getString("product_version");
									product.PCs.get(p).Clamshells.add(clamshell);
								}

								// The second pass attaches each entry's "Sub_category" items to
								// the Clamshell at the same index; for q = 1, items go into
								// Clamshells.get(1). If one entry lacks "Sub_category", the
								// group's catch stops there, and later entries keep empty
								// sub-lists.
								for (int q = 0; q < clamshellsArray.length(); q++) {
									JSONObject clamshellsObject = clamshellsArray.getJSONObject(q);
									JSONArray subCat_clamshellsArray = clamshellsObject.getJSONArray("Sub_category");
									for (int i = 0; i < subCat_clamshellsArray.length(); i++) {
										JSONObject clamshellsSub_CategoryObject = subCat_clamshellsArray.getJSONObject(i);
										ClamshellSubcategory clamshellsSub = new ClamshellSubcategory();
										// Sub-category entries read no "available_status", unlike
										// their parent entries.
										clamshellsSub.sub_category_id = clamshellsSub_CategoryObject.getString("sub_category_id");
										clamshellsSub.sub_category_name = clamshellsSub_CategoryObject.getString("sub_category_name");
										clamshellsSub.category_icon = clamshellsSub_CategoryObject.getString("category_icon");
										clamshellsSub.title_type = clamshellsSub_CategoryObject.getString("title_type");
										clamshellsSub.product_version = clamshellsSub_CategoryObject.getString("product_version");
										product.PCs.get(p).Clamshells.get(q).ClamshellSubcategorys.add(clamshellsSub);
									}
								}
							} catch (Exception e) {
							}
							
							// Same two-pass pattern as Clamshells, filling Detachables and then
							// their DetachableSubcategorys by index.
							try {
								JSONArray detachableArray = categoryObject.getJSONArray("Detachables");
								for (int i = 0; i < detachableArray.length(); i++) {
									JSONObject detachableObject = detachableArray.getJSONObject(i);
									Detachable detachable = new Detachable();
									detachable.product_category_id = detachableObject.getString("product_category_id");
									detachable.category_name = detachableObject.getString("category_name");
									detachable.category_icon = detachableObject.getString("category_icon");
									detachable.title_type = detachableObject.getString("title_type");
									detachable.available_status = detachableObject.getString("available_status");
									detachable.product_version = detachableObject.getString("product_version");
									product.PCs.get(p).Detachables.add(detachable);
								}

								for (int q = 0; q < detachableArray.length(); q++) {
									JSONObject detachableObject = detachableArray.getJSONObject(q);
									JSONArray subCat_DetachableArray = detachableObject.getJSONArray("Sub_category");
									for (int i = 0; i < subCat_DetachableArray.length(); i++) {
										JSONObject detachableSub_CategoryObject = subCat_DetachableArray.getJSONObject(i);
										DetachableSubcategory detachableSub = new DetachableSubcategory();
										detachableSub.sub_category_id = detachableSub_CategoryObject.getString("sub_category_id");
										detachableSub.sub_category_name = detachableSub_CategoryObject.getString("sub_category_name");
										detachableSub.category_icon = detachableSub_CategoryObject.getString("category_icon");
										detachableSub.title_type = detachableSub_CategoryObject.getString("title_type");
										detachableSub.product_version = detachableSub_CategoryObject.getString("product_version");
										product.PCs.get(p).Detachables.get(q).DetachableSubcategorys.add(detachableSub);
									}
								}
							} catch (Exception e) {
							}
							
							// Same two-pass pattern again, with sub-entries stored in the list
							// named ConvertableSubcategorys.
							try {
								JSONArray convertiblesArray = categoryObject.getJSONArray("Convertibles");
								for (int i = 0; i < convertiblesArray.length(); i++) {
									JSONObject convertiblesObject = convertiblesArray.getJSONObject(i);
									Convertible convertible = new Convertible();
									convertible.product_category_id = convertiblesObject.getString("product_category_id");
									convertible.category_name = convertiblesObject.getString("category_name");
									convertible.category_icon = convertiblesObject.getString("category_icon");
									convertible.title_type = convertiblesObject.getString("title_type");
									convertible.available_status = convertiblesObject.getString("available_status");
									convertible.product_version = convertiblesObject.getString("product_version");
									product.PCs.get(p).Convertibles.add(convertible);
								}
								for (int q = 0; q < convertiblesArray.length(); q++) {
									JSONObject convertiblesObject = convertiblesArray.getJSONObject(q);
									JSONArray subCat_ConvertibleArray = convertiblesObject.getJSONArray("Sub_category");
									for (int i = 0; i < subCat_ConvertibleArray.length(); i++) {
										JSONObject convertibleSub_CategoryObject = subCat_ConvertibleArray.getJSONObject(i);
										ConvertibleSubcategory convertibleSub = new ConvertibleSubcategory();
										convertibleSub.sub_category_id = convertibleSub_CategoryObject.getString("sub_category_id");
										convertibleSub.sub_category_name = convertibleSub_CategoryObject.getString("sub_category_name");
										convertibleSub.category_icon = convertibleSub_CategoryObject.getString("category_icon");
										convertibleSub.title_type = convertibleSub_CategoryObject.getString("title_type");
										convertibleSub.product_version = convertibleSub_CategoryObject.getString("product_version");
										product.PCs.get(p).Convertibles.get(q).ConvertableSubcategorys.add(convertibleSub);
									}
								}
							} catch (Exception e) {
							}
						}

						// These id checks are separate ifs rather than else-ifs, and an entry
						// whose id matches none keeps empty child lists. Id "1" reads "AIO" and
						// "Towers" from its "category" object.
						if(product.PCs.get(p).product_id.equals("1")){
							JSONObject categoryObject = pcsObject.getJSONObject("category");
							try {
								JSONArray aioArray = categoryObject.getJSONArray("AIO");
								for (int i = 0; i < aioArray.length(); i++) {
									JSONObject aioObject = aioArray.getJSONObject(i);
									AIO aio = new AIO();
									aio.product_category_id = aioObject.getString("product_category_id");
									aio.category_name = aioObject.getString("category_name");
									aio.category_icon = aioObject.getString("category_icon");
									aio.title_type = aioObject.getString("title_type");
									aio.available_status = aioObject.getString("available_status");
									aio.product_version = aioObject.getString("product_version");
									product.PCs.get(p).AIOs.add(aio);
								}

								for (int q = 0; q < aioArray.length(); q++) {
									JSONObject aioObject = aioArray.getJSONObject(q);
									JSONArray subCat_AIOArray = aioObject.getJSONArray("Sub_category");
									for (int i = 0; i < subCat_AIOArray.length(); i++) {
										JSONObject aioSub_CategoryObject = subCat_AIOArray.getJSONObject(i);
										AIOSubcategory aioSub = new AIOSubcategory();
										aioSub.sub_category_id = aioSub_CategoryObject.getString("sub_category_id");
										aioSub.sub_category_name = aioSub_CategoryObject.getString("sub_category_name");
										aioSub.category_icon = aioSub_CategoryObject.getString("category_icon");
										aioSub.title_type = aioSub_CategoryObject.getString("title_type");
										aioSub.product_version = aioSub_CategoryObject.getString("product_version");
										product.PCs.get(p).AIOs.get(q).AIOSubcategorys.add(aioSub);
									}
								}
							} catch (Exception e) {
							}
							
							// Towers follow the same two-pass pattern, with subcategories attached
							// by matching index q.
							try {
								JSONArray towersArray = categoryObject.getJSONArray("Towers");
								for (int i = 0; i < towersArray.length(); i++) {
									JSONObject towersObject = towersArray.getJSONObject(i);
									Tower tower = new Tower();
									tower.product_category_id = towersObject.getString("product_category_id");
									tower.category_name = towersObject.getString("category_name");
									tower.category_icon = towersObject.getString("category_icon");
									tower.title_type = towersObject.getString("title_type");
									tower.available_status = towersObject.getString("available_status");
									tower.product_version = towersObject.getString("product_version");
									product.PCs.get(p).Towers.add(tower);
								}

								for (int q = 0; q < towersArray.length(); q++) {
									JSONObject towersObject = towersArray.getJSONObject(q);
									JSONArray subCat_TowerArray = towersObject.getJSONArray("Sub_category");
									for (int i = 0; i < subCat_TowerArray.length(); i++) {
										JSONObject towerSub_CategoryObject = subCat_TowerArray.getJSONObject(i);
										TowerSubcategory towerSub = new TowerSubcategory();
										towerSub.sub_category_id = towerSub_CategoryObject.getString("sub_category_id");
										towerSub.sub_category_name = towerSub_CategoryObject.getString("sub_category_name");
										towerSub.category_icon = towerSub_CategoryObject.getString("category_icon");
										towerSub.title_type = towerSub_CategoryObject.getString("title_type");
										towerSub.product_version = towerSub_CategoryObject.getString("product_version");
										product.PCs.get(p).Towers.get(q).TowerSubcategorys.add(towerSub);
									}
								}
							} catch (Exception e) {
							}
						}

						// Id "3" reads "Tablets" and "Voicetabs" as flat lists, and no
						// sub-categories are read for them.
						if(product.PCs.get(p).product_id.equals("3")){
							JSONObject categoryObject = pcsObject.getJSONObject("category");
							try {
								JSONArray tabletsArray = categoryObject.getJSONArray("Tablets");
								for (int i = 0; i < tabletsArray.length(); i++) {
									JSONObject tabletsObject = tabletsArray.getJSONObject(i);
									Tablet tablet = new Tablet();
									tablet.product_category_id = tabletsObject.getString("product_category_id");
									tablet.category_name = tabletsObject.getString("category_name");
									tablet.category_icon = tabletsObject.getString("category_icon");
									tablet.title_type = tabletsObject.getString("title_type");
									tablet.available_status = tabletsObject.getString("available_status");
									tablet.product_version = tabletsObject.getString("product_version");
									product.PCs.get(p).Tablets.add(tablet);
								}
							
							} catch (Exception e) {
							}
							
							try {
								JSONArray voicetabsArray = categoryObject.getJSONArray("Voicetabs");
								for (int i = 0; i < voicetabsArray.length(); i++) {
									JSONObject voicetabsObject = voicetabsArray.getJSONObject(i);
									Voicetab voicetab = new Voicetab();
									voicetab.product_category_id = voicetabsObject.getString("product_category_id");
									voicetab.category_name = voicetabsObject.getString("category_name");
									voicetab.category_icon = voicetabsObject.getString("category_icon");
									voicetab.title_type = voicetabsObject.getString("title_type");
									voicetab.available_status = voicetabsObject.getString("available_status");
									voicetab.product_version = voicetabsObject.getString("product_version");
									product.PCs.get(p).Voicetabs.add(voicetab);
								}
							
							} catch (Exception e) {
							}
						}
						
						// For id "11", "category" is read directly as an array of category entries
						// instead of an object with named groups. The read sits inside the try, so
						// a different shape only leaves Intels empty.
						if(product.PCs.get(p).product_id.equals("11")){
							try {
								JSONArray intelArray = pcsObject.getJSONArray("category");
								for (int i = 0; i < intelArray.length(); i++) {
									JSONObject intelObject = intelArray.getJSONObject(i);
									IntelCategory intelCategory = new IntelCategory();
									intelCategory.product_category_id = intelObject.getString("product_category_id");
									intelCategory.category_name = intelObject.getString("category_name");
									intelCategory.category_icon = intelObject.getString("category_icon");
									intelCategory.title_type = intelObject.getString("title_type");
									intelCategory.available_status = intelObject.getString("available_status");
									intelCategory.product_version = intelObject.getString("product_version");
									product.PCs.get(p).Intels.add(intelCategory);
								}
							
							} catch (Exception e) {
							}
						}
					}
				}
				
				// The printers element uses the same two passes: first the printer entries, then
				// each printer's "category" object.
				if(j == 1){
					JSONArray printerArray = productObject.getJSONArray("Printers");				
					for (int p = 0; p < printerArray.length(); p++) {
						JSONObject printerObject = printerArray.getJSONObject(p);
						Printer printer = new Printer();
						printer.product_id = printerObject.getString("product_id");
						printer.product_name = printerObject.getString("product_name");
						printer.image_icon = printerObject.getString("image_icon");
						printer.image_icon_highlight = printerObject.getString("image_icon_highlight");
						printer.title_type = printerObject.getString("title_type");
						printer.available_status = printerObject.getString("available_status");
						product.Printers.add(printer);
					}

					for (int p = 0; p < printerArray.length(); p++) {
						JSONObject printerObject = printerArray.getJSONObject(p);
						// This getJSONObject call is outside the inner try, so a printer without
						// "category" throws to the outer catch. The remaining printers then get no
						// categories.
						JSONObject categoryObject = printerObject.getJSONObject("category");
						try {
							// Entries of the category's own "Printers" array become IntelCategory
							// objects added to the printer at the same index p.
							JSONArray intelArray = categoryObject.getJSONArray("Printers");
							for (int i = 0; i < intelArray.length(); i++) {
								JSONObject intelObject = intelArray.getJSONObject(i);
								IntelCategory intelCategory = new IntelCategory();
								intelCategory.product_category_id = intelObject.getString("product_category_id");
								intelCategory.category_name = intelObject.getString("category_name");
								intelCategory.category_icon = intelObject.getString("category_icon");
								intelCategory.title_type = intelObject.getString("title_type");
								intelCategory.available_status = intelObject.getString("available_status");
								intelCategory.product_version = intelObject.getString("product_version");
								product.Printers.get(p).intelCategorys.add(intelCategory);
							}
						
						} catch (Exception e) {
						}
						
					}
					
				}
			}
		} catch (Exception e) {
			// Any failure not caught above only prints the stack trace. The partly filled product
			// is kept and the adapters show whatever was parsed.
			e.printStackTrace();
		}
	}

	@Override

	protected void onResume() {

		super.onResume();
		// Replaces the menu fragment on each resume, so the menu is rebuilt from current state
		// whenever the screen returns.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();

		// Copies stored session values into Login_Activity's static fields. login_user joins first
		// and last name with a space, so "Ana" and "Lee" give "Ana Lee".
		SessionManager session = new SessionManager(ProductsActivity.this);

		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();

		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user_type = session.getUserType();
		Login_Activity.login_user_f_name = session.getUserFName();
		Login_Activity.login_user_l_name = session.getUserLName();
		Login_Activity.login_user_mobile = session.getMobile();
		// Parses the user id as an int. "42" gives 42, while text that is not a number throws
		// NumberFormatException out of onResume.
		Constant.promo_id = Integer.parseInt(session.getUserId());
		
		// Rebuilds whichever tab menu_id names, so a user on printers who leaves and comes back
		// sees printers again. Any value other than "1" selects printers.
		if (menu_id.equals("1")) {
			callPCsWorkHere();
		} else {
			callPrintersWorkHere();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}
}
