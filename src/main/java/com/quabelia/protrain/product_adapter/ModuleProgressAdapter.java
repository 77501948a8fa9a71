package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.learn.IntelProductDetails;
import com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product.ModuleProgress;
import com.quabelia.protrain.product.SpecialModulesCategoryDetailsActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.softskills.SoftSkillsCategoryDetailsActivity;
import com.quabelia.protrain.utility.Util;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of module-progress groups; each group's children are looked up in the child map
 * by the group's product_name, so every header name must be a key in that map or getChild and
 * getChildrenCount will fail.
 */
public class ModuleProgressAdapter extends BaseExpandableListAdapter {

    int height, width;
    private Activity _context;
    private List<ModuleProgress> _listDataHeader; // ListData Headers
    private HashMap<String, List<ModuleProgress.ProductDetails>> _listDataChild; // Child data corresponding to header
    LayoutInflater infalInflater = null;//LayoutInflater is used to inflate the layout of all cells.
    String mime = "text/html";
    String encoding = "utf-8";

    /**
     * Screen width and height are read once here, so a later rotation or resize is not reflected
     * in the width checks in getChildView.
     */
    public ModuleProgressAdapter(Activity context, List<ModuleProgress> listDataHeader,
                                 HashMap<String, List<ModuleProgress.ProductDetails>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The child list is found by product_name, not by position, so two headers with the same
        // product_name share one child list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).product_name)
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A new row is inflated on every call and convertView is never reused, so no state carries
     * over between rows, at the cost of one inflation per visible child.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ModuleProgress.ProductDetails productDetails = (ModuleProgress.ProductDetails) getChild(groupPosition, childPosition); //get the child according to the position of the Header and child
        View rowView = infalInflater.inflate(R.layout.child_cell, null);//Inflate the cell which is in child_cell xml to show the child data and add some events as it required
        TextView tvDesc = (TextView) rowView.findViewById(R.id.tvDesc); //tvDesc in child cell to show expiry data of a module
        // tvTitle is a field, not a local, so it always holds the title view of the most recently
        // built child row.
        tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);// tvTitle in child cell to show title or name of a module

        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular); //setting font to tvTitle
        tvDesc.setTypeface(Login_Activity.HPSimplifiedW01_Regular); //setting font to tvDesc

        //checking position of a child
        if (childPosition == 0) { //if childPosition == 0 then set the background color and the description of module will be gone
            rowView.setBackgroundResource(R.color.light_gray_cell_2); //changing the background color of the child
            tvDesc.setVisibility(View.GONE); //visibility of description TextView is gone
            tvTitle.setText(String.valueOf(Html.fromHtml(productDetails.module_not_comp)));
            // Only exact widths of 600 or 800 pixels get the larger sizes; a width of 601 or 1080
            // falls through to 15.
            if (width == 600) // screen width of 600 pixels
                tvTitle.setTextSize(20);
            else if (width == 800) // screen width of 800 pixels
                tvTitle.setTextSize(28);
            else
                tvTitle.setTextSize(15); //else show the text in the text size as 15
        } else { //for other modules
            // The number shown is the child index itself, so the first real module after the
            // heading row shows as "1.".
            tvTitle.setText(childPosition + ". " + Html.fromHtml(productDetails.module_not_comp)); //set the chapter name and the chapter number
            tvDesc.setText(_context.getResources().getString(R.string.module_expiry) + " " + productDetails.Module_expiry); //set the expiry date of a module.
        }

        rowView.setOnClickListener(new View.OnClickListener() { //listener to the child
            @Override
            public void onClick(View v) { //set click listener
                // Clicks on the heading row at index 0 are ignored.
                if (childPosition != 0) { //if any child module is selected then do this
                    // product_type is compared by exact, case-sensitive match; a null product_type
                    // would throw here. Types that match none of the checks below go to the
                    // default details screen.
                    if (productDetails.product_type.equals("Intel")) { //checking the product type
                        Intent ip = new Intent(_context, IntelProductDetails.class); // intent to go to Intel Product Details
                        Constant.envyDetailTestTitle = "" + productDetails.module_not_comp;
                        String str = Login_Activity.login_user_country + "/learn/product/pcs/intel/test_score_summary/" + productDetails.module_not_comp; //url of the GA tracking of a sub module
                        ip.putExtra("str_ga", str + ""); //putting the GA path into the intent
                        // The new screen is started before the shared statics and preferences
                        // below are set, so anything the new screen reads from them at creation
                        // time depends on when it reads them.
                        _context.startActivity(ip); //starting the activity
                        Constant.index_sub_category_name = productDetails.module_not_comp + ""; //assigning the module name to the index
                        WebService ws = new WebService(); //making an instance of the webService class
                        ws.storeDataInPreference(_context, "product_type", "Intel"); // set the product_type preference key in preferences
                        Util.setPreference(_context, productDetails.title_type + "", "title_type"); //set the preference key and value to title_type
                        ws.storeDataInPreference(_context, "category_id", productDetails.sub_category_id + ""); //set the category_id preference key in preferences
                        ws.storeDataInPreference(_context, "category_name", productDetails.module_not_comp + ""); //set the category_name preference key in preferences
                        HomeScrnActivity.module.product_id = productDetails.sub_category_id + ""; // assigning the product id to the module
                        HomeScrnActivity.storeProductId(productDetails.sub_category_id, productDetails.module_not_comp, productDetails.title_type, productDetails.product_type);
                        HomeScrnActivity.setModuleForTest(productDetails.sub_category_id);
                        return;
                        //if product type is intel then go to Intel_Product_Details activity
                    }
                    // Special_Module and Special_Ink share one screen. Only this branch also sets
                    // product_name, title_type and product_type on HomeScrnActivity.module.
                    if (productDetails.product_type.equals("Special_Module") || productDetails.product_type.equals("Special_Ink")) { //checking product type for Special Module
                        Intent i = new Intent(_context, SpecialModulesCategoryDetailsActivity.class);
                        i.putExtra("sub_category_id", productDetails.sub_category_id + ""); //set the putExtra String value to sub_category_id
                        i.putExtra("sub_category_name", productDetails.module_not_comp + ""); //set the putExtra String value to sub_category_name
                        Constant.envyDetailTestTitle = productDetails.title_type + "";
                        i.putExtra("title_type", productDetails.title_type + ""); //putExtra String value to title_type
                        Util.setPreference(_context, productDetails.title_type + "", "title_type"); //set the preference key and value to title_type
                        String str = Login_Activity.login_user_country + "/learn/special_module/test_score_summary/" + productDetails.module_not_comp; //url of the GA tracking of a sub module
                        i.putExtra("str_ga", str + ""); //putting the GA path into the intent
                        _context.startActivity(i); //starting the activity
                        Constant.index_sub_category_name = productDetails.module_not_comp + "";  //assigning the module name to the index
                        HomeScrnActivity.module.product_id = productDetails.sub_category_id + "";
                        HomeScrnActivity.module.product_name = productDetails.module_not_comp + "";
                        HomeScrnActivity.module.title_type = productDetails.title_type + "";
                        HomeScrnActivity.module.product_type = productDetails.product_type + "";
                        HomeScrnActivity.storeProductId(productDetails.sub_category_id, productDetails.module_not_comp, productDetails.title_type, productDetails.product_type + "");
                        HomeScrnActivity.setModuleForTest(productDetails.sub_category_id);
                        return;
                        //if product type is Special_Module or Special_Ink then go to SpecialModulesCategoryDetailsActivity class
                    }
                    if (productDetails.product_type.equals("Smile")) {  //checking product type for Smile Module
                        Intent soft_skills_intent = new Intent(_context, SoftSkillsCategoryDetailsActivity.class);//intent to go to softSkillCategoryDetail
                        Log.e(Constant.TAG, "onClick: " + productDetails.title_type);
                        Constant.title_type = productDetails.title_type + "";
                        // This GA path uses "/Learn/Test_Score_Summary/" with capitals, unlike the
                        // lower-case paths in the other branches.
                        String str_topic = Login_Activity.login_user_country + "/Learn/Test_Score_Summary/" + productDetails.module_not_comp; //url of the GA tracking of a sub module
                        soft_skills_intent.putExtra("str_ga", str_topic + ""); //putting the GA path into the intent
                        // The Smile screen gets the group's product name as its title, not the
                        // module's name.
                        soft_skills_intent.putExtra(Constant.SMILE_TITLE, "" + _listDataHeader.get(groupPosition).product_name); //putting the group's product name as the smile title
                        _context.startActivity(soft_skills_intent); //starting the activity
                        Constant.index_sub_category_name = productDetails.module_not_comp + ""; //assigning the module name to the index
                        HomeScrnActivity.module.product_id = productDetails.sub_category_id + "";
                        // The Smile branch stores the literal type "smile", not
                        // productDetails.product_type.
                        HomeScrnActivity.storeProductId(productDetails.sub_category_id, productDetails.module_not_comp, productDetails.title_type, "smile");
                        HomeScrnActivity.setModuleForTest(productDetails.sub_category_id);
                        return;
                    }
                    // Default branch: every product type not matched above opens this details
                    // screen.
                    Intent inkjet_intent = new Intent(_context, ProductDesktopHPEnvyDetails.class); // intent to go to Product Desktop HP Envy Details class
                    Constant.title_type = productDetails.title_type + ""; //assigning the title_type of the module
                    String str_topic = Login_Activity.login_user_country + "/learn/test_score_summary/"
                            + productDetails.module_not_comp; //url of the GA tracking of a sub module
                    inkjet_intent.putExtra("str_ga", str_topic + ""); //putting the GA path into the intent
                    _context.startActivity(inkjet_intent); //starting the activity
                    Util.setPreference(_context, productDetails.title_type + "",
                            "title_type");//set the preference key and value to title_type
                    Constant.index_sub_category_name = productDetails.module_not_comp + ""; //assigning the module name to the index
                    HomeScrnActivity.module.product_id = productDetails.sub_category_id + "";
                    HomeScrnActivity.storeProductId(productDetails.sub_category_id,
                            productDetails.module_not_comp, productDetails.title_type, productDetails.product_type);
                    HomeScrnActivity.setModuleForTest(productDetails.sub_category_id);
                }
            }
        });
        return rowView;
    }

    TextView tvTitle;

    /**
     * Throws if the group's product_name has no entry in the child map, so every header needs a
     * child list, even an empty one.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).product_name)
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size(); //get the size of list of header
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ModuleProgress headerTitle = (ModuleProgress) getGroup(groupPosition); //get the group(module) from the parent
        View rowView = infalInflater.inflate(R.layout.list_cell, null); //inflate the list-cell ui which will be shown for parent
        TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
        TextView tvOfTotal = (TextView) rowView.findViewById(R.id.tvOfTotal);
        TextView tvOfTotal2 = (TextView) rowView.findViewById(R.id.tvOfTotal_2);
        TextAwesome ivIndicator = (TextAwesome) rowView.findViewById(R.id.ivIndicator);
        ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);
        progressBar.setScaleY(1f);

        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);//setting font
        tvOfTotal.setTypeface(Login_Activity.HPSimplifiedW01_Bold); // setting font
        tvOfTotal2.setTypeface(Login_Activity.HPSimplifiedW01_Regular); // set font

        tvTitle.setText("" + Html.fromHtml(headerTitle.product_name)); //setting the name of the module
        // For TW only, a second string from module_progress_of_2 is added after the total count.
        if (!Login_Activity.login_user_country.equals("TW")) { // if login user country is not taiwan

            tvOfTotal.setText("" + headerTitle.module_completed); //setting the completed modules
            tvOfTotal2.setText(" " + _context.getResources().getString(R.string.module_progress_of)
                    + " " + headerTitle.total_module); // setting the total module count
        } else { //if login user country is "TW"

            tvOfTotal.setText("" + headerTitle.module_completed); //set the module_completed number of user
            tvOfTotal2.setText(" " + _context.getResources().getString(R.string.module_progress_of)
                    + " " + headerTitle.total_module + " " + _context.getResources().getString(R.string.module_progress_of_2)); //setting the total number of modules for TW
        }

        if (isExpanded) { //if the group is expanded
            rowView.setBackgroundResource(R.color.hp_default_color); // changing the background color
            tvTitle.setTextColor(Color.WHITE);
            // Only status 1 shows the indicator glyph. Any other status hides it and resets the
            // row to the collapsed look, even when the group is expanded.
            if (headerTitle.status == 1) {
                // The glyph is the character at the code point parsed from hex "e903"; when
                // collapsed, "e902" is used.
                ivIndicator.setText(new String(Character.toChars(Integer.parseInt("e903", 16)))); //icon glyph for status 1
                ivIndicator.setTextColor(Color.WHITE);
                tvOfTotal.setTextColor(Color.WHITE);
                tvOfTotal2.setTextColor(Color.WHITE);
            } else if (headerTitle.status == 0) {
                ivIndicator.setVisibility(View.GONE);//hide the indicator
                rowView.setBackgroundResource(R.color.transparent);
                tvTitle.setTextColor(Color.parseColor("#231F20"));
            } else { //any other status: hide the indicator
                ivIndicator.setVisibility(View.GONE);
                rowView.setBackgroundResource(R.color.transparent);
                tvTitle.setTextColor(Color.parseColor("#231F20"));
            }
        } else { //if the group is collapsed
            rowView.setBackgroundResource(R.color.transparent);
            tvTitle.setTextColor(Color.parseColor("#231F20"));
            if (headerTitle.status == 1) {
                ivIndicator.setText(new String(Character.toChars(Integer.parseInt("e902", 16))));
                ivIndicator.setTextColor(_context.getResources().getColor(R.color.hp_default_color));
                tvOfTotal.setTextColor(Color.parseColor("#231F20"));
                tvOfTotal2.setTextColor(Color.parseColor("#231F20"));
            } else if (headerTitle.status == 0) {
                ivIndicator.setVisibility(View.GONE); //hide the indicator
                rowView.setBackgroundResource(R.color.transparent);
                tvTitle.setTextColor(Color.parseColor("#231F20"));
            } else {//any other status: hide the indicator
                ivIndicator.setVisibility(View.GONE);
                rowView.setBackgroundResource(R.color.transparent);
                tvTitle.setTextColor(Color.parseColor("#231F20"));
            }
        }

        // percentage of completed modules, rounded to the nearest integer
        double rate = 0;
        // Adding 0.5 before the int cast rounds to the nearest percent: 2 of 3 gives 66.67 + 0.5,
        // which becomes 67. If total_module is 0, the result is NaN or Infinity, and the int cast
        // turns these into 0 or Integer.MAX_VALUE.
        rate = headerTitle.module_completed * 100.0 / (double) headerTitle.total_module + 0.5;
        Log.d("ddd", "percent: " + (int) rate);
        Resources res = _context.getResources();
        // The old drawable's bounds are saved and put back on the new drawable, so swapping in
        // progressbar_style keeps the bar's size and position.
        Rect bounds = progressBar.getProgressDrawable().getBounds();
        Drawable bgDrawable = res.getDrawable(R.drawable.progressbar_style);
        progressBar.setProgressDrawable(bgDrawable);
        progressBar.getProgressDrawable().setBounds(bounds);
        int newProg = (int) rate;
        progressBar.setProgress(newProg); //progress bar filled with the completion percentage
        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and change when the data changes, so they are marked as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }


}
