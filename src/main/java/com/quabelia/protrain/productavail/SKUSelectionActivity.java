/*
 * Lets the user enter a stock count and toggle a display flag for each sub-category item of one
 * category, then merges those rows into the shared checkout list held statically by
 * SubmitRangeAndStockActivity. onCreate reads the item list, category name and id from the intent,
 * seeds each row's count and flag from matching checkout entries, and hands the list to
 * SubcategoryAdapter. Each row's EditText writes its parsed count straight back into the static
 * subcatItemArr through an EditTextWatcher, and its button flips flagDisplay and the row's
 * mapCheck entry. Tapping the submit area runs addSubItemsToCheckoutList, which adds, updates or
 * removes checkout entries, empties the item list and finishes.
 */
package com.quabelia.protrain.productavail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.newchanges.Product1;
import com.quabelia.protrain.newchanges.SalesCheckout;
import com.quabelia.protrain.newchanges.SalesSubcatItem;
import com.quabelia.protrain.newchanges.Sales_Product;
import com.quabelia.protrain.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SKUSelectionActivity extends AppCompatActivity {

    ImageLoader imageLoader;

    ArrayList<Product1> arrayList = new ArrayList<Product1>();

    private SlidingMenu menu;

    private ListView listView;

    ScrollView scrollView;

    TextView tvSaveChage,tvItemSummary;

    ProgressDialog Asycdialog;

    Dialog builder;

    int  width, height;

    View viewBakgroung;

    TextAwesome ivSalesM;

    /**
     * Empty by default, so the action bar title is blank when the intent carries no extras.
     */
    String category_name="",category_id="";

    private RelativeLayout rlSubmit;

    SubcategoryAdapter subcategoryAdapter;

    /**
     * Static, so it outlives any one instance; onCreate clears it each time the screen opens.
     */
    public static ArrayList<Sales_Product> sales_Products = new ArrayList<Sales_Product>();

    /**
     * Rows of the open category. Being static, the adapter, every watcher and the submit step all
     * read and write this one list; onCreate replaces it from the intent and submit empties it.
     */
    public static ArrayList<SalesSubcatItem> subcatItemArr;

    /**
     * Display flag per row, keyed by list position plus one, so row 0 is key 1. getView copies
     * these flags back onto the row objects whenever it draws a row.
     */
    public static Map<Integer,Boolean> mapCheck = new HashMap<Integer,Boolean>();

    public static String FILE_NAME="sales_entry";

    Configuration config;

    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sku_selection_activity);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras the old static list is kept; with extras but no item list the cast yields
        // null, which the check below replaces with an empty list.
        if(bundle!=null){
            subcatItemArr = (ArrayList<SalesSubcatItem>) getIntent().getSerializableExtra("subcatItemArr");
            category_name = bundle.getString("category_name");
            category_id = bundle.getString("category_id");
        }

        // This guard keeps the seeding loop, the adapter and submit from hitting null; with an
        // empty list each of them simply does nothing.
        if(subcatItemArr==null){
            subcatItemArr = new ArrayList<SalesSubcatItem>();
        }

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // SLIDING_WINDOW slides the whole window, action bar included; setMenu then inflates
        // menu_frame, which the fragment transaction below fills.
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // This clears only the custom-view display bit; the next line sets it again, so the custom
        // view from actionbar_buttons ends up shown.
        getSupportActionBar().setDisplayOptions(0,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        View customNav = getSupportActionBar().getCustomView();
        Toolbar parent =(Toolbar) customNav.getParent();

        // Zeroing the Toolbar's padding and content insets lets the custom bar span the full
        // width.
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0,0);
        TextView textview = (TextView) customNav.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) customNav.findViewById(R.id.btnBack);
        btnBack.setText(getResources().getString(R.string.back) + "");
        Button btnMenu = (Button) customNav.findViewById(R.id.btnMenu);
        btnMenu.setText(getResources().getString(R.string.menu) + "");
        btnBack.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });

        textview.setTextColor(getResources().getColor(R.color.black));
        textview.setText(category_name + "");

        // Puts a MenuFragment into the menu_frame container that setMenu inflated above.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment()).commit();

        textview.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Must run before setAdapter below, because it assigns listView.
        iniViews();
        // Static collections keep their contents from earlier openings, so they are reset here
        // before being refilled.
        sales_Products.clear();
        mapCheck.clear();
        // The counts and flags stored for this category before are shown again, to be corrected.
        for(SalesCheckout stored : SubmitRangeAndStockActivity.salesCheckouts){
            for(int i = 0; i < subcatItemArr.size(); i++){
                // Stored ids are turned into strings with +"" before comparing, so a stored id 7
                // matches a row id "7". mapCheck gets i+1 to follow the key scheme getView reads.
                if(subcatItemArr.get(i).category_id.equals(stored.category_id+"") && (stored.sales_sub_category_id+"").equals(subcatItemArr.get(i).sales_sub_category_id)){
                    subcatItemArr.get(i).countSub = stored.count;
                    subcatItemArr.get(i).flagDisplay = stored.flagDisplay;
                    mapCheck.put(i+1, stored.flagDisplay);
                }
            }
        }
        // If the adapter cannot be built, the exception is only printed and the list stays empty.
        try {
            subcategoryAdapter = new SubcategoryAdapter(this,subcatItemArr);
            listView.setAdapter(subcategoryAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and sets fonts from Login_Activity's shared typefaces. The list lets its
     * rows' children take focus so the count fields inside each row can be edited.
     */
    private void iniViews(){
        listView = (ListView) findViewById(R.id.listView);
        listView.setItemsCanFocus(true);
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ivSalesM = (TextAwesome) findViewById(R.id.ivSalesM);
        ivSalesM.setVisibility(View.VISIBLE);
        tvItemSummary  = (TextView) findViewById(R.id.tvItemSummary);
        tvItemSummary.setTypeface(Login_Activity.HPSimplifiedW01_Light);

        TextView tvStock = (TextView) findViewById(R.id.tvStock);
        tvStock.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        TextView tvDisplay = (TextView) findViewById(R.id.tvDisplay);
        tvDisplay.setTypeface(Login_Activity.HPSimplifiedW01_Regular);


        tvSaveChage = (TextView) findViewById(R.id.tvSaveChage);
        tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        rlSubmit = (RelativeLayout) findViewById(R.id.rlSubmit);

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubItemsToCheckoutList();
            }
        });

        ivSalesM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any open soft keyboard whenever the screen comes back to the front.
        Util.hideSoftKeyboard2(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Example with checkout holding (cat 3, sub 10, count 2): row cat 3 sub 10 count 5 overwrites
     * that entry to 5; row cat 3 sub 11 count 1 appends a new entry with status 1; row cat 3 sub
     * 10 with count 0 and no flag removes it. Rows are handled in list order.
     */
    private void addSubItemsToCheckoutList(){
        int listSize = subcatItemArr.size();
        for(int i = 0 ; i < listSize; i++){
            // Only rows that are flagged for display or have a positive count go to checkout. A
            // row with count 0 and no display flag is skipped, and leaves the checkout if it stood there.
            if(subcatItemArr.get(i).flagDisplay||subcatItemArr.get(i).countSub>0){
                int checkoutSize = SubmitRangeAndStockActivity.salesCheckouts.size();
                // Stays true until a matching entry has been updated; only while still true is a
                // new entry appended.
                boolean exists = true;
                // The loop does not stop at the first match, so every matching entry, duplicates
                // included, gets the row's values.
                for(int j = 0; j<checkoutSize; j++){
                    if(subcatItemArr.get(i).category_id.equals(SubmitRangeAndStockActivity.salesCheckouts.get(j).category_id+"")){
                        Log.d("ddd","111: "+SubmitRangeAndStockActivity.salesCheckouts.get(j).sales_sub_category_id + " : "+subcatItemArr.get(i).sales_sub_category_id );
                        // A match needs both the category id and the sub-category id to agree. The
                        // row's count and flagDisplay then overwrite the stored ones.
                        if(SubmitRangeAndStockActivity.salesCheckouts.get(j).sales_sub_category_id.equals(subcatItemArr.get(i).sales_sub_category_id+"")){
                            SubmitRangeAndStockActivity.salesCheckouts.get(j).count = subcatItemArr.get(i).countSub;
                            SubmitRangeAndStockActivity.salesCheckouts.get(j).flagDisplay = subcatItemArr.get(i).flagDisplay;
                            exists = false;
                        }
                    }
                }
                if(exists){
                    SalesCheckout obj = new SalesCheckout();
                    obj.product_id = subcatItemArr.get(i).product_id;
                    obj.product_name = subcatItemArr.get(i).product_name;
                    obj.category_id = subcatItemArr.get(i).category_id;
                    obj.category_name = subcatItemArr.get(i).category_name;
                    obj.status = 1;
                    obj.menu_name = subcatItemArr.get(i).menu_name;
                    obj.count = subcatItemArr.get(i).countSub;
                    obj.flagDisplay = subcatItemArr.get(i).flagDisplay;
                    obj.sales_sub_category_id = subcatItemArr.get(i).sales_sub_category_id;
                    obj.sales_sub_category_name = subcatItemArr.get(i).sales_sub_category_name;
                    SubmitRangeAndStockActivity.salesCheckouts.add(obj);
                }
            } else {
                // Walks backward so remove(j) never shifts an entry not yet visited; every
                // matching entry is removed.
                for(int j = SubmitRangeAndStockActivity.salesCheckouts.size()-1; j>=0; j--){
                    if(subcatItemArr.get(i).category_id.equals(SubmitRangeAndStockActivity.salesCheckouts.get(j).category_id+"") && SubmitRangeAndStockActivity.salesCheckouts.get(j).sales_sub_category_id.equals(subcatItemArr.get(i).sales_sub_category_id+"")){
                        SubmitRangeAndStockActivity.salesCheckouts.remove(j);
                    }
                }
            }
        }
        // The adapter holds this same list, so its rows go too; finish then returns to the
        // previous screen.
        subcatItemArr.clear();
        finish();
    }

    /**
     * One row's views; getView builds a fresh holder on every call.
     */
    private class ViewHolder {
        TextView tvSKU;
        EditText tvStockSKUs;
        Button rdDisplay;
        TextAwesome ivDisplay;
    };

   /**
    * Inflates a new row on every getView call without reusing convertView, so each drawn row gets
    * its own views, listeners and watcher.
    */
   public class SubcategoryAdapter extends BaseAdapter {

        Activity activity;

        ArrayList<SalesSubcatItem> data;

        LayoutInflater inflater;
        int positionFocus = 0;
        private Handler handler = null;

        ViewHolder viewHolder;

        ColorStateList colorStateList;
        ColorStateList colorStateListTitle;

        public SubcategoryAdapter(Activity a, ArrayList<SalesSubcatItem> d) {
            activity = a;
            data = d;
            handler = new Handler();
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return data.size();
        }

        /**
         * Returns the position itself, not the row object; getItemId does the same.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {


            viewHolder = new ViewHolder();
            final View itemView = inflater.inflate(R.layout.sku_selection_cell, null);
            viewHolder.tvStockSKUs = (EditText) itemView.findViewById(R.id.tvStockSKUs);
            viewHolder.tvStockSKUs.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

            viewHolder.tvSKU = (TextView) itemView.findViewById(R.id.tvSKU);
            viewHolder.tvSKU.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            viewHolder.tvSKU.setText(data.get(position).sales_sub_category_name + "");

            try {

                // A positive count is shown as text; zero or less leaves the field empty with hint
                // 0, so typing starts from a blank field.
                if(data.get(position).countSub>0){
                    viewHolder.tvStockSKUs.setText(data.get(position).countSub + "");
                }else{
                    viewHolder.tvStockSKUs.setHint("0");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Places the cursor after any existing text.
            viewHolder.tvStockSKUs.setSelection(viewHolder.tvStockSKUs.getText().length());

            viewHolder.ivDisplay = (TextAwesome) itemView.findViewById(R.id.ivDisplay);
            viewHolder.rdDisplay = (Button) itemView.findViewById(R.id.rdDisplay);
            // Toggling writes both the row object and mapCheck, then notifyDataSetChanged redraws
            // the rows so the loop below shows the new icon and color.
            viewHolder.rdDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!data.get(position).flagDisplay) {
                        data.get(position).flagDisplay = true;
                        mapCheck.put(position+1, true);
                    } else {
                        data.get(position).flagDisplay = false;
                        mapCheck.put(position+1, false);
                    }
                    notifyDataSetChanged();
                }
            });

            try {
                // Scans every mapCheck entry for key position+1, so row 2 looks for key 3. A true
                // entry sets flagDisplay and the highlighted icon, false sets the gray one; a row
                // with no entry keeps the icon and color from its layout.
                for(Map.Entry<Integer, Boolean> entry : mapCheck.entrySet()) {
                    int key = entry.getKey();
                    Boolean value = entry.getValue();
                    if(position == key-1) {
                        if (value) {
                            subcatItemArr.get(position).flagDisplay = true;
                            viewHolder.ivDisplay.setText(new String(Character.toChars(Integer.parseInt("e90a", 16))));
                            viewHolder.ivDisplay.setTextColor(getResources().getColor(R.color.hp_default_color));
                        } else {
                            subcatItemArr.get(position).flagDisplay = false;
                            viewHolder.ivDisplay.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                            viewHolder.ivDisplay.setTextColor(getResources().getColor(R.color.light_gray));
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            // Added after setText above, so filling in the stored count does not fire the watcher.
            viewHolder.tvStockSKUs.addTextChangedListener(new EditTextWatcher(position));


            // Drops focus from whichever view holds it each time a row is drawn.
            View v = activity.getCurrentFocus();
            if (v != null)
                v.clearFocus();

            return itemView;
        }
    }

    /**
     * Writes the typed count into subcatItemArr at the position it was built with, on every text
     * change.
     */
    public class EditTextWatcher implements TextWatcher {

        int position = 0;

        public EditTextWatcher(int ps){
            position = ps;
        }

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            try{
                // An emptied field counts as 0.
                if(s.length() > 0){
                    // Text that is not a whole number, or one beyond the int range, makes parseInt
                    // throw; the catch prints it and the previous count stays.
                    int stock = Integer.parseInt(s+"");
                    subcatItemArr.get(position).countSub = stock;
                } else {
                    subcatItemArr.get(position).countSub = 0;
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }

    /**
     * Formats the current time in the default time zone with the pattern yyyy-MM-dd HH:mm:ss,
     * using the default locale.
     */
    public String getTime() {
        Calendar c = Calendar.getInstance();
        c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate + "";
    }

    /**
     * Before opening the chooser, sets the JVM default locale and the app's resource locale from
     * Splash_Activity.language_code, so the chooser title is loaded in that language. Codes other
     * than the two checked become a plain Locale built from the code.
     */
    private void sendMail(){
        if(Splash_Activity.language_code.equals("zh_Hant")){
            locale = Locale.SIMPLIFIED_CHINESE;
        }else if(Splash_Activity.language_code.equals("zh_Hant_TW")){
            locale = Locale.TRADITIONAL_CHINESE;
        }else{
            locale = new Locale(Splash_Activity.language_code);
        }
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        // Updates the base context's resources, so later getString calls in this screen use the
        // new locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // The intent carries one fixed recipient and an empty subject and body; the message/rfc822
        // type asks for apps that handle mail messages.
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        String recipients[] = { "sales@company.example" };
        mailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        mailIntent.putExtra(Intent.EXTRA_SUBJECT,"");
        mailIntent.putExtra(Intent.EXTRA_TEXT,"");
        mailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(mailIntent,""+ getResources().getString(R.string.choose_an_email_client)));
    }

}
