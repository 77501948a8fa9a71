/*
 * Feeds an ExpandableListView with test score results. Each group row is a TestScoreSummary
 * showing a product name and its average score. Its children are the ScoreSummary1 entries stored
 * in _listDataChild under that group's product_name. getGroupView restyles a header by whether it
 * is expanded, while getChildView treats child 0 as a heading and numbers the rest from 1. Tapping
 * a numbered child saves its title_type preference, starts a detail activity chosen by its
 * product_type, and records the chosen module in static fields of Constant and HomeScrnActivity
 * and in stored preferences.
 */
package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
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
import com.quabelia.protrain.product.ScoreSummary1;
import com.quabelia.protrain.product.SpecialModulesCategoryDetailsActivity;
import com.quabelia.protrain.product.TestScoreSummary;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.softskills.SoftSkillsCategoryDetailsActivity;
import com.quabelia.protrain.utility.Util;

import java.util.HashMap;
import java.util.List;

public class TestScoreSummaryAdapter extends BaseExpandableListAdapter {
	private Activity _context;
	private List<TestScoreSummary> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<ScoreSummary1>> _listDataChild;
	/**
	 * Fetched once in the constructor and reused for every group and child row.
	 */
	LayoutInflater infalInflater = null;
	/**
	 * Reassigned on each getChildView call; getGroupView declares its own local tvTitle, which
	 * shadows this field.
	 */
	TextView tvTitle;
	TextView tvModuleScore;

	String mime = "text/html";
	String encoding = "utf-8";
	private int progressStatus = 0;
	private Handler handler = new Handler();
	/**
	 * Display width in pixels, compared for exact equality in getChildView to choose the heading
	 * text size.
	 */
	int width;

	int height;

	public TestScoreSummaryAdapter(Activity context,
			List<TestScoreSummary> listDataHeader,
			HashMap<String, List<ScoreSummary1>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		infalInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		// Read once here, so the adapter keeps this width even if the display metrics change
		// later.
		width = metrics.widthPixels;

	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(
				this._listDataHeader.get(groupPosition).product_name).get(
						childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int posi,
			boolean isLastChild, View convertView,
			final ViewGroup parent) {
		final ScoreSummary1 productDetails = (ScoreSummary1) getChild(
				groupPosition, posi);
		View convertViewP;
		TextView tvDesc;
		convertViewP = infalInflater.inflate(R.layout.test_score_child_cell, null);
		tvDesc = (TextView) convertViewP.findViewById(R.id.tvDesc);

		tvTitle = (TextView) convertViewP.findViewById(R.id.tvTitle);
		tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvDesc.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvModuleScore = (TextView) convertViewP.findViewById(R.id.tvModuleScore);
		tvModuleScore.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		// Child 0 is drawn as a heading: gray background, no description or score, and no number
		// before the title.
		if (posi == 0) {
			convertViewP.setBackgroundResource(R.color.light_gray_cell_2);
			tvDesc.setVisibility(View.GONE);
			tvModuleScore.setVisibility(View.GONE);
			// Concatenating with "" turns the Spanned from Html.fromHtml into a plain String, so
			// entities are decoded but any HTML styling is dropped.
			tvTitle.setText("" + Html.fromHtml(productDetails.module_name));

			// Example: a display exactly 800 pixels wide gets size 28, one exactly 600 wide gets
			// 20, and any other width ends at 15.
			tvTitle.setTextSize(14);
			if (width == 600) {
				tvTitle.setTextSize(20);
			} else if (width == 800) {
				tvTitle.setTextSize(28);
			} else {
				tvTitle.setTextSize(15);
			}
		} else {
			// Numbering starts at 1 because position 0 is the heading. Example: posi 2 with
			// module_name "A &amp; B" shows "2. A & B".
			tvTitle.setText(posi + ". " + Html.fromHtml(productDetails.module_name));
			// Joins the localized module_expiry string, a space and the date; a null date shows as
			// "null" through string concatenation.
			tvDesc.setText(_context.getResources().getString(R.string.module_expiry) + " "
					+ productDetails.module_expiry_date);

			// Appending "" converts the score to text, whatever its type.
			tvModuleScore.setText(productDetails.module_score + "");
		}
		convertViewP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps on the heading row do nothing.
				if (posi == 0) {

				} else {
					// Saved before any branch, so whichever screen is launched below can read it.
					Util.setPreference(_context, productDetails.title_type + "",
							"title_type");

					// Case-sensitive equals on product_type, so a null product_type throws here.
					// The checks run in order, and any value that matches none of the literals
					// falls through to the last else.
					if (productDetails.product_type.equals("Intel")) {
						Intent intent = new Intent(_context,IntelProductDetails.class);
						Constant.envyDetailTestTitle = productDetails.module_name + "";

						// The path is the login country, a fixed segment and the module name, and
						// it is passed on as the "str_ga" extra.
						String str_ga = Login_Activity.login_user_country
								+ "/Learn/Product/PCs/Intel/Test_Score_Summary/"
								+ productDetails.module_name;
						intent.putExtra("str_ga", str_ga + "");
						// startActivity only queues the launch, so the statics and preferences set
						// after it in this handler are in place before the new activity's
						// callbacks run on the main thread.
						_context.startActivity(intent);
						Constant.index_sub_category_name = productDetails.module_name + "";

						// WebService is used here only to write the three preference entries.
						WebService ws = new WebService();
						ws.storeDataInPreference(_context, "product_type", "Intel");
						ws.storeDataInPreference(_context, "category_id", productDetails.sub_category_id + "");
						ws.storeDataInPreference(_context, "category_name", productDetails.module_name + "");
						// product_id is set before storeProductId and setModuleForTest are called
						// with the same id.
						HomeScrnActivity.module.product_id = productDetails.sub_category_id + "";

						HomeScrnActivity.storeProductId(productDetails.sub_category_id,
								productDetails.module_name, productDetails.title_type, productDetails.product_type);
						HomeScrnActivity.setModuleForTest(productDetails.sub_category_id);
					} else if (productDetails.product_type.equals("Special_Module")
							|| productDetails.product_type.equals("Special_Ink")) {

						// This branch passes the id, name and title_type as extras rather than
						// through Constant.
						Intent pcsDetails_i = new Intent(_context,SpecialModulesCategoryDetailsActivity.class);
						pcsDetails_i.putExtra("sub_category_id", productDetails.sub_category_id + "");
						pcsDetails_i.putExtra("sub_category_name", productDetails.module_name + "");
						Constant.envyDetailTestTitle = productDetails.title_type + "";

						pcsDetails_i.putExtra("title_type", productDetails.title_type+ "");

						String str_ga = Login_Activity.login_user_country + "/Learn/Special_Module/Test_Score_Summary/"
								+ productDetails.module_name;
						pcsDetails_i.putExtra("str_ga", str_ga + "");
						_context.startActivity(pcsDetails_i);
						Constant.index_sub_category_name = productDetails.module_name + "";

						// This branch fills all four module fields, while the other branches set
						// only product_id.
						HomeScrnActivity.module.product_id = productDetails.sub_category_id + "";
						HomeScrnActivity.module.product_name = productDetails.module_name + "";
						HomeScrnActivity.module.title_type = productDetails.title_type + "";
						HomeScrnActivity.module.product_type = productDetails.product_type + "";

						HomeScrnActivity.storeProductId(productDetails.sub_category_id,
								productDetails.module_name, productDetails.title_type, productDetails.product_type + "");
						HomeScrnActivity.setModuleForTest(productDetails.sub_category_id);
					} else if (productDetails.product_type.equals("Smile")) {

						// Sets Constant.title_type rather than envyDetailTestTitle, and passes the
						// title under the Constant.SMILE_TITLE key.
						Intent pcsDetails_i = new Intent(_context,SoftSkillsCategoryDetailsActivity.class);
						Constant.title_type = productDetails.title_type + "";
						String str_ga = Login_Activity.login_user_country + "/Learn/Test_Score_Summary/"
								+ productDetails.module_name;

						pcsDetails_i.putExtra("str_ga", str_ga + "");
						pcsDetails_i.putExtra(Constant.SMILE_TITLE, productDetails.module_name + "");

						_context.startActivity(pcsDetails_i);
						Constant.index_sub_category_name = productDetails.module_name + "";

						HomeScrnActivity.module.product_id = productDetails.sub_category_id + "";
						// Passes the lowercase literal "smile" as the product type instead of
						// product_type.
						HomeScrnActivity.storeProductId(productDetails.sub_category_id, 
								productDetails.module_name, productDetails.title_type, "smile");
						HomeScrnActivity.setModuleForTest(productDetails.sub_category_id);
					} else {

						// Default branch, used for every product_type not matched above, including
						// unknown ones.
						Intent intent = new Intent(_context,ProductDesktopHPEnvyDetails.class);
						Constant.title_type = productDetails.title_type + "";
						String str_ga = Login_Activity.login_user_country + "/Learn/Test_Score_Summary/"
								+ productDetails.module_name;
						intent.putExtra("str_ga", str_ga + "");
						_context.startActivity(intent);
						Constant.index_sub_category_name = productDetails.module_name + "";

						HomeScrnActivity.module.product_id = productDetails.sub_category_id + "";

						HomeScrnActivity.storeProductId(productDetails.sub_category_id,
								productDetails.module_name, productDetails.title_type, productDetails.product_type);
						HomeScrnActivity.setModuleForTest(productDetails.sub_category_id);

					}
				}

			}
		});

		return convertViewP;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Same lookup as getChild, so a missing key throws. The count includes the heading row at
		// position 0.
		return this._listDataChild.get(
				this._listDataHeader.get(groupPosition).product_name).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition,
			final boolean isExpanded, View convertView, ViewGroup parent) {
		View convertView1;
		TextView tvTitle;
		TextView tvScore;
		TestScoreSummary testScoreSummary = (TestScoreSummary) getGroup(groupPosition);

		convertView1 = infalInflater.inflate(R.layout.test_score_main_cell, null);

		tvTitle = (TextView) convertView1.findViewById(R.id.tvTitle);
		tvScore = (TextView) convertView1.findViewById(R.id.tvScore);

		final TextAwesome awesome = (TextAwesome) convertView1.findViewById(R.id.ivIndicator);

		tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		tvScore.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		// The "" prefix flattens the HTML result to plain text, as in the child rows.
		tvTitle.setText("" + Html.fromHtml(testScoreSummary.product_name));
		tvScore.setText(testScoreSummary.module_average_score + "");

		// Expanded headers get the default-color background with white text and indicator.
		// Collapsed headers get a transparent background with dark text and a default-color
		// indicator.
		if (isExpanded) {
			convertView1.setBackgroundResource(R.color.hp_default_color);
			tvTitle.setTextColor(Color.WHITE);
			String em_exclamation = "e903";
			// The hex string is parsed in base 16 and turned into one character with
			// Character.toChars, and TextAwesome draws it as the indicator glyph. Expanded and
			// collapsed rows use different code points.
			awesome.setText(new String(Character.toChars(Integer.parseInt(
					em_exclamation, 16))));
			awesome.setTextColor(Color.WHITE);
			tvScore.setTextColor(Color.WHITE);
		} else {
			convertView1.setBackgroundResource(R.color.transparent);
			tvTitle.setTextColor(Color.parseColor("#231F20"));
			String em_exclamation = "e902";
			awesome.setText(new String(Character.toChars(Integer.parseInt(
					em_exclamation, 16))));
			awesome.setTextColor(_context.getResources().getColor(R.color.hp_default_color));
			tvScore.setTextColor(Color.parseColor("#231F20"));
		}

		return convertView1;
	}

	@Override
	public boolean hasStableIds() {
		// False because the ids are positions, not tied to the data.
		return false;
	}

	/**
	 * Replaces the bar's progress drawable with progressbar_style and copies the old drawable's
	 * bounds onto the new one, so it draws in the same area. It then calls notifyDataSetChanged to
	 * make the list rebind its rows.
	 */
	private void calulateProgress(ProgressBar progressBar, int modulecount,
			int compled) {

		int percent = compled / modulecount;

		Resources res = _context.getResources();

		Rect bounds = progressBar.getProgressDrawable().getBounds();
		progressBar.setProgressDrawable(res.getDrawable(R.drawable.progressbar_style));
		progressBar.getProgressDrawable().setBounds(bounds);

		notifyDataSetChanged();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets every child row, the heading included, be selected by the list.
		return true;
	}
}
